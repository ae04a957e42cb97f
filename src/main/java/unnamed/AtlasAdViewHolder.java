package unnamed;

import android.view.View;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.lormetor.notify.R;

/** The native ad card: title, call to action and media bound through the ad's view binder. */
public class AtlasAdViewHolder extends BaseCardViewHolder {
    private NativeAd nativeAd;

    public AtlasAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(AdCardItem item) {
        // The item must be a NativeAdCardItemBase; another card item type throws here.
        nativeAd = ((NativeAdCardItemBase) item).getNativeAd();
        // An item without an ad leaves the views as they were last bound.
        if (nativeAd == null) return;
        StaticNativeAd ad = nativeAd.getStaticNativeAd();
        ((TextView) itemView.findViewById(R.id.atlas_card_title)).setText(ad.getTitle());
        ((TextView) itemView.findViewById(R.id.atlas_card_action_button)).setText(ad.getCallToAction());
        // The texts are set first; the binder then hands the ad its title, icon, media, action and
        // ad-choice views.
        nativeAd.prepare(new ViewBinder.Builder(itemView)
                .titleId(R.id.atlas_card_title)
                .iconImageId(R.id.atlas_card_icon)
                .mediaViewId(R.id.atlas_card_banner)
                .callToActionId(R.id.atlas_card_action_button)
                .adChoiceViewGroupId(R.id.atlas_stark_ad_choice)
                .build());
    }

    @Override
    public void onRecycle() {
        // Clears the ad last bound to this view. Nothing is cleared if no ad was ever bound.
        if (nativeAd != null) {
            nativeAd.clear(itemView);
        }
    }
}
