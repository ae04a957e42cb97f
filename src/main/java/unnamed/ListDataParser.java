package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditLogModel;
import org.ellalor.credit.entity.InvitedFriendModel;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a page of data.list: type 2 invited friends, 3 orders, 4 credit history.
 */
public class ListDataParser<T> implements DataParser {
    final Context context;
    final int type;

    public ListDataParser(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object parse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // A missing data object or list gives an empty list, never null.
        JSONArray list = data == null ? null : data.optJSONArray("list");
        List<T> result = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (o == null) continue;
            // Any type other than 2 or 3 parses as credit history, type 4 included.
            switch (type) {
                case 2:
                    // The cast is unchecked, so T must match the model for the chosen type.
                    result.add((T) InvitedFriendModel.fromJson(o));
                    break;
                case 3:
                    result.add((T) CreditExchangeModel.fromJson(o));
                    break;
                default:
                    result.add((T) CreditLogModel.fromJson(o));
                    break;
            }
        }
        return result;
    }
}
