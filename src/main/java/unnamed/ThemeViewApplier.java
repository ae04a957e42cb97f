/*
 * Turns a theme mode and a resource id into one styling call on a view. For each key it chooses
 * among fixed white, black or transparent color resources, the given id as a color resource, or
 * the given id as a drawable resource. ThemeManager calls it once per view with the mode and the
 * resource it picked. The actual work is done by ThemeViewSetter, whose context must be set
 * through setContext first.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

public class ThemeViewApplier {
    public static void setContext(Context context) {
        ThemeViewSetter.setContext(context);
    }

    /**
     * Night modes 1, 2, 4 and 6 get transparent. Of the rest, mode 3 uses the id as a drawable and
     * the others use it as a color.
     */
    public static void applyTittleBarBg(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isNightMode(currentMode)) {
            ThemeViewSetter.setViewBackgroundColor(view, (int) R.color.theme_coverd_color_transparent);
        } else if (ThemeManager.isLightMode(currentMode)) {
            ThemeViewSetter.setViewBackground(view, currentMapMaskColor);
        } else {
            ThemeViewSetter.setViewBackgroundColor(view, currentMapMaskColor);
        }
    }

    /**
     * Modes 1, 2 and 6 use the id as a drawable, mode 4 uses it as a color, and modes 3 and 5 get
     * white.
     */
    public static void applyBackGroundBg(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isNightMode(currentMode)) {
            if (ThemeManager.isLightMode(currentMode)) {
                ThemeViewSetter.setViewBackground(view, currentMapMaskColor);
            } else {
                ThemeViewSetter.setViewBackgroundColor(view, currentMapMaskColor);
            }
        } else {
            ThemeViewSetter.setViewBackgroundColor(view, (int) R.color.theme_coverd_color_white);
        }
    }

    /**
     * Matches the exact simple class name, so subclasses of TextView or Button fall to default and
     * stay unchanged. Night modes get white text and others black, and the id is not used.
     */
    public static void applyTextColor(View view, int currentMode, int currentMapMaskColor) {
        String simpleClassName = view.getClass().getSimpleName();
        switch (simpleClassName) {
            case "TextView":
                if (ThemeManager.isNightMode(currentMode)) {
                    ThemeViewSetter.setTextViewColor((TextView) view, (int) R.color.theme_coverd_color_white);
                    return;
                } else {
                    ThemeViewSetter.setTextViewColor((TextView) view, (int) R.color.theme_coverd_color_black);
                    return;
                }
            case "Button":
                if (ThemeManager.isNightMode(currentMode)) {
                    ThemeViewSetter.setButtonTextColor((Button) view, (int) R.color.theme_coverd_color_white);
                    return;
                } else {
                    ThemeViewSetter.setButtonTextColor((Button) view, (int) R.color.theme_coverd_color_black);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Casts without checking, so only ImageViews can take this key. Night modes tint white, others
     * black.
     */
    public static void applyImageFilterColor(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isNightMode(currentMode)) {
            ThemeViewSetter.setImageFilterColor((ImageView) view, (int) R.color.theme_coverd_color_white);
        } else {
            ThemeViewSetter.setImageFilterColor((ImageView) view, (int) R.color.theme_coverd_color_black);
        }
    }

    /**
     * Casts to ImageView like the filter method. Night modes get the dark unchecked-box drawable,
     * others the black one.
     */
    public static void applyImageDrawable(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isNightMode(currentMode)) {
            ThemeViewSetter.setImageViewDrawable((ImageView) view, (int) R.drawable.lite_checkbox_uncheck_bg_dark);
        } else {
            ThemeViewSetter.setImageViewDrawable((ImageView) view, (int) R.drawable.lite_checkbox_uncheck_bg_black);
        }
    }

    /**
     * Modes 1 and 6 use the id as a color, 2 and 3 use it as a drawable, and all others use it as
     * a color.
     */
    public static void applyBGFilterColor(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isDefaultMode(currentMode)) {
            ThemeViewSetter.setViewBackgroundColor(view, currentMapMaskColor);
        } else if (ThemeManager.isLightMode(currentMode)) {
            ThemeViewSetter.setViewBackground(view, currentMapMaskColor);
        } else {
            ThemeViewSetter.setViewBackgroundColor(view, currentMapMaskColor);
        }
    }

    /**
     * Night modes get a white background, all others black.
     */
    public static void applyBGWhiteOrBlack(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isNightMode(currentMode)) {
            ThemeViewSetter.setViewBackgroundColor(view, (int) R.color.theme_coverd_color_white);
        } else {
            ThemeViewSetter.setViewBackgroundColor(view, (int) R.color.theme_coverd_color_black);
        }
    }

    /**
     * Modes 1 and 6 get transparent, mode 2 uses the id as a drawable, mode 4 uses it as a color,
     * and modes 3 and 5 get white.
     */
    public static void applyBGPicColorOrTransparent(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isNightMode(currentMode)) {
            if (ThemeManager.isDefaultMode(currentMode)) {
                ThemeViewSetter.setViewBackgroundColor(view, (int) R.color.theme_coverd_color_transparent);
            } else if (ThemeManager.isLightMode(currentMode)) {
                ThemeViewSetter.setViewBackground(view, currentMapMaskColor);
            } else {
                ThemeViewSetter.setViewBackgroundColor(view, currentMapMaskColor);
            }
        } else {
            ThemeViewSetter.setViewBackgroundColor(view, (int) R.color.theme_coverd_color_white);
        }
    }

    /**
     * Same mapping as applyTittleBarBg: night transparent, mode 3 drawable, others color.
     */
    public static void applyBGPicTransparent(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isNightMode(currentMode)) {
            ThemeViewSetter.setViewBackgroundColor(view, (int) R.color.theme_coverd_color_transparent);
        } else if (ThemeManager.isLightMode(currentMode)) {
            ThemeViewSetter.setViewBackground(view, currentMapMaskColor);
        } else {
            ThemeViewSetter.setViewBackgroundColor(view, currentMapMaskColor);
        }
    }

    /**
     * Light modes 1, 2, 3 and 6 use the id as a drawable, others use it as a color.
     */
    public static void applyBGCommonColor(View view, int currentMode, int currentMapMaskColor) {
        if (ThemeManager.isLightMode(currentMode)) {
            ThemeViewSetter.setViewBackground(view, currentMapMaskColor);
        } else {
            ThemeViewSetter.setViewBackgroundColor(view, currentMapMaskColor);
        }
    }
}
