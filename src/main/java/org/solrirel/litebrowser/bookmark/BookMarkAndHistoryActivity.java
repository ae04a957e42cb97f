/*
 * Hosts the bookmark and history lists as two pages of a pager, with a title bar that switches
 * between browsing and edit mode. Both pages are BookmarkFragment instances, and every list action
 * is sent to the fragment at currentTab. Those actions are select all, delete selected and reload.
 * The fragments and their adapters call back through BrowserCallback to update the select-all
 * toggle, the delete button and the edit button. They also report deletions, which set RESULT_OK
 * when the screen closes. The title bar can also open the lock-pattern screen and show a one-time
 * hint bubble about it.
 */
package org.solrirel.litebrowser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogCallback;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.password.ui.activity.PatternActivity;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.theme.ViewCache;
import org.solrirel.litebrowser.widgets.ViewPagerDisableScroll;

import unnamed.AppSettings;
import unnamed.StatsReporter2;
import unnamed.ThemeManager;

public class BookMarkAndHistoryActivity extends PrivacyBaseActivity
    implements View.OnClickListener, BrowserCallback {

    private Context appContext;
    private LinearLayout tabBookmark,tabHistory;
    private LinearLayout tabTitleLayout;

    private FrameLayout editLayout;
    private FrameLayout backLayout;
    private ImageView editIcon;

    private TextView deleteButton;
    private ImageView cancelEditButton;
    private ImageView backIcon;

    private LinearLayout selectLayout;

    private ImageView selectIcon;
    private TextView selectText;

    private TextView divider;
    private TextView bubblePopup;
    private String bubbleText;
    private String bubbleTextPrefix;
    private FrameLayout passwordLayout;
    private ImageView passwordIcon;

    private BookmarkFragment bookmarkFragment;

    private ViewPagerDisableScroll viewPager;
    /**
     * True between enterEditMode and exitEditMode. The back key reads it to decide whether to
     * leave edit mode or close the screen.
     */
    private boolean editMode = false;
    /**
     * Mirrors the header's select-all state so toggleSelectAll flips from the value the user last
     * saw. The adapter updates it through setSelectAllState.
     */
    private boolean allSelected = false;
    /**
     * Index into fragments of the visible page: 0 is bookmarks, 1 is history. Every edit action
     * uses it to pick the target fragment.
     */
    private int currentTab;
    private ArrayList<Fragment> fragments;

    private ViewCache themeHelper = new ViewCache();

    private LinearLayout rootLayout;
    private LinearLayout titleBar;
    private long resumeTime;
    /**
     * Set once any item is deleted. finish then reports RESULT_OK; otherwise no result is set.
     */
    private boolean resultOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeTime = 0;
        setContentView(R.layout.lite_activity_bookmark_history);
        appContext = getApplicationContext();
        viewPager = (ViewPagerDisableScroll) findViewById(R.id.view_pager);
        rootLayout = (LinearLayout) findViewById(R.id.id_linearlayout_lite_activity_bookmark_history);
        titleBar = (LinearLayout) findViewById(R.id.id_title_bar);
        backLayout = (FrameLayout) findViewById(R.id.back_btn_layout);
        backLayout.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setImageDrawable(appContext.getResources().getDrawable(R.drawable.icon_back_white));
        divider = (TextView) findViewById(R.id.bookmark_divider);
        bubblePopup = (TextView) findViewById(R.id.bubble_popupwindow);
        bubblePopup.setOnClickListener(this);

        // Color the part of the bubble text that follows the prefix
        SpannableStringBuilder bubbleSpannable = new SpannableStringBuilder(bubblePopup.getText().toString());
        ForegroundColorSpan grayForegroundColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.bubble_text));
        bubbleText = this.getResources().getString(R.string.bubble_popupwindow_text);
        bubbleTextPrefix = this.getResources().getString(R.string.bubble_popupwindow_text_1);
        // The span runs from the end of the prefix string to the length of the full string, so the
        // view's text must be at least as long as the full resource string. For example, with a
        // 5-character prefix and a 20-character text, characters 5 to 19 are colored.
        bubbleSpannable.setSpan(grayForegroundColorSpan, bubbleTextPrefix.length(), bubbleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bubblePopup.setText(bubbleSpannable);

        boolean isFirstUsePassword = AppSettings.getInstance(appContext).isFirstUsePassword();
        boolean openPrivacy = AppSettings.getInstance(appContext).isFirstOpenPrivacy();
        passwordLayout = (FrameLayout) this.findViewById(R.id.password_btn_layout);
        passwordLayout.setOnClickListener(BookMarkAndHistoryActivity.this);
        passwordIcon = (ImageView) findViewById(R.id.password_btn);
        passwordIcon.setImageResource(R.drawable.password_lock_icon);
        selectIcon = (ImageView) findViewById(R.id.select_icon);

        if (openPrivacy) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
        // The bubble shows only on first use, and only when the lock button itself is visible,
        // since it points at that button.
        if (isFirstUsePassword && passwordLayout.getVisibility() == View.VISIBLE) {
            bubblePopup.setVisibility(View.VISIBLE);
        }

        editLayout = (FrameLayout) this.findViewById(R.id.edit_btn_layout);
        editLayout.setOnClickListener(BookMarkAndHistoryActivity.this);
        editIcon = (ImageView) findViewById(R.id.edit);
        editIcon.setImageDrawable(appContext.getResources().getDrawable(R.drawable.lite_bookmark_edit_icon));

        selectLayout = (LinearLayout) this.findViewById(R.id.select_btn_layout);
        selectLayout.setOnClickListener(BookMarkAndHistoryActivity.this);
        selectText = (TextView) findViewById(R.id.select);

        deleteButton = (TextView) findViewById(R.id.delete_btn_layout);
        deleteButton.setOnClickListener(BookMarkAndHistoryActivity.this);
        cancelEditButton = (ImageView) findViewById(R.id.cancel_edit);
        cancelEditButton.setOnClickListener(BookMarkAndHistoryActivity.this);

        tabBookmark = (LinearLayout)this.findViewById(R.id.tab_bookmark);
        tabBookmark.setOnClickListener(this);
        tabHistory = (LinearLayout) this.findViewById(R.id.tab_history);
        tabHistory.setOnClickListener(this);

        tabTitleLayout = (LinearLayout) findViewById(R.id.tab_title_layout);
        // Page 0 lists the bookmarks, page 1 the history.
        fragments = new ArrayList<Fragment>(2);
        // After recreation the fragment manager has already restored the pages under the pager's
        // tags, so those instances are reused instead of new, unattached ones.
        Fragment restoredHistory = getSupportFragmentManager().findFragmentByTag(pagerTag(1));
        // The cast assumes the restored page-0 fragment is a BookmarkFragment.
        bookmarkFragment = (BookmarkFragment) getSupportFragmentManager().findFragmentByTag(pagerTag(0));
        if (bookmarkFragment == null) {
            bookmarkFragment = new BookmarkFragment();
        }
        fragments.add(0, bookmarkFragment);
        fragments.add(1, restoredHistory != null ? restoredHistory : BookmarkFragment.newHistoryFragment());
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments != null && fragments.size() > position ? fragments.get(position) : null;
            }

            @Override
            public int getCount() {
                return (fragments == null) ? 0 : fragments.size();
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        currentTab = 0;
        Intent intent = getIntent();
        if (intent != null) {
            currentTab = intent.getIntExtra("pageIndex", 0);
        }
        // The page listener is registered only further down, so the initial page selection does
        // not reach onPageSelected. The tab highlight and currentTab are therefore set by hand
        // here.
        setCurrentTab(currentTab);
        updateTabSelection(currentTab);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // updateTabSelection must run before refreshBookmarks, because it stores
                        // the new page in currentTab, which refreshBookmarks uses to choose the
                        // fragment.
                        updateTabSelection(0);
                        refreshBookmarks();
                        break;
                    case 1:
                        updateTabSelection(1);
                        refreshBookmarks();
                        break;
                    default:
                        updateTabSelection(0);
                }
            }
        });

        // Registered before applyTheme, so the ThemeManager knows this activity when its views are
        // registered. It is paired with onActivityDestroy in onDestroy.
        ThemeManager.getInstance().registerActivity(this);
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        ThemeManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Any BookmarkFragment being attached replaces the field, whichever page it belongs to.
        if (null != fragment && fragment instanceof BookmarkFragment) {
            bookmarkFragment = (BookmarkFragment) fragment;
        }
    }

    private void setCurrentTab(int tab) {
        viewPager.setCurrentItem(tab);
    }

    /**
     * Builds the same tag that FragmentPagerAdapter gives each page fragment: the pager's view id
     * plus the position. onCreate uses it to find fragments restored after recreation.
     */
    private String pagerTag(int position) {
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    /**
     * Positions other than 0 and 1 update currentTab but leave both tab highlights unchanged.
     */
    private void updateTabSelection(int position) {
        currentTab = position;
        if (position == 1) {
            tabBookmark.setSelected(false);
            tabHistory.setSelected(true);
        } else if (position == 0) {
            tabBookmark.setSelected(true);
            tabHistory.setSelected(false);
        }
    }

    /**
     * Reloads the list of the current tab.
     */
    private void refreshBookmarks() {
            // The cast requires every page to be a BookmarkFragment. The size check skips
            // out-of-range indices, such as a "pageIndex" extra above 1.
            if (currentTab < fragments.size()) {
                ((BookmarkFragment)fragments.get(currentTab)).reloadBookmarks();
            }
    }

    @Override
    public void finish() {
        if (resultOk) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.tab_bookmark) {
            setCurrentTab(0);
        } else if (viewId == R.id.tab_history) {
            setCurrentTab(1);
        } else if (viewId == R.id.back_btn_layout) {
            finish();
        } else if (viewId == R.id.edit_btn_layout) {
            // Opening edit mode also counts as seeing the lock hint, so the bubble is dismissed
            // for good through the stored first-use flag.
            AppSettings.getInstance(appContext).setFirstUsePassword(false);
            bubblePopup.setVisibility(View.GONE);

            enterEditMode();
            StatsReporter2.logStringEvent(67262581, "name_s", "edit_from_bookmarks");
        } else if (viewId == R.id.select_btn_layout) {
            toggleSelectAll();

        } else if (viewId == R.id.delete_btn_layout) {
            // Only the right (confirm) button acts. Cancelling or the left button leaves edit mode
            // and the selection unchanged.
            DialogUtils.showCheckboxDialog(this,
                    appContext.getString(R.string.dialog_title),
                    appContext.getString(R.string.dialog_message),
                    R.string.cancel,R.string.common_yes,
                    new DialogCallback() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // Deleting first and only then exiting edit mode matters. exitEditMode
                            // clears the selection flags, which would leave nothing for
                            // deleteSelected to remove.
                            deleteSelectedBookmarks();
                            exitEditMode();
                            DialogUtils.showToast(appContext, appContext.getString(R.string.delete_tag_toast), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        } else if (viewId == R.id.cancel_edit) {
            exitEditMode();
        } else if (viewId == R.id.password_btn_layout) {
            AppSettings.getInstance(appContext).setFirstUsePassword(false);
            bubblePopup.setVisibility(View.GONE);
            Intent intent = new Intent(BookMarkAndHistoryActivity.this, PatternActivity.class);
            startActivity(intent);
            StatsReporter2.logStringEvent(67262581, "name_s", "lock_from_bookmarks");
        } else if (viewId == R.id.bubble_popupwindow) {
            AppSettings.getInstance(appContext).setFirstUsePassword(false);
            bubblePopup.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // In edit mode the first back press only leaves edit mode. A second press closes the
            // screen.
            case KeyEvent.KEYCODE_BACK:
                if (editMode) {
                    exitEditMode();
                } else {
                    finish();
                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private void enterEditMode() {
        // Edit mode always starts with nothing selected, so the header shows "select all".
        allSelected = false;
        selectText.setText(R.string.select_all_text);
        //toggle ui to edit mode
        editMode = true;
        titleBar.setBackgroundColor(appContext.getResources().getColor(R.color.transparence));

        backLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);

        deleteButton.setVisibility(View.VISIBLE);
        // The delete button starts dimmed and disabled. It turns on only when the adapter calls
        // setDeleteButtonState(true) after an item is checked.
        deleteButton.setAlpha(0.4f);
        deleteButton.setEnabled(false);
        deleteButton.setBackgroundResource(R.color.transparence);
        divider.setVisibility(View.VISIBLE);
        divider.setAlpha(.2f);
        cancelEditButton.setVisibility(View.VISIBLE);
        tabTitleLayout.setVisibility(View.INVISIBLE);
        // Paging is disabled so currentTab cannot change while a selection is active on one
        // fragment.
        viewPager.setDisableScroll(true);
        if (currentTab < fragments.size()) {
            ((BookmarkFragment)fragments.get(currentTab)).setEditMode(true);
        }

        ThemeManager.getInstance().applyViewTheme(selectIcon, ThemeManager.ThemeKeys.themeImageDrawable);
        ThemeManager.getInstance().applyViewTheme(cancelEditButton, ThemeManager.ThemeKeys.themeImageFilterColor);
    }

    private void exitEditMode() {

        editMode = false;
        titleBar.setBackgroundColor(appContext.getResources().getColor(android.R.color.transparent));

        backLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        // Restores the lock button under the same condition onCreate uses to show it.
        if (AppSettings.getInstance(appContext).isFirstOpenPrivacy()) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
        selectLayout.setVisibility(View.GONE);
        selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
        deleteButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        cancelEditButton.setVisibility(View.GONE);
        tabTitleLayout.setVisibility(View.VISIBLE);
        viewPager.setDisableScroll(false);
        if (currentTab < fragments.size()) {
            ((BookmarkFragment)fragments.get(currentTab)).setEditMode(false);
        }
        allSelected = false;

        // Clears the selection in the fragment, so re-entering edit mode starts unchecked. This
        // matches allSelected being reset above.
        if (currentTab < fragments.size()) {
            ((BookmarkFragment)fragments.get(currentTab)).setAllSelected(false);
        }

        ThemeManager.getInstance().applyViewTheme(selectIcon,ThemeManager.ThemeKeys.themeImageDrawable);
        ThemeManager.getInstance().applyViewTheme(cancelEditButton, ThemeManager.ThemeKeys.themeImageFilterColor);
        // The title bar theme is applied again because enterEditMode replaced its background with
        // a transparent color.
        ThemeManager.getInstance().applyViewTheme(titleBar, ThemeManager.ThemeKeys.themeTittleBarBG);
    }

    private void toggleSelectAll() {
        allSelected = !allSelected;
        if (allSelected) {
            // Selecting all enables delete, and clearing all disables it, so the button state
            // follows the toggle without counting items.
            setDeleteButtonState(true);
            selectText.setText(R.string.cancel);
            selectIcon.setImageResource(R.drawable.lite_checkbox_on);
        } else {
            setDeleteButtonState(false);
            selectText.setText(R.string.select_all_text);
            selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
        }
        if (currentTab < fragments.size()) {
            ((BookmarkFragment)fragments.get(currentTab)).setAllSelected(allSelected);
        }
    }

    private void deleteSelectedBookmarks() {
        if (currentTab < fragments.size()) {
            ((BookmarkFragment)fragments.get(currentTab)).deleteSelected();
        }
        // Recomputed after deleting, because deleting the last items must disable the edit button.
        updateEditButtonState();
    }

    private void updateEditButtonState() {
        if (currentTab < fragments.size()) {
            int count = ((BookmarkFragment)fragments.get(currentTab)).getBookmarkCount();
            // A page with no items dims the edit icon to 0.3 and disables its layout, so edit mode
            // cannot be entered on an empty list.
            if (count > 0) {
                editIcon.setAlpha(1.0f);
                editLayout.setEnabled(true);
            } else {
                editIcon.setAlpha(0.3f);
                editLayout.setEnabled(false);
            }

        }
    }

    @Override
    public void openUrl(String url) {
        // Opens the address in the browser activity as an ACTION_VIEW with the "load_in_current"
        // extra, then closes this screen.
        Intent i = new Intent(BookMarkAndHistoryActivity.this, LiteBrowserActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        Uri address = Uri.parse(url);
        i.setData(address);
        i.putExtra("load_in_current", true);
        startActivity(i);
        finish();
    }

    @Override
    public void setSelectAllState(boolean selected) {
        // Ignored until onCreate has bound selectText. Both branches keep allSelected in step with
        // the label and icon.
        if (selectText != null) {
            if (selected) {
                allSelected = true;
                selectText.setText(R.string.cancel);
                selectIcon.setImageResource(R.drawable.lite_checkbox_on);
            } else {
                allSelected = false;
                selectText.setText(R.string.select_all_text);
                selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
            }
        }
    }

    @Override
    public void setDeleteButtonState(boolean enabled) {
        // When delete is enabled the divider is hidden and the button gets a solid background.
        // When disabled, the divider shows again and the button goes back to the dimmed,
        // transparent look used in enterEditMode.
        if (deleteButton != null && divider != null) {
            if (enabled) {
                divider.setVisibility(View.GONE);
                divider.setAlpha(.2f);
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1.0f);
                deleteButton.setTextColor(Color.WHITE);
                deleteButton.setBackgroundResource(R.color.bookmark_delete_btn_bg);
            } else {
                divider.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.4f);
                deleteButton.setBackgroundResource(R.color.transparence);
                // Only theme positions above 6 switch the disabled label to black. For other
                // themes the text color stays as it was.
                if (AppSettings.getInstance(appContext).getThemePosition() > 6) {
                    deleteButton.setTextColor(Color.BLACK);
                }
            }
        }
    }

    @Override
    public void onEditStateChanged() {
        updateEditButtonState();
    }

    @Override
    public void onItemDeleted(String url) {
        // Any single deletion is enough for the caller to receive RESULT_OK when finish runs.
        resultOk = true;
    }

    private void applyTheme() {
        // Registered views are themed by the ThemeManager. Views changed later in edit mode are
        // themed again directly with applyViewTheme.
        ThemeManager.getInstance().registerView(rootLayout, ThemeManager.ThemeKeys.themeBackGroundBG);
        ThemeManager.getInstance().registerView(titleBar, ThemeManager.ThemeKeys.themeTittleBarBG);

        ThemeManager.getInstance().registerView(selectText, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(deleteButton, ThemeManager.ThemeKeys.themeTextColor);

    }
}
