package org.ellalor.credit.ui;

import android.text.TextUtils;
import android.view.View;

import com.ellalor.credit.ui.R;

/**
 * Takes the card number typed in and exchanges the goods for it.
 */
class CardCodeClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    CardCodeClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        android.widget.EditText input = (android.widget.EditText) activity.cardCodeDialog.findViewById(R.id.dialog_input_et);
        // Input is trimmed. A missing field, blank or whitespace-only input, or no goods loaded
        // makes the tap do nothing.
        String code = input == null ? null : input.getText().toString().trim();
        if (TextUtils.isEmpty(code) || activity.goodsModel == null) {
            return;
        }
        // Stored on the goods model first because exchangeGoods sends it with the exchange.
        activity.goodsModel.cardCode = code;
        activity.exchangeGoods();
    }
}
