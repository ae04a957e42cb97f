/*
 * Builds the lock-screen card list and hands it to AppLifecycleHelper. showLocker creates a list
 * builder with a launch-app callback and device info, and addLockerCards appends three cards: call
 * show, top site and download tip. The finished list goes to AppLifecycleHelper.init. The top-site
 * and download cards open their screens through openTopSite and openDownloadList, which both call
 * AppLifecycleHelper.dismiss before starting the new activity. The class keeps no state of its
 * own; each card reads live state from CallShowManager, TopSiteManager or DownloadCardManager
 * whenever it is asked.
 */
package org.solrirel.litebrowser.ad.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.List;

import org.welberia.callshow.CallShowManager;
import org.solrirel.litebrowser.ad.locker.download.DownloadCardManager;
import org.solrirel.litebrowser.ad.locker.download.LockerDownloadCompleteView;
import org.solrirel.litebrowser.ad.locker.hotsite.HotsiteChecker;
import org.solrirel.litebrowser.ad.locker.hotsite.LockerHotsiteView;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.main.AppEnterActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.searchprotocol.lib.TopSiteInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

import unnamed.AppLifecycleHelper;
import unnamed.CardBuilder;
import unnamed.CardListBuilder;
import unnamed.DeviceInfoUtils;
import unnamed.NetworkChecker;

public class LockerCardLauncher {
    /**
     * The builder gets its callback, device info and every card before build(), so
     * AppLifecycleHelper.init receives the complete list in one call.
     */
    public static void showLocker(final Context context) {
        CardListBuilder.Builder cardListBuilder = new CardListBuilder.Builder()
                .setCallback(new AppLifecycleHelper.Callback() {
                    @Override
                    public void onLaunchApp() {
                        // The callback can run with a non-activity context, so NEW_TASK is always
                        // added; without it, startActivity from an application context throws on
                        // Android.
                        Intent intent = new Intent(context, AppEnterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setDeviceInfo(DeviceInfoUtils.getDeviceInfo(context));
        addLockerCards(context, cardListBuilder);
        AppLifecycleHelper.init(context, cardListBuilder.build());
    }

    private static void addLockerCards(final Context context, CardListBuilder.Builder builder) {
        // Each card is built with the application context, but its callbacks still capture the
        // context passed in; the second constructor argument is 4 for this card and 6 for the
        // others and is passed through unchanged.
        builder.addCard(
                new CardBuilder.Builder(context.getApplicationContext(), 4)
                .setCallback(new CardBuilder.Builder.Callback() {
                    @Override
                    public boolean isFeatureAvailable() {
                        // The call-show card always reports itself as available, and its enabled
                        // state is re-read from CallShowManager on every query.
                        return true;
                    }

                    @Override
                    public boolean isFeatureEnabled() {
                        return CallShowManager.isEnabled(context);
                    }

                    @Override
                    public void onCardClick(String result) {
                        super.onCardClick(result);
                    }

                    @Override
                    public void enableFeature() {
                        // The base handling runs first, and only then is call show switched on.
                        super.enableFeature();
                        CallShowManager.setEnabled(context, true);
                    }
                }))
                .addCard(new CardBuilder.Builder(context.getApplicationContext(), 6)
                .setId(501)
                .setName("topsite")
                .setPriority(2)
                .setCallback(new CardBuilder.Builder.Callback() {
                    // Top-site card, id 501, priority 2: a click opens the first "locker" top site
                    // in the browser.
                    @Override
                    public void onCardClick(String result) {
                        openTopSite(context);
                    }

                    @Override
                    public String getTitle() {
                        return super.getTitle();
                    }

                    @Override
                    public boolean shouldShow() {
                        // The checks run in a fixed order and stop at the first failure: network
                        // available, HotsiteChecker allows it, then at least four "locker" top
                        // sites. A null list or one with three entries hides the card.
                        if (!NetworkChecker.getInstance(context).isAvailable()) {
                            return false;
                        }

                        if (!HotsiteChecker.canShow()) {
                            return false;
                        }

                        List<TopSiteInfo> topSiteInfoList = TopSiteManager.getInstance(context.getApplicationContext())
                                .getTopSites("locker");
                        return topSiteInfoList != null && topSiteInfoList.size() >= 4;
                    }

                    @Override
                    public View createView() {
                        // Each call returns a new LockerHotsiteView, so no view instance is shared
                        // between showings.
                        return new LockerHotsiteView(context);
                    }

                    @Override
                    public boolean isShowImmediately() {
                        Log.d("LockerBuilder", "isCardShowImmediately: ");
                        return true;
                    }

                    @Override
                    public boolean isFeatureEnabled() {
                        return true;
                    }
                }))
                .addCard(new CardBuilder.Builder(context.getApplicationContext(), 6)
                        .setId(502)
                        .setName("download_tip")
                        .setPriority(3)
                        .setCallback(new CardBuilder.Builder.Callback() {
                            // Download-tip card, id 502, priority 3: a click opens the download
                            // list.
                            @Override
                            public void onCardClick(String result) {
                                openDownloadList(context);
                            }

                            @Override
                            public String getTitle() {
                                return super.getTitle();
                            }

                            @Override
                            public boolean shouldShow() {
                                // The card is shown only while DownloadCardManager counts at least
                                // one download; a count of zero hides it.
                                return DownloadCardManager.getInstance().getDownloadCount() > 0;
                            }

                            @Override
                            public View createView() {
                                // Creating the view also records in DownloadCardManager that the
                                // card has been shown.
                                DownloadCardManager.getInstance().setCardShown(true);
                                return new LockerDownloadCompleteView(context);
                            }

                            @Override
                            public boolean isShowImmediately() {
                                return true;
                            }

                            @Override
                            public boolean isFeatureEnabled() {
                                return true;
                            }
                        }));
    }

    /**
     * Opens LiteBrowserActivity with ACTION_VIEW for the first "locker" top site. Nothing happens
     * when the list is null or empty. If the first entry is null or has an empty url, the activity
     * still starts, but without data.
     */
    static void openTopSite(Context context) {
        Intent intent = new Intent(context, LiteBrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        List<TopSiteInfo> list = TopSiteManager.getInstance(context.getApplicationContext())
                .getTopSites("locker");
        if (list != null && list.size() > 0) {
            TopSiteInfo topSiteInfo = list.get(0);
            if (topSiteInfo != null && !TextUtils.isEmpty(topSiteInfo.url)) {
                intent.setData(Uri.parse(topSiteInfo.url));
            }
            // Only a non-activity context needs NEW_TASK; an Activity can start another activity
            // in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The locker is dismissed before the browser starts, and this runs only when a
            // top-site list was found.
            AppLifecycleHelper.dismiss(context.getApplicationContext());
            context.startActivity(intent);
        }
    }

    /**
     * Unlike openTopSite, this dismisses the locker unconditionally. It uses setFlags, which
     * replaces the intent's flags with NEW_TASK for a non-activity context, where openTopSite uses
     * addFlags.
     */
    static void openDownloadList(Context context) {
        AppLifecycleHelper.dismiss(context.getApplicationContext());
        Intent intent = new Intent(context, DownloadListActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
