/*
 * Compact weather widget showing an icon, temperature, unit, description and city for the current
 * city, with a spinner while loading. init inflates the layout, registers with the event
 * dispatcher and calls requestWeather, which installs a callback on the shared WeatherManager;
 * that callback drives the spinner, binds results, falls back to cached weather and schedules
 * retries. bindWeather substitutes today's forecast entry when the last update was not today. A
 * tap opens city editing, re-requests weather or opens the detail screen, depending on whether a
 * city and weather exist. unregister must be called to leave the dispatcher and cancel pending
 * posts and the animator.
 */
package com.taldario.weather.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;
import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.utils.WeatherUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.WeatherCallback;
import unnamed.WeatherDescHelper;
import unnamed.WeatherEntryHelper;
import unnamed.WeatherEvent;
import unnamed.WeatherEventTracker;
import unnamed.WeatherHelper;
import unnamed.WeatherIconHelper;
import unnamed.WeatherManager;
import unnamed.WeatherPrefs;
import unnamed.CityStorage;
import unnamed.EventDispatcher;
import unnamed.DisplayUtils;
import unnamed.StatsLogger;
import unnamed.TemperatureUtils;

public class WeatherView extends FrameLayout implements OnClickListener {

    private TextView descView;
    private TextView temperatureView;
    private TextView cityView;
    private TextView temperatureUnitView;
    private Context context;
    private ImageView iconView;
    private ImageView loadingView;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only in bindWeather and never cleared here; once true it suppresses the spinner and
     * makes a tap open the detail screen instead of re-requesting.
     */
    private boolean hasWeather;
    private ValueAnimator rotateAnimator;

    /**
     * Failures retried so far; reset to 0 when a non-null result arrives.
     */
    protected int retryCount = 0;

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Inflates the widget layout into this FrameLayout, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.lw_default_weather_widget, this);
        this.context = context;
        temperatureView = ((TextView) findViewById(R.id.lw_text_temperature));
        temperatureUnitView = ((TextView) findViewById(R.id.lw_text_temperature_unit));
        descView = ((TextView) findViewById(R.id.lw_text_weather_desc));
        cityView = ((TextView) findViewById(R.id.lw_text_city));
        iconView = ((ImageView) findViewById(R.id.lw_weather_icon));
        loadingView = ((ImageView) findViewById(R.id.lw_img_loading));
        setOnClickListener(this);
        EventDispatcher.getInstance().register(this);
        // In the constructor the view usually has no layout params yet, so this may do nothing;
        // bindWeather calls it again after attach.
        setFixedWidth();
        setCityView(getResources().getString(R.string.weather_edit_city));
        WeatherHelper.applyTextStyle(descView);

        // Registers the weather callback at construction so the widget reacts to the first result
        // or error.
        requestWeather();
    }

    /**
     * Does not fetch directly: builds a fresh callback and hands it to the WeatherManager
     * singleton, replacing any earlier one, so this view reacts only through that callback.
     */
    private void requestWeather() {
        final WeatherCallback callback = new WeatherCallback() {
            @Override
            public void showLoading() {
                // Built once and reused: a linear 0 to 360 value over 800 ms, repeated forever,
                // turns the spinner one full turn every 800 ms.
                if (rotateAnimator == null && loadingView != null) {
                    rotateAnimator = ValueAnimator.ofFloat(0, 360);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.setDuration(800);
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);

                    rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // If the widget stops being visible mid-spin, hideLoading cancels the
                            // animator and restores the description.
                            if (getVisibility() != View.VISIBLE) {
                                hideLoading();
                            } else {
                                float rotation = (float) animation.getAnimatedValue();
                                if (loadingView != null) {
                                    loadingView.setRotation(rotation);
                                }
                            }
                        }
                    });
                }

                // A running spinner is not restarted, and once weather has been shown later loads
                // run without a spinner.
                if ((rotateAnimator != null && rotateAnimator.isRunning()) || hasWeather) {
                    return;
                }

                if (descView != null) {
                    descView.setVisibility(View.INVISIBLE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (rotateAnimator != null) {
                    rotateAnimator.start();
                }
            }

            @Override
            public void hideLoading() {
                if (descView != null) {
                    descView.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
            }

            @Override
            public void onWeatherLoaded(final WeatherResultBean result) {
                if (result != null) {
                    bindWeather(result);
                    retryCount = 0;
                }
            }

            @Override
            public void onWeatherError(ServerException e) {
                // A null exception tries cached weather for the stored city: no city shows the
                // edit prompt, no usable cache shows the no-weather state with the city name,
                // otherwise the merged cache is bound.
                if (null == e) {
                    final CityInfo info = CityStorage.getCurrentCity(context);
                    if (info == null) {
                        showNoWeather(null);
                    } else {
                        WeatherManager.getInstance(context).getCachedWeather(
                                new IWeatherCallBack.IWeatherCacheInfo() {
                                    @Override
                                    public void onComplete(WeatherResultBean result) {
                                        if (null == result || null == result.getWeather()) {
                                            showNoWeather(info);
                                        } else {
                                            bindWeather(
                                                    WeatherHelper.mergeWeather(info, result));
                                        }
                                    }
                                }, info);
                    }
                } else if (retryCount < 3) {
                    // Retry up to three times, five seconds apart
                    retryCount++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-registers a new callback rather than calling a fetch directly.
                            requestWeather();
                        }
                    }, 5000L);
                }
            }
        };
        WeatherManager.getInstance(getContext()).setCallback(callback);
    }

    public void refresh() {
        requestWeather();
    }

    /**
     * The open GPS icon is used for any non-empty name and the closed icon for empty text; the
     * label is capped at 120 dp.
     */
    private void setCityView(String cityName) {
        if (cityView != null) {
            Drawable drawable;
            if (!TextUtils.isEmpty(cityName)) {
                drawable = getResources().getDrawable(R.drawable.icon_gps_open);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_gps_close);
            }
            cityView.setText(cityName);
            WeatherHelper.setCityIcon(cityView, drawable);
            cityView.setCompoundDrawables(drawable, null, null, null);
            WeatherHelper.setMaxWidth(cityView, DisplayUtils.dpToPx(context, 120));
        }
    }

    /**
     * Caps the description at 100 dp and reapplies its text style after each change.
     */
    private void setWeatherDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
        WeatherHelper.setMaxWidth(descView, DisplayUtils.dpToPx(context, 100));
        WeatherHelper.applyTextStyle(descView);
    }

    /**
     * Shows the placeholder icon and no-data message, hides the spinner, blanks the temperature,
     * and labels the city with its name or, for null, the edit prompt.
     */
    protected void showNoWeather(CityInfo info) {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.weather_3200);
        }
        setWeatherDesc(getResources().getString(R.string.no_city_temperature));
        if (descView != null) {
            descView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }

        setTemperatureVisible(false);

        if (info == null) {
            setCityView(getResources().getString(R.string.weather_edit_city));
        } else {
            setCityView(info.getName());
        }
    }

    /**
     * Only the unit view's visibility follows the flag; the temperature always resets to the
     * placeholder text and stays visible, and bindWeather overwrites that text afterwards.
     */
    private void setTemperatureVisible(boolean visible) {
        if (visible) {
            if (temperatureUnitView != null) {
                temperatureUnitView.setVisibility(View.VISIBLE);
            }
        } else {
            if (temperatureUnitView != null) {
                temperatureUnitView.setVisibility(View.INVISIBLE);
            }
        }
        if (temperatureView != null) {
            temperatureView.setText(R.string.no_temperature);
            temperatureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A convert code of -1 is treated like missing weather and shows the no-weather state.
     */
    protected void bindWeather(WeatherResultBean result) {
        if (null == result) {
            showNoWeather(null);
        } else {
            WeatherBean weatherBean = result.getWeather();
            if ((weatherBean == null) || (weatherBean.getConvertCode() == -1)) {
                showNoWeather(null);
            } else {
                setTemperatureVisible(true);

                int code = weatherBean.getConvertCode();
                int temperature = TemperatureUtils.convert(context, weatherBean.getTemp());
                int resId = WeatherIconHelper.getIconRes(context,
                        getContext().getResources(), code);
                String desc = WeatherDescHelper.getDesc(context, result).text;

                CityInfo cityInfo = CityStorage.getCurrentCity(context);
                if (cityInfo != null) {
                    long lastUpdate = WeatherPrefs.getLastUpdate(context, cityInfo);
                    if (!DateUtils.isToday(lastUpdate)) {
                        // Data is not from today: show today's forecast entry instead,
                        // with the day maximum or the night minimum
                        for (ForecastBean forecast : weatherBean.getForecast()) {
                            long date = TemperatureUtils.parseDate(forecast.getDate()).getTime();
                            if (!DateUtils.isToday(date)) {
                                continue;
                            }

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());

                            int c = forecast.getCode();
                            // A forecast code of -1 falls back to the current weather code before
                            // conversion.
                            if (c == -1) {
                                c = weatherBean.getCode();
                            }
                            int convertCode = WeatherUtils.changeCode(result, c);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);

                            // Hours 6 through 17 use the day maximum, all others the minimum: at
                            // 17:59 hour 17 gives max, at 18:00 or 05:00 it gives min.
                            if (hour >= 6 && hour < 18) {
                                temperature =
                                        TemperatureUtils.convert(context, forecast.getMax());
                            } else {
                                temperature =
                                        TemperatureUtils.convert(context, forecast.getMin());
                            }
                            resId = WeatherIconHelper.getIconRes(context,
                                    getContext().getResources(), convertCode);
                            desc = WeatherUtils.getDailyDescByConvertCode(context, convertCode);
                            break;
                        }
                    }
                }

                // A non-positive resource id leaves the previous icon in place.
                if (resId > 0 && iconView != null) {
                    iconView.setImageResource(resId);
                }
                if (temperatureView != null) {
                    WeatherHelper.setTemperatureText(temperatureView, temperature);
                }

                String unit;
                // Unit type 1 selects the Celsius label; any other value selects Fahrenheit.
                if (TemperatureUtils.getUnitType(context) == 1) {
                    unit = context.getResources().getString(R.string.temperature_unit_celsius);
                } else {
                    unit = context.getResources().getString(R.string.temperature_unit_fahrenheit);
                }

                temperatureUnitView.setText(unit);

                setWeatherDesc(desc);
                setCityView(result.getCity());
                hasWeather = true;
                setFixedWidth();
            }
        }
    }

    /**
     * Forces a 120 dp width only when layout params exist, which are expected to be RelativeLayout
     * params from the parent.
     */
    private void setFixedWidth() {
        int width = DisplayUtils.dpToPx(context, 120);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            this.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    /**
     * Taps are ignored while the manager reports busy. With no stored city the edit screen is
     * opened; with a city but no weather the request is repeated; otherwise the detail screen
     * opens. The numbers passed to trackClick record which open attempt failed.
     */
    private void handleClick() {
        WeatherManager manager = WeatherManager.getInstance(context);
        if (manager.isBusy()) {
            return;
        }

        Context context = getContext();
        CityInfo cityInfo = CityStorage.getCurrentCity(getContext());
        if (cityInfo == null) {
            boolean success =
                    WeatherEntryHelper.getInstance().tryOpenCityEdit(getContext());
            if (!success) {
                WeatherEventTracker.trackClick(context, 8);
            }
        } else {
            if (!hasWeather) {
                requestWeather();
            } else {
                StatsLogger.logEvent("weather_entry", "sl_main_ui");
                boolean success =
                        WeatherEntryHelper.getInstance().tryOpenDetail(getContext());
                if (!success) {
                    WeatherEventTracker.trackClick(context, 7);
                }
            }
        }
    }

    /**
     * Sticky subscription on the main thread, so the last posted WeatherEvent is also delivered at
     * registration; only code 388 triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onEventMainThread(WeatherEvent event) {
        if (event != null) {
            if (event.code == 388) {
                refresh();
            }
        }
    }

    /**
     * Passing null removes every pending post on this handler, including queued retries, before
     * stopping the spinner and releasing the manager.
     */
    public void unregister() {
        EventDispatcher.getInstance().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        WeatherManager.getInstance(context).release();
    }
}
