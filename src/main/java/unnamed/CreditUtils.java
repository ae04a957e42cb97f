package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ellalor.credit.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.ui.CreditCenterActivity;
import org.ellalor.credit.ui.GoodsDetailActivity;
import org.ellalor.credit.ui.OrderDetailActivity;
import org.ellalor.credit.ui.StoreListActivity;
import org.ellalor.credit.ui.VipListActivity;

/**
 * Helpers of the credit screens: opening them, their dialogs, and formatting.
 */
public class CreditUtils {

    public static void openHome(Context context) {
        ActivityStarter.startActivity(context, new Intent(context, CreditCenterActivity.class));
    }

    /** Opens the credit center of the given package on its task tab. */
    public static void openTaskList(Context context, String packageName, int from) {
        Intent intent = new Intent();
        // An explicit component can open another package's credit center; that package must
        // contain this activity.
        intent.setComponent(new ComponentName(packageName, CreditCenterActivity.class.getName()));
        intent.putExtra("show_type", 1);
        intent.putExtra("from", from);
        ActivityStarter.startActivity(context, intent);
    }

    public static void openStore(Context context) {
        ActivityStarter.startActivity(context, new Intent(context, StoreListActivity.class));
    }

    public static void openVip(Context context) {
        ActivityStarter.startActivity(context, new Intent(context, VipListActivity.class));
    }

    public static void openGoodsDetail(Context context, int goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // goods_id travels as an int, so a reader must use getIntExtra.
        intent.putExtra("goods_id", goodsId);
        ActivityStarter.startActivity(context, intent);
    }

    public static void openOrderDetail(Context context, CreditExchangeModel model) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // The model travels as an extra, so it must be Parcelable or Serializable.
        intent.putExtra("exchanged_model", model);
        ActivityStarter.startActivity(context, intent);
    }

    public static void openOrderDetailById(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        ActivityStarter.startActivity(context, intent);
    }

    /** Shares the text to the given app, or through the system chooser when none is given. */
    public static void shareInvite(Context context, String chooserTitle, String subject, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
            // setPackage skips the chooser; the target app must handle ACTION_SEND with plain
            // text.
            ActivityStarter.startActivity(context, intent);
        } else {
            ActivityStarter.startActivity(context, Intent.createChooser(intent, chooserTitle));
        }
    }

    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        // A null listener gives a null dialog listener, and that button then only dismisses the
        // dialog.
        return listener == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the clicked button as the View, since View.OnClickListener needs one.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    /** A dialog with a cancel button (listeners[0]) and a confirm button (listeners[1]). */
    public static Dialog createTipsDialog(Context context, String title, String message, String positive,
                                          View.OnClickListener[] listeners) {
        // listeners needs at least two entries; either may be null. An empty positive label falls
        // back to cd_ok.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.cd_cancel, wrap(listeners[0]))
                .setPositiveButton(TextUtils.isEmpty(positive) ? context.getString(R.string.cd_ok) : positive,
                        wrap(listeners[1]))
                .create();
    }

    /**
     * A dialog with a text field (id dialog_input_et), a confirm button (listeners[0]) and a cancel
     * button (listeners[1]).
     */
    public static Dialog createInputDialog(Context context, int inputType, String title, String hint, String text,
                                           boolean cancelable, View.OnClickListener[] listeners) {
        EditText input = new EditText(context);
        input.setId(R.id.dialog_input_et);
        input.setHint(hint);
        input.setText(text);
        if (inputType != 0) input.setInputType(inputType);
        // The order here is the reverse of createTipsDialog: listeners[0] confirms and
        // listeners[1] cancels.
        return new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setNegativeButton(R.string.cd_cancel, wrap(listeners[1]))
                .setPositiveButton(R.string.cd_ok, wrap(listeners[0]))
                .setCancelable(cancelable).create();
    }

    /** Epoch seconds as a date. */
    public static String formatTime(long seconds) {
        // Seconds are turned into milliseconds for Date. The date follows the device time zone,
        // and Locale.US keeps the digits Western.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    public static String getStringByName(Context context, String name) {
        // getIdentifier gives 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }

    /** A validity such as "30" or "30d" as days; 0 if it has no number. */
    public static int parseValidityDays(String validity) {
        if (validity == null) return 0;
        // Every non-digit is dropped, so "30d" gives 30 and "1-2" gives 12. Digits beyond int
        // range give 0.
        String digits = validity.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of the parameters that a list can add its paging to. */
    public static Map<String, String> toRequestParams(Map<String, String> params) {
        // Always a new map, so adding paging never touches the caller's map; null gives an empty
        // one.
        return params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    public static void updateCurrentCredit(Context context, long credit) {
        // This only stores the points; unlike the API parsers, it sends no update broadcast.
        CreditPrefs.saveCredit(context, credit);
    }

    public static void setViewHeight(Context context, View view, int height) {
        // The view must already have layout params. The height is in pixels or a LayoutParams
        // constant such as MATCH_PARENT.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
