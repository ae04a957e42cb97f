/*
 * Fills a ListView with per-site rows, each showing a site name, a line built from its marked and
 * blocked counts, and a selected or unselected icon. The caller owns the MarkedAdItem list and the
 * selection flags in it; the adapter only reads them whenever a row is drawn. Rows are recycled
 * through a ViewHolder kept in each row view's tag, so the three child views are looked up only
 * when a row is first inflated.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.solrirel.litebrowser.R;

/**
 * A null list counts as zero rows, and positions outside the list give no item.
 */
public class MarkedAdListAdapter extends BaseAdapter {
  private Context context;
  private List<MarkedAdItem> items;

  public MarkedAdListAdapter(Context context, List<MarkedAdItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    // A null list gives a count of 0, so the ListView asks for no rows.
    return this.items == null ? 0 : this.items.size();
  }

  public MarkedAdItem getItemAt(int position) {
    // Out-of-range positions return null, and getView then leaves a recycled row showing its old
    // contents.
    if (position >= 0 && position < items.size()) {
      return items.get(position);
    }
    return null;
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids change when the list order changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
    // newly inflated rows.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.marked_ad_list_item, null);
      viewHolder = new ViewHolder();
      viewHolder.siteNameView = (TextView) convertView.findViewById(R.id.web_site);
      viewHolder.countView = (TextView) convertView.findViewById(R.id.marked_and_block_ad_count);
      viewHolder.selectView = (ImageView) convertView.findViewById(R.id.select);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    MarkedAdItem item = getItemAt(position);
    if (item != null) {
      viewHolder.siteNameView.setText(item.siteName);
      // Both counts are passed to the format string as strings, for example markedCount 3 and
      // blockCount 12 fill it with "3" and "12".
      String countText = context.getString(R.string.adblock_marked_and_block_ad_count,
          String.valueOf(item.markedCount),
          String.valueOf(item.blockCount));
      viewHolder.countView.setText(countText);
      // The icon is set on both branches so that a recycled row never keeps the previous item's
      // selection state.
      if (item.selected) {
        viewHolder.selectView.setImageResource(R.drawable.data_clean_item_select);
      } else {
        viewHolder.selectView.setImageResource(R.drawable.data_clean_item_unselect);
      }
    }
    return convertView;
  }

  /**
   * Row model; selected is read on each getView, so toggling it takes effect once the list
   * redraws.
   */
  public static class MarkedAdItem {
    String siteName;
    int markedCount;
    int blockCount;
    boolean selected;

    void setValues(String siteName, int markedCount, int blockCount, boolean selected) {
      this.siteName = siteName;
      this.markedCount = markedCount;
      this.blockCount = blockCount;
      this.selected = selected;
    }
  }

  private static class ViewHolder {
    TextView siteNameView;
    TextView countView;
    ImageView selectView;
  }
}
