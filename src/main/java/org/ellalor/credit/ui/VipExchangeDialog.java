package org.ellalor.credit.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.credit.entity.GoodsModel;

/**
 * Asks to confirm exchanging credits for VIP goods.
 */
public class VipExchangeDialog extends AlertDialog {
    public VipExchangeDialog(VipListActivity activity, GoodsModel model, final View.OnClickListener confirmListener) {
        super(activity);
        setTitle(model.name);
        // The resource text needs one format argument that accepts the credit value; Locale.US
        // keeps the digits Western.
        setMessage(String.format(Locale.US, activity.getString(R.string.credit_exchanged_content), model.credit));
        // A null listener means cancel only closes the dialog.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cd_cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.cd_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the OK button as the clicked view; AlertDialog closes itself after this
                // returns.
                confirmListener.onClick(getButton(which));
            }
        });
    }
}
