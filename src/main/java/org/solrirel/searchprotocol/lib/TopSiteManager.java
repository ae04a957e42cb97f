package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.solrirel.searchprotocol.lib.model.TopRankCategory;

import unnamed.PrefsUtils2;

/**
 * Entry point of the search-protocol data: top sites, hot words, top ranks and search engines per
 * scene, read from se_hw.db (downloaded, else bundled). setProtocolInfo asks the server for new
 * data within the throttle's intervals, stores it and tells the app by the "search_local_broadcast"
 * broadcast.
 */
public class TopSiteManager implements RequestListener {
    private static TopSiteManager instance;

    private final Context context;
    private final HotWordRepository repository;
    private final RequestThrottle throttle;

    /**
     * Data is loaded before the throttle is wired, so the getters have content before any request.
     */
    private TopSiteManager(Context context) {
        this.context = context;
        repository = new HotWordRepository(context);
        repository.loadData();
        throttle = new RequestThrottle(context);
        throttle.setListener(this);
    }

    public static synchronized TopSiteManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context builds a new manager, which reloads se_hw.db.
        if (instance == null || instance.context != app) {
            instance = new TopSiteManager(app);
        }
        return instance;
    }

    /** Requests the data kinds the info asks for, those the throttle lets through. Blocks. */
    public void setProtocolInfo(SearchProtocolInfo info) {
        throttle.reportRequest(info);
    }

    @Override
    public void onRequest(SearchProtocolInfo info) {
        // Sets the data kinds the provider's request JSON lists for this fetch.
        ProtocolDataProvider.getInstance(context).setRequest(info);
        LocalHotWordSource source = new LocalHotWordSource(context);
        String response = source.fetchResponse();
        // On a failed fetch or parse nothing is stored or timestamped.
        if (response == null || source.loadHotWords(response) != 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // Only search engines and top sites get success times here; hot words and top ranks get
        // none.
        if (info.dataModelArray[0]) {
            PrefsUtils2.putLong(context, throttle.buildSeSuccessKey(info.pos), now);
        }
        if (info.dataModelArray[2]) {
            PrefsUtils2.putLong(context, throttle.buildTsSuccessKey(info.pos), now);
        }
        // The success times are already written, so a failed db write still counts as success for
        // those kinds.
        if (repository.updateHotWordDb(context, response) != 0) {
            return;
        }
        // Reloaded before broadcasting, so receivers read the new data.
        repository.loadData();
        // Indexed like dataModelArray; top ranks (index 3) send no broadcast.
        String[] types = {"search_broadcast_type_se", "search_broadcast_action_hw", "search_broadcast_type_topsite"};
        for (int i = 0; i < types.length; i++) {
            if (info.dataModelArray[i]) {
                Intent intent = new Intent("search_local_broadcast");
                intent.putExtra("search_local_broadcast", types[i]);
                // setPackage limits delivery to this app's own receivers.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }

    public List<TopSiteInfo> getTopSites(String scene) {
        return repository.getTopSites(scene);
    }

    public List<SEInfo> getSearchEngines(String scene) {
        return repository.getSeInfos(scene);
    }

    /** Hot words for every placement. */
    public List<HWInfo> getHotWords() {
        return repository.getHotWords();
    }

    /** Hot words meant for one placement. */
    public List<HWInfo> getHotWordsByScene(String scene) {
        return repository.getHwInfos(scene);
    }

    public List<TopRankCategory> getTopRanks(String scene) {
        return repository.getTopRankCategories(scene);
    }

    /**
     * True when the placement shows its default hint instead of hot words: on the home page, when
     * "popular search" is turned off in the display settings.
     */
    public boolean isDefaultSearchWord(String scene) {
        // Only "homepage" can return true. An unset preference reads as true, so hot words show.
        return "homepage".equals(scene) && !PrefsUtils2.getBoolean(context, "sp_key_show_popular_search", true);
    }
}
