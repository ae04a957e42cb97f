/*
 * Abstract service interface whose shared instance is created lazily. getInstance builds a
 * ServiceBridgeImpl on the first call and returns that same object afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class ServiceBridge {
    static ServiceBridge instance = null;
    /**
     * Shared by all subclasses and replaced through setEventCallback. It stays null until set.
     */
    protected static EventCallback eventCallback;

    public abstract boolean isSupported(String str);

    public abstract void start();

    public abstract void stop();

    public static ServiceBridge getInstance(Context context) {
        if (instance == null) {
            // Only the context from the first call is used. Contexts passed later are ignored.
            instance = new ServiceBridgeImpl(context);
        }
        return instance;
    }

    public static void setEventCallback(EventCallback eventCallback2) {
        eventCallback = eventCallback2;
    }

    public static IBinder bind(Context context, Intent intent) {
        return BinderUtils.getBinder(context, intent);
    }
}
