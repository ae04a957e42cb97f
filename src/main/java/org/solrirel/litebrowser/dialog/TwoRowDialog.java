/*
 * A bottom-sheet dialog with a title and up to two name/value rows above left, middle and right
 * text buttons. The constructor inflates the layout and caches the views; callers fill the rows
 * with setRows, may hide the second row, set the left and right labels and listeners, and call
 * applyDefaultColors. The buttons do not close the dialog by themselves, so each listener has to
 * dismiss it, as DialogUtils.showTwoRowDialog does.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

public class TwoRowDialog extends Dialog {
    private Context context;
    private TextView title;
    private LinearLayout secondRow;
    private TextView firstRowName;
    private TextView firstRowValue;
    private TextView secondRowName;
    private TextView secondRowValue;
    private TextView rightButton;
    private TextView leftButton;
    private TextView middleButton;

    /**
     * Every id below must exist in layoutResId; the one-argument constructor uses
     * lite_common_dialog4. The middle button is looked up so its color can be set; no method here
     * gives it text or a listener.
     */
    public TwoRowDialog(Context context, int layoutResId) {
        super(context, R.style.lite_dialog);
        setContentView(layoutResId);
        this.context = context;
        title = (TextView) findViewById(R.id.dialog_title);
        // secondRow is the container of the second name/value pair, so hiding it hides both of
        // those texts at once.
        secondRow = (LinearLayout) findViewById(R.id.second_row_message);
        firstRowName = (TextView) findViewById(R.id.first_row_message_name);
        firstRowValue = (TextView) findViewById(R.id.first_row_message_value);
        secondRowName = (TextView) findViewById(R.id.second_row_message_name);
        secondRowValue = (TextView) findViewById(R.id.second_row_message_value);
        rightButton = (TextView) findViewById(R.id.btn_right);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        leftButton = (TextView) findViewById(R.id.btn_left);
        setCancelable(true);
        setupWindow();
    }

    public TwoRowDialog(Context context) {
        this(context, R.layout.lite_common_dialog4);
    }


    /**
     * The same slide-in sheet as CommonDialog: a translate animation, BOTTOM gravity, full width
     * and a height that wraps the content.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.lite_dialog_translate_anim);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Sets all four texts in the order given; a null argument shows as empty text.
     */
    public void setRows(CharSequence firstRowName, CharSequence firstRowValue,
                        CharSequence secondRowName, CharSequence secondRowValue) {
        this.firstRowName.setText(firstRowName);
        this.firstRowValue.setText(firstRowValue);
        this.secondRowName.setText(secondRowName);
        this.secondRowValue.setText(secondRowValue);
    }

    /**
     * GONE removes the row's space so the dialog shrinks to one row; nothing in this class makes
     * it visible again.
     */
    public void hideSecondRow() {
        secondRow.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    /**
     * id is a string resource for the label; a new listener replaces the previous one.
     */
    public void setRightButton(int id, View.OnClickListener listener) {
        rightButton.setText(id);
        rightButton.setOnClickListener(listener);
    }


    public void setLeftButton(int id, View.OnClickListener listener) {
        leftButton.setText(id);
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setMiddleButtonTextColor(int color) {
        middleButton.setTextColor(color);
    }
    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Colors the left and middle buttons black and the right one blue, the same defaults
     * CommonDialog uses, resolving the colors through the stored context.
     */
    public void applyDefaultColors(){
        setLeftButtonTextColor(context.getResources().getColor(R.color.lite_black_text));
        setMiddleButtonTextColor(context.getResources().getColor(R.color.lite_black_text));
        setRightButtonTextColor(context.getResources().getColor(R.color.lite_blue));
    }
}
