package org.ellalor.credit.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the not-enough-points dialog.
 */
class NotEnoughCancelListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    final Dialog dialog;

    NotEnoughCancelListener(GoodsDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog; the user stays on the goods page.
        dialog.dismiss();

    }
}
