/*
 * Binds each photo to a square thumbnail cell whose side comes from the caller, loaded with Glide.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rendazo.effectapp.glitchphoto.R;

import java.util.List;

/**
 * Square photo cells of the given size in pixels.
 */
public class AlbumAdapter extends ItemListAdapter<PhotoItem> {
    private final int cellSize;

    public AlbumAdapter(Context context, List<PhotoItem> items, int cellSize) {
        super(context, R.layout.layout_album_item, items, -1);
        this.cellSize = cellSize;
    }

    @Override
    void bind(Holder holder, PhotoItem item, int position) {
        // Resizes the existing layout params in place, so a recycled cell stays square.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        ImageView thumb = holder.find(R.id.image_thumb);
        // The file name becomes the thumbnail's spoken description.
        thumb.setContentDescription(item.getName());
        // centerCrop fills the square and trims whatever overflows the shorter side.
        Glide.with(context).load(item.getThumbnail()).centerCrop().into(thumb);
    }
}
