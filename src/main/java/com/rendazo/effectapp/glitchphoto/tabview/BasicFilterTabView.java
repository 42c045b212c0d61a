/*
 * Provides a tab of seven basic image adjustments that all share one seek bar. loadItems makes one
 * FilterItem per adjustment, showContent lists them horizontally, and tapping an item moves the
 * bar to that item's stored progress. setFilterValue stores the bar value on the selected item,
 * and applyProgressToFilter pushes it into the matching filter inside a group of all seven filters
 * installed on the image view. applyFiltersAsync bakes the current result into a bitmap on a
 * worker thread. resetFilterValues then returns every item to the bar's midpoint and installs a
 * fresh group.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.gpuimage.GPUImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import unnamed.FilterAdapter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import unnamed.FilterItem;
import unnamed.ItemListAdapter;
import unnamed.MathUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class BasicFilterTabView extends AbstractFilterTabView<FilterItem> implements ItemListAdapter.OnItemClickListener {

    /**
     * Holds one instance of each adjustment filter. rebuildFilterGroup replaces the whole group,
     * so a filter returned by findFilter is no longer the one on screen after a rebuild.
     */
    private GPUImageFilterGroup filterGroup;
    private FilterAdapter filterAdapter;

    public BasicFilterTabView(Activity activity, GPUImageView imageView, SeekBar seekBar) {
        super(activity, imageView, seekBar);
    }

    /**
     * Searches the current group in order for the filter whose runtime class is exactly clazz, so
     * a subclass does not match. Returns null when the view or group is missing or no class
     * matches.
     */
    private GPUImageFilter findFilter(Class<?> clazz) {
        if (imageView != null && filterGroup != null) {
            List<GPUImageFilter> filters = filterGroup.getFilters();
            for (GPUImageFilter filter : filters) {
                if (filter != null && filter.getClass() == clazz) {
                    return filter;
                }
            }
        }
        return null;
    }

    /**
     * Destroys the old group before replacing it. The new filters start at their library defaults,
     * so every earlier adjustment is dropped from the preview.
     */
    private synchronized void rebuildFilterGroup() {
        if (imageView != null) {
            if (filterGroup != null) {
                filterGroup.destroy();
            }
            // List order is the order the filters are chained. Lookups go by class, not by index,
            // so this order need not match loadItems.
            filterGroup = new GPUImageFilterGroup(Arrays.asList(
                    new GPUImageBrightnessFilter(),
                    new GPUImageContrastFilter(),
                    new GPUImageExposureFilter(),
                    new GPUImageSaturationFilter(),
                    new GPUImageSharpenFilter(),
                    new GPUImageWhiteBalanceFilter(),
                    new GPUImageVignetteFilter()
            ));
            imageView.setFilter(filterGroup);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Does nothing while a bake is running and when the already selected item is tapped again,
        // so the bar is not reset for no change.
        if (filterAdapter != null && seekBar != null && !busy && position != filterAdapter.getSelectedIndex()) {
            FilterItem item = filterAdapter.getItem(position);
            if (item != null) {
                // Restores this item's own value, so each adjustment keeps its setting even though
                // all of them share one seek bar.
                seekBar.setProgress(item.getProgress());
                filterAdapter.setSelectedIndex(position);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected ArrayList<FilterItem> loadItems() {
        ArrayList<FilterItem> items = new ArrayList<>();
        items.add(new FilterItem(R.drawable.ic_brightness_medium_black_24dp, activity.getString(R.string.filter_brightness), GPUImageBrightnessFilter.class));
        items.add(new FilterItem(R.drawable.ic_contrast_black_24dp, activity.getString(R.string.filter_contrast), GPUImageContrastFilter.class));
        items.add(new FilterItem(R.drawable.ic_exposure_black_24dp, activity.getString(R.string.filter_exposure), GPUImageExposureFilter.class));
        items.add(new FilterItem(R.drawable.ic_saturation_black_24dp, activity.getString(R.string.filter_saturation), GPUImageSaturationFilter.class));
        items.add(new FilterItem(R.drawable.ic_sharpen_black_24dp, activity.getString(R.string.filter_sharpen), GPUImageSharpenFilter.class));
        items.add(new FilterItem(R.drawable.ic_whitebalance_black_24dp, activity.getString(R.string.filter_whiteBalance), GPUImageWhiteBalanceFilter.class));
        items.add(new FilterItem(R.drawable.ic_vignette_black_24dp, activity.getString(R.string.filter_vignette), GPUImageVignetteFilter.class));
        return items;
    }

    @Override
    protected void showContent(ArrayList<FilterItem> items) {
        super.showContent(items);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // Index 0 starts selected, so the bar controls brightness until another item is tapped.
        filterAdapter = new FilterAdapter(activity, items, 0);
        filterAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(filterAdapter);
        setGravity(Gravity.CENTER);
        addView(recyclerView);
    }

    /**
     * Posts onStart to the handler, then waits 500 ms; an interrupted sleep is ignored and the
     * capture still goes ahead. It captures the filtered bitmap off the UI thread, then on the
     * handler swaps in that bitmap, clears busy, resets the values and reports onFinish(true).
     */
    public void applyFiltersAsync(final FilterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
                try {
                    Thread.sleep(500);
                } catch (Throwable th) {
                }
                // While busy is set, onItemClick ignores taps, so the selection cannot change
                // during the capture.
                busy = true;
                final Bitmap b = imageView.getBitmapForFilters();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImage(b);
                        busy = false;
                        // The baked bitmap already contains the adjustments. Resetting the values
                        // and the group afterwards keeps them from being applied a second time.
                        resetFilterValues();
                        if (callback != null) {
                            callback.onFinish(true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * If something else replaced the view's filter, the group is rebuilt first, which also returns
     * every filter to its default. The method only records the value on the selected item and
     * redraws its row. The filter itself changes in applyProgressToFilter.
     */
    public void setFilterValue(int value) {
        if (imageView != null && !(imageView.getFilter() instanceof GPUImageFilterGroup)) {
            rebuildFilterGroup();
        }
        if (filterAdapter != null) {
            int position = filterAdapter.getSelectedIndex();
            FilterItem item = filterAdapter.getItem(position);
            if (item != null) {
                item.setProgress(value);
                filterAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Moves the bar to max/2 using integer division (a max of 100 gives 50, a max of 101 also
     * gives 50). It copies that value into every item, refreshes the list and installs a fresh
     * group.
     */
    public void resetFilterValues() {
        if (filterAdapter != null && seekBar != null) {
            seekBar.setProgress(seekBar.getMax() / 2);
            int count = filterAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                FilterItem item = filterAdapter.getItem(i);
                if (item != null) {
                    item.setProgress(seekBar.getProgress());
                }
            }
            filterAdapter.notifyDataSetChanged();
            rebuildFilterGroup();
        }
    }

    /**
     * Finds the group's instance for the selected item's class and passes the bar progress to
     * MathUtils.scale with bounds for each filter, such as 0.5 and 1.5 for contrast or 0 and 10000
     * for white-balance temperature. If the group lacks that class, it returns without rendering.
     */
    public void applyProgressToFilter() {
        if (filterAdapter != null && seekBar != null && imageView != null) {
            FilterItem item = filterAdapter.getItem(filterAdapter.getSelectedIndex());
            if (item != null && item.getFilterClass() != null) {
                GPUImageFilter filter = findFilter(item.getFilterClass());
                if (filter == null) {
                    return;
                }
                if (item.getFilterClass() == GPUImageBrightnessFilter.class) {
                    ((GPUImageBrightnessFilter) filter).setBrightness(MathUtils.scale(seekBar.getProgress(), -0.5f, 0.5f));
                } else if (item.getFilterClass() == GPUImageContrastFilter.class) {
                    ((GPUImageContrastFilter) filter).setContrast(MathUtils.scale(seekBar.getProgress(), 0.5f, 1.5f));
                } else if (item.getFilterClass() == GPUImageExposureFilter.class) {
                    ((GPUImageExposureFilter) filter).setExposure(MathUtils.scale(seekBar.getProgress(), -1f, 1f));
                } else if (item.getFilterClass() == GPUImageSharpenFilter.class) {
                    ((GPUImageSharpenFilter) filter).setSharpness(MathUtils.scale(seekBar.getProgress(), -1f, 1f));
                } else if (item.getFilterClass() == GPUImageSaturationFilter.class) {
                    ((GPUImageSaturationFilter) filter).setSaturation(MathUtils.scale(seekBar.getProgress(), 0, 2f));
                } else if (item.getFilterClass() == GPUImageWhiteBalanceFilter.class) {
                    ((GPUImageWhiteBalanceFilter) filter).setTemperature(MathUtils.scale(seekBar.getProgress(), 0, 10000f));
                } else if (item.getFilterClass() == GPUImageVignetteFilter.class) {
                    GPUImageVignetteFilter vf = (GPUImageVignetteFilter) filter;
                    // Above the midpoint the vignette is black, below it white
                    int d = seekBar.getProgress() - (seekBar.getMax() / 2);
                    // d is the signed distance from the midpoint, doubled so each half spans the
                    // full scale. With a max of 100, progress 75 gives d = 25 and passes 50 with
                    // black; progress 25 gives d = −25 and also passes 50, but with white.
                    if (d >= 0) {
                        vf.setVignetteStart(MathUtils.scale(d * 2, 0.75f, 0.3f));
                        vf.setVignetteColor(new float[]{0, 0, 0});
                    } else {
                        vf.setVignetteStart(MathUtils.scale(-d * 2, 0.75f, 0.3f));
                        vf.setVignetteColor(new float[]{1F, 1F, 1F});
                    }
                }
                // Redraws with the changed filter parameters without rebuilding the group.
                imageView.requestRender();
            }
        }
    }
}
