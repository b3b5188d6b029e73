package ru.lanlaren.acontactnext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The main list: a GridView, one column for the list view mode and more for the grid. Its sections
 * come from the adapter's indexer.
 */
public class MainGridView extends GridView {

	/** When set, a finger drag stops at the list's ends instead of pulling past them. */
	public boolean disableScroll = false;

	/** The view whose fast-scroll navigator shows the sections; the indexer places it with each cursor. */
	public final AbsListView mScroller = this;

	private MainListViewIndexer mAlphabetIndexer;

	public MainGridView(Context context) {
		super(context);
	}

	public MainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAlphabetIndexer(MainListViewIndexer alphabetIndexer) {
		mAlphabetIndexer = alphabetIndexer;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (disableScroll && isTouchEvent) {
			maxOverScrollX = 0;
			maxOverScrollY = 0;
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
