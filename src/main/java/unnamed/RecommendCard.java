package unnamed;

import android.content.Context;
import android.view.View;

/** A recommendation, in slot 5. */
public class RecommendCard extends Card {
    public RecommendCard() {
        super(5);
    }

    @Override
    protected View createContent(Context context) {
        // Missing info shows an empty card instead of failing.
        return textCard(context, info == null ? "" : info.title, info == null ? "" : info.text);
    }
}
