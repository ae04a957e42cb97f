package unnamed;

import android.content.Context;

/** A persisted count a feature module keeps (same shape as AppExitCounter and CallShowCounter). */
public interface UninstallCounter {
    /**
     * Storing takes a context; reading takes none.
     */
    void setCount(Context context, int count);

    int getCount();
}
