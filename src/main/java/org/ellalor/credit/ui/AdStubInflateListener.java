package org.ellalor.credit.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import unnamed.CreditPrefs;
import unnamed.CreditUtils;

/**
 * Ad-free order header: shows until when ads are off.
 */
class AdStubInflateListener implements ViewStub.OnInflateListener {
    final OrderDetailActivity activity;
    final int fixedStub;

    AdStubInflateListener(OrderDetailActivity activity, int fixedStub) {
        this.activity = activity;
        this.fixedStub = fixedStub;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        String expire = CreditPrefs.getExpireTime(activity, 1);
        // Text is set only when the stored expiry is all digits; otherwise the layout's own text
        // stays. Locale.US keeps the formatted output free of locale-specific digits.
        if (!TextUtils.isEmpty(expire) && TextUtils.isDigitsOnly(expire)) {
            ((TextView) inflated.findViewById(R.id.order_header_text)).setText(String.format(Locale.US,
                    activity.getString(R.string.credit_no_ad_expired), CreditUtils.formatTime(Long.parseLong(expire))));
        }
    }
}
