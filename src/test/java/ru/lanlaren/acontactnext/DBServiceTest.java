/*
 * Drives DBService the way the app starts it: MainActivity is set up, the service intent it
 * started is captured, and that intent is replayed into a Robolectric service. The tests then read
 * notification 101, checking its actions, its pending intents and the expanded RemoteViews applied
 * into a real view tree. Contacts and calls are written through the ContentResolver into
 * ContactsCallLogProvider, and SystemClock fixes the clock so call dates fall on a known day.
 * After a broadcast or a click, the main looper is idled so queued work runs before the
 * notification is read again.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;

import java.io.ByteArrayOutputStream;
import java.util.TimeZone;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;
import stubs.providers.ContactsCallLogProvider;

/**
 * DBService from the app's start: the status-bar launcher, the missed-calls notification and the
 * service's broadcast commands, over contacts and calls in the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DBServiceTest {
	/**
	 * The action the service's receiver listens for; send puts the command and counter extras on
	 * it.
	 */
	private static final String EVENT = "ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT";
	/**
	 * The fill colour of the contact photo, compared with the centre pixel of the notification's
	 * large icon.
	 */
	static final int PHOTO_COLOR = 0xff123456;

	private Application app;
	private NotificationManager nm;
	/**
	 * Captured when the test is constructed and restored in tearDown, because one test changes the
	 * default zone.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Late morning of 13 June 2024 (UTC), so that calls a minute back are today's
		SystemClock.setCurrentTimeMillis(1718272800000L);
	}

	@After
	public void tearDown() {
		DBContacts.getInstance(app).close();
		TimeZone.setDefault(timeZone);
	}

	/**
	 * Adds a raw contact with a name, a phone row and, if asked, a 96 by 96 PNG of PHOTO_COLOR
	 * stored as photo bytes in DATA15.
	 */
	static long addContact(String name, String number, boolean photo) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "me@example.org");
		long rawId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
		addData(rawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
		addData(rawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, null);
		if (photo) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(PHOTO_COLOR);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			addData(rawId, CommonDataKinds.Photo.CONTENT_ITEM_TYPE, null, png.toByteArray());
		}
		return rawId; // the stand-in gives the first contacts the ids of their raw contacts
	}

	/**
	 * DATA1 carries text values and DATA15 the photo bytes; either may be null.
	 */
	private static void addData(long rawId, String mimetype, String data1, byte[] data15) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		values.put(ContactsContract.Data.DATA1, data1);
		values.put(ContactsContract.Data.DATA15, data15);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Missed calls get 0 s and every other type 65 s, which shows up as 0:01:05 talk time. isNew
	 * sets the flag that decides whether a missed call counts as unseen.
	 */
	static void addCall(String number, long date, int type, int isNew) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DURATION, type == CallLog.Calls.MISSED_TYPE ? 0 : 65);
		values.put(CallLog.Calls.NEW, isNew);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** Starts the app as the launcher does, and DBService with the intent the app sent it. */
	private DBService startAppAndService() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DBService.class.getName(), started.getComponent().getClassName());
		assertEquals("ru.lanlaren.acontactnext.dbserviceaction.startforeground", started.getAction());
		// The captured intent is delivered with start flags 0 and start id 1.
		return Robolectric.buildService(DBService.class, started).create().startCommand(0, 1).get();
	}

	/**
	 * Applies the current notification 101's expanded layout into a fresh parent. A view taken
	 * earlier keeps its old texts after the notification changes, so checks after a change call
	 * this again.
	 */
	private View expanded() {
		Notification notification = shadowOf(nm).getNotification(101);
		return notification.bigContentView.apply(app, new FrameLayout(app));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The looper is idled so the receiver has handled the command before the asserts run.
	 */
	private void send(String command, int counter) {
		app.sendBroadcast(new Intent(EVENT).putExtra("command", command).putExtra("counter", counter));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherNotificationWithButtonsQuickCallsAndDayStatistics() {
		addContact("Ann", "555-0101", false);
		addCall("555-0101", ShadowSystem.currentTimeMillis() - 1000, CallLog.Calls.INCOMING_TYPE, 0);
		// Slot -2 is saved to preferences before start, so the launcher shows it filled with Ann.
		WidgetItemConfig slot = new WidgetItemConfig(-2);
		slot.contactID = 1;
		slot.displayName = "Ann";
		slot.phoneNumber = "555-0101";
		slot.savePreferences(app);

		DBService service = startAppAndService();
		// The foreground notification must be ongoing and carry three actions; its body opens the
		// main action and the second action opens history.
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("ru.lanlaren.acontactnext.dbserviceaction.main", shadowOf(notification.contentIntent).getSavedIntent().getAction());
		assertEquals(3, notification.actions.length);
		assertEquals("ru.lanlaren.acontactnext.history", shadowOf(notification.actions[1].actionIntent).getSavedIntent().getAction());

		View view = expanded();
		assertEquals("1", text(view, R.id.nbCountersIncomingReceived));
		assertEquals("0", text(view, R.id.nbCountersIncomingMissed));
		view.findViewById(R.id.nbSettings).performClick();
		assertEquals(NotificationAppLauncherPreferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// An empty slot opens its settings, a set one calls its contact
		ViewGroup slots = view.findViewById(R.id.ll_notification_widgets);
		// Slot at index 0 is configured with widget id -1, and index 1 shows the contact saved
		// under -2.
		assertEquals(4, slots.getChildCount());
		slots.getChildAt(0).findViewById(R.id.appwidget_image).performClick();
		Intent configure = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetContactConfigureActivity.class.getName(), configure.getComponent().getClassName());
		assertEquals(-1, configure.getIntExtra("appWidgetId", 0));
		Activity settings = Robolectric.buildActivity(WidgetContactConfigureActivity.class, configure).setup().get();
		((ListView) settings.findViewById(R.id.widget_phones_list)).performItemClick(null, 0, 0);
		settings.findViewById(R.id.widget_save_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ann", text(((ViewGroup) expanded().findViewById(R.id.ll_notification_widgets)).getChildAt(0), R.id.appwidget_displayname));
		assertEquals("Ann", text(slots.getChildAt(1), R.id.appwidget_displayname));
		slots.getChildAt(1).findViewById(R.id.appwidget_image).performClick();
		// A filled slot starts the call_contact action, and MainActivity turns that into a tel:
		// intent for the number.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals("ru.lanlaren.acontactnext.call_contact", call.getAction());
		Robolectric.buildActivity(MainActivity.class, call).setup();
		assertEquals("tel:555-0101", shadowOf(app).getNextStartedActivity().getData().toString());

		// Counter description, then the previous day and back
		view.findViewById(R.id.llCountersIncomingReceived).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The single incoming call of 65 s gives one call and 0:01:05 of talk time.
		assertTrue(text(expanded(), R.id.ll_notification_statistic_description).startsWith("Incoming - 1 call (talk time: 0:01:05)"));
		String today = text(view, R.id.nbDate);
		view.findViewById(R.id.prevDate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The previous day has no calls, and the next-day button appears; stepping forward
		// restores today's date and hides it again.
		View yesterday = expanded();
		assertEquals("0", text(yesterday, R.id.nbCountersIncomingReceived));
		assertEquals(View.VISIBLE, yesterday.findViewById(R.id.nextDate).getVisibility());
		yesterday.findViewById(R.id.nextDate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(today, text(expanded(), R.id.nbDate));
		assertEquals(View.GONE, expanded().findViewById(R.id.nextDate).getVisibility());
	}

	@Test
	public void missedCallsNotificationListsTheCallsWithTheirContacts() throws Exception {
		long now = ShadowSystem.currentTimeMillis();
		addContact("Bob", "555-0102", true);
		// Two missed calls are unseen and one, from Bob's number, is already seen; the subtext
		// counts only the two unseen ones.
		addCall("555-0199", now - 60000, CallLog.Calls.MISSED_TYPE, 1);
		addCall("555-0102", now - 30000, CallLog.Calls.MISSED_TYPE, 1);
		addCall("555-0102", now - 90000, CallLog.Calls.MISSED_TYPE, 0);

		startAppAndService();
		Notification notification = shadowOf(nm).getNotification(101);
		assertEquals("Missed calls", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("2 missed calls", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
		CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		assertTrue(lines[0].toString().endsWith("Bob"));
		assertTrue(lines[1].toString().endsWith("555-0102"));
		assertTrue(lines[2].toString().endsWith("555-0199"));
		// The newest call's contact photo (from the image loader's cache) is the large icon
		Bitmap icon = notification.getLargeIcon().getBitmap();
		// Only the centre pixel is compared, so any scaling of the icon is fine as long as the
		// centre keeps the fill colour.
		assertEquals(PHOTO_COLOR, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
		assertEquals("Mark as viewed", notification.actions[0].title);
		assertEquals("ru.lanlaren.acontactnext.markasviewed", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
		assertEquals("ru.lanlaren.acontactnext.history", shadowOf(notification.contentIntent).getSavedIntent().getAction());

		// Swiping it away brings the launcher back
		notification.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((shadowOf(nm).getNotification(101).flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	@Test
	public void broadcastCommandsSwitchTheNotification() {
		DBService service = startAppAndService();

		// Stopping the foreground removes notification 101, and starting it brings back the
		// ongoing launcher.
		send("stopforeground", 0);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertNull(shadowOf(nm).getNotification(101));
		send("startforeground", 0);
		assertFalse(shadowOf(service).isForegroundStopped());
		assertTrue((shadowOf(nm).getNotification(101).flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// A positive counter switches to the missed-calls text, and 0 brings back the launcher
		// with its buttons.
		send("missedcallscounter", 3);
		assertEquals("Missed calls: 3", shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		send("missedcallscounter", 0);
		assertEquals(View.VISIBLE, expanded().findViewById(R.id.ll_notification_buttons).getVisibility());

		// The preference is committed before the command, so the service reads the new value when
		// it rebuilds the notification.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_app_launcher_show_start_buttons", false).commit();
		send("updatesettings", 0);
		assertEquals(View.GONE, expanded().findViewById(R.id.ll_notification_buttons).getVisibility());
	}

	@Test
	public void previousDayAcrossDaylightSavingChangeIsTheCalendarDay() {
		// In this zone the previous day is only 23 hours long. Stepping back a fixed 24 hours from
		// midnight would cover 23:00 two days back to 23:00 the day before, which leaves out the
		// 23:30 call. The test expects the calendar day, with its one call.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		// Noon of 31 March 2025, the day after clocks went forward
		SystemClock.setCurrentTimeMillis(1743415200000L);
		addCall("555-0103", 1743370200000L, CallLog.Calls.INCOMING_TYPE, 0); // 30 March, 23:30
		startAppAndService();

		expanded().findViewById(R.id.prevDate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(expanded(), R.id.nbDate), text(expanded(), R.id.nbDate).startsWith("30 Mar"));
		assertEquals("1", text(expanded(), R.id.nbCountersIncomingReceived));
	}
}
