package org.solrirel.litebrowser.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;

/**
 * The home page's trending searches: one line per word; tapping a word searches it.
 */
public class SearchTrendsLayout extends LinearLayout implements View.OnClickListener {
    private MainUiController controller;

    public SearchTrendsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setController(MainUiController controller) {
        this.controller = controller;
    }

    public void setData(List<TopRankCategory> categories) {
        // Each call replaces the earlier words.
        removeAllViews();
        for (TopRankCategory category : categories) {
            for (String word : category.words) {
                TextView item = new TextView(getContext());
                item.setText(word);
                // The 12 is in pixels, not dp.
                item.setPadding(0, 12, 0, 12);
                item.setOnClickListener(this);
                addView(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before a controller is set do nothing.
        if (controller != null) {
            // The word goes through navigateTo as if typed, so it is searched with the selected
            // engine.
            controller.navigateTo(((TextView) v).getText().toString());
        }
    }
}
