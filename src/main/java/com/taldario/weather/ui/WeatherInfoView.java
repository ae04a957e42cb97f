/*
 * Shows a full weather detail panel for the current city: a status-bar spacer, a city title, and a
 * pull-to-refresh RecyclerView whose rows the adapter builds from a WeatherResultBean. onInit
 * wires the views, reads the stored city, shows cached weather or placeholder rows, and registers
 * preference listeners. refreshWeather loads ads and may schedule a network request whose outcome
 * returns through onWeatherLoaded or onWeatherError, which bind the result or retry before falling
 * back to locally stored weather. bindWeather, showNativeAd and loadLocalWeather share cityInfo
 * and weatherResult. release must be called to cancel pending retries and unregister both
 * preference listeners.
 */
package com.taldario.weather.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taldario.common.widget.BaseSuperView;
import com.taldario.common.widget.LinearLayoutManagerWrapper;
import com.taldario.locker.sdk.R;
import com.taldario.weather.refresh.MaterialRefreshLayout;
import com.taldario.weather.refresh.RefreshListener;
import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.List;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;

import unnamed.AppLifecycleHelper;
import unnamed.InterstitialAdListener;
import unnamed.InterstitialAdManager;
import unnamed.NativeAdListener;
import unnamed.NativeAdManager;
import unnamed.PlaceholderItem;
import unnamed.PrefsChangeRegistry;
import unnamed.PrefsHelper;
import unnamed.PreferenceObserver;
import unnamed.StatsLogger;
import unnamed.ScreenUtils;
import unnamed.DisplayUtils;
import unnamed.WeatherAdapter;
import unnamed.WeatherCallback;
import unnamed.WeatherHelper;
import unnamed.WeatherManager;
import unnamed.CityStorage;

public class WeatherInfoView extends BaseSuperView implements RefreshListener,
        WeatherCallback {
    private TextView titleView;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WeatherAdapter adapter;
    /**
     * City whose weather is requested and bound; updateCityTitle replaces it whenever storage
     * holds a current city, and every request path skips work while it is null.
     */
    private CityInfo cityInfo;
    /**
     * Last result accepted by bindWeather, never null-weather; a non-null value tells
     * refreshWeather to request silently and stops loadLocalWeather from replacing the display.
     */
    private WeatherResultBean weatherResult;
    /**
     * Bound to the main looper so delayed refreshes, retries and preference reactions all touch
     * views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private NativeAd nativeAd;
    private InterstitialAdWrapper interstitialAd;
    private PreferenceChangeListener preferenceListener;
    private AppLifecycleHelper.Callback lockerCallback;
    private CloseListener closeListener;
    /**
     * Consecutive network failures; reset to 0 on success so each failure run gets three retries.
     */
    protected int retryCount = 0;

    public WeatherInfoView(Context context) {
        super(context);
    }

    public WeatherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.sl_weather_detail_frag_cardview;
    }

    @Override
    protected void onInit() {
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.sfl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.erv_weather);
        adapter = new WeatherAdapter(getContext());
        titleView = (TextView) findViewById(R.id.tv_title);

        LinearLayoutManager layoutManager =
                new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL,
                        false);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setMaterialRefreshListener(this);

        final View topSpace = findViewById(R.id.view_top_space);
        // Sizes the top spacer to the status bar height so the title is not drawn beneath it.
        topSpace.getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
        // Must run before loadCachedWeather, which reads the cityInfo this call fills in.
        updateCityTitle();
        loadCachedWeather();
        registerListeners();
        // Kept for showInterstitialAd, which notifies it before scheduling the ad.
        lockerCallback = AppLifecycleHelper.getCallback();

        StatsLogger.logEvent("sl_weather_detail_ui");
    }

    private void loadCachedWeather() {
        if (cityInfo == null) {
            showPlaceholder();
            return;
        }

        // The cached result is merged with the current city before binding; a missing result or
        // missing weather falls back to placeholder rows.
        WeatherManager.getInstance(getContext()).getCachedWeather(
                new IWeatherCallBack.IWeatherCacheInfo() {
                    @Override
                    public void onComplete(WeatherResultBean result) {
                        if (null == result || null == result.getWeather()) {
                            showPlaceholder();
                        } else {
                            bindWeather(WeatherHelper.mergeWeather(cityInfo, result));
                        }
                    }
                }, cityInfo);
    }

    private void updateCityTitle() {
        // When storage holds no current city, cityInfo and the title keep their previous values.
        CityInfo currentCity = CityStorage.getCurrentCity(getContext());
        if (currentCity != null) {
            cityInfo = currentCity;
            if (currentCity.isAutoLocation()) {
                // mutate() gives this drawable its own state, so the white color filter does not
                // tint other users of the same resource.
                Drawable drawable =
                        getResources().getDrawable(R.drawable.ic_auto_location).mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white),
                        PorterDuff.Mode.SRC_ATOP);
                setTitleRightCompoundDrawable(drawable);
            } else {
                setTitleRightCompoundDrawable(null);
            }
            titleView.setText(currentCity.getName());
        }
    }

    private void setTitleRightCompoundDrawable(Drawable drawable) {
        if (null == titleView) {
            return;
        }

        if (null == drawable) {
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            // setCompoundDrawables draws using the drawable's existing bounds, so the bounds are
            // set to its minimum size first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 8));
        }
    }

    /**
     * Only assigns the field; nothing is reloaded or rebound until a later refresh or bind.
     */
    public void setCityInfo(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    /**
     * Starts both ad loads on every call, then refreshes weather when WeatherHelper says the data
     * is due.
     */
    public void refreshWeather() {
        loadNativeAd();
        loadInterstitialAd();

        if (WeatherHelper.shouldRefresh(getContext(), cityInfo)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With nothing bound yet, the refresh layout's own refresh is started so the
                    // user sees the indicator; otherwise the request runs without it.
                    if (weatherResult == null) {
                        startRefreshing();
                    } else {
                        requestWeather();
                    }
                }
            }, 500);
        }

        // Refresh once on the first visit to the detail page
        if (PrefsHelper.getBoolean(getContext(), "lw_sp_k_f_into_w_d", true)) {
            // The flag defaults to true when absent, so only the first call ever reaches here;
            // writing false keeps later calls from forcing a refresh.
            startRefreshing();
            PrefsHelper.putBoolean(getContext(), "lw_sp_k_f_into_w_d", false);
        }
    }

    @Override
    public void onRefreshReset() {
        if (adapter != null) {
            adapter.clearAnimations();
        }
    }

    /**
     * The loaded interstitial is only stored here; showInterstitialAd decides later whether it is
     * shown.
     */
    private void loadInterstitialAd() {
        InterstitialAdManager.getInstance(mContext).loadAd(new InterstitialAdListener() {
            @Override
            public void onLoaded(InterstitialAdWrapper wrapper) {
                interstitialAd = wrapper;
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onClosed() {
            }
        });
    }

    /**
     * showNativeAd inserts the ad only once weather is bound; if it arrives first, bindWeather's
     * own showNativeAd call adds it later.
     */
    private void loadNativeAd() {
        NativeAdManager.getInstance(mContext).loadAd(new NativeAdListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                nativeAd = ad;
                showNativeAd();
            }

            @Override
            public void onFailed(Object errorCode) {

            }
        });
    }

    /**
     * closeListener.onClose runs at once, before the interstitial's 500 ms delayed show, which is
     * skipped unless an ad is loaded, not already shown and not expired.
     */
    public void showInterstitialAd() {
        if (lockerCallback != null) {
            lockerCallback.onEvent();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && !interstitialAd.isShow() && !interstitialAd
                        .isExpired()) {
                    interstitialAd.show();
                }
            }
        }, 500);

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * The third addAd argument is 1 when the forecast has more than five entries and hourly data
     * exists, else 2; e.g. six forecasts with hourly data give 1, five give 2. The second argument
     * depends only on whether the ad is a banner. getWeather needs no null check because
     * bindWeather only stores results that have weather.
     */
    private void showNativeAd() {
        if (weatherResult != null) {
            WeatherBean weather = weatherResult.getWeather();
            List<ForecastBean> forecasts = weather.getForecast();
            List<Hour24WthBean> hour24WthBeens = weather.getHour24_wth();
            if (forecasts != null && forecasts.size() > 5 && hour24WthBeens != null) {
                if (nativeAd != null && !nativeAd.isDestroyed() && !nativeAd.isExpired()) {
                    if (nativeAd.isBanner()) {
                        adapter.addAd(nativeAd, 23, 1);
                    } else {
                        adapter.addAd(nativeAd, 4, 1);
                    }
                }
            } else {
                if (nativeAd != null && !nativeAd.isDestroyed() && !nativeAd.isExpired()) {
                    if (nativeAd.isBanner()) {
                        adapter.addAd(nativeAd, 23, 2);
                    } else {
                        adapter.addAd(nativeAd, 4, 2);
                    }
                }
            }
        }
    }

    /**
     * A null result or one without weather leaves the current rows untouched. Otherwise every row
     * is rebuilt in a fixed order: types 1, 2 and 3 (with the speed and pressure units), then the
     * native ad if usable, then 7, 6 and 5.
     */
    public void bindWeather(WeatherResultBean result) {
        if (null == result || null == result.getWeather()) {
            return;
        }
        weatherResult = result;

        String speedUnit = WeatherHelper.getSpeedUnit(getContext());
        String pUnit = WeatherHelper.getPressureUnit(getContext());

        // The city name shown comes from the result, overwriting the stored name on cityInfo.
        cityInfo.setName(result.getCity());

        adapter.clear();
        adapter.addItem(result, cityInfo, 1);
        adapter.addItem(result, cityInfo, 2);
        adapter.addItem(result, 3, speedUnit, pUnit);

        showNativeAd();

        adapter.addItem(result, cityInfo, 7);
        adapter.addItem(result, cityInfo, 6);
        adapter.addItem(result, cityInfo, 5);

        // RecyclerView throws if notified while computing a layout, so in that case the
        // notification is posted to run after the pass.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

        // Reloads the current city from storage to refresh the title and its auto-location icon.
        updateCityTitle();
    }

    /**
     * Replaces every row with three placeholder rows, used when no weather can be shown.
     */
    public void showPlaceholder() {
        adapter.clear();
        adapter.addItem(new PlaceholderItem(null, 20));
        adapter.addItem(new PlaceholderItem(null, 21));
        adapter.addItem(new PlaceholderItem(null, 22));
        adapter.notifyDataSetChanged();
    }

    public void startRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Held in a field so release() can remove a pending retry by reference.
     */
    private final Runnable retryRequest = new Runnable() {
        @Override
        public void run() {
            requestWeather();
        }
    };

    private void requestWeather() {
        if (cityInfo != null) {
            WeatherManager.getInstance(getContext()).requestWeather(this, cityInfo);
        }
    }

    @Override
    public void onRefresh() {
        requestWeather();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onWeatherLoaded(WeatherResultBean result) {
        stopRefreshing();
        bindWeather(result);
        retryCount = 0;
    }

    /**
     * A null exception skips retries and goes straight to local data. Otherwise, from retryCount
     * 0, three failures schedule retries at counts 1, 2 and 3, and the fourth consecutive failure
     * falls back to local weather.
     */
    @Override
    public void onWeatherError(ServerException e) {
        stopRefreshing();
        if (null == e) {
            loadLocalWeather();
        } else if (retryCount < 3) {
            // Retry up to three times, five seconds apart, before falling back to local data
            retryCount++;
            handler.postDelayed(retryRequest, 5000L);
        } else {
            loadLocalWeather();
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Runs only while nothing is bound, so a failed refresh never replaces weather already on
     * screen; the local result is merged with cityInfo like cached data.
     */
    private void loadLocalWeather() {
        if (weatherResult == null && cityInfo != null) {
            WeatherManager.getInstance(getContext()).getSdk().getLocalWeatherByCityInfo(
                    new IWeatherCallBack.IWeatherCacheInfo() {
                        @Override
                        public void onComplete(WeatherResultBean result) {
                            if (null == result || null == result.getWeather()) {
                                showPlaceholder();
                            } else {
                                bindWeather(WeatherHelper.mergeWeather(cityInfo, result));
                            }
                        }
                    }, cityInfo);
        }
    }

    @Override
    public void release() {
        // Removes a queued retry so requestWeather cannot fire after release.
        handler.removeCallbacks(retryRequest);
        // The native ad is destroyed only when already destroyed, expired or counted as an
        // impression; a fresh unused ad is left as it is.
        if (nativeAd != null && (nativeAd.isDestroyed() || nativeAd.isExpired()
                || nativeAd.isRecordedImpression())) {
            nativeAd.destroy();
            nativeAd.clear(null);
        }
        NativeAdManager.getInstance(mContext).destroy();
        InterstitialAdManager.getInstance(mContext).release();
        unregisterListeners();
    }

    /**
     * The same listener goes to both registries. unregisterListeners in release() must remove it
     * from both.
     */
    private void registerListeners() {
        preferenceListener = new PreferenceChangeListener();
        PrefsChangeRegistry.register(mContext, preferenceListener);
        PrefsHelper.register(mContext, preferenceListener);
    }

    private void unregisterListeners() {
        PrefsChangeRegistry.unregister(mContext, preferenceListener);
        PrefsHelper.unregister(mContext, preferenceListener);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Reacts to two preference keys by posting work to the main handler: a change of city list
     * reloads title, cached weather and a refresh in that order; a change of temperature unit
     * rebinds the current result, which does nothing when none is bound.
     */
    private class PreferenceChangeListener extends PreferenceObserver {
        @Override
        protected void onPreferenceChanged(String prefName, String key) {
            if (TextUtils.equals(key, "key_weather_city_ids")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCityTitle();
                        loadCachedWeather();
                        refreshWeather();
                    }
                });
            } else if (TextUtils.equals(key, "key_weather_temperature_unit")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindWeather(weatherResult);
                    }
                });
            }
        }
    }
}
