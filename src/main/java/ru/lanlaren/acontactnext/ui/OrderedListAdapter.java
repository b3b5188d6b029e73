package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;

/**
 * Adapter of an OrderedListView. It works on the given list itself: a drop moves the item in it and
 * renumbers every item's order; with checkBoxes a tap on the text toggles the item's checked flag.
 * While an item is dragged the rows show the list as it would be after the drop, with the dragged
 * item's row empty: the middle spacer at its own place, the top or bottom spacer when it has been
 * moved up or down.
 */
public class OrderedListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<OrderedListItem> mItems;
	private final int mItemLayout;
	final int mHandlerId;
	private final int mTextId;
	private final int mTopSpacerId;
	private final int mBottomSpacerId;
	private final int mMiddleSpacerId;
	private final int mDataItemId;
	private final boolean mCheckBoxes;
	private int mDragFrom = -1;
	private int mDragTo = -1;

	public OrderedListAdapter(Context context, List<OrderedListItem> items, int itemLayout, int handlerId, int textId, int topSpacerId, int bottomSpacerId, int middleSpacerId, int dataItemId, boolean checkBoxes) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mItemLayout = itemLayout;
		mHandlerId = handlerId;
		mTextId = textId;
		mTopSpacerId = topSpacerId;
		mBottomSpacerId = bottomSpacerId;
		mMiddleSpacerId = middleSpacerId;
		mDataItemId = dataItemId;
		mCheckBoxes = checkBoxes;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public OrderedListItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : mInflater.inflate(mItemLayout, parent, false);
		// the item shown here if the dragged one were dropped now
		int index = position;
		if (mDragFrom >= 0) {
			if (position == mDragTo) index = mDragFrom;
			else if (mDragFrom < mDragTo && position >= mDragFrom && position < mDragTo) index = position + 1;
			else if (mDragTo < mDragFrom && position > mDragTo && position <= mDragFrom) index = position - 1;
		}
		final OrderedListItem item = mItems.get(index);
		final CheckedTextView tv = (CheckedTextView) row.findViewById(mTextId);
		tv.setText(item.nameID);
		if (mCheckBoxes) {
			tv.setChecked(item.checked);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.checked = !item.checked;
					tv.setChecked(item.checked);
				}
			});
		} else {
			tv.setCheckMarkDrawable(null);
		}
		boolean slot = mDragFrom >= 0 && position == mDragTo;
		row.findViewById(mDataItemId).setVisibility(slot ? View.GONE : View.VISIBLE);
		row.findViewById(mMiddleSpacerId).setVisibility(slot && mDragTo == mDragFrom ? View.VISIBLE : View.GONE);
		row.findViewById(mTopSpacerId).setVisibility(slot && mDragTo < mDragFrom ? View.VISIBLE : View.GONE);
		row.findViewById(mBottomSpacerId).setVisibility(slot && mDragTo > mDragFrom ? View.VISIBLE : View.GONE);
		return row;
	}

	void setDrag(int from, int to) {
		mDragFrom = from;
		mDragTo = to;
		notifyDataSetChanged();
	}

	void drop() {
		if (mDragFrom >= 0 && mDragTo >= 0) {
			mItems.add(mDragTo, mItems.remove(mDragFrom));
			for (int i = 0; i < mItems.size(); i++) {
				mItems.get(i).order = i;
			}
		}
		setDrag(-1, -1);
	}
}
