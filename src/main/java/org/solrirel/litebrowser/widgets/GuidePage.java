package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.PrivacyTextActivity;

/**
 * One page of the first-run guide: a full-size background image, a title, a start button and a
 * privacy line that opens the privacy policy.
 */
public class GuidePage extends FrameLayout {
    public interface OnStartButtonListener {
        void onStartButtonClick();
    }

    private final ImageView background;
    private final TextView title;
    private final Button startButton;
    private final TextView privacyText;
    private OnStartButtonListener listener;

    public GuidePage(final Context context) {
        super(context);
        background = new ImageView(context);
        // Fills the page at any aspect ratio by trimming the edges rather than leaving bars.
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        // The 56dp bottom padding keeps the button and the privacy line clear of the screen's
        // lower edge.
        column.setPadding(pad, pad, pad, dp(56));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setGravity(Gravity.CENTER);
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        startButton = new Button(context);
        startButton.setText(R.string.guide_start_button);
        // The button and the privacy line start hidden. The owner shows them only on the page that
        // needs them, through setStartButtonVisibility and setPrivacyTextVisibility.
        startButton.setVisibility(GONE);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onStartButtonClick();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(32);
        column.addView(startButton, buttonParams);
        privacyText = new TextView(context);
        privacyText.setText(R.string.guide_privacy_agree);
        privacyText.setTextColor(Color.WHITE);
        privacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        privacyText.setVisibility(GONE);
        privacyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy text over the guide, which stays below it.
                context.startActivity(new Intent(context, PrivacyTextActivity.class));
            }
        });
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        privacyParams.topMargin = dp(12);
        column.addView(privacyText, privacyParams);
        // Added after the background, so the column draws on top of it.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Converts dp to px and truncates: 24dp at density 2.75 gives 66px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** An id that names no drawable leaves the image empty. */
    public void setBackgroundImage(int resId) {
        background.setImageResource(resId);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setStartButtonVisibility(int visibility) {
        startButton.setVisibility(visibility);
    }

    public void setPrivacyTextVisibility(int visibility) {
        privacyText.setVisibility(visibility);
    }

    public void setOnStartBtnListener(OnStartButtonListener l) {
        listener = l;
    }
}
