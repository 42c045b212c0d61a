/*
 * A tab of lookup-table filters shown as a horizontal list. loadItems fetches the item list from
 * an address given by StringLookup, builds a GPUImageFilter per item, drops items whose filter
 * can't be built, and unlocks items already in history. Tapping an item previews its filter on the
 * shared image view, while tapping a locked item only unlocks and records it. applyFilterAsync
 * hands the selected item to FilterApplyRunnable, which bakes the preview into a bitmap;
 * ApplyResultRunnable then shows it under the plain base filter. The seek bar sets the selected
 * item's intensity.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.activity.GPUImageActivity;
import com.rendazo.effectapp.glitchphoto.gpuimage.GPUImageView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import unnamed.StringUtils;
import unnamed.ItemListAdapter;
import unnamed.LockState;
import unnamed.LookupFilterUtil;
import unnamed.LutAdapter;
import unnamed.LutItem;
import unnamed.LutLoader;
import unnamed.StringLookup;
import unnamed.ToastUtils;

public class AdvanceFilterTabView extends AbstractFilterTabView<LutItem> implements ItemListAdapter.OnItemClickListener {
    protected LutAdapter adapter;

    public AdvanceFilterTabView(Activity activity, GPUImageView imageView, SeekBar seekBar) {
        super(activity, imageView, seekBar);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Clicks are dropped before content exists, while an apply is running, and on the item
        // already selected.
        if (adapter == null || imageView == null || busy) {
            return;
        }
        if (pos == adapter.getSelectedIndex()) {
            return;
        }
        LutItem item = adapter.getItem(pos);
        // selectFilter casts activity to GPUImageActivity, so under any other host nothing is
        // selected.
        if (item == null || !(activity instanceof GPUImageActivity))  {
            return;
        }
        // A locked item is unlocked and its path saved to history, which loadItems checks on the
        // next load, but it is not selected; a second tap selects it.
        if (item.getLockState() == LockState.LOCKED) {
            try {
                item.setLockState(LockState.UNLOCKED);
                adapter.notifyItemChanged(pos);
                addToHistory(item.getPath());
                logAnalyticsEvent("select_content", new String[] {"content_type", "item_id"}, "rewarded_unlocked", item.getName());
            } catch (Throwable e) {
                ToastUtils.show(activity, R.string.toast_error);
            }
            return;
        }
        selectFilter(item, pos, false);

        // A pick at position 0 is not logged as a filter choice.
        if(pos > 0) {
            logAnalyticsEvent("select_content", new String[] {"content_type", "item_id"}, "filter", item.getName());
        }
    }

    @Override
    public void onItemLongClick(View view, int pos) {}

    @Override
    protected ArrayList<LutItem> loadItems() {
        ArrayList<LutItem> items = new ArrayList<>();
        String effectsUrl = StringLookup.get(1003);
        // The loader is keyed by the md5 of the address.
        ArrayList<LutItem> list = (ArrayList) new LutLoader(activity, StringUtils.hash(effectsUrl)).load(effectsUrl);
        if (list != null && list.size() > 0) {
            for (LutItem item : list) {
                if (item == null) continue;
                // Items whose path yields no filter are left out, so list positions count only
                // usable items.
                GPUImageFilter filter = LookupFilterUtil.createFilter(activity, item.getPath());
                if (filter == null) continue;
                // Unlock state is restored from history, so an unlock lasts as long as the history
                // set holds the path's hash.
                if (item.getLockState() == LockState.LOCKED && isInHistory(item.getPath())) {
                    item.setLockState(LockState.UNLOCKED);
                }
                item.setFilter(filter);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void showContent(ArrayList<LutItem> items) {
        super.showContent(items);
        // Each load makes a new RecyclerView and adapter; super.showContent has already removed
        // the spinner.
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new LutAdapter(activity, items, 0);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setGravity(Gravity.CENTER);
        addView(recyclerView);
    }

    /**
     * The seek bar is shown or hidden by adjustability and moved to the item's stored intensity,
     * and the selection is updated, before the filter goes on the view.
     */
    protected void selectFilter(LutItem item, int index, boolean firstTime) {
        ((GPUImageActivity)activity).setSeekBarVisible(item.isAdjustable());
        seekBar.setProgress(item.getIntensity());
        adapter.setSelectedIndex(index);
        setFilterOnView(item, index, firstTime);
    }

    protected void setFilterOnView(LutItem item, int index, boolean firstTime) {
        if (item.getFilter() != null) {
            imageView.setFilter(item.getFilter());
        }
    }

    /**
     * With no content yet, or a selected index of 0 or below, this calls onStart and then
     * onFinish(false) at once, without starting a thread.
     */
    public void applyFilterAsync(FilterCallback callback) {
        if (adapter == null || seekBar == null || recyclerView == null) {
            if (callback != null) {
                callback.onStart();
                callback.onFinish(false);
            }
            return;
        }
        int index = adapter.getSelectedIndex();
        // An index of 0 or below counts as no selection, as does the -1 left after an apply.
        LutItem item = index > 0 ? adapter.getItem(index) : null;
        if (item == null) {
            if (callback != null) {
                callback.onStart();
                callback.onFinish(false);
            }
            return;
        }
        (new Thread(new FilterApplyRunnable(this, callback, item))).start();
    }

    /**
     * Stores the value on the selected item only; the filter itself changes in applyIntensity.
     */
    public void setIntensity(int intensity) {
        if (adapter != null) {
            int adapterPos = adapter.getSelectedIndex();
            LutItem item = adapter.getItem(adapterPos);
            if (item != null) {
                item.setIntensity(intensity);
            }
        }
    }

    public void resetIntensity() {
        if (adapter != null && seekBar != null) {
            // The midpoint is the reset position: a max of 100 resets to 50, and that value is
            // stored on the item too.
            seekBar.setProgress(seekBar.getMax() / 2);
            LutItem item = adapter.getItem(adapter.getSelectedIndex());
            if (item != null) {
                item.setIntensity(seekBar.getProgress());
                GPUImageFilter filter = item.getFilter();
                if (filter != null) {
                    LookupFilterUtil.resetIntensity(filter);
                    imageView.requestRender();
                }
            }
        }
    }

    public void applyIntensity() {
        if (adapter == null || seekBar == null || imageView == null) return;
        LutItem item = adapter.getItem(adapter.getSelectedIndex());
        // Non-adjustable items ignore the seek bar; requestRender redraws the image with the
        // updated filter.
        if (item != null && item.isAdjustable()) {
            int intensity = seekBar.getProgress();
            GPUImageFilter filter = item.getFilter();
            if (filter != null) {
                LookupFilterUtil.setIntensity(filter, intensity);
                imageView.requestRender();
            }
        }
    }
}
