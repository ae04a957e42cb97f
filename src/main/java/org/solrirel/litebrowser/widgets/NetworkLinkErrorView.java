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
 * Shown over a page that failed to load: a short message and a refresh button that reloads it.
 */
public class NetworkLinkErrorView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private final Button refreshButton;

    public NetworkLinkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText(R.string.network_error_message);
        message.setGravity(Gravity.CENTER);
        addView(message);
        refreshButton = new Button(context);
        // The fixed id lets other code find the button with findViewById.
        refreshButton.setId(R.id.network_error_refresh);
        refreshButton.setText(R.string.network_error_refresh);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing. setRefreshBtnClickListener replaces any
                // earlier listener.
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        addView(refreshButton);
    }

    public void setRefreshBtnClickListener(OnRefreshListener listener) {
        this.listener = listener;
    }
}
