/*
 * Rebuilds the rating bar's progress drawable once at construction so that star images, vector
 * ones included, tile horizontally. convertDrawable walks wrappers and layer lists and rasterizes
 * vector drawables through drawableToBitmapDrawable. It replaces each bitmap with a
 * rounded-rectangle ShapeDrawable whose shader repeats that bitmap. Progress and
 * secondary-progress layers are wrapped in ClipDrawables so the bar's level reveals part of the
 * row. The first bitmap found is kept, and onMeasure uses its width times the star count as the
 * wanted width.
 */
package com.rendazo.effectapp.glitchphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.rendazo.effectapp.glitchphoto.R;

public class SvgRatingBar extends AppCompatRatingBar {
    /**
     * First bitmap tile found during conversion; while it is null, onMeasure keeps the superclass
     * width.
     */
    private Bitmap sourceBitmap;

    public SvgRatingBar(Context context) {
        this(context, null);
    }

    public SvgRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ratingBarStyle);
    }

    public SvgRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyProgressDrawable();
    }

    private Drawable convertDrawable(Drawable drawable, boolean clip) {
        // A wrapper is changed in place, and the same wrapper object is returned at the end.
        if (drawable instanceof DrawableWrapper) {
            DrawableWrapper drawableWrapper = (DrawableWrapper) drawable;
            Drawable wrappedDrawable = drawableWrapper.getWrappedDrawable();
            if (wrappedDrawable != null) {
                drawableWrapper.setWrappedDrawable(convertDrawable(wrappedDrawable, clip));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int n = layerDrawable.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[n];
            int i = 0;
            for (int layer = 0; layer < n; layer++) {
                int id = layerDrawable.getId(layer);
                // The clip flag comes from each layer's id, so only the progress and
                // secondaryProgress layers are clipped; other layers are tiled without clipping.
                outDrawables[layer] = convertDrawable(layerDrawable.getDrawable(layer), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable outLayerDrawable = new LayerDrawable(outDrawables);
            // Ids are copied onto the new LayerDrawable because the progress bar finds its layers
            // by these ids.
            while (i < n) {
                outLayerDrawable.setId(i, layerDrawable.getId(i));
                i++;
            }
            return outLayerDrawable;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap tileBitmap = bitmapDrawable.getBitmap();
            if (sourceBitmap == null) {
                sourceBitmap = tileBitmap;
            }
            ShapeDrawable tileShapeDrawable = new ShapeDrawable(getDrawableShape());
            // REPEAT on x draws one star per bitmap width across the bar; CLAMP on y stretches the
            // edge rows if the bar is taller than the bitmap.
            BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            tileShapeDrawable.getPaint().setShader(bitmapShader);
            // Carries over any color filter the bitmap drawable had.
            tileShapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // The drawable level reveals the filled part from the start edge.
            return clip ? new ClipDrawable(tileShapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL) : tileShapeDrawable;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (drawable instanceof VectorDrawable)) {
            // Rasterized first, then handled by the bitmap branch above.
            return convertDrawable(drawableToBitmapDrawable(drawable), clip);
        } else {
            if (drawable instanceof VectorDrawableCompat) {
                return convertDrawable(drawableToBitmapDrawable(drawable), clip);
            }
        }
        // Any other drawable type is returned unchanged.
        return drawable;
    }

    private BitmapDrawable drawableToBitmapDrawable(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; createBitmap throws if either side is
        // zero or negative, as with a drawable that has no intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    private void applyProgressDrawable() {
        // The cast requires the converted drawable to be a LayerDrawable; anything else throws
        // ClassCastException.
        setProgressDrawable((LayerDrawable) convertDrawable(getProgressDrawable(), false));
    }

    private Shape getDrawableShape() {
        // All four corners are rounded with 5-pixel radii, with no inner cut-out.
        return new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap != null) {
            // Example: a 24-pixel-wide tile and 5 stars ask for 120 pixels, which
            // resolveSizeAndState fits to the width spec; the height measured by super is kept.
            setMeasuredDimension(View.resolveSizeAndState(bitmap.getWidth() * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
        }
    }
}
