package org.ellalor.credit.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of a PullRecyclerLayout.
 */
public class CreditRecyclerView extends RecyclerView {
    public CreditRecyclerView(Context context) {
        super(context);
    }

    /**
     * Used by the layout inflater; attrs are passed on so the XML attributes take effect.
     */
    public CreditRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
