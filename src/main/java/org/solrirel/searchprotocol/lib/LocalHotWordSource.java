/*
 * Fetches and holds search engine and hot word data as a RemoteFetchTask. Its URL comes from
 * ProtocolConfig, and its request body is the encoded engine request data from
 * ProtocolDataProvider. loadHotWords parses a response string into in-memory maps and lists, and
 * the getters look entries up by locale or language through ProtocolDataUtils. Unlike
 * HotWordRepository, it has no file storage and no fallback data.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.solrirel.searchprotocol.lib.model.TopRankCategory;

import unnamed.RemoteFetchTask;

/**
 * 本地hot word源
 */
public class LocalHotWordSource extends RemoteFetchTask {
    private Context context;
    private Map<String, SeSearchResult> seInfoMap;
    private List<String> keywords;
    private List<HWInfo> hwList;
    private Map<String, List<TopSiteInfo>> topSiteMap;
    private Map<String, List<TopRankCategory>> topRankMap;

    /**
     * Receives what the parser writes into its backup hot word slot; getHwListByKey reads from it.
     */
    private List<HWInfo> hwCache;

    public LocalHotWordSource(Context context) {
        super();

        this.context = context;
        seInfoMap = new HashMap<String, SeSearchResult>();
        hwList = new ArrayList<HWInfo>();
        hwCache = new ArrayList<HWInfo>();
        keywords = new ArrayList<String>();
        topSiteMap = new HashMap<String, List<TopSiteInfo>>();
        topRankMap = new HashMap<String, List<TopRankCategory>>();

        // 初始化时从配置中读入url
        url = ProtocolConfig.getInstance(context).getSeRequestUrl();
    }

    /**
     * Locks seInfoMap during the lookup; the map is never null, since the constructor creates it.
     */
    List<SEInfo> getSeInfos(String locale) {
        if (seInfoMap == null) {
            return null;
        } else {
            synchronized (seInfoMap) {
                return ProtocolDataUtils.getSeInfos(seInfoMap, locale);
            }
        }
    }

    @Override
    public String buildRequestBody() {
        String em = "";
        try {
            Locale l = Locale.getDefault();
            String language = l.getLanguage();
            String country = l.getCountry();
            String lang = language;
            if (!TextUtils.isEmpty(country)) {
                lang += "_" + country;
            }

            // The body is the encoded engine request data; on any exception an empty string is
            // returned instead.
            em = RequestEncoder.encode(ProtocolDataProvider.getInstance(context).getSeRequestData());
        } catch (Exception ex) {
        }

        return em;
    }

    public String getSeName(String locale) {
        return ProtocolDataUtils.getSeName(seInfoMap, locale);
    }

    public String getSeUrl(String locale) {
        return ProtocolDataUtils.getSeUrl(seInfoMap, locale);
    }

    /**
     * Returns a copy of the hot words, or null when empty, taken under the list's lock.
     */
    List<HWInfo> getHwList() {
        if (hwList == null || hwList.size() == 0) {
            return null;
        }

        synchronized (hwList) {
            List<HWInfo> result = new ArrayList<HWInfo>(hwList.size());
            result.addAll(hwList);
            return result;
        }
    }

    /**
     * Returns the live keyword list, so callers see later parses and can modify it.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public List<HWInfo> getHwListByKey(String locale) {
        return ProtocolDataUtils.getHwInfos(hwCache, locale);
    }

    public List<TopRankCategory> getTopRankCategories(String lang) {
        return ProtocolDataUtils.getTopRankCategories(topRankMap, lang);
    }

    public List<TopSiteInfo> getTopSites(String lang) {
        return ProtocolDataUtils.getTopSites(topSiteMap, lang);
    }

    /**
     * 读取热词列表
     * 
     * @param hotwordStringRes
     * @return
     */
    public int loadHotWords(String hotwordStringRes) {
        // Parses the given text into this object's collections and returns the parser's result
        // unchanged.
        return ProtocolDataUtils.parseHotWordData(context, hotwordStringRes, seInfoMap, hwList, hwCache, keywords,
                topSiteMap, topRankMap);
    }

    public boolean containsKeyword(String lang) {
        return ProtocolDataUtils.containsKeyword(keywords, lang);
    }

}
