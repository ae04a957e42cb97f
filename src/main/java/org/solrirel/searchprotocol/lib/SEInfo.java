package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A search engine and its channels.
 */
public class SEInfo implements Parcelable {
    public String key;
    public String name;
    public String url;
    public String iconUrl;
    public List<SEChannelInfo> channelInfoList;

    public SEInfo() {
    }

    /**
     * Read order must mirror writeToParcel. A null channel list written comes back null.
     */
    protected SEInfo(Parcel in) {
        key = in.readString();
        name = in.readString();
        url = in.readString();
        iconUrl = in.readString();
        channelInfoList = in.createTypedArrayList(SEChannelInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(iconUrl);
        dest.writeTypedList(channelInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SEInfo> CREATOR = new Creator<SEInfo>() {
        @Override
        public SEInfo createFromParcel(Parcel in) {
            return new SEInfo(in);
        }

        @Override
        public SEInfo[] newArray(int size) {
            return new SEInfo[size];
        }
    };
}
