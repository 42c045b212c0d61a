/*
 * Turns touches on an ImageView into changes to one Matrix, which is applied to the view after
 * every event. The first usable touch fits and centres the picture and switches the view to matrix
 * scaling. Pinches then scale the matrix around the pinch focus, and one-finger moves translate
 * it. lastX and lastY hold the previous pointer position, so each move adds only its own delta.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch to zoom (1x to 5x) and drag an ImageView's picture. The picture starts fitted and centred.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final float MAX_ZOOM = 5f;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private ImageView view;
    /**
     * The total scale relative to the fitted picture, kept within 1 to MAX_ZOOM by onScale.
     */
    private float zoom = 1f;
    private float lastX;
    private float lastY;
    private boolean started;

    public ImageTouchListener(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target zoom is clamped first, then divided by the current zoom, so the
                // matrix is scaled only by the part that stays in range. For example, at zoom 4 a
                // detector factor of 1.5 targets 6. That is clamped to 5, giving a factor of 5 / 4
                // = 1.25 and a new zoom of 5.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view = (ImageView) v;
        // started only turns true inside fitCenter once a drawable with a positive size is
        // present, so fitting is retried on each touch until then.
        if (!started) {
            fitCenter();
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // A new touch or a lifted finger re-takes the reference point, so the next move's
            // delta starts here and not from an older position.
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is skipped during a pinch or with several fingers. lastX and lastY are
                // still updated, so a later drag continues without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        view.setImageMatrix(matrix);
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /** Switches the view to matrix scaling, starting from the fitted, centred picture. */
    private void fitCenter() {
        Drawable drawable = view.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes the whole picture fit. For example, a 1000x500 view and a
        // 2000x2000 drawable give min(0.5, 0.25) = 0.25. The picture is drawn at 500x500, offset
        // by (250, 0).
        float scale = Math.min((float) view.getWidth() / drawable.getIntrinsicWidth(),
                (float) view.getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((view.getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                (view.getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        started = true;
    }
}
