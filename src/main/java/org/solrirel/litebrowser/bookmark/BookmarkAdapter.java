/*
 * Binds a list of BookmarkItem rows to item views and keeps each item's selection flag for edit
 * mode. Each recycled row keeps one ItemCheckListener, and getView updates it with the row's
 * current position. Clicking a row's checkbox flips the item's flag and reports the new select-all
 * and delete-button states through the BrowserCallback. setAllSelected and deleteSelected let the
 * host act on the whole list; each deleted bookmark is removed from BrowserStore and reported
 * through onItemDeleted.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.BrowserStore;

import unnamed.ThemeManager;

public class BookmarkAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BookmarkItem> items;

    /**
     * When false, getView hides every row's checkbox, so selection is only possible in edit mode.
     */
    private boolean editMode;
    private BrowserCallback listener;

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        android.widget.TextView url;
        FrameLayout selectLayout;
        ImageView selectIcon;
    }

    private LayoutInflater inflater;

    public void setListener(BrowserCallback listener) {
        this.listener = listener;
    }

    public BookmarkAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    public BookmarkItem getBookmarkAt(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getBookmarkAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One instance per row view, reused when the view is recycled. The position must be reset in
     * getView before each bind, or clicks would toggle the item previously shown in that view.
     */
    private class ItemCheckListener implements View.OnClickListener {

        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            BookmarkItem item = getBookmarkAt(position);
            if (item != null) {
                // Nothing changes, not even the flag, until a listener is set.
                if (listener != null) {
                    item.selected = !item.selected;
                    // v is the checkbox layout, so the icon is looked up inside it and redrawn at
                    // once without a full notifyDataSetChanged.
                    View view = v.findViewById(R.id.select);
                    if (view instanceof ImageView) {
                        if (item.selected) {
                            ((ImageView)view).setImageResource(R.drawable.lite_checkbox_on);
                        } else {
                            ((ImageView)view).setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                            ((ImageView)view).clearColorFilter();
                        }
                    }
                    if (item.selected) {
                        if (items != null && !items.isEmpty()) {
                            listener.setDeleteButtonState(true);
                            boolean hasUnCheckItem = false;
                            // Select all turns on only when no unchecked item is left. For
                            // example, with 3 items and 2 already checked, checking the third sets
                            // it to true.
                            for (BookmarkItem bookmark : items) {
                                if (!bookmark.selected) {
                                    hasUnCheckItem = true;
                                    break;
                                }
                            }
                            listener.setSelectAllState(!hasUnCheckItem);
                        } else {
                            listener.setSelectAllState(false);
                        }
                    } else {
                        int count = 0;
                        for (BookmarkItem bookmark : items) {
                            if (!bookmark.selected) {
                                ++count;
                            }
                        }
                        // Delete is disabled only when no item is left checked. Unchecking any
                        // item always clears select all.
                        if (count == items.size()) {
                            listener.setDeleteButtonState(false);
                        }
                        listener.setSelectAllState(false);
                    }
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        BookmarkAdapter.ViewHolder viewHolder = null;
        ItemCheckListener checkListener = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lite_bookmark_item, parent, false);
            viewHolder = new BookmarkAdapter.ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.url = (android.widget.TextView) convertView.findViewById(R.id.url);
            viewHolder.selectLayout = (FrameLayout) convertView.findViewById(R.id.select_btn_layout);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            checkListener = new ItemCheckListener();

            viewHolder.selectLayout.setOnClickListener(checkListener);

            convertView.setTag(viewHolder);
            // Stored as a keyed tag under the checkbox layout's id, beside the view holder, so a
            // recycled view returns the same listener.
            convertView.setTag(viewHolder.selectLayout.getId(),checkListener);
        } else {
            viewHolder = (BookmarkAdapter.ViewHolder) convertView.getTag();
            checkListener = (ItemCheckListener)convertView.getTag(viewHolder.selectLayout.getId());
        }
        if (checkListener != null) {
            checkListener.setPosition(position);
        }

        BookmarkItem item = getBookmarkAt(position);
        if (item != null) {
            Bitmap bitmap = null;
            if (item.icon != null) {
                // A missing or undecodable icon leaves bitmap null, which falls back to the
                // default icon.
                bitmap = BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length);
            }

            if (bitmap != null) {
                viewHolder.icon.setImageBitmap(bitmap);
            } else {
                viewHolder.icon.setImageResource(R.drawable.lite_default_icon);
            }

            viewHolder.title.setText(item.title);
            // Rows with an empty URL hide the URL line rather than showing a blank one.
            if (!TextUtils.isEmpty(item.url)) {
                viewHolder.url.setVisibility(View.VISIBLE);
                viewHolder.url.setText(item.url);
            } else {
                viewHolder.url.setVisibility(View.GONE);
            }

            if (editMode) {
                viewHolder.selectLayout.setVisibility(View.VISIBLE);
                if (item.selected) {
                    viewHolder.selectIcon.setImageResource(R.drawable.lite_checkbox_on);
                } else {
                    viewHolder.selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                    viewHolder.selectIcon.clearColorFilter();
                }
            } else {
                viewHolder.selectLayout.setVisibility(View.GONE);
            }
        }

        ThemeManager.getInstance().applyViewTheme(viewHolder.title, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().applyViewTheme(viewHolder.url, ThemeManager.ThemeKeys.themeTextColor);
        // The themed drawable is applied only to unchecked icons, so a checked icon keeps its
        // checked image.
        if (!item.selected) {
            ThemeManager.getInstance().applyViewTheme(viewHolder.selectIcon, ThemeManager.ThemeKeys.themeImageDrawable);
        }
        return convertView;
    }

    public void setBookmarks(ArrayList<BookmarkItem> bookmarks) {
        // The first call copies the list, and later calls clear and refill that copy, so the
        // adapter never holds the caller's list. A null argument on the first call leaves items
        // null; on a later call it empties the list.
        if (items == null) {
            if (bookmarks != null) {
                items = new ArrayList<BookmarkItem>(bookmarks);
            }
        } else {
            items.clear();
            if (bookmarks != null && bookmarks.size() > 0) {
                for (BookmarkItem item : bookmarks) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean select) {
        // An empty or unset list is left alone and triggers no redraw.
        if (items != null && !items.isEmpty()) {
            for (BookmarkItem bookmark : items) {
                bookmark.selected = select;
            }
            notifyDataSetChanged();
        }
    }

    public void deleteSelected() {
        if (items != null && !items.isEmpty()) {
            // Iterating from the end means a removal never shifts an index still to be visited.
            // For example, removing index 2 of 4 leaves indices 0 and 1 in place.
            for (int i = items.size() - 1; i >= 0; --i) {
                BookmarkItem bookmark = items.get(i);
                if (bookmark.selected) {
                    // A selected item with a null URL is neither deleted nor removed, and stays
                    // selected in the list.
                    if (bookmark.url != null) {
                        BrowserStore.getInstance(context).deleteBookmark(bookmark.url);
                        items.remove(bookmark);

                        if (listener != null) {
                            listener.onItemDeleted(bookmark.url);
                        }
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

}
