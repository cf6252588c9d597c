/*
 * Draws the image through a circular clip centred in the view, with a radius of half the shorter
 * side.
 */
package com.obvotix.customer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle, used for the head image.
 */
public class CircularImageView extends ImageView {

    /**
     * Reused on each draw and reset first, so no path is allocated per frame.
     */
    private final Path path = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        path.reset();
        // For a 200×100 view the clip is a circle of radius 50 centred at (100, 50); the parts of
        // the image outside it are not drawn.
        path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // save and restore keep the clip limited to this image's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
