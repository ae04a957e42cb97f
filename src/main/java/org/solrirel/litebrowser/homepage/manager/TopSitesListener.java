/*
 * Receives the sorted top sites; TopSitesManager.loadSites passes from as 0.
 */
package org.solrirel.litebrowser.homepage.manager;

import java.util.List;

import unnamed.TopSite;

public interface TopSitesListener {
    
    public void onSitesLoaded(List<TopSite> sites, int from);
  
}
