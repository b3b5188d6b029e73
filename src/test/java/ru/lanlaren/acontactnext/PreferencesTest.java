/*
 * Drives the settings screen through Robolectric the way a user would. Each test starts
 * MainActivity, opens Preferences from its menu, and taps items by finding them in the
 * PreferenceScreen that lists them. It then answers the dialogs those taps raise and checks the
 * stored preferences, the static fields of MainActivity and myApplication, and the activities
 * started. AsyncTasks run inline and the main looper is idled after every tap, so each check sees
 * the finished effect of the step before it. Closing the settings first waits for the background
 * search index, and returning pauses and resumes the main screen so it picks up what the settings
 * changed.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.providers.ContactsCallLogProvider;

/**
 * The settings as a user works them: opened from the main screen's menu, items tapped
 * in their screens, dialogs answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * The stub contacts and call log provider registered for each test and shut down after it.
	 */
	private ContactsCallLogProvider provider;
	private ActivityController<MainActivity> main;
	/**
	 * Null whenever no settings screen is open; tearDown closes the settings only when it is set,
	 * so a test that destroys the screen itself must clear it.
	 */
	private ActivityController<Preferences> controller;
	private Preferences prefs;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		provider = Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		// AsyncTasks run on the calling thread, so work they start is done before the next
		// statement.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These restart flags are static and outlive a test instance, so each test starts with
		// them cleared; several tests assert that a step sets them.
		MainActivity.bNeedApplicationRestart = MainActivity.bNeedActivityRestart = MainActivity.bNeedForceReread = false;
		// setup() takes the main screen through create, start and resume, as a launch does.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		sp = PreferenceManager.getDefaultSharedPreferences(main.get());
	}

	@After
	public void tearDown() throws InterruptedException {
		if (controller != null) {
			// The index wait comes before the destroy, the same order closeSettingsAndReturn
			// keeps.
			waitForIndex();
			controller.pause().stop().destroy();
		}
		main.pause().stop().destroy();
		provider.shutdown();
	}

	/** The settings item of the main screen's menu, then the settings screen it starts. */
	private void openSettings(int... usedSimSlots) {
		// The menu item with id 15 must be handled, and the activity it starts must be
		// Preferences.
		assertTrue(shadowOf(main.get()).clickMenuItem(15));
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		// The used SIM slots are added only when given, so without arguments the settings open
		// with exactly the intent the menu built.
		if (usedSimSlots.length > 0) intent.putExtra("usedsimslots", usedSimSlots);
		controller = Robolectric.buildActivity(Preferences.class, intent).setup();
		prefs = controller.get();
		// Idling runs the messages posted while the screen was built before the test taps
		// anything.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The index Preferences builds in the background once DBService is bound. */
	private void waitForIndex() throws InterruptedException {
		// Polls up to 200 times, 50 ms apart (about 10 seconds in all), until the index answers an
		// empty query with at least one item; when time runs out it returns without failing.
		for (int i = 0; i < 200 && DBContacts.getInstance(prefs).getPreferencesSearchItems("").isEmpty(); i++) Thread.sleep(50);
	}

	private Preference find(String key) {
		Preference p = prefs.findPreference(key);
		// The key is the assertion message, so a missing item names itself.
		assertNotNull(key, p);
		return p;
	}

	/** A tap on the item in the screen that lists it. */
	private void click(String key) {
		click(find(key));
	}

	private void click(Preference p) {
		click(prefs, p);
	}

	/** A tap on p in the settings' screen that lists it (SettingsFilesTest taps with it too). */
	static void click(Preferences prefs, Preference p) {
		// Finds the innermost PreferenceScreen holding p; categories in between are walked
		// through, and the tap goes to the screen above them.
		PreferenceScreen screen = screenOf(prefs.getPreferenceScreen(), prefs.getPreferenceScreen(), p);
		ListAdapter adapter = screen.getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The root adapter flattens the screen, category headers included, so i is p's place
			// in that flat list, the same position a real tap passes to onItemClick; items are
			// compared by identity.
			if (adapter.getItem(i) == p) {
				screen.onItemClick(null, null, i, 0);
				idle();
				return;
			}
		}
		// An item the adapter doesn't list, for example one not shown, can't be tapped and fails
		// the test.
		throw new AssertionError("not listed: " + p.getKey());
	}

	/**
	 * Depth-first search that carries the nearest enclosing PreferenceScreen down: entering a
	 * child screen makes it the new candidate, entering a category keeps the current one. Returns
	 * null when p is nowhere under group.
	 */
	private static PreferenceScreen screenOf(PreferenceScreen screen, PreferenceGroup group, Preference p) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference child = group.getPreference(i);
			if (child == p) return screen;
			if (child instanceof PreferenceGroup) {
				PreferenceScreen found = screenOf(child instanceof PreferenceScreen ? (PreferenceScreen) child : screen, (PreferenceGroup) child, p);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Collects every nested PreferenceScreen, outer before inner and in list order; the group
	 * passed in is not added itself.
	 */
	private static void allScreens(PreferenceGroup group, List<PreferenceScreen> out) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference child = group.getPreference(i);
			if (child instanceof PreferenceScreen) out.add((PreferenceScreen) child);
			if (child instanceof PreferenceGroup) allScreens((PreferenceGroup) child, out);
		}
	}

	/**
	 * The most recent AlertDialog shown, which after a tap is the one that tap opened.
	 */
	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks the given button of the latest alert, then idles so the work its handler posts has
	 * run.
	 */
	private static void press(int button) {
		alert().getButton(button).performClick();
		idle();
	}

	/**
	 * Every SeekBar in the dialog gets the same progress; the colour checks then expect that value
	 * in each byte, so 0x20 gives 0x20202020.
	 */
	private static void setSeekBars(Dialog dialog, int progress) {
		for (View v : views(dialog.getWindow().getDecorView())) if (v instanceof SeekBar) ((SeekBar) v).setProgress(progress);
	}

	/**
	 * Pre-order list of v and all its descendants, v first.
	 */
	static List<View> views(View v) {
		List<View> out = new ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/**
	 * Mirrors leaving the settings: the screen is destroyed and the field cleared so tearDown
	 * skips it, then the main screen is paused and resumed, which is when it applies what the
	 * settings changed.
	 */
	private void closeSettingsAndReturn() throws InterruptedException {
		waitForIndex();
		controller.pause().stop().destroy();
		controller = null;
		main.pause().resume();
		idle();
	}

	@Test
	public void everyScreenOpensAndAChangeReachesTheMainScreenWhenClosed() throws Exception {
		openSettings();
		List<PreferenceScreen> screens = new ArrayList<PreferenceScreen>();
		allScreens(prefs.getPreferenceScreen(), screens);
		int opened = 0;
		for (PreferenceScreen ps : screens) {
			// Disabled screens and screens with no items are skipped, so only screens that can
			// show a dialog are counted.
			if (!ps.isEnabled() || ps.getPreferenceCount() == 0) continue;
			click(ps);
			// A screen's dialog is what a tap on it shows; its title is the message naming the
			// screen that failed.
			assertTrue(String.valueOf(ps.getTitle()), ps.getDialog().isShowing());
			ps.getDialog().dismiss();
			opened++;
		}
		// Makes sure the walk reached the many nested screens rather than passing after only a
		// few.
		assertTrue(opened > 80);

		// matchedBold starts true; the tap below flips the stored value, but the static keeps its
		// old value until the main screen resumes.
		assertTrue(MainActivity.matchedBold);
		click("matchedBold");
		// This item finishes the settings at once and asks the main screen for a forced data
		// reload.
		click("sync_with_android");
		assertTrue(prefs.isFinishing());
		assertTrue(MainActivity.bNeedForceDataReload);
		closeSettingsAndReturn();
		// After the resume the static follows the stored value, and the reload request has been
		// served and cleared.
		assertFalse(MainActivity.matchedBold);
		assertFalse(MainActivity.bNeedForceDataReload);
	}

	@Test
	public void livePreviewsFollowTheChanges() {
		openSettings();
		// The colour screen is nested in the theme-override screen, so the outer one is opened
		// first; the dialog preview must then sit inside the inner screen's dialog.
		click("override_base_colors_of_theme");
		click("clr_theme_color_dialog_preferencescreen");
		View preview = prefs.dialogsPreview;
		Dialog screen = ((PreferenceScreen) find("clr_theme_color_dialog_preferencescreen")).getDialog();
		assertTrue(views(screen.getWindow().getDecorView()).contains(preview));
		click("clr_theme_color_dialog_background");
		// Each seek bar set to 0x20 stores 0x20202020, and the preview frame's background follows
		// without the screen being reopened.
		setSeekBars(ShadowDialog.getLatestDialog(), 0x20);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0x20202020, sp.getInt("clr_theme_color_dialog_background", 0));
		assertEquals(0x20202020, ((ColorDrawable) preview.findViewById(R.id.dialogs_preview_frame).getBackground()).getColor());

		click("cbs_listview_normal");
		assertTrue(views(((PreferenceScreen) find("cbs_listview_normal")).getDialog().getWindow().getDecorView()).contains(prefs.mainActivityPreview));
		// Checking the background item changes the shared themeDrawables object at once and asks
		// for an application restart.
		assertFalse(myApplication.themeDrawables.cbs_listview_normal.change_background);
		click("cbs_listview_normal_change_background");
		assertTrue(myApplication.themeDrawables.cbs_listview_normal.change_background);
		assertTrue(MainActivity.bNeedApplicationRestart);
	}

	@Test
	public void searchFindsItemsAndOpensTheirScreen() throws Exception {
		openSettings();
		waitForIndex();
		ViewGroup bar = (ViewGroup) prefs.getActionBar().getCustomView();
		// The search dialog is opened from the first child of the action bar's custom view.
		bar.getChildAt(0).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		List<View> content = views(search.getWindow().getDecorView());
		EditText query = null;
		ListView results = null;
		// The search dialog is expected to hold one EditText and one ListView; if there were more,
		// the last of each found would be used.
		for (View v : content) {
			if (v instanceof EditText) query = (EditText) v;
			if (v instanceof ListView) results = (ListView) v;
		}
		query.setText("qwertyzzz");
		boolean noMatchShown = false;
		// Only a shown TextView counts, so a hidden no-match message would not pass.
		for (View v : content) noMatchShown |= v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains("No settings match");
		assertTrue(noMatchShown);

		query.setText("vibration");
		// The query must yield exactly one result; picking it closes the search and opens the
		// screen that holds the vibration items.
		assertEquals(1, results.getAdapter().getCount());
		shadowOf(results).performItemClick(0);
		idle();
		assertFalse(search.isShowing());
		assertTrue(((PreferenceScreen) find("preference_screen_vibrate_when_call")).getDialog().isShowing());
	}

	@Test
	public void aStandardThemeIsChosenInEachModeAndAppliedAfterTheRestart() throws Exception {
		// Each mode pairs with the key at the same index: the first key must start the theme
		// chooser with mode 3, the second with 2, the third with 1.
		int[] modes = { 3, 2, 1 };
		String[] keys = { "select_user_theme_wo_settings", "select_user_theme_preferences_only", "select_user_theme" };
		for (int i = 0; i < modes.length; i++) {
			openSettings();
			click(keys[i]);
			ShadowActivity.IntentForResult started = shadowOf(prefs).getNextStartedActivityForResult();
			assertEquals(101, started.requestCode);
			assertEquals(modes[i], started.intent.getIntExtra("switch_theme_mode", 0));
			SwitchThemeActivity themes = Robolectric.buildActivity(SwitchThemeActivity.class, started.intent).setup().get();
			ListView list = (ListView) ((ViewGroup) themes.findViewById(android.R.id.content)).getChildAt(0);
			// The row at position 1 is picked in every round, and the chooser finishes at once
			// with its result.
			shadowOf(list).performItemClick(1);
			assertTrue(themes.isFinishing());
			// The chooser's result is handed back to the settings by hand; the settings then
			// finish.
			shadowOf(prefs).receiveResult(started.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
			idle();
			assertTrue(prefs.isFinishing());
			waitForIndex();
			// Each round destroys its own settings screen, so controller is cleared after the loop
			// and tearDown doesn't destroy it again.
			controller.pause().stop().destroy();
		}
		// After the three rounds both theme ids and the stored PREF_THEME_ID hold the theme picked
		// at position 1.
		assertEquals(R.style.MainTheme_Black_Dark, myApplication.mThemeId);
		assertEquals(R.style.MainTheme_Black_Dark, myApplication.mThemePreferencesId);
		assertTrue(MainActivity.bNeedApplicationRestart);
		assertEquals(R.style.MainTheme_Black_Dark, main.get().getSharedPreferences("THEMES", Context.MODE_PRIVATE).getInt("PREF_THEME_ID", 0));

		// The flag is cleared before a fresh MainActivity is built, and that activity loads the
		// stored theme into themeDrawables.
		MainActivity.bNeedApplicationRestart = false;
		ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(3, myApplication.themeDrawables.attr_theme_standard_style_type);
		assertEquals(main.get().getResources().getColor(R.color.theme_black_color_900), myApplication.themeDrawables.clr_theme_color_listview_backgroud_color);
		restarted.pause().stop().destroy();
		controller = null;
	}


	/** Picks the entry of the list's value in the list's dialog. */
	private void choose(String key, String value) {
		click(key);
		// findIndexOfValue maps the value to its entry's position, which is the row clicked in the
		// list dialog.
		shadowOf(alert()).clickOnItem(((ListPreference) find(key)).findIndexOfValue(value));
		idle();
	}

	@Test
	public void editorsOfButtonsGesturesFontsAndBackgroundsChangeAndRestoreDefaults() {
		openSettings();
		click("cba_dialpad_leftbutton");
		choose("cba_dialpad_leftbutton_onclick_2", "9");
		assertEquals("9", sp.getString("cba_dialpad_leftbutton_onclick_2", ""));
		click("cba_dialpad_leftbutton_restore_default_values");
		press(DialogInterface.BUTTON_POSITIVE);
		// After the confirmed restore, the second click action reads its default of 7 again.
		assertEquals("7", ((ListPreference) find("cba_dialpad_leftbutton_onclick_2")).getValue());

		click("cga_dialpad");
		click("cga_dialpad_different_actions");
		// Turning on different actions adds per-direction items; restoring the defaults removes
		// them again.
		assertNotNull(prefs.findPreference("cga_dialpad_onswipeleft_0"));
		click("cga_dialpad_restore_default_values");
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(prefs.findPreference("cga_dialpad_onswipeleft_0"));

		click("font_first_last_name");
		click("font_first_last_name_change_default");
		click("font_first_last_name_font_size");
		setSeekBars(ShadowDialog.getLatestDialog(), 10);
		press(DialogInterface.BUTTON_POSITIVE);
		// Progress 10 on every seek bar is expected to store a font size of 18.
		assertEquals(18, sp.getInt("font_first_last_name_font_size", 0));
		click("font_first_last_name_change_gravity");
		click("font_first_last_name_gravity");
		shadowOf(alert()).clickOnItem(0);
		// Row 0 of the gravity list stores TOP | LEFT.
		assertEquals(Gravity.TOP | Gravity.LEFT, sp.getInt("font_first_last_name_gravity", 0));
		click("font_first_last_name_change_forecolor");
		click("font_first_last_name_forecolor");
		setSeekBars(ShadowDialog.getLatestDialog(), 0x40);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0x40404040, sp.getInt("font_first_last_name_forecolor", 0));
		click("font_first_last_name_restore_default_values");
		press(DialogInterface.BUTTON_POSITIVE);
		// The fallback passed is true, so a false result proves false was stored rather than the
		// key being absent.
		assertFalse(sp.getBoolean("font_first_last_name_change_default", true));
		assertFalse(((CheckBoxPreference) find("font_first_last_name_change_gravity")).isChecked());

		click("cbs_numpad_buttons_normal");
		click("cbs_numpad_buttons_normal_change_background");
		assertTrue(sp.getBoolean("cbs_numpad_buttons_normal_change_background", false));
		click("cbs_numpad_buttons_normal_restore_default_values");
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(sp.getBoolean("cbs_numpad_buttons_normal_change_background", true));
	}

	@Test
	public void menusSimCardsAndVibrationAreSetUpForTheMainScreen() throws Exception {
		// Two used SIM slots, 0 and 1, are passed in the start intent.
		openSettings(0, 1);
		click("reaorder_top_menu_items");
		ShadowActivity.IntentForResult reorder = shadowOf(prefs).getNextStartedActivityForResult();
		assertEquals(OrderedListActivity.class.getName(), reorder.intent.getComponent().getClassName());
		// The reorder screen gets list id 2 and request code 103.
		assertEquals(2, reorder.intent.getIntExtra("ordered_list_id", -1));
		assertEquals(103, reorder.requestCode);

		click("history_sim_slot_names");
		click("sim_slot_1_name");
		((EditTextPreference) find("sim_slot_1_name")).getEditText().setText("Work");
		press(DialogInterface.BUTTON_POSITIVE);
		// Text typed in the dialog's EditText and confirmed becomes the title of the matching
		// category.
		assertEquals("Work", find("sim_slot_1_category").getTitle());
		choose("sim_slot_1_color", "3");
		click("callbuttons_sim_slot_names");
		click("dualsim_sim1_title");
		((EditTextPreference) find("dualsim_sim1_title")).getEditText().setText("Home");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Home", find("dualsim_sim1_category").getTitle());

		click("preference_screen_vibrate_when_call");
		click("vibrate_when_call_restore_default_values");
		// Restoring the vibration defaults checks the missed-call item.
		assertTrue(((CheckBoxPreference) find("vibrate_when_missed_call")).isChecked());

		closeSettingsAndReturn();
		// The main screen's statics take the new SIM name, colour and vibration pattern only after
		// it resumes; the pattern holds 10 values.
		assertEquals("Work", MainActivity.sSIMSlotsNames[0]);
		assertEquals(3, MainActivity.sSIMSlotsBGValues[0]);
		assertTrue(MainActivity.vibrate_when_missed_call);
		assertEquals(10, MainActivity.vibrate_when_missed_call_pattern.length);
	}

	@Test
	public void orientationLauncherIconsShortcutsAndLanguage() throws Exception {
		openSettings();
		choose("screen_orientation_mode", "1");
		// Value 1 locks the settings to portrait at once.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, prefs.getRequestedOrientation());
		click("visible_launcher_icon_history");
		// The history launcher icon item switches that launcher activity's component off.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, prefs.getPackageManager().getComponentEnabledSetting(
				new ComponentName(prefs, LaunchHistoryActivity.class)));
		click("create_program_shortcuts");
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming stores 1, requests an activity restart and finishes the settings; after the
		// main screen resumes, three shortcuts are pinned.
		assertEquals(1, sp.getInt("create_program_shortcuts", 0));
		assertTrue(MainActivity.bNeedActivityRestart);
		assertTrue(prefs.isFinishing());
		closeSettingsAndReturn();
		assertEquals(3, main.get().getSystemService(ShortcutManager.class).getPinnedShortcuts().size());

		// Locale.setDefault is process-wide, so the current locale is saved here and put back at
		// the end for the tests that follow.
		Locale locale = Locale.getDefault();
		openSettings();
		choose("pref_language", "ru");
		// Choosing the language sets the default locale at once and finishes the settings.
		assertEquals("ru", Locale.getDefault().getLanguage());
		assertTrue(prefs.isFinishing());
		Locale.setDefault(locale);
	}

	@Test
	public void whatsNewPagesAboutLinksFeedbackAndColumnReport() {
		openSettings();
		click("about_program_change_log");
		assertTrue(alert().isShowing());
		assertTrue(shadowOf(alert()).getMessage().toString().contains("Thank you"));
		// On the first page the negative button opens the next page. On later pages the neutral
		// button goes one page further and the negative one page back, so two negatives return to
		// the first page.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(alert()).getMessage().toString().startsWith("v8.05.18.14250"));
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(alert()).getMessage().toString().startsWith("v8.04.02.14100"));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(alert()).getMessage().toString().startsWith("v8.05.18.14250"));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(alert()).getMessage().toString().contains("Thank you"));

		click("about_www");
		// The site item opens its address, and feedback starts an ACTION_SENDTO mail whose first
		// recipient is the support address.
		assertEquals("http://www.site.example", shadowOf(prefs).getNextStartedActivity().getDataString());
		click("about_feedback");
		Intent mail = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		click("detect_possible_simid_columns");
		// The neutral button copies the report to the clipboard, and it must name the unknown
		// dual-SIM mode.
		press(DialogInterface.BUTTON_NEUTRAL);
		ClipboardManager clipboard = (ClipboardManager) prefs.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(prefs.getString(R.string.pref_title_unknown_dualsim_mode)));
		click("detect_possible_simid_columns");
		// The positive button mails the report to the same support address.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("mailto:support@mail.example", shadowOf(prefs).getNextStartedActivity().getDataString());
	}

	@Test
	public void everyGatedItemOpensItsScreenInTheProBuild() {
		openSettings();
		// Each key pairs with the activity at the same index; the key is the message when a
		// different activity starts.
		String[] keys = { "dialing_rules_dialog", "format_number_rules_dialog", "blocked_numbers_dialog", "catalog_of_custom_themes", "select_user_theme" };
		Class<?>[] screens = { ActivityDialRulesList.class, ActivityFormattingRulesList.class, ActivityBlockedNumbers.class,
				ActivityCatalogCustomThemes.class, SwitchThemeActivity.class };
		for (int i = 0; i < keys.length; i++) {
			click(keys[i]);
			assertEquals(keys[i], screens[i].getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		}
		// Opening the dialing rules asks the main screen to reload them.
		assertTrue(MainActivity.bNeedForceDialRulesReload);
		click("load_custom_theme_from_file");
		AlertDialog files = alert();
		assertTrue(files.isShowing());
		for (String key : new String[] { "fully_customize_theme_screen", "today_events_settings_screen", "direct_call_settings_screen" }) {
			click(key);
			assertTrue(key, ((PreferenceScreen) find(key)).getDialog().isShowing());
		}
		// The file dialog is still the latest alert after three more screens opened, so those
		// screens showed no alert of their own.
		assertEquals(files, alert());
	}

	@Test
	public void aThemeSavedToAFileComesBackWhenLoaded() {
		openSettings();
		click("save_current_theme_to_file");
		for (View v : views(alert().getWindow().getDecorView())) if (v instanceof EditText) ((EditText) v).setText("Mine");
		press(DialogInterface.BUTTON_POSITIVE);
		// The typed name gets the theme extension and the file lands in external storage; the
		// saved theme also becomes the current theme name.
		File saved = new File(Environment.getExternalStorageDirectory(), "Mine.acn.theme.zip");
		assertTrue(saved.exists());
		assertEquals("Mine", myApplication.mThemeName);

		click("show_grid_on_dialpad");
		// Changed after saving, so only loading the file can turn it back on.
		assertFalse(sp.getBoolean("show_grid_on_dialpad", true));
		click("load_custom_theme_from_file");
		ListView list = null;
		for (View v : views(alert().getWindow().getDecorView())) if (v instanceof ListView) list = (ListView) v;
		int position = -1;
		// Position of the saved file's name among the chooser's rows, or -1 when it isn't offered.
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i).equals(saved.getName())) position = i;
		shadowOf(list).performItemClick(position);
		idle();
		// Loading restores the saved grid setting, asks for an application restart and closes the
		// settings.
		assertTrue(sp.getBoolean("show_grid_on_dialpad", false));
		assertTrue(MainActivity.bNeedApplicationRestart);
		assertTrue(prefs.isFinishing());
	}
}
