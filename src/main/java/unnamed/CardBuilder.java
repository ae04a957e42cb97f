package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

/**
 * One lock-screen card. Type 4 is a feature card offering to turn a feature on (shown while the
 * feature is available and off); type 6 is a card with its own view (shown while the feature is
 * on and shouldShow() allows it).
 */
public class CardBuilder {
    public static final int TYPE_FEATURE = 4;
    public static final int TYPE_CUSTOM = 6;

    public final Context context;
    public final int type;
    public final int id;
    public final String name;
    public final int priority;
    public final Builder.Callback callback;

    private CardBuilder(Builder b) {
        context = b.context;
        type = b.type;
        id = b.id;
        name = b.name;
        priority = b.priority;
        // A missing callback gets the defaults: feature available, off, shown, no title or view.
        callback = b.callback != null ? b.callback : new Builder.Callback();
    }

    public boolean isVisible() {
        // A feature card offers to turn the feature on, so it shows only while that is possible
        // and the feature is still off.
        if (type == TYPE_FEATURE) {
            return callback.isFeatureAvailable() && !callback.isFeatureEnabled();
        }
        // Any other type shows only while the feature is on and the callback allows it. With the
        // default callback it never shows.
        return callback.isFeatureEnabled() && callback.shouldShow();
    }

    /** The card's view; a click hands on to the callback. */
    public View createView(Context ctx) {
        if (type != TYPE_FEATURE) {
            // The callback's view may be null; then no listener is set and null is returned.
            View view = callback.createView();
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onCardClick(name);
                    }
                });
            }
            return view;
        }
        // Only the action button reacts; a tap elsewhere on the card does nothing.
        View view = LayoutInflater.from(ctx).inflate(R.layout.locker_feature_card, null);
        String title = callback.getTitle();
        ((TextView) view.findViewById(R.id.locker_card_title)).setText(
                title != null ? title : ctx.getString(R.string.locker_card_call_show));
        view.findViewById(R.id.locker_card_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.enableFeature();
                callback.onCardClick(name);
                // Disabled after one tap, so the feature cannot be enabled twice from this view.
                v.setEnabled(false);
            }
        });
        return view;
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private int id;
        private String name;
        private int priority;
        private Callback callback;

        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
            // The id equals the type until setId is called.
            this.id = type;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public CardBuilder build() {
            return new CardBuilder(this);
        }

        /** What a card asks of its feature; override what the card needs. */
        public static class Callback {
            public boolean isFeatureAvailable() {
                return true;
            }

            public boolean isFeatureEnabled() {
                return false;
            }

            public void enableFeature() {
            }

            public void onCardClick(String result) {
            }

            public String getTitle() {
                return null;
            }

            public boolean shouldShow() {
                return true;
            }

            public View createView() {
                return null;
            }

            public boolean isShowImmediately() {
                return false;
            }
        }
    }
}
