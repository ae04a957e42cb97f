// Stand-in for the user-scene SDK's background service: does nothing.
package com.libscene.userscene;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UserSceneService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
