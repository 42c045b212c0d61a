/*
 * Draws a stroked circle and a diagonal line from the top-left to the bottom-right corner over the
 * image. The paint is set up with defaults, then the XML color and stroke width override them.
 * onSizeChanged sets the circle's center and radius before drawing.
 */
package com.rendazo.effectapp.glitchphoto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rendazo.effectapp.glitchphoto.R;

import unnamed.DimenUtils;

public class WatermarkView extends AppCompatImageView {
    private float centerX;
    private float centerY;
    /**
     * Holds only the default color used as the attribute fallback; the color read from XML goes to
     * the paint, not here.
     */
    private int color;
    private Paint paint;
    private float radius;
    private float strokeWidth;

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initPaint must come first because readAttributes uses its values as attribute defaults.
        initPaint(context);
        readAttributes(context, attrs);
    }

    private void initPaint(Context context) {
        this.color = Color.WHITE;
        this.strokeWidth = DimenUtils.dpToPx(context, 4.0f);
        this.paint = new Paint();
        this.paint.setColor(this.color);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.WatermarkView);
            int colorCircle = typedArray.getColor(R.styleable.WatermarkView_watermarkColor, this.color);
            this.strokeWidth = typedArray.getDimension(R.styleable.WatermarkView_watermarkStrokeWidth, this.strokeWidth);
            this.paint.setColor(colorCircle);
            this.paint.setStrokeWidth(this.strokeWidth);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        // super draws the image first, so the circle and line appear on top of it.
        super.onDraw(canvas);
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
        // centerX * 2 and centerY * 2 equal the view's width and height, so the line spans the
        // full diagonal.
        canvas.drawLine(0.0f, 0.0f, this.centerX * 2.0f, this.centerY * 2.0f, this.paint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2.0f;
        this.centerY = h / 2.0f;
        float srcRadius = Math.min(this.centerX, this.centerY);
        // 95% of half the smaller side: a 200x100 view gets center (100, 50) and radius 47.5.
        this.radius = (95.0f * srcRadius) / 100.0f;
    }
}
