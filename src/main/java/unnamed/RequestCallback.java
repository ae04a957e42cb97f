package unnamed;

/**
 * Outcome of a credit server request: onStart, then onSuccess or onError, then onEnd.
 */
public interface RequestCallback {
    /**
     * Optional hooks; only onSuccess and onError must be implemented.
     */
    default void onStart() {
    }

    void onSuccess(Object result);

    void onError(int code, String message);

    default void onEnd() {
    }
}
