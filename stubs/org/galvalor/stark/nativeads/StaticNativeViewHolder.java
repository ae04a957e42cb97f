// Stand-in for the ad SDK's view holder of a native ad layout.
package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class StaticNativeViewHolder {
    public View mainView;
    public TextView titleView;
    public TextView textView;
    public TextView callToActionView;
    public ImageView mainImageView;
    public ImageView iconImageView;
    public ViewGroup mediaView;
    public ViewGroup adChoiceViewGroup;
}
