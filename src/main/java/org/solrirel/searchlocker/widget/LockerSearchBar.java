/*
 * A search bar widget that shows a rotating "hot word", sends stats events on taps and forwards
 * those taps to outside listeners. Rotation is driven by the hotWordRotator runnable posted on a
 * main-looper Handler. show() starts the rotation and makes the bar visible, and hide() cancels
 * pending posts and removes the bar from layout. Tapping the search icon opens a search for the
 * displayed word, unless it is empty or the default search label. Tapping the status text reports
 * a bar click and calls the bar listener, and a press listener on it swaps its background while
 * pressed.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.solrirel.searchlocker.R;
import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

import unnamed.LockerNavigator;
import unnamed.StatsSender;

public class LockerSearchBar extends RelativeLayout {

    private View.OnClickListener searchBarClickListener;
    private View.OnClickListener searchButtonClickListener;

    private ImageView searchIcon;
    private TextView searchText;
    private LockerSearchTextView statusText;
    private LockerSearchTextView.PressListener focusListener;

    private Handler handler;
    private Context context;
    /**
     * -1 means no word has been shown yet. The first rotation increments it to 0, which triggers a
     * random starting pick.
     */
    private int rotateIndex = -1;

    public LockerSearchBar(Context context) {
        this(context, null);
    }

    public LockerSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockerSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View containerView = LayoutInflater.from(context).inflate(R.layout.locker_search_bar_layout, this, true);
        searchIcon = (ImageView) containerView.findViewById(R.id.locker_search_imv);
        searchText = (TextView) containerView.findViewById(R.id.locker_search_tv);
        statusText = (LockerSearchTextView) containerView.findViewById(R.id.locker_search_status_tv);
        // Posts run on the main thread, where the text view can be updated.
        handler = new Handler(getContext().getMainLooper());
        focusListener = new LockerSearchTextView.PressListener() {
            @Override
            public void onPressChanged(boolean focused) {
                if (focused) {
                    statusText.setBackgroundResource(R.drawable.locker_search_title_bg_shape_pressed);
                } else {
                    statusText.setBackgroundResource(R.drawable.locker_search_edit_title_edit_bg_shape);
                }
            }
        };
        statusText.setPressListener(focusListener);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outside listener is called before the text check, so it fires even when no
                // search is opened.
                if (searchButtonClickListener != null) {
                    searchButtonClickListener.onClick(v);
                }
                String text = getText();
                // When there are no hot words the bar displays this platform label, so tapping the
                // icon then opens nothing. getText() returns null for empty text, which isEmpty
                // also rejects.
                String defaultSearchText = getResources().getString(android.R.string.search_go);
                if (!TextUtils.isEmpty(text) && !defaultSearchText.equals(text)) {
                    LockerNavigator.openSearchOrBrowser(context, "", getText(), "ter_locker_search_button");
                    Bundle extras = new Bundle();
                    extras.putString("name_s", "ter_locker_search_button");
                    StatsSender.sendEvent(67262581, extras);
                }
            }
        });
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("name_s", "ter_locker_search_bar");
                StatsSender.sendEvent(67262581, extras);
                // The stats event is sent before the listener, and is sent whether or not a
                // listener is set.
                if (searchBarClickListener != null) {
                    searchBarClickListener.onClick(v);
                }
            }
        });
    }

    public void show() {
        startRotation();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        stopRotation();
        setVisibility(View.GONE);
    }

    public void stopRotation() {
        if (handler != null) {
            handler.removeCallbacks(hotWordRotator);
        }
    }

    public void startRotation() {
        Bundle extras = new Bundle();
        extras.putString("name_s", "ter_locker_search_bar");
        // The impression event is sent on every call, even when no rotation is posted.
        StatsSender.sendEvent(67240565, extras);
        if (handler != null && hotWordRotator != null) {
            // Removing before posting keeps repeated show() calls from starting a second 3-second
            // chain alongside the first.
            handler.removeCallbacks(hotWordRotator);
            handler.post(hotWordRotator);
        }
    }

    public void updateStatus() {
        if (statusText != null) {
            // Detaches the press listener, so the status background stops changing on press.
            statusText.clearPressListener();
        }
    }

    public String getText() {
        if (searchText != null) {
            CharSequence text = searchText.getText();
            if (!TextUtils.isEmpty(text)) {
                return text.toString();
            }
        }
        // Returns null rather than an empty string when nothing is displayed.
        return null;
    }

    public void setOnSearchBarClickListener(View.OnClickListener listener) {
        this.searchBarClickListener = listener;
    }

    public void setOnSearchButtonClickListener(View.OnClickListener listener) {
        this.searchButtonClickListener = listener;
    }

    public void setText(CharSequence text) {
        if (searchText != null) {
            searchText.setText(text);
        }
    }

    /**
     * Both word lists are re-read on every run, so changes in TopSiteManager show up at the next
     * rotation.
     */
    Runnable hotWordRotator = new Runnable() {
        public void run() {
            try {
                List<HWInfo> hotWords = TopSiteManager.getInstance(context).getHotWords();
                List<HWInfo> tagWords = TopSiteManager.getInstance(context).getHotWordsByScene("locker");
                List words = new ArrayList();
                if (hotWords != null) {
                    words.addAll(hotWords);
                }

                if (tagWords != null) {
                    words.addAll(tagWords);
                }

                if (words != null && words.size() > 0) {
                    // Example with 5 words: on the first run -1 becomes 0, which picks a random
                    // start such as 3. Later runs show 4, then 5 wraps to 0, and so on. The wrap
                    // also covers a list that shrank between runs.
                    rotateIndex++;
                    if (rotateIndex == 0) {
                        Random rand = new Random();
                        rotateIndex = rand.nextInt(words.size());
                    }

                    if (rotateIndex >= words.size()) {
                        rotateIndex = 0;
                    }

                    searchText.setText(((HWInfo) words.get(rotateIndex)).txt);
                    // With a single word the text is set once and no further run is scheduled.
                    if (words.size() > 1) {
                        handler.postDelayed(this, 3000L);
                    }
                } else {
                    // With both lists empty or null, the default label is shown and rotation
                    // stops.
                    searchText.setText(getResources().getString(android.R.string.search_go));
                }
            } catch (Exception e) {
                // After a failure nothing is rescheduled, and the reset index makes the next
                // startRotation() pick a fresh random start.
                rotateIndex = -1;
            }

        }
    };
}
