package org.ellalor.credit.ui;

import android.content.Context;

import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;

import unnamed.CreditTaskManager;

/**
 * Refreshes the credit center's tabs when tasks are loaded.
 */
class LoadTaskCallback implements CreditTaskManager.Callback {
    final CreditCenterActivity activity;

    LoadTaskCallback(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        // The task manager gets the activity itself, which may finish before the tasks arrive.
        return activity;
    }

    @Override
    public void onTasksLoaded(List<CreditTaskModel> tasks) {
        // Tasks can arrive after the center closes; a finishing activity skips the refresh.
        if (!activity.isFinishing()) {
            activity.refreshAll();
        }
    }
}
