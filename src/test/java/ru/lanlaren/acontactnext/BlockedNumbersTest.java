/*
 * A Robolectric test that drives the blocked-numbers activity through its add button, row taps,
 * row action buttons and menu. After each step it checks the numbers the adapter holds and how
 * many CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS broadcasts have been sent. AsyncTasks run inline and
 * the main looper is idled after every action, so each assertion sees finished work. typeAndBlock
 * and idle are static so that CallsTest can block a number the same way.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumber;
import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;

/**
 * Job 1: the blocked numbers screen as the settings open it: add, edit, unblock, back up and
 * restore, each save telling the call receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedNumbersTest {

	/**
	 * This is the action that broadcasts() counts; each successful save is expected to add one.
	 */
	static final String UPDATE = "ru.lanlaren.acontactnext.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS";

	ActivityBlockedNumbers activity;
	ListView list;

	@Before
	public void start() {
		// Each AsyncTask runs on the calling thread, so loading and saving finish before the next
		// line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(MainActivity.class).setup();
		activity = Robolectric.buildActivity(ActivityBlockedNumbers.class).setup().get();
		idle();
		list = activity.findViewById(R.id.groupsdetailslistview);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the number into the open number dialog and presses Block. */
	static void typeAndBlock(String number) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the options menu (a list dialog) and picks its item'th entry. */
	void menu(int item) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	List<String> shown() {
		List<String> numbers = new ArrayList<String>();
		// Measuring and laying out the list makes it bind its rows, which the test reaches through
		// getChildAt.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// Numbers are read from the adapter, not from the views, so rows off screen still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) numbers.add(((ClassBlockedNumber) list.getAdapter().getItem(i)).number);
		return numbers;
	}

	int broadcasts() {
		int n = 0;
		// Counts every matching broadcast since the test began, so the asserts use running totals:
		// 2 after two adds, 3 after the edit, 4 after the unblock and 5 after the restore.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) if (UPDATE.equals(intent.getAction())) n++;
		return n;
	}

	@Test
	public void addEditUnblockBackupAndRestore() throws Exception {
		activity.findViewById(R.id.groups_action_add).performClick();
		typeAndBlock("+7 912 345-67-89");
		activity.findViewById(R.id.groups_action_add).performClick();
		typeAndBlock("8 (800) 100-20-30");
		activity.findViewById(R.id.groups_action_add).performClick();
		typeAndBlock("( ) -");	// nothing left of it: refused
		assertEquals(List.of("+7 912 345-67-89", "8 (800) 100-20-30"), shown());
		assertEquals(2, broadcasts());

		// edit the second row: the row opens the number in the dialog
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("8 (800) 100-20-30", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		typeAndBlock("+1 555 0100");
		// The expected order puts the edited number first, not in the second row it replaced.
		assertEquals(List.of("+1 555 0100", "+7 912 345-67-89"), shown());
		assertEquals(3, broadcasts());

		// The backup is taken while both numbers are blocked, and that is what the restore below
		// brings back.
		menu(0);	// back up
		list.getChildAt(0).findViewById(R.id.button_action).performClick();	// unblock +1 555 0100
		// Confirms the unblock with the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("+7 912 345-67-89"), shown());
		assertEquals(4, broadcasts());

		menu(1);	// restore, confirmed
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("+1 555 0100", "+7 912 345-67-89"), shown());
		assertEquals(5, broadcasts());

		// the call receiver reads the working file
		ClassBlockedNumbersList saved = new Persister().read(ClassBlockedNumbersList.class,
				new File(Utils.getExternalFilesDirPath(activity, ActivityBlockedNumbers.backupBlockedNumbersFileName)));
		// updateValues runs before values is checked. The check expects the number without spaces:
		// "+1 555 0100" becomes "+15550100".
		saved.updateValues();
		assertEquals(2, saved.list.size());
		assertEquals(true, saved.values.contains("+15550100"));
	}
}
