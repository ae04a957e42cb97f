package unnamed;

import android.content.Context;
import android.view.View;

/** A lock-screen card: its message info, its slot (position) and its view. */
public abstract class Card {
    /**
     * Public, and replaced by CardDispatcher when the card is bound or posted.
     */
    public NotificationCenter.Message info;
    private int position;
    protected View content;

    protected Card(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getContent() {
        return content;
    }

    /** The card's view, made on first use. */
    public View getView(Context context) {
        // Made once and reused, so the same view may still sit in an old parent; CardManager
        // detaches it first.
        if (content == null) {
            content = createContent(context);
        }
        return content;
    }

    protected abstract View createContent(Context context);

    static View textCard(Context context, String title, String text) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = android.view.LayoutInflater.from(context).inflate(com.taldario.locker.sdk.R.layout.locker_text_card, null);
        ((android.widget.TextView) view.findViewById(com.taldario.locker.sdk.R.id.locker_card_title)).setText(title);
        ((android.widget.TextView) view.findViewById(com.taldario.locker.sdk.R.id.locker_card_text)).setText(text);
        return view;
    }
}
