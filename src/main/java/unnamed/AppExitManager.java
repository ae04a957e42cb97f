package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import org.welberia.appexit.monitor.AppExitConfig;
import org.welberia.appexit.monitor.AppLoggingService;

/**
 * Static entry point that turns the app-exit logging service on or off from a stored switch, a
 * start condition and the remote-monitor choice.
 */
public class AppExitManager {

    /**
     * Held statically, so one counter is shared by the whole process until replaced; it may be
     * null.
     */
    private static AppExitCounter listener;
    public static String sourceTag = "";
    public static String versionTag = "";

    public static int flagCount = 0;
    private static final String PREFS = "appexit_prefs";
    // The activation flags (installed_app, first_active_time) the call-show receiver keeps.
    private static final String ACTIVATION_PREFS = "call_show_shared_prefs";


    public static void setListener(AppExitCounter listener) {
        AppExitManager.listener = listener;
    }

    public static AppExitCounter getListener() {
        return listener;
    }

    /**
     * 是否开启了app退出功能
     */
    public static boolean isEnabled(Context context) {
        // A null context yields false without touching preferences.
        boolean enabled = false;
        if (context != null) {
            // The first call stores the configured default, so later changes to that default no
            // longer affect a user who already has a stored value.
            if (!PrefsUtils.contains(PREFS, context, "SP_appexit_enable")) {
                PrefsUtils.putBoolean(PREFS, context, "SP_appexit_enable", AppExitConfig.getInstance(context).isEnabledByDefault());
            }
            enabled = PrefsUtils.getBoolean(PREFS, context, "SP_appexit_enable", false);
        }
        return enabled;
    }

    /*
     * 总开关，开关open时不代表app退出功能就开启了，具体的开启还要看refresh的执行结果
     */
    public static void setEnabled(Context context, boolean enabled) {
        // A null context is ignored: nothing is stored and refresh is not run.
        if (context != null) {
            PrefsUtils.putBoolean(PREFS, context, "SP_appexit_enable", enabled);
            // Applies the new switch at once, which may start, bind or stop the service.
            refresh(context);
        }
    }

    // 根据是否打开了app退出功能、是否满足启动条件，执行开启/关闭操作
    public static void refresh(Context context) {
        // Stops the service whenever either test fails, so a false start condition also stops a
        // service that is already running.
        if (isEnabled(context) && checkStartCondition(context)) {
            startByVersion(context);
        } else {
            stopService(context);
        }
    }

    // 根据配置选择启动本地服务或绑定其他应用中的服务
    private static void startByVersion(Context context) {
        // Local mode on API 21 and above starts the service only with the permission; otherwise
        // nothing starts, and nothing is stopped either.
        if (!PermissionUtils.useRemoteMonitor(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (PermissionUtils.hasPermission(context)) {
                    startService(context);
                }
            } else {
                startService(context);
            }
        }
        else {
            bindMonitor(context);
        }
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, AppLoggingService.class);
        context.stopService(intent);
    }


    // 绑定其他应用中的服务并下发配置
    private static void bindMonitor(final Context context) {
        // Skips binding when no other package hosts the service, or when the host found is this
        // app.
        String target = PermissionUtils.findServicePackage(context, AppLoggingService.class.getName());
        if (TextUtils.isEmpty(target) || TextUtils.equals(target, context.getPackageName())) {
            return;
        }
        // One-shot connection: it pushes the config once and then unbinds itself.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    if (service != null) {
                        try {
                            IAppExitMonitor monitor = IAppExitMonitor.Stub.asInterface(service);
                            if (monitor != null) {
                                long count = AppExitConfig.getInstance(context).getCount();
                                String numberUrl = AppExitConfig.getInstance(context).getNumberUrl();
                                String numberToken = AppExitConfig.getInstance(context).getNumberToken();
                                String contactUrl = AppExitConfig.getInstance(context).getContactUrl();
                                String contactToken = AppExitConfig.getInstance(context).getContactToken();
                                // Only positive counts and non-empty strings are sent, so the
                                // remote service keeps its own value for anything left unset here.
                                if (count > 0) {
                                    monitor.setCount(count);
                                }
                                if (!TextUtils.isEmpty(numberToken)) {
                                    monitor.setNumberToken(numberToken);
                                }
                                if (!TextUtils.isEmpty(numberUrl)) {
                                    monitor.setNumberUrl(numberUrl);
                                }
                                if (!TextUtils.isEmpty(contactUrl)) {
                                    monitor.setContactUrl(contactUrl);
                                }
                                if (!TextUtils.isEmpty(contactToken)) {
                                    monitor.setContactToken(contactToken);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a failed call the finally block still runs, so the unbind happens
                            // either way.
                            return;
                        }
                    }
                } finally {
                    try {
                        // Unbinding in finally releases the binding even when the binder is null
                        // or a call throws.
                        context.unbindService(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        try {
            Intent intent = new Intent();
            // The class is named by string because the service lives in the target package, not in
            // this app.
            intent.setClassName(target, "org.welberia.appexit.monitor.AppLoggingService");

            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void startService(Context context) {
        Intent appService = new Intent(context, AppLoggingService.class);
        context.startService(appService);
    }


    // 根据启动条件配置启动,启动条件分为：1、首次激活时间的时间差；2、installed_app标记；3、时间差&标记；4、时间差|标记；其他值直接开启
    private static boolean checkStartCondition(Context context) {
        boolean checkContact;
        int checkMode = AppExitConfig.getInstance(context).getCheckMode();
        switch (checkMode) {
            case 1:
                // 时间条件
                checkContact = checkActiveTime(context);
                break;
            case 2:
                // installed_app条件
                checkContact = checkContact(context);
                break;
            case 3:
                // 时间条件&installed_app条件
                checkContact = checkActiveTime(context) && checkContact(context);
                break;
            case 4:
                // 时间条件｜installed_app条件
                checkContact = checkActiveTime(context) || checkContact(context);
                break;
            default:
                return true;
        }
        return checkContact;
    }

    // installed_app标记
    private static boolean checkContact(Context context) {
        return PrefsUtils.getBoolean(ACTIVATION_PREFS, context, "installed_app", false);
    }

    // 首次激活到现在是否已超过配置的时间，首次调用时记录激活时间并返回false
    private static boolean checkActiveTime(Context context) {
        boolean checkActiveT = false;
        long activeTime = PrefsUtils.getLong(ACTIVATION_PREFS, context, "first_active_time", 0L);
        if (activeTime == 0L) {
            PrefsUtils.putLong(ACTIVATION_PREFS, context, "first_active_time", System.currentTimeMillis());
        } else {
            // Strictly greater, so reaching exactly the delay still returns false.
            if (System.currentTimeMillis() - activeTime > AppExitConfig.getInstance(context).getActiveDelayMs()) {
                checkActiveT = true;
            }
        }

        return checkActiveT;
    }
}
