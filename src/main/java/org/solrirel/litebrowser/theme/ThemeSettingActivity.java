/*
 * Shows the theme picker as a three-column grid and writes the user's choice into AppSettings. It
 * then asks ThemeManager to load, apply and refresh the theme. Tapping a cell clears the
 * previously chosen cell, saves the new theme's position, type and colors, and restyles the
 * random-theme label. Tapping the random label while the saved type is 1 opens a popup for
 * choosing the change interval. ThemeManager is told of this activity's creation, resume and
 * destruction, and the theme type on entry is compared on exit to report a change.
 */
package org.solrirel.litebrowser.theme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.alex.analytics.Analytics;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.SafetyApplication;
import org.solrirel.litebrowser.widgets.TitleBar;

import unnamed.StatsReporter2;
import unnamed.RewardHelper;
import unnamed.AppSettings;
import unnamed.IntConstants;
import unnamed.ThemeManager;
import unnamed.DisplayUtils2;

public class ThemeSettingActivity extends Activity {
	private Context appContext;
	private Activity activity;
	private RecyclerView themeRecycler;
	/**
	 * Passed to GridSpacingItemDecoration as a pixel offset. With 16, each outer edge and each gap
	 * between columns is 16 px.
	 */
	private int spacing = 16;
	private ThemeAdapter adapter;
	private FrameLayout rootLayout;
	private View maskView;
	private PopupWindow randomPopup;
	private TitleBar titleBar;
	private ImageView backIcon;

	/**
	 * Theme type read in onCreate. onDestroy compares the saved type against it to decide whether
	 * to log a change event.
	 */
	private int initialTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		activity = this;
		setContentView(R.layout.activity_theme_setting);
		themeRecycler = (RecyclerView) findViewById(R.id.recyclerview_theme_setting);
		// Runs before rootLayout, maskView and titleBar are looked up. Its listeners use those
		// fields only when a tap arrives, by which time onCreate has set them.
		setupRecyclerView();
		rootLayout = (FrameLayout) findViewById(R.id.id_activity_theme_setting);
		maskView = findViewById(R.id.id_theme_mask);
		titleBar = (TitleBar) findViewById(R.id.id_titlebar_theme_setting);
		titleBar.setTitle(appContext.getString(R.string.activity_title_theme_settings));
		backIcon = (ImageView) findViewById(R.id.back_icon);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Paired with onActivityDestroy in onDestroy.
		ThemeManager.getInstance().registerActivity(this);
		// Must come after rootLayout and titleBar are found, because it registers those two views
		// with ThemeManager.
		applyBackgrounds();
		initialTheme = AppSettings.getInstance(appContext).getThemeType();
		AppSettings.getInstance(appContext).addThemeRandomSwitched(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThemeManager.getInstance().onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThemeManager.getInstance().onActivityDestroy(this);
		// The saved type reflects any theme picked during this session, so a different value means
		// a theme of another type was chosen.
		if (initialTheme != AppSettings.getInstance(appContext).getThemeType()) {
			StatsReporter2.logStringEvent(67262581, "name_s", "theme_setting_theme_changed");
		}
	}

	private void setupRecyclerView() {
		// Three columns, matching the three column groups of positions that
		// GridSpacingItemDecoration pads.
		final GridLayoutManager gridManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
		themeRecycler.setLayoutManager(gridManager);
		themeRecycler.setHasFixedSize(true);

		adapter = new ThemeAdapter(this);
		themeRecycler.setAdapter(adapter);
		adapter.setItemClickListener(new ThemeAdapter.ThemeItemClickListener() {
			@Override
			public void onItemClick(int position, ThemeViewHolder holder) {
				// An icon resource equal to STEP_ONE marks the cell that is already chosen, so
				// tapping that cell again does nothing.
				if (holder.getThemeInfo().getIconRes() != IntConstants.STEP_ONE) {
					AppSettings.getInstance(appContext).setRefreshRequested(true);
					// The static selectedHolder, when set, is the previously chosen cell. Its
					// marker is reset to ZERO and its check is hidden before the new cell is
					// marked.
					if (ThemeAdapter.selectedHolder != null) {
						ThemeAdapter.selectedHolder.getThemeInfo().setIconRes(IntConstants.ZERO);
						ThemeAdapter.selectedHolder.getChosenMark().setVisibility(View.INVISIBLE);
					}
					holder.getThemeInfo().setIconRes(IntConstants.STEP_ONE);
					holder.getChosenMark().setVisibility(View.VISIBLE);
					IntConstants.POSITIVE_ONE = position;
					// getState serves as the theme position. It is logged as the destination, with
					// the position saved before this tap as the origin, and saveThemeColors stores
					// it as the position.
					int type = holder.getThemeInfo().getState();
					int themeTypeCopy = holder.getThemeInfo().getType();
					int themeColor = holder.getThemeInfo().getBackgroundRes();
					int viceThemeColor = holder.getThemeInfo().getTextColor();
					int fromType = AppSettings.getInstance(appContext).getThemePosition();
					Analytics.getInstance().logEvent("theme_setting_theme_status_from_to", fromType, type);
					// The new values are written to AppSettings first, and only then is
					// ThemeManager asked to load and apply the current theme.
					saveThemeColors(type, themeTypeCopy, themeColor, viceThemeColor);
					ThemeManager.getInstance().loadCurrentTheme();
					ThemeManager.getInstance().applyCurrentTheme();
					if (ThemeAdapter.randomHolder != null) {
						// State 1 gives the random label its focused background and white text and
						// turns random mode on. Any other state gives it the unfocused background
						// and grey text and turns random mode off.
						if (1 == type) {
							ThemeAdapter.randomHolder.getRandomLabel().setBackgroundDrawable(SafetyApplication.getAppContext().getResources().getDrawable(R.drawable.theme_random_view));
							ThemeAdapter.randomHolder.getRandomLabel().setTextColor(SafetyApplication.getAppContext().getResources().getColor(R.color.white));
							AppSettings.getInstance(SafetyApplication.getAppContext()).setThemeRandomOn(true);
						} else {
							ThemeAdapter.randomHolder.getRandomLabel().setBackgroundDrawable(SafetyApplication.getAppContext().getResources().getDrawable(R.drawable.theme_random_view_nofocus));
							ThemeAdapter.randomHolder.getRandomLabel().setTextColor(SafetyApplication.getAppContext().getResources()
									.getColor(R.color.suggestion_item_arrow_grey));
							AppSettings.getInstance(SafetyApplication.getAppContext()).setThemeRandomOn(false);
						}
					}
					refreshTheme();
					RewardHelper.report(157);
				}
			}
		});
		adapter.setRandomClickListener(new ThemeAdapter.RandomThemeListener() {
			@Override
			public void onRandomThemeClick(ThemeViewHolder holder) {
				// The interval popup opens only while the saved theme type is 1. Otherwise the tap
				// is ignored.
				if (AppSettings.getInstance(appContext).getThemeType() == 1) {
					final TextView randomLabel = holder.getRandomLabel();
					// A new content view and a new PopupWindow are built on each tap, so the check
					// marks are set again from the stored interval each time.
					View contentView = activity.getLayoutInflater().inflate(R.layout.theme_random_popupwindow, null);
					TextView randomPopupOk = (TextView) contentView.findViewById(R.id.theme_random_ok);
					RelativeLayout rl10Mins = (RelativeLayout) contentView.findViewById(R.id.theme_random_10mins_linearlayout);
					RelativeLayout rl30Mins = (RelativeLayout) contentView.findViewById(R.id.theme_random_30mins_linearlayout);
					RelativeLayout rl60Mins = (RelativeLayout) contentView.findViewById(R.id.theme_random_01hour_linearlayout);
					RelativeLayout rl1Day = (RelativeLayout) contentView.findViewById(R.id.theme_random_01day_linearlayout);
					final ImageView select10Mins = (ImageView) contentView.findViewById(R.id.theme_random_10mins_select);
					final ImageView select30Mins = (ImageView) contentView.findViewById(R.id.theme_random_30mins_select);
					final ImageView select60Mins = (ImageView) contentView.findViewById(R.id.theme_random_01hour_select);
					final ImageView select1Day = (ImageView) contentView.findViewById(R.id.theme_random_01day_select);

					// The values are minutes, matching the row labels: 10, 30, 60 and 1440 (one
					// day). A stored value outside these four leaves every box unchecked.
					int defaultRandomTime = AppSettings.getInstance(appContext).getThemeRandomTime();
					if (defaultRandomTime == 10) {
						select10Mins.setImageResource(R.drawable.lite_checkbox_on);
					} else if (defaultRandomTime == 30) {
						select30Mins.setImageResource(R.drawable.lite_checkbox_on);
					} else if (defaultRandomTime == 60) {
						select60Mins.setImageResource(R.drawable.lite_checkbox_on);
					} else if (defaultRandomTime == 1440) {
						select1Day.setImageResource(R.drawable.lite_checkbox_on);
					}

					rl10Mins.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// If this row's interval is already stored, nothing happens. Otherwise
							// the row's box is checked, the label text and stored interval change,
							// the start time is set to now, and the previous interval's box is
							// unchecked. The other three rows follow the same steps.
							int lastRandomTime = AppSettings.getInstance(appContext).getThemeRandomTime();
							if (lastRandomTime != 10) {
								select10Mins.setImageResource(R.drawable.lite_checkbox_on);
								randomLabel.setText(R.string.theme_random_time_10mins);
								AppSettings.getInstance(appContext).setThemeRandomTime(10);
								AppSettings.getInstance(appContext).setThemeStartRandomTime(System.currentTimeMillis());
								if (lastRandomTime == 10) {
									select10Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 30) {
									select30Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 60) {
									select60Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 1440) {
									select1Day.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								}
							}
						}
					});
					rl30Mins.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int lastRandomTime = AppSettings.getInstance(appContext).getThemeRandomTime();
							if (lastRandomTime != 30) {
								select30Mins.setImageResource(R.drawable.lite_checkbox_on);
								randomLabel.setText(R.string.theme_random_time_30mins);
								AppSettings.getInstance(appContext).setThemeRandomTime(30);
								AppSettings.getInstance(appContext).setThemeStartRandomTime(System.currentTimeMillis());
								if (lastRandomTime == 10) {
									select10Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 30) {
									select30Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 60) {
									select60Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 1440) {
									select1Day.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								}
							}
						}
					});
					rl60Mins.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int lastRandomTime = AppSettings.getInstance(appContext).getThemeRandomTime();
							if (lastRandomTime != 60) {
								select60Mins.setImageResource(R.drawable.lite_checkbox_on);
								randomLabel.setText(R.string.theme_random_time_01hour);
								AppSettings.getInstance(appContext).setThemeRandomTime(60);
								AppSettings.getInstance(appContext).setThemeStartRandomTime(System.currentTimeMillis());
								if (lastRandomTime == 10) {
									select10Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 30) {
									select30Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 60) {
									select60Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 1440) {
									select1Day.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								}
							}
						}
					});
					rl1Day.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int lastRandomTime = AppSettings.getInstance(appContext).getThemeRandomTime();
							if (lastRandomTime != 1440) {
								select1Day.setImageResource(R.drawable.lite_checkbox_on);
								randomLabel.setText(R.string.theme_random_time_01day);
								// 1440 minutes is 24 hours, matching the one-day label.
								AppSettings.getInstance(appContext).setThemeRandomTime(1440);
								AppSettings.getInstance(appContext).setThemeStartRandomTime(System.currentTimeMillis());
								if (lastRandomTime == 10) {
									select10Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 30) {
									select30Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 60) {
									select60Mins.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								} else if (lastRandomTime == 1440) {
									select1Day.setImageResource(R.drawable.checkbox_uncheck_bg_dark);
								}
							}
						}
					});

					WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// The popup is as wide as the screen minus 60 px and is shown at x = 30,
					// leaving 30 px on each side. On a 1080 px screen it is 1020 px wide and spans
					// 30 to 1050. The true flag makes it focusable.
					randomPopup = new PopupWindow(contentView, width - 60, LinearLayout.LayoutParams.WRAP_CONTENT, true);
					randomPopup.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.lite_dialog_bg));
					// Hides the dimming mask however the popup closes, including outside touches,
					// which are enabled below.
					randomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							if (maskView != null) {
								maskView.setVisibility(View.GONE);
							}
						}
					});

					// OK only closes the popup. Interval choices are already saved when a row is
					// tapped.
					randomPopupOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							randomPopup.dismiss();
							maskView.setVisibility(View.GONE);
						}
					});

					if (randomPopup.isShowing()) {
						randomPopup.update();
					} else {
						// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the
						// content's natural height, which is used for vertical centering.
						contentView.measure(0, 0);
						int popupHeight = contentView.getMeasuredHeight();
						DisplayMetrics metrics = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						randomPopup.setFocusable(true);
						randomPopup.setOutsideTouchable(true);
						int realHeight = metrics.heightPixels;
						// This top offset centers the popup: a 1920 px display and a 600 px popup
						// give (1920 - 600) / 2 = 660.
						int basePopupHeight = (realHeight - popupHeight) / 2;
						try {
							// The popup and mask are shown only while isActivityAlive reports
							// true. If showing throws, the exception is caught and neither
							// appears.
							if (DisplayUtils2.isActivityAlive(activity)) {
								randomPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 30, basePopupHeight);
								maskView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {

						}
					}
				}
			}
		});
		themeRecycler.addItemDecoration(new GridSpacingItemDecoration(spacing));
	}

	/**
	 * Called at the end of each theme pick, after the new theme has been loaded and applied.
	 */
	public void refreshTheme() {
		ThemeManager.getInstance().refreshAllThemes();
	}

	/**
	 * Only stores the values. Loading and applying the theme is left to the ThemeManager calls
	 * that follow it in the item click.
	 */
	public void saveThemeColors(int position, int type, int background, int textColor) {
		AppSettings.getInstance(appContext).setThemePosition(position);
		AppSettings.getInstance(appContext).setThemeType(type);
		AppSettings.getInstance(appContext).setThemeColor(background);
		AppSettings.getInstance(appContext).setThemeViceColor(textColor);
	}

	private void applyBackgrounds() {
		// rootLayout is registered under the background key and titleBar under the title bar key,
		// so ThemeManager can style each by its key.
		ThemeManager.getInstance().registerView(rootLayout, ThemeManager.ThemeKeys.themeBackGroundBG);
		ThemeManager.getInstance().registerView(titleBar, ThemeManager.ThemeKeys.themeTittleBarBG);
	}
}
