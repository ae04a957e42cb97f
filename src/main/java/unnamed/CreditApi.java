package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.TaskResponse;
import org.ellalor.credit.entity.VipModel;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The credit server's requests used by the background sync; answers are stored locally (points,
 * tasks, goods, VIP, validity) before the callback hears of them.
 */
public class CreditApi {
    /** Server codes of a refused exchange. */
    public static final int ERROR_NOT_ENOUGH = 4001;
    public static final int ERROR_LIMIT = 4002;
    final Context context;

    public CreditApi(Context context) {
        // The application context, since the parsers keep it while requests run.
        this.context = context.getApplicationContext();
    }

    /**
     * Every credit request goes out as request type 17, signed by RequestSigner; the parser runs
     * before the callback.
     */
    void send(String url, Map<String, String> params, DataParser parser, RequestCallback callback) {
        NetClient.getInstance(context).newRequestBuilder().url(url).requestType(17).params(params)
                .signer(new RequestSigner(context)).parser(parser).callback(callback).build().execute();
    }

    /**
     * Gives an empty object when data is missing, so parsers can read fields without null checks.
     */
    static JSONObject data(JSONObject root) {
        JSONObject data = root.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** Stores a task answer's new total and announces the points raised. */
    DataParser taskParser(final boolean auto) {
        return new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                TaskResponse r = TaskResponse.fromJson(data(response));
                // Only a total of zero or more is stored and announced; a negative one leaves the
                // stored points alone.
                if (r.total >= 0) {
                    CreditPrefs.saveCredit(context, r.total);
                    CreditDynamicReceiver.sendCreditScoreUpdate(context, r.total);
                }
                // A raise is announced only for positive credit; the raise broadcast carries the
                // stored total, which is the old one if no total came.
                if (r.credit > 0) {
                    CreditDynamicReceiver.sendRaiseCreditScore(context, auto, r.credit);
                    CreditDynamicReceiver.sendRaiseCredit(context, r.credit, CreditPrefs.getCredit(context));
                }
                return r;
            }
        };
    }

    /**
     * Only a present "credit" key changes the stored points; an absent key leaves them as they
     * are, unlike a zero.
     */
    void saveCredit(JSONObject data) {
        if (data.has("credit")) {
            long credit = data.optLong("credit");
            CreditPrefs.saveCredit(context, credit);
            CreditDynamicReceiver.sendCreditScoreUpdate(context, credit);
        }
    }

    public void requestTaskStatus(RequestCallback callback) {
        send(Urls.url(context, "/v1/task/status"), new HashMap<String, String>(), new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                JSONObject data = data(response);
                saveCredit(data);
                // Only tasks already stored are updated; ids with no stored task are skipped.
                JSONArray states = data.optJSONArray("tasks");
                for (int i = 0; states != null && i < states.length(); i++) {
                    JSONObject s = states.optJSONObject(i);
                    CreditTaskModel task = s == null ? null : CreditTaskModel.loadTaskById(context, s.optLong("id"));
                    if (task != null) {
                        ContentValues v = new ContentValues();
                        v.put("json", updateState(s.optLong("id"), s.optInt("complete_state")));
                        context.getContentResolver().update(CreditDBProvider.getContentUri(context,
                                CreditDBProvider.TABLE_TASK), v, "_id=?", new String[]{String.valueOf(task.id)});
                    }
                }
                // Announced even when no task changed.
                CreditDynamicReceiver.sendTaskStatusUpdate(context);
                return data;
            }
        }, callback);
    }

    /**
     * Gives the first stored row's JSON with complete_state replaced; null if no row is found or
     * none parses.
     */
    String updateState(long id, int state) {
        for (String json : CreditDBProvider.queryJson(context, CreditDBProvider.TABLE_TASK, "_id=?",
                new String[]{String.valueOf(id)})) {
            try {
                return new JSONObject(json).put("complete_state", state).toString();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public void requestTaskList(RequestCallback callback, int trigger) {
        Map<String, String> params = new HashMap<>();
        params.put("trigger", String.valueOf(trigger));
        send(Urls.url(context, "/v1/task/list"), params, new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                JSONArray list = data(response).optJSONArray("list");
                List<ContentValues> rows = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    // Each row keeps the task's own JSON so it can be read back from storage
                    // later.
                    rows.add(CreditDBProvider.row(o.optLong("id"), o.optInt("type"), o.toString()));
                }
                // Stored before returning, so a later read from storage sees this list.
                CreditDBProvider.replace(context, CreditDBProvider.TABLE_TASK, -1, rows);
                return CreditTaskModel.listFromJson(list);
            }
        }, callback);
    }

    public void requestGoods(RequestCallback callback) {
        send(Urls.getGoodsListUrl(context), new HashMap<String, String>(), goodsParser(context, -1), callback);
    }

    /** Parses data.list as goods and caches them (only those of the given type when type >= 0). */
    static DataParser goodsParser(final Context context, final int type) {
        return new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                JSONArray list = data(response).optJSONArray("list");
                List<GoodsModel> goods = GoodsModel.listFromJson(list);
                List<ContentValues> rows = new ArrayList<>();
                // Relies on goods[i] coming from list[i]; the raw JSON of that entry is what gets
                // stored.
                for (int i = 0; i < goods.size(); i++) {
                    if (type < 0 || goods.get(i).type == type) {
                        rows.add(CreditDBProvider.row(goods.get(i).id, goods.get(i).type, list.optJSONObject(i).toString()));
                    }
                }
                // The same type goes to replace as to the filter: requestGoods passes -1,
                // loadVipGoods passes TYPE_VIP.
                CreditDBProvider.replace(context, CreditDBProvider.TABLE_GOODS, type, rows);
                return goods;
            }
        };
    }

    public void requestVipInfo(RequestCallback callback) {
        send(Urls.url(context, "/v1/vip/info"), new HashMap<String, String>(), vipParser(context), callback);
    }

    /** Parses the VIP info, keeps it (table 105) and the ad-free expiry it gives. */
    static DataParser vipParser(final Context context) {
        return new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                VipModel vip = VipModel.fromJson(data);
                List<ContentValues> rows = new ArrayList<>();
                // Without goods info nothing is stored, replace gets an empty list, and the VIP
                // expiry keeps its old value.
                if (vip != null && vip.goodsInfo != null) {
                    // One row with the fixed id 1 holds the whole data object.
                    rows.add(CreditDBProvider.row(1, GoodsModel.TYPE_VIP, data.toString()));
                    CreditPrefs.setExpireTime(context, GoodsModel.TYPE_VIP, String.valueOf(vip.endTime));
                }
                CreditDBProvider.replace(context, CreditDBProvider.TABLE_VIP, -1, rows);
                return vip;
            }
        };
    }

    /** Credit validity: the user's points and the expiry of each valid exchanged goods type. */
    public void request(RequestCallback callback) {
        send(Urls.url(context, "/v1/credit/valid"), new HashMap<String, String>(), new DataParser() {
            @Override
            public Object parse(JSONObject response) {
                JSONObject data = data(response);
                saveCredit(data);
                JSONArray valid = data.optJSONArray("valid");
                // Each valid entry sets its type's expiry; types absent from the list keep their
                // old value.
                for (int i = 0; valid != null && i < valid.length(); i++) {
                    JSONObject v = valid.optJSONObject(i);
                    CreditPrefs.setExpireTime(context, v.optInt("type"), String.valueOf(v.optLong("expire")));
                }
                // Announced only after every expiry is written.
                CreditDynamicReceiver.sendValidGoodsUpdate(context);
                return data;
            }
        }, callback);
    }

    /** The automatic daily push task. */
    public void request(TaskRequestCallback callback) {
        // Auto and active push both count as automatic for the raise broadcast; submit does not.
        send(Urls.url(context, "/v1/task/auto_push"), new HashMap<String, String>(), taskParser(true), callback);
    }

    public void requestActivePushTask(TaskRequestCallback callback) {
        send(Urls.url(context, "/v1/task/active_push"), new HashMap<String, String>(), taskParser(true), callback);
    }

    public void submit(int taskId, Bundle extras, TaskRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        if (extras != null) {
            // Every extra is sent as text via String.valueOf, and an extra named task_id replaces
            // the id put above.
            for (String key : extras.keySet()) {
                params.put(key, String.valueOf(extras.get(key)));
            }
        }
        send(Urls.url(context, "/v1/task/submit"), params, taskParser(false), callback);
    }

    public static class Urls {
        static String url(Context context, String path) {
            String base = AppConfig.getInstance(context).getServerUrl();
            // With no server URL, every path gives null.
            if (base == null) return null;
            // One trailing slash is dropped before joining: "base/" plus "/v1/x" gives
            // "base/v1/x".
            return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
        }

        public static String getGoodsListUrl(Context context) {
            return url(context, "/v1/goods/list");
        }

        public static String getGoodsDetailUrl(Context context) {
            return url(context, "/v1/goods/detail");
        }

        public static String getExchangeUrl(Context context) {
            return url(context, "/v1/goods/exchange");
        }

        public static String getOrderDetailUrl(Context context) {
            return url(context, "/v1/order/detail");
        }

        public static String getExchangedListUrl(Context context) {
            return url(context, "/v1/order/list");
        }

        public static String getInviteFriendsUrl(Context context) {
            return url(context, "/v1/invite/friends");
        }

        public static String getCreditLogsUrl(Context context) {
            return url(context, "/v1/credit/logs");
        }
    }

    public static class Params {
        public static Map<String, String> buildGoodsDetailParams(Context context, long goodsId) {
            Map<String, String> p = new HashMap<>();
            p.put("goods_id", String.valueOf(goodsId));
            return p;
        }

        public static Map<String, String> buildExchangeParams(Context context, GoodsModel goods) {
            Map<String, String> p = new HashMap<>();
            p.put("goods_id", String.valueOf(goods.id));
            p.put("credit", String.valueOf(goods.credit));
            // card_code is sent only when the goods carry one.
            if (goods.cardCode != null) {
                p.put("card_code", goods.cardCode);
            }
            return p;
        }

        public static Map<String, String> getOrderDetailParams(Context context, String orderId) {
            Map<String, String> p = new HashMap<>();
            p.put("order_id", orderId);
            return p;
        }

        public static Map<String, String> getGoodsListParams(Context context) {
            return new HashMap<>();
        }

        public static Map<String, String> getExchangedListParams(Context context) {
            return new HashMap<>();
        }

        public static Map<String, String> getInviteFriendsParams(Context context) {
            return new HashMap<>();
        }
    }
}
