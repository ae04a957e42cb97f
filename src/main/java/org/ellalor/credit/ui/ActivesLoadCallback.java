package org.ellalor.credit.ui;

import android.view.View;

import java.util.List;

import org.ellalor.credit.entity.ActiveModel;

import unnamed.ActivesAdapter;
import unnamed.RequestCallback;

/**
 * Shows the game-center grid.
 */
class ActivesLoadCallback implements RequestCallback {
    final ActivesActivity activity;

    ActivesLoadCallback(ActivesActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        activity.loadingBar.setVisibility(View.GONE);
        activity.listAdapter = new ActivesAdapter(activity, (List<ActiveModel>) result);
        activity.recyclerView.setAdapter(activity.listAdapter);
    }

    @Override
    public void onError(int code, String message) {
        // On error only the loading bar is hidden, and no adapter is set.
        activity.loadingBar.setVisibility(View.GONE);
    }
}
