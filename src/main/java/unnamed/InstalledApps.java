package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Apps the camera button can open: those taking still pictures. */
public class InstalledApps {
    public static List<AppEntry> getLaunchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppEntry> apps = new ArrayList<>();
        // Only activities that handle the still-image camera action are listed; the list is empty
        // when none do.
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), 0)) {
            // The component names the exact activity to launch, not just its package.
            apps.add(new AppEntry(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name),
                    ri.loadLabel(pm), ri.loadIcon(pm)));
        }
        return apps;
    }
}
