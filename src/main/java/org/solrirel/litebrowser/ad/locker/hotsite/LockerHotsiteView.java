package org.solrirel.litebrowser.ad.locker.hotsite;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import java.util.List;

import org.solrirel.searchprotocol.lib.TopSiteInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

/** The top-site card: the first four "locker" top sites by name; a tap opens the first. */
public class LockerHotsiteView extends FrameLayout {
    public LockerHotsiteView(Context context) {
        super(context);
        inflate(context, R.layout.locker_text_card, this);
        ((TextView) findViewById(R.id.locker_card_title)).setText(R.string.locker_hotsite_title);
        List<TopSiteInfo> sites = TopSiteManager.getInstance(context.getApplicationContext()).getTopSites("locker");
        StringBuilder names = new StringBuilder();
        // Shows at most four sites; a null list leaves the text empty.
        for (int i = 0; sites != null && i < sites.size() && i < 4; i++) {
            TopSiteInfo site = sites.get(i);
            // A site without a title is named by the host of its URL.
            String name = !TextUtils.isEmpty(site.title) ? site.title
                    : (site.url == null ? "" : Uri.parse(site.url).getHost());
            // The separator goes between names, never before the first.
            names.append(i > 0 ? "  ·  " : "").append(name);
        }
        ((TextView) findViewById(R.id.locker_card_text)).setText(names);
        // Building the card counts as a show toward the daily limit, whether or not it is
        // displayed.
        HotsiteChecker.onShown();
    }
}
