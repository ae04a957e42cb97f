package unnamed;

import android.view.View;

import org.lormetor.notify.NotifyConfig;
import org.lormetor.notify.R;
import org.lormetor.notify.utils.WebViewLauncher;

/** The H5 game card: a banner that opens the configured game link in the notify web page. */
public class BannerViewHolder extends BaseCardViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(AdCardItem item) {
        // The item is not read. The link is looked up at click time, so a changed config applies
        // without rebinding.
        itemView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewLauncher.openUrl(v.getContext(), NotifyConfig.getInstance(v.getContext()).getH5GameLink(), null);
            }
        });
    }
}
