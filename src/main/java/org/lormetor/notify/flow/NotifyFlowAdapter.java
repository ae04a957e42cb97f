/*
 * RecyclerView adapter over a list of AdCardItem, where each item's getType value picks the card
 * layout through NotifyFlowViewHolderFactory. The framework overrides cast every holder to
 * BaseCardViewHolder and pass it to public handle and bind methods. Those methods call the
 * superclass first and then tell the holder it was shown, hidden or recycled.
 */
package org.lormetor.notify.flow;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCardViewHolder;
import unnamed.AdCardItem;

public class NotifyFlowAdapter extends RecyclerView.Adapter {
    List<AdCardItem> items;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((BaseCardViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        handleAttached((BaseCardViewHolder) holder);
    }

    @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        handleDetached((BaseCardViewHolder) holder);
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        handleRecycled((BaseCardViewHolder) holder);
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later changes to the passed
     * list do not reach the adapter.
     */
    public NotifyFlowAdapter(List<AdCardItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItem(int index, AdCardItem item) {
        // index may equal size, which appends. For example, with 2 items the indexes 0 to 2 are
        // accepted, and 3 is ignored without error.
        if (items != null && items.size() >= index) {
            items.add(index, item);
            // Rebinds every row rather than animating a single insert.
            notifyDataSetChanged();
        }
    }

    public BaseCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        return NotifyFlowViewHolderFactory.createViewHolder(parent.getContext(), parent, viewType);
    }

    public void bindCardViewHolder(BaseCardViewHolder holder, int position) {
        holder.bindData(items.get(position));
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public int getItemViewType(int position) {
        // The type returned here is the viewType later passed to createCardViewHolder.
        return items.get(position).getType();
    }

    public void handleAttached(BaseCardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            holder.onShow();
        }
    }

    public void handleDetached(BaseCardViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.onHide();
        }
    }

    public void handleRecycled(BaseCardViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            holder.onRecycle();
        }
    }
}
