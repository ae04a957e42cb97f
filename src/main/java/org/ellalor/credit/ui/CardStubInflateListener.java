package org.ellalor.credit.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

/**
 * Card-code order header: keeps its text views for the order's card code.
 */
class CardStubInflateListener implements ViewStub.OnInflateListener {
    final OrderDetailActivity activity;
    final int fixedStub;

    CardStubInflateListener(OrderDetailActivity activity, int fixedStub) {
        this.activity = activity;
        this.fixedStub = fixedStub;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // These fields are only assigned here, so they stay null until the card-code header stub
        // is inflated.
        activity.cardCodeTv = (TextView) inflated.findViewById(R.id.order_card_code_tv);
        activity.cardCodeValueTv = (TextView) inflated.findViewById(R.id.order_card_code_value_tv);
    }
}
