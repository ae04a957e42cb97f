/*
 * Callback for an integer event id and its Bundle of parameters. ServiceBridge keeps one in a
 * static field.
 */
package unnamed;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(int id, Bundle bundle);
}
