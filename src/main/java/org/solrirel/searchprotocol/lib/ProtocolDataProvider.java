package org.solrirel.searchprotocol.lib;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request data of the search protocol and the section of se_hw.db merged by scene on update.
 */
public class ProtocolDataProvider {
    private static ProtocolDataProvider instance;

    private final Context context;
    /**
     * Starts with all flags false and pos null, so before setRequest the data list is empty and
     * pos is "".
     */
    private SearchProtocolInfo request = new SearchProtocolInfo();

    private ProtocolDataProvider(Context context) {
        this.context = context;
    }

    public static synchronized ProtocolDataProvider getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ProtocolDataProvider(app);
        }
        return instance;
    }

    /** The request whose data kinds the next fetch asks for. */
    void setRequest(SearchProtocolInfo request) {
        this.request = request;
    }

    /** Device JSON with the position and the data kinds wanted ("se", "hw", "ts", "tr"). */
    public String getSeRequestData() throws Exception {
        JSONObject json = DeviceInfo.getInstance(context).toJson();
        // Order must match SearchProtocolInfo.dataModelArray. Example: flags {true, false, true,
        // false} send ["se", "ts"].
        String[] names = {"se", "hw", "ts", "tr"};
        JSONArray kinds = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            // Needs a dataModelArray of at least four entries.
            if (request.dataModelArray[i]) {
                kinds.put(names[i]);
            }
        }
        json.put("pos", request.pos == null ? "" : request.pos);
        json.put("data", kinds);
        return json.toString();
    }

    /** Search engines are kept per scene: a download naming some scenes keeps the others. */
    public String getHotWordMergeKey() {
        // Must name the section that mergeHotWordData merges scene by scene.
        return "se";
    }
}
