package unnamed;

import android.content.Context;

/**
 * Callback that stores and reports the app-exit counter.
 */
public interface AppExitCounter {
    void setCount(Context context, int flagCount);
    int getCount();
}
