package org.ellalor.credit.entity;

import android.content.Context;
import android.view.View;

import com.ellalor.credit.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.dao.CreditDBProvider;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A credit task; type is the tab it belongs to (1 daily, 2 other), completeState 1 = done.
 */
public class CreditTaskModel extends CreditEntity {
    public int type;
    public String title;
    public String desc;
    public long credit;
    public int completeState;

    public static CreditTaskModel fromJson(JSONObject o) {
        CreditTaskModel m = new CreditTaskModel();
        m.id = o.optLong("id");
        m.type = o.optInt("type");
        m.title = o.optString("title");
        m.desc = o.optString("desc");
        m.credit = o.optLong("credit");
        m.completeState = o.optInt("complete_state");
        return m;
    }

    /**
     * A null array gives an empty list, and entries that are not objects are skipped.
     */
    public static List<CreditTaskModel> listFromJson(JSONArray a) {
        List<CreditTaskModel> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) list.add(fromJson(o));
        }
        return list;
    }

    /**
     * _id is the primary key, so at most one row matches. Returns null when none is cached or its
     * JSON does not parse.
     */
    public static CreditTaskModel loadTaskById(Context context, long id) {
        for (String json : CreditDBProvider.queryJson(context, CreditDBProvider.TABLE_TASK, "_id=?",
                new String[]{String.valueOf(id)})) {
            try {
                return fromJson(new JSONObject(json));
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Cached tasks of a tab (type), or of all tabs when type <= 0. */
    public static List<CreditTaskModel> loadTasks(Context context, int type) {
        List<CreditTaskModel> list = new ArrayList<>();
        for (String json : CreditDBProvider.queryJson(context, CreditDBProvider.TABLE_TASK,
                type > 0 ? "type=?" : null, type > 0 ? new String[]{String.valueOf(type)} : null)) {
            try {
                list.add(fromJson(new JSONObject(json)));
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    @Override
    public void bindView(View itemView) {
        setText(itemView, R.id.item_title, title);
        setText(itemView, R.id.item_desc, desc);
        // Always prefixed with "+", whatever the sign of credit.
        setText(itemView, R.id.item_value, "+" + credit);
    }
}
