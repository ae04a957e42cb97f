/*
 * Opens the order detail page for a tapped exchanged item, using the owning OwnExchangedActivity
 * as the context; the position argument is ignored.
 */
package org.ellalor.credit.ui;

import org.ellalor.credit.entity.CreditExchangeModel;

import unnamed.CreditUtils;
import unnamed.RecyclerListAdapter;

class OwnExchangedClickListener implements RecyclerListAdapter.OnItemClickListener<CreditExchangeModel> {

    final OwnExchangedActivity activity;

    OwnExchangedClickListener(OwnExchangedActivity activity) {
        this.activity = activity;
    }

    @Override public void onItemClick(CreditExchangeModel model, int position) {
        CreditUtils.openOrderDetail(activity, model);
    }
}
