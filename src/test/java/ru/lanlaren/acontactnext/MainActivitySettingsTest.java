/*
 * Opens the settings from the main screen's menu item 15 and checks how MainActivity shows what
 * was changed there. openSettings builds Preferences from the intent the menu starts.
 * closeSettingsAndReturn waits for the settings' background search index, finishes them, and
 * resumes the main screen. Each test must build main itself, since tearDown destroys it. setUp
 * resets MainActivity's static restart and reread flags so they do not carry over between tests.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.providers.ContactsCallLogProvider;

/**
 * The main screen's settings: the history's SIM slots and the screen orientation,
 * chosen in the settings opened from its menu, and the permissions asked at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySettingsTest {
	private ContactsCallLogProvider provider;
	/**
	 * Built in each test, not in setUp, so the calls and denied permissions can be set up before
	 * the start.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		provider = Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		// Static flags outlive activities within the JVM, so they are reset before each test.
		MainActivity.bNeedApplicationRestart = MainActivity.bNeedActivityRestart = MainActivity.bNeedForceReread = false;
	}

	@After
	public void tearDown() {
		// Assumes every test assigned main.
		main.pause().stop().destroy();
		provider.shutdown();
	}

	private void addCall(String number, long date, String sim) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		values.put(CallLog.Calls.DURATION, 5);
		// The phone account id is what the history groups into SIM slots.
		values.put(CallLog.Calls.PHONE_ACCOUNT_ID, sim);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** The settings item of the main screen's menu, then the settings screen it starts. */
	private Preferences openSettings() {
		// 15 is the id of the settings item in the main screen's menu.
		assertTrue(shadowOf(main.get()).clickMenuItem(15));
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		return Robolectric.buildActivity(Preferences.class, intent).setup().get();
	}

	/** Waits for the search index that the settings build in the background, then goes back. */
	private void closeSettingsAndReturn(Preferences prefs) throws InterruptedException {
		// Polls at most 200 times, 50 ms apart, about ten seconds, until the search index is no
		// longer empty.
		for (int i = 0; i < 200 && DBContacts.getInstance(prefs).getPreferencesSearchItems("").isEmpty(); i++) Thread.sleep(50);
		prefs.finish();
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theHistorysSimSlotsAreNamedAndColouredInTheSettings() throws Exception {
		long now = System.currentTimeMillis();
		// sim-a is a minute older than sim-b, so sim-b's call is at place 0.
		addCall("555-0101", now - 60000, "sim-a");
		addCall("555-0102", now, "sim-b");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.btnLeftCompact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MainGridView list = (MainGridView) main.get().findViewById(R.id.lvMainListView);
		// sim-b shows as Slot 2 and sim-a as Slot 1, as the asserts after the settings also show.
		assertEquals("Slot 2", simLabel(list, 0).getText().toString());

		Preferences prefs = openSettings();
		// The settings are told which slots the history uses, here slots 1 and 2.
		assertArrayEquals(new int[] { 1, 2 }, prefs.getIntent().getIntArrayExtra("usedsimslots"));
		assertNotNull(prefs.findPreference("sim_slot_1_category"));
		((EditTextPreference) prefs.findPreference("sim_slot_2_name")).setText("Work");
		((ListPreference) prefs.findPreference("sim_slot_2_color")).setValue("3");
		// Renaming slot 2 changes its category's title at once, before the settings close.
		assertEquals("Work", prefs.findPreference("sim_slot_2_category").getTitle());
		closeSettingsAndReturn(prefs);

		// the rows shown are drawn again, each label as high as its text
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, simLabel(list, i).getVisibility());
			// A label laid out at least one line high shows it was measured with its new text.
			assertTrue(simLabel(list, i).getHeight() >= simLabel(list, i).getLineHeight());
		}
		assertEquals("Work", simLabel(list, 0).getText().toString());
		// Colour value "3" picks entry 3 of MainActivity's background tables.
		assertSame(MainActivity.mSIMSlotsBackground[3], simLabel(list, 0).getBackground());
		// readable: the text is much lighter than the slot's colour
		assertTrue(Color.luminance(simLabel(list, 0).getCurrentTextColor()) - Color.luminance(MainActivity.mSIMSlotsBackgroundColor[3]) > 0.4);
		assertEquals("Slot 1", simLabel(list, 1).getText().toString());
		assertSame(MainActivity.mSIMSlotsBackground[1], simLabel(list, 1).getBackground());
	}

	/** The SIM label of the row shown at place i, on the screen laid out at 480x800. */
	private TextView simLabel(MainGridView list, int i) {
		View root = main.get().getWindow().getDecorView();
		// Without an exact measure and layout the list has no children to read and every height
		// would be 0.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return (TextView) list.getChildAt(i).findViewById(R.id.tvCalllogDualsimText);
	}

	@Test
	public void landscapeChosenInTheSettingsTurnsTheMainScreen() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Without the setting the orientation is left unspecified.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.get().getRequestedOrientation());

		Preferences prefs = openSettings();
		((ListPreference) prefs.findPreference("screen_orientation_mode")).setValue("2");
		closeSettingsAndReturn(prefs);
		// Orientation value "2" turns the main screen to landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.get().getRequestedOrientation());
	}

	@Test
	public void theStartAsksOnceForThePermissionsNotGranted() {
		// The tests' application grants the manifest's permissions; these three are not granted
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG,
				Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS);
		main = Robolectric.buildActivity(MainActivity.class).setup();

		// The three denied permissions are asked in one request, in this order.
		assertEquals(Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS),
				Arrays.asList(shadowOf(main.get()).getLastRequestedPermission().requestedPermissions));

		main.recreate();
		// The recreated activity makes no request of its own, so the permissions are asked only
		// once.
		assertNull(shadowOf(main.get()).getLastRequestedPermission());
	}
}
