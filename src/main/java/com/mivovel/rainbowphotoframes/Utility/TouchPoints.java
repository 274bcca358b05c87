package com.mivovel.rainbowphotoframes.Utility;

import android.view.MotionEvent;

// The first two fingers of a touch (x0, y0, x1, y1; one finger counts twice), for the photo and sticker gestures.
class TouchPoints {

    static float[] of(MotionEvent event, int skippedIndex) {
        float[] points = new float[4];
        int found = 0;
        for (int i = 0; i < event.getPointerCount() && found < 2; i++) {
            if (i != skippedIndex) {
                points[found * 2] = event.getX(i);
                points[found * 2 + 1] = event.getY(i);
                found++;
            }
        }
        if (found < 2) {
            points[2] = points[0];
            points[3] = points[1];
        }
        return points;
    }

    static float focusX(float[] p) {
        return (p[0] + p[2]) / 2;
    }

    static float focusY(float[] p) {
        return (p[1] + p[3]) / 2;
    }

    static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
