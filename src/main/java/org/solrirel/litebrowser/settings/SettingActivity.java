/*
 * Builds the settings screen and runs a multi-step flow that tries to make this app the default
 * browser, logging each step. onCreate wires up the preference rows and can start the flow at once
 * when the intent names a home-page or option-menu guide; otherwise checking the default row
 * starts it. setAsDefaultBrowser either calls ClipboardUtil.setDefaultBrowser or sends the user to
 * clear another app's default first. Each path posts a delayed message that starts
 * SetDefaultBrowserActivity and raises a waiting flag. onResume consumes those flags, checks which
 * package is now default, reports success or failure, and after a successful clear can chain a
 * second set-default guide.
 */
package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.alex.analytics.Analytics;
import org.ellalor.account.core.model.Account;
import org.ellalor.extlib.account.BrowserLoginActivity;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.locker.SettingMoreActivity;
import org.solrirel.litebrowser.adblock.AdBlockSettingActivity;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.main.PrivacyTextActivity;
import org.solrirel.litebrowser.main.SafetyApplication;
import org.solrirel.litebrowser.password.ui.activity.PasswordManagerActivity;
import org.solrirel.litebrowser.theme.ThemeSettingActivity;
import org.solrirel.litebrowser.widgets.CircleImageView;
import org.solrirel.litebrowser.widgets.MaterialRippleLayout;
import org.solrirel.litebrowser.widgets.SuperBrowserPreference;
import org.solrirel.litebrowser.widgets.TitleBar;

import unnamed.AccountUtils;
import unnamed.CreditPrefs;
import unnamed.AccountNavigator;
import unnamed.StatsReporter2;
import unnamed.PrefsUtils2;
import unnamed.ThemeManager;
import unnamed.ClipboardUtil;
import unnamed.SystemVersionUtils;
import unnamed.AppSettings;
import com.bumptech.glide.Glide;

/**
 * 设置界面，这个Activity里面共包含7个SuperBrowserPreference，
 * 用setTitle和setSummary来设置Title和Summary，Switch的状态用setChecked方法来设置
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * These are message codes for messageHandler; the plain set-default guide uses the literal 5,
     * so these two must not take that value.
     */
    private final static int MESSAGE_SHOW_CLEAR_OTHERS_DEFAULT_GUIDE = 16;
    private final static  int MESSAGE_SHOW_SETDEFAULT_GUIDE = 17;
    private Context appContext;

    private FrameLayout rootLayout;
    private TitleBar titleBar;
    private MaterialRippleLayout userIconLayout;
    private CircleImageView userIcon;
    private LinearLayout userDescLayout;
    private TextView userNameView;
    private TextView userDescView;
    private SuperBrowserPreference defaultBrowserPref;
    private SuperBrowserPreference speedModePref;
    private SuperBrowserPreference passwordPref;
    private SuperBrowserPreference adBlockPref;
    private SuperBrowserPreference themePref;
    private SuperBrowserPreference morePref;
    private SuperBrowserPreference privacyPref;

    /**
     * Read from AppSettings.isFirstOpenPrivacy in onCreate and again on every onResume; a true
     * value selects the set-password wording for the password row and the event name logged when
     * that row is tapped.
     */
    private boolean hasPassword = true;

    /**
     * These fields are static, so the value picked from the key_from_source extra outlives this
     * instance, and an intent whose extra matches none of the three keys keeps whatever an earlier
     * instance stored.
     */
    public static String currentSourceKey = "from_source";
    public static String fromSpeedKey = "from_speed";
    public static String fromBookmarkKey = "from_bookmark";
    public static String fromSearchKey = "from_search";
    /**
     * Sent as the from_source extra of the type-13 guide when message 5 runs, so it must hold its
     * final value by then: 6 from the settings row, 7 or 8 from the two intent guides, and 9 for
     * the guide chained after a successful clear.
     */
    private int sourceCode = 6;
    /**
     * Sent as from_source with the type-14 clear guide: 10 from the settings row, and 11 or 12
     * from the home-page and option-menu intent guides.
     */
    private int clearSourceCode = 10;
    /**
     * Set to this in onCreate; openDefaultBrowserGuide does nothing while it is null, and the
     * speed-mode toasts also use it.
     */
    private Activity hostActivity;
    // 存在其他默认浏览器，需要先清除默认时置为true
    private boolean setDefaultFailed  = false;
    // 弹出设置默认浏览器指引后置为true，在onResume中上报设置结果
    private boolean awaitingDefaultResult = false;
    // 弹出清除默认指引后置为true，在onResume中检测结果并上报
    private boolean awaitingClearResult = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        setContentView(R.layout.activity_app_setting);

        rootLayout = (FrameLayout) findViewById(R.id.id_framelayout_activity_app_setting);

        titleBar = (TitleBar) findViewById(R.id.id_titlebar_app_setting);
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(appContext.getString(R.string.popup_menu_setting));
        // This is read before initPreferences, because that method picks the password row's title
        // from it.
        hasPassword = AppSettings.getInstance(appContext).isFirstOpenPrivacy();

        userIconLayout = (MaterialRippleLayout) findViewById(R.id.fl_setting_user_icon);
        userIcon = (CircleImageView) findViewById(R.id.circle_view_setting_user_icon);
        userDescLayout = (LinearLayout) findViewById(R.id.ll_setting_user_dec);
        userNameView = (TextView) findViewById(R.id.tv_setting_user_name);
        userDescView = (TextView) findViewById(R.id.tv_setting_user_dec);
        userIconLayout.setOnClickListener(this);
        userDescLayout.setOnClickListener(this);

        defaultBrowserPref = (SuperBrowserPreference) findViewById(R.id.id_set_default);
        defaultBrowserPref.setOnClickListener(this);
        // Only a change to checked starts the set-default flow; an uncheck, such as the one from
        // updateDefaultPrefState, only logs, and only if the preference forwards it to this
        // listener.
        defaultBrowserPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "default_switch");
                bundle.putString("from_source_s", "browser_setting");
                Analytics.getInstance().logEvent(67240565,bundle);
                if (isChecked) {
                    setAsDefaultBrowser();
                }
            }
        });

        speedModePref = (SuperBrowserPreference) findViewById(R.id.id_speed_model);
        speedModePref.setOnClickListener(this);
        // The saved state is applied before the listener is attached, so restoring it neither
        // shows a toast nor flips the stored mode.
        speedModePref.setChecked(AppSettings.getInstance(appContext).isSpeedMode());
        speedModePref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener reads the stored mode rather than isChecked, so the toast and the
                // saved value follow AppSettings: a stored false gives the speed-on toast and
                // saves true.
                boolean isSpeedModeOn = AppSettings.getInstance(appContext).isSpeedMode();
                if (!isSpeedModeOn) {
                    Analytics.getInstance().logStateChange("set_modeSpeed", "set_modeSpeed_close", "set_modeSpeed_open");
                } else {
                    Analytics.getInstance().logStateChange("set_modeSpeed", "set_modeSpeed_open", "set_modeSpeed_close");
                }
                if (!isSpeedModeOn) {
                    DialogUtils.showToast(hostActivity, hostActivity.getText(R.string.popup_menu_item_toast_speed_on), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.showToast(hostActivity, hostActivity.getText(R.string.popup_menu_item_toast_speed_off), Toast.LENGTH_SHORT);
                }
                StatsReporter2.logStringEvent(67262581, "name_s", "mode_speed");
                // A tap on the switch itself never reaches onClick, so the new mode is stored here.
                AppSettings.getInstance(appContext).setSpeedMode(!isSpeedModeOn);
            }
        });
        // This must be set before the intent-driven setAsDefaultBrowser calls below, because
        // openDefaultBrowserGuide checks it for null and would otherwise skip the guide.
        hostActivity = this;

        // initPreferences assigns the rows that applyThemeColors dereferences at the end of
        // onCreate, so it has to run first.
        initPreferences();

        Bundle extras = getIntent().getExtras();
        if (null != extras){
            // For example, from_source home_page_set_default_guide while another app is default
            // sets codes 7 and 11 and starts the flow immediately; any other value, or this app
            // already being default, leaves the codes at 6 and 10.
            String toSetDefaultFromSource = extras.getString("from_source");
            if (TextUtils.equals(toSetDefaultFromSource, "home_page_set_default_guide")){
                if (!isOwnDefaultBrowser()) {
                    clearSourceCode = 11;
                    sourceCode = 7;
                    setAsDefaultBrowser();
                }
            }
            if (TextUtils.equals(toSetDefaultFromSource, "option_menu_guide_set_default_guide")){
                if (!isOwnDefaultBrowser()) {
                    clearSourceCode = 12;
                    sourceCode = 8;
                    setAsDefaultBrowser();
                }
            }
        }else {
            sourceCode = 6;
            clearSourceCode = 10;
        }

        if (null != extras) {
            // This is independent of from_source: key_from_source is mapped onto the static
            // currentSourceKey, while the result reports in onResume read the extra from the
            // intent again instead of using that field.
            String currentSource = extras.getString("key_from_source");
            if (TextUtils.equals(currentSource, "from_bookmark")) {
                currentSourceKey = fromBookmarkKey;
            }
            if (TextUtils.equals(currentSource, "from_speed")) {
                currentSourceKey = fromSpeedKey;
            }
            if (TextUtils.equals(currentSource, "from_search")) {
                currentSourceKey = fromSearchKey;
            }
        }

        // The exposure event is logged only when this app is not already the default.
        reportDefaultShown();
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "browser_setting");
        bundle.putString("from_source_s", "browser_setting");
        Analytics.getInstance().logEvent(67240565,bundle);
        // The registration is undone in onDestroy through onActivityDestroy.
        ThemeManager.getInstance().registerActivity(this);
        applyThemeColors();
    }

    private void reportDefaultShown() {
        if (!isOwnDefaultBrowser()) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "default_show");
            Analytics.getInstance().logEvent(67240565, bundle);
        }
    }

    /**
     * 初始化preference的初始状态
     */
    private void initPreferences() {
        // Both branches look up the same row and attach the same click handler; only the title and
        // summary strings differ with hasPassword.
        if (hasPassword) {
            passwordPref = (SuperBrowserPreference) findViewById(R.id.set_password);
            passwordPref.setOnClickListener(this);
            passwordPref.setTitle(appContext.getString(R.string.setting_password_set));
            passwordPref.setSummary(appContext.getString(R.string.setting_password_set_introduce));
        } else {
            passwordPref = (SuperBrowserPreference) findViewById(R.id.set_password);
            passwordPref.setOnClickListener(this);
            passwordPref.setTitle(appContext.getString(R.string.setting_password_manager));
            passwordPref.setSummary(appContext.getString(R.string.setting_password_manager_introduce));
        }

        adBlockPref = (SuperBrowserPreference) findViewById(R.id.setting_Adblock);
        adBlockPref.setOnClickListener(this);
        themePref = (SuperBrowserPreference) findViewById(R.id.setting_change_theme);
        themePref.setOnClickListener(this);
        morePref = (SuperBrowserPreference) findViewById(R.id.setting_more);
        morePref.setOnClickListener(this);
        privacyPref = (SuperBrowserPreference) findViewById(R.id.setting_terms_privacy);
        privacyPref.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getApplicationContext();
        Intent intent = null;
        if (v != null) {
            // This check stands apart from the else-if chain below, so a tap on the account area
            // also runs through that chain without matching any row.
            if (v.getId() == R.id.fl_setting_user_icon ||  v.getId() == R.id.ll_setting_user_dec) {
                if (AccountUtils.isLoggedIn(this)){
                    AccountNavigator.openAccountPage(this);
                } else {
                    startActivity(new Intent(this, BrowserLoginActivity.class));
                }
            }

            // Resets the codes to the settings-row values 6 and 10, then checks the switch so that
            // the checked listener from onCreate runs setAsDefaultBrowser; the flow starts from
            // here only if the preference forwards setChecked to that listener.
            if (v.getId() == R.id.id_set_default) {
                clearSourceCode = 10;
                sourceCode = 6;
                if (null != defaultBrowserPref) {
                    defaultBrowserPref.setChecked(true);
                }

            } else if (v.getId() == R.id.set_password) {
                intent = new Intent(this, PasswordManagerActivity.class);
                startActivity(intent);
                // hasPassword picks the logged name, either lock_from_setting or
                // lock_management_from_setting, to match the row's current wording.
                if (hasPassword) {
                    StatsReporter2.logStringEvent(67262581, "name_s", "lock_from_setting");
                } else {
                    StatsReporter2.logStringEvent(67262581, "name_s", "lock_management_from_setting");
                }
            } else if (v.getId() == R.id.setting_Adblock) {
                if (context != null) {
                    intent = new Intent(context, AdBlockSettingActivity.class);
                    startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "ad_block_from_setting");
                }

            } else if (v.getId() == R.id.setting_change_theme) {
                if (context != null) {
                    intent = new Intent(context, ThemeSettingActivity.class);
                    startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "theme_setting_from_setting");
                }
            } else if (v.getId() == R.id.setting_more) {
                if (context != null) {
                    intent = new Intent(context, SettingMoreActivity.class);
                    startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "more_from_setting");
                }
            } else if (v.getId() == R.id.setting_terms_privacy) {
                if (context != null) {
                    intent = new Intent(context, PrivacyTextActivity.class);
                    startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "privacy_page");
                }
            } else if (v.getId() == R.id.id_speed_model) {
                boolean isSpeedModeOn = AppSettings.getInstance(appContext).isSpeedMode();
                if (null != speedModePref) {
                    speedModePref.setChecked(!isSpeedModeOn);
                }
                AppSettings.getInstance(appContext).setSpeedMode(!isSpeedModeOn);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.getInstance().onActivityResume(this);
        // The value is re-read on every resume; only a true value re-titles the row here, and a
        // false one keeps whatever wording initPreferences or an earlier resume chose.
        hasPassword = AppSettings.getInstance(appContext).isFirstOpenPrivacy();
        if (hasPassword) {
            passwordPref = (SuperBrowserPreference) findViewById(R.id.set_password);
            passwordPref.setOnClickListener(this);
            passwordPref.setTitle(appContext.getString(R.string.setting_password_set));
            passwordPref.setSummary(appContext.getString(R.string.setting_password_set_introduce));
        }
        // Hides the default row when this app is already default; otherwise it shows the row
        // unchecked, so the next check starts the flow again.
        updateDefaultPrefState();

        // This runs before the awaitingDefaultResult check below, so a clear that succeeded can
        // queue message 17 and a fresh set-default guide during this same resume.
        reportClearDefaultResult();

        refreshAccountInfo();

        // The flag is set only when message 5 is handled, after its 200 ms delay, so a resume
        // before that skips this block and the first resume after the guide consumes it. There are
        // three outcomes: this app is now default, another default blocked the attempt
        // (setDefaultFailed), or the plain set failed.
        if (awaitingDefaultResult) {
            awaitingDefaultResult = false;
            if (isOwnDefaultBrowser()) {
                DialogUtils.showToast(appContext, appContext.getString(R.string.set_defalut_success_toast), Toast.LENGTH_SHORT);
                Bundle bundle = new Bundle();
                // Each outcome re-reads key_from_source and maps from_source to direct; an unknown
                // or missing value still shows the toast but logs nothing.
                Bundle extras = getIntent().getExtras();
                if (null != extras) {
                    String currentSource = extras.getString("key_from_source");
                    if (TextUtils.equals(currentSource, "from_bookmark")) {
                        bundle.putString("name_s", "default_success");
                        bundle.putString("from_source_s", "bookmark");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_speed")) {
                        bundle.putString("name_s", "default_success");
                        bundle.putString("from_source_s", "speed_mode");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_search")) {
                        bundle.putString("name_s", "default_success");
                        bundle.putString("from_source_s", "search");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_source")) {
                        bundle.putString("name_s", "default_success");
                        bundle.putString("from_source_s", "direct");
                        Analytics.getInstance().logEvent(67240565, bundle);

                    }
                }

            } else if (setDefaultFailed) {
                //清除默认失败报道
                DialogUtils.showToast(appContext, appContext.getString(R.string.set_default_fail_toast_set_default), Toast.LENGTH_SHORT);
                // This branch is reached when setAsDefaultBrowser had to go through clearing
                // another default; it logs default_clear_fail with the same source mapping.
                Bundle bundle = new Bundle();
                Bundle extras = getIntent().getExtras();
                if (null != extras) {
                    String currentSource = extras.getString("key_from_source");
                    if (TextUtils.equals(currentSource, "from_bookmark")) {
                        bundle.putString("name_s", "default_clear_fail");
                        bundle.putString("from_source_s", "bookmark");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_speed")) {
                        bundle.putString("name_s", "default_clear_fail");
                        bundle.putString("from_source_s", "speed_mode");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_search")) {
                        bundle.putString("name_s", "default_clear_fail");
                        bundle.putString("from_source_s", "search");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_source")) {
                        bundle.putString("name_s", "default_clear_fail");
                        bundle.putString("from_source_s", "direct");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                }
            } else {
                // In this branch this app is not default and no clear path was taken, so it logs
                // default_fail.
                DialogUtils.showToast(appContext, appContext.getString(R.string.set_default_fail_toast), Toast.LENGTH_SHORT);
                Bundle bundle = new Bundle();
                Bundle extras = getIntent().getExtras();
                if (null != extras) {
                    String currentSource = extras.getString("key_from_source");
                    if (TextUtils.equals(currentSource, "from_bookmark")) {
                        bundle.putString("name_s", "default_fail");
                        bundle.putString("from_source_s", "bookmark");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_speed")) {
                        bundle.putString("name_s", "default_fail");
                        bundle.putString("from_source_s", "speed_mode");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_search")) {
                        bundle.putString("name_s", "default_fail");
                        bundle.putString("from_source_s", "search");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                    if (TextUtils.equals(currentSource, "from_source")) {
                        bundle.putString("name_s", "default_fail");
                        bundle.putString("from_source_s", "direct");
                        Analytics.getInstance().logEvent(67240565, bundle);
                    }
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().onActivityDestroy(this);
    }

    /**
     * Called on every resume, so account data is read afresh from AccountUtils and CreditPrefs; a
     * logged-in user gets avatar, nickname and points, and a logged-out user gets the default icon
     * and sign-in text.
     */
    public void refreshAccountInfo() {
        if (AccountUtils.isLoggedIn(appContext)) {
            Account account = AccountUtils.getAccount(appContext);
            if (account != null && !TextUtils.isEmpty(account.avatarUrl)) {
                // Glide loads into userIcon with the bundled icon as both placeholder and error
                // image, so a URL that fails still leaves the default picture in place.
                Glide.with(SafetyApplication.getAppContext()).load(account.avatarUrl).asBitmap().dontAnimate()
                        .placeholder(R.drawable.account_user_icon).error(R.drawable.account_user_icon).centerCrop().into(userIcon);
            } else {
                userIcon.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.account_user_icon));
            }
            // An empty nickname leaves whatever text the view already had.
            if (account != null && !TextUtils.isEmpty(account.nickName)) {
                userNameView.setText(account.nickName);
            }
            // Zero is displayed as 100: a stored credit of 0 shows the points label followed by
            // 100, while a stored 250 shows 250.
            long points = CreditPrefs.getCredit(appContext);
            if (points == 0)
                points = 100L;
            userDescView.setText(appContext.getString(R.string.detail_header_points) + String.valueOf(points));
        } else {
            userIcon.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.account_user_icon));
            userNameView.setText(appContext.getResources().getString(R.string.sign));
            // When logged out, the raw credit is formatted into the credit_earn_points string and
            // is not replaced when it is zero.
            userDescView.setText(
                    String.format(appContext.getString(R.string.credit_earn_points), CreditPrefs.getCredit(appContext)));
        }
        ThemeManager.getInstance().applyViewTheme(userNameView, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().applyViewTheme(userDescView, ThemeManager.ThemeKeys.themeTextColor);
    }

    /**
     * Registers each view with a theme key; it dereferences every preference field, so the
     * findViewById calls and initPreferences in onCreate must have run first.
     */
    private void applyThemeColors() {
        ThemeManager.getInstance().registerView(rootLayout, ThemeManager.ThemeKeys.themeBackGroundBG);
        ThemeManager.getInstance().registerView(titleBar, ThemeManager.ThemeKeys.themeTittleBarBG);
        ThemeManager.getInstance().registerView(defaultBrowserPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(speedModePref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(passwordPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(passwordPref.getmSummary(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(adBlockPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(themePref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(morePref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(privacyPref.getmTitle(), ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(userNameView, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(userDescView, ThemeManager.ThemeKeys.themeTextColor);
    }

    /**
     * There are three paths. With no other default app, it opens the set guide and logs direct. If
     * another default exists and resetDefaultBrowser returns true, it opens the same guide, logs
     * default_clear and calls disableResetComponent. Otherwise it opens the clear guide for the
     * old package and raises setDefaultFailed, so later reports use the clear-failure wording.
     */
    private void setAsDefaultBrowser(){
        if (hasOtherDefaultBrowser()) {
            if (ClipboardUtil.resetDefaultBrowser(appContext)) {
                openDefaultBrowserGuide();
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "default_setting");
                bundle.putString("from_source_s", "default_clear");
                Analytics.getInstance().logEvent(67240565, bundle);
                ClipboardUtil.disableResetComponent(appContext);
            } else {
                // The current default package is passed to openClearDefaultGuide, which opens that
                // package's app details unless isHuaweiRom() is true.
                String oldDefault = ClipboardUtil.getDefaultBrowserPackage(appContext);

                if (SystemVersionUtils.isHuaweiRom() && TextUtils.equals(oldDefault, "com.huawei.android.internal.app")) {
                    openDefaultBrowserGuide();
                }else {
                    // 清除指引 + 去设置
                    openClearDefaultGuide(oldDefault);
                }
                // This is raised in both inner branches, including the one that goes straight to
                // the set guide.
                setDefaultFailed = true;
            }
        } else {
            openDefaultBrowserGuide();
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "default_setting");
            bundle.putString("from_source_s", "direct");
            Analytics.getInstance().logEvent(67240565, bundle);
        }
    }

    /**
     * Returns true only for a real other default: an empty package, the platform resolver android,
     * this browser's literal package and, when isHuaweiRom() is true, that ROM's internal resolver
     * all count as no other default.
     */
    private boolean hasOtherDefaultBrowser() {
        String oldDefault = ClipboardUtil.getDefaultBrowserPackage(appContext);
        // 为空、系统选择器、本浏览器以及华为选择器都不算其他默认浏览器
        if (!(TextUtils.isEmpty(oldDefault) || oldDefault.equals("android") || oldDefault.equals("com.superweb.liteai.browser")
                || (SystemVersionUtils.isHuaweiRom() && TextUtils.equals(oldDefault, "com.huawei.android.internal.app")))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * SetDefaultBrowserActivity is started 200 ms later by message 5; when isHuaweiRom() is true,
     * ClipboardUtil.setDefaultBrowser is skipped and only the guide is shown.
     */
    private void openDefaultBrowserGuide() {
        if (null != hostActivity) {

            if (SystemVersionUtils.isHuaweiRom()) {
                messageHandler.sendEmptyMessageDelayed(5, 200);
            } else {
                ClipboardUtil.setDefaultBrowser(hostActivity);
                messageHandler.sendEmptyMessageDelayed(5, 200);
            }
        }
    }

    /**
     * Message 16 shows the clear guide after an 800 ms delay, longer than the set guide's 200 ms;
     * when isHuaweiRom() is true, the app details page is not opened first.
     */
    private void openClearDefaultGuide(String defaultSource) {
        if (SystemVersionUtils.isHuaweiRom()) {
            messageHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_CLEAR_OTHERS_DEFAULT_GUIDE, 800);
        } else {
            ClipboardUtil.openAppDetailSettingsFromActivity(hostActivity, defaultSource);
            messageHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_CLEAR_OTHERS_DEFAULT_GUIDE, 800);
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so its messages run
     * there after their delays; each guide message raises a waiting flag that onResume later
     * consumes.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5: {
                    // sourceCode is read when the message runs, not when it was sent, so the 9
                    // assigned right after queuing message 17 in reportClearDefaultResult is the
                    // value this guide receives.
                    Intent intent = new Intent(SettingActivity.this, SetDefaultBrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("guide_type", 13);
                    intent.putExtra("from_source", sourceCode);
                    startActivity(intent);
                    awaitingDefaultResult = true;
                    break;
                }
                case MESSAGE_SHOW_CLEAR_OTHERS_DEFAULT_GUIDE: {
                    Intent intent = new Intent(SettingActivity.this, SetDefaultBrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("guide_type", 14);
                    intent.putExtra("from_source", clearSourceCode);
                    startActivity(intent);
                    awaitingClearResult = true;
                    // The flag is persisted alongside awaitingClearResult, and
                    // reportClearDefaultResult resets it to false on any resume where this
                    // instance is not awaiting a clear result.
                    PrefsUtils2.putBoolean(appContext, "default_browser_goto_clear_default", true);

                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "default_clear");
                    bundle.putString("from_source_s", "browser_setting");
                    // flag_s records the package that is still default at the moment the clear
                    // guide opens.
                    bundle.putString("flag_s", ClipboardUtil.getDefaultBrowserPackage(appContext));
                    Analytics.getInstance().logEvent(67240565, bundle);

                    switch (clearSourceCode) {
                        default:
                            break;
                    }
                    break;
                }
                case MESSAGE_SHOW_SETDEFAULT_GUIDE: {
                    // This is chained from a successful clear and goes through
                    // openDefaultBrowserGuide, so message 5 follows about 200 ms later.
                    openDefaultBrowserGuide();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs on each onResume, so the row follows the current default even when it was changed
     * outside this screen.
     */
    private void updateDefaultPrefState() {
        if (isOwnDefaultBrowser()) {
            defaultBrowserPref.setVisibility(View.GONE);
        } else {
            defaultBrowserPref.setVisibility(View.VISIBLE);
            defaultBrowserPref.setChecked(false);
        }
    }

    /**
     * Compares the reported default package with getPackageName; a null default gives false.
     */
    private boolean isOwnDefaultBrowser() {
        String oldDefault = ClipboardUtil.getDefaultBrowserPackage(appContext);
        if (TextUtils.equals(oldDefault, appContext.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Consumes awaitingClearResult, which message 16 raises. If another default remains, the clear
     * failed, and a fail toast and event are sent. If none remains and this app is not default,
     * message 17 is queued with sourceCode 9, so the set guide follows automatically.
     */
    private void reportClearDefaultResult() {
        //不是由本页面发起的清除默认跳转时，重置标记
        if (PrefsUtils2.getBoolean(appContext, "default_browser_goto_clear_default", false) && !awaitingClearResult) {
            PrefsUtils2.putBoolean(appContext, "default_browser_goto_clear_default", false);
        }
        if (awaitingClearResult) {
            awaitingClearResult = false;
            if (hasOtherDefaultBrowser()) {
                // 仍然存在其他默认浏览器，清除失败
                if (setDefaultFailed) {
                    // setDefaultFailed picks the clear-failure toast and event here; only the
                    // clear path of setAsDefaultBrowser raises it.
                    DialogUtils.showToast(appContext, appContext.getString(R.string.set_default_fail_toast_set_default), Toast.LENGTH_SHORT);
                    Bundle bundle = new Bundle();
                    Bundle extras = getIntent().getExtras();
                    if (null != extras) {
                        String currentSource = extras.getString("key_from_source");
                        if (TextUtils.equals(currentSource, "from_bookmark")) {
                            bundle.putString("name_s", "default_clear_fail");
                            bundle.putString("from_source_s", "bookmark");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                        if (TextUtils.equals(currentSource, "from_speed")) {
                            bundle.putString("name_s", "default_clear_fail");
                            bundle.putString("from_source_s", "speed_mode");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                        if (TextUtils.equals(currentSource, "from_search")) {
                            bundle.putString("name_s", "default_clear_fail");
                            bundle.putString("from_source_s", "search");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                        if (TextUtils.equals(currentSource, "from_source")) {
                            bundle.putString("name_s", "default_clear_fail");
                            bundle.putString("from_source_s", "direct");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                    }
                } else {
                    DialogUtils.showToast(appContext, appContext.getString(R.string.set_default_fail_toast), Toast.LENGTH_SHORT);
                    Bundle bundle = new Bundle();
                    Bundle extras = getIntent().getExtras();
                    if (null != extras) {
                        String currentSource = extras.getString("key_from_source");
                        if (TextUtils.equals(currentSource, "from_bookmark")) {
                            bundle.putString("name_s", "default_fail");
                            bundle.putString("from_source_s", "bookmark");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                        if (TextUtils.equals(currentSource, "from_speed")) {
                            bundle.putString("name_s", "default_fail");
                            bundle.putString("from_source_s", "speed_mode");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                        if (TextUtils.equals(currentSource, "from_search")) {
                            bundle.putString("name_s", "default_fail");
                            bundle.putString("from_source_s", "search");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                        if (TextUtils.equals(currentSource, "from_source")) {
                            bundle.putString("name_s", "default_fail");
                            bundle.putString("from_source_s", "direct");
                            Analytics.getInstance().logEvent(67240565, bundle);
                        }
                    }
                }
            } else {
                // 没有其他默认浏览器，延迟弹出设置为默认浏览器的指引
                if (messageHandler != null && !isOwnDefaultBrowser()) {
                    // For example, the user clears the other default and returns; 300 ms later
                    // message 17 calls openDefaultBrowserGuide, and 200 ms after that message 5
                    // starts the type-13 guide with from_source 9.
                    messageHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_SETDEFAULT_GUIDE, 300);
                    sourceCode = 9;
                }

                // Logged whenever no other default remains, including when this app already is the
                // default, with a single combined source label.
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "default_success");
                bundle.putString("from_source_s", "search/bookmark/speedmode");
                Analytics.getInstance().logEvent(67240565, bundle);
            }
        }
    }
}
