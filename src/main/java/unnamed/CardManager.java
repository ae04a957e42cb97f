package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldario.locker.sdk.R;

import java.util.ArrayList;
import java.util.List;

/** The cards on the lock screen, one per slot, laid out by slot in the card column. */
public class CardManager {
    private final Context context;
    private final LinearLayout container;
    private final List<Card> cards = new ArrayList<>();

    public CardManager(Context context, ViewGroup contentLayout) {
        this.context = context;
        this.container = (LinearLayout) contentLayout.findViewById(R.id.locker_card_container);
    }

    public void showCard(Card card) {
        // One card per slot: whatever holds this slot is taken off first, even if the new card
        // then has no view.
        removeCard(card.getPosition());
        View view = card.getView(context);
        if (view == null) {
            return;
        }
        // A reused view must leave its old parent before it can be added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int index = 0;
        // Inserts in slot order, keeping the list and the container in the same order.
        while (index < cards.size() && cards.get(index).getPosition() < card.getPosition()) {
            index++;
        }
        cards.add(index, card);
        container.addView(view, index);
    }

    public void showMessage(NotificationCenter.Message message) {
        MessageCard card = new MessageCard();
        CardDispatcher.bindCard(message, card);
        showCard(card);
    }

    /** Takes the card in this slot off the screen; null when the slot is empty. */
    public Card removeCard(int position) {
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            // Takes only the first card in the slot; showCard keeps at most one per slot.
            if (card.getPosition() == position) {
                cards.remove(i);
                container.removeView(card.getContent());
                return card;
            }
        }
        return null;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void hideCards() {
        container.setVisibility(View.GONE);
    }

    /** Shows the card column again. */
    public void updateCards(int usageType) {
        container.setVisibility(View.VISIBLE);
    }

    /** Drops the app's cards and posts those visible now. */
    public void reloadCards() {
        // Walks backward so removals do not shift the cards still to visit.
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i) instanceof FeatureCard) {
                removeCard(cards.get(i).getPosition());
            }
        }
        // Visible cards come back through event 337, not directly here.
        CardDispatcher.postFeatureCards(context);
    }

    /** Takes off the app's cards that are no longer visible. */
    public void refreshCards() {
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card card = cards.get(i);
            if (card instanceof FeatureCard && !((FeatureCard) card).builder.isVisible()) {
                removeCard(card.getPosition());
            }
        }
    }

    /** With -1: whether no card is shown; otherwise whether that slot is empty. */
    public boolean isEmpty(int position) {
        // -1 stands for the whole column.
        if (position == -1) {
            return cards.isEmpty();
        }
        for (Card card : cards) {
            if (card.getPosition() == position) {
                return false;
            }
        }
        return true;
    }

    public void release() {
        // The cards keep their own views, so a card shown again reuses its view.
        cards.clear();
        container.removeAllViews();
    }
}
