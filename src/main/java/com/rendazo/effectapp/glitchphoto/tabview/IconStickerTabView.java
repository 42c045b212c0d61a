/*
 * Shows one sticker page as a five-column grid. The page is either the recent page, backed by
 * StickerManager's saved stickers, or a numbered set whose entries come from formatting the page's
 * value with 1 through count. Tapping a sticker saves it to StickerManager's recent list unless
 * the page key is in history, then calls onStickerSelected, which subclasses override. A locked
 * page shows an overlay until the unlock button records its key in history. addSticker lets
 * another page push a sticker into this grid, and it creates the grid when the page was empty.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.R;

import java.util.ArrayList;

import unnamed.ItemListAdapter;
import unnamed.StickerAdapter;
import unnamed.StickerItem;
import unnamed.StickerManager;
import unnamed.StringUtils;

public class IconStickerTabView extends AbstractTabView<StickerItem> implements ItemListAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Describes this page: its key, value pattern, count, and recent and lock flags.
     */
    private StickerItem stickerItem;
    private StickerAdapter adapter;
    private View lockView;
    /**
     * Set by loadItems when nothing was found. addSticker then builds the grid instead of
     * inserting into an adapter that does not exist.
     */
    private boolean emptyState;
    /**
     * Set by loadItems to whether this is the recent page, and passed to onStickerSelected on each
     * tap.
     */
    private boolean showingLibrary;

    public IconStickerTabView(final Activity activity, StickerItem item) {
        super(activity);
        this.stickerItem = item;
        reload();
    }

    /**
     * Divides the display width in pixels by the column count, so 1080 px over 5 columns gives 216
     * px per cell. Padding is not subtracted.
     */
    private int computeColumnWidth(int column) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels / column;
    }

    @Override
    public void onItemClick(View view, int position) {
        StickerItem icon = null;
        if (adapter != null) {
            icon = adapter.getItem(position);
            if (icon != null) {
                try {
                    // Any failure while saving is swallowed. onStickerSelected still runs, and it
                    // receives null when the adapter or the item is missing.
                    if (!isInHistory(stickerItem.getKey())) {
                        StickerManager.getInstance(activity).saveRecent(icon);
                    }
                } catch (Throwable th) {
                }
            }
        }
        onStickerSelected(icon, position, showingLibrary);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected ArrayList<StickerItem> loadItems() {
        ArrayList<StickerItem> items = new ArrayList<>();
        if (stickerItem != null) {
            // The assignment inside the condition both records whether this is the recent page and
            // chooses the source.
            if (showingLibrary = stickerItem.isRecent()) {
                items = StickerManager.getInstance(activity).getStickers();
            } else {
                if (stickerItem.getCount() > 0) {
                    for (int i = 0; i < stickerItem.getCount(); i++) {
                        try {
                            // value is a format pattern with an integer placeholder, and index i
                            // yields number i+1, so a count of 3 gives 1, 2 and 3. If formatting
                            // throws, that entry is skipped.
                            items.add(new StickerItem(String.format(stickerItem.getValue(), i + 1)));
                        } catch (Throwable th) {
                        }
                    }
                }
            }
        }
        // Covers a null list from StickerManager as well as an empty one.
        emptyState = (items == null || items.isEmpty());
        return items;
    }

    @Override
    protected void showContent(ArrayList<StickerItem> items) {
        super.showContent(items);
        View rootView = activity.getLayoutInflater().inflate(R.layout.layout_icon_sticker_view, this, false);
        if (stickerItem != null && stickerItem.isLocked()) {
            lockView = rootView.findViewById(R.id.lock_view);
            TextView titleView = rootView.findViewById(R.id.title_sticker);
            View unlockView = rootView.findViewById(R.id.btn_unlock);
            unlockView.setOnClickListener(this);
            // isLocked is already true in this branch, so only the history lookup decides whether
            // the overlay is hidden.
            if (stickerItem.isLocked() && isInHistory(stickerItem.getKey())) {
                lockView.setVisibility(View.GONE);
            } else {
                String text1 = activity.getString(R.string.dialog_message_unlock_sticker_1);
                String text2 = activity.getString(R.string.dialog_message_unlock_sticker_2);
                titleView.setText(text1 + ". " + text2);
                lockView.setVisibility(View.VISIBLE);
            }
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        recyclerView.setHasFixedSize(true);
        // The cell width comes from five columns, matching the five spans of the grid.
        adapter = new StickerAdapter(activity, items, computeColumnWidth(5));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setGravity(Gravity.TOP);
        addView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Records the unlock under the page key, the same key that showContent and onItemClick
        // look up in history.
        if (v.getId() == R.id.btn_unlock) {
            try {
                addToHistory(stickerItem.getKey());
                stickerItem.setLocked(false);
                lockView.setVisibility(GONE);
            } catch (Throwable th) {
            }
        }
    }

    public void addSticker(StickerItem item) {
        if (item == null) {
            return;
        }
        try {
            // No adapter exists yet, so showContent creates the grid from a one-item list.
            if (emptyState) {
                emptyState = false;
                ArrayList<StickerItem> items = new ArrayList<>();
                items.add(new StickerItem(item.getValue()));
                showContent(items);
            } else if (adapter != null) {
                int count = adapter.getItemCount();
                // Matches by value, so a duplicate selects the existing cell instead of adding
                // another.
                for (int i = 0; i < count; i++) {
                    StickerItem existing = adapter.getItem(i);
                    if (existing != null && StringUtils.equalsNonNull(item.getValue(), existing.getValue())) {
                        adapter.setSelected(i, true);
                        return;
                    }
                }
                // Inserts a copy that holds only the value at the front, so the newest sticker
                // comes first.
                adapter.insertItem(0, new StickerItem(item.getValue()), true);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Runs on every tap, with null when nothing was found. It is empty here, and
     * IndicatorStickerTabView's pages override it.
     */
    public void onStickerSelected(StickerItem item, int position, boolean showingLibrary) {
    }
}
