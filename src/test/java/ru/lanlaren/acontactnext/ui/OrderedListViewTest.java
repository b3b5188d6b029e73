package ru.lanlaren.acontactnext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderedListViewTest {

	@Test
	public void dragByHandleReordersTheListInPlaceAndTapChecks() {
		List<OrderedListItem> items = new ArrayList<OrderedListItem>(Arrays.asList(
				new OrderedListItem(10, res("string", "app_name"), true, 0),
				new OrderedListItem(11, res("string", "app_name"), false, 1),
				new OrderedListItem(12, res("string", "app_name"), false, 2)));
		OrderedListView list = new OrderedListView(RuntimeEnvironment.getApplication(), null);
		list.setDragNDropAdapter(new OrderedListAdapter(RuntimeEnvironment.getApplication(), items, res("layout", "ordered_list_activity_item"),
				res("id", "handler"), res("id", "text"), res("id", "topSpacer"), res("id", "bottomSpacer"), res("id", "middleSpacer"), res("id", "dataItem"), true));
		layout(list);

		list.getChildAt(1).findViewById(res("id", "text")).performClick();
		assertTrue(items.get(1).checked);

		int rowHeight = list.getChildAt(0).getHeight();
		touch(list, MotionEvent.ACTION_DOWN, rowHeight / 2);
		touch(list, MotionEvent.ACTION_MOVE, rowHeight * 5 / 2);
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(res("id", "bottomSpacer")).getVisibility());
		touch(list, MotionEvent.ACTION_UP, rowHeight * 5 / 2);

		assertEquals("11 12 10", items.get(0).id + " " + items.get(1).id + " " + items.get(2).id);
		assertEquals("0 1 2", items.get(0).order + " " + items.get(1).order + " " + items.get(2).order);
	}

	// the compiled R is still the first commit's list, which lacks these names
	private static int res(String type, String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "ru.lanlaren.acontactnext");
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private static void touch(View view, int action, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
		layout(view);
	}
}
