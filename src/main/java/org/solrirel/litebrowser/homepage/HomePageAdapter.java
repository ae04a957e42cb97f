/*
 * Feeds a RecyclerView the home page's four fixed sections, in order: top banner, search bar, ad
 * entry page and top sites. Each section's view is built once in the constructor and handed to a
 * holder for its view type, so onBindViewHolder has nothing to bind and each view manages its own
 * content. The sections list holds one HomeSection per view type. getItemViewType reads the type
 * back by position, and onCreateViewHolder uses it to pick the view.
 */
package org.solrirel.litebrowser.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.ad.HomeAdPageView;
import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.homepage.views.HomeTopView;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.widgets.HomeSearchBar;

import unnamed.ThemeManager;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    //首页顶部主view
    private HomeTopView topView;
    //搜索条区域
    private HomeSearchBar searchBar;
    //广告入口页
    private HomeAdPageView adPageView;
    //常用网站view
    private HomeTopSitesView topSitesView;

    //各分段的item类型
    private HomeSection topViewItem = new HomeSection(1);
    /**
     * As with the top item above, each number from 1 to 4 is the view type that getItemViewType
     * returns and onCreateViewHolder switches on.
     */
    private HomeSection searchBarItem = new HomeSection(2);
    private HomeSection adItem = new HomeSection(3);
    private HomeSection topSitesItem = new HomeSection(4);

    /**
     * Display order of the sections; position i shows sections.get(i).
     */
    private List<HomeSection> sections = new ArrayList<>();


    public HomePageAdapter(Context context, HomePageCallback callback) {
        this.context = context;
        topView = new HomeTopView(context);
        searchBar = new HomeSearchBar(context,callback);
        adPageView = new HomeAdPageView(context);
        topSitesView = new HomeTopSitesView(context);

        // Fills the four sections before any RecyclerView observes the adapter.
        refreshSections();
        // Gives the inner layouts of the top view and the search bar the transparent theme
        // background.
        ThemeManager.getInstance().applyViewTheme(topView.getmHomePageTopView(), ThemeManager.ThemeKeys.themeBGPicTransparent);
        ThemeManager.getInstance().applyViewTheme(searchBar.getmHomeSearchBar(), ThemeManager.ThemeKeys.themeBGPicTransparent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each case wraps the single prebuilt view for that type. A type with no case, such as the
        // 0 that getItemViewType gives for a missing section, matches nothing here.
        RecyclerView.ViewHolder viewHolderRes = null;
        switch (viewType) {
            case 1:
                if (topView != null) {
                    viewHolderRes = new TopViewHolder(topView);
                }
                break;
            case 2:
                if (searchBar != null) {
                    viewHolderRes = new SearchBarHolder(searchBar);
                }
                break;
            case 3:
                if (adPageView != null) {
                    viewHolderRes = new AdPageHolder(adPageView);
                }
                break;
            case 4:
                if (topSitesView != null) {
                    viewHolderRes = new TopSitesHolder(topSitesView);
                }
                break;
            default:
                break;
        }
        return viewHolderRes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when the position is past the end of the list or the entry is null; otherwise
        // returns the section's type number.
        return sections != null && sections.size() > position && sections.get(position) != null ? sections.get(position).type : 0;
    }

    /**
     * 刷新首页分段
     */
    public void refreshSections(){
        // Appends, in the order top, search bar, ad, top sites, only the sections the list does
        // not already contain, and notifies once if anything was added. Starting empty, the list
        // becomes [1,2,3,4]; a second call finds all four and skips the notify.
        boolean needInfofy = false;
        if(sections != null){
            if(!sections.contains(topViewItem)){
                needInfofy = true;
                sections.add(sections.size(),topViewItem);
            }
            if(!sections.contains(searchBarItem)){
                needInfofy = true;
                sections.add(sections.size(),searchBarItem);
            }
            if(!sections.contains(adItem)){
                needInfofy = true;
                sections.add(sections.size(),adItem);
            }
            if(!sections.contains(topSitesItem)){
                needInfofy = true;
                sections.add(sections.size(),topSitesItem);
            }
        }
        if(needInfofy){
            notifyDataSetChanged();
        }
    }

    public HomeTopView getTopView() {
        return topView;
    }

    public HomeSearchBar getSearchBar() {
        return searchBar;
    }

    public HomeAdPageView getAdPageView() {
        return adPageView;
    }

    public HomeTopSitesView getTopSitesView() {
        return topSitesView;
    }

    class TopViewHolder extends RecyclerView.ViewHolder {

        public TopViewHolder(View itemView) {
            super(itemView);
        }
    }


    class SearchBarHolder extends RecyclerView.ViewHolder {

        public SearchBarHolder(View itemView) {
            super(itemView);
        }
    }


    class AdPageHolder extends RecyclerView.ViewHolder {

        public AdPageHolder(View itemView) {
            super(itemView);
        }
    }

    class TopSitesHolder extends RecyclerView.ViewHolder {

        public TopSitesHolder(View itemView) {
            super(itemView);
        }
    }

    public void setMainUiController(MainUiController mainUiController){
        // Forwards the controller only to the top view; the other sections get no controller here.
        if(topView != null){
            topView.setMainUiController(mainUiController);
        }
    }

}
