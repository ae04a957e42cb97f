package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/** A native ad card, in slot 1. */
public class AdCard extends Card {
    private final NativeAd ad;

    public AdCard(NativeAd ad) {
        super(1);
        this.ad = ad;
    }

    public NativeAd getAd() {
        return ad;
    }

    @Override
    protected View createContent(Context context) {
        FrameLayout frame = new FrameLayout(context);
        // Each call builds a new frame and prepares the same ad against it.
        ad.prepare(new ViewBinder.Builder(frame).build());
        return frame;
    }
}
