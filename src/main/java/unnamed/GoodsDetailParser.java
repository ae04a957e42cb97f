package unnamed;

import android.content.Context;

import org.ellalor.credit.entity.GoodsModel;
import org.json.JSONObject;

/**
 * Parses one goods; the answer's data is the goods.
 */
public class GoodsDetailParser implements DataParser {
    final Context context;

    public GoodsDetailParser(Context context) {
        this.context = context;
    }

    @Override
    public Object parse(JSONObject response) throws Exception {
        // getJSONObject throws JSONException when "data" is missing or is not an object.
        return GoodsModel.fromJson(response.getJSONObject("data"));
    }
}
