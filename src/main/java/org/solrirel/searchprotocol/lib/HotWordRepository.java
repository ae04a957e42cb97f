/*
 * Holds search engine, hot word, keyword, top site and top rank data parsed from a se_hw.db text
 * file, plus a second fallback set parsed from the copy bundled with the app. loadData fills the
 * primary collections from the downloaded file, or from the bundled one if none was downloaded. It
 * fills the fallback set only when the primary data lacks engines or top sites. updateHotWordDb
 * merges new content into the stored file but does not touch memory, so loadData must run again to
 * see it. Only getSeInfos and getTopSites consult the fallback set.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solrirel.searchprotocol.lib.model.TopRankCategory;

import unnamed.PrefsUtils2;

/**
 * 本地hot word仓库
 */
public class HotWordRepository {
    private Context context;

    private Map<String, SeSearchResult> seInfoMap;// 客户端可以使用的所有SearchEngine，此处包含了多语言
    private List<HWInfo> hwList;// 热词列表
    private List<HWInfo> hwBackupList;// 备份强制配置热词列表
    private List<String> keywords;
    private Map<String, List<TopSiteInfo>> topSiteMap;
    private Map<String, List<TopRankCategory>> topRankMap;

    // 兜底数据,否则数据为空
    private Map<String, SeSearchResult> fallbackSeInfoMap;// 兜底的所有SearchEngine
    private Map<String, List<TopSiteInfo>> fallbackTopSiteMap;
    private Map<String, List<TopRankCategory>> fallbackTopRankMap;
    private List<HWInfo> fallbackHwList;// 兜底热词列表
    private List<HWInfo> fallbackHwBackupList;// 兜底备份强制展示的热词列表
    private List<String> fallbackKeywords;// 兜底的关键词

    public HotWordRepository(Context context) {
        // Keeps the application context, so the repository holds no reference to a shorter-lived
        // context.
        this.context = context.getApplicationContext();

        seInfoMap = new HashMap<String, SeSearchResult>();
        hwList = new ArrayList<HWInfo>();
        hwBackupList = new ArrayList<HWInfo>();
        keywords = new ArrayList<String>();
        topSiteMap = new HashMap<String, List<TopSiteInfo>>();
        topRankMap = new HashMap<String, List<TopRankCategory>>();

        fallbackSeInfoMap = new HashMap<String, SeSearchResult>();
        fallbackTopSiteMap = new HashMap<String, List<TopSiteInfo>>();
        fallbackTopRankMap = new HashMap<String, List<TopRankCategory>>();
        fallbackHwList = new ArrayList<HWInfo>();
        fallbackHwBackupList = new ArrayList<HWInfo>();
        fallbackKeywords = new ArrayList<String>();
    }

    /**
     * 加载兜底数据
     *
     * @param in
     */
    private final void loadFallback(InputStream in) {
        // Exceptions are swallowed, leaving the fallback collections as the parser left them.
        try {
            String lines = ProtocolDataUtils.readStream(in);
            ProtocolDataUtils.parseHotWordData(context, lines, fallbackSeInfoMap, fallbackHwList, fallbackHwBackupList,
                    fallbackKeywords, fallbackTopSiteMap, fallbackTopRankMap);
        } catch (Exception ex) {
        }
    }

    private final void loadPrimary(InputStream in) {
        // Exceptions are swallowed, leaving the primary collections as the parser left them.
        try {
            String lines = ProtocolDataUtils.readStream(in);
            ProtocolDataUtils.parseHotWordData(context, lines, seInfoMap, hwList, hwBackupList, keywords, topSiteMap,
                    topRankMap);
        } catch (Exception ex) {
        }
    }

    /**
     * 打开随应用打包的数据库
     *
     * @return
     */
    private final InputStream openBundledDb() {
        return ProtocolDataUtils.openBundledStream(context, "se_hw.db");
    }

    /**
     * 更新热词数据
     *
     * @param context
     * @param dbContent
     * @return
     */
    public final int updateHotWordDb(Context context, String dbContent) {
        // Resolves se_hw.db inside the app's private files directory.
        File db = context.getFileStreamPath("se_hw.db");
        String content = null;
        // The update flag is set before any file work, so it is true even if writing later fails.
        PrefsUtils2.putBoolean(context, "search_hotword_update_flag", true);
        if (db.exists()) {
            try {
                String fileContent = ProtocolDataUtils.readStream(new FileInputStream(db));
                // Old and new content are merged with a key supplied by ProtocolDataProvider. Only
                // FileNotFoundException is caught, and on that path content stays null.
                String mergeKey = ProtocolDataProvider.getInstance(this.context).getHotWordMergeKey();
                content = ProtocolDataUtils.mergeHotWordData(fileContent, dbContent, mergeKey);
            } catch (FileNotFoundException e) {
            }

            // 删除旧文件
            db.delete();
        }

        // 把新下载过来的db内容写入本地
        String c = dbContent;
        // Uses the raw download when merging produced nothing, e.g. when there was no old file or
        // it could not be opened.
        if (!TextUtils.isEmpty(content)) {
            c = content;
        }
        // Returns 0 on success and -1 when writeLocalFile reports any nonzero result.
        int ret0 = ProtocolDataUtils.writeLocalFile(context, c, "se_hw.db");
        if (ret0 != 0) {
            return -1;
        }

        return 0;
    }

    /**
     * Returns a copy of the primary hot words, or null when there are none; the copy is taken
     * while holding the list's lock, so callers can iterate without it.
     */
    public List<HWInfo> getHotWords() {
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
     * Tries the primary engines for the locale and uses the fallback map only when the primary
     * lookup returns null.
     */
    public List<SEInfo> getSeInfos(String locale) {

        List<SEInfo> re = ProtocolDataUtils.getSeInfos(seInfoMap, locale);

        // 如果缓存和文件中都没有数据,那么使用兜底数据
        if (re == null) {
            re = ProtocolDataUtils.getSeInfos(fallbackSeInfoMap, locale);
        }

        return re;
    }

    /**
     * Reads only the primary backup list of forced hot words; there is no fallback here.
     */
    public List<HWInfo> getHwInfos(String locale) {
        List<HWInfo> re = ProtocolDataUtils.getHwInfos(hwBackupList, locale);

        return re;
    }

    public final void loadData() {
        // 先从下载的缓存中加载热词，次之才是从bundled db中加载数据
        InputStream downloadIn = ProtocolDataUtils.openDownloadedStream(context, "se_hw.db");
        if (downloadIn == null) {
            downloadIn = openBundledDb();
        }

        // When neither a downloaded nor a bundled stream exists, nothing is loaded, not even the
        // fallback set.
        if (downloadIn != null) {
            loadPrimary(downloadIn);

            // 如果两者都为空或者长度为0，加载兜底数据
            boolean fallback = false;
            // Both maps are assigned only in the constructor and are never null. Fallback is
            // therefore chosen when either primary map is empty or lacks a "default" entry; e.g. a
            // file with engines but no top sites makes the bundled data load as fallback.
            if (seInfoMap == null || topSiteMap == null) {
                fallback = false;
            } else if (seInfoMap.size() == 0 || topSiteMap.size() == 0) {
                fallback = true;
            } else {
                if (seInfoMap.get("default") == null || topSiteMap.get("default") == null) {
                    fallback = true;
                }
            }

            if (fallback) {
                // Re-reads the bundled file into the separate fallback collections, so the primary
                // data stays as parsed.
                InputStream in = openBundledDb();

                loadFallback(in);
            }
        }
    }

    /**
     * Top ranks, engine name, engine URL and keyword checks read only the primary data.
     */
    public List<TopRankCategory> getTopRankCategories(String lang) {
        return ProtocolDataUtils.getTopRankCategories(topRankMap, lang);
    }

    /**
     * Same primary-then-fallback rule as getSeInfos, keyed by language.
     */
    public List<TopSiteInfo> getTopSites(String lang) {
        List<TopSiteInfo> re = ProtocolDataUtils.getTopSites(topSiteMap, lang);

        // 如果缓存和文件中都没有数据,那么使用兜底数据
        if (re == null) {
            re = ProtocolDataUtils.getTopSites(fallbackTopSiteMap, lang);
        }

        return re;
    }

    public String getSeName(String lang) {
        return ProtocolDataUtils.getSeName(seInfoMap, lang);
    }

    public String getSeUrl(String lang) {
        return ProtocolDataUtils.getSeUrl(seInfoMap, lang);
    }

    public boolean containsKeyword(String lang) {
        return ProtocolDataUtils.containsKeyword(keywords, lang);
    }

}
