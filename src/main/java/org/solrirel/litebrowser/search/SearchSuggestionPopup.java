package org.solrirel.litebrowser.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.searchprotocol.lib.SEInfo;

import unnamed.StatsReporter2;

/**
 * The search-engine chooser under the address bar's engine badge. Choosing an engine saves it as
 * the selected one and sends the "search_local_broadcast" (type "search_broadcast_type_se") so the
 * address bar shows it.
 */
public class SearchSuggestionPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private List<SEInfo> engines = new ArrayList<>();

    public SearchSuggestionPopup(Context context) {
        this.context = context;
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
            popupWindow = null;
        }
    }

    public void showPopup(View anchor, Context context, List<SEInfo> infos) {
        // Any earlier popup is closed first, so only one is ever showing.
        dismissPopup();
        // A copy keeps positions stable even if the caller's list changes later.
        engines = infos != null ? new ArrayList<>(infos) : new ArrayList<SEInfo>();
        List<String> names = new ArrayList<>();
        for (SEInfo info : engines) {
            // Names are listed in the same order as engines, so a clicked position indexes engines
            // directly.
            names.add(info.name);
        }
        ListView list = new ListView(anchor.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectEngine(position);
            }
        });
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that touches outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        try {
            // A failure to show is ignored, and no chooser appears.
            popupWindow.showAsDropDown(anchor);
        } catch (Exception e) {
        }
    }

    /** Makes the engine at position the selected one; positions outside the list are ignored. */
    public void selectEngine(int position) {
        if (position < 0 || position >= engines.size()) {
            return;
        }
        SEInfo info = engines.get(position);
        SearchEngineUtil.saveSelectedEngine(context, info);
        StatsReporter2.logSearchEngineEvent("address_bar", info.name);
        Intent intent = new Intent("search_local_broadcast");
        intent.putExtra("search_local_broadcast", "search_broadcast_type_se");
        // Limited to this app's package, so only this app's receivers get the change.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        dismissPopup();
    }
}
