/*
 * Decides whether to nudge the user to make this browser the default and, when allowed, shows a
 * message through the main UI controller. One shared instance holds the application context.
 * showDefaultGuide asks shouldShowDefaultGuide and then writes the show time that the next check
 * reads. onResult opens the settings screen when the user accepts.
 */
package org.solrirel.litebrowser.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.settings.DefaultGuideDialog;
import org.solrirel.litebrowser.settings.SettingActivity;

import unnamed.AppSettings;
import unnamed.PrefsUtils2;

public class DefaultBrowserGuide implements DefaultGuideDialog.Callback{

    private Context context;
    private static DefaultBrowserGuide instance = null;
    private MainUiController mainUiController;

    private DefaultBrowserGuide(Context context){
        // Keeps the application context, so the static instance holds no reference to the activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static synchronized DefaultBrowserGuide getInstance(Context context){
        if(instance == null){
            instance = new DefaultBrowserGuide(context);
        }

        return instance;
    }

    /**
     * Returns false when the browser is already the default, after more than five prompts, or
     * within 172800000 ms (48 h) of the last show. Shown an hour ago gives a gap of 3600000, so
     * false. The stored default 0 gives a huge gap, so true, and a stored time later than now also
     * gives true.
     */
    public boolean shouldShowDefaultGuide(){
        boolean result = true;
        if(AppSettings.getInstance(context).isDefaultBrowser()){
            result = false;
        }
        else if(AppSettings.getInstance(context).getDefaultBrowserPromptCounts()>5){
            result = false;
        }
        else{
            long lastTime = PrefsUtils2.getLong(context, "sp_key_last_show_set_default_browser_time_2", 0);
            long currentTime = System.currentTimeMillis();
            if(currentTime - lastTime > 0 && currentTime - lastTime < 172800000){
                result = false;
            }
        }
        return result;
    };

    public DefaultGuideDialog showDefaultGuide(Activity activity){
        DefaultGuideDialog dlg = null;
        if(shouldShowDefaultGuide()){
            // Written before the message, and even when no controller is set, so any call that
            // passes the check starts a new 48-hour wait.
            PrefsUtils2.putLong(context, "sp_key_last_show_set_default_browser_time_2", System.currentTimeMillis());
            if(mainUiController != null){
                String msg = context.getString(R.string.set_default_dialog_msg_search);
                msg += context.getString(R.string.set_default_guide_emoji);
                mainUiController.showMessage(msg, 3);
            }
        }

        return dlg;
    }

    public void setMainUiController(MainUiController mainUiController){
        this.mainUiController = mainUiController;
    }

    /**
     * 回调
     */
    @Override
    public void onResult(boolean accepted, String source) {
        if(accepted){
            Intent intent = new Intent(context,SettingActivity.class);
            intent.putExtra("from_source", "home_page_set_default_guide");
            intent.putExtra("key_from_source", source);
            // Needed because the context is the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
