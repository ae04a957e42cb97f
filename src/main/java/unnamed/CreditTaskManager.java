package unnamed;

import android.content.Context;

import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;

/**
 * Loads the task list: first what is stored, then the server's list.
 */
public class CreditTaskManager {
    private static final CreditTaskManager INSTANCE = new CreditTaskManager();

    public interface Callback {
        Context getContext();

        void onTasksLoaded(List<CreditTaskModel> tasks);
    }

    public static CreditTaskManager getInstance() {
        return INSTANCE;
    }

    public void loadTasks(final Callback callback) {
        // Only the application context of the callback's context is kept.
        final Context context = callback.getContext().getApplicationContext();
        // Stored tasks go out at once, so on success the callback runs twice: stored list first,
        // then the server's.
        callback.onTasksLoaded(CreditTaskModel.loadTasks(context, 0));
        new CreditApi(context).requestTaskList(new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                callback.onTasksLoaded((List<CreditTaskModel>) result);
            }

            @Override
            public void onError(int code, String message) {
            }
        }, 0);
    }
}
