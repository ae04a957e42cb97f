/*
 * Shows the search channels as a horizontal strip of tabs. The strip is filled once, in the
 * constructor, from SearchLockerUtils.getDefaultChannels, and hides itself when that list is null
 * or empty. Tab clicks go to a listener that is forwarded to TabAdapter.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

import org.solrirel.searchprotocol.lib.SEChannelInfo;

import unnamed.SearchLockerUtils;

/**
 * Locker页面的搜索渠道标签列表，没有渠道时隐藏
 */
public class LockerSearchTabView extends RecyclerView {

    private TabAdapter adapter;
    private Context context = null;

    public LockerSearchTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initList();
    }

    private void initList() {
        this.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        //加入Adapter
        adapter = new TabAdapter(getContext());
        List<SEChannelInfo> channels = SearchLockerUtils.getDefaultChannels(getContext());
        if (channels != null) {
            adapter.setChannels(channels);
        }
        setAdapter(adapter);

        // Visibility depends on the raw channel list, before the adapter leaves out native
        // channels.
        if (channels == null || channels.size() < 1) {
            setVisibility(GONE);
        }
    }


    /**
     * The adapter is created in the constructor, so it is already set whenever this is called
     * after construction.
     */
    public void setOnItemClickListener(TabAdapter.TabClickListener listener) {
        if (adapter != null) {
            adapter.setTabClickListener(listener);
        }
    }
}
