package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.module.CallShowSettings;

/**
 * Call-show settings. Each value comes from the remote config reader, falling back to
 * call_show.prop, then to a hard-coded default.
 */
public class CallShowConfig extends PropConfig {

    private static volatile CallShowConfig instance;
    private Context context;

    private ConfigProviderImpl configReader;

    private CallShowConfig(Context context) {
        super(context, "call_show.prop");
        this.context = context;
        configReader = new ConfigProviderImpl();
    }

    public static CallShowConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowConfig.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton cannot hold on to an
                    // activity.
                    instance = new CallShowConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void onKeyChanged(String k) {
        if (TextUtils.isEmpty(k)) {
            return;
        }
        if (TextUtils.equals(k, "Wgu9nR")) {
            applyForceSwitch();
        }
        if (TextUtils.equals(k, "va48oea")) {
            applySettingUi();
        }
    }

    private void applySettingUi() {
        int v = instance.getSettingUiEnable();
        // 0 leaves the user's UI setting unchanged; positive shows the UI and negative hides it.
        if (v != 0) {
            CallShowSettings.setUiShowEnabled(context, v > 0);
        }
    }

    private void applyForceSwitch() {
        int i = instance.getForceEnable();
        if (i > 0) {
            CallShowManager.setEnabled(context, true);
        } else if (i < 0) {
            CallShowManager.setEnabled(context, false);
        }
    }

    public long getDismissDelayMs() {
        int defaultValue = getInt("cs.dialog.dismiss.second", 10);
        int v = configReader.getInt(context, "8GZX54P", defaultValue);
        // Non-positive values fall back to 10, giving 10000 ms.
        if (v <= 0) {
            v = 10;
        }
        long l = v * 1000L;
        return l;
    }

    public long getAdIntervalMs() {
        int defaultValue = getInt("cs.ad.interval.load.m", 360);
        int v = configReader.getInt(context, "7PedGob", defaultValue);
        // 0 is allowed here, meaning no interval; the default 360 minutes gives 21600000 ms.
        if (v < 0) {
            v = 360;
        }
        return v * 60000L;
    }

    public int getAdMaxCount() {
        int defaultValue = getInt("cs.ad.max.count", 2);
        int v = configReader.getInt(context, "4GxFWHP", defaultValue);
        if (v <= 0) {
            v = 2;
        }
        return v;
    }

    public long getAdSourceTimeoutMs() {
        int v = getInt("cs.ad.source.timeout.second", 20);
        v = configReader.getInt(context, "yHxCsPP", v);
        if (v <= 0) {
            v = 20;
        }
        return v * 1000L;
    }

    public long getAdBestWaitMs() {
        int defaultValue = getInt("cs.ad.best.waiting.second", 5);
        int v = configReader.getInt(context, "7Pbm4KU", defaultValue);
        if (v <= 0) {
            v = 5;
        }
        return v * 1000L;
    }

    public boolean isAdRequestTypeOne() {
        int defaultValue = getInt("cs.ad.request.type", 1);
        int v = configReader.getInt(context, "m789Az", defaultValue);
        return v == 1;
    }

    /**
     * 广告开关（Flag）类型，只取0或1，其他值按0处理
     */
    public int getAdOpenFlagType() {
        int defaultValue = getInt("cs.ad.open.flag.type", 0);
        int v = configReader.getInt(context, "KPzMO9f", defaultValue);
        // Any value outside 0 to 1 is treated as 0.
        if (v > 1 || v < 0) {
            v = 0;
        }
        return v;
    }

    /**
     * call show开关
     */
    public boolean isCallShowEnabled() {
        int defaultValue = getInt("cs.enable", 0);
        int v = configReader.getInt(context, "WGOeg2A", defaultValue);
        return v == 1;
    }

    /**
     * call show 设置页面开关
     */
    public int getSettingUiEnable() {
        int defaultValue = getInt("cs.setting.ui.enable", 0);
        return configReader.getInt(context, "va48oea", defaultValue);
    }

    /**
     * call show 强制开关,0-维持设置页面开关, 正数-强制开启 ,负数-强制关闭
     */
    public int getForceEnable() {
        int defaultValue = getInt("cs.force.enable", 0);
        return configReader.getInt(context, "Wgu9nR", defaultValue);
    }

    private String getStringOr(String key, String defaultStr) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            value = defaultStr;
        }
        return value;
    }

    public String getAdStrategy() {

        // The default comes from this file first, then from the shared default config.
        String defaultValue = getStringOr("cs.ad.strategy", DefaultPropConfig.getInstance(context).get("cs.ad.strategy"));
        // Reads the first key and falls back to the second key before using the default.
        String e = configReader.getStringFallback(context, "xa2ZSX0", "Ma2WEit", defaultValue);
        return e;
    }

    public String getAdExpireStrategy() {
        return getStringOr("cs.ad.expire.time.strategy", "");
    }

    public int getLimitAdType() {
        int defaultValue = getInt("limit.m.a.type", 4);
        int v = configReader.getInt(context, "YaUkbmg", defaultValue);
        // Out-of-range values become 4, which is also the default.
        if (v < 0 || v > 4) {
            v = 4;
        }
        return v;
    }


    public long getNoDisturbMs() {
        // The default 24 h gives 86400000 ms; 0 is kept.
        long defaultValue = getInt("limit.no.disturb.h", 24);
        int v = configReader.getInt(context, "DHxy7vp", (int) defaultValue);
        if (v < 0) {
            v = 24;
        }
        return v * 3600000L;
    }

    public String getAdClickStrategySource() {
        String defaultValue = getStringOr("call.show.ad.click.strategy.source", "");
        String e = configReader.getString(context, "QHYVmOK", defaultValue);
        return e;
    }

    public boolean isFbAppCheckEnabled() {
        int defaultValue = getInt("stark.check.fb.app.enable", 0);
        int v = configReader.getInt(context, "HGXabvn", defaultValue);
        // Values outside 0 and 1 count as disabled.
        if (v > 1 || v < 0) {
            v = 0;
        }
        return v == 1;
    }

    public boolean isScreenAdEnabled() {
        int defaultValue = getInt("call.show.screen.ad.enable", 0);
        int v = configReader.getInt(context, "bSHDh8", defaultValue);
        return v == 1;
    }

    public String getScreenAdStr() {
        String defaultValue = get("call.show.screen.ad.str");
        String v = configReader.getStringFallback(context, "hHxVIT7", "OaxU4Du", defaultValue);
        return v;
    }

    public String getScreenAdExpireStr() {
        String defaultValue = get("call.show.screen.ad.expire.str");
        String v = configReader.getString(context, "yeJ2Ax", defaultValue);
        return v;
    }

    /**
     * 全屏广告源拉取超时时间
     */
    public long getScreenAdTimeoutMs() {
        // Not range-checked, so a negative or zero value passes through as-is.
        long v = getLong("call.show.screen.ad.timeout.s", 20L);
        v = configReader.getLong(context, "jG1uCJ4", v);
        return v * 1000L;
    }

    /**
     * 全屏广告源拉取最佳等待时间
     */
    public long getScreenAdBestWaitMs() {
        long v = getLong("call.show.screen.ad.best.wait.time.s", 5L);
        v = configReader.getLong(context, "EPebVWr", v);
        // The int literal is still safe here because v is a long.
        return v * 1000;
    }


    public boolean isScreenAdRequestType() {
        int defaultValue = getInt("call.show.screen.ad.request.type", 0);
        int v = configReader.getInt(context, "xarkXXV", defaultValue);
        return v == 1;
    }


}
