// Stand-in for the sign-in SDK's login screen: keeps the jump target; no sign-in service answers, so nobody gets signed in here.
package org.ellalor.account.ui.view;

import android.app.Activity;
import android.content.Intent;

import org.ellalor.account.ui.data.JumpConfigData;

public class LoginActivity extends Activity {
    protected JumpConfigData jumpConfigData;

    protected void handleIntent(Intent intent) {
        if (intent != null) {
            jumpConfigData = intent.getParcelableExtra("jump_config_data");
        }
    }

    public JumpConfigData getJumpConfigData() {
        return jumpConfigData;
    }
}
