/*
 * Keeps one ViewConfig per registered activity, holding that activity's theme settings from
 * AppSettings and the views registered for restyling. Activities call registerActivity, then
 * registerView for each themed view, then onActivityResume. Resume reloads the settings and
 * restyles all views through ThemeViewApplier, but only when the config is marked selected, which
 * registration and refreshAllThemes set. Configs are found by simple class name and dropped on
 * destroy, and the last current context is kept as a fallback. ViewConfig's four margin fields
 * carry the theme position, mode, main resource and secondary resource, while updateRandomTheme
 * separately rewrites the stored settings on a timer.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import org.solrirel.litebrowser.main.SafetyApplication;
import org.solrirel.litebrowser.theme.ThemeList;

public class ThemeManager {
    private static ThemeManager instance = null;
    /**
     * The config most recently registered or resumed; views registered next are added to it.
     */
    private ViewConfig currentTheme;
    private Context currentContext;
    /**
     * The context that was current when a config was last removed; used to look up a config when
     * currentTheme is null.
     */
    private Context previousContext;
    private ArrayList<ViewConfig> themes = new ArrayList<>();

    /**
     * Modes 1, 2, 4 and 6 count as night, 1, 2, 3 and 6 as light, and 1 and 6 as default. So mode
     * 3 is light only, 4 is night only, and 5 is neither.
     */
    public static boolean isNightMode(int type) {
        return 1 == type || 2 == type || 4 == type || 6 == type;
    }

    public static boolean isLightMode(int type) {
        return 1 == type || 2 == type || 3 == type || 6 == type;
    }

    public static boolean isDefaultMode(int type) {
        return 1 == type || 6 == type;
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void registerActivity(Context context) {
        if (context == null) {
            return;
        }
        addActivityTheme(context);
    }

    public void registerView(View view, ThemeKeys type) {
        if (view == null) {
            return;
        }
        addViewTheme(view, type);
    }

    /**
     * Selected is cleared before applying, so a later resume restyles again only after
     * refreshAllThemes sets it. If no config matches, currentTheme becomes null and nothing is
     * applied.
     */
    public void onActivityResume(Context context) {
        if (context == null) {
            return;
        }
        this.currentTheme = findTheme(context.getClass().getSimpleName());
        this.currentContext = context;
        loadCurrentTheme();
        if (this.currentTheme != null && this.currentTheme.isSelected()) {
            this.currentTheme.setSelected(false);
            applyCurrentTheme();
        }
    }

    /**
     * Removes the first config whose stored context's class name contains this context's simple
     * name.
     */
    public void onActivityDestroy(Context context) {
        if (context == null) {
            return;
        }
        removeTheme(context.getClass().getSimpleName());
    }

    /**
     * The new config reads the current settings, is marked selected so the first resume applies
     * it, and becomes current. If a stored config already matches the class name, the list is left
     * unchanged.
     */
    private void addActivityTheme(Context context) {
        ViewConfig newTheme = new ViewConfig();
        loadTheme(newTheme, context);
        newTheme.setContext(context);
        newTheme.setSelected(true);
        this.currentTheme = newTheme;
        this.currentContext = context;
        if (findTheme(this.currentContext.getClass().getSimpleName()) == null) {
            this.themes.add(newTheme);
        }
    }

    /**
     * When no config is current, falls back to the one matching previousContext; with neither, the
     * view is not tracked. The entry records currentContext, not the config's own context.
     */
    private void addViewTheme(View view, ThemeKeys type) {
        if (this.currentTheme == null && this.previousContext != null) {
            this.currentTheme = findTheme(this.previousContext.getClass().getSimpleName());
        }
        if (this.currentTheme == null) {
            return;
        }
        ViewWithType vt = new ViewWithType(this.currentContext, view, type);
        this.currentTheme.getViews().add(vt);
    }

    /**
     * previousContext is taken from the current context, not from the one being removed, before
     * the matching config is dropped.
     */
    private void removeTheme(String name) {
        this.previousContext = this.currentContext;
        ViewConfig theme = findTheme(name);
        if (!(this.themes == null || theme == null)) {
            this.themes.remove(theme);
        }
    }

    /**
     * Linear search returning the first stored config whose context class name contains name, so
     * "Main" would match a "MainActivity" config.
     */
    private ViewConfig findTheme(String name) {
        if (this.themes != null) {
            for (int i = 0; i < this.themes.size(); i++) {
                ViewConfig theme = this.themes.get(i);
                if (theme.getContext().getClass().getSimpleName().contains(name)) {
                    return theme;
                }
            }
        }
        return null;
    }

    /**
     * Only sets the flag; each config restyles on its own next resume.
     */
    public void refreshAllThemes() {
        if (this.themes != null) {
            for (int i = 0; i < this.themes.size(); i++) {
                this.themes.get(i).setSelected(true);
            }
        }
    }

    /**
     * Re-reads all four settings into the current config, so a change made while the activity was
     * paused is picked up before applying.
     */
    public void loadCurrentTheme() {
        if (this.currentTheme != null) {
            Context context = this.currentTheme.getContext();
            this.currentTheme.setLeftMargin(AppSettings.getInstance(context).getThemePosition());
            this.currentTheme.setTopMargin(AppSettings.getInstance(context).getThemeType());
            this.currentTheme.setRightMargin(AppSettings.getInstance(context).getThemeColor());
            this.currentTheme.setBottomMargin(AppSettings.getInstance(context).getThemeViceColor());
        }
    }

    private void loadTheme(ViewConfig newTheme, Context context) {
        newTheme.setLeftMargin(AppSettings.getInstance(context).getThemePosition());
        newTheme.setTopMargin(AppSettings.getInstance(context).getThemeType());
        newTheme.setRightMargin(AppSettings.getInstance(context).getThemeColor());
        newTheme.setBottomMargin(AppSettings.getInstance(context).getThemeViceColor());
    }

    /**
     * Styles one view at once without registering it, using the current config or the
     * previousContext fallback.
     */
    public void applyViewTheme(View view, ThemeKeys type) {
        if (view != null) {
            if (this.currentTheme == null) {
                if (this.previousContext == null) {
                    return;
                }
                this.currentTheme = findTheme(this.previousContext.getClass().getSimpleName());
                if (this.currentTheme == null) {
                    return;
                }
            }
            // Modes 1 and 6 pass the secondary resource to the keys below, other modes the main
            // one; mode 6 with main X and secondary Y passes Y. Only five keys are handled here,
            // and any other key leaves the view unchanged.
            int currentMode = this.currentTheme.getTopMargin();
            int norNormalBg = this.currentTheme.getRightMargin();
            int nightNormalBg = this.currentTheme.getBottomMargin();
            boolean isDefault = isDefaultMode(currentMode);
            if (type == ThemeKeys.themeTittleBarBG) {
                if (isDefault) {
                    ThemeViewApplier.applyTittleBarBg(view, currentMode, nightNormalBg);
                } else {
                    ThemeViewApplier.applyTittleBarBg(view, currentMode, norNormalBg);
                }
            } else if (type == ThemeKeys.themeTextColor) {
                if (isDefault) {
                    ThemeViewApplier.applyTextColor(view, currentMode, nightNormalBg);
                } else {
                    ThemeViewApplier.applyTextColor(view, currentMode, norNormalBg);
                }
            } else if (type == ThemeKeys.themeImageFilterColor) {
                if (isDefault) {
                    ThemeViewApplier.applyImageFilterColor(view, currentMode, nightNormalBg);
                } else {
                    ThemeViewApplier.applyImageFilterColor(view, currentMode, norNormalBg);
                }
            } else if (type == ThemeKeys.themeImageDrawable) {
                if (isDefault) {
                    ThemeViewApplier.applyImageDrawable(view, currentMode, nightNormalBg);
                } else {
                    ThemeViewApplier.applyImageDrawable(view, currentMode, norNormalBg);
                }
            } else if (type == ThemeKeys.themeBGFilterColor) {
                if (isDefault) {
                    ThemeViewApplier.applyBGFilterColor(view, currentMode, nightNormalBg);
                } else {
                    ThemeViewApplier.applyBGFilterColor(view, currentMode, norNormalBg);
                }
            }
        }
    }

    public void applyCurrentTheme() {
        if (this.currentTheme != null) {
            // ThemeViewSetter resolves resources through this context and does nothing without
            // one, so it is set before any view is styled.
            ThemeViewApplier.setContext(this.currentTheme.getContext());
            int i;
            int currentMode = this.currentTheme.getTopMargin();
            int norNormalBg = this.currentTheme.getRightMargin();
            int nightNormalBg = this.currentTheme.getBottomMargin();
            boolean isDefault = isDefaultMode(currentMode);
            for (i = 0; i < this.currentTheme.getViews().size(); i++) {
                ViewWithType vt = this.currentTheme.getViews().get(i);
                View view = vt.getmView();
                ThemeKeys type = vt.getmViewType();
                if (type == ThemeKeys.themeTittleBarBG) {
                    if (isDefault) {
                        ThemeViewApplier.applyTittleBarBg(view, currentMode, nightNormalBg);
                    } else {
                        ThemeViewApplier.applyTittleBarBg(view, currentMode, norNormalBg);
                    }
                } else if (type == ThemeKeys.themeBackGroundBG) {
                    // The background, white-or-black, transparent-picture and common-color keys
                    // always take the main resource, whatever the mode.
                    ThemeViewApplier.applyBackGroundBg(view, currentMode, norNormalBg);
                } else if (type == ThemeKeys.themeTextColor) {
                    if (isDefault) {
                        ThemeViewApplier.applyTextColor(view, currentMode, nightNormalBg);
                    } else {
                        ThemeViewApplier.applyTextColor(view, currentMode, norNormalBg);
                    }
                } else if (type == ThemeKeys.themeImageFilterColor) {
                    if (isDefault) {
                        ThemeViewApplier.applyImageFilterColor(view, currentMode, nightNormalBg);
                    } else {
                        ThemeViewApplier.applyImageFilterColor(view, currentMode, norNormalBg);
                    }
                } else if (type == ThemeKeys.themeImageDrawable) {
                    if (isDefault) {
                        ThemeViewApplier.applyImageDrawable(view, currentMode, nightNormalBg);
                    } else {
                        ThemeViewApplier.applyImageDrawable(view, currentMode, norNormalBg);
                    }
                } else if (type == ThemeKeys.themeBGFilterColor) {
                    if (isDefault) {
                        ThemeViewApplier.applyBGFilterColor(view, currentMode, nightNormalBg);
                    } else {
                        ThemeViewApplier.applyBGFilterColor(view, currentMode, norNormalBg);
                    }
                } else if (type == ThemeKeys.themeBGWhiteOrBlack) {
                    ThemeViewApplier.applyBGWhiteOrBlack(view, currentMode, norNormalBg);
                } else if (type == ThemeKeys.themeBGPicColorOrTransparent) {
                    if (isDefault) {
                        ThemeViewApplier.applyBGPicColorOrTransparent(view, currentMode, nightNormalBg);
                    } else {
                        ThemeViewApplier.applyBGPicColorOrTransparent(view, currentMode, norNormalBg);
                    }
                } else if (type == ThemeKeys.themeBGPicTransparent) {
                    ThemeViewApplier.applyBGPicTransparent(view, currentMode, norNormalBg);
                } else if (type == ThemeKeys.themeBGCommonColor) {
                    ThemeViewApplier.applyBGCommonColor(view, currentMode, norNormalBg);
                } else if (type == ThemeKeys.themeDividerColor) {
                } else if (type == ThemeKeys.themeMaskingColor) {
                } else if (type == ThemeKeys.themeSpecialColor) {
                }
            }
        }
    }

    // Switches to a random theme (1-6 or 8-13, never the current one) once the random interval has passed.
    public static void updateRandomTheme() {
        int targetIndex;
        Random random;
        if (AppSettings.getInstance(SafetyApplication.getAppContext()).isThemeRandomOn()) {
            long nowTime = System.currentTimeMillis();
            long preTime = AppSettings.getInstance(SafetyApplication.getAppContext()).getThemeStartRandomTime();
            int keepTime = AppSettings.getInstance(SafetyApplication.getAppContext()).getThemeRandomTime();
            // Elapsed minutes are truncated: with keepTime 10, a start 9.9 minutes ago waits and
            // one 10 minutes ago switches. The counter and start time are updated before the new
            // theme is picked.
            if ((nowTime - preTime) / DateUtils.MINUTE_IN_MILLIS >= keepTime) {
                AppSettings.getInstance(SafetyApplication.getAppContext()).addThemeRandomSwitched(1);
                AppSettings.getInstance(SafetyApplication.getAppContext()).setThemeStartRandomTime(System.currentTimeMillis());
                random = new Random();
                if (random.nextInt(2) == 0) {
                    targetIndex = random.nextInt(6) + 1;
                } else {
                    targetIndex = random.nextInt(6) + 8;
                }
                // The stored position is compared with the list index picked above. On a match the
                // inward neighbour is used, so current 13 becomes 12 and current 3 becomes 4.
                int currentIndex = AppSettings.getInstance(SafetyApplication.getAppContext()).getThemePosition();
                if (targetIndex == currentIndex) {
                    if (currentIndex == 6 || currentIndex == 13) {
                        targetIndex = currentIndex - 1;
                    } else {
                        targetIndex = currentIndex + 1;
                    }
                }
                // Stores the chosen entry's index, mode, background and color resources, then sets
                // the refresh flag for other code to read.
                AppSettings.getInstance(SafetyApplication.getAppContext()).setThemePosition(ThemeList.getInstance().getThemes().get(targetIndex).getIndex());
                AppSettings.getInstance(SafetyApplication.getAppContext()).setThemeType(ThemeList.getInstance().getThemes().get(targetIndex).getType());
                AppSettings.getInstance(SafetyApplication.getAppContext()).setThemeColor(ThemeList.getInstance().getThemes().get(targetIndex).getBackgroundRes());
                AppSettings.getInstance(SafetyApplication.getAppContext()).setThemeViceColor(ThemeList.getInstance().getThemes().get(targetIndex).getColorRes());
                AppSettings.getInstance(SafetyApplication.getAppContext()).setRefreshRequested(true);
            }
        }
    }

    /**
     * Kinds of styling a registered view can receive; applyCurrentTheme and applyViewTheme branch
     * on these values.
     */
    public enum ThemeKeys {
        themeTittleBarBG,
        themeTittleBarTitleText,
        themeTittleBarSubTitleText,
        themeBackGroundBG,
        themeTextColor,
        themeImageFilterColor,
        themeImageDrawable,
        themeBGFilterColor,
        themeBGWhiteOrBlack,
        themeBGPicColorOrTransparent,
        themeBGPicTransparent,
        themeBGCommonColor,
        themeDividerColor,
        themeMaskingColor,
        themeSpecialColor
    }
}
