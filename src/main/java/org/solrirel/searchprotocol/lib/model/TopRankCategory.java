package org.solrirel.searchprotocol.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A named list of trending search words.
 */
public class TopRankCategory implements Parcelable {
    public String name;
    public List<String> words;

    public TopRankCategory() {
    }

    /**
     * Read order must mirror writeToParcel; a null word list comes back null.
     */
    protected TopRankCategory(Parcel in) {
        name = in.readString();
        words = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(words);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopRankCategory> CREATOR = new Creator<TopRankCategory>() {
        @Override
        public TopRankCategory createFromParcel(Parcel in) {
            return new TopRankCategory(in);
        }

        @Override
        public TopRankCategory[] newArray(int size) {
            return new TopRankCategory[size];
        }
    };
}
