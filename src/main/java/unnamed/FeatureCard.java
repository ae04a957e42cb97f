package unnamed;

import android.content.Context;
import android.view.View;

/** A card of the app's card list (CardBuilder), in slot 10 + its priority. */
public class FeatureCard extends Card {
    public final CardBuilder builder;

    public FeatureCard(CardBuilder builder, View content) {
        // The slot is 10 plus the priority, so priority 3 gives slot 13.
        super(10 + builder.priority);
        this.builder = builder;
        this.content = content;
    }

    @Override
    protected View createContent(Context context) {
        return builder.createView(context);
    }
}
