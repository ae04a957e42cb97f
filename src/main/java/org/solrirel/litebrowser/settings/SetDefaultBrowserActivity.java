package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

/**
 * See-through guide laid over the system chooser or settings page. "guide_type" 13: pick this
 * browser and tap "Always"; 14: clear the other browser's defaults. "from_source" (6-12) says
 * which entry started it. A tap anywhere closes it.
 */
public class SetDefaultBrowserActivity extends Activity {
    public static final int GUIDE_SET_DEFAULT = 13;
    public static final int GUIDE_CLEAR_DEFAULT = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_browser);
        // A missing extra counts as 13; any value but 14 shows the set-default text.
        int guideType = getIntent().getIntExtra("guide_type", GUIDE_SET_DEFAULT);
        TextView guideText = (TextView) findViewById(R.id.set_default_guide_text);
        guideText.setText(guideType == GUIDE_CLEAR_DEFAULT
                ? R.string.set_default_guide_clear : R.string.set_default_guide_set);
        // A tap anywhere on the root closes the guide, uncovering the system screen beneath it.
        findViewById(R.id.set_default_guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
