/*
 * All of a sticker's placement lives in one Matrix that maps bitmap pixels to view pixels.
 * onSizeChanged gives it its first value, and onTouchEvent adds moves, scales and rotations after
 * it. onDraw and the hit tests read it back through mappedPoints. The owner gives it a bitmap with
 * setBitmap before the first layout and switches edit mode with setInEdit. The OperationListener
 * hears taps on the delete handle and a first touch made while out of edit mode.
 */
package sparkle.celebrityapps.selfiewithmouniroy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent and draws its bitmap under a matrix. In edit mode it shows a
 * frame around the bitmap, a delete handle on the top left corner and a scale and rotate handle
 * on the bottom right one: dragging the bitmap moves it, dragging that handle scales and rotates
 * it about its centre. A touch outside the bitmap and its handles is left to the views below.
 */
public class StickerView extends View {
    /**
     * The gesture in progress is fixed on ACTION_DOWN and cleared on up or cancel.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both the hit radius of the handles and their drawn radius, 16 dp in pixels.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Set after the first placement, so later size changes leave the user's moves, scales and
     * rotations alone.
     */
    private boolean placed;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * lastX and lastY carry a drag from one move to the next; lastDistance and lastAngle hold the
     * finger's distance and angle from the bitmap's centre at the previous scale-and-rotate step.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        handleRadius = 16 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // The bitmap starts in the middle, shrunk to half the view where it is larger.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If the bitmap arrives after the first sizing, no placement happens and the matrix stays
        // the identity, top left at scale 1, until the size changes again.
        if (!placed && bitmap != null && w > 0 && h > 0) {
            // Example: a 1080 by 1500 view and a 600 by 400 bitmap give min(1, 540 / 600) = 0.9,
            // so the bitmap shows at 540 by 360; a 200 px bitmap gives 2.7, which is capped to
            // scale 1.
            float scale = Math.min(1f, Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.setScale(scale, scale);
            // For the example: (1080 - 540) / 2 = 270 across and (1500 - 360) / 2 = 570 down.
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    // The bitmap's corners and centre as the view shows them: top left, top right, bottom right,
    // bottom left, centre.
    private float[] mappedPoints() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // As x, y pairs, indices 0 and 1 are the top left, 4 and 5 the bottom right, and 8 and 9
        // the centre, which is how onDraw and onTouchEvent index the result.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A null paint draws with default settings, and the full matrix applies, rotation and
        // scale included.
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = mappedPoints();
            paint.setColor(Color.WHITE);
            // Each corner is joined to the next, and the last back to the first, so the outline
            // follows the bitmap when it is rotated.
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], paint);
            }
            paint.setColor(Color.RED);
            // Red on the top left corner marks the delete handle; EditorTestBase looks for this
            // exact colour to tell edit mode.
            canvas.drawCircle(p[0], p[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], handleRadius, paint);
        }
    }

    private boolean nearPoint(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius;
    }

    /**
     * The touch is mapped back into bitmap pixels through the inverse matrix, so the test follows
     * rotation and scale; a point exactly on the edge counts as inside.
     */
    private boolean insideBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The points are recomputed on every event from the current matrix, so the centre used
        // below is where the bitmap is now.
        float x = event.getX(), y = event.getY();
        float[] p = mappedPoints();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is checked first, then the scale handle, then the bitmap body; the
                // handles count only in edit mode and can lie partly outside the bitmap.
                if (inEdit && nearPoint(x, y, p[0], p[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // The touch is consumed without starting a gesture, so its later moves change
                    // nothing.
                    return true;
                } else if (inEdit && nearPoint(x, y, p[4], p[5])) {
                    mode = SCALE_ROTATE;
                    // The finger's starting distance and angle from the centre; each move below
                    // applies only the change from the previous values.
                    lastDistance = (float) Math.hypot(x - p[8], y - p[9]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                } else if (insideBitmap(x, y)) {
                    // Out of edit mode, a touch on the bitmap asks the listener to start editing
                    // and starts dragging at once.
                    if (!inEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                } else {
                    // Returning false on ACTION_DOWN means this view gets no more events from the
                    // gesture, so they go to the views below.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // postTranslate applies after the existing scale and rotation, so the move is
                    // in view pixels and tracks the finger one to one.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE_ROTATE) {
                    float distance = (float) Math.hypot(x - p[8], y - p[9]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                    // This guards against a start distance of zero, with the finger exactly on the
                    // centre; otherwise, 100 px growing to 150 px scales by 1.5 about the centre.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, p[8], p[9]);
                    }
                    // Rotates by the change in the finger's angle: going from 30 to 45 degrees
                    // turns the bitmap 15 degrees clockwise on screen, since y grows downward.
                    matrix.postRotate(angle - lastAngle, p[8], p[9]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger coming down, are consumed and ignored.
        return true;
    }
}
