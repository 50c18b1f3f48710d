/*
 * Keeps its own matrix and applies it as the image matrix. At the start of a gesture the matrix is
 * copied into savedMatrix, and every move rebuilds it from that copy plus the whole change since
 * the start, so small errors from each move do not add up. onSizeChanged places the image once,
 * when the first real size arrives, unless setStartingMatrix has placed it already. A touch that
 * misses the drawn image is refused at its down.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A piece of the editor's picture, drawn through a matrix: one finger moves it, two fingers zoom
 * and rotate it. The view fills the picture, so a touch that does not start on the drawn image is
 * left to the pieces beneath.
 */
public class MyZoomableRotatableImageView extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /** True for stickers and texts, which start at their own size in the middle; false for photos. */
    private final boolean isSticker;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * Once set, later size changes leave the matrix alone, so a user's moves are not undone by a
     * relayout.
     */
    private boolean placed = false;
    private int mode = NONE;
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDistance = 1f;
    private float oldRotation = 0f;

    public MyZoomableRotatableImageView(Context context, boolean isSticker) {
        super(context);
        this.isSticker = isSticker;
        setScaleType(ScaleType.MATRIX);
    }

    public void setStartingMatrix(Matrix startingMatrix) {
        matrix.set(startingMatrix);
        placed = true;
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = getDrawable();
        if (placed || drawable == null || w == 0 || h == 0) {
            return;
        }
        // Without a starting matrix a sticker or text sits in the middle at its own size and a
        // photo is fitted into the picture.
        if (isSticker) {
            // A 200 by 100 sticker in a 1000 by 800 view is moved to (400, 350).
            matrix.setTranslate((w - drawable.getIntrinsicWidth()) / 2f, (h - drawable.getIntrinsicHeight()) / 2f);
        } else {
            // An 800 by 600 photo in a 1000 by 1000 view is scaled by 1.25 to 1000 by 750 and
            // moved down by 125.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        placed = true;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnImage(event.getX(), event.getY())) {
                    // Returning false on the down means this view gets no more of the gesture, so
                    // the parent offers it to the child beneath.
                    return false;
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Fingers closer than 10px give no steady scale.
                if (oldDistance > 10f) {
                    oldRotation = rotation(event);
                    savedMatrix.set(matrix);
                    // The midpoint is fixed when the second finger goes down, and all scaling and
                    // turning pivot on it.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    matrix.set(savedMatrix);
                    // Fingers that started 100px apart and are now 150px apart give a scale of
                    // 1.5. The turn is the change in the angle of the line from finger 0 to finger
                    // 1.
                    float scale = spacing(event) / oldDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    matrix.postRotate(rotation(event) - oldRotation, mid.x, mid.y);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting either of two fingers also ends the gesture, so the remaining finger
                // moves nothing until all fingers lift and touch again.
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean isOnImage(float x, float y) {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to 0, counts as missing the image.
        if (drawable == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Mapping the touch back through the inverse puts it in the drawable's own pixels, so the
        // check still holds after rotation. With only the (400, 350) move above, a touch at (450,
        // 380) maps to (50, 30), inside 200 by 100.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] < drawable.getIntrinsicWidth() && point[1] < drawable.getIntrinsicHeight();
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
