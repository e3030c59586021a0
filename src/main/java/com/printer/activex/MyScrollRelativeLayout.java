/*
 * A RelativeLayout that turns drag gestures into step-by-step offsets for registered listeners. It
 * remembers the touch point on press and after each move, and reports the difference since the
 * previous event, so listeners get increments rather than totals.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MyScrollRelativeLayout extends RelativeLayout {

	private Context mContext;
	private ArrayList<OnMyScrollRelativeListener> listeners;
	private Point mLastTouchPt = new Point();

	public MyScrollRelativeLayout(Context context) {
		super(context);
		mContext = context;
		listeners = new ArrayList();
	}

	public MyScrollRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		listeners = new ArrayList();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastTouchPt.x = (int) ev.getX();
			mLastTouchPt.y = (int) ev.getY();
		}

		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {

			// Example: down at (100,50), then a move to (110,45) reports x 10 and y -5; the next
			// move is measured from (110,45).
			int X = (int) ev.getX() - mLastTouchPt.x;
			int Y = (int) ev.getY() - mLastTouchPt.y;

			// Listeners must not add or remove themselves inside onScroll, since changing the
			// ArrayList during this for-each loop throws.
			for (OnMyScrollRelativeListener listener : listeners) {
				listener.onScroll(this, X, Y);
			}

			mLastTouchPt.x = (int) ev.getX();
			mLastTouchPt.y = (int) ev.getY();
		}
		// Consuming every event is what keeps move events arriving after the initial press.
		return true;
	}

	public void addOnScrollListner(OnMyScrollRelativeListener listener) {
		if (listener == null)
			throw new IllegalArgumentException("invalid listener");

		if (!this.listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeOnScrollListener(OnMyScrollRelativeListener listener) {
		if (listener == null)
			throw new IllegalArgumentException("invalid listener");
		listeners.remove(listener);
	}

	public static interface OnMyScrollRelativeListener {
		public static int SCROLL_STATE_IDLE = 0;
		public static int SCROLL_STATE_TOUCH_SCROLL = 1;
		public static int SCROLL_STATE_FLING = 2;

		public void onScroll(MyScrollRelativeLayout view, int x, int y);

	}

}
