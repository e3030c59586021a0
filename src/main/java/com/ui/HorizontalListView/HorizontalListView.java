/*
 * Lays every adapter item out on one row at its natural width and the full height of the view,
 * shifted left by a scroll offset. All touches go to a GestureDetector. Drags change the offset
 * and request a new layout. Taps are matched against child bounds and reported as item clicks.
 */
package com.ui.HorizontalListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its adapter's items out in one row, left to right, each at its own width and the
 * list's height. A drag scrolls the row; a tap on an item reports it to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * The view last returned for each position. It is passed back to the adapter as convertView on
	 * the next layout.
	 */
	private final List<View> mItems = new ArrayList<View>();
	private int mScrollX = 0;
	/**
	 * The total child width from the last layout, which bounds the scroll offset.
	 */
	private int mRowWidth = 0;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mItems.clear();
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Clamps the offset to between 0 and rowWidth minus width. For example, a row 900
				// wide in a view 300 wide scrolls to at most 600. For a row narrower than the
				// view, max pins the offset to 0.
				mScrollX = Math.max(0, Math.min(mScrollX + (int) dx, mRowWidth - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect r = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(r);
					if (r.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position because onLayout adds
						// children in position order from 0.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		mItems.clear();
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		int height = bottom - top;
		int x = -mScrollX;
		mRowWidth = 0;
		for (int i = 0; i < getCount(); i++) {
			View child = mAdapter.getView(i, i < mItems.size() ? mItems.get(i) : null, this);
			if (i < mItems.size())
				mItems.set(i, child);
			else
				mItems.add(child);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null)
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, lp, true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
			mRowWidth += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns without calling super, so children never get touches directly. Items are clicked
		// only through onSingleTapUp.
		return mGesture.onTouchEvent(ev);
	}
}
