package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ellalor.credit.entity.ActiveModel;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the activities (H5 games) list from the credit server.
 */
public class CreditDataLoader {
    private final CreditApi api;
    private final Context context;

    public CreditDataLoader(Context context) {
        this.context = context.getApplicationContext();
        // Gets the raw context; CreditApi takes the application context itself.
        this.api = new CreditApi(context);
    }

    public void loadActives(RequestCallback callback) {
        api.send(CreditApi.Urls.url(context, "/v1/actives"), new HashMap<String, String>(), new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                // Missing data or a missing list gives an empty list, never null. Entries that are
                // not objects are skipped.
                JSONObject data = response.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                List<ActiveModel> result = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    if (o != null) result.add(ActiveModel.fromJson(o));
                }
                return result;
            }
        }, callback);
    }
}
