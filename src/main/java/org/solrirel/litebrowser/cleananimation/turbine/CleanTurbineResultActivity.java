package org.solrirel.litebrowser.cleananimation.turbine;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import java.util.List;

import org.solrirel.litebrowser.R;

/**
 * Phone boost result: asks the system to trim background processes and shows the free memory.
 */
public class CleanTurbineResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(R.id.clean_result_text);
        text.setPadding(48, 48, 48, 48);
        text.setText(getString(R.string.clean_result_free_memory, boost(this, null)));
        setContentView(text);
    }

    /**
     * Asks the system to stop the other apps' background processes, adding their packages to
     * stopped (when given); returns the free memory afterwards, formatted.
     */
    public static String boost(Context context, List<String> stopped) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo p = processes.get(i);
            // A higher importance value means a less important process, so only processes below
            // service importance are stopped.
            if (p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                for (String pkg : p.pkgList) {
                    // The app's own package is never stopped.
                    if (!pkg.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                        // Each package is recorded only once, even when it is shared by several
                        // processes.
                        if (stopped != null && !stopped.contains(pkg)) {
                            stopped.add(pkg);
                        }
                    }
                }
            }
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The memory is read after the kills, so the value includes whatever they freed.
        return Formatter.formatFileSize(context, info.availMem);
    }
}
