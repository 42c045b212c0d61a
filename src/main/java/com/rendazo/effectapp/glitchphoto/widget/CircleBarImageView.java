/*
 * Draws a circular progress ring behind the image. onSizeChanged sizes the circle to 80% of half
 * the smaller side, and setProgress turns the progress value into a pie sweep. onDraw layers an
 * outline circle, the pie and a smaller filled disc, so only a band near the edge shows the pie,
 * then draws the image on top. Construction sets default paints and values first, then lets XML
 * attributes override colors, progress, max and border width. The geometry exists only once the
 * view has been given a size.
 */
package com.rendazo.effectapp.glitchphoto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rendazo.effectapp.glitchphoto.R;

import unnamed.DimenUtils;
import unnamed.ThemeUtils;

public class CircleBarImageView extends AppCompatImageView {
    /**
     * Square around the outer circle, rebuilt in onSizeChanged; the progress pie is drawn inside
     * it.
     */
    private RectF arcBounds;
    private Paint innerPaint;
    private Paint progressPaint;
    private Paint ringPaint;
    private float borderWidth;
    private float centerX;
    private float centerY;
    /**
     * Set in onSizeChanged as outerRadius minus borderWidth, so the inner disc covers the pie
     * except for an outer band of that thickness.
     */
    private float innerRadius;
    private float outerRadius;
    private int maxProgress;
    private int progress;
    /**
     * Progress as a percentage of maxProgress, e.g. 50 of 100 gives 50.0.
     */
    private float progressPercent;
    /**
     * 270 degrees is the top of the circle, since Canvas angles run clockwise from the right.
     */
    private float startAngle;
    private float sweepAngle;

    public CircleBarImageView(Context context) {
        this(context, null);
    }

    public CircleBarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Order matters: readAttributes falls back to the values and paint colors set here when an
        // attribute is absent.
        initPaints(context);
        readAttributes(context, attrs);
    }

    private void initPaints(Context context) {
        this.progress = 50;
        this.maxProgress = 100;
        this.progressPercent = this.progress * 100.0f / this.maxProgress;
        this.startAngle = 270.0f;
        // Zero matches what setProgress gives for the default progress 50 with max 100.
        this.sweepAngle = 0.0f;
        this.borderWidth = DimenUtils.dpToPx(context, 2.0f);
        this.arcBounds = new RectF();
        this.ringPaint = new Paint();
        this.ringPaint.setColor(-12566464);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStrokeWidth(this.borderWidth);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint = new Paint();
        this.progressPaint.setColor(Color.WHITE);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeWidth(this.borderWidth);
        // FILL together with drawArc's useCenter of true draws a solid pie wedge rather than a
        // stroked arc.
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.innerPaint = new Paint();
        // innerPaint keeps Paint's default FILL style, so the inner circle is a solid disc in the
        // theme color.
        this.innerPaint.setColor(ThemeUtils.getThemeColor(context));
        this.innerPaint.setAntiAlias(true);
        this.innerPaint.setStrokeWidth(this.borderWidth);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleBarImageView);
            int colorCircle = typedArray.getColor(R.styleable.CircleBarImageView_circleColor, this.ringPaint.getColor());
            int colorProgress = typedArray.getColor(R.styleable.CircleBarImageView_circleProgressColor, this.progressPaint.getColor());
            this.progress = typedArray.getColor(R.styleable.CircleBarImageView_circleProgress, this.progress);
            this.maxProgress = typedArray.getColor(R.styleable.CircleBarImageView_circleMaxProgress, this.maxProgress);
            this.borderWidth = typedArray.getDimension(R.styleable.CircleBarImageView_circleBorderWidth, this.borderWidth);
            // sweepAngle is not recomputed here, so it stays 0 until setProgress is called.
            this.progressPercent = this.progress * 100.0f / this.maxProgress;
            this.ringPaint.setColor(colorCircle);
            this.progressPaint.setColor(colorProgress);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public int getProgress() {
        return this.progress;
    }

    public float getProgressPercent() {
        return this.progressPercent;
    }

    protected void onDraw(Canvas canvas) {
        // Draw order: ring outline, then the pie, then the inner disc over the pie's middle, then
        // super draws the image above all three.
        canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.ringPaint);
        canvas.drawArc(this.arcBounds, this.startAngle, this.sweepAngle, true, this.progressPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.innerPaint);
        super.onDraw(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2.0f;
        this.centerY = h / 2.0f;
        // Example: a 200x100 view gives center (100, 50), srcRadius 50, outerRadius 40 and
        // arcBounds (60, 10, 140, 90).
        float srcRadius = Math.min(this.centerX, this.centerY);
        this.outerRadius = (80.0f * srcRadius) / 100.0f;
        this.innerRadius = this.outerRadius - this.borderWidth;
        this.arcBounds.set(this.centerX - this.outerRadius, this.centerY - this.outerRadius, this.centerX + this.outerRadius, this.centerY + this.outerRadius);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.ringPaint.setStrokeWidth(borderWidth);
        this.progressPaint.setStrokeWidth(borderWidth);
        this.innerPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setCircleColor(int color, int innerColor) {
        this.ringPaint.setColor(color);
        this.innerPaint.setColor(innerColor);
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // Reapplies the current progress so that sweepAngle and progressPercent follow the new
        // maximum and the view redraws.
        setProgress(this.progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // maxProgress / 2 is integer division, and progress is measured from that midpoint over a
        // fixed 100 units per turn. With max 100, progress 75 gives (75 - 50) / 100 * 360 = 90
        // degrees and progress 50 gives 0.
        this.sweepAngle = (progress - this.maxProgress / 2) / 100.0f * 360.0f;
        // Float division, so a maxProgress of 0 yields infinity or NaN instead of throwing.
        this.progressPercent = progress * 100.0f / this.maxProgress;
        invalidate();
    }
}
