/*
 * Adapter for the top sites grid. Each cell shows a title and an icon loaded with Glide, and cells
 * are reused through a tag-stored ViewHolder. A click opens the site through the controller and
 * reports stats. setSites replaces the backing list with a copy of the given list.
 */
package org.solrirel.litebrowser.homepage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.extlib.account.RoundedCornersTransformation;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.main.SafetyApplication;

import unnamed.RewardHelper;
import unnamed.StatsReporter2;
import unnamed.TopSitesConfig;
import unnamed.ThemeManager;
import unnamed.TopSite;
import unnamed.UrlUtils;

public class TopSitesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private List<TopSite> sites;

    private int screenSize = 0;
    private MainUiController mainController;

    public TopSitesAdapter(Context context) {
        this.context = context;
    }

    /**
     * The old list is emptied first. A non-null list is then copied into a new ArrayList, so later
     * changes to the caller's list do not show here. A null list leaves an empty list.
     */
    public void setSites(List<TopSite> list,boolean isReverseOrder,int days) {

        if(sites != null){
            sites.clear();
        }
        if (list == null) {
            if (sites == null)
                sites = new ArrayList<>();
        } else {

            sites = new ArrayList<>(list);
        }
    }

    public final void setController(MainUiController controller) {
        mainController = controller;
    }

    @Override
    public int getCount() {
        // Before any setSites call the grid reports zero cells.
        return (sites != null)?sites.size():0;
    }

    public TopSite getSite(int position) {
        // Positions at or past the end return null, and getView then leaves that cell's title and
        // icon unset.
        return (sites != null && position < sites.size())?sites.get(position):null;
    }

    @Override
    public Object getItem(int position) {
        return getSite(position);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A cell is inflated only when no recycled view is offered. Otherwise its holder comes
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lite_home_top_site_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.rootView = view.findViewById(R.id.root_view);
            viewHolder.icon = (ImageView) view.findViewById(R.id.remote_imageview);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TopSite site = getSite(i);
        if (site != null) {

            String title = "";
            // The title falls back in order: displayName, then title, then the host extracted from
            // the url.
            if (!TextUtils.isEmpty(site.displayName)) {
                title = site.displayName;
                viewHolder.title.setText(title);
            } else {
                title = TextUtils.isEmpty(site.title) ? UrlUtils.extractHost(site.url) : site.title;
                viewHolder.title.setText(title);
            }

            // Glide is given the application context, so loads are bound to the application rather
            // than to this adapter's context.
            Context appContext = SafetyApplication.getAppContext();
            // Crops to the center and then rounds the corners. DiskCacheStrategy.ALL caches both
            // the source and the transformed image.
            Glide.with(appContext).load(Uri.parse(site.iconUrl))
                    .transform(new BitmapTransformation[]{new CenterCrop(appContext), new RoundedCornersTransformation(appContext)})
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().dontAnimate().into(viewHolder.icon);
        }

        // Registers and themes the title on every bind, including cells that have no site.
        ThemeManager.getInstance().registerView(viewHolder.title, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().applyViewTheme(viewHolder.title, ThemeManager.ThemeKeys.themeTextColor);

        return view;
    }
    private static class ViewHolder {
        TextView title;
        ImageView icon;
        View rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null) {
            final TopSite getSite = sites.get(position);
            String input = getSiteName(getSite);
            if (mainController != null) {
                mainController.openUrl(input);
                if (getSite != null) {
                    RewardHelper.report(125);
                }
            }

            if (position >= 0 && position < TopSitesConfig.TOP_SITE_KEYS.length) {
                StatsReporter2.logStringEvent(67262581, "name_s", TopSitesConfig.TOP_SITE_KEYS[position]);
            }
        }
    }

    /**
     * Uses the url, else the title, else displayName. For example, an empty url with the title
     * "news" passes "news" to openUrl.
     */
    private String getSiteName(TopSite site) {
        String originUrl = site.url;
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = site.title;
            if (TextUtils.isEmpty(originUrl)) {
                originUrl = site.displayName;
            }
        }
        return originUrl;
    }

    /**
     * Computed only while screenSize is not positive, so later calls keep the first value. For a
     * 1080x1920 display it stores 1920, the longer side.
     */
    public void initScreenSize() {
        if (screenSize <= 0) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenSize = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
        }
    }
}
