/*
 * Robolectric tests reorder the lists that MainActivity keeps in static fields, through
 * OrderedListActivity, by dragging the first row's handle below the third. The first test opens
 * each list directly by its ordered_list_id, also clicking an item to see whether it can be
 * unchecked; the second reaches four lists through the settings screen and checks the order of the
 * main screen's button rows. Both then call MainActivity.readPreferences(null), which puts the
 * lists back to their defaults, and build a new MainActivity, which reads the stored order back.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;

/**
 * Each of the nine lists reordered (and, where it has checkboxes, an item unchecked) through
 * OrderedListActivity as the settings screen starts it; the lists keep the change after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderedListActivityTest {

	@Test
	public void reordersAndChecksEachListAndKeepsItAfterARestart() {
		// Building the main screen first fills the static lists indexed below.
		Robolectric.buildActivity(MainActivity.class).setup();
		// by ordered_list_id
		List<List<OrderedListItem>> lists = Arrays.asList(MainActivity.listMainMenu, MainActivity.listBottomMenuClassic, MainActivity.listTopMenu,
				MainActivity.listDialpadMenu, MainActivity.listBottomMenuCompact, MainActivity.listMainlistContextMenu,
				MainActivity.listDialpadContextMenu, MainActivity.listCommunicationsChannels, MainActivity.listItemMain);
		List<String> defaults = describe(lists);
		for (int id = 0; id < 9; id++) {
			List<OrderedListItem> items = lists.get(id);
			// Dragging row 0 below row 2 turns a, b, c into b, c, a, so the old second id ends
			// first and the old first third.
			int first = items.get(0).id, second = items.get(1).id;
			ActivityController<OrderedListActivity> controller = Robolectric.buildActivity(OrderedListActivity.class,
					new Intent().putExtra("ordered_list_id", id)).setup();
			ListView list = dragFirstRowToThird(controller.get());
			assertEquals(second + " " + first, items.get(0).id + " " + items.get(2).id);

			// After the drag, child 1 is the item at index 1 of the list, whose checked flag is
			// asserted.
			CheckedTextView text = (CheckedTextView) list.getChildAt(1).findViewById(R.id.text);
			text.performClick();
			// Only lists 0, 5 and 6 show check marks; there the click unchecks the item, and in
			// the others it stays checked.
			boolean checkBoxes = id == 0 || id == 5 || id == 6;
			assertEquals(!checkBoxes, items.get(1).checked);
			assertEquals(checkBoxes, text.getCheckMarkDrawable() != null);
			controller.pause().stop().destroy();
		}
		List<String> edited = describe(lists);

		// a restart: the lists start from their defaults and MainActivity reads the stored ones
		MainActivity.readPreferences(null);
		assertEquals(defaults, describe(lists));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(edited, describe(lists));
		// Each of the nine lists differs from its default, through the reordering if nothing else.
		for (int id = 0; id < 9; id++) {
			assertNotEquals(defaults.get(id), edited.get(id));
		}
	}

	/**
	 * Settings > Order of the buttons of the header, both bottom menus and the keypad's row: the main
	 * screen shows each row in its new order, the rows' other views in their places, and again after a restart.
	 */
	@Test
	public void theFourRowsOfButtonsFollowTheirOrderAfterTheSettingsAndARestart() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shadowOf(main.get()).clickMenuItem(15));
		// Menu item 15 is expected to start the settings screen, which is built from that started
		// intent.
		ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		for (String key : new String[] { "reaorder_top_menu_items", "reaorder_bottom_menu_classic_items", "reaorder_bottom_menu_compact_items",
				"reaorder_dialpad_menu_items" }) {
			Preference p = settings.get().findPreference(key);
			// Each preference's click starts OrderedListActivity for its list, which is built from
			// the intent the settings screen started.
			p.getOnPreferenceClickListener().onPreferenceClick(p);
			ActivityController<OrderedListActivity> list = Robolectric.buildActivity(OrderedListActivity.class,
					shadowOf(settings.get()).getNextStartedActivity()).setup();
			dragFirstRowToThird(list.get());
			list.pause().stop().destroy();
		}
		settings.pause().stop().destroy();
		// Pausing and resuming the same activity must already show the new order, before any
		// restart.
		main.pause().resume();
		String rows = "ib_mainModeIndicator - ib_mainGroupingMode ib_mainVisibilityMode ib_mainFilteringMode ib_mainOptionsMenu, "
				+ "btnHistory btnContacts btnFavorites btnDialpad, btnMiddle0Compact btnMiddle1Compact btnLeftCompact btnRightCompact, "
				+ "- deleteButton dialButton, ";
		assertEquals(rows, describeRows(main.get()));
		main.pause().stop().destroy();
		// The defaults are restored first so the new activity's rows can only come from the stored
		// order.
		MainActivity.readPreferences(null);
		assertEquals(rows, describeRows(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	/** The views of the four rows by their ids ("-" for none), in their order. */
	private static String describeRows(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.top_main_header_layout, R.id.bottom_navigator_menu_main, R.id.bottom_navigator_menu_compact, R.id.dial_digits_delete }) {
			ViewGroup row = (ViewGroup) activity.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++) {
				int child = row.getChildAt(i).getId();
				// A child without an id is written as "-"; the last child of a row is followed by
				// ", ", so the string ends with one.
				sb.append(child == View.NO_ID ? "-" : activity.getResources().getResourceEntryName(child)).append(i + 1 < row.getChildCount() ? " " : ", ");
			}
		}
		return sb.toString();
	}

	/** Drags the first row by its handle below the third, as the user does. */
	private static ListView dragFirstRowToThird(OrderedListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list1);
		layout(list);
		// The press goes to the middle of row 0 and the release to the middle of row 2: with rows
		// 100 px high, y 50 then y 250.
		int rowHeight = list.getChildAt(0).getHeight();
		View handler = list.getChildAt(0).findViewById(R.id.handler);
		int x = handler.getLeft() + handler.getWidth() / 2;
		touch(list, MotionEvent.ACTION_DOWN, x, rowHeight / 2);
		touch(list, MotionEvent.ACTION_MOVE, x, rowHeight * 5 / 2);
		touch(list, MotionEvent.ACTION_UP, x, rowHeight * 5 / 2);
		return list;
	}

	private static List<String> describe(List<List<OrderedListItem>> lists) {
		List<String> result = new ArrayList<String>();
		for (List<OrderedListItem> items : lists) {
			StringBuilder sb = new StringBuilder();
			for (OrderedListItem item : items) {
				sb.append(item.id).append(item.checked ? "+ " : "- ");
			}
			result.add(sb.toString());
		}
		return result;
	}

	private static void layout(View view) {
		// A 480×800 layout, so the list has a size and lays out its rows as on a screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private static void touch(View view, int action, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		// Laying out again after each event updates the rows' places, as a drawn frame would
		// between touch events.
		layout(view);
	}
}
