package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.solrirel.litebrowser.R;

/**
 * One page of BookMarkAndHistoryActivity: the bookmarks, or (newHistoryFragment) the visited pages.
 * A tap opens the page through the host's BrowserCallback; in edit mode it selects the bookmark.
 * History is listed only: it has no edit mode.
 */
public class BookmarkFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_HISTORY = "history";

    private BookmarkAdapter adapter;
    private BrowserCallback callback;
    private boolean editMode;

    public static BookmarkFragment newHistoryFragment() {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_HISTORY, true);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isHistory() {
        // Without arguments the fragment is the bookmarks page; only newHistoryFragment sets the
        // flag.
        return getArguments() != null && getArguments().getBoolean(ARG_HISTORY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement BrowserCallback gets no taps or edit-state updates.
        if (context instanceof BrowserCallback) {
            callback = (BrowserCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lite_bookmark_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setEmptyView(view.findViewById(R.id.empty));
        adapter = new BookmarkAdapter(getActivity());
        // onAttach runs before onCreateView, so callback is already set here, or null for a host
        // that does not implement it.
        adapter.setListener(callback);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        reloadBookmarks();
        return view;
    }

    public void reloadBookmarks() {
        // Calls made before the view exists or after detach are ignored.
        if (adapter != null && getActivity() != null) {
            adapter.setBookmarks(isHistory() ? BookmarkUtils.loadHistory(getActivity())
                    : BookmarkUtils.loadBookmarks(getActivity()));
            if (callback != null) {
                // The host refreshes its edit buttons, since the count and selection may have
                // changed.
                callback.onEditStateChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkItem item = adapter.getBookmarkAt(position);
        if (item == null) {
            return;
        }
        if (editMode) {
            // Clicking the row's select button sends the selection through the same path as a
            // direct tap on that button.
            view.findViewById(R.id.select_btn_layout).performClick();
        } else if (callback != null) {
            callback.openUrl(item.url);
        }
    }

    public void setEditMode(boolean editMode) {
        // Edit actions are ignored on the history page and before the view exists, so editMode
        // stays false there.
        if (adapter != null && !isHistory()) {
            this.editMode = editMode;
            adapter.setEditMode(editMode);
        }
    }

    public void setAllSelected(boolean selected) {
        if (adapter != null && !isHistory()) {
            adapter.setAllSelected(selected);
        }
    }

    public void deleteSelected() {
        if (adapter != null && !isHistory()) {
            adapter.deleteSelected();
        }
    }

    /** The number of bookmarks that edit mode can act on (none on the history page). */
    public int getBookmarkCount() {
        return adapter == null || isHistory() ? 0 : adapter.getCount();
    }
}
