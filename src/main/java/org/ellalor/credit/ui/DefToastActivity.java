/*
 * Shows a single credit toast described by intent extras, then closes itself within the same
 * onCreate, so the screen never stays open.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.account.core.ui.BaseActivity;

import unnamed.CreditUtils;

public class DefToastActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(null != getIntent()){
            Intent i = getIntent();

            // Boolean rather than boolean, so that a missing "completed" extra stays null and
            // selects the other branch.
            Boolean completed = null;
            if(i.hasExtra("completed")) {
                completed = i.getBooleanExtra("completed", false);
            }

            long credit = i.getLongExtra("credit", 0);
            long currentCredit = i.getLongExtra("currentCredit", 0);

            // When "completed" is present, true gives the credits-earned toast and false the
            // unreceived-credit toast, both using "credit".
            if(completed != null){
                // Text size is 12 sp converted to pixels for the current display, and the title is
                // set empty.
                CreditToastBuilder.from(this)
                        .setMessage(String.format(Locale.US,getString(completed ? R.string.credit_score : R.string.credit_score_unreceive_notice), credit))
                        .setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,12,getResources().getDisplayMetrics()))
                        .setTitle("").show();
            }
            else{
                // Without "completed", a currentCredit of 0 or less shows nothing; for example
                // currentCredit 50 stores 50 as the current credit and then shows it.
                if (currentCredit > 0) {
                    CreditUtils.updateCurrentCredit(this, currentCredit);
                    CreditToastBuilder.from(this)
                            .setMessage(String.format(Locale.US,getString(R.string.credit_score), currentCredit))
                            .show();
                }
            }
        }

        // Runs even when there is no intent.
        finish();
    }
}
