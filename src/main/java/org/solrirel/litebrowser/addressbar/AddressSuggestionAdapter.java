/*
 * Supplies rows for an address-bar suggestion list from two sources: a plain list set by
 * setSuggestions, and a history list whose head may hold a type-4 item placed there by
 * addClipboardItem. setHistoryItems only stores the history and asks the callback for clipboard
 * content. refreshItems rebuilds the shown rows from history and tells the callback whether the
 * list should be visible. It runs after addClipboardItem, removeClipboardItem and removeItem.
 * getView reuses rows through a tag-held ViewHolder and colours each row by item type, night mode
 * and the callback's keyword state.
 */
package org.solrirel.litebrowser.addressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.widgets.TintedDrawable;

import unnamed.AppSettings;
import unnamed.ThemeManager;

public class AddressSuggestionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String keyword;
	private SuggestionCallback callback;
	private Drawable whiteAppendIcon;
	private Drawable greyAppendIcon;

	private ArrayList<SuggestionItem> historyItems; // 历史记录
	private SuggestionItem clipboardItem; //剪贴板

	int itemLimit = 100;

	private ArrayList<SuggestionItem> items = new ArrayList<SuggestionItem>();

	/**
	 * The tinted icons are built once here, so getView only swaps drawables. The blue and search
	 * icons are declared further down but are still assigned before any row is drawn.
	 */
	public AddressSuggestionAdapter(Context c, SuggestionCallback callback) {
		context = c;
		inflater = LayoutInflater.from(context);
		this.callback = callback;
		whiteAppendIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.lite_suggestion_append_icon), context.getResources().getColor(R.color.lite_white), context.getResources().getColor(R.color.lite_white_half));
		greyAppendIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.lite_suggestion_append_icon), context.getResources().getColor(R.color.suggestion_item_arrow_grey), context.getResources().getColor(R.color.lite_white_half));
		blueAppendIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.lite_suggestion_append_icon), context.getResources().getColor(R.color.facebook_blue), context.getResources().getColor(R.color.lite_white_half));
		whiteSearchIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.home_search_icon), context.getResources().getColor(R.color.lite_white), context.getResources().getColor(R.color.lite_white_half));
		greySearchIcon = new TintedDrawable(context.getResources().getDrawable(R.drawable.home_search_icon), context.getResources().getColor(R.color.suggestion_item_arrow_grey), context.getResources().getColor(R.color.lite_white_half));
	}

	public void bindController(MainUiController mainUIController) {
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSuggestionItem(position);
	}

	public SuggestionItem getSuggestionItem(int position) {
		// Positions at or past the end yield null, and getView then returns the row without
		// rebinding it.
		return (items != null && items.size() > position) ? items.get(position) : null;
	}

	public void setItemLimit(boolean unLimited) {
		if (unLimited) {
			itemLimit = 100;
		} else {
			itemLimit = 5;
		}
	}

	/**
	 * The keyword is only read when a row is bound, so rows already on screen keep their old
	 * highlight until they are bound again.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private Drawable whiteSearchIcon;
	private Drawable greySearchIcon;
	private Drawable blueAppendIcon;

	private static class ViewHolder {
		TextView titleView;
		TextView urlView;
		ImageView arrowIcon;
		ImageView icon;
		FrameLayout addLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lite_address_suggestion_item, parent, false);

			holder = new ViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_suggestion_item_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.urlView = (TextView) convertView.findViewById(R.id.url);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_suggestion_item_arrow);
			holder.addLayout = (FrameLayout) convertView.findViewById(R.id.add_suggestion_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SuggestionItem suggestion = getSuggestionItem(position);
		if (suggestion != null) {
			// Type-4 rows get a blue title, a blue arrow, the clipboard icon and no keyword
			// highlight; every other type goes through the theme branch below.
			if(suggestion.type == 4){
				holder.titleView.setText(suggestion.text);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.facebook_blue));
				holder.arrowIcon.setImageDrawable(blueAppendIcon);
				holder.icon.setImageResource(R.drawable.clip_board_icon);
			}else{		
				// White text and icons are used in night mode or whenever the callback reports an
				// empty keyword; otherwise the text is black and the icons are grey.
				if (ThemeManager.isNightMode(AppSettings.getInstance(context).getThemeType()) || callback.getKeyWordIsEmpty() ) {
					holder.titleView.setTextColor(context.getResources().getColor(R.color.lite_white));
					holder.arrowIcon.setImageDrawable(whiteAppendIcon);
	            	holder.icon.setImageDrawable(whiteSearchIcon);
				} else {
					holder.titleView.setTextColor(context.getResources().getColor(R.color.black_text));
					holder.arrowIcon.setImageDrawable(greyAppendIcon);
	            	holder.icon.setImageDrawable(greySearchIcon);
				}
				//高亮关键字匹配的部分
				highlightKeyword(holder.titleView, keyword, suggestion.text);
			}
			// The url line is hidden explicitly because a recycled row may still show the previous
			// item's altText.
			if (!TextUtils.isEmpty(suggestion.altText)) {
				holder.urlView.setVisibility(View.VISIBLE);
				holder.urlView.setText(suggestion.altText);
			} else {
				holder.urlView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Only the first occurrence is coloured: keyword "ab" in title "cabab" gives begin 1 and end
	 * 3, so the second "ab" stays plain. A null or absent keyword sets the title unstyled.
	 */
	private void highlightKeyword(TextView textView, String keyword, String title) {
		if (keyword == null || !title.contains(keyword)) {
			textView.setText(title);
			return;
		}
		SpannableStringBuilder s = new SpannableStringBuilder(title);
		int begin = title.indexOf(keyword);
		int end = begin + keyword.length();
		s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_list_item_match)), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(s);
	}

	/**
	 * The references are copied into the adapter's own list, so later changes to the caller's list
	 * do not reach the rows. A null argument just empties the list.
	 */
	public void setSuggestions(ArrayList<SuggestionItem> newSuggestions) {
		items.clear();
		if (newSuggestions == null) {
			notifyDataSetChanged();
			return;
		}
		for (SuggestionItem item : newSuggestions) {
			items.add(item);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The caller's list itself is kept, so later inserts and removals here change that same list.
	 * With search recording off, any stored history is cleared in place instead. The visible rows
	 * change only when a later add, remove or removeItem call runs refreshItems.
	 */
	public void setHistoryItems(ArrayList<SuggestionItem> newItems){
		if(!AppSettings.getInstance(context).isSearchRecord()){
			//关闭了搜索记录，历史项为空，提示剪贴板
			if(this.historyItems != null){
				this.historyItems.clear();
			}
			callback.getAndSetClipBoardContent();
		}else{
			//显示历史记录并提示剪贴板
			this.historyItems = newItems;
			callback.getAndSetClipBoardContent();
		}
	}
	
	/**
	 * Rows are rebuilt from history alone, replacing anything set by setSuggestions. The list is
	 * hidden when history is empty or holds only one type-4 item: [clip] hides it, while [clip, A]
	 * shows it.
	 */
	private void refreshItems(){
		items.clear();
		if(historyItems == null || historyItems.size()  == 0){
			callback.setSuggestionVisible(false);
		}else{ 			
			for(SuggestionItem history : historyItems){
				items.add(history);
			}
			if(historyItems.size() == 1 && historyItems.get(0).type == 4){
				callback.setSuggestionVisible(false);
			}else{
				callback.setSuggestionVisible(true);
			}
		}		
		notifyDataSetChanged();
	}
	
	/**
	 * The position indexes the history list, which matches the rows after refreshItems. An
	 * out-of-range position removes nothing but still rebuilds the rows.
	 */
	public void removeItem(int position) {
		if(!AppSettings.getInstance(context).isSearchRecord()){
			return;
		}
		if(historyItems == null || historyItems.size()  == 0){
			return;
		}
		if(position >= 0 && position < historyItems.size()) {
			historyItems.remove(position);
		}
        refreshItems();
	}
	
	/**
	 * The item goes to the head, replacing a type-4 head rather than stacking a second one: [A, B]
	 * becomes [C, A, B], and [oldC, A] becomes [C, A].
	 */
	public void addClipboardItem(SuggestionItem item){
		clipboardItem = item;
		if(historyItems == null){
			historyItems = new ArrayList<SuggestionItem>();
		}
		if(historyItems.size() > 0 ){
			if(historyItems.get(0).type == 4){
				//已经显示剪贴板提示
				historyItems.remove(0);
				historyItems.add(0, item);
			}else{
				//第一条为历史记录
				historyItems.add(0,item);
			}
		}else{
			historyItems.add(0,item);
		}
		refreshItems();
	}
	
	/**
	 * Only a type-4 head is removed, but the rows are rebuilt either way.
	 */
	public void removeClipboardItem(){
		if(clipboardItem != null){
			clipboardItem = null;
		}
		if(historyItems != null
				&& historyItems.size() > 0){
			if(historyItems.get(0).type == 4){
				historyItems.remove(0);
			}
		}
		refreshItems();
	}

}
