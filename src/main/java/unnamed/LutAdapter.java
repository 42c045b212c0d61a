/*
 * Fills each layout_lut_item row from a LutItem. Items whose key starts with NONE get a cleared
 * thumbnail and a visible no-filter mark. Other items load their path through Glide, cropped to
 * fill. The name and lock badge follow the item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.widget.LockShapeView;

import java.util.List;

/**
 * Lookup filters with their preview, name and lock badge; the NONE item shows the no-filter sign.
 */
public class LutAdapter extends ItemListAdapter<LutItem> {

    public LutAdapter(Context context, List<LutItem> items, int selectedIndex) {
        super(context, R.layout.layout_lut_item, items, selectedIndex);
    }

    @Override
    void bind(Holder holder, LutItem item, int position) {
        boolean none = StringUtils.startsWith(item.getKey(), "NONE");
        ImageView thumb = holder.find(R.id.image_thumb);
        if (none || item.getPath() == null) {
            // Rows are recycled, so the thumbnail must be cleared here. Otherwise it could keep an
            // image or a pending load from another item.
            Glide.with(context).clear(thumb);
        } else {
            Glide.with(context).load(item.getPath()).centerCrop().into(thumb);
        }
        holder.find(R.id.no_filter).setVisibility(none ? View.VISIBLE : View.GONE);
        TextView name = holder.find(R.id.desc);
        name.setText(item.getName());
        LockShapeView lock = holder.find(R.id.lock_state);
        // LockState maps to the badge level: 0 shows nothing, 1 locked, 2 unlocked.
        lock.setLockType(item.getLockState().getValue());
    }
}
