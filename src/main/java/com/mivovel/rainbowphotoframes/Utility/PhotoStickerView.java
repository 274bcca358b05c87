/*
 * Shows a bitmap at width x height inside a RelativeLayout and lets the user drag, scale and
 * rotate it by changing this view's own translation, scale and rotation. On each finger down or
 * up, a snapshot is taken of the touch focus, spread and angle from TouchPoints, together with the
 * current view properties. Each move then applies the change since that snapshot, so adding or
 * lifting a finger carries the gesture on without a jump. A touch that never passes the touch slop
 * and never uses two fingers ends in performClick.
 */
package com.mivovel.rainbowphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

// A sticker or a text on the picture: one finger moves it, two fingers zoom and turn it;
// it is outlined from the moment it is touched until deselect().
public class PhotoStickerView extends RelativeLayout {
    /**
     * Only a 3 px white stroke is set, so the outline frames the sticker without filling it.
     */
    private final GradientDrawable selectedMark = new GradientDrawable();
    private final int touchSlop;
    private float startX, startY, startDistance, startAngle;
    private float startTranslationX, startTranslationY, startScale, startRotation;
    private boolean moved;

    public PhotoStickerView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        addView(imageView, new LayoutParams(width, height));
        selectedMark.setStroke(3, Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void deselect() {
        setBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the fingers in the parent's coordinates, which do not move with the sticker
        MotionEvent parentEvent = MotionEvent.obtain(event);
        // getMatrix holds this view's translation, scale and rotation, so mapping through it and
        // then offsetting by left and top gives points in the parent. Without this, the measured
        // fingers would shift as the sticker moves under them.
        parentEvent.transform(getMatrix());
        parentEvent.offsetLocation(getLeft(), getTop());
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped and the
        // snapshot keeps only the fingers that stay down.
        float[] p = TouchPoints.of(parentEvent, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        parentEvent.recycle();

        if (action == MotionEvent.ACTION_MOVE) {
            float dx = TouchPoints.focusX(p) - startX, dy = TouchPoints.focusY(p) - startY;
            // moved only ever turns true during a touch; with a slop of 8, a drift of 5 px leaves
            // it false and the release counts as a click.
            moved |= Math.hypot(dx, dy) > touchSlop;
            setTranslationX(startTranslationX + dx);
            setTranslationY(startTranslationY + dy);
            // With one finger, TouchPoints counts it twice, so the distance is 0 and only the
            // translation applies.
            if (startDistance > 0) {
                setScaleX(startScale * TouchPoints.distance(p) / startDistance);
                // Y copies X so the sticker keeps its proportions.
                setScaleY(getScaleX());
                setRotation(startRotation + TouchPoints.angle(p) - startAngle);
                moved = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (!moved) {
                performClick();
            }
        } else if (action != MotionEvent.ACTION_CANCEL) {
            // Only the first finger outlines the sticker and clears moved; later finger changes
            // only renew the snapshot.
            if (action == MotionEvent.ACTION_DOWN) {
                setBackground(selectedMark);
                moved = false;
            }
            startX = TouchPoints.focusX(p);
            startY = TouchPoints.focusY(p);
            startDistance = TouchPoints.distance(p);
            startAngle = TouchPoints.angle(p);
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();
            startScale = getScaleX();
            startRotation = getRotation();
        }
        // Returning true keeps the rest of the gesture coming to this view, including the up that
        // may click.
        return true;
    }
}
