/*
 * Turns TopSiteInfo records into TopSite tiles, keeping only entries whose topsite flag is 1. It
 * sorts them by pos and passes the result to the listener with from set to 0.
 */
package org.solrirel.litebrowser.homepage.manager;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.solrirel.searchprotocol.lib.TopSiteInfo;

import unnamed.ConvertUtils;
import unnamed.TopSite;

public class TopSitesManager {
	private Context context;

	private List<TopSite> siteList = new ArrayList<TopSite>();
	
	
    private TopSitesListener listener;
    public TopSitesManager(Context context, Looper looper, TopSitesListener l) {
        this.context = context.getApplicationContext();
        listener = l;
    }
	
	public void loadSites(List<TopSiteInfo> sitesInfos){
		// A null or empty input changes nothing and calls no listener. A non-empty input in which
		// no entry has flag 1 replaces the list with an empty one and still notifies.
		if(sitesInfos != null && !sitesInfos.isEmpty()){
			List<TopSite> sites = new ArrayList<TopSite>();
			for(TopSiteInfo info : sitesInfos){
				if(info.topsite == 1){
					TopSite s = new TopSite();
					s.url = info.url;
					s.iconUrl = info.imgUrl;
					s.color = ConvertUtils.toLong(info.color, -1l);
					// deepColor is true only for the value 1; title fills both title and
					// displayName.
					s.deepColor = info.deepColor == 1?true : false;
					s.key = info.key;
					s.pos = info.pos;
					s.title = info.title;
					s.displayName = info.title;
					sites.add(s);
				}
			}
			
			if(siteList != null){
				siteList.clear();
			}
			sortSites(sites);
			siteList = new ArrayList<TopSite>(sites);
			if (listener != null){
                listener.onSitesLoaded(siteList, 0);
            }
		}
	}
	
    private void sortSites(List<TopSite> list) {
        if (list != null && !list.isEmpty()) {
            // Sorts by ascending pos. Collections.sort is stable, so entries with equal pos keep
            // their input order; pos 3,1,2 becomes 1,2,3.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByPosition((TopSite) o1, (TopSite) o2);
                }

                public int compareByPosition(TopSite s1, TopSite s2) {
                    return s1.pos == s2.pos ? 0 : (s1.pos < s2.pos ? -1 : 1);
                }
            });
        }
    }

}
