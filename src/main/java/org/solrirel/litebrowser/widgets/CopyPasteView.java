/*
 * A card menu of copy, cut, paste and paste-and-search actions that work on a BrowserAddressBar.
 * updateView restyles the card and reads the clipboard once into clipContent, which decides
 * whether the two paste buttons are shown. onClick pastes that cached text, not a fresh clipboard
 * read, so updateView has to run before the card is shown. Every action hides the card afterwards.
 * When no address bar has been set, paste does nothing to the bar and copy leaves the clipboard
 * unchanged, but the card still hides.
 */
package org.solrirel.litebrowser.widgets;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.addressbar.BrowserAddressBar;

import unnamed.DisplayUtils2;

public class CopyPasteView extends CardView implements View.OnClickListener{

    private Context context;

    private TextView copyView;

    private TextView cutView;

    private TextView pasteView;

    private TextView pasteSearchView;

    private BrowserAddressBar addressBar;

    /**
     * Filtered clipboard text cached by updateView; it stays null until updateView first runs.
     */
    private String clipContent;

    public void setBrowserAddressBar(BrowserAddressBar browserAddressBar){
        this.addressBar = browserAddressBar;
    }

    public CopyPasteView(Context context) {
        super(context);
        initView(context);
    }

    public CopyPasteView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.copy_paste_view,this,true);
        copyView = (TextView) findViewById(R.id.copy);
        cutView = (TextView) findViewById(R.id.cut);
        pasteView = (TextView) findViewById(R.id.paste);
        pasteSearchView = (TextView) findViewById(R.id.paste_search);

        cutView.setOnClickListener(this);
        copyView .setOnClickListener(this);
        pasteView.setOnClickListener(this);
        pasteSearchView.setOnClickListener(this);
    }

    /**
     * 刷新样式，并根据剪切板内容显示或隐藏粘贴按钮
     */
    public void updateView(){
        setCardBackgroundColor(Color.WHITE);
        findViewById(R.id.copy_paste_root).setBackgroundColor(Color.WHITE);

        copyView.setTextColor(Color.BLACK);
        cutView.setTextColor(Color.BLACK);
        pasteSearchView.setTextColor(Color.BLACK);
        pasteView.setTextColor(Color.BLACK);

        copyView.setBackgroundResource(R.drawable.selector_bg);
        cutView.setBackgroundResource(R.drawable.selector_bg);
        pasteSearchView.setBackgroundResource(R.drawable.selector_bg);
        pasteView.setBackgroundResource(R.drawable.selector_bg);

        // The paste buttons are shown only when the filtered clipboard text is non-empty.
        clipContent = getClipContent();
        if(!TextUtils.isEmpty(clipContent)){
            pasteSearchView.setVisibility(VISIBLE);
            pasteView.setVisibility(VISIBLE);
        }else{
            pasteSearchView.setVisibility(GONE);
            pasteView.setVisibility(GONE);
        }
    }

    /**
     * 获取剪切板中的内容，并且过滤
     * @return 当前剪切板中的内容
     */
    private String getClipContent() {
        // The clipboard text is trimmed. Text that is not a URL and is longer than 1000 characters
        // becomes empty, while a URL is kept at any length. For example, 1200 characters of plain
        // text give "", so updateView hides both paste buttons.
        String clipContent = DisplayUtils2.safeToString(DisplayUtils2.getClipboardText(context)).trim();
        if (TextUtils.isEmpty(clipContent)) {
            clipContent = "";
        } else if (!DisplayUtils2.isUrl(clipContent)) {
            if (clipContent.length() > 1000) {
                clipContent = "";
            }
        }
        return clipContent;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.paste){
            if(null != addressBar){
                // Paste and paste-search both put the cached clipboard text into the bar. They
                // differ only in the second argument, false here and true for paste-search.
                addressBar.setSearchText(clipContent, false);
            }
            setVisibility(View.GONE);
        }else if(viewId == R.id.copy){
            copyAddressText();
            setVisibility(View.GONE);
        }else if(viewId == R.id.cut){
            // Cut copies the address text to the clipboard, then clears the bar.
            copyAddressText();
            if(null != addressBar){
                addressBar.setSearchText("", false);
            }
            setVisibility(View.GONE);
        }else if(viewId == R.id.paste_search){
            if(null != addressBar){
                addressBar.setSearchText(clipContent, true);
            }
            setVisibility(View.GONE);
        }
    }

    /**
     * Copies the address bar's current input to the clipboard. An empty input leaves the clipboard
     * unchanged, so the clipboard's earlier content stays.
     */
    private void copyAddressText() {
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(null != addressBar){
            String selectText = addressBar.getAddressInputText();
            if(!TextUtils.isEmpty(selectText)){
                clipboard.setText(selectText);
            }
        }
    }


}
