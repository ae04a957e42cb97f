package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.ellalor.credit.entity.GoodsModel;
import org.json.JSONObject;

/**
 * Credit server requests made by the screens: invite code and link, VIP goods and VIP info.
 */
public class CreditRequester {
    private final CreditApi api;
    private final Context context;

    public CreditRequester(Context context) {
        this.context = context.getApplicationContext();
        this.api = new CreditApi(context);
    }

    /** Gets (and keeps) the user's invite code and link; the result is the code. */
    public void requestInviteCode(RequestCallback callback) {
        api.send(CreditApi.Urls.url(context, "/v1/invite/code"), new HashMap<String, String>(), inviteParser(), callback);
    }

    /**
     * Uses the same parser, so any code and link in the answer are stored under the same keys as
     * the user's own.
     */
    public void requestInviteInfo(String code, RequestCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("invite_code", code);
        api.send(CreditApi.Urls.url(context, "/v1/invite/info"), p, inviteParser(), callback);
    }

    private DataParser inviteParser() {
        return new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                JSONObject data = CreditApi.data(response);
                // A missing key leaves the stored value; only values present in the answer
                // overwrite it.
                String code = data.optString("invite_code", null);
                if (code != null) CreditPrefs.putString(context, "key_invite_code", code);
                String url = data.optString("invite_url", null);
                if (url != null) CreditPrefs.putString(context, "key_invite_url", url);
                return code;
            }
        };
    }

    public void loadVipGoods(RequestCallback callback) {
        api.send(CreditApi.Urls.url(context, "/v1/vip/goods"), new HashMap<String, String>(),
                CreditApi.goodsParser(context, GoodsModel.TYPE_VIP), callback);
    }

    public void loadVipInfo(RequestCallback callback) {
        // The same request and parser as the background sync, so the VIP row and expiry are stored
        // too.
        api.requestVipInfo(callback);
    }
}
