/*
 * Finishes selecting a LUT for LookupFilterTabView once its file has downloaded. It puts the tab's
 * shared lookup filter on the image when a different filter is active, resets the filter and sets
 * its intensity from the item. It then loads the downloaded file as the lookup bitmap and
 * completes the selection through applyFilterBase.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.graphics.BitmapFactory;

import com.rendazo.effectapp.glitchphoto.R;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import unnamed.LookupFilterUtil;
import unnamed.LutItem;
import unnamed.MathUtils;
import unnamed.ToastUtils;

class LookupFilterLoadCallback extends AbstractFilterTabView<LutItem>.SimpleDownloadListener {

    final LookupFilterTabView tabView;
    final LutItem item;
    final int position;

    LookupFilterLoadCallback(LookupFilterTabView tabView, LutItem item, int position) {
        // The superclass is an inner class of the tab, so the given tab serves as its enclosing
        // instance.
        tabView.super();
        this.tabView = tabView;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onSuccess(File file) {
        if (tabView.imageView != null) {
            try {
                if (!(tabView.imageView.getFilter() instanceof GPUImageLookupFilter)) {
                    tabView.imageView.setFilter(tabView.lutFilter);
                }
                LookupFilterUtil.resetIntensity(tabView.lutFilter);
                // Passes the item's stored intensity to MathUtils.scale with bounds 0 and 2.
                tabView.lutFilter.setIntensity(MathUtils.scale(item.getIntensity(), 0, 2f));
                tabView.lutFilter.setBitmap(BitmapFactory.decodeFile(file.getPath()));
                // If any step throws, the selection is never completed and an error toast shows.
                tabView.applyFilterBase(item, position, true);
            } catch (Throwable th) {
                ToastUtils.show(tabView.activity, R.string.toast_error);
            }
        }
    }
}
