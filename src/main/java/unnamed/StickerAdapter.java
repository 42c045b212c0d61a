/*
 * Shows each sticker's image, its value, fit-centred in a square cell whose side is cellSize,
 * fixed again on every bind. Selection uses ItemListAdapter's selected index, where -1 means
 * nothing is highlighted. setSelected maps false to -1, and insertItem moves the index so the same
 * sticker stays highlighted.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rendazo.effectapp.glitchphoto.R;

import java.util.List;

/**
 * Square sticker cells one column wide.
 */
public class StickerAdapter extends ItemListAdapter<StickerItem> {
    private final int cellSize;

    public StickerAdapter(Context context, List<StickerItem> items, int cellSize) {
        super(context, R.layout.layout_sticker_item, items, -1);
        this.cellSize = cellSize;
    }

    @Override
    void bind(Holder holder, StickerItem item, int position) {
        // The row's layout params are changed in place; both sides are set on every bind so
        // recycled cells stay square.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        Glide.with(context).load(item.getValue()).fitCenter().into((ImageView) holder.find(R.id.image_thumb));
    }

    /** Highlights the sticker at position (the one picked again), or nothing. */
    public void setSelected(int position, boolean selected) {
        setSelectedIndex(selected ? position : -1);
    }

    public void insertItem(int position, StickerItem item, boolean notify) {
        items.add(position, item);
        if (notify) {
            notifyItemInserted(position);
        }
        // Any index at or after the insert point moves one place: with 3 selected, inserting at 2
        // or at 3 gives 4. With -1 selected and a position of 0 or more, the test fails and
        // nothing stays selected. The index moves even when notify is false.
        if (getSelectedIndex() >= position) {
            setSelectedIndex(getSelectedIndex() + 1);
        }
    }
}
