package unnamed;

import android.content.Context;

import org.ellalor.credit.entity.GoodsModel;
import org.json.JSONObject;

/**
 * Parses a page of the goods store.
 */
public class GoodsListParser implements DataParser {
    final Context context;

    public GoodsListParser(Context context) {
        this.context = context;
    }

    @Override
    public Object parse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // A missing "data" or "list" is passed on as null instead of throwing.
        return GoodsModel.listFromJson(data == null ? null : data.optJSONArray("list"));
    }
}
