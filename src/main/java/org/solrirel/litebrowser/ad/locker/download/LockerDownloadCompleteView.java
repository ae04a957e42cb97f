package org.solrirel.litebrowser.ad.locker.download;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

/** The download card: downloads have finished; a tap opens the download list. */
public class LockerDownloadCompleteView extends FrameLayout {
    public LockerDownloadCompleteView(Context context) {
        super(context);
        // Uses the same card layout as the top-site card; only the two texts differ.
        inflate(context, R.layout.locker_text_card, this);
        ((TextView) findViewById(R.id.locker_card_title)).setText(R.string.locker_download_title);
        ((TextView) findViewById(R.id.locker_card_text)).setText(R.string.locker_download_text);
    }
}
