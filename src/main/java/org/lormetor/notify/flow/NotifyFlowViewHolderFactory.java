/*
 * Maps a card view type to a holder: 2 gives the ad layout with AtlasAdViewHolder, 1 the
 * image-scale layout with ImageTouchViewHolder, and 3 the h5 game layout with BannerViewHolder.
 */
package org.lormetor.notify.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.lormetor.notify.R;

import unnamed.BaseCardViewHolder;
import unnamed.BannerViewHolder;
import unnamed.AtlasAdViewHolder;
import unnamed.ImageTouchViewHolder;

public class NotifyFlowViewHolderFactory {
    public static BaseCardViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        BaseCardViewHolder viewHolder = null;
        switch (viewType) {
            case 2:
                // Inflating with the parent and attachToRoot false gives the view the parent's
                // layout params without adding it; RecyclerView attaches it itself.
                View itemView = LayoutInflater.from(context).inflate(R.layout.notify_ad_card_ad_layout, parent, false);
                viewHolder = new AtlasAdViewHolder(itemView);
                break;
            case 1:
                View itemView1 = LayoutInflater.from(context).inflate(R.layout.notify_ad_card_image_scale_layout, parent, false);
                viewHolder = new ImageTouchViewHolder(itemView1);
                break;
            case 3:
                View itemView2 = LayoutInflater.from(context).inflate(R.layout.notify_ad_card_h5_game_layout, parent, false);
                viewHolder = new BannerViewHolder(itemView2);
                break;
        }
        // Any other view type leaves the holder null.
        return viewHolder;
    }
}
