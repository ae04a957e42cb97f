/*
 * Runs the pattern lock screen in two modes, chosen from the key_pattern_set_type extra. Unlock
 * mode hashes a drawn pattern and compares it with the saved value. Set mode asks for a new
 * pattern twice and requires both entries to match. handleIntent picks the mode on create and on
 * each new intent. Both modes swap the listener on the shared lockView, and findPatternView serves
 * as either a forgot-pattern link or a redo link. Success ends in finishFlow, which updates the
 * AppSettings lock state and then finishes, opens settings or moves on to set mode.
 */
package org.solrirel.litebrowser.password.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.alex.analytics.Analytics;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.password.ui.widget.SuperBrowserLockView;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.litebrowser.widgets.TitleBar;

import unnamed.AppSettings;
import unnamed.LockManager;
import unnamed.PatternHasher;
import unnamed.StatsReporter2;
import unnamed.ThemeManager;

public class PatternActivity extends Activity {
    /**
     * Holds the plain text of the last confirmed new pattern. Being static, it outlives this
     * activity and is shared by every instance.
     */
    public static String lastPattern;
    protected Context context;

    private SuperBrowserLockView lockView;

    /**
     * firstPattern and firstStepDone carry set-mode state between the two entries. initViews
     * resets both, and the redo link clears firstStepDone.
     */
    private String firstPattern;
    private boolean firstStepDone;
    private TextView findPatternView;
    private TextView titleView;
    private TextView noticeView;
    /**
     * Current key_pattern_set_type value, or -1 when the extra is absent. Unlock mode reads it to
     * decide what a correct pattern does.
     */
    private int setType;
    private LinearLayout container;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_layout);
        context = this;
        // initViews must run before handleIntent, because the mode setup writes to titleBar,
        // lockView and the text views that initViews looks up.
        initViews();
        handleIntent(getIntent());
        // container is only used by applyTheme, so finding it after handleIntent is enough.
        container = (LinearLayout) findViewById(R.id.id_linearlayout_pattern_layout);
        titleBar = (TitleBar) findViewById(R.id.id_titlebar_pattern_layout);
        ThemeManager.getInstance().registerActivity(this);
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().onActivityDestroy(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackPress();
    }

    /**
     * The current intent's type decides the outcome. Type 2 clears the lock flag, types 4, 5 and 6
     * call unlockApp, and any other value calls lockApp. That includes the -1 default, since the
     * redirect from PrivacyBaseActivity.onStart sets no type.
     */
    private void handleBackPress() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("key_pattern_set_type", -1);
        if (type == 2) {
            AppSettings.getInstance(context).setShouldLockState(false);
        } else if (type == 5 || type == 4
                || type == 6) {
            LockManager.unlockApp();
        } else {
            LockManager.lockApp();
        }
        finish();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.id_titlebar_pattern_layout);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setTextColor(Color.WHITE);
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        lockView = (SuperBrowserLockView) findViewById(R.id.id_lock_view);
        noticeView = (TextView) findViewById(R.id.notice_textview);
        titleView = (TextView) findViewById(R.id.id_password_title_text);
        findPatternView = (TextView) findViewById(R.id.find_pattern_textview);
        findPatternView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any half-drawn pattern before leaving for the question screen or showing
                // the toast.
                lockView.resetPattern();
                // Without a stored privacy answer there is nothing to recover the pattern with, so
                // only a toast is shown.
                if (TextUtils.isEmpty(AppSettings.getInstance(context).getPrivacyAnswer())) {
                    String toastMessageFormat = getResources().getString(R.string.privacy_set_privacy_question);
                    String toastMessage = toastMessageFormat + " >.< ";
                    DialogUtils.showToast(context, toastMessage, Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(PatternActivity.this, PrivacyQuestionSetActivity.class);
                    intent.putExtra("key_open_type", 2);
                    // This is the extra that PrivacyBaseActivity.onStart reads; false there skips
                    // the redirect to the pattern screen.
                    intent.putExtra(PrivacyBaseActivity.EXTRA_CHECK_LOCK_STATE, false);
                    startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "lock_password_forget");
                }
            }
        });
        firstStepDone = false;
        firstPattern = "";
        lockView.setTactileFeedbackEnabled(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step, so handleBackPress later reads the new set type
        // instead of the one from creation.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        // Example: the PrivacyBaseActivity redirect carries no type, so setType is -1. The last
        // two branches then pick set mode when privacy is opened for the first time and unlock
        // mode otherwise. Types 1 and 2 go to set mode; types 3, 4 and 5 go to unlock mode.
        setType = intent.getIntExtra("key_pattern_set_type", -1);

        if (setType == 5)
            showUnlockMode(intent);

        // Type 5 also reaches this chain but matches none of its branches
        if (setType == 4) {
            showUnlockMode(intent);
        } else if (setType != -1 && setType != 6) {
            if (setType == 1 || setType == 2) {
                showSetPatternStep();
            } else if (setType == 3) {
                showUnlockMode(intent);
            }
        } else if (AppSettings.getInstance(context).isFirstOpenPrivacy()) {
            showSetPatternStep();
        } else {
            showUnlockMode(intent);
        }
    }

    /**
     * Replaces the forgot-pattern click listener with one that restarts from the first entry. The
     * new lockView listener rejects pattern strings shorter than four characters, clearing them
     * after a delay, and passes the rest to onPatternEntered.
     */
    private void showSetPatternStep() {
        titleBar.setTitle(getString(R.string.pattern_activity_set_label));
        findPatternView.setText(R.string.password_bottom_text);
        findPatternView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstStepDone = false;
                findPatternView.setVisibility(View.GONE);
                showSetPatternStep();
            }
        });
        titleView.setText(getString(R.string.password_title_2));
        noticeView.setText(getString(R.string.lockview_set_pattern));
        lockView.setOnPatternListener(new SuperBrowserLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(
                    List<SuperBrowserLockView.Cell> pattern, String patternString) {
                if (patternString.length() < 4) {
                    noticeView.setText(getString(R.string.lockview_set_pattern_invalid));
                    showWrongPattern();
                    resetLockViewDelayed();
                } else {
                    onPatternEntered(patternString);
                }
            }
        });
    }

    /**
     * The first call stores the entry and moves to the confirm step; later calls compare against
     * it. On a mismatch firstStepDone stays true, so the user can retry the confirmation or tap
     * the redo link to start over.
     */
    private void onPatternEntered(String patternString) {
        if (!firstStepDone) {
            firstPattern = patternString;
            showCorrectPattern();
            firstStepDone = true;
            noticeView.setText(null);
            titleView.setText(R.string.password_title_1);
            titleBar.setTitle(getString(R.string.pattern_activity_lock_label));
            findPatternView.setVisibility(View.VISIBLE);
        } else {
            // User has chosen a new pattern, check it
            if (patternString.equals(firstPattern)) {
                showCorrectPattern();
                // The plain pattern is left in the static field, and PrivacyQuestionSetActivity
                // opens with open type 5.
                lastPattern = patternString;
                Intent intent = new Intent(context, PrivacyQuestionSetActivity.class);
                intent.putExtra("key_open_type", 5);
                startActivity(intent);
                // This activity finishes, and this runs after PrivacyQuestionSetActivity has
                // already been started.
                finishFlow(false, false, false);
            } else {
                showWrongPattern();
                noticeView.setText(getString(R.string.lockview_pattern_error));
            }
        }
    }

    /**
     * Re-reads setType from the given intent, so a caller passing its own intent gets that
     * intent's type, not the value handleIntent stored.
     */
    public void showUnlockMode(Intent intent) {
        setType = intent.getIntExtra("key_pattern_set_type", -1);
        setTitle(getString(R.string.pattern_activity_lock_label));
        findPatternView.setVisibility(View.VISIBLE);
        noticeView.setText(getString(R.string.lockview_title_unlock));
        titleBar.setTitle(getString(R.string.pattern_activity_lock_label));
        lockView.setOnPatternListener(new SuperBrowserLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(
                    List<SuperBrowserLockView.Cell> pattern, String patternString) {
                String saved = AppSettings.getInstance(
                        context).getSavedPattern();
                // The drawn string is hashed with PatternHasher before the comparison, so the
                // saved value is expected in hashed form.
                if (PatternHasher.hash(patternString).equals(saved)) {
                    // Type 4 deletes the pattern. It sets first-open again, so a later
                    // handleIntent without a type chooses set mode. It turns the lock state on and
                    // opens settings through finishFlow.
                    if (setType == 4) {
                        AppSettings.getInstance(context).setFirstOpenPrivacy(true);
                        AppSettings.getInstance(context).resetPrivacy();
                        AppSettings.getInstance(context).setShouldLockState(true);
                        DialogUtils.showToast(context, getString(R.string.delete_password_success), Toast.LENGTH_SHORT);
                        finishFlow(false, true, false);
                        Analytics.getInstance().logEvent("set_password", "set_password_open",
                                "set_password_close");
                    } else if (setType == 5) {
                        finishFlow(true, false, false);
                    } else {
                        // Any other type, such as 3 or -1, clears the lock flag and closes the
                        // screen.
                        finishFlow(false, false, false);
                    }
                } else {
                    showWrongPattern();
                    noticeView.setText(getString(R.string.lockview_pattern_error));
                }
            }
        });
    }

    /**
     * Checks its flags in order and acts on the first one that is true. With all three false, it
     * clears the lock state and finishes. Every branch except openSettings clears the lock flag.
     */
    private void finishFlow(boolean stayToSetNewPattern, boolean openSettings, boolean restartSetPattern) {
        if (stayToSetNewPattern) {
            AppSettings.getInstance(context).setShouldLockState(false);
            showCorrectPattern();
            showSetPatternStep();
        } else if (openSettings) {
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        } else if (restartSetPattern) {
            AppSettings.getInstance(context).setShouldLockState(false);
            firstStepDone = false;
            findPatternView.setVisibility(View.GONE);
            showSetPatternStep();
        } else {
            AppSettings.getInstance(context).setShouldLockState(false);
            finish();
        }
    }

    private void showCorrectPattern() {
        lockView.setDisplayMode(SuperBrowserLockView.DisplayMode.Correct);
        resetLockViewDelayed();
    }

    private void showWrongPattern() {
        lockView.setDisplayMode(SuperBrowserLockView.DisplayMode.Wrong);
        resetLockViewDelayed();
    }

    private void resetLockViewDelayed() {
        // The Handler binds to the calling thread's looper and clears the lock view after 500 ms,
        // so the correct or wrong coloring stays visible briefly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockView.resetPattern();
            }
        }, 500);
    }

    /**
     * titleBar and container are found in onCreate before this runs, so neither reference is null
     * here.
     */
    private void applyTheme() {
        ThemeManager.getInstance().registerView(titleBar, ThemeManager.ThemeKeys.themeTittleBarBG);
        ThemeManager.getInstance().registerView(container, ThemeManager.ThemeKeys.themeBackGroundBG);
        ThemeManager.getInstance().registerView(titleView, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(noticeView, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(findPatternView, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(lockView, ThemeManager.ThemeKeys.themeBGWhiteOrBlack);
    }
}
