/*
 * Shows the home page's grid of top-site tiles and its trending-search block inside a scroll view.
 * requestTopSites fetches both lists from TopSiteManager on the calling thread and posts them to
 * handler. The GET_TOPSITES message hands the site records to TopSitesManager.loadSites, whose
 * listener posts the sorted tiles back as 4097, which fills the grid adapter; 4098 fills or hides
 * the trends layout. A HandlerThread is started with the manager and quit when the view is
 * detached, and pending request messages are removed at the same time.
 */
package org.solrirel.litebrowser.homepage.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.homepage.TopSitesAdapter;
import org.solrirel.litebrowser.homepage.manager.DisplaySettingActivity;
import org.solrirel.litebrowser.homepage.manager.TopSitesListener;
import org.solrirel.litebrowser.homepage.manager.TopSitesManager;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.search.view.SearchTrendsLayout;
import org.solrirel.litebrowser.widgets.InnerScrollGridView;
import org.solrirel.searchprotocol.lib.TopSiteInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

import unnamed.DisplayUtils;
import unnamed.PrefsUtils2;
import unnamed.TopSite;

/**
 * 
 * @Description: 集成了热搜词和常用网站
 */
public class HomeTopSitesView extends ScrollView {

	private Context context;
	private InnerScrollGridView gridView;
	private TopSitesAdapter adapter;

	private TopSitesManager topSitesManager;

	private HandlerThread topsitethread;

	/**
	 * Distinct from the 4097 and 4098 result codes that dispatchMessage also handles.
	 */
	private static final int GET_TOPSITES = 0x1003 ;

	private boolean refreshing = false;

	private SearchTrendsLayout trendsLayout;
	
	/**
	 * Created with no looper argument, so it runs on the thread that constructs the view; every
	 * grid and trends change below happens on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 常用网站加载完成，最多显示10个
			case 4097:
				@SuppressWarnings("unchecked")
				List<TopSite> sites = (List<TopSite>) msg.obj;
				List<TopSite> newSites = new ArrayList<TopSite>();
				// A null or empty list still reaches the adapter as an empty list, and it makes
				// the grid visible.
				if(sites == null || sites.size() == 0){
					gridView.setVisibility(View.VISIBLE);
				}else{
					// Keeps at most the first ten in their sorted order; fourteen sites give
					// indices 0 to 9.
					for (int i = 0;i<sites.size(); i++) {
						if(i<10){
							newSites.add(sites.get(i));
						}
					}
				}
				adapter.setSites(newSites, true, 0);
				adapter.notifyDataSetChanged();
				break;
				
			case GET_TOPSITES:
				@SuppressWarnings("unchecked")
				List<TopSiteInfo> sitesInfos = (ArrayList<TopSiteInfo>) msg.obj;
				if(topSitesManager!=null){
					topSitesManager.loadSites(sitesInfos);
				}
				break;
			// 热搜词数据
			case 4098:
				// A null list arrives when the popular-search setting is off, so that setting
				// hides the trends the same way an empty result does.
				List list = (List) msg.obj;
				if(list!=null && list.size()!=0){
					if(trendsLayout != null){
						trendsLayout.setData(list);
						trendsLayout.setVisibility(View.VISIBLE);
					}
				}else{
					if(trendsLayout != null){
						trendsLayout.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};


	public HomeTopSitesView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public HomeTopSitesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, including after size changes.
        if (adapter != null){
            adapter.initScreenSize();
        }
    }

    private void initViews(Context context){
		// Inflates into this view first; the findViewById calls below depend on it.
		LayoutInflater.from(context).inflate(R.layout.lite_home_top_sites_view, this, true);

		initTopSitesManager();

		initGridView();

		//热搜词
		trendsLayout = (SearchTrendsLayout)findViewById(R.id.hotword_layout);
	}

    private final void initGridView() {
        gridView = (InnerScrollGridView) findViewById(R.id.preset_gridView);
        adapter = new TopSitesAdapter(this.context);
        gridView.setAdapter(adapter);
        // The adapter also handles tile taps.
        gridView.setOnItemClickListener(adapter);
        // A long press on the tiles opens the home display settings.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                context.startActivity(new Intent(context, DisplaySettingActivity.class));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }


	private final void initTopSitesManager() {

		// Quit when the view is detached and started again when it is attached.
		topsitethread = new HandlerThread("topsite_config");
		topsitethread.start();
		topSitesManager = new TopSitesManager(context, topsitethread.getLooper(), new TopSitesListener() {
			@Override
			public void onSitesLoaded(List<TopSite> sites, int from) {
				Message msg;
				switch (from) {
					case 0:
						// Only from 0 is handled. It posts to handler instead of touching the
						// adapter, so the grid is updated on the handler's thread whatever thread
						// calls back.
						msg = Message.obtain(handler);
						msg.what = 4097;
						msg.obj = sites;
						msg.sendToTarget();
						break;
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the thread and the manager after a detach has quit the thread and cleared the
		// field.
		if (topsitethread == null) {
			initTopSitesManager();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		//移除msg
        if (handler != null) {
            // Drops request messages that are still queued, so they are not handled after detach.
            handler.removeMessages(GET_TOPSITES);
            handler.removeMessages(4098);
        }
        if (topsitethread != null) {
            topsitethread.quit();
            topsitethread = null;
        }
	}

	public void updateGridColumns(boolean flag) {
		int width = DisplayUtils.getScreenWidth(this.context);
		if (gridView != null) {
			gridView.setNumColumns(5);
			// Spreads the width left after both margins and five icons over the four gaps. Width
			// 1080, margin 40 and icon 150 give (1080-80-750)/4 = 62 px, and integer division
			// drops any remainder.
			gridView.setHorizontalSpacing((width - context.getResources().getDimensionPixelSize(R.dimen.home_left_right_margin)*2
					- context.getResources().getDimensionPixelSize(R.dimen.lite_topsite_icon_height)*5)/4);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	public final void refresh(){
	}

	public void requestTopSites(){
		if(handler!=null){
			// getTopSites runs on the calling thread; only the loadSites step is deferred to the
			// handler. The display settings choose whether tiles and trends show.
			gridView.setVisibility(PrefsUtils2.getBoolean(context, "sp_key_show_most_visit", true) ? View.VISIBLE : View.GONE);
			handler.sendMessage(handler.obtainMessage(GET_TOPSITES, TopSiteManager.getInstance(context).getTopSites("homepage")));
			boolean showTrends = PrefsUtils2.getBoolean(context, "sp_key_show_popular_search", true);
			handler.sendMessage(handler.obtainMessage(4098, showTrends ? TopSiteManager.getInstance(context).getTopRanks("homepage") : null));
		}
	}



	/**
	 * Passes the controller to both the tile adapter and the trends layout.
	 */
	public void setController(MainUiController mController){
		if(adapter != null){
			adapter.setController(mController);
		}
		if(trendsLayout != null ){
			trendsLayout.setController(mController);
		}
	}

	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (refreshing) {
			refreshing = false;
		}
	}

}
