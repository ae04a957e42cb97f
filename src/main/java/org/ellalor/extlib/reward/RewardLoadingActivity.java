/*
 * Screen shown while a rewarded ad loads, then covered by the ad itself. The intent's type picks a
 * loader (task, goods or H5 game). adListener is registered on that loader, and the screen either
 * shows an ad that is already loaded or starts a load, logging each stage through one
 * AnalyticsEventBuilder. Three flags track one showing: adShown is set on impression, rewarded is
 * set on onRewarded, and rewardSent lets the reward event go out at most once. When the ad closes
 * or the screen returns to the front, finishIfAdShown grants any earned reward and finishes the
 * screen; onDestroy releases the loader.
 */
package org.ellalor.extlib.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.activity.ActivityTracker;
import org.ellalor.extlib.R;
import org.ellalor.extlib.account.AnalyticsEventBuilder;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.common.RewardTerm;
import org.galvalor.stark.reward.listener.RewardAdListener;

import unnamed.ActivityStarter;
import unnamed.EventDispatcher;
import unnamed.GameCenterManager;
import unnamed.GameLauncher;
import unnamed.RewardEvent;

public class RewardLoadingActivity extends BaseActivity {
    AnalyticsEventBuilder analytics;
    private RewardLoader rewardLoader;
    private int rewardType = 18;
    private AtomicBoolean rewarded;
    private AtomicBoolean rewardSent;
    private AtomicBoolean adShown;
    private int gameId;
    private boolean addCredit;
    /**
     * A single listener serves whichever loader is chosen. A load error shows a toast and ends the
     * screen.
     */
    RewardAdListener adListener = new RewardAdListener() {
        @Override
        public void onRewardAdError(RewardErrorCode errorCode) {
            // analytics keeps its earlier params, so each send also carries name_s and
            // from_source_s plus any keys set before. A later put overwrites an earlier value for
            // the same key.
            analytics.putParam("type_s", "load").putParam("result_code_s", "0").send();
            Toast.makeText(RewardLoadingActivity.this.getApplicationContext(), R.string.toast_no_reward_ad, Toast.LENGTH_SHORT).show();
            RewardLoadingActivity.this.finish();
        }

        @Override
        public void onRewardAdLoaded(RewardAd rewardAd) {
            analytics.putParam("type_s", "load").putParam("result_code_s", "1").send();
            // An ad that is null, not ready, expired or already shown, or that arrives while the
            // screen is finishing, is ignored without closing the screen.
            if (RewardLoadingActivity.this.isFinishing() || !RewardLoadingActivity.this.isAdUsable(rewardAd)) {
                return;
            }

            // The flags are reset before the ad is shown, so state left from an earlier ad cannot
            // grant a reward.
            rewardSent.set(false);
            rewarded.set(false);
            adShown.set(false);
            rewardAd.setAdEventListener(new RewardAd.RewardEventListener() {
                @Override
                public void onRewardAdClicked(RewardAd rewardAd) {
                    analytics.putParam("type_s", "click").send();
                }

                @Override
                public void onRewardAdImpression(RewardAd rewardAd) {
                    // The impression clears the reward flags, so only an onRewarded that comes
                    // after this impression counts.
                    adShown.set(true);
                    analytics.putParam("type_s", "show").send();
                    rewarded.set(false);
                    rewardSent.set(false);
                }

                @Override
                public void onRewardAdClosed() {
                    finishIfAdShown();
                }

                @Override
                public void onRewarded(RewardTerm term) {
                    rewarded.set(true);
                    analytics.putParam("type_s", "watch").putParam("result_code_s", "1").send();
                    // For type 20 with gameId 1, the game launches as soon as the reward is
                    // earned, before the ad closes.
                    if (rewardType == 20 && gameId == 1) {
                        GameCenterManager.getInstance().setSource("");
                        GameLauncher.launch(RewardLoadingActivity.this, 1);
                    }
                }
            });
            rewardAd.show();
        }
    };

    /**
     * Only type is put in the intent, so gameId and addCredit take their defaults of 1 and true.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RewardLoadingActivity.class);
        intent.putExtra("type", type);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_reward_loading);
        rewarded = new AtomicBoolean(false);
        rewardSent = new AtomicBoolean(false);
        adShown = new AtomicBoolean(false);

        if (getIntent() != null) {
            Intent intent = getIntent();
            rewardType = intent.getIntExtra("type", 18);
            gameId = intent.getIntExtra("gameId", 1);
            addCredit = intent.getBooleanExtra("addCredit", true);
        }

        loadRewardAd();
    }

    private void loadRewardAd() {
        analytics = AnalyticsEventBuilder.create().setType(67244405).putParam("name_s", "reward_video_ad");

        // Type 18 and any unknown type both use the task loader; 19 uses goods and 20 uses the H5
        // game loader for gameId.
        switch (rewardType) {
            case 18:
                rewardLoader = TaskRewardLoader.getInstance(RewardLoadingActivity.this);
                analytics.putParam("from_source_s", "task_list");
                break;
            case 19:
                rewardLoader = GoodsRewardLoader.getInstance(RewardLoadingActivity.this);
                analytics.putParam("from_source_s", "goods_detail");
                break;
            case 20:
                rewardLoader = H5GameRewardLoader.getInstance(RewardLoadingActivity.this, gameId);
                ((H5GameRewardLoader) rewardLoader).setSubId(addCredit ? -1 : 1);
                analytics.putParam("from_source_s", "h5_game").putParam("category_s", String.valueOf(gameId));
                break;
            default:
                rewardLoader = TaskRewardLoader.getInstance(RewardLoadingActivity.this);
                analytics.putParam("from_source_s", "task_list");
                break;
        }

        if (rewardLoader == null) {
            finish();
        } else {
            rewardLoader.setRewardAdListener(adListener);
            if (rewardLoader.getLoadedAd() != null) {
                //广告已经好了，展示出来
                adListener.onRewardAdLoaded(rewardLoader.getLoadedAd());
            } else {
                //广告未能li好，进行加载
                analytics.putParam("type_s", "preload");
                analytics.send();
                rewardLoader.loadAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For H5 games other than gameId 1, an earned reward is reported to ActivityTracker here.
        // getAndSet clears the flag, so the report happens once.
        if (rewardType == 20) {
            switch (gameId) {
                case 1:
                    break;
                default:
                    if (rewarded.getAndSet(false)) {
                        ActivityTracker.getInstance().onRewardFinished();
                    }
                    break;
            }
        }

        if (rewardLoader != null) {
            rewardLoader.release();
            rewardLoader = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the front after the ad covered the screen finishes it, even if
        // onRewardAdClosed never fired.
        finishIfAdShown();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finishIfAdShown();
    }

    /**
     * Once the ad has been shown, grants the reward if earned and finishes this screen.
     */
    private void finishIfAdShown() {
        // getAndSet makes only the first of onResume, onRestart and onRewardAdClosed grant the
        // reward and finish the screen.
        if (adShown.getAndSet(false)) {
            grantReward();
            finish();
        }
    }

    private void grantReward() {
        // rewardSent lets only one call dispatch event 135 per showing. It is cleared again only
        // when an ad is loaded or makes an impression.
        if (rewarded.get() && !rewardSent.getAndSet(true)) {
            switch (rewardType) {
                case 20:
                    // For H5 games the event goes out only when addCredit is true; every other
                    // type always sends it.
                    if (addCredit) {
                        EventDispatcher.getInstance().dispatch(135, new RewardEvent());
                    }
                    break;
                default:
                    EventDispatcher.getInstance().dispatch(135, new RewardEvent());
                    break;
            }
        }
    }

    private boolean isAdUsable(RewardAd rewardAd) {
        return rewardAd != null && rewardAd.isReady() && !rewardAd.isExpired() && !rewardAd.isShown();
    }
}
