package org.solrirel.litebrowser.adblock;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.R;

/**
 * Ad-block settings: blocked-count header (cleared with the title's clear button), block and
 * toast switches, the marked-ads entry and the sites whose marked ads were removed.
 */
public class AdBlockSettingActivity extends Activity implements AdBlockSwitchListener, View.OnClickListener {
    private AdBlockSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adblock_setting);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdBlockSettingAdapter(this, this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so counts changed on the marked-ads screen show on
        // return.
        List<Object> items = new ArrayList<>();
        for (MarkedAdListAdapter.MarkedAdItem item : MarkedAdManageActivity.loadItems(getContentResolver())) {
            // Sites with no removed ads are left out.
            if (item.blockCount > 0) {
                items.add(item);
            }
        }
        adapter.setItems(items);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.clear) {
            // Counts are reset in the store first, then the list is emptied to match.
            MarkedAdStore.resetBlockCounts(getContentResolver());
            adapter.clearItems();
        }
    }

    @Override
    public void onSwitchChanged(boolean isOpen) {
        // Only the first row is redrawn; the site rows do not depend on the switch.
        adapter.notifyItemChanged(0);
    }
}
