package com.rendazo.effectapp.glitchphoto.tabview;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Main-thread end of a filter apply: it shows the baked bitmap under the tab's base filter and
 * clears the busy flag. It also returns the seek bar and the item's intensity to the midpoint,
 * clears the selection and reports onFinish(true).
 */
class ApplyResultRunnable implements Runnable {
    final FilterApplyRunnable owner;
    final Bitmap bitmap;

    ApplyResultRunnable(FilterApplyRunnable owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    public void run() {
        owner.tabView.imageView.setImage(bitmap);
        owner.tabView.imageView.setFilter(owner.tabView.filter == null ? new GPUImageFilter() : owner.tabView.filter);
        owner.tabView.busy = false;
        owner.tabView.seekBar.setProgress(owner.tabView.seekBar.getMax() / 2);
        owner.item.setIntensity(owner.tabView.seekBar.getProgress());
        // With -1 selected, applyFilterAsync ends at once with onFinish(false) until a new item is
        // picked.
        owner.tabView.adapter.setSelectedIndex(-1);
        if (owner.callback != null) {
            owner.callback.onFinish(true);
        }
    }
}
