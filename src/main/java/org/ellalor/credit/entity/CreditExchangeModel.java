package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ellalor.credit.ui.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An order (exchange) of goods; extParam holds the order's extra fields (keys starting "ig_" are
 * not shown, e.g. ig_card_code).
 */
public class CreditExchangeModel extends CreditEntity implements Parcelable {
    public String orderId;
    public long goodsId;
    public int type;
    public String name;
    public long credit;
    public long time;
    public Map<String, String> extParam;

    public CreditExchangeModel() {
    }

    /**
     * extParam stays null when the "ext" object is absent. Its keys keep the server's order, and
     * each value is taken as its string form.
     */
    public static CreditExchangeModel fromJson(JSONObject o) {
        CreditExchangeModel m = new CreditExchangeModel();
        m.id = o.optLong("id");
        m.orderId = o.optString("order_id");
        m.goodsId = o.optLong("goods_id");
        m.type = o.optInt("type");
        m.name = o.optString("name");
        m.credit = o.optLong("credit");
        m.time = o.optLong("time");
        JSONObject ext = o.optJSONObject("ext");
        if (ext != null) {
            m.extParam = new LinkedHashMap<>();
            for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                String k = it.next();
                m.extParam.put(k, ext.optString(k));
            }
        }
        return m;
    }

    @Override
    public void bindView(View itemView) {
        setText(itemView, R.id.item_title, name);
        setText(itemView, R.id.item_desc, orderId);
        // Credit is shown as a plain number with no sign prefix.
        setText(itemView, R.id.item_value, String.valueOf(credit));
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them.
     */
    protected CreditExchangeModel(Parcel in) {
        id = in.readLong();
        orderId = in.readString();
        goodsId = in.readLong();
        type = in.readInt();
        name = in.readString();
        credit = in.readLong();
        time = in.readLong();
        // -1 means extParam was null. 0 gives an empty map, so null and empty stay distinct after
        // parcelling.
        int n = in.readInt();
        if (n >= 0) {
            extParam = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) extParam.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(orderId);
        dest.writeLong(goodsId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeLong(credit);
        dest.writeLong(time);
        // Count first, then key and value per entry; -1 stands for a null map.
        dest.writeInt(extParam == null ? -1 : extParam.size());
        if (extParam != null) {
            for (Map.Entry<String, String> e : extParam.entrySet()) {
                dest.writeString(e.getKey());
                dest.writeString(e.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreditExchangeModel> CREATOR = new Creator<CreditExchangeModel>() {
        @Override
        public CreditExchangeModel createFromParcel(Parcel in) {
            return new CreditExchangeModel(in);
        }

        @Override
        public CreditExchangeModel[] newArray(int size) {
            return new CreditExchangeModel[size];
        }
    };
}
