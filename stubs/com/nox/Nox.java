// Stand-in for the update-prompt SDK: keeps the profile; checks for no update.
package com.nox;

import android.app.Application;

public class Nox {
    private static NoxProfile profile;

    public static void init(Application application, NoxProfile noxProfile) {
        profile = noxProfile;
    }

    public static NoxProfile getProfile() {
        return profile;
    }
}
