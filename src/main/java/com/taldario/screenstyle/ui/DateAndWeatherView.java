package com.taldario.screenstyle.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;
import com.taldario.weather.ui.WeatherView;

/** The lock screen's clock, date and compact weather widget. */
public class DateAndWeatherView extends LinearLayout {
    private TextView timeView;
    private TextView dateView;
    private WeatherView weatherView;
    /**
     * Refreshes the clock on each tick and on time or zone changes.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public DateAndWeatherView(Context context) {
        this(context, null);
    }

    public DateAndWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.lw_date_weather_view, this);
        timeView = (TextView) findViewById(R.id.lw_text_time);
        dateView = (TextView) findViewById(R.id.lw_text_date);
        weatherView = (WeatherView) findViewById(R.id.lw_weather_view);
        updateTime();
    }

    public void updateTime() {
        long now = System.currentTimeMillis();
        // getTimeFormat follows the user's 12 or 24 hour setting. The date uses a fixed pattern
        // whose day and month names are localised.
        timeView.setText(DateFormat.getTimeFormat(getContext()).format(now));
        dateView.setText(DateFormat.format("EEEE, MMMM d", now));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime. Registration is
        // therefore tied to attachment.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(timeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(timeReceiver, filter);
        }
        // Refreshes at once, since ticks are missed while the view is detached.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration in onAttachedToWindow; every detach follows an attach.
        getContext().unregisterReceiver(timeReceiver);
    }

    public WeatherView getWeatherView() {
        return weatherView;
    }

    /**
     * The weather view is unregistered only here, not on detach.
     */
    public void release() {
        weatherView.unregister();
    }
}
