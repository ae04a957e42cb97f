/*
 * Starts background daemons only in the main process, which is found by comparing the current
 * process name with the package name.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.lachesis.common.AlexListener;
import com.lachesis.gcm.daemon.GcmDaemon;
import com.lachesis.module.jobscheduler.daemon.JobSchedulerDaemon;

import org.solrirel.litebrowser.main.SafetyApplication;

public class LachesisInitHelper {
    private static String TAG = "LachesisInitHelper";

    static void init() {
        Context context = SafetyApplication.getAppContext();
        String mainProcess = context.getPackageName();
        // only start the daemons from the main process
        if (mainProcess.equals(ProcessUtils.getCurrentProcessName())) {
            // The daemon library is given the main process name, then a listener that forwards its
            // logs to the analytics instance, and last the context with a com.lachesis.common.b
            // object chained with the JobSchedulerDaemon and GcmDaemon entries.
            com.lachesis.daemon.a.a(mainProcess);
            com.lachesis.daemon.a.a(new AlexListener() {
                @Override
                public void log(int id, Bundle args) {
                    org.alex.analytics.a.a().a(id, args);
                }
            });
            com.lachesis.daemon.a.a(context, new com.lachesis.common.b().a(new JobSchedulerDaemon.a()).a(new GcmDaemon.a()));
        }
    }
}
