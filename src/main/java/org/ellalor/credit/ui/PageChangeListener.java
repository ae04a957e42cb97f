package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import unnamed.CreditManager;

/**
 * Logs the credit-center tab the user switches to.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final CreditCenterActivity activity;
    final Bundle bundle;

    PageChangeListener(CreditCenterActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onPageSelected(int position) {
        // Copies the base bundle so the tab field never builds up in it; tab_s is the zero-based
        // page index as text.
        Bundle event = new Bundle(bundle);
        event.putString("tab_s", String.valueOf(position));
        CreditManager.getInstance().getEventLogger().logEvent(67240565, event);
    }
}
