package org.ellalor.credit.ui;

import android.view.View;

import unnamed.CreditUtils;

/**
 * With no orders yet, opens the store.
 */
class ExchangedEmptyClickListener implements View.OnClickListener {
    final OwnExchangedActivity activity;

    ExchangedEmptyClickListener(OwnExchangedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sends the user from the empty order list to the store, with the activity as context.
        CreditUtils.openStore(activity);
    }
}
