// Stand-in for the update-prompt SDK's app profile (name and icon shown in its prompts).
package com.nox;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class NoxProfile {
    public abstract String getAppName();

    public abstract Drawable getIconDrawable(Context context);

    public abstract int getIconResId();
}
