package unnamed;

import android.view.View;
import android.widget.ImageView;

import org.lormetor.notify.R;

/** The picture card: shows the feed's top picture. */
public class ImageTouchViewHolder extends BaseCardViewHolder {
    private final ImageView imageView;

    public ImageTouchViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
    }

    @Override
    public void bindData(AdCardItem item) {
        // The item is not read, so every bind shows the same fixed drawable.
        imageView.setImageResource(R.drawable.clean_card_none_image);
    }
}
