/*
 * Shows a two-row list of home page display toggles, one for the most-visited tiles and one for
 * popular searches, each drawn with a checkbox image. loadSettings reads both flags from
 * preferences with true as the default, and setupAdapter hands the items to a list adapter. A row
 * tap flips the item's flag, saves it under its preference key and redraws the list.
 * HomeTopSitesView.requestTopSites reads the same two keys to decide whether the tiles and the
 * trends are shown.
 */
package org.solrirel.litebrowser.homepage.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.R;

import unnamed.PrefsUtils2;

public class DisplaySettingActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView listView;
    private DisplaySettingAdapter adapter;
    /**
     * Shared with the adapter: the adapter copies this list but holds the same item objects, so a
     * flag flipped here shows up in its rows.
     */
    private List<DisplaySettingItem> items = new ArrayList<DisplaySettingItem>();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_activity_display_setting);

        context = this;
        listView = (ListView)findViewById(R.id.display_setting_listview);
        listView.setOnItemClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // Items are loaded before the adapter is built, because the adapter copies the list once
        // and does not see later additions.
        loadSettings();
        setupAdapter();

    }

    private void loadSettings(){
        // Row order fixes the positions: 0 is most visited and 1 is popular search. onItemClick
        // indexes this list by the tapped position.
        items.add(new DisplaySettingItem(context.getString(R.string.most_visit_history_title),PrefsUtils2.getBoolean(context, "sp_key_show_most_visit", true)));
        items.add(new DisplaySettingItem(context.getString(R.string.popular_search),PrefsUtils2.getBoolean(context, "sp_key_show_popular_search", true)));
    }

    private void setupAdapter(){
        adapter = new DisplaySettingAdapter(items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view!=null){
            switch(view.getId()){
                case R.id.back:
                finish();
                break;
            }
        }
    }
    private class DisplaySettingAdapter extends BaseAdapter{

        /**
         * A separate list that holds the same item references as the activity's list.
         */
        private List<DisplaySettingItem> items = new ArrayList<DisplaySettingItem>();

        public DisplaySettingAdapter(List<DisplaySettingItem> items ){
            if(this.items != null){
                this.items.clear();
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            int ret = 0;
            synchronized(items){
                ret = items == null ? 0 : items.size();
            }
            return ret ;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class DisplaySettingViewHolder{
            TextView title;
            ImageView checkbox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DisplaySettingViewHolder holder = null;
            // On first use, inflates a row and caches its two views in the tag; recycled rows
            // reuse the cached holder.
            if(convertView == null){
                convertView = LayoutInflater.from(DisplaySettingActivity.this).inflate(R.layout.lite_display_setting_list_item, null);
                holder = new DisplaySettingViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.display_setting_item_textView);
                holder.checkbox = (ImageView)convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            }
            else{
                holder = (DisplaySettingViewHolder)convertView.getTag();
            }

            bindItem(holder, position);
            return convertView;
        }

        private final void bindItem(DisplaySettingViewHolder holder,int position){
            DisplaySettingItem item = items.get(position);
            holder.title.setText(item.title);
            // Checked rows tint the "on" image blue with MULTIPLY. Unchecked rows clear the
            // filter, because a recycled row may still carry the tint from a checked item.
            if(item.checked){
                holder.checkbox.setImageResource(R.drawable.lite_checkbox_on);
                holder.checkbox.setColorFilter(DisplaySettingActivity.this.context.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
            }
            else{
                holder.checkbox.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                holder.checkbox.clearColorFilter();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        // Flips the item in the shared list, then picks the preference key by matching the title
        // against the two resource strings, so the titles double as keys. A title that matches
        // neither is toggled on screen but not saved.
        DisplaySettingItem item = items.get(pos);
        item.checked = !item.checked;

        if(TextUtils.equals(context.getString(R.string.most_visit_history_title), item.title)){
            PrefsUtils2.putBoolean(context, "sp_key_show_most_visit", item.checked);
        }
        else if(TextUtils.equals(context.getString(R.string.popular_search), item.title)){
            PrefsUtils2.putBoolean(context, "sp_key_show_popular_search", item.checked);
        }
        // Redraws the rows so the checkbox reflects the flipped flag.
        adapter.notifyDataSetChanged();
    }

    class DisplaySettingItem{
        String title;
        boolean checked;
        public DisplaySettingItem(String title,boolean checked){
            this.title = title;
            this.checked = checked;
        }
    }
}
