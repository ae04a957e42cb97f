package org.ellalor.credit.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellalor.credit.ui.R;

/**
 * The credit center's tabs.
 */
class CreditPagerAdapter extends FragmentPagerAdapter {
    final CreditCenterActivity activity;
    final Context context;

    CreditPagerAdapter(CreditCenterActivity activity, Context context, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are the activity's own fragment list. FragmentPagerAdapter asks for a position
        // only when that page has not been added yet, so later list changes don't replace pages
        // already shown.
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment needs a "type" argument; newInstance always sets one. Type 1 is titled as
        // the task tab, any other type as other.
        return context.getString(activity.fragments.get(position).getArguments().getInt("type") == 1
                ? R.string.credit_tab_task : R.string.credit_tab_other);
    }
}
