/*
 * Shows a lock icon inside a LinearLayout and paints a quarter-disc in the top-right corner behind
 * it. The disc's color follows the lock state: 1 uses lockedColor, 2 uses unlockedColor, and any
 * other value shows nothing. readAttributes builds the icon child and sets the initial state from
 * XML, and onSizeChanged rebuilds the corner path. setLockType switches the state at run time,
 * updating the icon's image level and the fill color before redrawing.
 */
package com.rendazo.effectapp.glitchphoto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rendazo.effectapp.glitchphoto.R;

import unnamed.DimenUtils;
import unnamed.LockState;

public class LockShapeView extends LinearLayout {
    /**
     * Circle centered on the top-right corner; only the quarter inside the view's bounds is
     * visible.
     */
    private Path clipPath;
    private Paint fillPaint;
    private ImageView iconView;
    private int lockedColor;
    private int unlockedColor;

    public LockShapeView(Context context) {
        this(context, null);
    }

    public LockShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Path and paint must exist before readAttributes, which configures the paint and calls
        // updateLockState.
        this.clipPath = new Path();
        this.fillPaint = new Paint();
        readAttributes(context, attrs);
    }

    public LockShapeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.clipPath = new Path();
        this.fillPaint = new Paint();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.LockShapeView);
            int lockType = typedArray.getInt(R.styleable.LockShapeView_lockType, LockState.NONE.getValue());
            this.lockedColor = typedArray.getColor(R.styleable.LockShapeView_lockedColor, Color.YELLOW);
            this.unlockedColor = typedArray.getColor(R.styleable.LockShapeView_unlockedColor, Color.BLUE);
            // 2dp margin and 18dp icon size apply only when the matching attributes are absent.
            int defaultMargin = DimenUtils.dpToPx(context, 2.0f);
            int defaultIconSize = DimenUtils.dpToPx(context, 18.0f);
            int margin = typedArray.getDimensionPixelSize(R.styleable.LockShapeView_lockIconMargin, defaultMargin);
            int iconSize = typedArray.getDimensionPixelSize(R.styleable.LockShapeView_lockIconSize, defaultIconSize);
            int iconId = typedArray.getResourceId(R.styleable.LockShapeView_lockIcon, R.drawable.ic_list_lock_outline_24dp);
            // Only the XML value is clamped: for example, -1 or 5 becomes 0, which draws no
            // corner.
            if (lockType < 0 || lockType > 2) {
                lockType = 0;
            }
            // A LinearLayout skips onDraw unless told otherwise; the corner shape is drawn there.
            setWillNotDraw(false);
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.iconView = new ImageView(context);
            this.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.iconView.setImageLevel(lockType);
            this.iconView.setImageResource(iconId);
            // The icon is a fixed square of iconSize with the same margin on all four sides.
            LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLP.topMargin = margin;
            iconLP.bottomMargin = margin;
            iconLP.leftMargin = margin;
            iconLP.rightMargin = margin;
            this.iconView.setLayoutParams(iconLP);
            // Passes false because the view has not been drawn yet; the fill color is still in
            // place before the first onDraw.
            updateLockState(lockType, false);
            addView(this.iconView);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * The image level always equals lockState. Any value other than 1 or 2, including those passed
     * to setLockType, paints with Color.TRANSPARENT.
     */
    private void updateLockState(int lockState, boolean invalidate) {
        this.iconView.setImageLevel(lockState);
        switch (lockState) {
            default:
                this.fillPaint.setColor(Color.TRANSPARENT);
                break;
            case 1:
                this.fillPaint.setColor(this.lockedColor);
                break;
            case 2:
                this.fillPaint.setColor(this.unlockedColor);
                break;
        }
        if (invalidate) {
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn before the children, so the icon lies over the corner shape.
        canvas.drawPath(this.clipPath, this.fillPaint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius is half the smaller side. A 100x60 view gets a circle of radius 30 centered at
        // (100, 0), which shows a 30-pixel quarter-disc in the top-right corner.
        float radius = Math.min(w, h) / 2.0f;
        // Reset first so that repeated size changes replace the circle instead of stacking more
        // circles into the path.
        this.clipPath.reset();
        this.clipPath.addCircle(w, 0.0f, radius, Path.Direction.CW);
    }

    public void setLockType(int type) {
        // Passes true so the new corner color shows right away.
        updateLockState(type, true);
    }
}
