/*
 * Drives the contact and statistic home screen widgets and the launcher notification's quick-call
 * slots as a widget host and a user would, under Robolectric. Each test gets the stub provider,
 * the application and the shadow AppWidgetManager from setUp, with the clock fixed, and the
 * database instance is closed in tearDown. Configure activities are built from the host's intents,
 * and results are checked in the rendered widget views, the notification's big content view and
 * the saved WidgetItemConfig preferences. The helpers chain as follows: editLook opens the
 * settings editor from a configure screen and uses click and PreferencesTest.views, while slot
 * re-inflates the latest notification.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;
import stubs.providers.ContactsCallLogProvider;

/**
 * The home screen widgets and the launcher's settings screen, as the widget host and the user use
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Both fields are set again in setUp before every test.
	 */
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		// Registered before any activity or widget queries contacts or calls.
		Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Calls are added relative to this fixed time, so the "Today" counters do not depend on
		// when the test runs.
		SystemClock.setCurrentTimeMillis(1718272800000L);
	}

	@After
	public void tearDown() {
		// Closes the database instance that the test's activities and widgets used, before the
		// next test opens one.
		DBContacts.getInstance(app).close();
	}

	/**
	 * Clicks the image in the host's rendered view, then idles the main looper so the click's
	 * posted work runs.
	 */
	private void tapContactPicture(int widgetId) {
		widgets.getViewFor(widgetId).findViewById(R.id.appwidget_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** WidgetContact counts the taps for 350 ms on a thread of its own, then starts an activity. */
	private Intent activityStartedAfterTapWindow() throws InterruptedException {
		// Polls up to 300 times at 100 ms, about 30 seconds, idling the main looper each time so a
		// start posted from the tap thread is run; returns null if none came.
		Intent intent = null;
		for (int i = 0; i < 300 && intent == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void contactWidgetIsConfiguredCallsOnOneTapAndReopensSettingsOnTwo() throws Exception {
		DBServiceTest.addContact("Ann", "555-0101", false);
		DBServiceTest.addContact("Bob", "555-0102", false);
		int widgetId = widgets.createWidget(WidgetContact.class, R.layout.widget_contact);

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity activity = Robolectric.buildActivity(WidgetContactConfigureActivity.class, configure).setup().get();
		ListView phones = activity.findViewById(R.id.widget_phones_list);
		// Two contacts give two phone rows, and position 1 picks Bob's.
		assertEquals(2, phones.getCount());
		phones.performItemClick(null, 1, 1);
		editLook(activity, 0, "_change_background", "_backgroundcolor", 0x80);
		editLook(activity, 1, "_change_default", "_font_size", 10);
		activity.findViewById(R.id.widget_save_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		TextView name = widgets.getViewFor(widgetId).findViewById(R.id.appwidget_displayname);
		assertEquals("Bob", name.getText().toString());
		// sp() converts the expected 18 sp to pixels, since getTextSize returns pixels.
		assertEquals(sp(18), name.getTextSize(), 0.01);
		// editLook sets every seek bar to 0x80, so alpha, red, green and blue are each 0x80,
		// giving 0x80808080.
		assertEquals(0x80808080, ((ColorDrawable) widgets.getViewFor(widgetId).findViewById(R.id.appwidget_background).getBackground()).getColor());
		while (shadowOf(app).getNextStartedActivity() != null) ;	// the look's editors

		// The loop just above emptied the started-activity queue of the look editors' intents, so
		// the next one read comes from the tap.
		tapContactPicture(widgetId);
		Intent call = activityStartedAfterTapWindow();
		assertEquals("ru.lanlaren.acontactnext.call_contact", call.getAction());
		assertEquals("555-0102", call.getStringExtra("phoneNumber"));
		// MainActivity handles the widget's call intent, and the dial intent follows the service
		// start that getNextStartedService takes off its own queue.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, call).setup();
		shadowOf(app).getNextStartedService();
		assertEquals("tel:555-0102", shadowOf(app).getNextStartedActivity().getData().toString());
		// Recreating with the same intent must not dial a second time.
		main.recreate();	// as a settings change restarts it: no second call
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// The same intent from another app calls only once confirmed
		Robolectric.buildActivity(MainActivity.class, new Intent(call.getAction()).putExtra("phoneNumber", "555-0102")).setup();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:555-0102", shadowOf(app).getNextStartedActivity().getData().toString());

		// Two taps inside the same 350 ms window count as a double tap.
		tapContactPicture(widgetId);
		tapContactPicture(widgetId);
		Intent settings = activityStartedAfterTapWindow();
		assertEquals(WidgetContactConfigureActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(widgetId, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		// The host removes the widget
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetContact.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		// Idling delivers the broadcast to WidgetContact. The trailing "_" in the key check keeps
		// widget 1's prefix from matching keys of widget 12.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new WidgetItemConfig(widgetId).loadPreferences(app).isEmpty());
		for (String key : PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet()) {
			assertTrue(key, !key.startsWith(ProgramConstants.WIDGET_CONTACT_PREFERENCES_PREFIX + widgetId + "_"));
		}
	}

	@Test
	public void statisticWidgetConfigurationSavesItsTitleAndUpdates() {
		// One incoming call 1000 ms and one missed call 500 ms before the fixed time give the
		// counters "1 in, 0 out, 1 missed".
		DBServiceTest.addCall("555-0101", ShadowSystem.currentTimeMillis() - 1000, CallLog.Calls.INCOMING_TYPE, 0);
		DBServiceTest.addCall("555-0101", ShadowSystem.currentTimeMillis() - 500, CallLog.Calls.MISSED_TYPE, 1);
		int widgetId = widgets.createWidget(WidgetStatistic.class, R.layout.widget_statistic);

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity activity = Robolectric.buildActivity(WidgetStatisticConfigureActivity.class, configure).setup().get();
		((EditText) activity.findViewById(R.id.appwidget_edit_displayname)).setText("My calls");
		activity.findViewById(R.id.add_button).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		View view = widgets.getViewFor(widgetId);
		assertEquals("My calls", ((TextView) view.findViewById(R.id.appwidget_title)).getText().toString());
		assertEquals("Today: 1 in, 0 out, 1 missed", ((TextView) view.findViewById(R.id.appwidget_counters)).getText().toString());
	}

	/**
	 * Finds the preference by identity among the list's adapter items and clicks that position; if
	 * it is not in the list, nothing happens.
	 */
	private static void click(ListView list, Preference preference) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == preference) list.performItemClick(null, i, 0);
		}
	}

	@Test
	public void launcherSettingsOpenTheSlotsAndResetTheirStyles() {
		// Creating MainActivity makes the test application create DBService and answer its binds.
		Robolectric.buildActivity(MainActivity.class).setup();
		// Slot ids -4 to -1 stand for the notification's slots; for example i = -3 stores phone
		// "555-0103" and contact 3.
		for (int i = -4; i <= -1; i++) {
			WidgetItemConfig slot = new WidgetItemConfig(i);
			slot.phoneNumber = "555-010" + (-i);
			slot.contactID = -i;
			slot.cwbs_button_widgetbackground.change_background = true;
			slot.cfs_font_displayname.change_forecolor = true;
			slot.savePreferences(app);
		}
		NotificationAppLauncherPreferences activity = Robolectric.buildActivity(NotificationAppLauncherPreferences.class).setup().get();

		PreferenceScreen screen = (PreferenceScreen) activity.findPreference("notification_app_launcher_widgets_screen");
		click(activity.getListView(), screen);
		assertTrue(screen.getDialog().isShowing());
		ListView slots = screen.getDialog().findViewById(android.R.id.list);
		// The widget3 entry opens the configure screen for slot id -3.
		click(slots, activity.findPreference("notification_app_launcher_widget3_settings"));
		Intent configure = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetContactConfigureActivity.class.getName(), configure.getComponent().getClassName());
		assertEquals(-3, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		// Reset visual styles must clear the style flags while keeping each slot's phone number.
		click(slots, activity.findPreference("notification_app_launcher_reset_visual_styles"));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = -4; i <= -1; i++) {
			WidgetItemConfig slot = new WidgetItemConfig(i).loadPreferences(app);
			assertEquals("555-010" + (-i), slot.phoneNumber);
			assertTrue(!slot.cwbs_button_widgetbackground.change_background && !slot.cfs_font_displayname.change_forecolor);
		}
		// The first broadcast recorded is the missed-calls-counter command sent by the reset.
		assertTrue(shadowOf(app).getBroadcastIntents().get(0).getStringExtra("command").equals("missedcallscounter"));
	}

	/** The first quick-call slot of the launcher notification. */
	private View slot() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 101's big view is applied afresh on each call, so it shows the latest
		// posted layout.
		View view = shadowOf(nm).getNotification(101).bigContentView.apply(app, new FrameLayout(app));
		return ((ViewGroup) view.findViewById(R.id.ll_notification_widgets)).getChildAt(0);
	}

	/**
	 * Converts with the app's display metrics, so it matches the pixel sizes the views report.
	 */
	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
	}

	/**
	 * Picks item of the configure screen's "Look" list, and in the settings' editor that it opens
	 * ticks change and sets value in its dialog (all its seek bars to progress), then comes back.
	 */
	private void editLook(Activity configure, int item, String change, String value, int progress) {
		configure.findViewById(R.id.widget_look_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The chosen look item started the Preferences editor for a result; its intent carries the
		// key prefix that is read below.
		ShadowActivity.IntentForResult started = shadowOf(configure).getNextStartedActivityForResult();
		Preferences editor = Robolectric.buildActivity(Preferences.class, started.intent).setup().get();
		String key = started.intent.getStringExtra("widget_look_key");
		click(editor.getListView(), editor.findPreference(key + change));
		// Clicking the value preference opens its dialog, which is taken as the latest dialog.
		click(editor.getListView(), editor.findPreference(key + value));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Every seek bar in the dialog, however many there are, gets the same progress.
		for (View v : PreferencesTest.views(dialog.getWindow().getDecorView())) if (v instanceof SeekBar) ((SeekBar) v).setProgress(progress);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Hands the configure screen a canceled result, closing the round trip as backing out of
		// the editor would.
		shadowOf(configure).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void slotLookSetInTheSettingsEditorsShowsAndResetVisualStylesRestoresIt() {
		DBServiceTest.addContact("Ann", "555-0101", false);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The idle after this broadcast lets the notification be posted before slot() reads it.
		app.sendBroadcast(new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT").putExtra("command", "missedcallscounter"));
		shadowOf(Looper.getMainLooper()).idle();
		// The first slot has no contact yet, so its click starts the configure screen built on the
		// next line.
		slot().findViewById(R.id.appwidget_image).performClick();
		// The empty slot opens its configure screen
		Activity configure = Robolectric.buildActivity(WidgetContactConfigureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((ListView) configure.findViewById(R.id.widget_phones_list)).performItemClick(null, 0, 0);
		editLook(configure, 0, "_change_background", "_backgroundcolor", 0x80);
		editLook(configure, 1, "_change_default", "_font_size", 10);
		configure.findViewById(R.id.widget_save_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The same 0x80 seek bars and 18 sp as in the home screen widget test.
		assertEquals(0x80808080, ((ColorDrawable) slot().findViewById(R.id.appwidget_background).getBackground()).getColor());
		assertEquals(sp(18), ((TextView) slot().findViewById(R.id.appwidget_displayname)).getTextSize(), 0.01);

		// Reset visual styles in the launcher's settings
		NotificationAppLauncherPreferences launcher = Robolectric.buildActivity(NotificationAppLauncherPreferences.class).setup().get();
		PreferenceScreen screen = (PreferenceScreen) launcher.findPreference("notification_app_launcher_widgets_screen");
		click(launcher.getListView(), screen);
		click((ListView) screen.getDialog().findViewById(android.R.id.list), launcher.findPreference("notification_app_launcher_reset_visual_styles"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the reset the background is unset and the name falls back to 10 sp, while the slot
		// keeps its contact.
		assertEquals(null, slot().findViewById(R.id.appwidget_background).getBackground());
		TextView name = slot().findViewById(R.id.appwidget_displayname);
		assertEquals(sp(10), name.getTextSize(), 0.01);
		assertEquals("Ann", name.getText().toString());
	}
}
