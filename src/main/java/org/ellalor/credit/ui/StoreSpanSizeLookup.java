package org.ellalor.credit.ui;

import android.support.v7.widget.GridLayoutManager;

/**
 * The store grid's header spans both columns.
 */
class StoreSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final StoreListActivity activity;

    StoreSpanSizeLookup(StoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Header takes 2 spans and items 1, which assumes a two-column grid; with no adapter yet
        // every cell is 1.
        return activity.storeAdapter != null && activity.storeAdapter.isHeader(position) ? 2 : 1;
    }
}
