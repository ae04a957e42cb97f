/*
 * A bottom-anchored, full-width dialog with a title, a message, an optional text input and up to
 * three text buttons: left, middle and right. The constructor inflates the layout and caches each
 * view; callers then fill the texts, give each button a label and a listener, toggle the middle
 * button and the input, and call applyDefaultColors. The buttons do not dismiss the dialog on
 * their own, so each listener must do it. getInputText reads whatever the user typed into the
 * input field.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

public class CommonDialog extends Dialog {
    private Context context;

    protected TextView title;
    protected TextView message;
    protected EditText messageValue;
    protected TextView rightButton;
    protected TextView leftButton = null;
    protected TextView middleButton;
    protected View dialogLayout;

    /**
     * Each id looked up here must exist in layoutResId for the matching setter to work; the
     * one-argument constructor uses lite_common_dialog.
     */
    public CommonDialog(Context context, int layoutResId) {
        super(context, R.style.lite_dialog);
        // The content must be set before the lookups below, which only search this layout.
        setContentView(layoutResId);
        this.context = context;
        dialogLayout = findViewById(R.id.dialog_layout);
        title = (TextView) findViewById(R.id.dialog_title);
        message = (TextView) findViewById(R.id.dialog_message);
        messageValue = (EditText) findViewById(R.id.dialog_message_value);
        rightButton = (TextView) findViewById(R.id.btn_right);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        leftButton = (TextView) findViewById(R.id.btn_left);
        setCancelable(true);
        setupWindow();
    }

    public CommonDialog(Context context) {
        this(context, R.layout.lite_common_dialog);
    }

    /**
     * A translate animation and BOTTOM gravity make the dialog slide in as a sheet across the full
     * screen width.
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


    public void setMessage(CharSequence content) {
        message.setText(content);
    }

    /**
     * id is a string resource; the CharSequence overload takes literal text instead.
     */
    public void setMessage(int id) {
        message.setText(id);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.title.setText(titleId);
    }

    public void setRightButton(int id, View.OnClickListener listener) {
        rightButton.setText(id);
        rightButton.setOnClickListener(listener);
    }


    public void setMiddleButton(int id, View.OnClickListener listener) {
        middleButton.setText(id);
        middleButton.setOnClickListener(listener);
    }

    public void setLeftButton(int id, View.OnClickListener listener) {
        leftButton.setText(id);
        leftButton.setOnClickListener(listener);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also removes the button's space from the row.
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setMiddleButtonVisibility(int visibility) {
        middleButton.setVisibility(visibility);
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
     * Returns the field's current text as a String, which is empty when nothing was typed.
     */
    public String getInputText() {
        return messageValue.getText().toString();
    }

    public void setInputText(CharSequence text) {
        messageValue.setText(text);

    }

    public void setInputVisibility(int visibility){
        messageValue.setVisibility(visibility);
    }

    /**
     * Gives the left and middle buttons the black text color and the right button the blue one, so
     * the right button stands out as the main action. Labels and listeners are not touched.
     */
    public void applyDefaultColors(){
        setLeftButtonTextColor(context.getResources().getColor(R.color.lite_black_text));
        setMiddleButtonTextColor(context.getResources().getColor(R.color.lite_black_text));
        setRightButtonTextColor(context.getResources().getColor(R.color.lite_blue));
    }
}
