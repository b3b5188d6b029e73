/*
 * Robolectric tests that play the telephony host. They broadcast phone-state, new-outgoing-call
 * and precise-call-state intents, with ContactsCallLogProvider registered for the call log. send
 * idles the main looper after each broadcast, so the receivers handle events in the order the host
 * would send them. setUp resets the static settings that the tests change, and each test sets its
 * own flags on MainActivity or myApplication. Outcomes are read back through day(), which gives
 * today's DBContacts counters by type, and through preferences, broadcasts, notifications,
 * vibration patterns and log files.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import stubs.providers.ContactsCallLogProvider;

/**
 * Calls as the telephony host reports them: the phone state (and the dialled number) to the call
 * receiver, the precise call states to PreciseCallStateReceiver where the app may read them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	// Precise call states and disconnect causes
	static final int IDLE = 0, ACTIVE = 1, DIALING = 3, ALERTING = 4, INCOMING = 5, DISCONNECTED = 7, DISCONNECTING = 8;
	/**
	 * NONE means no cause; the tests send REJECTED as disconnect_cause and OUTGOING_REJECTED as
	 * precise_disconnect_cause.
	 */
	static final int NONE = -1, REJECTED = 16, OUTGOING_REJECTED = 17;

	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MainActivity.readPreferences(null);
		myApplication.precise_call_state_receiver = false;
		// The app runs, and with it DBService
		Robolectric.buildActivity(MainActivity.class).setup();
		// Forgets the services the app started during setup, so a test's getNextStartedService
		// sees only services it caused.
		shadowOf(app).clearStartedServices();
	}

	@Test
	public void incomingCallsWithoutPreciseStates() {
		// An unseen missed call is already in the log before either ring.
		calllog("+7 900 100-00-09", CallLog.Calls.MISSED_TYPE, 0);
		ring("+7 900 100-00-01");
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		ring("+7 900 100-00-02");
		calllog("+7 900 100-00-02", CallLog.Calls.MISSED_TYPE, 0);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);

		// Counted as the call log's unseen missed calls, when it has more
		assertEquals("3=2", day());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("missed_calls_count", 0));
		Intent badge = lastBroadcast("android.intent.action.BADGE_COUNT_UPDATE");
		assertEquals(LaunchHistoryActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
		assertEquals(2, badge.getIntExtra("badge_count", 0));
		// Notification 101 carries the count in its sub text.
		assertEquals("2 missed calls", shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
	}

	@Test
	public void incomingCallsWithPreciseStates() {
		myApplication.precise_call_state_receiver = true;
		ring("+7 900 100-00-03");
		// With precise states on, a reject shows as DISCONNECTING with REJECTED and then IDLE; the
		// day counts it once under the call log's REJECTED_TYPE, 5.
		precise(INCOMING, IDLE, NONE, NONE);
		precise(DISCONNECTING, IDLE, REJECTED, NONE);
		precise(IDLE, IDLE, REJECTED, NONE);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);

		assertEquals("5=1", day());
	}

	@Test
	public void outgoingCallsWithPreciseStates() {
		myApplication.precise_call_state_receiver = true;
		// Only the first dialled call has a call-log entry, with 40 seconds of talk.
		calllog("+7 900 200-00-01", CallLog.Calls.OUTGOING_TYPE, 40);
		// Four dialled calls end differently: answered; alerting, then idle; rejected while
		// dialling with OUTGOING_REJECTED; and dropped while still dialling with cause 0. The
		// expected counts give type 2, the log's OUTGOING_TYPE, and types 100, 101 and 103, one
		// each.
		dial("+7 900 200-00-01", DIALING, ALERTING, ACTIVE, DISCONNECTED);
		dial("+7 900 200-00-02", DIALING, ALERTING, IDLE);
		dial("+7 900 200-00-03", DIALING);
		precise(IDLE, DIALING, ALERTING, OUTGOING_REJECTED);
		precise(IDLE, IDLE, ALERTING, NONE);
		dial("+7 900 200-00-04", DIALING);
		precise(IDLE, DIALING, DIALING, 0);
		precise(IDLE, IDLE, DIALING, NONE);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);

		assertEquals("2=1 100=1 101=1 103=1", day());
	}

	/** The pseudo recognition: the call log's talk time, else the time from dialling to the end. */
	@Test
	public void outgoingCallsWithoutPreciseStates() {
		calllog("+7 900 300-00-01", CallLog.Calls.OUTGOING_TYPE, 40);
		// Each call is backdated: 60 s with 40 s of logged talk, 30 s with zero logged talk, then
		// 4 s and 0 s with no log entry. The expected counts match the precise-state test.
		coarseDial("+7 900 300-00-01", 60);
		calllog("+7 900 300-00-02", CallLog.Calls.OUTGOING_TYPE, 0);
		coarseDial("+7 900 300-00-02", 30);
		coarseDial("+7 900 300-00-03", 4);
		coarseDial("+7 900 300-00-04", 0);

		assertEquals("2=1 100=1 101=1 103=1", day());
	}

	@Implements(TelecomManager.class)
	public static class EndingTelecomManager extends ShadowTelecomManager {
		/**
		 * Counts calls to endCall. The field is static, so the test zeroes it after blocking the
		 * number.
		 */
		static int ended;

		@Implementation
		@Override
		public boolean endCall() {
			ended++;
			return true;
		}
	}

	@Test
	@Config(shadows = EndingTelecomManager.class)
	public void aBlockedNumbersCallIsEndedAndRecordedAsBlocked() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Blocks the number through the blocked-numbers screen, as BlockedNumbersTest does.
		Robolectric.buildActivity(ActivityBlockedNumbers.class).setup().get().findViewById(R.id.groups_action_add).performClick();
		BlockedNumbersTest.typeAndBlock("+7 900 400-00-01");
		EndingTelecomManager.ended = 0;
		vibrateOn("incoming_call_started");
		vibrateOn("incoming_call_blocked");
		ShadowVibrator.reset();

		// The ringing number is formatted differently from the blocked entry, yet the call must
		// still be ended once.
		ring("+7 (900) 400-00-01");
		assertEquals(1, EndingTelecomManager.ended);
		// No vibration is expected while the blocked call rings; only the blocked-call vibration
		// follows, once the phone goes idle.
		vibrated(null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		vibrated("incoming_call_blocked");
		ring("+7 900 400-00-02");
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);

		assertEquals(1, EndingTelecomManager.ended);
		// One count under type 3, the log's MISSED_TYPE, for the unblocked call, and one under
		// type 6, BLOCKED_TYPE, for the blocked call.
		assertEquals("3=1 6=1", day());
	}

	/** Each event vibrates with its own pattern where its setting is on. */
	@Test
	public void eachCallEventVibratesWithItsPattern() throws Exception {
		myApplication.precise_call_state_receiver = true;
		for (Field f : MainActivity.class.getFields()) {
			// Switches on every public boolean field named vibrate_when_*, with the 13-character
			// prefix cut off to get the event name; the long[] pattern fields fail the type check.
			if (f.getName().startsWith("vibrate_when_") && f.getType() == boolean.class) vibrateOn(f.getName().substring(13));
		}
		ShadowVibrator.reset();
		ring("+7 900 500-00-01");                       vibrated("incoming_call_started");
		// vibrated(null) asserts that no pattern was set, so the INCOMING state adds no vibration
		// after the ring's.
		precise(INCOMING, IDLE, NONE, NONE);              vibrated(null);
		precise(IDLE, ACTIVE, NONE, NONE);                vibrated("incoming_call_answered");
		precise(IDLE, DISCONNECTED, NONE, NONE);          vibrated("incoming_call_ended");
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		ring("+7 900 500-00-02");                       vibrated("incoming_call_started");
		precise(INCOMING, IDLE, NONE, NONE);
		precise(IDLE, IDLE, NONE, NONE);                  vibrated("missed_call");
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		ring("+7 900 500-00-03");
		precise(INCOMING, IDLE, NONE, NONE);
		precise(DISCONNECTING, IDLE, REJECTED, NONE);
		precise(IDLE, IDLE, REJECTED, NONE);              vibrated("incoming_call_rejected");
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		dial("+7 900 500-00-04", DIALING);                vibrated("outgoing_call_started");
		precise(IDLE, ALERTING, NONE, NONE);              vibrated("outgoing_call_alerting");
		precise(IDLE, ACTIVE, NONE, NONE);                vibrated("outgoing_call_answered");
		precise(IDLE, DISCONNECTED, NONE, NONE);          vibrated("outgoing_call_ended");
		dial("+7 900 500-00-05", DIALING, ALERTING, IDLE); vibrated("outgoing_call_not_answered");
		dial("+7 900 500-00-06", DIALING, ALERTING);
		precise(IDLE, ALERTING, ALERTING, OUTGOING_REJECTED);
		precise(IDLE, IDLE, ALERTING, NONE);              vibrated("outgoing_call_rejected");
		dial("+7 900 500-00-07", DIALING);
		precise(IDLE, DIALING, ALERTING, OUTGOING_REJECTED);
		precise(IDLE, IDLE, ALERTING, NONE);              vibrated("outgoing_call_busy");
		dial("+7 900 500-00-08", DIALING);
		precise(IDLE, DIALING, DIALING, 0);
		precise(IDLE, IDLE, DIALING, NONE);               vibrated("outgoing_call_cancelled");
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);

		// With only this setting off, the call still vibrates on ringing but not when it is
		// missed.
		MainActivity.vibrate_when_missed_call = false;
		ring("+7 900 500-00-09");                       vibrated("incoming_call_started");
		precise(INCOMING, IDLE, NONE, NONE);
		precise(IDLE, IDLE, NONE, NONE);                  vibrated(null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	@Test
	public void callIntentsAndPreciseStatesAreLoggedWhenTheirSettingsAreOn() throws Exception {
		myApplication.precise_call_state_receiver = true;
		// With both debug settings on, the dialled number lands in the phone log masked as 'xxx'
		// and the precise states land in the precise log.
		MainActivity.debug_send_outgoind_calls = true;
		MainActivity.debug_precise_call_state = true;
		dial("+7 900 600-00-01");
		precise(IDLE, DIALING, NONE, NONE);
		precise(IDLE, IDLE, NONE, NONE);

		String phoneLog = read("ru.lanlaren.acontactnext_phone.txt");
		assertTrue(phoneLog, phoneLog.contains("android.intent.extra.PHONE_NUMBER='xxx'"));
		String preciseLog = read("ru.lanlaren.acontactnext_precise.txt");
		assertTrue(preciseLog, preciseLog.contains("FOREGROUND: DIALING") && preciseLog.contains("Outgoing Call - Not answered"));

		MainActivity.debug_send_outgoind_calls = false;
		// The earlier log is deleted, so the check below shows that no new file is written once
		// the setting is off.
		new File(app.getExternalFilesDir(null), "ru.lanlaren.acontactnext_phone.txt").delete();
		dial("+7 900 600-00-02");
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(!new File(app.getExternalFilesDir(null), "ru.lanlaren.acontactnext_phone.txt").exists());
	}

	@Test
	public void markAsViewedClearsTheCountTheDialersNotificationsAndTheNewFlags() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("missed_calls_count", 2).commit();
		calllog("+7 900 700-00-01", CallLog.Calls.MISSED_TYPE, 0);
		calllog("+7 900 700-00-02", CallLog.Calls.MISSED_TYPE, 0);
		send(new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT").putExtra("command", "missedcallscounter").putExtra("counter", 2));
		StatusBarNotificationListService listener = Robolectric.buildService(StatusBarNotificationListService.class).create().get();
		shadowOf(listener).addActiveNotification("com.android.dialer", 1, new Notification());
		shadowOf(listener).addActiveNotification("org.example.chat", 2, new Notification());

		// The markasviewed action must reset the count, the badge, the dialer's notification and
		// the call log's NEW flags, while notification 101 stays and remains ongoing.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).setAction("ru.lanlaren.acontactnext.markasviewed")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("missed_calls_count", -1));
		assertEquals(0, lastBroadcast("android.intent.action.BADGE_COUNT_UPDATE").getIntExtra("badge_count", -1));
		assertEquals(1, listener.getActiveNotifications().length);
		assertEquals("org.example.chat", listener.getActiveNotifications()[0].getPackageName());
		Cursor fresh = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NEW + " = 1", null, null);
		assertEquals(0, fresh.getCount());
		fresh.close();
		assertTrue((shadowOf(nm).getNotification(101).flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// A listener that cannot read the notifications asks for access
		send(new Intent("ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_LISTENER").putExtra("requery_notification_access", "requery_notification_access"));
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

		// The history launcher entry opens the history, which also resets the count
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("missed_calls_count", 3).commit();
		Robolectric.buildActivity(LaunchHistoryActivity.class).setup();
		// The intent that LaunchHistoryActivity started is replayed into MainActivity, as the host
		// would deliver it.
		Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("missed_calls_count", -1));
	}

	@Test
	public void afterBootTheServiceTheListenerAndTheHiddenAppStart() {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));

		Intent started = shadowOf(app).getNextStartedService();
		// The boot intent should have started DBService; building the service from that intent and
		// running onStartCommand shows it goes foreground with an ongoing notification.
		DBService service = Robolectric.buildService(DBService.class, started).create().startCommand(0, 1).get();
		assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(StatusBarNotificationListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals("ru.lanlaren.acontactnext.launchapponboot", main.getAction());
		// Started with the boot action, MainActivity moves its task to the back.
		assertTrue(shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get()).isTaskMovedToBack());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_run_application_in_background", false).commit();
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With auto-run off, boot starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ the telephony host

	private void phone(String state, String number) {
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	/** A ringing call, reported as from Android 9: once without the number, once with it. */
	private void ring(String number) {
		phone(TelephonyManager.EXTRA_STATE_RINGING, null);
		phone(TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	/** Dials the number and reports the foreground states of the call, each without a disconnect cause. */
	private void dial(String number, int... foreground) {
		send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		// Each foreground state is sent with ringing IDLE and no disconnect cause.
		for (int state : foreground) precise(IDLE, state, NONE, NONE);
	}

	/** A call without precise states that ends the given seconds after dialling. */
	private void coarseDial(String number, int seconds) {
		send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		// Moves the recorded call start back by the given number of seconds, so the IDLE that
		// follows sees that much time since dialling; 60 moves it back 60000 ms.
		CallProcessor.callEventStartTime = new Date(CallProcessor.callEventStartTime.getTime() - seconds * 1000L);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	private void precise(int ringing, int foreground, int disconnect, int preciseDisconnect) {
		send(new Intent("android.intent.action.PRECISE_CALL_STATE").putExtra("ringing_state", ringing)
				.putExtra("foreground_state", foreground).putExtra("background_state", IDLE)
				.putExtra("disconnect_cause", disconnect).putExtra("precise_disconnect_cause", preciseDisconnect));
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling after each broadcast delivers it to the receivers before the next one is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A call in the call log, started now, with its talk time; a missed one is new. */
	private void calllog(String number, int type, long duration) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		// Only missed calls are flagged NEW, which makes them the unseen calls the app counts.
		values.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, duration);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	// ------------------------------------------------------------------ outcomes

	/** Today's statistics, as "type=count ..." */
	private String day() {
		Calendar c = Calendar.getInstance();
		// Counters are taken from local midnight today. The TreeMap orders them by type so the
		// string is stable: {101=1, 2=1} reads "2=1 101=1".
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<Integer, ?> e : new TreeMap<>(DBContacts.getInstance(app).getContactCallogCounters(c.getTimeInMillis())).entrySet())
			sb.append(sb.length() > 0 ? " " : "").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	private Intent lastBroadcast(String action) {
		Intent last = null;
		// Keeps the last match, which is the latest value the app broadcast.
		for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) last = i;
		return last;
	}

	/** Switches the event's vibration on, with a pattern of its own. */
	private static void vibrateOn(String event) throws Exception {
		MainActivity.class.getField("vibrate_when_" + event).set(null, true);
		// The pattern's second entry is the field name's hash masked with 0xffff to the range 0 to
		// 65535, so vibrated can tell which event fired.
		MainActivity.class.getField("vibrate_when_" + event + "_pattern").set(null, new long[] {0, ("vibrate_when_" + event).hashCode() & 0xffff});
	}

	private void vibrated(String event) {
		// Idles 100 ms so a posted vibration can run; the reset afterwards makes the next check
		// start from no pattern.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long[] pattern = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
		if (event == null) assertNull(pattern);
		else assertEquals(event, ("vibrate_when_" + event).hashCode() & 0xffff, pattern[1]);
		ShadowVibrator.reset();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), name).toPath()));
	}
}
