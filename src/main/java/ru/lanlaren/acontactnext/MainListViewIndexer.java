package ru.lanlaren.acontactnext;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The sections of the main list's rows, read from the cursor of DBContacts.getAllData: each
 * section is a run of rows with the same title. Contacts (view mode 2) go by the first letter of
 * the name (grouping 0) or by company (grouping 1); favorites (0) all under the starred title
 * (grouping 0) or by first letter (grouping 1); the history (1) by the call's date, with the date
 * section titles in the order today, yesterday, last 7 days, last 30 days, earlier.
 */
public class MainListViewIndexer {

	private static final int COLUMN_DISPLAYNAME = 2;
	private static final int COLUMN_COMPANYNAME = 15;
	private static final int COLUMN_CALLLOG_DATE = 13;

	private final String[] mDateSections;
	private final String mEmptyCompanyName;
	private final String mStarredName;

	private final ArrayList<String> mSectionNames = new ArrayList<String>();
	private final ArrayList<Integer> mSectionPositions = new ArrayList<Integer>();
	private int mPositionOffset = 0;

	public MainListViewIndexer(String[] dateSections, String emptyCompanyName, String starredName) {
		mDateSections = dateSections;
		mEmptyCompanyName = emptyCompanyName;
		mStarredName = starredName;
	}


	/**
	 * Reads the sections of the cursor's rows; a null cursor has none. positionOffset is the number
	 * of list positions before the cursor's first row. The scroller gets the scroll bar style and
	 * its navigator the side navigatorPosition (View.SCROLLBAR_POSITION_*). The rows come sorted
	 * in either direction (directOrder), so the sections follow them as they come.
	 */
	public void setCursor(Cursor cursor, int viewMode, int groupingMode, int positionOffset, AbsListView scroller,
			int scrollBarStyle, boolean directOrder, int navigatorPosition) {
		mSectionNames.clear();
		mSectionPositions.clear();
		mPositionOffset = positionOffset;
		if (scroller != null) {
			scroller.setScrollBarStyle(scrollBarStyle);
			scroller.setVerticalScrollbarPosition(navigatorPosition);
		}
		if (cursor == null) return;

		final int position = cursor.getPosition();
		long[] dayStarts = null;
		if (viewMode == 1) dayStarts = getDateSectionStarts();
		for (int i = 0; cursor.moveToPosition(i); i++) {
			String name;
			if (viewMode == 1) {
				final long date = cursor.getLong(COLUMN_CALLLOG_DATE);
				int section = 0;
				while (section < dayStarts.length && date < dayStarts[section]) section++;
				name = mDateSections[section];
			} else if (viewMode == 2 && groupingMode == 1) {
				name = cursor.getString(COLUMN_COMPANYNAME);
				if (TextUtils.isEmpty(name)) name = mEmptyCompanyName;
			} else if (viewMode == 0 && groupingMode == 0) {
				name = mStarredName;
			} else {
				name = getLetter(cursor.getString(COLUMN_DISPLAYNAME));
			}
			if (mSectionNames.isEmpty() || !mSectionNames.get(mSectionNames.size() - 1).equals(name)) {
				mSectionNames.add(name);
				mSectionPositions.add(i);
			}
		}
		cursor.moveToPosition(position);
	}


	/**
	 * The upper-cased first letter, or "#" for a name that starts with anything else.
	 */
	private static String getLetter(String displayName) {
		if (TextUtils.isEmpty(displayName) || !Character.isLetter(displayName.charAt(0))) return "#";
		return displayName.substring(0, 1).toUpperCase();
	}


	/**
	 * The first moments of today, yesterday, the last 7 days and the last 30 days: a call belongs
	 * to the first of these sections that it is not older than, else to the last ("earlier").
	 */
	private static long[] getDateSectionStarts() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long[] starts = new long[4];
		starts[0] = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, -1);
		starts[1] = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, -5);
		starts[2] = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, -23);
		starts[3] = c.getTimeInMillis();
		return starts;
	}


	public String getSectionName(int section) {
		if (section < 0 || section >= mSectionNames.size()) return "";
		return mSectionNames.get(section);
	}


	/**
	 * The list position of the section's first row; a section past the last gives the last one's.
	 */
	public int getPositionForSection(int section) {
		if (mSectionPositions.isEmpty()) return mPositionOffset;
		if (section < 0) section = 0;
		if (section >= mSectionPositions.size()) section = mSectionPositions.size() - 1;
		return mSectionPositions.get(section) + mPositionOffset;
	}


	public int getSectionForPosition(int position) {
		int section = 0;
		while (section + 1 < mSectionPositions.size() && mSectionPositions.get(section + 1) + mPositionOffset <= position) section++;
		return section;
	}


	public Object[] getSections() {
		return mSectionNames.toArray();
	}
}
