/*
 * Supplies the home page's search engine list by asking the search library's TopSiteManager for
 * its "homepage" engines, and leaves selection, channel filtering and lookup on that list to
 * SearchEngineManager.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

public class HomepageSearchManager extends SearchEngineManager {

    private TopSiteManager searchClient;
    private static final String TAG =HomepageSearchManager.class.getSimpleName();
    private HomepageSearchManager(Context context){
        super();
        // Sets the base class's context field, which its channel filtering uses to read the saved
        // key.
        this.context =context.getApplicationContext();
        searchClient=TopSiteManager.getInstance(this.context);
    }
    private static HomepageSearchManager instance;

    public static synchronized HomepageSearchManager getInstance(Context context){

        if(instance==null){
            instance=new HomepageSearchManager(context);
        }

        return instance;
    }

    @Override
    public List<SEInfo> fetchSearchInfos() {
        List<SEInfo> list=null;

       if(searchClient!=null){
           list= searchClient.getSearchEngines("homepage");
       }


        return list;
    }
}
