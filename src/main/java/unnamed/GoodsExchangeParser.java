package unnamed;

import android.content.Context;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.json.JSONObject;

/**
 * Parses an exchange: data.order is the new order and data.credit the points left, which are
 * stored and announced.
 */
public class GoodsExchangeParser implements DataParser {
    final Context context;

    public GoodsExchangeParser(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Object parse(JSONObject response) throws Exception {
        JSONObject data = response.getJSONObject("data");
        if (data.has("credit")) {
            long credit = data.getLong("credit");
            // Points are saved, then announced; an answer without "credit" leaves the stored
            // points unchanged and sends nothing.
            CreditPrefs.saveCredit(context, credit);
            CreditDynamicReceiver.sendCreditScoreUpdate(context, credit);
        }
        JSONObject order = data.optJSONObject("order");
        // A missing order gives an empty model rather than null.
        return order == null ? new CreditExchangeModel() : CreditExchangeModel.fromJson(order);
    }
}
