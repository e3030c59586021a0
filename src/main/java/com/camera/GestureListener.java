/*
 * Turns raw touches into simple hooks. One-pointer events go to a GestureDetector, whose down and
 * scroll callbacks call touchDown, left, right, up and down. Two-pointer events go to a
 * ScaleGestureDetector, whose span changes call enlarge or reduce. Each hook in this class does
 * nothing and returns false, so any behavior comes from a subclass that overrides them. onTouch
 * returns true, so the view it is attached to consumes every touch.
 */
package com.camera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private int distance = 50;
    private int velocity = 5;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public GestureListener(Context context) {
        super();
        gestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector goes on to report scrolls for a touch only when onDown returns true.
        touchDown(e.getX(), e.getY());

        // True if the event is consumed. else false
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector reports distance as previous minus current position, so a finger moving
        // left gives a positive distanceX and calls left, while right and down receive negative
        // values. A diagonal scroll calls one horizontal and one vertical hook.
        if (distanceX > 0)
            left(distanceX);
        if (distanceX < 0)
            right(distanceX);
        if (distanceY > 0)
            up(distanceY);
        if (distanceY < 0)
            down(distanceY);

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        System.err.println("");
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The pointer count decides which detector sees each event; events with three or more
        // pointers reach neither.
        if (event.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(event);
        } else if (event.getPointerCount() == 2) {
            scaleGestureDetector.onTouchEvent(event);
            int distance = getDistance();
        }
        return true;
    }

    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float preScale = 1;
        private float scale;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float preSpan = detector.getPreviousSpan();
            float preSpanX = detector.getPreviousSpanX();
            float preSpanY = detector.getPreviousSpanY();
            float scaleFactor = detector.getScaleFactor();
            float curSpan = detector.getCurrentSpan();

            // The hook receives the absolute span change in pixels, not the scale ratio. Example:
            // spans 200 then 260 call enlarge with 60, and 260 then 200 call reduce with 60.
            if (curSpan < preSpan) {
                scale = preSpan - curSpan;
                reduce(detector.getFocusX(), detector.getFocusY(), scale);
            } else {
                scale = curSpan - preSpan;
                enlarge(detector.getFocusX(), detector.getFocusY(), scale);
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Keeps the last span change after the pinch ends.
            preScale = scale;
        }

    }

    public boolean enlarge(float x, float y, float scale) {
        return false;
    }

    public boolean reduce(float x, float y, float scale) {
        return false;
    }

    public boolean left(float distance) {
        return false;
    }

    public boolean right(float distance) {
        return false;
    }

    public boolean up(float distance) {
        return false;
    }

    public boolean down(float distance) {
        return false;
    }

    public boolean touchDown(float x, float y) {
        return false;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getVelocity() {
        return velocity;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

}
