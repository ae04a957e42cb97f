package org.lormetor.notify.clean;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.lormetor.notify.clean.utils.BoostTimeHelper;
import org.solrirel.litebrowser.cleananimation.turbine.CleanTurbineResultActivity;

/**
 * Page opened from the clean notification: "extra_from" 1 is the boost, anything else the clean.
 * Both stop the other apps' background processes as the browser's boost page does and show the
 * free memory. A boost is recorded so the boost notification waits its interval; back closes the page.
 */
public class NotifyCleanMiddleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_clean_result_activity);
        // A missing extra defaults to 2, so only an explicit 1 counts as a boost.
        boolean boost = getIntent().getIntExtra("extra_from", 2) == 1;
        if (boost) {
            // Recorded here, so the boost notification's interval starts from this visit.
            BoostTimeHelper.recordBoostTime(this);
        }
        // The returned free-memory text fills the format argument of the title string.
        String freeMemory = CleanTurbineResultActivity.boost(this, null);
        ((TextView) findViewById(R.id.notify_clean_result_title)).setText(getString(
                boost ? R.string.notify_clean_result_boost : R.string.notify_clean_result_clean, freeMemory));
        findViewById(R.id.notify_clean_result_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
