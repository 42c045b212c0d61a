/*
 * A horizontal tool strip that builds a RecyclerView child in code and fills it with seven fixed
 * entries, each an icon resource and a localized label. The inner adapter binds each entry to a
 * navigation_tool_item row and sets the row's view id to the entry's icon resource. A click then
 * reports source code 1 plus that icon resource to the listener, and getDescription maps the same
 * id back to its label. The entry list is shared by the adapter and the public methods:
 * setNavigationList appends to it and notifies the adapter, and clear empties it.
 */
package com.rendazo.effectapp.glitchphoto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ViewUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnNavigationItemListener;

public class NavigationToolView extends RelativeLayout {
    private OnNavigationItemListener itemListener;
    private List<ToolItem> items;
    private ToolAdapter adapter;

    public NavigationToolView(Context context) {
        this(context, null);
    }

    public NavigationToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public NavigationToolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    private void setupViews(Context ctx) {
        RecyclerView recyclerView = new RecyclerView(ctx);
        // Horizontal and not reversed, so entries run left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
        // This tells the RecyclerView that adapter changes never alter its own size, so updates
        // need not relayout it.
        recyclerView.setHasFixedSize(true);
        addView(recyclerView);
        // List order is display order: positions 0 to 6 are edit, adjustments, effects, filters,
        // sticker, text and share.
        items = new ArrayList<>();
        ToolItem item = new ToolItem(R.drawable.ic_navigation_edit, ctx.getString(R.string.navigation_text_edit));
        items.add(item);
        item = new ToolItem(R.drawable.ic_navigation_adjustments, ctx.getString(R.string.navigation_text_adjustment));
        items.add(item);
        item = new ToolItem(R.drawable.ic_navigation_effects, ctx.getString(R.string.navigation_text_effects));
        items.add(item);
        item = new ToolItem(R.drawable.ic_navigation_filters, ctx.getString(R.string.navigation_text_filter));
        items.add(item);
        item = new ToolItem(R.drawable.ic_navigation_sticker, ctx.getString(R.string.navigation_text_sticker));
        items.add(item);
        item = new ToolItem(R.drawable.ic_navigation_text, ctx.getString(R.string.navigation_text_text));
        items.add(item);
        item = new ToolItem(R.drawable.ic_navigation_share, ctx.getString(R.string.navigation_text_share));
        items.add(item);
        adapter = new ToolAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Linear scan by icon resource, the same value used as each row's view id. It returns the
     * first match's label, or an empty string when nothing matches or the list is empty; for
     * example getDescription(R.drawable.ic_navigation_share) gives the share label.
     */
    public String getDescription(int iconRes) {
        String desc = "";
        if (items != null && !items.isEmpty()) {
            for (ToolItem i : items) {
                if (i.iconRes == iconRes) {
                    return i.description;
                }
            }
        }
        return desc;
    }

    /**
     * Empties the list and drops the listener and adapter; setNavigationList needs the adapter, so
     * it is not to be called after this.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        itemListener = null;
        adapter = null;
    }

    /**
     * Appends rather than replaces, so the seven built-in entries stay first; the full-data notify
     * rebinds every visible row.
     */
    public void setNavigationList(ArrayList<ToolItem> list) {
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        itemListener = listener;
    }

    /**
     * Looks up the icon and label views once per inflated row, so binding does not search the row
     * each time.
     */
    private static class ToolViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView descView;

        ToolViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            descView = itemView.findViewById(R.id.desc);
        }
    }

    private class ToolItem {
        private int iconRes;
        private String description;

        ToolItem(int icon, String text) {
            iconRes = icon;
            description = text;
        }
    }

    private class ToolAdapter extends RecyclerView.Adapter<ToolViewHolder> {
        public void onBindViewHolder(ToolViewHolder holder, int position) {
            final ToolItem item = items.get(position);
            if (item != null) {
                holder.iconView.setImageResource(item.iconRes);
                holder.descView.setText(item.description);
                // Using the icon resource as the row's id is what lets the click handler report
                // which tool was hit and lets getDescription resolve it.
                holder.itemView.setId(item.iconRes);
                ViewUtil.setOnClickListener(holder.itemView, new View.OnClickListener() {
                    public void onClick(View v) {
                        // 1 marks a click from the tool bar
                        if (itemListener != null) {
                            // The id is read off the clicked view at click time, so it is the icon
                            // resource of the entry last bound to that row.
                            itemListener.onNavigationItemClick(1, v.getId());
                        }
                    }
                });
            }
        }

        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches each row itself.
            return new ToolViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_tool_item, parent, false));
        }

        public int getItemCount() {
            // The count follows the shared list directly, so it drops to zero after clear.
            return items.size();
        }
    }
}
