package unnamed;

import android.view.View;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.ui.VipListActivity;

/**
 * VIP goods grid; a tap selects the goods to exchange (the selected card is marked).
 */
public class VipGoodsAdapter extends RecyclerListAdapter<GoodsModel> {
    /**
     * -1 means nothing is selected, and getSelectedGoods then returns null.
     */
    private int selected = -1;

    public VipGoodsAdapter(VipListActivity activity, List<GoodsModel> list) {
        super(activity, null, R.layout.cd_item_goods);
        setData(list);
    }

    public GoodsModel getSelectedGoods() {
        // Also null when the selection is out of range after the data has shrunk.
        return data == null || selected < 0 || selected >= data.size() ? null : data.get(selected);
    }

    @Override
    protected void bindItem(View itemView, GoodsModel item, int position) {
        StoreGoodsAdapter.bindGoods(itemView, item);
        // Unselected cards get 0 (transparent), so recycled views lose the selection mark.
        itemView.setBackgroundColor(position == selected ? 0x33FF8F00 : 0);
    }

    @Override
    protected void onItemClick(View view, GoodsModel item, int position) {
        selected = position;
        // A full rebind, so the previously selected card loses its mark as well.
        notifyDataSetChanged();
    }
}
