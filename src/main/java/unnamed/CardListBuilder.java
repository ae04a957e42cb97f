package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The lock screen's cards (by priority) with the app callback and device info. */
public class CardListBuilder {
    private final List<CardBuilder> cards;
    private final AppLifecycleHelper.Callback callback;
    private final Bundle deviceInfo;

    private CardListBuilder(Builder b) {
        // A copy, so later addCard calls on the builder leave a built list unchanged.
        cards = new ArrayList<>(b.cards);
        // Ascending priority, so lower values come first.
        Collections.sort(cards, new Comparator<CardBuilder>() {
            @Override
            public int compare(CardBuilder a, CardBuilder c) {
                return a.priority - c.priority;
            }
        });
        callback = b.callback;
        deviceInfo = b.deviceInfo;
    }

    public List<CardBuilder> getCards() {
        // The live sorted list, not a copy.
        return cards;
    }

    public AppLifecycleHelper.Callback getCallback() {
        return callback;
    }

    public Bundle getDeviceInfo() {
        return deviceInfo;
    }

    public static class Builder {
        private final List<CardBuilder> cards = new ArrayList<>();
        private AppLifecycleHelper.Callback callback;
        private Bundle deviceInfo;

        public Builder setCallback(AppLifecycleHelper.Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setDeviceInfo(Bundle deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder addCard(CardBuilder.Builder card) {
            // The card is built at once, so later changes to its builder are not seen.
            cards.add(card.build());
            return this;
        }

        public CardListBuilder build() {
            return new CardListBuilder(this);
        }
    }
}
