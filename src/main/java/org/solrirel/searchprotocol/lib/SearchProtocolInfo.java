package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request for protocol data at a position: dataModelArray flags the kinds wanted, in the order
 * search engines, hot words, top sites, top ranks.
 */
public class SearchProtocolInfo implements Parcelable {
    public String pos;
    /**
     * Index 0 search engines, 1 hot words, 2 top sites, 3 top ranks. ProtocolDataProvider and
     * TopSiteManager index it by these positions.
     */
    public boolean[] dataModelArray = new boolean[4];

    /** Copies the position and flags of another request; flags it lacks stay false. */
    public void clone(SearchProtocolInfo other) {
        pos = other.pos;
        // A fresh array, so the copy never shares flags with other; entries beyond four are
        // dropped.
        dataModelArray = new boolean[4];
        if (other.dataModelArray != null) {
            System.arraycopy(other.dataModelArray, 0, dataModelArray, 0, Math.min(4, other.dataModelArray.length));
        }
    }

    public SearchProtocolInfo() {
    }

    protected SearchProtocolInfo(Parcel in) {
        pos = in.readString();
        // Comes back with whatever length was written, or null if null was written, unlike clone,
        // which always gives four.
        dataModelArray = in.createBooleanArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pos);
        dest.writeBooleanArray(dataModelArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchProtocolInfo> CREATOR = new Creator<SearchProtocolInfo>() {
        @Override
        public SearchProtocolInfo createFromParcel(Parcel in) {
            return new SearchProtocolInfo(in);
        }

        @Override
        public SearchProtocolInfo[] newArray(int size) {
            return new SearchProtocolInfo[size];
        }
    };
}
