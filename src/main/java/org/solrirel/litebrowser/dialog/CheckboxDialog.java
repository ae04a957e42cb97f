/*
 * A centered, full-width dialog with a title, a message, two text buttons and a tappable checkbox
 * row whose on/off state is kept in a field. The constructor inflates the layout, looks up the
 * views, wires the row so a tap flips the state and redraws the icon, then sizes the window.
 * Callers set the texts and button listeners afterwards and read isChecked inside a button
 * listener. Taps on the buttons do not close the dialog by themselves, so each listener passed in
 * has to dismiss it.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

public class CheckboxDialog extends Dialog {
    /**
     * Kept so refreshCheckbox can resolve the blue tint color from resources.
     */
    private Context context;

    protected TextView title;
    protected TextView message;
    protected TextView positiveButton;
    protected TextView negativeButton = null;
    private LinearLayout checkboxLayout;
    private ImageView checkboxImage;
    private TextView checkboxText;
    /**
     * Starts unchecked; only a tap on the checkbox row changes it; read it with isChecked.
     */
    private boolean checked = false;

    /**
     * layoutResId must contain every id looked up below; if it lacks checkbox_layout, the
     * setOnClickListener call throws a NullPointerException, while a missing title, message or
     * button only fails later when its setter is called.
     */
    public CheckboxDialog(Context context, int layoutResId) {
        super(context, R.style.lite_dialog);
        // setContentView has to run before the findViewById calls, because they search only the
        // content set here.
        setContentView(layoutResId);
        this.context = context;
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        negativeButton = (TextView) findViewById(R.id.negativeButton);
        checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        checkboxImage = (ImageView) findViewById(R.id.checkbox);
        checkboxText = (TextView) findViewById(R.id.checkbox_text);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                refreshCheckbox();
            }
        });
        // Draws the initial icon so the row matches the unchecked state before any tap.
        refreshCheckbox();
        setCancelable(true);
        setupWindow();
    }

    public CheckboxDialog(Context context) {
        this(context, R.layout.common_dialog_1);
    }


    /**
     * Stretches the window to the screen width and lets its height follow the content; nothing is
     * changed when the dialog has no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Picks the icon and tint from checked: when on, the checkbox_on drawable multiplied with the
     * blue color; when off, the unchecked drawable tinted dark gray over the selector background.
     */
    private void refreshCheckbox() {
        if (checked) {
            checkboxImage.setImageResource(R.drawable.checkbox_on);
            checkboxImage.setColorFilter(context.getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
        } else {
            checkboxImage.setImageResource(R.drawable.checkbox_uncheck_bg_white);
            checkboxImage.setColorFilter(Color.DKGRAY);
            checkboxImage.setBackgroundResource(R.drawable.selector_bg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Reflects the state after the last tap on the row, so a caller reading it in a button
     * listener gets the user's final choice.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setMessage(CharSequence content) {
        message.setText(content);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.title.setText(titleId);
    }

    /**
     * id is a string resource id for the label, not a view id; the listener replaces any earlier
     * one.
     */
    public void setPositiveButton(int id, View.OnClickListener listener) {
        positiveButton.setText(id);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int id, View.OnClickListener listener) {
        negativeButton.setText(id);
        negativeButton.setOnClickListener(listener);
    }


}
