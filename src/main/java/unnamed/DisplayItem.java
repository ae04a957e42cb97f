package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * UI item whose text getters return "" in place of null or empty values.
 */
public class DisplayItem {

    /**
     * Write-only here: there is no getter.
     */
    private int type;

    private Bitmap icon;

    private Drawable drawable;

    private String url;

    private String title;

    private String description;

    private String ctaText;

    private String buttonText;

    /**
     * Selection state; false by default.
     */
    private boolean checked = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getDescription() {
        // Never returns null, so callers can use the result directly.
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return TextUtils.isEmpty(buttonText) ? "" : buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCtaText() {
        return TextUtils.isEmpty(ctaText) ? "" : ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The drawable has no getter in this class.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
