/*
 * Lets the user pinch to zoom and drag to move the image by editing one matrix that is applied to
 * the view. On the first touch the view's current placement is copied into that matrix and the
 * scale type is switched to MATRIX, so later changes start from what was shown. Scale gestures
 * post a scale about the fingers' focus point. Single-finger moves post a translation from the
 * last finger point.
 */
package com.obvotix.customer.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers and pans with one. The first touch takes over the image's
 * current placement as a matrix.
 */
public class TouchImageView extends ImageView {

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Last finger position in view coordinates; each move translates by the difference from it.
     */
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling is composed on top of earlier changes: a factor of 1.1 applied twice
                // gives 1.21 about the focus points.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        // The detector sees every event first, so isInProgress is current when the move case
        // checks it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while two fingers are down or a pinch is active, so a zoom
                // does not also shift the image; the last point is still updated below, so the
                // image does not jump when panning resumes.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the finger at index 0 lifts, tracking moves to index 1, and otherwise to
                // index 0, so the next move is measured from a finger that is still down.
                int up = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(up);
                lastY = event.getY(up);
                break;
        }
        // Always consumes the event so that the following moves reach this view.
        return true;
    }
}
