package org.ellalor.credit.ui;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.TaskResponse;
import org.ellalor.extlib.reward.RewardLoadingActivity;

import unnamed.CreditApi;
import unnamed.RewardVideoConfig;
import unnamed.TaskRequestCallback;

/**
 * The earn-credits tab: tapping an open task submits it (the video task plays a rewarded video
 * first); the server's answer raises the points.
 */
public class CreditTaskFragment extends CreditTabFragment implements RefreshableTabFragment {

    /**
     * The center's refresh only redraws this tab through showTasks.
     */
    @Override
    public void refresh() {
        showTasks();
    }

    @Override
    protected void onTaskClick(CreditTaskModel task) {
        super.onTaskClick(task);
        // super.onTaskClick has already run, so a task in state 1 still gets the base handling
        // before this returns.
        if (task.completeState == 1) {
            return;
        }
        // The video task is not submitted here; it goes to RewardLoadingActivity with 18 instead.
        if (task.id == RewardVideoConfig.getInstance(getContext()).getVideoTaskId()) {
            RewardLoadingActivity.start(getContext(), 18);
            return;
        }
        final int taskId = (int) task.id;
        // The application context outlives the fragment, so the callback can still broadcast after
        // the tab is gone.
        final android.content.Context context = getContext().getApplicationContext();
        new CreditApi(context).submit(taskId, null, new TaskRequestCallback() {
            @Override
            public void onSuccess(TaskResponse response) {
                // Points rise only through this broadcast of the task id; a failed submit sends
                // nothing.
                CreditDynamicReceiver.sendTaskGot(context, taskId);
            }
        });
    }
}
