package unnamed;

import android.content.Context;

import com.superman.urlcheck.IUrlCheckProvider;

/** The app's identity for the URL-safety service: product id and channel. */
public class UrlCheckProvider implements IUrlCheckProvider {
    private final Context context;

    public UrlCheckProvider(Context context) {
        // Keeps the application context, so no activity is held.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getProductId() {
        return UiConstants.PRODUCT_ID;
    }

    @Override
    public String getChannelId() {
        // AdConfig is asked on every call rather than the value being stored here.
        return AdConfig.getChannelId(context);
    }
}
