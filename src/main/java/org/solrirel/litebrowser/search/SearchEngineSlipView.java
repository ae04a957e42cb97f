package org.solrirel.litebrowser.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import org.solrirel.searchprotocol.lib.SEInfo;

/**
 * The address bar's engine badge: shows the selected engine (its name's first letter when it has
 * no icon loaded) and, as a tooltip-like content description, its full name.
 */
public class SearchEngineSlipView extends TextView {
    private SEInfo searchEngine;

    public SearchEngineSlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setSearchEngine(SEInfo info) {
        searchEngine = info;
        // A null engine or an empty name clears both the badge text and the description.
        String name = info != null && !TextUtils.isEmpty(info.name) ? info.name : "";
        // Only the first character is shown, upper-cased; a name starting with "w" shows "W".
        setText(name.length() > 0 ? name.substring(0, 1).toUpperCase() : "");
        setContentDescription(name);
    }

}
