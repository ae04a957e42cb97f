/*
 * Backs the channel tab strip. setChannels turns each non-native SEChannelInfo into a TabItem and
 * marks one of them selected. bindTab sets a tab's name, its minimum width and its selection look.
 * A click moves the selection to the tapped tab, rebinds the strip and reports the tab to the
 * TabClickListener. The selection is kept in TabItem.selected, not in RecyclerView's own item
 * state.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.searchlocker.R;
import org.solrirel.searchprotocol.lib.SEChannelInfo;

public class TabAdapter extends RecyclerView.Adapter {
    public interface TabClickListener {
        /**
         * @param position: position of the tab that is clicked;
         */
        void onTabClick(TabItem item, int position);
    }

    private TabClickListener itemClickListener = null;
    private List<TabItem> tabs = new ArrayList<>();
    private Context context;

    public TabAdapter(Context context) {
        this.context = context;
    }

    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public TabHolder createTabHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.locker_search_tab_item, parent, false);
        return new TabHolder(itemView);
    }

    public final void setChannels(List<SEChannelInfo> infos) {
        if (tabs != null) {
            tabs.clear();
        }
        for (int i = 0; i < infos.size(); i++) {
            SEChannelInfo channelInfo = infos.get(i);
            // Channels with isNative equal to 1 get no tab.
            if (channelInfo.isNative != 1) {
                // position and the selected flag use the index in the input list, so a tab is
                // selected at first only if the first channel is not native.
                TabItem item = new TabItem(i, i == 0);
                item.setName(infos.get(i).channelName);
                item.setChannelInfo(channelInfo);
                tabs.add(item);
            }
        }

        notifyDataSetChanged();
    }

    public void setTabClickListener(TabClickListener listener) {
        itemClickListener = listener;
    }


    public void bindTab(TabHolder holder, final int position) {
        final TabItem item = tabs.get(position);
        holder.nameView.setText(item.getName());

        // Up to four tabs share the screen width, e.g. 1080 px with 3 tabs gives each a minimum of
        // 360 px; with more tabs the minimum is 0 and the strip scrolls.
        if (tabs.size() <= 4) {
            int w = getScreenWidth() / tabs.size();
            if(w > 0)
                holder.rootView.setMinimumWidth(w);
        } else {
            holder.rootView.setMinimumWidth(0);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped position stays selected; the listener is told after the flags
                // change.
                for (int i = 0; i < tabs.size(); i++) {
                    if (i == position) {
                        tabs.get(i).setSelected(true);
                    } else {
                        tabs.get(i).setSelected(false);
                    }
                    notifyDataSetChanged();
                }
                if (itemClickListener != null) {
                    itemClickListener.onTabClick(item, position);
                }
            }
        });

        // A selected tab sets the root's selected state and shows the underline; other tabs hide
        // it, which also resets recycled holders.
        if (item.selected) {
            holder.rootView.setSelected(true);
            holder.typeLine.setVisibility(View.VISIBLE);
        } else {
            holder.rootView.setSelected(false);
            holder.typeLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item ID.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        View rootView;
        View typeLine;

        public TabHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.channel_root);
            typeLine = itemView.findViewById(R.id.channel_type_line);
            nameView = (TextView) itemView.findViewById(R.id.channel_name);
        }
    }

}
