/*
 * Shows a vertical card list of a SimpleCardItem, an optional native ad card and a
 * ShimmerCardItem, below a bar with the app name and a back control. The list is built once in
 * onCreate. A cached native ad from NotifyAdManager goes second while it is still usable.
 * Otherwise a fetch starts, and adListener inserts the loaded ad at position 1 later. onDestroy
 * releases the manager.
 */
package org.lormetor.notify.flow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.lormetor.notify.R;
import org.lormetor.notify.NotifyAdManager;
import org.lormetor.notify.NotifyAdManager.NotifyAdCallback;
import org.lormetor.notify.utils.AppNameUtils;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

import unnamed.AdCardItem;
import unnamed.ShimmerCardItem;
import unnamed.SimpleCardItem;
import unnamed.NativeAdCardItemBase;

public class NotifyFlowActivity extends Activity {
    private Context appContext;
    private RecyclerView recyclerView;
    private NotifyFlowAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_flow);

        // The application context is used, so the layout manager holds no reference to this
        // activity.
        appContext = getApplicationContext();
        recyclerView = (RecyclerView) findViewById(R.id.notify_ad_inflow_recyclerView);

        View backView = findViewById(R.id.notify_ad_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        showAppName();

        setupList();
    }

    private void setupList() {
        // buildItemList runs while adapter is still null. onAdLoaded returns early for any ad
        // delivered before the lines below assign it.
        List<AdCardItem> items = buildItemList();
        prepareAds();
        adapter = new NotifyFlowAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void prepareAds() {
    }

    private List<AdCardItem> buildItemList() {
        List<AdCardItem> items = new ArrayList<>();
        items.add(new SimpleCardItem());
        NativeAd ad = NotifyAdManager.getInstance(getApplicationContext()).getNativeAd();
        // An expired or already counted ad is not reused; a fresh one is fetched for the callback
        // instead.
        if (ad == null || ad.isExpired() || ad.isRecordedImpression()) {
            NotifyAdManager.getInstance(getApplicationContext()).fetchAd(adListener);
        } else {
            NativeAdCardItemBase itemAD = new NativeAdCardItemBase();
            itemAD.setNativeAd(ad);
            items.add(itemAD);
        }
        items.add(new ShimmerCardItem());
        return items;
    }

    /**
     * Created with the instance, so it is non-null when buildItemList passes it to fetchAd.
     */
    NotifyAdCallback adListener = new NotifyAdCallback() {
        @Override public void onAdLoaded(NativeAd ad) {
            // A finishing activity, a null ad or a list not yet set up makes the load a no-op.
            if (isFinishing() || ad == null || adapter == null) {
                return;
            }
            NativeAdCardItemBase itemAD = new NativeAdCardItemBase();
            itemAD.setNativeAd(ad);
            // Index 1 puts the ad right after the SimpleCardItem. With the two-item list [simple,
            // shimmer] it lands between them, and addItem skips the insert only if the list has
            // fewer than one item.
            adapter.addItem(1, itemAD);
        }

        @Override public void onAdFailed(NativeErrorCode errorCode) {
        }

        @Override public void onAdClicked(NativeAd ad) {
        }

        @Override public void onAdClosed(NativeAd ad) {
        }

        @Override public void onAdShown() {
        }

        @Override public void onFallback() {
        }
    };

    private void showAppName() {
        CharSequence appName = AppNameUtils.getAppName(appContext);
        TextView appNameView = (TextView) findViewById(R.id.notify_ad_app_name);
        appNameView.setText(appName);
    }

    /**
     * release clears the callback so no late load reaches this destroyed activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        NotifyAdManager.getInstance(getApplicationContext()).release();
    }
}
