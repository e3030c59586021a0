/*
 * Sends every touch of a view to a scale detector and then to a gesture detector, and forwards
 * their callbacks to one listener that can be replaced at any time. Because the scale detector
 * sees each event first, onScroll can check isInProgress and drop moves that belong to a pinch.
 * Every callback checks for a null listener; with no listener set, taps are reported as unhandled
 * but the touch is still consumed.
 */
package com.vellerel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns the canvas's touches into taps, scrolls and pinches. A pinch reports the change of the
 * finger span in pixels: enlarge with a positive change, reduce with a negative one.
 */
public class GestureHelper implements View.OnTouchListener {

	public enum Action {
		ACTION_NONE, ACTION_DOWN, ACTION_MOVE
	}

	public interface IGestureListener {
		/**
		 * scale is a span change in pixels, not a ratio, and it is negative here; for example,
		 * fingers moving from 300 to 280 px apart give -20.
		 */
		void reduce(float focusX, float focusY, float scale);

		void enlarge(float focusX, float focusY, float scale);

		boolean onSingleTapConfirmed(MotionEvent e);

		boolean onDoubleTap(MotionEvent e);

		void onLongPress(MotionEvent e);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onShowPress(MotionEvent e);

		boolean onSingleTapUp(MotionEvent e);

		boolean onDown(MotionEvent e);
	}

	private IGestureListener mListener;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	public GestureHelper(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mListener != null && mListener.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return mListener != null && mListener.onDoubleTap(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mListener != null)
					mListener.onLongPress(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// a pinch moves both fingers: that is a zoom, not a scroll
				if (mListener == null || e2.getPointerCount() > 1 || mScaleDetector.isInProgress())
					return false;
				// When the detector has no first event, the current event is passed in its place,
				// so the listener never gets a null e1.
				return mListener.onScroll(e1 == null ? e2 : e1, e2, distanceX, distanceY);
			}

			@Override
			public void onShowPress(MotionEvent e) {
				if (mListener != null)
					mListener.onShowPress(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return mListener != null && mListener.onSingleTapUp(e);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				if (mListener != null)
					mListener.onDown(e);
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The change is measured from the last handled event; for example, spans of 200
				// and then 230 give +30 and a call to enlarge. An unchanged span calls neither
				// method.
				float change = detector.getCurrentSpan() - detector.getPreviousSpan();
				if (mListener != null) {
					if (change > 0)
						mListener.enlarge(detector.getFocusX(), detector.getFocusY(), change);
					else if (change < 0)
						mListener.reduce(detector.getFocusX(), detector.getFocusY(), change);
				}
				// Returning true makes the detector measure the next change from this span, so
				// each call reports only the latest step.
				return true;
			}
		});
	}

	public void SetGestureListener(IGestureListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Consuming every event keeps the moves and ups that follow coming to this view.
		return true;
	}
}
