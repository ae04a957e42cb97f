package org.solrirel.litebrowser.snsshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Shares a page or a link: the extras extra_sns_subject and extra_sns_message (with extra_web_url,
 * extra_from 0 home page / 1 web page) become a text share, and extra_uri, when given, a picture
 * attached to it. The system chooser does the rest; this screen closes at once.
 */
public class SnsShareDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        Intent send = buildShareIntent(source);
        try {
            // When no app can take the share, the exception is swallowed and the screen still
            // closes.
            startActivity(Intent.createChooser(send, source.getStringExtra("extra_sns_subject")));
        } catch (ActivityNotFoundException e) {
        }
        finish();
    }

    /**
     * Builds the ACTION_SEND intent from the extras alone and touches no activity state.
     */
    static Intent buildShareIntent(Intent source) {
        Intent send = new Intent(Intent.ACTION_SEND);
        String subject = source.getStringExtra("extra_sns_subject");
        String message = source.getStringExtra("extra_sns_message");
        // An empty or missing message falls back to the page URL.
        if (TextUtils.isEmpty(message)) {
            message = source.getStringExtra("extra_web_url");
        }
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, message);
        String uri = source.getStringExtra("extra_uri");
        if (!TextUtils.isEmpty(uri)) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        return send;
    }
}
