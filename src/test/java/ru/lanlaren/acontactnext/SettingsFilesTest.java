/*
 * Runs the settings' file operations end to end under Robolectric. Each test seeds preferences,
 * data-folder files, dial rules or calls, taps an export or save item and answers the file
 * chooser; it then changes that state, imports, and checks that it came back. The chooser is found
 * as the latest AlertDialog and answered by typing into its EditText or clicking a row of its
 * ListView. Each open() first closes the previous settings screen once the search index is ready
 * and clears toasts, so a toast check sees only the new screen's message. restarted() drops the
 * shared-preferences cache so values are read back from their files, and archives of the wrong
 * kind are built on the fly to check that imports refuse them.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import stubs.providers.ContactsCallLogProvider;

/**
 * The files the settings write and read, worked as a user works them: an item tapped,
 * the file chooser answered in the folder it opens in, then the state checked as the program
 * sees it after the restart that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFilesTest {
	/**
	 * Stub contacts and call log provider, shut down after each test.
	 */
	private ContactsCallLogProvider provider;
	private ActivityController<MainActivity> main;
	/**
	 * Null when no settings screen is open; close() checks it, so it may be called any number of
	 * times.
	 */
	private ActivityController<Preferences> controller;
	private Preferences prefs;
	/**
	 * External storage root: the folder the file chooser opens in, where files are saved and
	 * offered.
	 */
	private File folder;
	/**
	 * The custom call icon in the data folder; its bytes show whether settings files and iconsets
	 * carry the folder's files.
	 */
	private File icon;

	@Before
	public void setUp() {
		provider = Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		// AsyncTasks run inline, so import and export jobs finish inside the tap.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Restart flags are static, so they are cleared to keep one test's requests out of
		// another.
		MainActivity.bNeedApplicationRestart = MainActivity.bNeedActivityRestart = false;
		main = Robolectric.buildActivity(MainActivity.class).setup();
		folder = Environment.getExternalStorageDirectory();
		// Makes sure the folder exists before tests write files into it.
		folder.mkdirs();
		icon = new File(Utils.getDataFilesDir(), "call.png");
	}

	@After
	public void tearDown() throws InterruptedException {
		close();
		main.pause().stop().destroy();
		provider.shutdown();
	}

	/**
	 * Looked up on each call, so after restarted() the freshly read instance is returned.
	 */
	private SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(main.get());
	}

	private void open(Intent intent) throws InterruptedException {
		// Any open screen is closed first, and toasts are reset so assertToast sees only the new
		// screen's toasts.
		close();
		ShadowToast.reset();
		controller = Robolectric.buildActivity(Preferences.class, intent).setup();
		prefs = controller.get();
		idle();
	}

	private void open() throws InterruptedException {
		open(new Intent(main.get(), Preferences.class));
	}

	private void close() throws InterruptedException {
		if (controller == null) return;
		// the search index is built in the background once DBService is bound
		for (int i = 0; i < 200 && DBContacts.getInstance(prefs).getPreferencesSearchItems("").isEmpty(); i++) Thread.sleep(50);
		controller.pause().stop().destroy();
		controller = null;
	}

	/** The process restarts after these jobs: what it then reads is what the files hold. */
	private SharedPreferences restarted() throws Exception {
		// ContextImpl keeps loaded SharedPreferences in a static cache; nulling it makes the next
		// lookup read the XML file again, so a value held only in memory and never written would
		// not come back.
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		return sp();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the item in the screen that lists it. */
	private void click(String key) {
		Preference p = prefs.findPreference(key);
		assertNotNull(key, p);
		// Uses PreferencesTest's tap, which clicks the item's row in the screen that lists it.
		PreferencesTest.click(prefs, p);
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The file chooser: the name typed and OK pressed, in the folder it opens in. */
	private void saveAs(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Every EditText in the chooser gets the name; the chooser adds the extension, so mine
		// becomes mine.acn.settings.zip for a settings export.
		for (View v : views(dialog.getWindow().getDecorView())) if (v instanceof EditText) ((EditText) v).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The file chooser: the file tapped in the folder it opens in. */
	private void choose(String name) {
		// Looks through each ListView of the latest alert for a row whose item equals name and
		// clicks the first match.
		for (View v : views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())) {
			if (!(v instanceof ListView)) continue;
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (name.equals(list.getAdapter().getItem(i))) {
					shadowOf(list).performItemClick(i);
					idle();
					return;
				}
			}
		}
		// Reached only when no list offered the name.
		fail("not offered: " + name);
	}

	private static List<View> views(View v) {
		List<View> out = new ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private void assertToast(int title) {
		// Only the start of the toast must match the string resource; the toast's own text is the
		// failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(prefs.getString(title)));
	}

	/** A zip that holds one entry; a file of the wrong kind under a chosen name. */
	private File zip(String name, String entry) throws Exception {
		File file = new File(folder, name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(entry));
		// One entry with the given name holding the text <map />, so the archive's extension names
		// one kind while its content is of another.
		out.write("<map />".getBytes());
		out.close();
		return file;
	}

	private static String read(File file) throws Exception {
		// Null when the file is missing, so an assertion reports absence instead of throwing.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
	}

	private int dialRules() {
		// Counts the dial rules in the database; the cursor is closed before the count is
		// returned.
		Cursor cursor = DBContacts.getInstance(main.get()).getDialRulesCursor(true, -1L, "");
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void settingsGoToAFileAndToTheQuickBackupComeBackAndAreReset() throws Exception {
		// Four kinds of state: a default preference, the THEMES preferences, a file in the data
		// folder and a dial rule in the database.
		sp().edit().putString("dial_mode", "2").commit();
		main.get().getSharedPreferences("THEMES", 0).edit().putString("PREF_THEME_NAME", "Saved").commit();
		Files.write(icon.toPath(), "icon".getBytes());
		ClassDialRule rule = new ClassDialRule();
		rule._DIALRULES_COLUMN_NAME = "Local";
		DBContacts.getInstance(main.get()).putDialRule(rule);

		open();
		click("export_settings_file");
		// The export writes mine.acn.settings.zip into the chooser's folder; the quick backup
		// needs no chooser and writes a fixed name to the backup folder.
		saveAs("mine");
		assertToast(R.string.operation_completed);
		open();
		click("backup_settings_file");
		assertTrue(new File(prefs.getBackupDir(), "settings_backup.acn.settings.zip").exists());

		// The same checks run for the import, which needs the file chosen, and the restore, which
		// reads the backup; before each, all four kinds of state are changed.
		for (String item : new String[] { "import_settings_file", "restore_settings_file" }) {
			sp().edit().putString("dial_mode", "0").commit();
			main.get().getSharedPreferences("THEMES", 0).edit().putString("PREF_THEME_NAME", "Other").commit();
			icon.delete();
			DBContacts.getInstance(main.get()).deleteAllDialRules();
			open();
			click(item);
			if (item.startsWith("import")) choose("mine.acn.settings.zip");
			assertToast(R.string.operation_completed);
			assertTrue(prefs.isFinishing());
			// Every kind of state comes back, the preference checked as read from its file.
			assertEquals("2", restarted().getString("dial_mode", ""));
			assertEquals("Saved", main.get().getSharedPreferences("THEMES", 0).getString("PREF_THEME_NAME", ""));
			assertEquals("icon", read(icon));
			assertEquals(1, dialRules());
		}

		// a zip without the preferences is refused, and nothing is read from it
		zip("wrong.acn.settings.zip", "theme.xml");
		open();
		click("import_settings_file");
		choose("wrong.acn.settings.zip");
		assertToast(R.string.operation_failed);
		// The settings stay open, and the value from the last restore is unchanged in the file.
		assertFalse(prefs.isFinishing());
		assertEquals("2", restarted().getString("dial_mode", ""));

		open();
		// Once confirmed, the reset empties the default preferences, deletes the data folder's
		// icon and removes every dial rule.
		click("reset_settings_file");
		yes();
		assertTrue(prefs.isFinishing());
		assertTrue(restarted().getAll().isEmpty());
		assertFalse(icon.exists());
		assertEquals(0, dialRules());
	}

	@Test
	public void themeSnapshotThemeFileAndCatalogueThemeComeBack() throws Exception {
		sp().edit().putInt("width_stroke_border", 5).commit();
		open();
		// The current themes' settings are saved as a confirmed snapshot, then as a theme file
		// named Mine.
		click("save_the_current_themes_settings");
		yes();
		assertToast(R.string.operation_completed);
		click("save_current_theme_to_file");
		saveAs("Mine");
		assertTrue(new File(folder, "Mine.acn.theme.zip").exists());

		sp().edit().putInt("width_stroke_border", 7).commit();
		// Loading the snapshot puts 5 back over 7 and finishes the settings.
		click("load_the_current_themes_settings");
		yes();
		assertTrue(prefs.isFinishing());
		assertEquals(5, sp().getInt("width_stroke_border", 0));

		// the file: through the gate of "load theme from file"
		sp().edit().putInt("width_stroke_border", 7).commit();
		open();
		click("load_custom_theme_from_file");
		choose("Mine.acn.theme.zip");
		assertToast(R.string.operation_completed);
		assertEquals(5, sp().getInt("width_stroke_border", 0));
		// The file also sets the current theme name and asks for an application restart.
		assertEquals("Mine", myApplication.mThemeName);
		assertTrue(MainActivity.bNeedApplicationRestart);

		// the theme the catalogue downloads is loaded when it returns 2
		sp().edit().putInt("width_stroke_border", 7).commit();
		// A copy of the theme file is put in the data folder under the download name the
		// catalogue's return reads.
		Files.copy(new File(folder, "Mine.acn.theme.zip").toPath(), new File(Utils.getDataFilesDir(), "download.acn.theme.zip").toPath());
		open();
		click("catalog_of_custom_themes");
		ShadowActivity.IntentForResult catalogue = shadowOf(prefs).getNextStartedActivityForResult();
		assertEquals(102, catalogue.requestCode);
		// Result code 2 for request 102 makes the settings load that download, so 5 comes back.
		shadowOf(prefs).receiveResult(catalogue.intent, 2, null);
		assertEquals(5, sp().getInt("width_stroke_border", 0));

		// the reset rebuilds the snapshot from the theme defaults
		open();
		click("reset_the_current_themes_settings");
		yes();
		// The reset writes 2 and remakes the snapshot, so loading the snapshot again also gives 2.
		assertEquals(2, sp().getInt("width_stroke_border", 0));
		open();
		click("load_the_current_themes_settings");
		yes();
		assertEquals(2, sp().getInt("width_stroke_border", 0));

		// when the default archive can't be written, the reset ends and the theme stays
		File themeXml = new File(Utils.getDataFilesDir(), "theme.xml");
		// theme.xml in the data folder is replaced by a directory of that name, so writing the
		// default archive fails.
		themeXml.delete();
		themeXml.mkdir();
		sp().edit().putInt("width_stroke_border", 7).commit();
		open();
		click("reset_the_current_themes_settings");
		yes();
		// The reset stops before touching preferences, so 7 stays.
		assertEquals(7, sp().getInt("width_stroke_border", 0));
		themeXml.delete();

		// A theme archive holding only iconset.xml is refused, and the settings stay open.
		zip("wrong.acn.theme.zip", "iconset.xml");
		open();
		click("load_custom_theme_from_file");
		choose("wrong.acn.theme.zip");
		assertToast(R.string.operation_failed);
		assertFalse(prefs.isFinishing());
	}

	@Test
	public void aPngIconIsChosenRemovedAndBroughtBackWithItsIconset() throws Exception {
		Files.write(new File(folder, "face.png").toPath(), "face".getBytes());
		open();
		click("select_png_icon_file_call");
		choose("face.png");
		// The chosen PNG is copied over the call icon in the data folder, and its checkbox turns
		// on.
		assertEquals("face", read(icon));
		assertTrue(((CheckBoxPreference) prefs.findPreference("select_png_icon_file_call")).isChecked());
		click("save_iconset_to_file");
		saveAs("Icons");
		// The iconset archive carries call.png and an iconset.xml whose item value holds the typed
		// name.
		ZipFile iconset = new ZipFile(new File(folder, "Icons.acn.iconset.zip"));
		assertNotNull(iconset.getEntry("call.png"));
		String xml = new String(readEntry(iconset, "iconset.xml"));
		assertTrue(xml, xml.contains(">Icons</itemValue>"));

		// A second tap on the checked item deletes the icon and stores false.
		click("select_png_icon_file_call");
		assertFalse(icon.exists());
		assertFalse(sp().getBoolean("select_png_icon_file_call", true));
		click("load_iconset_from_file");
		choose("Icons.acn.iconset.zip");
		assertToast(R.string.operation_completed);
		// Loading the iconset restores both the file and the checkbox.
		assertEquals("face", read(icon));
		assertTrue(sp().getBoolean("select_png_icon_file_call", false));
	}

	private static byte[] readEntry(ZipFile zip, String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		java.io.InputStream in = zip.getInputStream(zip.getEntry(name));
		byte[] buf = new byte[1024];
		// Copies the entry in 1 KB chunks until read returns no more bytes.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Test
	public void themePartsGoToXmlFilesAndBack() throws Exception {
		// Four parts of the theme are changed, in the preferences and in the in-memory
		// themeDrawables: a border width, a base colour, a background switch and a font size.
		ThemeDrawables td = myApplication.themeDrawables;
		ClassThemeColor color = td.arrayListClassThemeColor.get(0);
		sp().edit().putInt("width_stroke_border", 5).commit();
		color.color = 0xff102030;
		td.cbs_listview_normal.change_background = true;
		td.mapClassFontSettings.get("font_first_last_name").change_font = true;
		td.mapClassFontSettings.get("font_first_last_name").font_size = 18;
		open();
		// Each row pairs a part's export and import item with the file name typed and then chosen;
		// the names already carry their extension.
		String[][] parts = { { "other_theme_settings_to_XML_file", "other_theme_settings_from_XML_file", "custom other.acn.other.xml" },
				{ "custom_backgrounds_to_XML_file", "custom_backgrounds_from_XML_file", "custom backgrounds.acn.grounds.xml" },
				{ "base_colors_to_xml_file", "base_colors_from_xml_file", "colors.acn.colors.xml" },
				{ "fonts_and_sizes_to_XML_file", "fonts_and_sizes_from_XML_file", "fonts.acn.fonts.xml" } };
		// All four parts are exported from one open screen.
		for (String[] part : parts) {
			click("export_" + part[0]);
			saveAs(part[2]);
			assertToast(R.string.operation_completed);
		}

		// Every exported value is then overwritten, in the preferences and in memory.
		sp().edit().putInt("width_stroke_border", 7).putBoolean("cbs_listview_normal_change_background", false)
				.putInt("font_first_last_name_font_size", 12).commit();
		color.color = 0xff000000;
		for (String[] part : parts) {
			// The settings are reopened before each import.
			open();
			click("import_" + part[1]);
			choose(part[2]);
			assertToast(R.string.operation_completed);
		}
		assertEquals(5, sp().getInt("width_stroke_border", 0));
		assertTrue(sp().getBoolean("cbs_listview_normal_change_background", false));
		// The colour comes back both in the preference keyed by its ID and in the in-memory
		// object.
		assertEquals(0xff102030, sp().getInt(color.ID, 0));
		assertEquals(0xff102030, color.color);
		assertEquals(18, sp().getInt("font_first_last_name_font_size", 0));
		assertTrue(MainActivity.bNeedApplicationRestart);

		// colours read as fonts: refused
		Files.copy(new File(folder, "colors.acn.colors.xml").toPath(), new File(folder, "colors.acn.fonts.xml").toPath());
		open();
		click("import_fonts_and_sizes_from_XML_file");
		choose("colors.acn.fonts.xml");
		assertToast(R.string.operation_failed);
	}

	@Test
	public void callsGoToAFileAndBack() throws Exception {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, "5551234");
		values.put(CallLog.Calls.DATE, 1000000L);
		values.put(CallLog.Calls.DURATION, 42);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		values.put("subscription_id", "89701");
		Uri call = main.get().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		open();
		// The slot the program assigns to the call is read back so the matching slot icon can be
		// made.
		int slot = DBContacts.getInstance(main.get()).getCallogItemsList().list.get(0).simslot;
		// Named after the slot, so slot 0 gives sim_slot_0_customicon.png.
		File slotIcon = new File(Utils.getDataFilesDir(), "sim_slot_" + slot + "_customicon.png");
		Files.write(slotIcon.toPath(), "sim".getBytes());
		click("export_calllog_to_file");
		saveAs("calls");
		assertToast(R.string.operation_completed);

		// The call and the slot icon are removed before the import.
		main.get().getContentResolver().delete(call, null, null);
		slotIcon.delete();
		open();
		click("import_callog_from_file");
		choose("calls.acn.callog.zip");
		assertToast(R.string.operation_completed);
		// The import finishes the settings; exactly one call comes back with its number and
		// duration, and the slot icon is restored.
		assertTrue(prefs.isFinishing());
		Cursor cursor = main.get().getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DURATION }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("5551234 42", cursor.getString(0) + " " + cursor.getLong(1));
		assertEquals(1, cursor.getCount());
		cursor.close();
		assertEquals("sim", read(slotIcon));

		// a settings file holds no calls: the import says it failed
		zip("wrong.acn.callog.zip", "ru.lanlaren.acontactnext_preferences.xml");
		open();
		click("import_callog_from_file");
		choose("wrong.acn.callog.zip");
		assertToast(R.string.operation_failed);
	}

	@Test
	public void aThemeOpenedFromAnotherAppIsLoadedThroughTheGateOfLoadThemeFromFile() throws Exception {
		sp().edit().putInt("width_stroke_border", 5).commit();
		open();
		click("save_current_theme_to_file");
		saveAs("Shared");
		sp().edit().putInt("width_stroke_border", 7).commit();
		close();

		// A valid theme makes the install screen start MainActivity with the install action.
		Intent installed = viewZip(Files.readAllBytes(new File(folder, "Shared.acn.theme.zip").toPath()));
		assertEquals("ru.lanlaren.acontactnext.install", installed.getAction());
		assertEquals(MainActivity.class.getName(), installed.getComponent().getClassName());
		// That intent, delivered to the running main screen, makes it start the settings, which
		// load the theme when opened with the started intent.
		main.newIntent(installed);
		Intent settings = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		open(settings);
		assertToast(R.string.operation_completed);
		assertEquals(5, sp().getInt("width_stroke_border", 0));
		assertEquals("Shared", myApplication.mThemeName);
		assertTrue(prefs.isFinishing());

		// a zip without theme.xml is refused and not kept; the program opens as it is
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// An archive whose only entry is an empty iconset.xml.
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("iconset.xml"));
		out.close();
		Intent opened = viewZip(bytes.toByteArray());
		// For it the install screen starts MainActivity with no action, shows the
		// unsupported-format toast and keeps no copy.
		assertEquals(null, opened.getAction());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(main.get().getString(R.string.not_supported_file_format)));
		assertFalse(new File(Utils.getDataFilesDir(), "downloaded.acn.theme.zip").exists());
	}

	/** Another app views the zip: ThemeInstallActivity copies it and starts MainActivity. */
	private Intent viewZip(byte[] zip) {
		Uri uri = Uri.parse("content://com.example.files/theme.zip");
		// The shadow resolver serves the given bytes for this content URI.
		shadowOf(main.get().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(zip));
		ThemeInstallActivity install = Robolectric.buildActivity(ThemeInstallActivity.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/zip")).setup().get();
		// The install screen finishes at once, and the intent it started is returned.
		assertTrue(install.isFinishing());
		return shadowOf(install).getNextStartedActivity();
	}
}
