/*
 * Base RecyclerView adapter over the caller's own List. It inflates one layout per row, marks the
 * row at selectedIndex as selected, and sends taps and long taps to one listener with the row's
 * current position. Subclasses then fill the row through bind. clear and addAll change the shared
 * list without notifying, so callers must call a notify method themselves. Holder caches view
 * lookups per id.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/**
 * A list of items, one layout each, with taps reported by position and one selected item.
 */
public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<ItemListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    protected final Context context;
    protected final List<T> items;
    private final int layoutRes;
    private OnItemClickListener listener;
    private int selectedIndex;

    ItemListAdapter(Context context, int layoutRes, List<T> items, int selectedIndex) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    /** Fills a row's views for the item. */
    abstract void bind(Holder holder, T item, int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets matching layout params, but attachToRoot is false
        // because RecyclerView attaches rows itself.
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.itemView.setSelected(position == selectedIndex);
        // The position is read at tap time rather than captured at bind time, so a row that moved
        // since binding reports where it is now. NO_POSITION, a row being removed, is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(v, holder.getAdapterPosition());
            }
            // The long press is always consumed, even with no listener, so it never also fires the
            // click.
            return true;
        });
        bind(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Null outside the list. */
    public T getItem(int position) {
        // Negative or too-large positions return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    public void addAll(Collection<T> more) {
        items.addAll(more);
    }

    /** -1 when nothing is selected. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        // Both rows are rebound, so the old row loses its selected state and the new one gains it.
        // For example, moving from 1 to 3 refreshes rows 1 and 3.
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        Holder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V find(int id) {
            // An id that isn't found is stored as null. The cache treats null as absent, so that
            // id is searched again on each call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the caller assigns the result.
            return (V) view;
        }
    }
}
