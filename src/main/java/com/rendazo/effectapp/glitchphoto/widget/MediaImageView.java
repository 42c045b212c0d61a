/*
 * Image view whose measured height is derived from its measured width, ignoring the height the
 * parent offers.
 */
package com.rendazo.effectapp.glitchphoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class MediaImageView extends AppCompatImageView {
    public MediaImageView(Context context) {
        super(context);
    }

    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height follows the width at a 16:9 ratio
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed in place of the height spec, and the result is then replaced by
        // setMeasuredDimension. Integer math truncates: a width of 100 gives 900 / 16 = 56.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (width * 9) / 16);
    }
}
