package unnamed;

import android.content.Context;

import org.solrirel.litebrowser.main.SafetyApplication;

/** The application context for helpers that are not handed one. */
public class ContextHolder {
    public static Context getContext() {
        // Returns whatever SafetyApplication holds; nothing here creates or checks it.
        return SafetyApplication.getAppContext();
    }
}
