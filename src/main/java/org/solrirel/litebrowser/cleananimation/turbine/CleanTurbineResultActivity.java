package org.solrirel.litebrowser.cleananimation.turbine;

import android.app.Activity;
import android.app.ActivityManager;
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
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo p = processes.get(i);
            if (p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                for (String pkg : p.pkgList) {
                    if (!pkg.equals(getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        TextView text = new TextView(this);
        text.setId(R.id.clean_result_text);
        text.setPadding(48, 48, 48, 48);
        text.setText(getString(R.string.clean_result_free_memory, Formatter.formatFileSize(this, info.availMem)));
        setContentView(text);
    }
}
