package org.ellalor.credit.entity;

import android.view.View;

import com.ellalor.credit.ui.R;

import org.json.JSONObject;

/**
 * One line of the credit history: what earned or spent credits, and how many.
 */
public class CreditLogModel extends CreditEntity {
    public String title;
    public long credit;
    public long time;

    public static CreditLogModel fromJson(JSONObject o) {
        CreditLogModel m = new CreditLogModel();
        m.id = o.optLong("id");
        m.title = o.optString("title");
        m.credit = o.optLong("credit");
        m.time = o.optLong("time");
        return m;
    }

    @Override
    public void bindView(View itemView) {
        setText(itemView, R.id.item_title, title);
        // Only positive values get a "+". Negatives carry their own "-", and zero shows as "0": 5
        // gives "+5", -3 gives "-3".
        setText(itemView, R.id.item_value, (credit > 0 ? "+" : "") + credit);
    }
}
