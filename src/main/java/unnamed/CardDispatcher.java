package unnamed;

import android.content.Context;
import android.view.View;

/** Decides which cards reach the lock screen and posts them there. */
public class CardDispatcher {
    /** The card most recently posted. */
    public static Card currentCard;

    /** A card's message may be shown once. */
    public static boolean canShow(NotificationCenter.Message info) {
        // Unread only. bindCard marks the message read, so it shows once.
        return info != null && !info.read;
    }

    public static void bindCard(NotificationCenter.Message info, Card card) {
        card.info = info;
        if (info != null) {
            info.read = true;
        }
    }

    public static void postCard(Context context, Card card) {
        if (card.info == null) {
            // A card without a message gets a placeholder under category CARD.
            card.info = new NotificationCenter.Message("CARD", null, null);
        }
        currentCard = card;
        // Sticky, so a lock screen that registers afterwards still gets the card.
        EventDispatcher.getInstance().postSticky(new LockerEvent(card instanceof FastChargingCard ? 382 : 385, card));
    }

    /** A card taken off the lock screen is posted again with a fresh message. */
    public static void refreshCard(Card card) {
        // Copies category, title and text into a new message. Without one, it uses category CARD
        // and no texts.
        card.info = new NotificationCenter.Message(card.info == null ? "CARD" : card.info.category,
                card.info == null ? null : card.info.title, card.info == null ? null : card.info.text);
        currentCard = card;
        // Not sticky, unlike postCard, so only lock screens already registered get it.
        EventDispatcher.getInstance().post(new LockerEvent(card instanceof FastChargingCard ? 382 : 385, card));
    }

    /** Posts each card of the app's card list that is visible now (event 337). */
    public static void postFeatureCards(Context context) {
        CardListBuilder list = AppLifecycleHelper.getCardList();
        // Nothing is posted when the app has set no card list.
        if (list == null) {
            return;
        }
        for (CardBuilder builder : list.getCards()) {
            if (builder.isVisible()) {
                View view = builder.createView(context);
                // Each call builds a new card and view, so repeated calls post new cards.
                FeatureCard card = new FeatureCard(builder, view);
                card.info = new NotificationCenter.Message("FEATURE", builder.name, null);
                EventDispatcher.getInstance().post(new LockerEvent(337, card));
            }
        }
    }
}
