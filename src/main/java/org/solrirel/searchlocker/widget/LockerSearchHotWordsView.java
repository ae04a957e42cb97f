/*
 * A vertical widget that lists up to eight hot search words in a two-column grid, with a refresh
 * icon that reshuffles them. setHotWords merges two lists, picks two random highlight positions
 * and passes the shuffled list to the adapter, which keeps the first eight distinct non-null
 * entries. While binding, items at the highlight positions get an icon, a text colour and a type
 * tag, cycling through two style slots. Every item reports taps to an optional listener and sends
 * a stats event. The animate flag, set by setHotWords or by a refresh tap, makes each bound item
 * play an appear animation.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.solrirel.searchlocker.R;
import org.solrirel.searchprotocol.lib.HWInfo;

import unnamed.SettingsChecker;
import unnamed.StatsSender;

public class LockerSearchHotWordsView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private ImageView refreshIcon;

    private HotWordsAdapter adapter;
    /**
     * Counts highlighted bindings since the last randomizeHighlights(), which limits how many
     * highlighted bindings are drawn.
     */
    private int clickedCount = 0;

    private List<HWInfo> hotWords = new ArrayList<>();
    /**
     * Indexed by the adapter's iconIndex together with icons: slot 0 and slot 1 each pair a colour
     * with an icon.
     */
    private int[] textColors = new int[]{0xFF47B2FF, 0xFFFF8635};
    private int[] icons = new int[]{R.drawable.locker_icon_hot_word_heart, R.drawable.locker_icon_hot_word_hot};
    private int[] backgrounds = new int[]{R.drawable.locker_selector_hotword_item_heart_bg, R.drawable.locker_selector_hotword_item_hot_bg};

    private HotWordClickListener hotWordClickListener;

    private long lastRefreshTime = 0;
    private boolean animate = false;

    /**
     * Two grid positions in 0..7, which may coincide.
     */
    private int[] highlightPositions = new int[2];
    /**
     * Pivot type 1 is relative-to-self at 0.5, so the icon spins about its own centre.
     */
    private RotateAnimation refreshAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

    public LockerSearchHotWordsView(Context context) {
        super(context);
        init(context);
    }

    public LockerSearchHotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockerSearchHotWordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        View content = LayoutInflater.from(context).inflate(R.layout.locker_search_layout_hot_words, this);
        recyclerView = (RecyclerView) content.findViewById(R.id.locker_hot_word_recycler_view);
        refreshIcon = (ImageView) content.findViewById(R.id.locker_hot_words_refresh);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotWordsAdapter();
        recyclerView.setAdapter(adapter);

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 100 ms of the previous accepted tap are ignored.
                if (System.currentTimeMillis() - lastRefreshTime < 100) {
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                // Stays true afterwards, so later bindings keep animating until setHotWords passes
                // false.
                animate = true;
                refreshIcon.startAnimation(refreshAnimation);
                randomizeHighlights();
                refreshList();
                Bundle extras = new Bundle();
                extras.putString("name_s", "ter_popular_searches_refresh");
                extras.putString("from_source_s", "ter_locker");
                StatsSender.sendEvent(67262581, extras);
            }
        });

        refreshAnimation.setDuration(500L);
    }

    private void randomizeHighlights() {
        // Math.random() * 8 truncates to 0..7, matching the adapter's eight-item cap.
        highlightPositions[0] = (int) (Math.random() * 8.0D);
        highlightPositions[1] = (int) (Math.random() * 8.0D);
        clickedCount = 0;
    }

    public void refreshList() {
        if (adapter != null) {
            if (hotWords != null) {
                // Shuffles the field in place. Unlike a refresh tap, this method does not pick new
                // highlight positions.
                Collections.shuffle(hotWords);
            }
            adapter.updateItems(hotWords);
        }
    }

    public void setHotWords(List<HWInfo> words, List<HWInfo> extraWords, boolean animate) {
        this.animate = animate;
        if (hotWords != null) {
            hotWords.clear();
        }

        if (words != null) {
            hotWords.addAll(words);
        }

        if (extraWords != null) {
            hotWords.addAll(extraWords);
        }

        randomizeHighlights();
        // Shuffling before the adapter keeps the first eight means a different subset appears when
        // more than eight words are supplied.
        Collections.shuffle(hotWords);
        adapter.updateItems(hotWords);
    }

    public void setOnHotWordClickListener(HotWordClickListener listener) {
        hotWordClickListener = listener;
    }

    static class HotWordViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView iconView;
        RelativeLayout itemLayout;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.locker_hot_word_tv);
            iconView = (ImageView) itemView.findViewById(R.id.locker_hot_word_icon);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.locker_hot_word_item);
        }
    }

    class HotWordsAdapter extends RecyclerView.Adapter {

        private List<HWInfo> items = new ArrayList<HWInfo>(8);
        private int iconIndex = 0;

        public HotWordViewHolder createItemHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.locker_hot_word_item, parent, false);
            return new HotWordViewHolder(view);
        }

        public void updateItems(List<HWInfo> item) {
            items.clear();
            if (item != null) {
                // Stops at eight items or at the end of the input. Nulls and entries already kept,
                // as judged by contains(), are skipped; for example, [A, B, A, null, C] gives A,
                // B, C.
                for(int i = 0; i < item.size() && items.size() < 8; i++) {
                    if (item.get(i) != null && !items.contains(item.get(i))) {
                        items.add(item.get(i));
                    }
                }
            }
            notifyDataSetChanged();
        }

        public String getTypeName(RelativeLayout layout) {
            // The tag is the Integer set during binding: 0 gives "heart", 1 gives "star", and -1
            // gives "none".
            return (Integer)layout.getTag() == 0 ? "heart" : ((Integer)layout.getTag() == 1 ? "star" : "none");
        }

        public void bindItemHolder(final HotWordViewHolder holder, final int position) {
            HWInfo hwInfo = items.get(position);
            String itemText = null;
            if (hwInfo != null) {
                itemText = hwInfo.txt;
            }

            final String text = itemText;
            holder.textView.setText(itemText);

            // iconIndex persists across bindings, so highlighted items alternate between slot 0
            // and slot 1.
            if (iconIndex >= icons.length) {
                iconIndex = 0;
            }

            boolean positionEquals = position == highlightPositions[0] || position == highlightPositions[1];
            // The limit counts bindings, not positions, so up to three highlighted bindings happen
            // per randomize. For example, with positions {2, 5}, item 2 gets slot 0 and item 5
            // gets slot 1. A rebind of item 2 gets slot 0 again, and any further rebinds are drawn
            // plain.
            if (clickedCount <= 2 && positionEquals) {
                if (iconIndex >= icons.length) {
                    iconIndex = 0;
                }

                holder.iconView.setImageResource(icons[iconIndex]);
                holder.textView.setTextColor(textColors[iconIndex]);
                holder.itemLayout.setTag(iconIndex);
                iconIndex++;
                clickedCount++;
                holder.iconView.setVisibility(VISIBLE);
            } else {
                // -1 makes getTypeName report "none" for plain items.
                holder.itemLayout.setTag(-1);
                holder.textView.setTextColor(LockerSearchHotWordsView.this.getResources().getColor(android.R.color.white));
                holder.iconView.setVisibility(GONE);
            }

            final String textString = text;
            final RelativeLayout itemLayout = holder.itemLayout;
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotWordClickListener != null) {
                        hotWordClickListener.onHotWordClick(textString);
                    }
                    String typeName = getTypeName(itemLayout);
                    Bundle extras = new Bundle();
                    extras.putString("name_s", "ter_popular_searches");
                    // position is the one captured when this item was bound.
                    extras.putString("position_s", String.valueOf(position));
                    // The word itself is added to the event only when SettingsChecker reports
                    // enabled.
                    if (SettingsChecker.getInstance(context).isEnabled()) {
                        extras.putString("text_s", textString);
                    }
                    extras.putString("flag_s", typeName);
                    extras.putString("from_source_s", "ter_locker");
                    StatsSender.sendEvent(67262581, extras);
                }
            });

            if (animate) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.locker_anim_hot_word_appear);
                // A random start offset of 0 to 99 ms staggers the items' appear animations.
                anim.setStartOffset((new Random()).nextInt(100));
                holder.itemLayout.setAnimation(anim);
                anim.setDuration(500L);
                holder.itemLayout.startAnimation(anim);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates HotWordViewHolder instances.
            bindItemHolder((HotWordViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    public interface HotWordClickListener {
        void onHotWordClick(String text);
    }
}
