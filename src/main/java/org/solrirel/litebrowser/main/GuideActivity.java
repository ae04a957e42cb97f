/*
 * Shows a one-page welcome guide in a pager with a row of dot indicators, and hands off to the
 * browser once the user accepts. initViews finds the views and calls initGuidePages, which must
 * run before the adapter is attached because getCount reads guidePages. The adapter serves the
 * already-built GuidePage views, adding and removing them from the pager on demand. Pressing the
 * page's start button comes back through onStartButtonClick, which records the status bar height
 * and the privacy and first-open flags before starting LiteBrowserActivity. ThemeManager is told
 * of create, resume and destroy so it can theme this screen.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.widgets.GuidePage;
import org.solrirel.litebrowser.widgets.ViewPagerDisableScroll;

import unnamed.AppSettings;
import unnamed.DisplayUtils;
import unnamed.ThemeManager;

public class GuideActivity extends Activity implements GuidePage.OnStartButtonListener {

    /**
     * Pages built once by initGuidePages and served by position from GuidePagerAdapter, which
     * reports zero pages while this is null.
     */
    private List<GuidePage> guidePages;
    /**
     * Row that gets one small dot view per guide page.
     */
    private LinearLayout pointContainer;
    private View pointSelected;
    private ViewPagerDisableScroll viewPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();

        ThemeManager.getInstance().registerActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ThemeManager.getInstance().onActivityResume(this);
    }

    /**
     * Order matters: the container views must be found before initGuidePages adds dots to
     * pointContainer, and the pages must exist before setAdapter asks for the count.
     */
    private void initViews() {
        pointContainer = (LinearLayout) findViewById(R.id.ll_point_group);
        pointSelected = findViewById(R.id.point_selected);
        viewPager = (ViewPagerDisableScroll) findViewById(R.id.view_pager);

        initGuidePages();
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);

        // Detaches itself on the first layout pass and does nothing else;
        // removeOnGlobalLayoutListener exists from API 16, older releases only have
        // removeGlobalOnLayoutListener.
        pointSelected.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    pointSelected.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    pointSelected.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Builds the single page, with the start button and privacy text shown and this activity as
     * its click listener, plus one matching dot sized 6 dp square with a 6 dp left margin,
     * converted to pixels for the current screen density.
     */
    private void initGuidePages() {
        guidePages = new ArrayList<>();

        GuidePage guidePage = new GuidePage(this);
        guidePage.setBackgroundImage(-1840229593);
        guidePage.setTitle(R.string.guide_2_title);
        guidePage.setStartButtonVisibility(View.VISIBLE);
        guidePage.setPrivacyTextVisibility(View.VISIBLE);
        guidePage.setOnStartBtnListener(this);

        guidePages.add(guidePage);

        View pointView = new View(this);
        pointView.setBackgroundResource(R.drawable.shape_first_run_point);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(this, 6.0F), DisplayUtils.dpToPx(this, 6.0F));
        params.leftMargin = DisplayUtils.dpToPx(this, 6.0F);
        pointView.setLayoutParams(params);

        pointContainer.addView(pointView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().onActivityDestroy(this);
    }

    @Override
    public void onStartButtonClick() {
        finish();

        // The status bar height is stored only on API 19 and up, the same range where
        // LiteBrowserActivity draws under a translucent or transparent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusHeight = DisplayUtils.getStatusBarHeight(this);
            AppSettings.getInstance(this).setStatusBarHeight(statusHeight);
        }
        AppSettings.getInstance(GuideActivity.this).setPrivacyAgreed(true);
        AppSettings.getInstance(GuideActivity.this).setFirstOpenApp(false);
        Intent i = new Intent(GuideActivity.this, LiteBrowserActivity.class);
        startActivity(i);
        AppSettings.getInstance(SafetyApplication.getAppContext()).setFirstOpenApp(false);
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guidePages == null ? 0 : guidePages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GuidePage guidePage = null;
            // Out-of-range positions add nothing and return null; a returned page is its own key,
            // which isViewFromObject compares by identity.
            if (guidePages != null && position < guidePages.size() && position >= 0) {
                guidePage = guidePages.get(position);
                container.addView(guidePage);
            }
            return guidePage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
