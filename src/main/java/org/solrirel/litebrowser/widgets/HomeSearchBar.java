/*
 * Home page search bar that shows a randomly chosen hot word as its text, with an icon from a URL
 * or from a local set. Tapping the bar switches the home page into search mode and, 200 ms later,
 * opens the shown text through the MainUiController, then picks a new hot word. The voice icon
 * starts a voice search, and the search icon navigates to the text and may save it as a search
 * record. Both controllers are optional: while one is unset, the step that needs it is skipped and
 * the rest of the click still runs.
 */
package org.solrirel.litebrowser.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.alex.analytics.Analytics;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.homepage.HomePageCallback;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.search.SearchEngineUtil;
import org.solrirel.litebrowser.search.SearchRecord;
import org.solrirel.litebrowser.search.SearchRecordType;
import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

import unnamed.AppSettings;
import unnamed.ImageLoadUtils;
import unnamed.UrlUtils;
import unnamed.StatsReporter2;

public class HomeSearchBar extends LinearLayout implements View.OnClickListener {
    public TextView searchEditText;
    public ImageView searchIcon;
    public ImageView voiceIcon;
    public LinearLayout searchBarLayout;
    private Context context;
    public LinearLayout homePageBar;
    private HomePageCallback homeController;
    private boolean voiceSupport;
    private MainUiController controller;
    private ImageView hwIcon;
    /**
     * Hot words from the "homepage" scene, then the general list. Entries are appended and never
     * cleared, so each forced refresh adds both lists again and repeated words become more likely
     * to be picked.
     */
    private List<HWInfo> hotWords = new ArrayList<>();
    /**
     * Seven local icons. One is picked at random for a hot word marked "hot" that has no icon URL.
     */
    private int[] hotWordIcons = new int[] { R.drawable.home_hot_word_crown,
            R.drawable.home_hot_word_fire, R.drawable.home_hot_word_flower,
            R.drawable.home_hot_word_gift, R.drawable.home_hot_word_heart,
            R.drawable.home_hot_word_leaf, R.drawable.home_hot_word_star };

    /**
     * homeController is set only by this constructor; a bar inflated from XML has none, and
     * clicking the bar then does not change the search mode.
     */
    public HomeSearchBar(Context context, HomePageCallback homeContrller) {
        super(context);
        initView(context);
        this.homeController = homeContrller;
    }

    /**
     * Returns the inner search bar layout, which is a different view from the clickable bar
     * returned by getSearchBar.
     */
    public LinearLayout getmHomeSearchBar() {
        return searchBarLayout;
    }

    public HomeSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The two-argument inflate attaches the layout directly to this bar.
        LayoutInflater.from(this.context).inflate(R.layout.lite_home_search_bar,
                this);
        // Sets full-width, content-height parameters of the FrameLayout type, which assumes a
        // FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        searchBarLayout = (LinearLayout) findViewById(R.id.id_linearlayout_lite_home_search_bar);
        hwIcon = (ImageView) findViewById(R.id.search_hw_icon);
        homePageBar = (LinearLayout) findViewById(R.id.home_page_bar);
        homePageBar.setOnClickListener(this);
        searchEditText = (TextView) findViewById(R.id.search_edittext);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(this);
        voiceIcon = (ImageView) findViewById(R.id.voice_icon);
        voiceIcon.setOnClickListener(this);

        TintedDrawable searchIconTintedDrawable = new TintedDrawable(
                this.context.getResources().getDrawable(
                        R.drawable.home_search_icon),
                this.context.getResources().getColor(R.color.black_text),
                this.context.getResources().getColor(R.color.lite_white_half));

        searchIcon.setImageDrawable(searchIconTintedDrawable);

        TintedDrawable voiceIconTintedDrawable = new TintedDrawable(
                this.context.getResources().getDrawable(
                        R.drawable.lite_search_voice),
                this.context.getResources().getColor(R.color.black_text),
                this.context.getResources().getColor(R.color.lite_white_half));
        voiceIcon.setImageDrawable(voiceIconTintedDrawable);

        // Fills the hot word list and shows a first word as soon as the bar is built.
        setHotWords(true);
    }

    /**
     * Reloads the lists when forced or when the list is empty, then shows a random entry unless
     * TopSiteManager reports a default search word for "homepage". For example, with 3 entries the
     * index is 0, 1 or 2. An entry with empty text leaves the current text and icon as they were.
     */
    public void setHotWords(boolean isForceUpdate) {
        if (isForceUpdate || hotWords.size() == 0) {
            List<HWInfo> hwInfos = TopSiteManager.getInstance(context).getHotWordsByScene("homepage");
            List<HWInfo> sugInfos = TopSiteManager.getInstance(context).getHotWords();
            if (hwInfos != null) {
                hotWords.addAll(hwInfos);
            }
            if (sugInfos != null) {
                hotWords.addAll(sugInfos);
            }
        }
        boolean isDefaultSearchWord = TopSiteManager.getInstance(context).isDefaultSearchWord("homepage");

        if (hotWords != null && hotWords.size() > 0 && !isDefaultSearchWord) {
            int size = hotWords.size();
            int randomIndex = new Random().nextInt(size);

            HWInfo hwInfo = hotWords.get(randomIndex);
            if (hwInfo != null) {
                String tagImgUrl = hwInfo.tagImgUrl;
                String hotIconComment = hwInfo.comment;

                String strHint = hwInfo.txt;
                if (!TextUtils.isEmpty(strHint)) {
                    searchEditText.setText(strHint);
                    updateHotWordIcon(tagImgUrl, hotIconComment);
                }
            }
        }
    }

    /**
     * An icon URL takes priority and loads with the star as placeholder. Without a URL, a comment
     * equal to "hot" in any letter case gets a random local icon, and any other comment hides the
     * icon.
     */
    private void updateHotWordIcon(String url, String hotIconComment) {
        if (!TextUtils.isEmpty(url)) {
            hwIcon.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(context, url, R.drawable.home_hot_word_star, hwIcon);
        } else {
            if (!TextUtils.isEmpty(hotIconComment)
                    && hotIconComment.toLowerCase().equals("hot")) {
                int size = hotWordIcons.length;
                Random random = new Random();
                int randomIndex = random.nextInt(size);
                hwIcon.setImageResource(hotWordIcons[randomIndex]);
                hwIcon.setVisibility(View.VISIBLE);
            } else {
                hwIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turning voice off hides the voice icon and forces the search icon visible. Turning it on
     * leaves the search icon's visibility unchanged.
     */
    public void setVoiceSupport(boolean voiceSupport) {
        this.voiceSupport = voiceSupport;
        if (this.voiceSupport) {
            voiceIcon.setVisibility(View.VISIBLE);
            voiceIcon.setOnClickListener(this);
        } else {
            voiceIcon.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            searchIcon.setOnClickListener(this);
        }
    }

    public void setController(MainUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.home_page_bar) {
            if (homeController != null) {
                homeController.onSearchModeChanged(true);
            }
            // The text is read now, before the delay, so the hot word that setHotWords picks
            // afterwards does not change what gets opened.
            final String text = searchEditText.getText().toString();
            // Runs 200 ms later on the UI thread through the bar's message queue. Search mode has
            // already been switched, and the guide pop-up is hidden and the event is logged before
            // the delayed step runs.
            homePageBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.openUrlInTab(text, true);
                    }
                    // Uses the existing list unless it is empty, and shows a new random word for
                    // the next visit.
                    setHotWords(false);
                }
            }, 200);
            GuidePopManager.getInstance().hide();

            Bundle bundle = new Bundle();
            bundle.putString("name_s", "search_box");
            bundle.putString("from_source_s", "home_page");
            Analytics.getInstance().logEvent(67262581, bundle);

        } else if (vId == R.id.voice_icon) {
            // The context is cast to Activity, so a bar built with any other kind of context
            // throws ClassCastException here.
            SearchEngineUtil.startVoiceSearch((Activity) context,
                    1048833);
            GuidePopManager.getInstance().hide();
        } else if (vId == R.id.search_icon) {
            if (controller != null) {
                String text = searchEditText.getText().toString();
                // Ignores empty text and text equal to the address bar hint. The record is saved
                // before navigating.
                if (!TextUtils.isEmpty(text)
                        && !text.equals(getResources().getString(
                                R.string.addressbar_hint))) {
                    saveSearchRecord(text);
                    controller.navigateTo(text);
                    StatsReporter2.logSearchEvent(text, "search_bar",
                            "home_page");
                }
            }
        }
    }

    private void saveSearchRecord(String text) {
        // An empty text gets through this check when controller is null, and is then passed to
        // UrlUtils.fixUrl.
        if (!TextUtils.isEmpty(text) || controller == null) {
            // Reads the search record setting on each call, so a change in settings applies to the
            // next search.
            final AppSettings appSettings = AppSettings.getInstance(context);
            final boolean searchRecord = appSettings.isSearchRecord();

            // Text that UrlUtils.fixUrl takes as a URL is not saved, and nothing is saved when
            // search records are turned off in settings.
            if (UrlUtils.fixUrl(text) == null && searchRecord) {
                // Each saved record is stamped with the current time in milliseconds and has no
                // second value.
                long time = System.currentTimeMillis();
                SearchRecord searchRecord2 = new SearchRecord(text, null,
                        SearchRecordType.SearchRecordType_CommonString, time);
                BrowserStore.getInstance(context).addSearchRecord(searchRecord2);
            }
        }
    }

    /**
     * Returns the clickable bar that starts search mode, not the layout returned by
     * getmHomeSearchBar.
     */
    public LinearLayout getSearchBar() {
        return homePageBar;
    }

}
