/*
 * Settings screen with six switch rows: locker, call show, uninstall clean, search record, home
 * clean button and credit toast. onCreate binds each SuperBrowserPreference from the layout and
 * sets its checked state from the store that owns it: AppLifecycleHelper, CallShowManager,
 * UninstallCleanSettings or AppSettings. It also routes both the row click (through onClick) and
 * the switch click to the same private method. Each toggle reads the stored value, flips the row
 * and writes the new value, so the store, not the widget, decides the state. The locker row does
 * not toggle in place; it opens ScreenLockSettingActivity, and onResume re-reads the locker state
 * when the user comes back. ThemeManager registration happens in onCreate and is released in
 * onDestroy.
 */
package org.solrirel.litebrowser.ad.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.taldario.battery.activity.ScreenLockSettingActivity;
import com.lormetor.uninstall.UninstallCleanSettings;

import org.alex.analytics.Analytics;
import org.welberia.callshow.CallShowManager;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.cleananimation.base.CleanAnimationUtils;
import org.solrirel.litebrowser.dialog.DialogCallback;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.widgets.SuperBrowserPreference;
import org.solrirel.litebrowser.widgets.TitleBar;

import unnamed.AppLifecycleHelper;
import unnamed.AppSettings;
import unnamed.BrowserConfig;
import unnamed.RewardHelper;
import unnamed.ThemeManager;

public class SettingMoreActivity extends Activity implements View.OnClickListener {
    private TitleBar titleBar;
    private FrameLayout contentLayout;
    /**
     * Each row is bound once in onCreate and kept, so its toggle method and applyThemeColors can
     * reach it.
     */
    private SuperBrowserPreference lockerPref;
    private SuperBrowserPreference callShowPref;
    private SuperBrowserPreference uninstallPref;
    private SuperBrowserPreference searchPref;
    private SuperBrowserPreference homePref;
    private SuperBrowserPreference creditPref;
    /**
     * The application context is used for every store read and write and for starting
     * ScreenLockSettingActivity.
     */
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below; otherwise they return null.
        setContentView(R.layout.activity_locker_settings);
        appContext = getApplicationContext();
        contentLayout = (FrameLayout) findViewById(R.id.id_framelayout_activity_locker_settings);
        titleBar = (TitleBar) findViewById(R.id.id_titlebar_app_setting);
        // The back view in the title bar finishes the activity directly; onClick handles
        // R.id.back_icon the same way.
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMoreActivity.this.finish();
            }
        });
        titleBar.setTitle(appContext.getString(R.string.setting_more));

        // Locker enable/disable
        lockerPref = (SuperBrowserPreference) findViewById(R.id.id_setting_locker);
        // Both the row and its switch lead to openScreenLockSettings. The checked state set here
        // is only the value at creation and is refreshed in onResume.
        lockerPref.setOnClickListener(this);
        lockerPref.setChecked(AppLifecycleHelper.isLockerEnabled(appContext));
        lockerPref.setTitle(getString(R.string.setting_super_locker));
        // Setting a listener on the switch makes it clickable, so taps on the switch reach this
        // listener rather than the row's; every row below repeats this pairing.
        lockerPref.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMoreActivity.this.openScreenLockSettings();
            }
        });

        // Call show enable/disable
        boolean callShowEnabled = CallShowManager.isEnabled(appContext);
        // callShowEnabled is read once for the initial state; later changes go through
        // toggleCallShow.
        callShowPref = (SuperBrowserPreference) findViewById(R.id.id_call_show);
        callShowPref.setOnClickListener(this);
        callShowPref.setChecked(callShowEnabled);
        callShowPref.setTitle(getString(R.string.clean_func_card_call_title));
        callShowPref.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMoreActivity.this.toggleCallShow();
            }
        });

        // Uninstall clean enable/disable
        uninstallPref = (SuperBrowserPreference) findViewById(R.id.id_uninstall_clean);
        uninstallPref.setOnClickListener(this);
        uninstallPref.setChecked(UninstallCleanSettings.isEnabled(appContext));
        uninstallPref.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMoreActivity.this.toggleUninstallClean();
            }
        });

        searchPref = (SuperBrowserPreference) findViewById(R.id.id_sp_setting_more_clean_search);
        searchPref.setOnClickListener(this);
        // The search, home-clean and credit rows read their initial state from the AppSettings
        // singleton, which is the same store their toggles write.
        searchPref.setChecked(AppSettings.getInstance(appContext).isSearchRecord());
        searchPref.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMoreActivity.this.toggleSearchClean();
            }
        });

        homePref = (SuperBrowserPreference) findViewById(R.id.id_sp_setting_home_clean_btn);
        homePref.setOnClickListener(this);
        homePref.setChecked(AppSettings.getInstance(appContext).isHomeCleanButton());
        homePref.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMoreActivity.this.toggleHomeCleanBtn();
            }
        });

        creditPref = (SuperBrowserPreference) findViewById(R.id.id_sp_setting_more_credit_tips);
        // The title joins two string resources with no separator between them.
        creditPref.setTitle(appContext.getString(R.string.default_points) + appContext.getString(R.string.tips));
        creditPref.setOnClickListener(this);
        creditPref.setChecked(AppSettings.getInstance(appContext).isCreditToast());
        creditPref.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMoreActivity.this.toggleCreditTips();
            }
        });

        // The activity is registered with ThemeManager before applyThemeColors registers its
        // views; onDestroy undoes the activity registration.
        ThemeManager.getInstance().registerActivity(this);
        applyThemeColors();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locker state is re-read on each resume, which picks up changes made in
        // ScreenLockSettingActivity. RewardHelper.report(129) runs on every resume while the
        // locker is on, not only once.
        boolean lockerEnabled = AppLifecycleHelper.isLockerEnabled(appContext);
        lockerPref.setChecked(lockerEnabled);
        if (lockerEnabled) {
            RewardHelper.report(129);
        }
        ThemeManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().onActivityDestroy(this);
    }

    @Override
    public void onClick(View v) {
        // Row clicks are dispatched by view id, and ids not listed are ignored. Switch taps do not
        // arrive here because each switch has its own listener.
        int viewId = v.getId();
        if (viewId == R.id.id_setting_locker) {
            openScreenLockSettings();
            // Starting the settings activity does not wait for the user, so this re-read gives the
            // stored value as it was; the value after any change is picked up in onResume.
            lockerPref.setChecked(AppLifecycleHelper.isLockerEnabled(appContext));
        } else if (viewId == R.id.back_icon) {
            finish();
        } else if (viewId == R.id.id_call_show) {
            toggleCallShow();
        } else if (viewId == R.id.id_uninstall_clean) {
            toggleUninstallClean();
        } else if (viewId == R.id.id_sp_setting_more_clean_search) {
            toggleSearchClean();
        } else if (viewId == R.id.id_sp_setting_home_clean_btn) {
            toggleHomeCleanBtn();
        } else if (viewId == R.id.id_sp_setting_more_credit_tips) {
            toggleCreditTips();
        }
    }

    /**
     * With the application context, FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed.
     */
    private void openScreenLockSettings() {
        Intent intent = new Intent(appContext, ScreenLockSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Reads the stored flag, shows the flipped value and writes it. For example, enabled=true
     * gives an unchecked row, CallShowManager set to false, and the else branch of logChoice. Both
     * branches pass the same category with the two option strings in opposite order.
     */
    private void toggleCallShow() {
        boolean isCallShowEnabled = CallShowManager.isEnabled(appContext);
        callShowPref.setChecked(!isCallShowEnabled);
        CallShowManager.setEnabled(appContext, !isCallShowEnabled);
        if (!isCallShowEnabled) {
            Analytics.getDefaultLogger().logChoice(
                    "set_call_show_from_more",
                    "set_call_show_from_more_close",
                    "set_call_show_from_more_open");
        } else {
            Analytics.getDefaultLogger().logChoice(
                    "set_call_show_from_more",
                    "set_call_show_from_more_open",
                    "set_call_show_from_more_close");
        }
    }

    /**
     * Same flip-and-log steps as toggleCallShow, but applied to UninstallCleanSettings with its
     * own category strings.
     */
    private void toggleUninstallClean() {
        boolean isAppUninstallingMonitorOpen = UninstallCleanSettings.isEnabled(appContext);
        uninstallPref.setChecked(!isAppUninstallingMonitorOpen);
        UninstallCleanSettings.setEnabled(appContext, !isAppUninstallingMonitorOpen);
        if (!isAppUninstallingMonitorOpen) {
            Analytics.getDefaultLogger().logChoice(
                    "set_uninstall_clean_from_more",
                    "set_uninstall_clean_from_more_close",
                    "set_uninstall_clean_from_more_open");
        } else {
            Analytics.getDefaultLogger().logChoice(
                    "set_uninstall_clean_from_more",
                    "set_uninstall_clean_from_more_open",
                    "set_uninstall_clean_from_more_close");
        }
    }

    /**
     * Turning search recording off needs confirmation. While it is on, a dialog is shown, and only
     * the right button flips the setting and clears stored search records through BrowserStore;
     * the left button and cancel change nothing. Turning it on happens at once, with no dialog.
     */
    private void toggleSearchClean() {
        // Declared final so the dialog callback uses the value read at click time, even if the
        // stored value changes while the dialog is open.
        final boolean isChecked = AppSettings.getInstance(appContext).isSearchRecord();
        if (isChecked) {
            DialogUtils.showCheckboxDialog(this,
                    appContext.getString(R.string.dialog_title),
                    appContext.getString(R.string.setting_more_clear_history_dialog_title),
                    R.string.cancel, R.string.common_yes, new DialogCallback() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            searchPref.setChecked(!isChecked);
                            AppSettings.getInstance(appContext).setSearchRecord(!isChecked);
                            BrowserStore.getInstance(appContext).clearSearchRecords();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            searchPref.setChecked(!isChecked);
            AppSettings.getInstance(appContext).setSearchRecord(!isChecked);
        }
    }

    private void toggleHomeCleanBtn() {
        // When clean animations are supported, the row, AppSettings and the static
        // BrowserConfig.showHomeCleanButton are all flipped together, so the home screen flag
        // stays in step with the stored one.
        if (CleanAnimationUtils.isSupported(appContext)) {
            boolean isChecked = AppSettings.getInstance(appContext).isHomeCleanButton();
            homePref.setChecked(!isChecked);
            AppSettings.getInstance(appContext).setHomeCleanButton(!isChecked);
            BrowserConfig.showHomeCleanButton = !isChecked;
        } else {
            // isSupported is queried again. If its result is unchanged it returns false, so the
            // row is unchecked and false is stored; BrowserConfig.showHomeCleanButton is not
            // touched in this branch.
            boolean isChecked = CleanAnimationUtils.isSupported(appContext);
            homePref.setChecked(isChecked);
            AppSettings.getInstance(appContext).setHomeCleanButton(isChecked);
        }
    }

    /**
     * Plain flip of the credit-toast flag in AppSettings, with no dialog and no analytics.
     */
    private void toggleCreditTips() {
        boolean isChecked = AppSettings.getInstance(appContext).isCreditToast();
        creditPref.setChecked(!isChecked);
        AppSettings.getInstance(appContext).setCreditToast(!isChecked);
    }

    /**
     * Registers the background, the title bar, and the title and summary text of all six rows with
     * their theme keys. Any new row needs its own two registerView calls here to follow the theme.
     */
    private void applyThemeColors() {
        ThemeManager.getInstance().registerView(contentLayout, ThemeManager.ThemeKeys.themeBackGroundBG);
        ThemeManager.getInstance().registerView(titleBar, ThemeManager.ThemeKeys.themeTittleBarBG);
        ThemeManager.getInstance().registerView(lockerPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(lockerPref.getmSummary(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(callShowPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(callShowPref.getmSummary(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(uninstallPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(uninstallPref.getmSummary(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(searchPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(searchPref.getmSummary(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(homePref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(homePref.getmSummary(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(creditPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(creditPref.getmSummary(), ThemeManager.ThemeKeys.themeTextColor);
    }
}
