package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

/**
 * The guide card's body: a message with Yes / No; the answer goes to the listener.
 */
public class SetDefaultPopView extends LinearLayout implements View.OnClickListener {

    public interface OnPopViewClickListener {
        void onPopViewClick(boolean isPositive);
    }

    private final TextView messageView;
    private final Button yesButton;
    private final Button noButton;
    private OnPopViewClickListener listener;

    public SetDefaultPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        messageView = new TextView(context);
        messageView.setId(R.id.set_default_pop_message);
        addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // The buttons sit right-aligned, No before Yes.
        buttons.setGravity(Gravity.END);
        noButton = new Button(context);
        noButton.setId(R.id.set_default_pop_no);
        noButton.setText(R.string.common_no);
        noButton.setOnClickListener(this);
        yesButton = new Button(context);
        yesButton.setId(R.id.set_default_pop_yes);
        yesButton.setText(R.string.common_yes);
        yesButton.setOnClickListener(this);
        buttons.addView(noButton);
        buttons.addView(yesButton);
        addView(buttons);
    }

    /**
     * Replaces any earlier listener; with null, both buttons do nothing.
     */
    public void setOnClickPopView(OnPopViewClickListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Yes gives true; No, the only other view wired here, gives false.
            listener.onPopViewClick(v == yesButton);
        }
    }
}
