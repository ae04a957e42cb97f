/*
 * Supplies the profile that the Nox SDK is started with: init passes the application context and a
 * new instance made through the private constructor. The profile reports no app name or icon
 * drawable, only the launcher icon resource.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nox.Nox;
import com.nox.NoxProfile;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.SafetyApplication;

public class NoxBootstrap extends NoxProfile {
    private NoxBootstrap() {
    }

    static void init() {
        Nox.init((Application) SafetyApplication.getAppContext(), new NoxBootstrap());
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        return null;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }
}
