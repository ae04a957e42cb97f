/*
 * Lists saved search records as address-bar suggestions, and only while the typed text is empty.
 * performFiltering reads the records through SearchHistoryUtils and orders them with common-string
 * records first and all others after. publishResults then hands that list to the owning
 * AddressSuggestionAdapter. Non-empty input yields null results, which publishResults ignores.
 */
package org.solrirel.litebrowser.addressbar;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

import org.solrirel.litebrowser.search.SearchHistoryUtils;
import org.solrirel.litebrowser.search.SearchRecordType;

public class SearchRecordFilter extends Filter {
    private Context context;

    private AddressSuggestionAdapter listener;
    private String query = "";

    public SearchRecordFilter(Context context, AddressSuggestionAdapter listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // Reset on every call, so a null constraint counts as empty input.
        query = "";
        if (constraint != null) {
            query = constraint.toString();
        }

        // Search records are only listed while the input is empty
        if (!TextUtils.isEmpty(query)) return null;

        ArrayList<SuggestionItem> newItems = new ArrayList<SuggestionItem>();
        ArrayList<SuggestionItem> others = new ArrayList<SuggestionItem>();
        Cursor cursor = null;
        try {
            cursor = SearchHistoryUtils.queryRecords(context, query);
            if (cursor != null && cursor.getCount() > 0 ) {

                int indexNameOfContent = cursor.getColumnIndex("content");
                int indexNameOfType = cursor.getColumnIndex("type");

                // Two passes keep the cursor order inside each group. For example, rows A (other),
                // B (common), C (other) come out as B, A, C.
                while (cursor.moveToNext()) {
                    SuggestionItem suggestionItem = new SuggestionItem();
                    suggestionItem.text = cursor.getString(indexNameOfContent);

                    if (cursor.getInt(indexNameOfType) == SearchRecordType.SearchRecordType_CommonString.ordinal()) {
                        // Only common-string records get type 3. The others keep the
                        // SuggestionItem default.
                        suggestionItem.type = 3;
                        newItems.add(suggestionItem);
                    } else {
                        others.add(suggestionItem);
                    }
                }

                for (int i = 0; i < others.size(); ++i) {
                    newItems.add(others.get(i));
                }
            }
        } catch (Exception e) {

        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws. Any
            // exception leaves newItems with whatever was collected before it.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        filterResults.values = newItems;
        filterResults.count = newItems.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (listener != null && results != null) {
            listener.setHistoryItems((ArrayList<SuggestionItem>)results.values);
        }
    }
}
