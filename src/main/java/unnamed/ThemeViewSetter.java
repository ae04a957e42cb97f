/*
 * Applies a color or drawable resource to a view through one static context shared by all calls.
 * Every setter does nothing until setContext has stored a context, which
 * ThemeManager.applyCurrentTheme does through ThemeViewApplier. The stored context stays until the
 * next setContext call.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemeViewSetter {
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Looks id up as a drawable, whereas the setters below look it up as a color. An id missing
     * from resources throws Resources.NotFoundException.
     */
    public static void setViewBackground(View v, int id) {
        if (appContext != null) {
            v.setBackgroundDrawable(appContext.getResources().getDrawable(id));
        }
    }

    public static void setViewBackgroundColor(View v, int id) {
        if (appContext != null) {
            v.setBackgroundColor(appContext.getResources().getColor(id));
        }
    }

    public static void setTextViewColor(TextView textview, int id) {
        if (appContext != null) {
            textview.setTextColor(appContext.getResources().getColor(id));
        }
    }

    public static void setButtonTextColor(Button button, int id) {
        if (appContext != null) {
            button.setTextColor(appContext.getResources().getColor(id));
        }
    }

    public static void setImageFilterColor(ImageView image, int id) {
        if (appContext != null) {
            image.setColorFilter(appContext.getResources().getColor(id));
        }
    }

    public static void setImageViewDrawable(ImageView image, int id) {
        if (appContext != null) {
            image.setImageDrawable(appContext.getResources().getDrawable(id));
        }
    }
}
