package com.rendazo.effectapp.glitchphoto.tabview;

import android.graphics.Bitmap;

import unnamed.LutItem;

/**
 * Worker-thread body of applyFilterAsync: it posts onStart to the main thread and waits half a
 * second. It then marks the tab busy, reads the filtered bitmap and posts ApplyResultRunnable to
 * show it.
 */
class FilterApplyRunnable implements Runnable {
    final AdvanceFilterTabView tabView;
    final AbstractFilterTabView.FilterCallback callback;
    final LutItem item;

    FilterApplyRunnable(AdvanceFilterTabView tabView, AbstractFilterTabView.FilterCallback callback, LutItem item) {
        this.tabView = tabView;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        tabView.handler.post(new NotifyStartRunnable(this));
        try {
            Thread.sleep(500);
        } catch (Throwable ignore) {}
        // busy is set only after the pause, so item clicks during that half second are still
        // handled.
        tabView.busy = true;
        Bitmap bitmap = tabView.imageView.getBitmapForFilters();
        tabView.handler.post(new ApplyResultRunnable(this, bitmap));
    }
}
