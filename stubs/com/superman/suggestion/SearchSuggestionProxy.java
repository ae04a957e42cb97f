// Stand-in for the search-suggestion SDK: asks a suggestion server at a settable address.
package com.superman.suggestion;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a(context, keyword, engine, callback) sends GET {server}?q=keyword&se=engine on a background
 * thread and answers callback.a(keyword, list) there. The server answers in the OpenSearch
 * suggestion form: ["keyword", ["text", ...], [descriptions], ["url" or "", ...]]. With no server
 * address set (setServerUrl, or the system property "suggestion.server"), or on any error, the
 * list is empty.
 */
public class SearchSuggestionProxy {
    private static volatile String serverUrl;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public SearchSuggestionProxy(Context context) {
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl != null ? serverUrl : System.getProperty("suggestion.server");
    }

    public void a(Context context, final String keyword, final String engine, final ISuggestionProxy callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<SuggestionExpInfo> result = fetch(keyword, engine);
                if (callback != null) {
                    callback.a(keyword, result);
                }
            }
        });
    }

    static List<SuggestionExpInfo> fetch(String keyword, String engine) {
        List<SuggestionExpInfo> list = new ArrayList<>();
        String server = getServerUrl();
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(keyword)) {
            return list;
        }
        HttpURLConnection connection = null;
        try {
            String url = Uri.parse(server).buildUpon().appendQueryParameter("q", keyword)
                    .appendQueryParameter("se", engine != null ? engine : "").build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return list;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray root = new JSONArray(out.toString("UTF-8"));
            JSONArray texts = root.optJSONArray(1);
            JSONArray urls = root.optJSONArray(3);
            for (int i = 0; texts != null && i < texts.length(); i++) {
                String text = texts.optString(i, null);
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                String link = urls != null ? urls.optString(i, "") : "";
                list.add(new SuggestionExpInfo(text, TextUtils.isEmpty(link) ? null : link));
            }
        } catch (Exception e) {
            list.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return list;
    }
}
