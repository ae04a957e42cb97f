package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** Gets a service binder at once through the content provider named by the intent's data URI. */
public class BinderUtils {
    public static IBinder getBinder(Context context, Intent intent) {
        if (context == null || intent == null || intent.getData() == null) {
            return null;
        }
        try {
            // A synchronous provider call to method getBinder, with the action as its argument.
            // The binder is read from key "binder".
            Bundle result = context.getContentResolver().call(intent.getData(), "getBinder", intent.getAction(), null);
            return result == null ? null : result.getBinder("binder");
        } catch (Exception e) {
            return null;
        }
    }
}
