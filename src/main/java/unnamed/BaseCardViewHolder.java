package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one feed card: binds its item and hears when the card comes on or goes off screen.
 */
public abstract class BaseCardViewHolder extends RecyclerView.ViewHolder {

    public BaseCardViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(AdCardItem item);

    /**
     * Called as the card comes on screen. It is empty by default, as are onHide and onRecycle.
     */
    public void onShow() {
    }

    public void onHide() {
    }

    public void onRecycle() {
    }
}
