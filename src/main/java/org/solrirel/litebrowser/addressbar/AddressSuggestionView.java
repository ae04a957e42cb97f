/*
 * Shows a panel under the address bar in one of two modes picked by updateKeyword: search history
 * plus an ad slot for an empty keyword, or remote suggestions for typed text. Typed keywords post
 * message 1, delayed by 150 ms, to the handler, which passes the keyword to suggestionProxy.a with
 * proxyCallback. WeakSuggestionProxy drops replies whose keyword no longer matches lastKeyword and
 * posts the rest back as message 2, which fills the adapter. The ad is loaded through AdLoader
 * once refreshSuggestionTips has set adAllowed, and is shown only in history mode. Clicking a row
 * navigates through MainUiController and may record the search in BrowserStore.
 */
package org.solrirel.litebrowser.addressbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.superman.suggestion.ISuggestionProxy;
import com.superman.suggestion.SearchSuggestionProxy;
import com.superman.suggestion.SuggestionExpInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.AdLoader;
import org.solrirel.litebrowser.ad.BrowserAdView;
import org.solrirel.litebrowser.dialog.DialogCallback;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.homepage.DefaultBrowserGuide;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.search.SearchHistoryUtils;
import org.solrirel.litebrowser.search.SearchRecord;
import org.solrirel.litebrowser.search.SearchRecordType;

import unnamed.AdConfig;
import unnamed.AppSettings;
import unnamed.DisplayUtils2;
import unnamed.HomepageSearchManager;
import unnamed.PrefsUtils2;
import unnamed.StatsReporter2;

public class AddressSuggestionView extends LinearLayout
    implements View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, SuggestionCallback {
  private Context context;
  private LinearLayout mainView;
  private View shadowView;
  private ListView suggestionList;
  private LinearLayout clearHistoryView;
  private LinearLayout searchTipsView;
  private TextView openTipView;
  private TextView cancelTipView;
  private TextView tipsView;
  private View blankView;
  private View adDividerView;
  private BrowserAdView adView;
  private MainUiController mainUiController;
  private FrameLayout footerView;
  private PopupWindow popupWindow;
  /**
   * True in history mode; it gates ad visibility and long-press deletion, and causes suggestion
   * replies to be ignored.
   */
  private boolean keywordEmpty = true;
  private AddressSuggestionAdapter suggestionAdapter;
  private SearchSuggestionProxy suggestionProxy;
  private SearchRecordFilter suggestionFilter;
  private AdLoader adLoader;
  /**
   * Written only by refreshSuggestionTips and read by refreshAdVisibility.
   */
  private boolean adAllowed;
  private ArrayList<SuggestionItem> suggestionItems = new ArrayList<>();
  /**
   * Set when refreshAdVisibility requests an ad and cleared by onAdClosed; while it is false,
   * loaded ads are not bound.
   */
  private boolean adShowing = false;
  /**
   * Holds the keyword of the latest request, so replies for older keywords can be told apart and
   * discarded.
   */
  private String lastKeyword = null;
  /**
   * Holds this view only weakly, so a reply that arrives after the view is gone is simply dropped.
   */
  private ISuggestionProxy proxyCallback = new WeakSuggestionProxy(this);

  // what 1: request suggestions for the keyword in obj, what 2: show the suggestion list in obj
  private Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            case 1:
              // lastKeyword is recorded before the request goes out, so a reply for any earlier
              // keyword fails the check in WeakSuggestionProxy.
              lastKeyword = (String) msg.obj;
              // The proxy is created lazily, on the first non-empty keyword.
              if (suggestionProxy == null) {
                suggestionProxy = new SearchSuggestionProxy(context);
              }
              String chName =
                  HomepageSearchManager.getInstance(context)
                      .getChannelName(context, 0);
              suggestionProxy.a(context, lastKeyword, chName, proxyCallback);
              break;
            case 2:
              // A reply is applied only while the panel is visible and still in suggestion mode,
              // for example not after the user has cleared the text.
              if (getVisibility() == View.VISIBLE) {
                List<SuggestionExpInfo> ss = (List<SuggestionExpInfo>) msg.obj;
                if (ss != null && !keywordEmpty) {
                  suggestionItems.clear();
                  for (SuggestionExpInfo info : ss) {
                    SuggestionItem item = new SuggestionItem();
                    item.text = info.a;
                    item.altText = info.c;
                    suggestionItems.add(item);
                  }
                  // The clear-history footer belongs to history mode and stays hidden while
                  // suggestions are listed.
                  setSuggestionVisible(false);
                  suggestionAdapter.setSuggestions(suggestionItems);
                }
              }
              break;
          }
        }
      };

  private AdLoader.AdLoadListener adListener = new AdLoader.AdLoadListener() {
    @Override
    public long getTimeoutMillis() {
      // Converts the configured seconds to milliseconds, e.g. 5 becomes 5000.
      return AdConfig.getInstance(context).getTimeoutSeconds() * 1000L;
    }

    @Override
    public long getInitialDelay() {
      return 0;
    }

    @Override
    public void onRequestDelay(long delay) {

    }

    @Override
    public void onAdRequest() {

    }

    @Override
    public void onAdLoaded(NativeAd ad, boolean cachedAd) {
      // The ad is bound whenever showing is active, but it is made visible only if it was hidden
      // and the panel is in history mode.
      if (adShowing && adView != null) {
        adView.bindNativeAd(ad, 7);
        if (adView.getVisibility() == View.GONE
            && keywordEmpty) {
          adView.setVisibility(VISIBLE);
          adDividerView.setVisibility(VISIBLE);
        }
      }
    }

    @Override
    public void onAdData(Object ad) {

    }

    @Override
    public void onAdImpressed(View converView, CustomEventType type) {
      switch (type) {
        default:
          break;
      }
    }

    @Override
    public void onAdClicked(View converView, CustomEventType type) {
      // Hides the ad and divider on its first click only; the event is logged once for that hide.
      if (adView.getVisibility() == VISIBLE) {
        adView.setVisibility(GONE);
        adDividerView.setVisibility(GONE);
        StatsReporter2.logStringEvent(67262581, "name_s", "click_ad_suggestion");
      }
      switch (type) {
        default:
          break;
      }
    }

    @Override
    public void onAdClosed() {
      // Later loads are not bound until refreshAdVisibility sets adShowing again.
      adShowing = false;
    }
  };

  public AddressSuggestionView(Context context) {
    super(context);
    initViews(context);
  }

  public AddressSuggestionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public AddressSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  public LinearLayout getMainView(boolean isDimmed) {
    setMainViewDimmed(isDimmed);
    return mainView;
  }

  public void setMainUiController(MainUiController controller) {
    this.mainUiController = controller;
    if (suggestionAdapter != null) {
      suggestionAdapter.bindController(this.mainUiController);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every touch that the children leave unhandled, so it does not fall through to views
    // behind the panel.
    return true;
  }

  private void initViews(Context context) {
    this.context = context;
    setOrientation(VERTICAL);
    LayoutInflater.from(this.context).inflate(R.layout.lite_address_suggestion_view, this, true);

    suggestionList = (ListView) findViewById(R.id.id_suggestion_listview);
    // The filter wraps the adapter, so the adapter has to exist first.
    suggestionAdapter = new AddressSuggestionAdapter(this.context, this);
    suggestionFilter = new SearchRecordFilter(context, suggestionAdapter);

    footerView =
        (FrameLayout) View.inflate(this.context, R.layout.suggestion_bottom_clear_history, null);
    // The footer sits inside a wrapper, so setting footerView to GONE leaves an empty wrapper row
    // in the list instead of removing the footer.
    FrameLayout view = new FrameLayout(context);
    view.addView(footerView);
    // The footer is added before setAdapter, which older ListView versions require.
    suggestionList.addFooterView(view);
    setSuggestionVisible(false);
    clearHistoryView = (LinearLayout) footerView.findViewById(R.id.tv_suggestion_view_clear);
    clearHistoryView.setOnClickListener(this);

    suggestionList.setAdapter(suggestionAdapter);
    suggestionList.setOnItemClickListener(this);
    suggestionList.setOnItemLongClickListener(this);
    blankView = findViewById(R.id.view_suggestion_blank);
    blankView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mainUiController != null) {
          mainUiController.onSuggestionBlankClicked();
        }
      }
    });

    tipsView = (TextView) findViewById(R.id.tv_suggestion_tips);
    adView = (BrowserAdView) findViewById(R.id.web_ad_view);
    adView.setBottomDividerVisiable(true);
    adView.reset();
    adLoader = new AdLoader(this.context);
    adLoader.setListener(adListener);

    searchTipsView = (LinearLayout) findViewById(R.id.ll_search_record_tips);
    searchTipsView.setOnClickListener(this);
    openTipView = (TextView) findViewById(R.id.tv_suggestion_tips_open);
    cancelTipView = (TextView) findViewById(R.id.tv_suggestion_tips_cancel);
    openTipView.setOnClickListener(this);
    cancelTipView.setOnClickListener(this);
    mainView = (LinearLayout) findViewById(R.id.ll_suggestion_main_view);
    shadowView = findViewById(R.id.view_suggestion_bg_shadow);
    adDividerView = findViewById(R.id.line_bottom_ad);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The bound check rejects the footer row, whose position equals the adapter count.
    if (suggestionAdapter != null && position >= 0 && position < suggestionAdapter.getCount()) {
      SuggestionItem item = suggestionAdapter.getSuggestionItem(position);
      // The search counter rises only while it is below 5, so it stops at 5.
      if (AppSettings.getInstance(context).getSearchKey() < 5
          && DefaultBrowserGuide.getInstance(context).shouldShowDefaultGuide()) {
        AppSettings.getInstance(context).incrementSearchKey();
      }
      String searchUrl = null;
      if (item != null) {
        // altText, when present, is the navigation target, while the history record always stores
        // text.
        if (item.altText != null) {
          searchUrl = item.altText;
        } else {
          searchUrl = item.text;
        }
      }

      if (searchUrl != null && mainUiController != null) {
        StatsReporter2.logSearchEvent(searchUrl, "search_suggestion", "input");
        mainUiController.navigateTo(searchUrl);
      }

      if (item != null && AppSettings.getInstance(context).isSearchRecord()) {
        long time = System.currentTimeMillis();
        SearchRecord record = new SearchRecord(item.text, null,
            SearchRecordType.SearchRecordType_CommonString, time);
        BrowserStore.getInstance(context).addSearchRecord(record);
      }
    }
  }

  /**
   * Switches the mode, then always empties the adapter and hides the footer before anything is
   * refilled. An empty keyword refills history through the filter when recording is on and clears
   * it otherwise. A non-empty keyword replaces any pending request, so typing "a", "ab", "abc"
   * within 150 ms sends a single request for "abc".
   */
  public void updateKeyword(String keyword) {
    suggestionAdapter.setKeyword(keyword);
    boolean isEmptyKeyword = TextUtils.isEmpty(keyword);
    if (isEmptyKeyword) {
      suggestionAdapter.setItemLimit(true);
      // current keyword is empty, view is for search history
      keywordEmpty = true;
      adView.setVisibility(VISIBLE);
      adDividerView.setVisibility(VISIBLE);
      setSuggestionTips(View.VISIBLE);
      if (mainView != null) {
        mainView.setVisibility(GONE);
      }
    } else {
      // current keyword is not empty, view is for search suggestion
      keywordEmpty = false;
      suggestionAdapter.setItemLimit(false);
      adView.setVisibility(GONE);
      adDividerView.setVisibility(GONE);
      if (searchTipsView != null) {
        searchTipsView.setVisibility(GONE);
      }
      setSuggestionTips(GONE);
      if (mainView != null) {
        mainView.setVisibility(VISIBLE);
      }
    }

    suggestionAdapter.setSuggestions((ArrayList<SuggestionItem>) null);
    suggestionItems.clear();
    setSuggestionVisible(false);

    if (isEmptyKeyword && AppSettings.getInstance(context).isSearchRecord()
        && suggestionFilter != null) {
      // The panel is made visible when at least one record matches; zero matches leave its
      // visibility as it was.
      suggestionFilter.filter(keyword, new Filter.FilterListener() {
        @Override
        public void onFilterComplete(int count) {
          if (count > 0) {
            AddressSuggestionView.this.setVisibility(VISIBLE);
          }
        }
      });
    } else if(isEmptyKeyword && suggestionAdapter != null){
      suggestionAdapter.setHistoryItems(null);
    }

    if (!isEmptyKeyword && handler != null) {
      handler.removeMessages(1);
      Message message = handler.obtainMessage(1, keyword);
      handler.sendMessageDelayed(message, 150);
    }
  }

  public final void clearState() {
  }

  /**
   * Drops both a pending request and a result not yet applied.
   */
  public void cancelPendingMessages() {
    if (handler != null) {
      handler.removeMessages(1);
      handler.removeMessages(2);
    }
  }

  @Override
  public void setSuggestionVisible(boolean visible) {
    if (visible) {
      footerView.setVisibility(VISIBLE);
    } else {
      footerView.setVisibility(GONE);
    }
  }

  @Override
  public boolean getKeyWordIsEmpty() {
    return keywordEmpty;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_suggestion_tips_open) {
      AppSettings.getInstance(context).setSearchRecord(true);
      searchTipsView.setVisibility(View.GONE);
      setSuggestionTips(View.GONE);
      String openText = context.getResources().getString(R.string.suggestion_view_history_tip_open_toast);
      DialogUtils.showToast(context, openText, Toast.LENGTH_SHORT);
    } else if (id == R.id.tv_suggestion_tips_cancel) {
      searchTipsView.setVisibility(View.GONE);
      setSuggestionTips(View.VISIBLE);
    } else if (id == R.id.tv_suggestion_view_clear) {
      String title = context.getString(R.string.dialog_title);
      String infoText = context.getString(R.string.suggestion_view_clear_history) + "?";
      int rightId = R.string.common_yes;
      int leftId = R.string.cancel;
      DialogUtils.showCheckboxDialog(context, title, infoText, leftId, rightId, new DialogCallback() {
        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick() {
          BrowserStore.getInstance(context).clearSearchRecords();
          suggestionAdapter.setHistoryItems(null);
        }

        @Override
        public void onCancel() {

        }
      });
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    if (suggestionAdapter != null && position >= 0
        && position < suggestionAdapter.getCount() && keywordEmpty) {
      SuggestionItem item = suggestionAdapter.getSuggestionItem(position);
      final String searchKeyword = item.text;
      LayoutInflater inflater = (LayoutInflater)
          context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View popupView = inflater.inflate(R.layout.popup_window_search_history, null);
      popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      popupWindow.setFocusable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
      popupWindow.setOutsideTouchable(true);
      popupView.findViewById(R.id.tv_popup_search_history).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          suggestionAdapter.removeItem(position);
          SearchHistoryUtils.removeRecord(context, searchKeyword);
          DisplayUtils2.dismissPopup(popupWindow);
        }
      });
      popupWindow.showAsDropDown(view, view.getWidth() / 2, -(view.getHeight() / 2));
      return true;
    }
    return false;
  }

  /**
   * Hiding is always applied. Showing is applied only when the tips bar is not visible and search
   * recording is off, so a VISIBLE request with recording on is ignored.
   */
  public void setSuggestionTips(int visibility) {
    if (visibility != View.VISIBLE
        || (searchTipsView.getVisibility() != View.VISIBLE && !AppSettings.getInstance(context).isSearchRecord())) {
      if (tipsView != null) {
        tipsView.setVisibility(visibility);
      }
    }
  }

  /**
   * The ad view shows only an ad it already holds; a newly loaded ad is revealed later by
   * onAdLoaded.
   */
  public void refreshAdVisibility() {
    if (!adAllowed) {
      adView.setVisibility(View.GONE);
      adDividerView.setVisibility(GONE);
    } else {
      adShowing = true;

      if (adLoader != null) {
        adLoader.load(buildAdRequest());
      }

      if (adView.isAdEmpty()) {
        adView.setVisibility(View.GONE);
        adDividerView.setVisibility(GONE);
      } else if (keywordEmpty){
        adView.setVisibility(View.VISIBLE);
        adDividerView.setVisibility(VISIBLE);
      }
    }
  }

  private AdLoader.AdRequestParams buildAdRequest() {
    boolean enabled = AdConfig.getInstance(context).isAdEnabled();
    long cacheDuration = AdConfig.getInstance(context).getCacheDuration();
    long retryInterval = AdConfig.getInstance(context).getRetryInterval();
    boolean autoRefresh = AdConfig.getInstance(context).isAutoRefresh();
    boolean preload = AdConfig.getInstance(context).isPreload();
    String unitId = AdConfig.getInstance(context).getAdUnitId();
    String keyword = AdConfig.getInstance(context).getAdKeyword();
    String scene = "SBrowser-Address-Nav-0002";
    AdLoader.AdRequestParams requestParams = new AdLoader.AdRequestParams(scene, enabled, unitId);

    requestParams.setCacheDuration(cacheDuration);
    requestParams.setAutoRefresh(autoRefresh);
    requestParams.setPreload(preload);
    requestParams.setRetryInterval(retryInterval);
    requestParams.setAdKeyword(keyword);

    return requestParams;
  }

  /**
   * The steps run in order, and the first-shown check comes last so that it decides the tip state.
   * On the first call, the shown flag is set and the ad is suppressed for this showing; on later
   * calls the ad is allowed. refreshAdVisibility then applies adAllowed.
   */
  public void refreshSuggestionTips() {
    if (AppSettings.getInstance(context).isSearchRecord()) {
      searchTipsView.setVisibility(View.GONE);
    }

    if (AppSettings.getInstance(context).isSearchRecord()) {
      setSuggestionTips(View.GONE);
    } else {
      setSuggestionTips(View.VISIBLE);
      setSuggestionVisible(false);
    }

    if (AppSettings.getInstance(context).isSearchRecordShown()) {
      adAllowed = true;
      searchTipsView.setVisibility(View.GONE);
      setSuggestionTips(View.VISIBLE);
    } else {
      AppSettings.getInstance(context).setSearchRecordShown(true);
      adAllowed = false;
      setSuggestionTips(View.GONE);
    }

    refreshAdVisibility();
  }

  private void setMainViewDimmed(boolean isDimmed) {
    if (isDimmed) {
      shadowView.setVisibility(View.VISIBLE);
      // Dimming combines the shadow view with 70% opacity on the main view.
      mainView.setAlpha(0.7f);
    } else {
      shadowView.setVisibility(View.GONE);
      mainView.setAlpha(1.0f);
    }
  }

  @Override
  public void getAndSetClipBoardContent() {
    SuggestionItem suggestionItem = getClipBoardASBean();
    if (suggestionItem != null) {
      if (suggestionAdapter != null) {
        suggestionAdapter.addClipboardItem(suggestionItem);
      }
      DisplayUtils2.saveClipboardText(context, suggestionItem.text);
    } else {
      if (suggestionAdapter != null) {
        suggestionAdapter.removeClipboardItem();
      }
    }
  }

  private SuggestionItem getClipBoardASBean() {
    SuggestionItem bean = null;
    // Accepts trimmed, non-empty text that is either a URL or at most 1000 characters long, and
    // offers it only when its truncated form differs from the stored preference value.
    String clipText = DisplayUtils2.getClipboardText(DisplayUtils2.getClipboardManager(context)).trim();
    if (!TextUtils.isEmpty(clipText) &&
        (DisplayUtils2.isUrl(clipText) || clipText.length() <= 1000)) {
      String _clipText = truncateClipText(clipText);
      String prefText = PrefsUtils2.getString(context, "sp_key_clip_board_content", "");
      String _prefText = truncateClipText(prefText);
      if(!_prefText.equals(_clipText)) {
        bean = new SuggestionItem(clipText, 4);
      }
    }
    return bean;
  }

  private String truncateClipText(String clipText) {
    // Text longer than 1000 characters keeps its first 1001, e.g. 1500 characters becomes 1001;
    // shorter text is returned unchanged.
    return clipText.length() > 1000 ? clipText.substring(0, 1001) : clipText;
  }

  private static class WeakSuggestionProxy implements ISuggestionProxy {
    private final WeakReference<AddressSuggestionView> viewRef;

    private WeakSuggestionProxy(AddressSuggestionView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public void a(String kw, List<SuggestionExpInfo> ss) {
      AddressSuggestionView view = viewRef.get();
      // Replies for a keyword other than lastKeyword are stale and are discarded.
      if (view == null || !TextUtils.equals(view.lastKeyword, kw)) {
        return;
      }
      // An empty or null reply is replaced with a one-element list built from kw, so the list is
      // never left empty.
      if (ss == null || ss.size() == 0) {
        ss = new ArrayList<>();
        ss.add(new SuggestionExpInfo(kw));
      }
      if (view.handler != null) {
        // The result is posted to the handler, so the list is updated on the handler's thread
        // rather than on the caller's.
        Message message = Message.obtain(view.handler);
        message.what = 2;
        message.obj = ss;
        message.sendToTarget();
      }
    }
  }
}
