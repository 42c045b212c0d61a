/*
 * Shows a horizontal strip of six edit actions: change photo, crop, flip horizontally or
 * vertically, and rotate left or right. Every constructor path ends in setupItems. A click on a
 * row reports to the OnNavigationItemListener with first argument 3 and the row's view id. That id
 * is set to the item's icon resource, so the listener tells actions apart by drawable id. clear
 * empties the list and drops the adapter and the listener.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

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

public class EditOptionTabView extends RelativeLayout {

    private OnNavigationItemListener navigationListener;
    private EditOptionAdapter adapter;
    private List<EditOptionItem> items;

    public EditOptionTabView(Context context) {
        this(context, null);
    }

    public EditOptionTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, and the four-argument one also calls setupItems,
     * so the list and adapter exist on every path.
     */
    public EditOptionTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupItems(context);
    }

    public EditOptionTabView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setupItems(context);
    }

    /**
     * Builds the RecyclerView, fills the shared items list and binds the adapter last. The adapter
     * reads that same list on each call.
     */
    private void setupItems(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        addView(recyclerView);
        items = new ArrayList<>();

        items.add(new EditOptionItem(R.drawable.ic_image_black_24dp, context.getString(R.string.navigation_text_change_photo)));
        items.add(new EditOptionItem(R.drawable.ic_crop_black_24dp, context.getString(R.string.navigation_text_crop)));
        items.add(new EditOptionItem(R.drawable.ic_flip_horizontal_24dp, context.getString(R.string.navigation_text_flip_h)));
        items.add(new EditOptionItem(R.drawable.ic_flip_vertical_24dp, context.getString(R.string.navigation_text_flip_v)));
        items.add(new EditOptionItem(R.drawable.ic_rotate_left_black_24dp, context.getString(R.string.navigation_text_rotate_left)));
        items.add(new EditOptionItem(R.drawable.ic_rotate_right_black_24dp, context.getString(R.string.navigation_text_rotate_right)));

        adapter = new EditOptionAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * items is the list the adapter reads, so its count becomes 0. The RecyclerView still holds
     * its adapter even though the field is cleared, and taps report nothing once the listener is
     * null.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        adapter = null;
        navigationListener = null;
    }

    public String getTitle() {
        return getContext().getString(R.string.navigation_text_edit);
    }

    public void setOnNavigationItemListener(OnNavigationItemListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * Keeps the icon and label views of navigation_tool_item so binding does not look them up
     * again.
     */
    static class EditOptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView descView;

        EditOptionViewHolder(View root) {
            super(root);
            iconView = root.findViewById(R.id.icon);
            descView = root.findViewById(R.id.desc);
        }
    }

    /**
     * Reads the enclosing view's items list directly instead of keeping its own copy.
     */
    private class EditOptionAdapter extends RecyclerView.Adapter<EditOptionViewHolder> {

        @Override
        public EditOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditOptionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_tool_item, parent, false));
        }

        @Override
        public void onBindViewHolder(EditOptionViewHolder holder, int position) {
            EditOptionItem item = items.get(position);
            if (item != null) {
                holder.iconView.setImageResource(item.iconRes);
                holder.descView.setText(item.label);
                // The icon resource doubles as the item id reported to the listener
                holder.itemView.setId(item.iconRes);
                // A new click listener is attached on every bind, replacing the one from the row's
                // previous binding.
                ViewUtil.setOnClickListener(holder.itemView, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (navigationListener != null) {
                            navigationListener.onNavigationItemClick(3, v.getId());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Pairs a drawable resource with its label. The drawable id also identifies the action to the
     * listener.
     */
    private class EditOptionItem {
        private int iconRes;
        private String label;

        EditOptionItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }
}
