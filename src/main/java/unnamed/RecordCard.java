package unnamed;

import android.content.Context;
import android.view.View;

/** A charging record (e.g. the last full charge), in slot 4. */
public class RecordCard extends Card {
    public RecordCard() {
        super(4);
    }

    @Override
    protected View createContent(Context context) {
        // Missing info shows an empty card instead of failing.
        return textCard(context, info == null ? "" : info.title, info == null ? "" : info.text);
    }
}
