package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.entity.CreditEntity;

/**
 * List adapter of the credit screens: optional header views, then one row per item, each row
 * filled by its item.
 */
public class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * position is the index into data, with headers not counted.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T model, int position);
    }

    protected final Context context;
    protected final RecyclerView recyclerView;
    private final int layoutRes;
    private final List<View> headers = new ArrayList<>();
    protected List<T> data;
    private OnItemClickListener<T> itemClickListener;

    public RecyclerListAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, R.layout.cd_item_list);
    }

    public RecyclerListAdapter(Context context, RecyclerView recyclerView, int layoutRes) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutRes = layoutRes;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Refreshes the whole list, since every row position shifts by one.
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return position < headers.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setData(Object list) {
        // Copied, so later changes to the caller's list do not show. The cast is unchecked, so a
        // wrong element type fails only when an item is used.
        data = list == null ? null : new ArrayList<>((List<T>) list);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void appendData(Object list) {
        // Appending before any setData starts an empty list; null adds nothing but still
        // refreshes.
        if (data == null) data = new ArrayList<>();
        if (list != null) data.addAll((List<T>) list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Takes adapter positions: with two headers, position 2 is data item 0. Throws for a
        // header position or when data is null.
        return data.get(position - headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + (data == null ? 0 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Each header gets its own type, 1000 plus its index, so onCreateViewHolder can map the
        // type back to its view. With two headers, positions 0 and 1 give 1000 and 1001.
        return isHeader(position) ? 1000 + position : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header views are used as they were added, not inflated.
        View view = viewType >= 1000 ? headers.get(viewType - 1000)
                : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header views are filled by whoever added them.
        if (isHeader(position)) return;
        final T item = getItem(position);
        bindItem(holder.itemView, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so rows moved after binding report their current place. A
                // negative value means the row is gone.
                int pos = holder.getAdapterPosition();
                if (pos >= 0) onItemClick(v, getItem(pos), pos - headers.size());
            }
        });
    }

    /**
     * By default only CreditEntity items fill their row; other types need an override.
     */
    protected void bindItem(View itemView, T item, int position) {
        if (item instanceof CreditEntity) {
            ((CreditEntity) item).bindView(itemView);
        }
    }

    /**
     * position here is the data index, with headers not counted.
     */
    protected void onItemClick(View view, T item, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, position);
        }
    }
}
