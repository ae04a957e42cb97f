package unnamed;

/**
 * Progress of a list page load.
 */
public interface DataLoadCallback {
    void onStart();

    /**
     * The result is untyped, so the receiver must cast it to the type it expects.
     */
    void onSuccess(Object result);

    void onFailure(int errorCode, String errorMessage);

    void onFinish();
}
