package org.ellalor.credit.entity;

import org.json.JSONObject;

/**
 * The signed-in user's VIP (ad-free) membership: the goods it came from and its start and end
 * (epoch seconds).
 */
public class VipModel {
    public GoodsModel goodsInfo;
    public long startTime;
    public long endTime;

    public static VipModel fromJson(JSONObject o) {
        // Null in, null out.
        if (o == null) return null;
        VipModel m = new VipModel();
        JSONObject goods = o.optJSONObject("goods");
        // goodsInfo is null when there is no "goods" object. Missing times read as 0.
        m.goodsInfo = goods == null ? null : GoodsModel.fromJson(goods);
        m.startTime = o.optLong("start_time");
        m.endTime = o.optLong("end_time");
        return m;
    }
}
