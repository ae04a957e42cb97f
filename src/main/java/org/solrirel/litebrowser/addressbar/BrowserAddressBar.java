/*
 * Hosts the address input with its voice, clear, search, refresh and security-icon controls, and
 * switches between a focused editing layout and an unfocused page layout. Focus changes and user
 * edits feed updateViews. updateViews reads the focused and justFocused flags and the current tab,
 * then picks the visible buttons and sets isSearchMode, which decides what the search button does.
 * Typed text goes to mainUiController as it changes. submitInput turns the final text or hint into
 * a navigation and an optional search record. setMainUiController has to run before the input
 * first gains focus, because the focus listener always reads the controller's tab controller.
 */
package org.solrirel.litebrowser.addressbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.homepage.DefaultBrowserGuide;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.main.BrowserWebController;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.search.SearchEngineSlipView;
import org.solrirel.litebrowser.search.SearchEngineUtil;
import org.solrirel.litebrowser.search.SearchRecord;
import org.solrirel.litebrowser.search.SearchRecordType;
import org.solrirel.litebrowser.widgets.CopyPasteView;
import org.solrirel.litebrowser.widgets.MaterialRippleLayout;
import org.solrirel.litebrowser.widgets.SecurityPopup;
import org.solrirel.litebrowser.widgets.TintedDrawable;
import org.solrirel.searchprotocol.lib.SEInfo;

import unnamed.AppSettings;
import unnamed.HomepageSearchManager;
import unnamed.RewardHelper;
import unnamed.SearchSelectionListener;
import unnamed.StatsReporter2;
import unnamed.UrlUtils;

public class BrowserAddressBar extends FrameLayout implements View.OnClickListener {

    private final int defaultMode = 1;

    private Context context;
    private MainUiController mainUiController;
    private HomepageSearchManager searchEngineManager;
    private LinearLayout voiceRefreshLayout;
    private FrameLayout searchEngineLayout;
    private SearchEngineSlipView searchEngineSlipView;
    private EditText addressInput;
    private ImageView voiceSearchButton;
    private ImageView clearButton;
    private TextView searchButton;
    private TextView searchButtonPosition;
    private ImageView refreshButton;
    private View innerBackground;
    private View menuInnerView;
    private ImageView websiteCheckIcon;
    private MaterialRippleLayout websiteCheckIconLayout;
    private SecurityPopup securityPopup;

    private Drawable refreshIcon;
    private Drawable stopIcon;
    private CopyPasteView copyPasteView;

    private boolean textFromExternal = false; //从外面拿过来的文字
    private boolean settingText = false; //如果在setText，不进行其他设置
    private boolean isSearchMode = false; //是否为搜索模式
    private boolean isLoading = false; //页面是否在刷新
    private boolean focused = false; // 代表当前的输入框是否有焦点
    private InputMethodManager inputMethodManager;
    private boolean voiceSearchEnabled = true;
    /**
     * While true, an unfocused updateViews shows the waiting image. setSecurityImageView clears it
     * so the resolved icon stays, and enableSecurityIcon sets it again.
     */
    private boolean showSecurityIcon = true;
    /**
     * Stays -1 until setSecurityImageView stores a level; showSecurityPopup passes the stored
     * value to the popup.
     */
    private int securityLevel = -1;

    private Drawable safeIcon;
    private Drawable maliciousIcon;
    private Drawable fishingIcon;

    /**
     * True from each focus gain until the first updateViews after it. While true, afterTextChanged
     * ignores edits, and updateViews treats existing text as prefilled rather than typed.
     */
    private boolean justFocused = true;

    public BrowserAddressBar(final Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.lite_view_browser_address_bar, this);
        // Read before initViews, because it decides whether the voice button gets a listener or is
        // removed from the layout.
        voiceSearchEnabled = SearchEngineUtil.isVoiceSearchSupported(context);
        initViews();
        initSearchEngines();
    }

    private void initViews() {
        addressInput = (EditText) findViewById(R.id.address_input);
        addressInput.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                boolean consumed = false;
				if (mainUiController != null) {
					// The long press is claimed only when the whole text is selected, for example
					// 10 of 10 characters. A partial or empty selection falls through to the
					// field's default handling.
					if (addressInput.hasSelection()
							&& ((addressInput.getSelectionEnd() - addressInput.getSelectionStart()) == addressInput
									.getText().toString().length())) {
						mainUiController.onAddressLongClick();
							consumed = true;
					}
				}
                return consumed;
            }
        });
        addressInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	// Keys other than Enter are not consumed and reach the field normally.
            	boolean consumed = false;
            	switch (keyCode) {
        		// Enter is consumed here, so the IME action listener usually does not see it a
        		// second time; only the key's release submits, so one press loads once.
        		case KeyEvent.KEYCODE_ENTER:
        			if (event.getAction() == KeyEvent.ACTION_UP) {
        				submitInput();
        			}
        			consumed = true;
        			break;
        		}
                return consumed;
            }
        });
        addressInput.setOnClickListener(this);
        addressInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    justFocused = true;
                    focused = true;
                    if (addressInput != null) {
                        Editable editable = addressInput.getText();
                        // Moves the cursor to the end, so typing appends to whatever text is
                        // already shown.
                        addressInput.setSelection(editable != null ? editable.length() : 0);
                    }
                    if (mainUiController != null) {
                        mainUiController.onAddressBarFocus();
                    }
                    // updateViews runs while justFocused is still true, which selects the
                    // first-focus layout and then clears the flag.
                    updateViews();
                    // 当前没有网页或为主页时通知地址栏获得焦点
                    BrowserWebController bwc = mainUiController.getTabController().getCurrentTab();
                    if (null == bwc || bwc.isHomePage()) {
                        onAddressBarFocused();
                    }                    
                } else {
                    // Losing focus only updates the flag and hides the copy-paste bar; the layout
                    // is redrawn by the next updateViews, as submitInput and the delayed clear
                    // trigger.
                    focused = false;
                    hideCopyPasteView();
                }
            }
        });
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions, or a raw Enter event, submits the input, so keyboards
                // that report different actions all load it.
                if ((actionId == EditorInfo.IME_ACTION_GO)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    StatsReporter2.logSearchEvent(addressInput.getText().toString(), "keyboard", "input");
                    // The counter grows only while it is below 5 and the default-browser guide is
                    // still wanted, so it stops growing once it reaches 5.
                    if (AppSettings.getInstance(context).getSearchKey() < 5 && DefaultBrowserGuide.getInstance(context).shouldShowDefaultGuide()) {
                        AppSettings.getInstance(context).incrementSearchKey();
                    }
                    submitInput();
                    return true;
                }
                return false;
            }
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text set through setAddressText, and edits during the first focus pass, are
                // ignored here.
                if (!settingText) {
                    if (!justFocused) {
                        // Each user edit restores the default hint, dropping any hint left by
                        // requestInputFocus.
                        addressInput.setHint(getResources().getString(R.string.addressbar_hint));
                        if (editable != null
                                && !TextUtils.isEmpty(editable.toString())) {

                            // Trims the text and removes every '%': " 50% off " becomes "50 off".
                            String key = editable.toString().trim().replaceAll("\\%", "");
                            if (mainUiController != null) {
                                mainUiController.onInputTextChanged(key);
                            }
                            updateViews();
                        } else {
                            // An empty field is reported as null rather than as an empty string.
                            if (mainUiController != null) {
                                mainUiController.onInputTextChanged(null);
                            }
                            updateViews();
                        }
                    }
                }
            }
        });

        voiceRefreshLayout = (LinearLayout) this.findViewById(R.id.ll_voice_refresh);

        voiceSearchButton = (ImageView) this.findViewById(R.id.voice_search_btn);
        if (voiceSearchEnabled) {
            voiceSearchButton.setOnClickListener(this);
        } else {
            voiceSearchButton.setVisibility(View.GONE);
        }
        clearButton = (ImageView) this.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);

        searchButton = (TextView) this.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        searchButtonPosition = (TextView) this.findViewById(R.id.search_btn_position);

        refreshButton = (ImageView) this.findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(this);

        websiteCheckIconLayout = (MaterialRippleLayout) this.findViewById(R.id.website_check_icon_layout);
        websiteCheckIcon = (ImageView) this.findViewById(R.id.website_check_icon);
        websiteCheckIconLayout.setOnClickListener(this);
        searchEngineLayout = (FrameLayout) this.findViewById(R.id.search_eng_layout);
        searchEngineSlipView = (SearchEngineSlipView) this.findViewById(R.id.search_eng);
        searchEngineLayout.setOnClickListener(this);

        // The tinted icons are built once. refreshIcon and stopIcon are kept in fields because
        // updateViews swaps them as loading starts and stops.
        Drawable voiceIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.lite_search_voice), context.getResources().getColor(R.color.lite_white), context.getResources().getColor(R.color.lite_white_half));
        voiceSearchButton.setImageDrawable(voiceIcon);
        Drawable clearIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.lite_cancel), context.getResources().getColor(R.color.lite_white), context.getResources().getColor(R.color.lite_white_half));
        clearButton.setImageDrawable(clearIcon);
        refreshIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.icon_address_bar_refresh), context.getResources().getColor(R.color.lite_white), context.getResources().getColor(R.color.lite_white_half));
        refreshButton.setImageDrawable(refreshIcon);
        stopIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.lite_cancel), context.getResources().getColor(R.color.lite_white), context.getResources().getColor(R.color.lite_white_half));
        innerBackground = this.findViewById(R.id.inner_bg);

        menuInnerView = findViewById(R.id.view_menu_inner);
    }

    private final void initSearchEngines() {
        searchEngineManager = HomepageSearchManager.getInstance(context);
        // Keeps the engine picker in step with whichever engine the shared manager reports as
        // selected.
        searchEngineManager.setListener(new SearchSelectionListener() {

            @Override
            public void onSearchInfoSelected(SEInfo selected) {
                if (searchEngineSlipView != null) {
                    searchEngineSlipView.setSearchEngine(selected);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Any exception from the input manager is swallowed, and in that case the copy-paste bar is
     * not hidden either.
     */
    public void hideKeyboard() {
        try {
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    if (addressInput != null) {
                        inputMethodManager.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
                    }
                }
            }
            hideCopyPasteView(); //隐藏复制粘贴浮动条
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (null != v) {
            int id = v.getId();
            if (id == R.id.clear_btn) {
                if (addressInput != null) {
                    // Clearing goes through the text watcher. Once the first focus pass is over,
                    // the controller receives null and the layout returns to voice and cancel.
                    addressInput.setText("");
                }
            } else if (id == R.id.search_btn) {
                // isSearchMode comes from updateViews or setAddressText. In search mode the button
                // submits; otherwise it carries the cancel label and cancels.
                if (isSearchMode) {
                    StatsReporter2.logSearchEvent(addressInput.getText().toString(), "search_bar", "input");
                    if (AppSettings.getInstance(context).getSearchKey() < 5 && DefaultBrowserGuide.getInstance(context).shouldShowDefaultGuide()) {
                        AppSettings.getInstance(context).incrementSearchKey();
                    }
                    submitInput();
                } else {
                    if (mainUiController != null) {
                        mainUiController.onCancelSearch();
                    }
                }
            } else if (id == R.id.refresh_btn) {
                if (mainUiController != null) {
                    // Passes true when no page load is running and false while one is, matching
                    // the refresh or stop icon picked in updateViews.
                    mainUiController.onRefreshClick(!isLoading);
                    BrowserWebController bwc = mainUiController.getTabController().getCurrentTab();
                    if (bwc.getResolvedUrl() != null) {
                        StatsReporter2.logSearchEvent(bwc.getResolvedUrl(), "search_bar", "address_bar");
                    }
                }
            } else if (id == R.id.search_eng_layout) {
                if (mainUiController != null) {
                    mainUiController.onSearchEngineClick();
                }
                hideKeyboard();
                StatsReporter2.logStringEvent(67262581, "name_s", "change_search_engine");
            } else if (id == R.id.voice_search_btn) {
                SearchEngineUtil.startVoiceSearch((Activity)context, 1048833);
            } else if (id == R.id.website_check_icon_layout) {
                showSecurityPopup();
                StatsReporter2.logStringEvent(67262581, "name_s", "safe_websites_icon");
            }
            // Every click, whichever control received it, also hides the copy-paste bar.
            hideCopyPasteView();
        }
    }

    /*
     *转向搜索结果页面
     */
    private void submitInput() {
        if (addressInput != null) {
            // Clearing focus runs the focus listener, which sets focused to false, so refreshViews
            // then draws the unfocused layout.
            hideKeyboard();
            addressInput.clearFocus();
            
            refreshViews();

            String query = addressInput.getText().toString();
            // An empty field falls back to the hint, so a hint set by requestInputFocus can be
            // submitted directly. The default hint string counts as no query and becomes empty.
            if (TextUtils.isEmpty(query))  {
                query = addressInput.getHint().toString();
                if (query.equals(context.getResources().getString(R.string.addressbar_hint))) {
                    query = "";
                }
            }
            
            if (AppSettings.getInstance(context).isSearchRecord()) {
                // Only text that UrlUtils.fixUrl does not take as a URL is stored as a search
                // record, and only while recording is turned on.
                if (query != null && UrlUtils.fixUrl(query) == null) {
                    long currentTime = System.currentTimeMillis();
                    SearchRecord record = new SearchRecord(query, null, SearchRecordType.SearchRecordType_CommonString, currentTime);
                    BrowserStore.getInstance(context).addSearchRecord(record);
                }
            }
            if (mainUiController != null) {
                // Navigation is requested even for an empty query; only a non-empty one is
                // reported to RewardHelper.
                mainUiController.navigateTo(query);
                if (!TextUtils.isEmpty(query)) {
                    RewardHelper.report(126);
                }
            }
        }
    }

    /**
     * Hides the keyboard at once but clears focus 200 ms later, through message 1 on
     * clearFocusHandler.
     */
    public void clearFocusDelayed() {

        if (addressInput != null) {
            hideKeyboard();
            clearFocusHandler.sendEmptyMessageDelayed(1, 200);
        }

    }

    /**
     * Created without an explicit Looper, so message 1 is handled on the thread that built this
     * view.
     */
    private Handler clearFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addressInput.clearFocus();
                    refreshViews();
                    break;
            }
        }
    };

    public void setMainUiController(MainUiController mainUiController) {
        this.mainUiController = mainUiController;
    }

    /**
     * settingText stays true around the setText calls, so afterTextChanged skips suggestions and
     * layout updates. clear takes precedence over url. select also sets search mode with all text
     * selected, so the search button submits.
     */
    public void setAddressText(String url, boolean select, boolean clear) {
        settingText = true;
        if (addressInput != null) {
            if (clear) {
            	addressInput.setText("");
            } else {
            	addressInput.setText(url);
                if (select) {
                    isSearchMode = true;
                    addressInput.selectAll();
                }
            }
        }
        settingText = false;
    }

    /**
     * Returns getChannelUrl's result for the index, or an empty string when there is no manager.
     */
    public String getSearchEngineName(Context context, int index) {
        return searchEngineManager != null ? searchEngineManager.getChannelUrl(context, index) : "";
    }

    public final List<SEInfo> getSEInfoList() {
        return searchEngineManager != null ? searchEngineManager.fetchSearchInfos() : null;
    }

    public String getInputText() {
        return addressInput != null ? addressInput.getText().toString() : "";
    }

    /**
     * Unlike setAddressText, this edit is seen by the text watcher, so suggestions and buttons
     * update unless the first focus pass is pending. The cursor ends after the text, or at 0 for
     * null.
     */
    public void setInputText(String text) {
        if (addressInput != null) {
        	addressInput.setText(text);
        	addressInput.setSelection(text == null ? 0 : text.length());
        }
    }

    /**
     * Reports the flag kept by the input's focus listener instead of the view tree's focus state.
     */
    @Override
    public boolean hasFocus() {
        return focused;
    }

    /**
     * Does nothing unless the input actually takes focus. As a hint, the text can later be
     * submitted through submitInput's hint fallback. Otherwise it is written into the field fully
     * selected, so typing replaces it. The soft keyboard is then requested implicitly.
     */
    public final void requestInputFocus(String defaultHintText, boolean toShowDefaultHintTextAsHint) {
        if (addressInput != null && addressInput.requestFocus()) {
            if (!TextUtils.isEmpty(defaultHintText)) {
                if (toShowDefaultHintTextAsHint) {
                    addressInput.setHint(defaultHintText);
                    textFromExternal = true;
                } else {
                    addressInput.setText("");
                    textFromExternal = true;
                    addressInput.setText(defaultHintText);
                    Selection.setSelection(addressInput.getEditableText(), 0, defaultHintText.length());
                }
            }
            if(inputMethodManager!=null){
              inputMethodManager.showSoftInput(addressInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * With no current tab controller only the focused state is updated. It requires
     * mainUiController to be set.
     */
    public void updateViews() {
        BrowserWebController currController = mainUiController.getTabController().getCurrentTab();
        // Because of this check, the unfocused branch below only runs with a non-null current tab.
        if (currController != null || focused) {
            if (focused) {
                //有焦点，显示搜索
                searchButton.setVisibility(VISIBLE);
                searchButtonPosition.setVisibility(INVISIBLE);

                String input = addressInput.getText().toString();
                // For text typed after the first focus pass, clear is shown, voice is hidden, and
                // the button is labelled by whether UrlUtils.fixUrl accepts the input.
                if (!TextUtils.isEmpty(input) && !justFocused) {
                    //不是第一次onfocus，显示清除按钮和搜索按钮
                    voiceSearchButton.setVisibility(GONE);
                    clearButton.setVisibility(VISIBLE);

                    if (UrlUtils.fixUrl(input) == null) {
                        //不为域名
                        searchButton.setText(R.string.addressbar_search_btn);
                        searchButtonPosition.setText(R.string.addressbar_search_btn);

                    } else {
                        //为域名
                        searchButton.setText(R.string.enter_web_btn);
                        searchButtonPosition.setText(R.string.enter_web_btn);
                    }

                    isSearchMode = true;

                } else {
                    //输入为空或第一次onfocus，显示语音和取消
                    if (voiceSearchEnabled) {
                        voiceSearchButton.setVisibility(VISIBLE);
                    } else {
                        voiceSearchButton.setVisibility(GONE);
                    }
                    clearButton.setVisibility(GONE);
                    searchButton.setText(R.string.suggestion_view_history_tip_cancel);
                    searchButtonPosition.setText(R.string.suggestion_view_history_tip_cancel);
                    isSearchMode = false;

                    // Text that is already present on the first focus pass still gets a clear
                    // button.
                    if (justFocused && !TextUtils.isEmpty(input)) {
                        //有内容且第一次onfocus时显示清除内容/隐藏语音搜索
                        clearButton.setVisibility(VISIBLE);
                        voiceSearchButton.setVisibility(GONE);
                    }
                    // Clearing the flag here is what lets afterTextChanged react to later edits.
                    justFocused = false;
                }

                // The cast needs the bar to have been created with an Activity context; voice
                // search relies on the same cast.
                if (null != searchEngineManager) {
                	searchEngineManager.restoreSearchState((Activity)context);
                }
                searchEngineLayout.setVisibility(VISIBLE);
                websiteCheckIcon.setVisibility(GONE);
                refreshButton.setVisibility(GONE);
                menuInnerView.setVisibility(GONE);
            } else {
                //没焦点，显示安全图标和刷新按钮

            	if (voiceSearchEnabled) {
            		voiceSearchButton.setVisibility(VISIBLE);
            	} else {
            		voiceSearchButton.setVisibility(GONE);
            	}
            	searchEngineLayout.setVisibility(GONE);
                // Until a security level arrives, the icon shows the waiting image. After
                // setSecurityImageView has run, the resolved icon is left in place.
                if (showSecurityIcon) {
                    websiteCheckIcon.setVisibility(VISIBLE);
                    websiteCheckIcon.setImageResource(R.drawable.website_wait);
                } else {
                    websiteCheckIcon.setVisibility(VISIBLE);

                }

                clearButton.setVisibility(GONE);
                searchButton.setVisibility(GONE);
                searchButtonPosition.setVisibility(GONE);
                refreshButton.setVisibility(VISIBLE);

                // isLoading mirrors the icon, so the refresh click passes the matching flag.
                if (currController.isPageLoading()) {
                    refreshButton.setImageDrawable(stopIcon);
                    isLoading = true;
                } else {
                    refreshButton.setImageDrawable(refreshIcon);
                    isLoading = false;
                }
            }

            // The shared container is hidden only when neither voice nor refresh is visible, for
            // example while focused with text typed.
            if (voiceSearchButton.getVisibility() != View.VISIBLE
                    && refreshButton.getVisibility() != View.VISIBLE) {
                voiceRefreshLayout.setVisibility(View.GONE);
            } else {
                voiceRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onAddressBarFocused() {
    }

    private void refreshViews() {
        updateViews();
    }

	public void hideSecurityIcon() {
		 websiteCheckIcon.setVisibility(GONE);
	}

    public void setSecurityLevel(int level) {
        if (null != websiteCheckIcon) {
            setSecurityImageView(level);

        }
    }
    /**
     * Levels 2 and 3 get their own icons, and any other level, including -1, gets the safe icon.
     * Each drawable is loaded on first use and cached.
     */
    private void setSecurityImageView(int level) {
        securityLevel = level;
        Drawable securityDrawable = null;
        switch (level) {
            case 2:
                if (null == maliciousIcon) {
                    maliciousIcon = context.getResources().getDrawable(R.drawable.website_malicious);
                }
                securityDrawable = maliciousIcon;
                break;
            case 3:
                if (null == fishingIcon) {
                    fishingIcon = context.getResources().getDrawable(R.drawable.website_fishing);
                }
                securityDrawable = fishingIcon;
                break;
            default:
                if (null == safeIcon) {
                    safeIcon = context.getResources().getDrawable(R.drawable.website_safe);
                }
                securityDrawable = safeIcon;
                break;
        }
        if (securityDrawable == null) {
            websiteCheckIcon.setVisibility(GONE); //图标位置默认还是显示的位置，所以需要隐藏
        } else {
            // Clearing showSecurityIcon keeps the next unfocused updateViews from replacing this
            // icon with the waiting image.
            showSecurityIcon = false;
            if (!focused) {
                websiteCheckIcon.setVisibility(VISIBLE);
                // Levels 2 and 3 open the popup by themselves, but only while the input is
                // unfocused.
                if (level == 3
                        || level == 2) {
                    showSecurityPopup();
                }
            }
            websiteCheckIcon.setImageDrawable(securityDrawable);
        }
    }

	/**
	 * Re-arms the waiting image for the next unfocused updateViews.
	 */
	public void enableSecurityIcon() {
		showSecurityIcon = true;
	}

	public void dismissSecurityPopup() {
        if (securityPopup != null) {
            securityPopup.dismiss();
        }
	}

	/**
	 * One popup is created lazily and reused, anchored to the icon and given the last stored
	 * level.
	 */
	private void showSecurityPopup() {
        if (securityPopup == null) {
            securityPopup = new SecurityPopup(context);
        }
        securityPopup.show(websiteCheckIcon, securityLevel, mainUiController);
	}

    /**
     * The text is set without settingText, so the watcher reacts as if it were typed. With submit,
     * the full submit path then runs.
     */
    public void setSearchText(String query, boolean submit) {
        if (addressInput != null) {
            addressInput.setText(query);
        }
        if (submit) {
            submitInput();
        }
    }

    public String getAddressInputText() {
        return addressInput != null ? addressInput.getText().toString() : "";
    }

    private void hideCopyPasteView() {
        if (copyPasteView != null && copyPasteView.getVisibility() == VISIBLE) {
            copyPasteView.setVisibility(GONE);
        }
    }

    /**
     * This bar only ever hides the view; while it is null, hiding is skipped.
     */
    public void setCopyPasteView(CopyPasteView copyPasteView) {
        this.copyPasteView = copyPasteView;
    }
}
