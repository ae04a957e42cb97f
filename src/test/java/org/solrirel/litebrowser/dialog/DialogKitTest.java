package org.solrirel.litebrowser.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.solrirel.litebrowser.R;

/** Job 6: the dialog and toast kit and the WebView-unavailable notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogKitTest {

    /**
     * Records each callback by name, in order, so one list shows which button of which dialog
     * fired.
     */
    private DialogCallback recorder(final List<String> calls) {
        return new DialogCallback() {
            @Override public void onLeftClick() { calls.add("left"); }
            @Override public void onRightClick() { calls.add("right"); }
            @Override public void onCancel() { calls.add("cancel"); }
        };
    }

    @Test
    public void dialogsToastsAndNotice() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();

        DialogUtils.showCheckboxDialog(a, "Delete", "Delete all?", R.string.cancel, R.string.common_yes, recorder(calls));
        CheckboxDialog box = (CheckboxDialog) ShadowDialog.getLatestDialog();
        assertFalse(box.isChecked());
        // Tapping the whole checkbox row, not only the box, toggles the checked state.
        box.findViewById(R.id.checkbox_layout).performClick();
        assertTrue(box.isChecked());
        box.findViewById(R.id.positiveButton).performClick();
        assertFalse(box.isShowing());

        DialogUtils.showTwoRowDialog(a, true, "File", "Name", "a.apk", "Size", "1 MB", R.string.cancel, R.string.ok, recorder(calls));
        TwoRowDialog rows = (TwoRowDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, rows.findViewById(R.id.second_row_message).getVisibility());
        rows.findViewById(R.id.btn_left).performClick();
        assertFalse(rows.isShowing());

        DialogUtils.showCommonDialog(a, R.string.dialog_title, R.string.webview_unavailable_tips);
        CommonDialog one = (CommonDialog) ShadowDialog.getLatestDialog();
        // The title-and-message form keeps only the right button, labelled OK.
        assertEquals(View.GONE, one.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.btn_middle).getVisibility());
        assertEquals(a.getString(R.string.ok), ((TextView) one.findViewById(R.id.btn_right)).getText().toString());
        // The checkbox dialog's positive button reports a right click and the two-row dialog's
        // left button a left click. The common dialog takes no callback, so it adds nothing.
        assertEquals(java.util.Arrays.asList("right", "left"), calls);

        // The bottom toast: a second call while it shows is the same toast and is ignored.
        ToastDialog first = ToastDialog.makeToast(a);
        first.showWithDetails("Saved", null);
        assertSame(first, ToastDialog.makeToast(a));
        // Two seconds of main-looper time let the toast dismiss itself. After that, makeToast
        // returns a new instance.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(first.isShowing());
        assertNotSame(first, ToastDialog.makeToast(a));

        // The shared toast reuses one Toast and shows the newest text.
        DialogUtils.showToast(a, "one", 0);
        DialogUtils.showToast(a, "two", 0);
        assertEquals("two", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        WebViewUnavailableDialogActivity notice = Robolectric.buildActivity(WebViewUnavailableDialogActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notice.getString(R.string.webview_unavailable_tips), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted before the activity's finishing state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(notice.isFinishing());
    }
}
