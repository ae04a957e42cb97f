/*
 * Request task for a single news item. The body is the shared device JSON plus a news_id, encoded
 * by RequestEncoder, and parseErrCode reads errCode from the JSON reply.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RemoteFetchTask;

public class NewsRequest extends RemoteFetchTask {

    private int newsId;

    private Context context;

    public NewsRequest(Context context) {
        super();

        this.context = context;

        // 初始化时从配置中读入url
        url = ProtocolConfig.getInstance(context).getNewsRequestUrl();
    }

    /**
     * Returns 1 when the reply is not valid JSON; valid JSON without errCode gives 0, because
     * optInt defaults to 0.
     */
    public int parseErrCode(String result) {
        int errCode = 1;

        try {
            JSONObject resultJson = new JSONObject(result);
            errCode = resultJson.optInt("errCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errCode;
    }

    /**
     * Must be set before the body is built, since buildRequestBody reads newsId at that point.
     */
    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    @Override
    public String buildRequestBody() {
        JSONObject request = null;
        try {
            request = DeviceInfo.getInstance(context).toJson();
            /* 资讯id */
            request.put("news_id", getNewsId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestEncoder.encode(request.toString());
    }

    public int getNewsId() {
        return newsId;
    }
}
