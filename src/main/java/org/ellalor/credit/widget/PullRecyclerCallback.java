/*
 * Turns the callbacks of one data load into changes on a PullRecyclerLayout. On start it shows or
 * hides the refresh indicator, on success it fills the adapter, on failure it may show the error
 * view, and on finish it clears the loading flag. It reads and writes the layout's fields directly
 * (loadType, useCache, cacheKey, adapter, loadListener, recordLastId, lastId, isLoading), so
 * loadType must already be set when these callbacks run. After a list loads successfully, the id
 * of its last CreditEntity is kept in lastId.
 */
package org.ellalor.credit.widget;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.List;

import org.ellalor.credit.entity.CreditEntity;

import unnamed.DataLoadCallback;
import unnamed.CreditPrefs;

class PullRecyclerCallback implements DataLoadCallback {
    final PullRecyclerLayout layout;

    PullRecyclerCallback(PullRecyclerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onStart() {
        if (layout.loadType == 16) {
            // With caching on, the spinner shows only when a stored cache time exists and is not
            // from today. A missing time (0) or one written today hides it, while a time from
            // yesterday shows it.
            if (layout.useCache && !TextUtils.isEmpty(layout.cacheKey)) {
                long cacheTime = CreditPrefs.getLong(layout.getContext(), "key_cache_time_" + layout.cacheKey, 0L);
                if (cacheTime <= 0 || DateUtils.isToday(cacheTime)) {
                    layout.hideRefreshing();
                } else {
                    layout.showRefreshing();
                }
            } else {
                layout.showRefreshing();
            }
        } else {
            layout.hideRefreshing();
        }
    }

    @Override
    public void onFinish() {
        // The flag is cleared before onLoadFinished runs, so code in that call already sees no
        // load in progress.
        layout.isLoading.set(false);
        layout.onLoadFinished();
    }

    @Override
    public void onSuccess(Object object) {
        // Types 16 and 17 replace the adapter's data and type 18 appends to it. Any other type
        // leaves the adapter as it is but still notifies the listener below.
        switch (layout.loadType) {
            case 16:
            case 17:
                layout.adapter.setData(object);
                break;
            case 18:
                layout.adapter.appendData(object);
                break;
        }
        if (layout.loadListener != null) {
            layout.loadListener.onLoadSuccess(layout.loadType, object);
            layout.loadListener.onLoadCompleted(layout.loadType, object);
        }
        // Only the last element counts, and only if it is a CreditEntity. An empty list, a
        // non-list result or another element type leaves lastId unchanged.
        if (layout.recordLastId && object != null && object instanceof List) {
            int size = ((List) object).size();
            if (size > 0) {
                Object item = ((List) object).get(size - 1);
                if (item instanceof CreditEntity) {
                    layout.lastId = ((CreditEntity) item).id;
                }
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        switch (errorCode) {
            case -4114:
                // The error view appears only when caching is off and no data is held yet, so a
                // failed refresh over existing rows keeps them on screen.
                if (!layout.useCache && (layout.adapter == null
                        || layout.adapter.getData() == null)) {
                    layout.showErrorView();
                }
                break;
            default:
                if (!layout.useCache && (layout.adapter == null
                        || layout.adapter.getData() == null)) {
                    layout.showErrorView();
                }
                break;
        }
        if (layout.loadListener != null) {
            layout.loadListener.onLoadFailed(layout.loadType, errorCode);
        }
    }
}
