/*
 * Reacts to Neptune events for the app. When an activation has the reason "referrer", it shows an
 * install banner using the test channel if one is set, else the normal channel. When a file is
 * downloaded, it reloads push properties on a background task for push_global.prop and restarts
 * ServiceBridge for files the bridge supports. When remote config is updated, it passes each
 * config name of a recognised module to that module's config object, matching module names
 * regardless of case.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.wasp.sdk.push.PushSdkProp;

import java.util.List;

import org.welberia.appexit.monitor.AppExitConfig;
import org.lormetor.notify.NotifyConfig;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.SafetyApplication;

public class UpdateEventListener implements ActivationListener {
    @Override
    public void onActivateSuccess(ActivationBean bean) {
        // Only activations with the reason "referrer" show the banner; other reasons and a null
        // bean do nothing.
        if (bean != null && (bean.reason.equals("referrer"))) {
            showInstallBanner();
        }
    }

    private void showInstallBanner() {
        Context appContext = SafetyApplication.getAppContext();

        String testChannelName;
        // A non-empty test channel takes priority over the regular channel.
        if (TextUtils.isEmpty(AdConfig.getTestChannel(appContext))) {
            testChannelName = AdConfig.getChannel(appContext);
        } else {
            testChannelName = AdConfig.getTestChannel(appContext);
        }

        // Any exception from building or showing the banner is caught and dropped, so activation
        // handling carries on.
        try {
            FeedbackScheduler.newBuilder()
                    .setChannel(UiConstants.DEFAULT_CHANNEL)
                    .setClientId(AdConfig.getClientId(appContext))
                    .setChannel(testChannelName)
                    .setIconRes(R.mipmap.ic_launcher)
                    .show(appContext);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFileUpdate(String filename) {
        // contains matches the name anywhere, so a path ending in push_global.prop also triggers
        // the reload; the reload runs on TaskExecutor, not the calling thread.
        if (filename.contains("push_global.prop")) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PushSdkProp.reload(SafetyApplication.getAppContext());
                }
            });
        }

        // A file the bridge supports restarts the bridge so it runs on the new data.
        if (ServiceBridge.getInstance(SafetyApplication.getAppContext()).isSupported(filename)) {
            ServiceBridge.getInstance(SafetyApplication.getAppContext()).stop();
            ServiceBridge.getInstance(SafetyApplication.getAppContext()).start();
        }
    }

    @Override
    public void onRemoteConfigUpdate(RemoteConfigUpdateBean remoteConfigUpdateBean) {
        dispatchRemoteConfig(remoteConfigUpdateBean);
    }

    private void dispatchRemoteConfig(RemoteConfigUpdateBean remoteConfigUpdateBean) {
        // A null update, a null module list and null modules are all skipped without error.
        if (remoteConfigUpdateBean == null) {
            return;
        }
        List<RemoteConfigUpdateBean.ModuleBean> moduleBeanList = remoteConfigUpdateBean.moduleBeanList;
        if (moduleBeanList == null) {
            return;
        }
        for (RemoteConfigUpdateBean.ModuleBean moduleBean : moduleBeanList) {
            if (moduleBean == null) {
                continue;
            }
            if (TextUtils.isEmpty(moduleBean.moduleName) == false) {
                // Only these six modules are dispatched; a name added here also needs its own
                // branch in dispatchModuleConfig, or its configs are looped over and ignored.
                if ("Trade_NotifyAds".equalsIgnoreCase(moduleBean.moduleName)
                        || "Trade_CallShow".equalsIgnoreCase(moduleBean.moduleName)
                        || "Trade_AppExit".equalsIgnoreCase(moduleBean.moduleName)
                        || "g_trade_locker_v5_ad".equalsIgnoreCase(moduleBean.moduleName)
                        || "g_trade_locker_v5".equalsIgnoreCase(moduleBean.moduleName)
                        || "Trade_Uninstall".equalsIgnoreCase(moduleBean.moduleName)
                        ) {
                    dispatchModuleConfig(moduleBean);
                }
            }
        }
    }

    private void dispatchModuleConfig(RemoteConfigUpdateBean.ModuleBean moduleBean) {
        List<RemoteConfigUpdateBean.ConfigUpdateBean> configUpdateBeanList = moduleBean.configUpdateBeanList;
        // Returns before any handler runs if the app context is not available, since every handler
        // needs it.
        if (SafetyApplication.getAppContext() == null) {
            return;
        }
        if (configUpdateBeanList == null || configUpdateBeanList.isEmpty()) {
            return;
        }
        for (RemoteConfigUpdateBean.ConfigUpdateBean configUpdateBean : configUpdateBeanList) {
            // Both locker module names go to the same AppLifecycleHelper handler, and each other
            // module has its own config singleton; every handler gets only the config name, not
            // its value.
            if ("g_trade_locker_v5_ad".equalsIgnoreCase(moduleBean.moduleName) || "g_trade_locker_v5".equalsIgnoreCase(moduleBean.moduleName)) {
                AppLifecycleHelper.onConfigChanged(SafetyApplication.getAppContext(), configUpdateBean.configName);
            } else if ("Trade_CallShow".equalsIgnoreCase(moduleBean.moduleName)) {
                CallShowConfig.getInstance(SafetyApplication.getAppContext()).onKeyChanged(configUpdateBean.configName);
            } else if ("Trade_AppExit".equalsIgnoreCase(moduleBean.moduleName)) {
                AppExitConfig.getInstance(SafetyApplication.getAppContext()).onConfigChanged(configUpdateBean.configName);
            } else if ("Trade_NotifyAds".equalsIgnoreCase(moduleBean.moduleName)) {
                NotifyConfig.getInstance(SafetyApplication.getAppContext()).onRemoteConfigUpdated(configUpdateBean.configName);
            } else if ("Trade_Uninstall".equalsIgnoreCase(moduleBean.moduleName)) {
                UninstallConfig.getInstance(SafetyApplication.getAppContext()).onConfigChanged(configUpdateBean.configName);
            }
        }
    }
}
