/*
 * Starts a drag when a down lands inside a row's handler view. It snapshots that row into a bitmap
 * and claims the rest of the gesture. Each move maps the finger's y to a target position and
 * passes the pair to the adapter's setDrag, which rearranges the rows. dispatchDraw paints the
 * snapshot above them. The list must be given its adapter through setDragNDropAdapter; with plain
 * setAdapter, mAdapter stays null and no drag starts. mDragFrom of −1 means no drag is in
 * progress.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging them by their handler view. The dragged row is
 * drawn under the finger, the row under the finger is where it lands; on release the
 * OrderedListAdapter moves the item in its list.
 */
public class OrderedListView extends ListView {

	private OrderedListAdapter mAdapter;
	private int mDragFrom = -1;
	private int mDragTo;
	private Bitmap mDragBitmap;
	private int mDragY;
	/**
	 * The finger's distance from the row's top, so the snapshot keeps the point where it was
	 * grabbed.
	 */
	private int mDragOffset;

	public OrderedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragNDropAdapter(OrderedListAdapter adapter) {
		mAdapter = adapter;
		setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mAdapter != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION && position < mAdapter.getCount()) {
				// getChildAt takes an index among the visible children, so the first visible
				// position is subtracted.
				View row = getChildAt(position - getFirstVisiblePosition());
				View handler = row.findViewById(mAdapter.mHandlerId);
				Rect r = new Rect();
				handler.getDrawingRect(r);
				// Moves the handler's rect into list coordinates so it can be compared with the
				// touch point.
				offsetDescendantRectToMyCoords(handler, r);
				if (r.contains(x, y)) {
					// The snapshot is taken before setDrag redraws this row as an empty slot.
					mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
					row.draw(new Canvas(mDragBitmap));
					mDragOffset = y - row.getTop();
					mDragY = y;
					mDragFrom = position;
					mDragTo = position;
					mAdapter.setDrag(mDragFrom, mDragTo);
					// Intercepting sends the rest of the gesture to onTouchEvent.
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragFrom < 0) return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = (int) ev.getY();
			// Looks up the row at the middle of the width. An invalid position, such as a gap
			// between rows or the area past the last row, keeps the previous target.
			int position = pointToPosition(getWidth() / 2, mDragY);
			if (position != INVALID_POSITION && position != mDragTo) {
				mDragTo = Math.min(position, mAdapter.getCount() - 1);
				mAdapter.setDrag(mDragFrom, mDragTo);
			}
			// Scrolls by half a row per move while the finger is in the top or bottom eighth; for
			// a height of 800, that means above 100 or below 700.
			if (mDragY < getHeight() / 8) smoothScrollBy(-mDragBitmap.getHeight() / 2, 50);
			else if (mDragY > getHeight() * 7 / 8) smoothScrollBy(mDragBitmap.getHeight() / 2, 50);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release commits the move; a cancel just clears the drag state.
			if (ev.getAction() == MotionEvent.ACTION_UP) mAdapter.drop();
			else mAdapter.setDrag(-1, -1);
			mDragFrom = -1;
			mDragBitmap = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so it appears on top, shifted by the grab offset.
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, null);
		}
	}
}
