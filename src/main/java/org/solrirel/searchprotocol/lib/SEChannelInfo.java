package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel (web, images, news...) of a search engine; channelUrl holds the query placeholder.
 */
public class SEChannelInfo implements Parcelable {
    public String channelKey;
    public String channelName;
    public String channelUrl;
    /** 1 when the channel is shown natively rather than as a web page. */
    public int isNative;

    public SEChannelInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing either side alone shifts every
     * later field.
     */
    protected SEChannelInfo(Parcel in) {
        channelKey = in.readString();
        channelName = in.readString();
        channelUrl = in.readString();
        isNative = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelKey);
        dest.writeString(channelName);
        dest.writeString(channelUrl);
        dest.writeInt(isNative);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SEChannelInfo> CREATOR = new Creator<SEChannelInfo>() {
        @Override
        public SEChannelInfo createFromParcel(Parcel in) {
            return new SEChannelInfo(in);
        }

        @Override
        public SEChannelInfo[] newArray(int size) {
            return new SEChannelInfo[size];
        }
    };
}
