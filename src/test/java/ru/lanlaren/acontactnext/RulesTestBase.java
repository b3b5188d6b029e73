package ru.lanlaren.acontactnext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.providers.ContactsCallLogProvider;

/**
 * The rule screens as the settings open them: MainActivity started (with DBService, see
 * TestApplication), a list screen whose editor runs for result.
 */
public abstract class RulesTestBase {

	ActivityController<MainActivity> mainController;
	MainActivity main;
	Activity listActivity;
	ListView list;
	Intent editorIntent;

	@Before
	public void startApp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		// TestApplication binds DBService for the activities from here on
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
	}

	/** A contact with one raw contact in the account and one number; returns its id. */
	long addContact(String name, String number, String account) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account);
		values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.example");
		long rawId = ContentUris.parseId(main.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
		for (String[] data : new String[][] {{CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name}, {CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}}) {
			values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values.put(ContactsContract.Data.MIMETYPE, data[0]);
			values.put(ContactsContract.Data.DATA1, data[1]);
			main.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		Cursor cursor = main.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts.CONTACT_ID},
				ContactsContract.RawContacts._ID + " = ?", new String[] {String.valueOf(rawId)}, null);
		cursor.moveToFirst();
		long id = cursor.getLong(0);
		cursor.close();
		return id;
	}

	void openList(Class<? extends Activity> cls) {
		listActivity = Robolectric.buildActivity(cls).setup().get();
		idle();
		list = listActivity.findViewById(R.id.groupsdetailslistview);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view of the list screen (add) or a row, and starts the editor it asks for. */
	<T extends Activity> T openEditor(Class<T> cls, int row) {
		if (row < 0) listActivity.findViewById(R.id.groups_action_add).performClick();
		else list.performItemClick(rowView(row), row, row);
		ShadowActivity.IntentForResult started = shadowOf(listActivity).getNextStartedActivityForResult();
		editorIntent = started.intent;
		T editor = Robolectric.buildActivity(cls, started.intent).setup().get();
		idle();
		return editor;
	}

	/** Presses a button of the editor and hands its result to the list screen. */
	void finishEditor(Activity editor, int buttonId, boolean confirm) {
		editor.findViewById(buttonId).performClick();
		if (confirm) ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		shadowOf(listActivity).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();
	}

	/** Backs up (0) or restores (1, confirmed) through the options menu's list dialog. */
	void menu(int item) {
		RoboMenu menu = new RoboMenu(listActivity);
		listActivity.onCreateOptionsMenu(menu);
		listActivity.onPrepareOptionsMenu(menu);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		if (item == 1) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	View rowView(int row) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(row);
	}

	/** Each row as its section title (if shown) + "|" + label + "|" + data + "|" + priority. */
	List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = rowView(i);
			TextView header = row.findViewById(R.id.header_text);
			rows.add((header.getVisibility() == View.VISIBLE ? header.getText() : "") + "|" + ((TextView) row.findViewById(R.id.view_label)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.view_data)).getText() + "|" + ((TextView) row.findViewById(R.id.view_priority)).getText());
		}
		return rows;
	}
}
