package unnamed;

/**
 * Remembers the previous type and result across calls, process-wide.
 */
public class ModeSwitch {

    private static boolean lastResult = false;

    private static int lastType = 0;

    /**
     * Synchronized because the two static fields are read and written together.
     */
    public static synchronized boolean resolveAllowed(int type) {
        // 与上次类型相同时直接返回上次结果
        if (type == lastType) return lastResult;

        boolean result;

        switch (type) {
            case 2:
                // Type 2 is allowed only right after type 1.
                result = (lastType == 1);
                break;
            case 1:
                result = true;
                break;
            case 0:
                // Type 0 keeps being allowed only if it follows type 1 or an allowed result.
                result = (lastType == 1) || lastResult;
                break;
            default:
                result = false;
        }

        lastType = type;
        lastResult = result;

        return result;
    }
}
