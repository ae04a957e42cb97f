package unnamed;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/** A launchable app: its component, label and icon. */
public class AppEntry {
    /**
     * Its flattenToString form is what the camera app picker stores.
     */
    public final ComponentName component;
    public final CharSequence label;
    public final Drawable icon;

    public AppEntry(ComponentName component, CharSequence label, Drawable icon) {
        this.component = component;
        this.label = label;
        this.icon = icon;
    }
}
