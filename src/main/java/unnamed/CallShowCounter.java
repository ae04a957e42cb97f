package unnamed;

import android.content.Context;

/**
 * Callback that stores and reports the call-show counter.
 */
public interface CallShowCounter {
    void setCount(Context context, int flagCount);
    int getCount();
}
