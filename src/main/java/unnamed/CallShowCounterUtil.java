package unnamed;

import android.content.Context;

import org.welberia.callshow.CallShowManager;

public class CallShowCounterUtil {

    /**
     * Adds the increment only when the current count is positive, so a zero or negative count is
     * never changed here.
     */
    public static void addCounter(Context context, int inCrement){
        CallShowCounter callShowCounter = CallShowManager.getConfig();
        if (callShowCounter != null){
            int curCount = callShowCounter.getCount();
            if (curCount > 0){
                callShowCounter
                        .setCount(context, curCount + inCrement);
            }
        }
    }
}
