package org.solrirel.litebrowser.password.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.widgets.TitleBar;

import unnamed.AppSettings;
import unnamed.PatternHasher;

/**
 * The security question. "key_open_type": 5 after a new pattern was drawn twice (saves that
 * pattern with the answer), 3 changes the answer, 2 is "forgot pattern" (a right answer leads to
 * drawing a new pattern).
 */
public class PrivacyQuestionSetActivity extends PrivacyBaseActivity {
    private EditText answerView;
    private int openType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_question_set);
        // A missing extra counts as 5, the new-pattern case.
        openType = getIntent().getIntExtra("key_open_type", 5);
        TitleBar titleBar = (TitleBar) findViewById(R.id.id_titlebar_privacy_question);
        titleBar.setTitle(getString(R.string.privacy_question_title));
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        answerView = (EditText) findViewById(R.id.id_privacy_answer);
        findViewById(R.id.id_privacy_answer_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswer(answerView.getText().toString().trim());
            }
        });
    }

    private void onAnswer(String answer) {
        // An empty or all-space answer is ignored and the screen stays open.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        AppSettings settings = AppSettings.getInstance(context);
        if (openType == 2) {
            // A wrong answer returns here, before finish(), so the user can try again.
            if (!PatternHasher.hash(answer).equals(settings.getPrivacyAnswer())) {
                DialogUtils.showToast(context, getString(R.string.privacy_answer_wrong), Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(this, PatternActivity.class);
            intent.putExtra("key_pattern_set_type", 1);
            startActivity(intent);
        } else {
            // The drawn pattern is saved only in the new-pattern case, and only when one is
            // waiting. It is cleared after saving, so a later visit cannot save it again.
            if (openType == 5 && !TextUtils.isEmpty(PatternActivity.lastPattern)) {
                settings.setSavedPattern(PatternActivity.lastPattern);
                PatternActivity.lastPattern = null;
                settings.setFirstOpenPrivacy(false);
                settings.setShouldLockState(false);
            }
            settings.setPrivacyAnswer(answer);
            DialogUtils.showToast(context, getString(R.string.privacy_answer_saved), Toast.LENGTH_SHORT);
        }
        // Reached only after a right answer or a saved one.
        finish();
    }
}
