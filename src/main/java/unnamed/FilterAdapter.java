/*
 * Fills each layout_filter_item row from a FilterItem: the icon with the item's slider value as
 * its circular bar, and the name beneath. Selection and tap handling come from ItemListAdapter.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.widget.CircleBarImageView;

import java.util.List;

/**
 * The basic adjustments, each with its slider value drawn around its icon.
 */
public class FilterAdapter extends ItemListAdapter<FilterItem> {

    public FilterAdapter(Context context, List<FilterItem> items, int selectedIndex) {
        super(context, R.layout.layout_filter_item, items, selectedIndex);
    }

    @Override
    void bind(Holder holder, FilterItem item, int position) {
        CircleBarImageView icon = holder.find(R.id.icon);
        icon.setImageResource(item.getIconRes());
        // An untouched adjustment passes its starting value of 50.
        icon.setProgress(item.getProgress());
        TextView name = holder.find(R.id.desc);
        name.setText(item.getName());
    }
}
