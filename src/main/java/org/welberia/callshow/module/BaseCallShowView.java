/*
 * Abstract contract for a call-show view built on a Context. Subclasses supply the root and
 * content views and accept cancel, left, right and settings click listeners. They fill themselves
 * from a DisplayItem or a NativeAd and support refresh and destroy.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.NativeAd;

import unnamed.DisplayItem;

public abstract class BaseCallShowView {

    protected Context context;

    public BaseCallShowView(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public abstract View getViewWithListeners(View.OnClickListener cancel, View.OnClickListener left, View.OnClickListener right,
                                              View.OnClickListener settings);

    public abstract void bindData(DisplayItem displayItem);

    public abstract void bindNativeAd(NativeAd ad);

    public abstract View getContentView();

    public abstract void refresh();

    public abstract void destroy();

}
