/*
 * Runs the locker screen's search overlay: an edit box with a search icon, a row of channel tabs,
 * a hot-word list shown while the box is empty and a suggestion list shown while it holds text.
 * The text watcher switches between the two lists as the user types. The keyboard search action,
 * the icon, a hot word and a suggestion each notify the SearchListener first and then call
 * doSearch. doSearch uses the channel URL from the last tapped tab (fromSource) as the source.
 * show and hideSearchBar toggle the hidden flag, which makes the watcher ignore edits while the
 * overlay is gone. Closing is left to the BackKeyListener, which hears Back key events and touches
 * released outside the search area.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.solrirel.searchlocker.R;
import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

import unnamed.LockerNavigator;
import unnamed.StatsSender;

/**
 * Locker页面的搜索框布局，包含搜索输入框、搜索按钮、热词搜索列表和搜索联想词列表。
 * <p>
 * 隐藏时，它的visible属性是GONE；显示时，热词搜索列表可见，搜索联想词布局不可见。
 * <p>
 * LockerSearchLayout自身不执行关闭，仅通过onBackKey（Back键或点击搜索区域外）
 * 和onSearch（执行搜索）两个监听接口通知外部。
 */

public class LockerSearchLayout extends RelativeLayout {
    private EditText searchEditText;
    private ImageView searchIcon;
    private LockerSearchHotWordsView hotWordsView;//热词搜索列表
    private LockerSearchSuggestView suggestView;//搜索联想词布局，
    /**
     * Text as it was just before the latest edit, captured in beforeTextChanged.
     */
    private String previousText = "";
    /**
     * Turned on by any edit after show and turned off again by showWithHint; the search actions
     * use the typed text only while this is true and otherwise fall back to the hint.
     */
    private boolean hasUserInput = false; //用户是否已经输入了关键词
    private Context context;

    private BackKeyListener backKeyListener;
    private SearchListener searchListener;
    /**
     * Set by hideSearchBar before it clears the text, so the watcher call caused by that clear
     * does not reload hot words on a hidden overlay.
     */
    private boolean hidden = false;//是否关闭
    /**
     * Channel URL of the last tapped tab, passed as the source to every doSearch; it stays empty
     * until a tab is tapped.
     */
    private String fromSource ="";

    public LockerSearchLayout(Context context) {
        this(context, null);
    }

    public LockerSearchLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.locker_search_layout_view, this);
        searchEditText = (EditText) view.findViewById(R.id.locker_search_edit_edit_text);
        searchIcon = (ImageView) view.findViewById(R.id.locker_search_edit_search_icon);
        // inflate with this as the root returns this layout, so view.findViewById and findViewById
        // search the same tree.
        hotWordsView = (LockerSearchHotWordsView) findViewById(R.id.locker_search_edit_hot_word_view);
        suggestView = (LockerSearchSuggestView) view.findViewById(R.id.locker_search_edit_suggest_view);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // hideSearchBar's setText(null) also reaches this callback; returning here keeps
                // that clear from changing which list is visible.
                if(hidden)//已隐藏了搜索栏之后，则不执行之后的属性变化
                    return;

                // Any edit counts as input, even one that empties the box; with empty text the
                // search actions still fall back to the hint.
                hasUserInput = true;
                // An empty box brings back the hot words and cancels pending suggestion requests;
                // any text hides the hot words and asks for suggestions, which arrive after a 150
                // ms delay.
                if (TextUtils.isEmpty(s)) {
                    updateHotWords(false);
                } else {
                    showSuggestions(s.toString());
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; other actions return false so the editor
                // handles them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = null;
                    // Typed text wins when present; otherwise the hint is used, e.g. with no
                    // typing and hint "weather" the search runs for "weather".
                    if (hasUserInput && !TextUtils.isEmpty(searchEditText.getText())) {
                        searchText = searchEditText.getText().toString();
                    }
                    if (TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(searchEditText.getHint())) {
                        searchText = searchEditText.getHint().toString();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "ter_keyboard");
                    // The stat event is sent on every search action, even when there is no text
                    // and no search follows.
                    StatsSender.sendEvent(67262581, bundle);

                    if (!TextUtils.isEmpty(searchText)) {
                        if(null != searchListener)
                            searchListener.onSearch(searchText);

                        doSearch(getContext(), fromSource, searchText, "ter_keyboard");
                    }
                    // The action is reported as handled even when nothing was searched.
                    handled = true;
                }
                return handled;
            }
        });
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = null;
                String flag = "";
                //统计搜索icon的点击，flag上报input或hotword
                if (hasUserInput && !TextUtils.isEmpty(searchEditText.getText())) {
                    searchText = searchEditText.getText().toString();
                    // The flag records where the text came from: "input" for typed text; if the
                    // hint is used instead, or there is no text at all, it becomes "hotword".
                    flag = "input";
                }
                if (TextUtils.isEmpty(searchText)) {
                    if (!TextUtils.isEmpty(searchEditText.getHint())) {
                        searchText = searchEditText.getHint().toString();
                    }
                    flag = "hotword";
                }

                Bundle bundle = new Bundle();
                bundle.putString("name_s", "ter_locker_search_input_button");
                bundle.putString("flag_s", flag);
                StatsSender.sendEvent(67262581,bundle);
                String go = getResources().getString(android.R.string.search_go);
                // No search runs when there is no text or when the text equals the platform's
                // search_go string.
                if (!TextUtils.isEmpty(searchText)
                        && !go.equals(searchText)) {
                    if(null != searchListener)
                        searchListener.onSearch(searchText);

                    doSearch(getContext(), fromSource, searchText, "ter_locker_search_input_button");
                }
            }
        });

        // A channel tab picks the search engine the next search goes to.
        ((LockerSearchTabView) view.findViewById(R.id.locker_search_edit_tab_view)).setOnItemClickListener(new TabAdapter.TabClickListener() {
            @Override
            public void onTabClick(TabItem item, int position) {
                // Only stored here; it is read later, when the next search calls doSearch.
                fromSource = item.channelInfo.channelUrl;
            }
        });

        hotWordsView.setOnHotWordClickListener(new LockerSearchHotWordsView.HotWordClickListener() {
            @Override
            public void onHotWordClick(String keyword) {

                if(null != searchListener)
                    searchListener.onSearch(keyword);

                doSearch(getContext(), fromSource, keyword, "ter_hotword");
            }
        });

        suggestView.setOnSuggestClickListener(new LockerSearchSuggestView.SuggestClickListener() {
            @Override
            public void onSuggestClick(String keyword) {

                if(null != searchListener)
                    searchListener.onSearch(keyword);

                doSearch(getContext(), fromSource, keyword, "ter_search_suggestion");
            }
        });

        //按钮返回监听处理
        searchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key's action is not checked, so the listener is called for both the down and
                // the up event of a single Back press.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        //触发监听事件
                        if (backKeyListener != null) {
                            backKeyListener.onBackKey();
                        }
                        break;
                    default:
                        break;
                }

                // Returning false lets the Back key carry on to normal handling after the listener
                // has been told.
                return false;
            }
        });

    }

    /**
     * Hides the keyboard and clears focus before handing the source, text and entrance label to
     * LockerNavigator; the callers pass ter_keyboard, ter_locker_search_input_button, ter_hotword
     * or ter_search_suggestion as the entrance.
     */
    private void doSearch(Context context, String src, String searchText, String entrance) {
        InputMethodManager mgr = getInputMethodManager();
        mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchEditText.clearFocus();
        LockerNavigator.openSearchOrBrowser(context, src, searchText, entrance);
    }

    /**
     * 展示热词搜索列表视图
     *
     * @param refresh true：刷新热词列表
     */
    private void updateHotWords(boolean refresh) {
        // hideSuggest also drops any queued suggestion request, so a reply to older text cannot
        // bring the suggestions back over the hot words.
        suggestView.hideSuggest();
        //读取默认搜索提供者的热词
        List<HWInfo> defHotWordList = TopSiteManager.getInstance(context).getHotWords();
        //读取 locker渠道 的热词
        List<HWInfo> currentHotWordList = TopSiteManager.getInstance(context).getHotWordsByScene("locker");

        boolean definedHotwordsNotEmpty = (defHotWordList != null && defHotWordList.size() > 0);
        boolean lockerHotwordsNotEmpty = (currentHotWordList != null && currentHotWordList.size() > 0);
        // The list is hidden only when both sources are empty; otherwise both lists are passed in,
        // the locker list first.
        if(!definedHotwordsNotEmpty && !lockerHotwordsNotEmpty){//既没有(自有)渠道的热词，也没有默认提供者的热词，则取消热词显示
            hotWordsView.setVisibility(View.GONE);
        }else {
            //设置Locker渠道热词
            hotWordsView.setHotWords(currentHotWordList, defHotWordList, refresh);
            hotWordsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索联想词列表
     */
    private void showSuggestions(String text) {
        // The suggestion view itself becomes visible only once results arrive and are not empty.
        hotWordsView.setVisibility(View.GONE);
        if (null != suggestView)
            suggestView.requestSuggest(text);
    }

    /**
     * 显示搜索框并设置提示词
     *
     * @param hint      提示词
     */
    private void showWithHint(String hint) {
        // An empty hint keeps whatever hint the box already had and does not request focus.
        if (!TextUtils.isEmpty(hint) && searchEditText != null) {
            searchEditText.setHint(hint);
            searchEditText.requestFocus();
        }
        // Reset so that, until the user types, every search uses the hint.
        hasUserInput = false;

        setVisibility(VISIBLE);

        InputMethodManager mgr = getInputMethodManager();
        // The keyboard is requested after the layout is made visible.
        mgr.showSoftInput(searchEditText, 0);

        updateHotWords(false);
    }

    /**
     * 获取输入法管理器
     */
    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private boolean isInHotWordsArea(int x, int y) {
        return isPointInView(hotWordsView, x, y);
    }

    private boolean isInSuggestArea(int x, int y) {
        return isPointInView(suggestView, x, y);
    }

    private boolean isInEditArea(int x, int y) {
        return isPointInView(searchEditText, x, y);
    }

    private boolean isInIconArea(int x, int y) {
        return isPointInView(searchIcon, x, y);
    }

    /**
     * Compares raw screen coordinates of the touch with the view's screen position and measured
     * size, edges included; a view that is not VISIBLE never contains the point. Example: a view
     * at (100, 200) measuring 300x50 contains x 100..400 and y 200..250.
     */
    private boolean isPointInView(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int xRight = x + view.getMeasuredWidth();
        int yBottom = y + view.getMeasuredHeight();

        if (view.getVisibility() == View.VISIBLE)
            if (rawY >= y && rawY <= yBottom) {
                if (rawX >= x && rawX <= xRight) {
                    return true;
                }
            }
        return false;
    }


    /**
     * 是否在搜索视图框的有效区域，可触发任何响应动作。
     */
    public boolean isInsideSearchArea(int x, int y) {
        // A point inside the hot-word list, the suggestion list, the edit box or the icon counts
        // as inside; the tab strip is not checked here.
        return isInHotWordsArea(x, y) || isInSuggestArea(x, y) || isInEditArea(x, y) || isInIconArea(x, y);
    }

    /**
     * 隐藏搜索框、热词搜索列表和搜索联想词列表，
     * 同时虚拟键盘将会被隐藏
     */
    public void hideSearchBar() {
        // Set before setText(null) so the text watcher ignores the clear.
        hidden = true;
        searchEditText.clearFocus();
        // Clearing the text also discards the hint-versus-input state of the last session.
        searchEditText.setText(null);

        InputMethodManager mgr = getInputMethodManager();
        mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        suggestView.setVisibility(View.GONE);
        hotWordsView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * 显示搜索栏
     *
     * @param hint 提示词
     */
    public void show(String hint) {
        // Must be cleared before showWithHint so later edits switch the lists again.
        hidden = false;
        showWithHint(hint);
    }

    /**
     * 在搜索区域外抬起手指时，通知返回监听。
     *
     * @param event 事件
     * @return true - 总是消费事件
     * @see #isInsideSearchArea(int, int)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int rawX = (int) event.getRawX(), rawY = (int) event.getRawY();
                // Only the finger-up position decides; a release outside the four areas reports a
                // back request but does not hide anything itself.
                if (!isInsideSearchArea(rawX, rawY)) {
                    //触发监听事件
                    if (backKeyListener != null) {
                        backKeyListener.onBackKey();
                    }
                }
                break;

            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, is what makes the later ACTION_UP
        // reach this method.
        return true;
    }


    public void setOnBackKeyDownListener(BackKeyListener listener) {
        this.backKeyListener = listener;
    }

    public void setOnSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    /**
     * 搜索框搜索时的事件监听接口
     */
    public interface SearchListener {
        /**
         * 执行搜索时回调
         *
         * @param text 搜索词
         */
        void onSearch(String text);
    }

    /**
     * Back键被按下或点击搜索区域外时的监听接口
     */
    public static interface BackKeyListener {
        void onBackKey();
    }

}
