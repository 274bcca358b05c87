package com.mivovel.rainbowphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

// The editor's photo under the frame: one finger moves it, two fingers zoom and turn it.
public class PhotoSortrView extends ImageView {
    private final Matrix placedMatrix = new Matrix();
    private final Matrix photoMatrix = new Matrix();
    private final Matrix gestureStartMatrix = new Matrix();
    private float startX, startY, startDistance, startAngle;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    // shows the photo fitted and centred in width x height
    public void loadPhoto(Context context, Bitmap photo, int width, int height) {
        setImageBitmap(photo);
        placedMatrix.reset();
        if (photo != null) {
            placedMatrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        handleCenterKey();
    }

    public void unloadPhoto() {
        setImageDrawable(null);
    }

    // puts the photo back where loadPhoto placed it
    public void handleCenterKey() {
        photoMatrix.set(placedMatrix);
        setImageMatrix(photoMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float[] p = TouchPoints.of(event, -1);
            photoMatrix.set(gestureStartMatrix);
            if (startDistance > 0) {
                float scale = TouchPoints.distance(p) / startDistance;
                photoMatrix.postScale(scale, scale, startX, startY);
                photoMatrix.postRotate(TouchPoints.angle(p) - startAngle, startX, startY);
            }
            photoMatrix.postTranslate(TouchPoints.focusX(p) - startX, TouchPoints.focusY(p) - startY);
            setImageMatrix(photoMatrix);
        } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            // a finger went down or up: the gesture goes on from here with the fingers still down
            float[] p = TouchPoints.of(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
            gestureStartMatrix.set(photoMatrix);
            startX = TouchPoints.focusX(p);
            startY = TouchPoints.focusY(p);
            startDistance = TouchPoints.distance(p);
            startAngle = TouchPoints.angle(p);
        }
        return true;
    }
}
