package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A top-site record; topsite == 1 marks a home-page tile.
 */
public class TopSiteInfo implements Parcelable {
    public String key;
    public String title;
    public String url;
    public String imgUrl;
    public String color;
    public int deepColor;
    public int pos;
    /**
     * Parsing defaults it to 1 when the field is absent.
     */
    public int topsite;

    public TopSiteInfo() {
    }

    /**
     * Read order must mirror writeToParcel field for field.
     */
    protected TopSiteInfo(Parcel in) {
        key = in.readString();
        title = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        color = in.readString();
        deepColor = in.readInt();
        pos = in.readInt();
        topsite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeString(color);
        dest.writeInt(deepColor);
        dest.writeInt(pos);
        dest.writeInt(topsite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopSiteInfo> CREATOR = new Creator<TopSiteInfo>() {
        @Override
        public TopSiteInfo createFromParcel(Parcel in) {
            return new TopSiteInfo(in);
        }

        @Override
        public TopSiteInfo[] newArray(int size) {
            return new TopSiteInfo[size];
        }
    };
}
