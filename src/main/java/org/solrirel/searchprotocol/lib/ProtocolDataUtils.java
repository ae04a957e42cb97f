package org.solrirel.searchprotocol.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;

import unnamed.FileStreamUtils;
import unnamed.StreamUtils;

/**
 * Reads, writes, parses and merges se_hw.db, a JSON text:
 * {"se": {scene: {"name", "engines": [{"key","name","url","icon","channels": [{"key","name","url","native"}]}]}},
 *  "topsite": {scene: [{"key","title","url","img","color","deep","pos","topsite"}]},
 *  "toprank": {scene: [{"name","words": [...]}]},
 *  "hw": [{"txt","tag_img","comment"}], "hw_scene": [{"txt","tag_img","comment","scene"}], "keywords": [...]}.
 * A scene without its own entry uses the "default" entry.
 */
public class ProtocolDataUtils {

    /** The whole stream as UTF-8 text, closed after; null if reading fails. */
    public static String readStream(InputStream in) {
        // The stream is closed whether reading succeeds or fails, so callers must not reuse it.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileStreamUtils.copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Null when the asset cannot be opened, so callers must check.
     */
    public static InputStream openBundledStream(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null rather than an exception when the file does not exist yet.
     */
    public static InputStream openDownloadedStream(Context context, String name) {
        try {
            File file = context.getFileStreamPath(name);
            return file.exists() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns 0 when written, -1 otherwise. */
    public static int writeLocalFile(Context context, String content, String name) {
        FileOutputStream out = null;
        try {
            // Truncates any existing file. Any exception, including a null content, returns -1.
            out = new FileOutputStream(context.getFileStreamPath(name));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Sections of the download replace the stored ones, stored sections it lacks stay, and the
     * section under mergeKey is merged scene by scene. Returns null if either text is not JSON.
     */
    public static String mergeHotWordData(String stored, String download, String mergeKey) {
        try {
            // Example: stored {"se":{"default":A,"homepage":B},"hw":X}, download
            // {"se":{"homepage":C},"hw":Y} gives {"se":{"default":A,"homepage":C},"hw":Y}.
            JSONObject result = new JSONObject(stored);
            JSONObject update = new JSONObject(download);
            for (Iterator<String> it = update.keys(); it.hasNext(); ) {
                String section = it.next();
                JSONObject old = result.optJSONObject(section);
                JSONObject fresh = update.optJSONObject(section);
                // Scene merging happens only when both sides are objects. Otherwise the downloaded
                // value replaces the stored one whole.
                if (section.equals(mergeKey) && old != null && fresh != null) {
                    for (Iterator<String> scenes = fresh.keys(); scenes.hasNext(); ) {
                        String scene = scenes.next();
                        // old belongs to result, so writing into it changes result without a
                        // re-put.
                        old.put(scene, fresh.get(scene));
                    }
                } else {
                    result.put(section, update.get(section));
                }
            }
            return result.toString();
        } catch (Exception e) {
            // A null or non-JSON text on either side ends up here.
            return null;
        }
    }

    /** Fills the collections (cleared first) from the text; 0 on success, -1 if it is not valid. */
    public static int parseHotWordData(Context context, String text, Map<String, SeSearchResult> seMap,
                                       List<HWInfo> hwList, List<HWInfo> hwSceneList, List<String> keywords,
                                       Map<String, List<TopSiteInfo>> topSiteMap,
                                       Map<String, List<TopRankCategory>> topRankMap) {
        // Parsed before anything is cleared, so invalid text returns -1 and the collections keep
        // their previous contents.
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            return -1;
        }
        // Each collection is cleared and refilled under its own lock. Readers locking the same
        // object see it all old or all new, but two collections can briefly disagree.
        synchronized (seMap) {
            seMap.clear();
            JSONObject se = json.optJSONObject("se");
            for (Iterator<String> it = se == null ? null : se.keys(); it != null && it.hasNext(); ) {
                String scene = it.next();
                JSONObject o = se.optJSONObject(scene);
                SeSearchResult r = new SeSearchResult();
                // The scene key is stored as the result's code.
                r.code = scene;
                r.name = o.optString("name");
                r.engines = new ArrayList<SEInfo>();
                JSONArray engines = o.optJSONArray("engines");
                for (int i = 0; engines != null && i < engines.length(); i++) {
                    JSONObject e = engines.optJSONObject(i);
                    SEInfo info = new SEInfo();
                    info.key = e.optString("key");
                    info.name = e.optString("name");
                    info.url = e.optString("url");
                    info.iconUrl = e.optString("icon");
                    info.channelInfoList = new ArrayList<SEChannelInfo>();
                    JSONArray channels = e.optJSONArray("channels");
                    for (int j = 0; channels != null && j < channels.length(); j++) {
                        JSONObject c = channels.optJSONObject(j);
                        SEChannelInfo ch = new SEChannelInfo();
                        ch.channelKey = c.optString("key");
                        ch.channelName = c.optString("name");
                        ch.channelUrl = c.optString("url");
                        // A missing "native" gives 0.
                        ch.isNative = c.optInt("native");
                        info.channelInfoList.add(ch);
                    }
                    r.engines.add(info);
                }
                seMap.put(scene, r);
            }
        }
        synchronized (hwList) {
            hwList.clear();
            hwList.addAll(parseHotWords(json.optJSONArray("hw")));
        }
        synchronized (hwSceneList) {
            hwSceneList.clear();
            hwSceneList.addAll(parseHotWords(json.optJSONArray("hw_scene")));
        }
        synchronized (keywords) {
            keywords.clear();
            JSONArray words = json.optJSONArray("keywords");
            for (int i = 0; words != null && i < words.length(); i++) {
                // Non-string entries are stored as their text, e.g. 5 becomes "5".
                keywords.add(words.optString(i));
            }
        }
        synchronized (topSiteMap) {
            topSiteMap.clear();
            JSONObject ts = json.optJSONObject("topsite");
            for (Iterator<String> it = ts == null ? null : ts.keys(); it != null && it.hasNext(); ) {
                String scene = it.next();
                JSONArray arr = ts.optJSONArray(scene);
                List<TopSiteInfo> sites = new ArrayList<TopSiteInfo>();
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    TopSiteInfo s = new TopSiteInfo();
                    s.key = o.optString("key");
                    s.title = o.optString("title");
                    s.url = o.optString("url");
                    s.imgUrl = o.optString("img");
                    s.color = o.optString("color");
                    s.deepColor = o.optInt("deep");
                    s.pos = o.optInt("pos");
                    // A missing "topsite" counts as 1, a home-page tile; missing "deep" and "pos"
                    // give 0.
                    s.topsite = o.optInt("topsite", 1);
                    sites.add(s);
                }
                topSiteMap.put(scene, sites);
            }
        }
        synchronized (topRankMap) {
            topRankMap.clear();
            JSONObject tr = json.optJSONObject("toprank");
            for (Iterator<String> it = tr == null ? null : tr.keys(); it != null && it.hasNext(); ) {
                String scene = it.next();
                JSONArray arr = tr.optJSONArray(scene);
                List<TopRankCategory> cats = new ArrayList<TopRankCategory>();
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    TopRankCategory c = new TopRankCategory();
                    c.name = o.optString("name");
                    c.words = new ArrayList<String>();
                    JSONArray w = o.optJSONArray("words");
                    for (int j = 0; w != null && j < w.length(); j++) {
                        c.words.add(w.optString(j));
                    }
                    cats.add(c);
                }
                topRankMap.put(scene, cats);
            }
        }
        return 0;
    }

    /**
     * A null array gives an empty list.
     */
    private static List<HWInfo> parseHotWords(JSONArray arr) {
        List<HWInfo> list = new ArrayList<HWInfo>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            HWInfo hw = new HWInfo();
            hw.txt = o.optString("txt");
            hw.tagImgUrl = o.optString("tag_img");
            hw.comment = o.optString("comment");
            // Entries of "hw" carry no scene, so theirs is "".
            hw.scene = o.optString("scene");
            list.add(hw);
        }
        return list;
    }

    /**
     * Falls back to "default" only when the scene has no entry. A scene mapped to an empty list
     * does not fall back, and the getters then return null.
     */
    private static <T> T forScene(Map<String, T> map, String scene) {
        synchronized (map) {
            T v = map.get(scene);
            return v != null ? v : map.get("default");
        }
    }

    /** Engines of the scene (else "default"); null when none. */
    public static List<SEInfo> getSeInfos(Map<String, SeSearchResult> map, String scene) {
        SeSearchResult r = forScene(map, scene);
        // Returns a copy, so callers can iterate without the lock; the SEInfo objects in it are
        // shared.
        return r == null || r.engines == null || r.engines.isEmpty() ? null : new ArrayList<SEInfo>(r.engines);
    }

    public static String getSeName(Map<String, SeSearchResult> map, String scene) {
        SeSearchResult r = forScene(map, scene);
        return r == null ? null : r.name;
    }

    /** Search URL of the scene's first engine. */
    public static String getSeUrl(Map<String, SeSearchResult> map, String scene) {
        List<SEInfo> list = getSeInfos(map, scene);
        // A non-null list from getSeInfos is never empty, so get(0) exists.
        return list == null ? null : list.get(0).url;
    }

    /** Hot words meant for the scene; null when none. */
    public static List<HWInfo> getHwInfos(List<HWInfo> list, String scene) {
        // No "default" fallback here, and a null scene matches nothing.
        List<HWInfo> result = new ArrayList<HWInfo>();
        synchronized (list) {
            for (HWInfo hw : list) {
                if (scene != null && scene.equals(hw.scene)) {
                    result.add(hw);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    public static List<TopSiteInfo> getTopSites(Map<String, List<TopSiteInfo>> map, String scene) {
        List<TopSiteInfo> list = forScene(map, scene);
        return list == null || list.isEmpty() ? null : new ArrayList<TopSiteInfo>(list);
    }

    public static List<TopRankCategory> getTopRankCategories(Map<String, List<TopRankCategory>> map, String scene) {
        List<TopRankCategory> list = forScene(map, scene);
        return list == null || list.isEmpty() ? null : new ArrayList<TopRankCategory>(list);
    }

    public static boolean containsKeyword(List<String> keywords, String word) {
        synchronized (keywords) {
            // Exact, case-sensitive match.
            return keywords.contains(word);
        }
    }
}
