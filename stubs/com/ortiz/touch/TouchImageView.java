package com.ortiz.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the TouchImageView library, which no registry here serves: a small working zoomable
 * ImageView with the members ColoringActivity calls. At zoom 1 the image fills the view; a pinch
 * zooms about the fingers up to the max zoom, a one-finger drag pans while zoomed, and the view's
 * OnTouchListener still gets every event.
 */
public class TouchImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private float maxZoom = 3f;
    private float zoom = 1f;
    // left and top of the part shown, as fractions of the image
    private float left, top;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float fx = detector.getFocusX() / getWidth();
                float fy = detector.getFocusY() / getHeight();
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                // the point of the image under the fingers stays under them
                moveTo(left + fx / zoom - fx / newZoom, top + fy / zoom - fy / newZoom, newZoom);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public RectF getZoomedRect() {
        return new RectF(left, top, left + 1 / zoom, top + 1 / zoom);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        moveTo(left, top, zoom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveTo(left, top, zoom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // the finger that stays down goes on dragging
            int i = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(i);
            lastY = event.getY(i);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            moveTo(left - (event.getX() - lastX) / (getWidth() * zoom), top - (event.getY() - lastY) / (getHeight() * zoom), zoom);
            lastX = event.getX();
            lastY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    private void moveTo(float newLeft, float newTop, float newZoom) {
        zoom = newZoom;
        left = Math.max(0f, Math.min(1 - 1 / zoom, newLeft));
        top = Math.max(0f, Math.min(1 - 1 / zoom, newTop));
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) return;
        Matrix matrix = new Matrix();
        matrix.setScale(zoom * getWidth() / drawable.getIntrinsicWidth(), zoom * getHeight() / drawable.getIntrinsicHeight());
        matrix.postTranslate(-left * zoom * getWidth(), -top * zoom * getHeight());
        setImageMatrix(matrix);
    }
}
