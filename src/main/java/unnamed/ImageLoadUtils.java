package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a web picture into an image view, showing the placeholder until (or unless) it arrives. */
public class ImageLoadUtils {
    public static void loadImage(Context context, String url, int placeholderRes, ImageView view) {
        if (view == null) {
            return;
        }
        // A null or empty url shows the placeholder without calling Glide.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderRes);
            return;
        }
        // If the Glide call itself throws, the placeholder is shown, the same as on a load error.
        try {
            Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
        } catch (Exception e) {
            view.setImageResource(placeholderRes);
        }
    }
}
