package org.ellalor.credit.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.dao.CreditDBProvider;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goods of the store. type 1 = ad-free (VIP) goods, 5 = card code; status 1 = taken down.
 */
public class GoodsModel extends CreditEntity implements Parcelable {
    /**
     * Compared with the cached row's type column, not with the parsed JSON.
     */
    public static final int TYPE_VIP = 1;

    public int type;
    public String name;
    public long credit;
    public int sold;
    public int left;
    public int complete;
    public int status;
    public String desc;
    public String validity;
    /**
     * Null when the JSON has no "imgs" array.
     */
    public List<String> imgs;
    /** Card number typed in for card-code goods (type 5); sent with the exchange. */
    public String cardCode;

    public GoodsModel() {
    }

    public static GoodsModel fromJson(JSONObject o) {
        GoodsModel m = new GoodsModel();
        m.id = o.optLong("id");
        m.type = o.optInt("type");
        m.name = o.optString("name");
        m.credit = o.optLong("credit");
        m.sold = o.optInt("sold");
        m.left = o.optInt("left");
        m.complete = o.optInt("complete");
        m.status = o.optInt("status");
        m.desc = o.optString("desc");
        m.validity = o.optString("validity");
        JSONArray a = o.optJSONArray("imgs");
        if (a != null) {
            m.imgs = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) m.imgs.add(a.optString(i));
        }
        return m;
    }

    public static List<GoodsModel> listFromJson(JSONArray a) {
        List<GoodsModel> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) list.add(fromJson(o));
        }
        return list;
    }

    /** The cached VIP goods, or null when none are cached. */
    public static List<GoodsModel> getVipGoods(Context context) {
        List<GoodsModel> list = new ArrayList<>();
        for (String json : CreditDBProvider.queryJson(context, CreditDBProvider.TABLE_GOODS, "type=?",
                new String[]{String.valueOf(TYPE_VIP)})) {
            try {
                list.add(fromJson(new JSONObject(json)));
            } catch (Exception ignored) {
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * Field order must match writeToParcel exactly.
     */
    protected GoodsModel(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        name = in.readString();
        credit = in.readLong();
        sold = in.readInt();
        left = in.readInt();
        complete = in.readInt();
        status = in.readInt();
        desc = in.readString();
        validity = in.readString();
        // A list written as null reads back as null.
        imgs = in.createStringArrayList();
        cardCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeLong(credit);
        dest.writeInt(sold);
        dest.writeInt(left);
        dest.writeInt(complete);
        dest.writeInt(status);
        dest.writeString(desc);
        dest.writeString(validity);
        dest.writeStringList(imgs);
        dest.writeString(cardCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel in) {
            return new GoodsModel(in);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };
}
