/*
 * Returns the user-visible label that the package manager reports for the given context's own
 * application.
 */
package org.lormetor.notify.utils;

import android.content.Context;

public class AppNameUtils {
    public static CharSequence getAppName(Context context) {
        CharSequence name = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        return name;
    }
}
