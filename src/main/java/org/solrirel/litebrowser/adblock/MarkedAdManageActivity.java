package org.solrirel.litebrowser.adblock;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.R;

import unnamed.CursorUtils;

/** The sites with ads marked by hand: tap to select, select all, delete the selected sites' rules. */
public class MarkedAdManageActivity extends Activity implements View.OnClickListener {
    private List<MarkedAdListAdapter.MarkedAdItem> items;
    private MarkedAdListAdapter adapter;
    private View deleteButton;

    /** One item per marked_ad_info row, in host order. */
    static List<MarkedAdListAdapter.MarkedAdItem> loadItems(ContentResolver resolver) {
        List<MarkedAdListAdapter.MarkedAdItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MarkedAdStore.queryAll(resolver);
            while (cursor != null && cursor.moveToNext()) {
                // The rule_item column holds comma-separated rules, so "a,b,c" counts as 3; a null
                // or empty value counts as 0.
                String rules = cursor.getString(cursor.getColumnIndex("rule_item"));
                MarkedAdListAdapter.MarkedAdItem item = new MarkedAdListAdapter.MarkedAdItem();
                item.setValues(cursor.getString(cursor.getColumnIndex("page_url_host")),
                        TextUtils.isEmpty(rules) ? 0 : rules.split(",").length,
                        cursor.getInt(cursor.getColumnIndex("block_ad_count")), false);
                list.add(item);
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marked_ad_manage);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.select_all).setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        items = loadItems(getContentResolver());
        adapter = new MarkedAdListAdapter(this, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAt may return null, for example for a position that is not one of the
                // items, and such taps are ignored.
                MarkedAdListAdapter.MarkedAdItem item = adapter.getItemAt(position);
                if (item != null) {
                    item.selected = !item.selected;
                    updateState();
                }
            }
        });
        updateState();
    }

    /**
     * Delete is enabled only while at least one site is selected, so an empty list keeps it
     * disabled. The list is redrawn to show the checkmarks.
     */
    private void updateState() {
        boolean any = false;
        for (MarkedAdListAdapter.MarkedAdItem item : items) {
            any |= item.selected;
        }
        deleteButton.setEnabled(any);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.select_all) {
            // This toggles: if every item is already selected, all are cleared; otherwise all are
            // selected. On an empty list nothing changes.
            boolean all = true;
            for (MarkedAdListAdapter.MarkedAdItem item : items) {
                all &= item.selected;
            }
            for (MarkedAdListAdapter.MarkedAdItem item : items) {
                item.selected = !all;
            }
            updateState();
        } else if (id == R.id.delete) {
            // The loop walks backwards so that removing index i never shifts an item that has not
            // been visited yet.
            for (int i = items.size() - 1; i >= 0; i--) {
                MarkedAdListAdapter.MarkedAdItem item = items.get(i);
                if (item.selected) {
                    MarkedAdInfo info = new MarkedAdInfo();
                    // Records are deleted by host alone; the rule and block counts play no part in
                    // the match.
                    info.host = item.siteName;
                    AdBlockDataWorker.getInstance().deleteRecord(info);
                    items.remove(i);
                }
            }
            updateState();
        }
    }
}
