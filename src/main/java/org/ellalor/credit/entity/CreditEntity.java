package org.ellalor.credit.entity;

import android.view.View;
import android.widget.TextView;

/**
 * A server item with an id; list items fill the title/desc/value texts of their row.
 */
public class CreditEntity {
    public long id;

    /**
     * Binds nothing by default; subclasses fill their own row texts.
     */
    public void bindView(View itemView) {
    }

    /**
     * A missing view or one that is not a TextView is skipped, so a row layout may omit any of the
     * text ids.
     */
    protected static void setText(View itemView, int id, CharSequence text) {
        View v = itemView.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
