package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * The process's service bridge: running between start and stop; the config file it serves is
 * service_bridge.prop, so an update of that file makes the bridge restart on the new data.
 * Each start and stop is reported through the event callback.
 */
public class ServiceBridgeImpl extends ServiceBridge {
    static final String CONFIG_FILE = "service_bridge.prop";
    private final Context context;
    private boolean running;

    ServiceBridgeImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String fileName) {
        // Matches by suffix, so any path ending in the file name counts; null gives false.
        return fileName != null && fileName.endsWith(CONFIG_FILE);
    }

    @Override
    public synchronized void start() {
        // A repeated start or stop changes nothing and reports nothing, so each report marks a
        // real change of state.
        if (!running) {
            running = true;
            report("start");
        }
    }

    @Override
    public synchronized void stop() {
        if (running) {
            running = false;
            report("stop");
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    private void report(String action) {
        // Without a callback the state still changes; only the report is skipped.
        if (eventCallback != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "service_bridge");
            b.putString("action_s", action);
            eventCallback.onEvent(67240565, b);
        }
    }
}
