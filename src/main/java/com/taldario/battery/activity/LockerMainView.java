package com.taldario.battery.activity;

import android.content.Context;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taldario.battery.fview.ChargingFragment;
import com.taldario.battery.fview.ChargingView;
import com.taldario.locker.sdk.R;

import org.solrirel.searchlocker.widget.LockerSearchBar;
import org.solrirel.searchlocker.widget.LockerSearchLayout;

import unnamed.CardDispatcher;

/**
 * The lock screen: the search bar, the charging page (ChargingFragment) with the app's cards,
 * the search panel over it, and the shortcut bar. Every touch is also offered to the charging
 * page as a swipe-down-to-unlock gesture.
 */
public class LockerMainView extends FrameLayout {
    private final ChargingFragment chargingFragment;
    private final LockerSearchBar searchBar;
    private final LockerSearchLayout searchLayout;
    final int from;

    public LockerMainView(final Context context, int from) {
        super(context);
        this.from = from;
        // Inflates the layout as children of this view, so the findViewById calls below search it.
        inflate(context, R.layout.locker_main_view, this);
        searchBar = (LockerSearchBar) findViewById(R.id.locker_search_bar);
        searchLayout = (LockerSearchLayout) findViewById(R.id.locker_search_layout);
        // The bar hands its current text to the panel, so the search continues where the bar left
        // off.
        searchBar.setOnSearchBarClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.hide();
                searchLayout.show(searchBar.getText());
            }
        });
        searchLayout.setOnBackKeyDownListener(new LockerSearchLayout.BackKeyListener() {
            @Override
            public void onBackKey() {
                showMainPage();
            }
        });
        searchBar.show();

        // The context must be an Activity, because the page is added through its FragmentManager.
        // commitAllowingStateLoss lets the commit happen even after state was saved.
        chargingFragment = new ChargingFragment();
        chargingFragment.setCallback(new ChargingFragment.ChargingViewCallback() {
            @Override
            public void onChargingViewReady(ChargingView view) {
                // Feature cards are posted only once the charging view exists to show them.
                CardDispatcher.postFeatureCards(context);
            }
        });
        ((Activity) context).getFragmentManager().beginTransaction()
                .replace(R.id.locker_page_container, chargingFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is offered only while the search panel is hidden. The event still goes on to
        // the children either way.
        if (searchLayout.getVisibility() != VISIBLE) {
            chargingFragment.onSwipeDown(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Closes the search panel and returns to the charging page. */
    public void showMainPage() {
        // A no-op when the panel is already hidden.
        if (searchLayout.getVisibility() == VISIBLE) {
            searchLayout.hideSearchBar();
            searchBar.show();
        }
    }

    public void releasePages() {
        searchBar.stopRotation();
        chargingFragment.destroy();
    }
}
