package org.lormetor.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Opened from the ad notification: shows the notified ad as a dialog. Closes at once when that ad
 * is gone; the close button and an ad click are reported to the notify callback.
 */
public class FbDialogActivity extends Activity {
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NotifyAdManager manager = NotifyAdManager.getInstance(this);
        nativeAd = manager.getNativeAd();
        // The notified ad may be gone by the time the notification is tapped. In that case nothing
        // is shown.
        if (nativeAd == null || nativeAd.isDestroyed()) {
            finish();
            return;
        }
        setContentView(R.layout.notify_ads_layout);
        StaticNativeAd ad = nativeAd.getStaticNativeAd();
        ((TextView) findViewById(R.id.textview_title)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.textview_summary)).setText(ad.getText());
        // An ad click is reported to the manager and closes the dialog. Impressions are not
        // reported.
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                manager.notifyAdClicked(nativeAd);
                finish();
            }
        });
        // These ids must exist in notify_ads_layout. prepare binds the ad to these views.
        nativeAd.prepare(new ViewBinder.Builder(findViewById(R.id.root_view))
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .iconImageId(R.id.imageView_icon)
                .mediaViewId(R.id.mediaView_banner)
                .callToActionId(R.id.button_install)
                .adChoiceViewGroupId(R.id.adchoice)
                .build());
        // The close button reports a close, not a click, and then ends the dialog.
        findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.notifyAdClosed(nativeAd);
                finish();
            }
        });
    }
}
