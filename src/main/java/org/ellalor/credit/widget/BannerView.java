package org.ellalor.credit.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable goods pictures.
 */
public class BannerView extends ViewPager {
    /**
     * The adapter reads this list directly, so change it only through setDatas.
     */
    private final List<String> urls = new ArrayList<>();

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, which lets destroyItem remove it
                // directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each picture loads when its page is built; a destroyed page is rebuilt and loads
                // again.
                Glide.with(getContext()).load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setDatas(List<String> list) {
        urls.clear();
        // Copies the list, so later changes to the caller's list do not show; a null list throws.
        urls.addAll(list);
        getAdapter().notifyDataSetChanged();
    }
}
