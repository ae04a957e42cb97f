package unnamed;

import org.ellalor.credit.entity.TaskResponse;

/**
 * Callback of a task submission; the new total has already been stored and broadcast by CreditApi.
 */
public abstract class TaskRequestCallback implements RequestCallback {
    @Override
    public final void onSuccess(Object result) {
        // A null result passes through as null; any other type throws ClassCastException.
        onSuccess((TaskResponse) result);
    }

    public void onSuccess(TaskResponse response) {
    }

    /**
     * Errors are ignored unless a subclass overrides this.
     */
    @Override
    public void onError(int code, String message) {
    }
}
