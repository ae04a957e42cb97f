package unnamed;

import android.content.Context;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.json.JSONObject;

/**
 * Parses one order; the answer's data is the order.
 */
public class OrderDetailParser implements DataParser {
    final Context context;

    public OrderDetailParser(Context context) {
        this.context = context;
    }

    @Override
    public Object parse(JSONObject response) throws Exception {
        // Throws when the answer has no data object; the context is not used here.
        return CreditExchangeModel.fromJson(response.getJSONObject("data"));
    }
}
