/*
 * Lists colour-lookup (LUT) filters loaded from the address given by StringLookup.get(1004),
 * cached as gpu_lut.json. Locked entries whose path is in history are shown as unlocked. A key
 * starting with NONE puts the inherited base filter back at once. Any other key is downloaded
 * first and finishes in LookupFilterLoadCallback, which feeds the file into the one shared
 * lutFilter. By then the filter is set up, so setFilterOnView only re-renders, and the intensity
 * methods change lutFilter from the seek bar.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.widget.SeekBar;

import com.rendazo.effectapp.glitchphoto.gpuimage.GPUImageView;

import java.util.ArrayList;

import unnamed.LockState;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import unnamed.LookupFilterUtil;
import unnamed.LutItem;
import unnamed.LutLoader;
import unnamed.StringLookup;

public class LookupFilterTabView extends AdvanceFilterTabView {

    /**
     * One instance serves every LUT. Only its bitmap and intensity change between selections.
     */
    GPUImageLookupFilter lutFilter = new GPUImageLookupFilter();

    public LookupFilterTabView(Activity activity, GPUImageView imageView, SeekBar seekBar) {
        super(activity, imageView, seekBar);
    }

    /**
     * Only redraws, and only when applying, because the filter was configured before this is
     * reached.
     */
    @Override
    protected void setFilterOnView(LutItem item, int position, boolean applying) {
        if (imageView != null && applying) {
            imageView.requestRender();
        }
    }

    /**
     * Lets the callback reach the parent's selectFilter directly. Calling this class's override
     * instead would start the download again.
     */
    final void applyFilterBase(LutItem item, int position, boolean applying) {
        super.selectFilter(item, position, applying);
    }

    @Override
    protected void selectFilter(LutItem item, int position, boolean applying) {
        // Items without a key are ignored.
        if (item.getKey() == null) {
            return;
        }
        if (item.getKey().startsWith("NONE")) {
            imageView.setFilter(filter);
            applyFilterBase(item, position, applying);
        } else {
            downloadFilter(item.getKey(), new LookupFilterLoadCallback(this, item, position));
        }
    }

    @Override
    protected ArrayList<LutItem> loadItems() {
        String lutUrl = StringLookup.get(1004);
        LutLoader lutLoader = new LutLoader(activity, "gpu_lut.json");
        ArrayList<LutItem> items = (ArrayList<LutItem>) lutLoader.load(lutUrl);
        if (items != null && items.size() > 0) {
            for (LutItem item : items) {
                // Locked items whose path is in history (as the tap records it) are shown as unlocked.
                if (item != null && item.getLockState() == LockState.LOCKED && isInHistory(item.getPath())) {
                    item.setLockState(LockState.UNLOCKED);
                }
            }
        }
        return items;
    }

    @Override
    public void resetIntensity() {
        super.resetIntensity();
        LookupFilterUtil.resetIntensity(lutFilter);
        imageView.requestRender();
    }

    /**
     * Only adjustable items react, and the raw bar progress goes straight to LookupFilterUtil.
     */
    @Override
    public void applyIntensity() {
        if (adapter != null && seekBar != null && imageView != null) {
            int position = adapter.getSelectedIndex();
            LutItem item = adapter.getItem(position);
            if (item != null && item.isAdjustable()) {
                LookupFilterUtil.setIntensity(lutFilter, seekBar.getProgress());
                imageView.requestRender();
            }
        }
    }
}
