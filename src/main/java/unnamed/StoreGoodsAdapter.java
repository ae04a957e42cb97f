package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellalor.credit.ui.R;

import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.ui.GoodsDetailActivity;

/**
 * Goods cards of the store grid (picture, name, credits); a tap opens the goods.
 */
public class StoreGoodsAdapter extends RecyclerListAdapter<GoodsModel> {
    public StoreGoodsAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.cd_item_goods);
    }

    @Override
    protected void bindItem(View itemView, GoodsModel item, int position) {
        bindGoods(itemView, item);
    }

    /**
     * Shared with VipGoodsAdapter, which binds the same cd_item_goods layout, so both grids show
     * the same fields.
     */
    static void bindGoods(View itemView, GoodsModel item) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(item.name);
        ((TextView) itemView.findViewById(R.id.item_value)).setText(String.valueOf(item.credit));
        // Only the first picture is loaded; a null or empty list loads nothing.
        if (item.imgs != null && !item.imgs.isEmpty()) {
            Glide.with(itemView.getContext()).load(item.imgs.get(0)).into((ImageView) itemView.findViewById(R.id.item_image));
        }
    }

    @Override
    protected void onItemClick(View view, GoodsModel item, int position) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // The whole model goes into the extra, so GoodsModel must be a type an Intent can carry.
        intent.putExtra("goods_model", item);
        ActivityStarter.startActivity(context, intent);
    }
}
