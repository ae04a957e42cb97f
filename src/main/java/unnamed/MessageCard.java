package unnamed;

import android.content.Context;
import android.view.View;

/** A message shown as a card, in slot 3 unless placed elsewhere. */
public class MessageCard extends Card {
    public MessageCard() {
        // 3 is the slot handed to Card.
        super(3);
    }

    @Override
    protected View createContent(Context context) {
        // Missing info shows an empty card instead of failing.
        return textCard(context, info == null ? "" : info.title, info == null ? "" : info.text);
    }
}
