package com.rendazo.effectapp.glitchphoto.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * GPUImage's view, which also hands out the photo it shows and that photo with the filter
 * applied.
 */
public class GPUImageView extends jp.co.cyberagent.android.gpuimage.GPUImageView {
    private Bitmap image;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        super.setImage(bitmap);
    }

    /** The photo without the filter. */
    public Bitmap getImage() {
        return image;
    }

    /** The photo rendered offscreen through the current filter; any thread. */
    public Bitmap getBitmapForFilters() {
        return getGPUImage().getBitmapWithFilterApplied(image);
    }
}
