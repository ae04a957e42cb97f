// Stand-in for the sign-in SDK's "where to go after sign-in" data.
package org.ellalor.account.ui.data;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

public class JumpConfigData implements Parcelable {
    public ComponentName componentName;

    public JumpConfigData() {
    }

    protected JumpConfigData(Parcel in) {
        componentName = in.readParcelable(ComponentName.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(componentName, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JumpConfigData> CREATOR = new Creator<JumpConfigData>() {
        @Override
        public JumpConfigData createFromParcel(Parcel in) {
            return new JumpConfigData(in);
        }

        @Override
        public JumpConfigData[] newArray(int size) {
            return new JumpConfigData[size];
        }
    };
}
