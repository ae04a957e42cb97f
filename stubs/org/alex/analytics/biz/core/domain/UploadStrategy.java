// Stand-in for the analytics SDK's upload strategy handed over in a Bundle: it holds no stored events, so
// nothing is ever due for upload.
package org.alex.analytics.biz.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UploadStrategy implements Parcelable {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_UPLOAD = 1;
    public static final int ACTION_SCHEDULE = 2;

    public int getBatchSize() {
        return 50;
    }

    public List<AppEvent> loadEvents(Object sessionInfo, int batchSize) {
        return new ArrayList<>();
    }

    public int checkUpload(List<AppEvent> events, long sinceLastUploadMs, int failedCount, Object sessionInfo) {
        return events == null || events.isEmpty() ? ACTION_NONE : ACTION_UPLOAD;
    }

    /** Sends the events; the stand-in has no server and reports failure. */
    public boolean upload(List<AppEvent> events) {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UploadStrategy> CREATOR = new Creator<UploadStrategy>() {
        @Override
        public UploadStrategy createFromParcel(Parcel in) {
            return new UploadStrategy();
        }

        @Override
        public UploadStrategy[] newArray(int size) {
            return new UploadStrategy[size];
        }
    };
}
