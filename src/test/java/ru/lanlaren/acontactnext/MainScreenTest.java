/*
 * Robolectric tests drive MainActivity with native graphics against a ContactsCallLogProvider
 * registered under the contacts and call-log authorities, so every query the activity makes
 * reaches the rows seeded here. setUp seeds four contacts and four calls; a test may then store
 * preferences or static flags before start builds the activity, act through clicks, intents, typed
 * keys or runAction, and read the result from row views the list's adapter builds afresh. tearDown
 * destroys whichever activity is current, shuts the provider and clears MainActivity's static
 * substitutedNumbers, which outlives any single activity.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import stubs.providers.ContactsCallLogProvider;

/**
 * The main screen from the program's start, over contacts and calls in the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	/**
	 * Opaque colour painted over the whole photo bitmap; the contacts test reads it back from the
	 * centre pixel to prove the stored PNG reached Anna's badge.
	 */
	private static final int PHOTO_COLOR = 0xff3366cc;

	private ContactsCallLogProvider provider;
	private ContentResolver resolver;
	/**
	 * Null until start runs, which is why tearDown checks it; a test that restarts the activity
	 * replaces it, so tearDown only ever destroys the latest one.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Registering the provider under its authorities makes the application's ContentResolver,
		// and so the activity, talk to it.
		provider = Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Sorted by name the list is Alex, Anna, Boris, Dora; Anna and Boris are starred, Anna
		// alone has a photo, Alex and Dora share Acme and Dora has no number, which the tests'
		// expected rows rely on.
		addContact("Anna Adams", "+1 555 0100", null, true, true);
		addContact("Alex Brown", "+1 555 0101", "Acme", false, false);
		addContact("Boris Chen", "+1 555 0102", null, true, false);
		addContact("Dora Evans", null, "Acme", false, false);
		// Three calls today (between midnight and now), one 40 days ago
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Each of the three calls below is a fraction of the time since midnight back from now, so
		// it stays today at any hour: at 12:00 this is 12 h and the calls fall at 09:00, 08:00 and
		// 06:00, newest first the incoming call then the two missed ones.
		long sinceMidnight = now - c.getTimeInMillis();
		// A 65-second call, which the history row shows as 01:05.
		addCall("+1 555 0100", now - sinceMidnight / 4, CallLog.Calls.INCOMING_TYPE, 65);
		addCall("+1 555 0199", now - sinceMidnight / 3, CallLog.Calls.MISSED_TYPE, 0);
		addCall("+1 555 0199", now - sinceMidnight / 2, CallLog.Calls.MISSED_TYPE, 0);
		// Forty days back, well before today, so the history puts it under its older section.
		addCall("+1 555 0102", now - 40 * DateUtils.DAY_IN_MILLIS, CallLog.Calls.OUTGOING_TYPE, 5);
	}

	@After
	public void tearDown() {
		if (controller != null) controller.pause().stop().destroy();
		provider.shutdown();
		// The map is static on MainActivity and survives the destroyed activity; without clearing
		// it a number chosen in one test would stay chosen in the next.
		MainActivity.substitutedNumbers.clear();
	}

	/**
	 * Inserts a raw contact with its starred flag, then one data row for each non-null field, and
	 * returns the raw id so a test can attach more rows such as a second number, a group
	 * membership or an event.
	 */
	private long addContact(String name, String number, String company, boolean starred, boolean photo) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.STARRED, starred ? 1 : 0);
		long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
		addData(rawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
		if (number != null) addData(rawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number);
		if (company != null) addData(rawId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, company);
		if (photo) {
			// A 96×96 bitmap in one colour, stored as PNG bytes in DATA15, the column the platform
			// uses for a photo's blob.
			Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(PHOTO_COLOR);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.Data.DATA15, png.toByteArray());
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return rawId;
	}

	/**
	 * One data row whose only value is DATA1, which for names, numbers, companies and group
	 * memberships holds the whole value.
	 */
	private void addData(long rawId, String mimetype, String data1) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		values.put(ContactsContract.Data.DATA1, data1);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private void addCall(String number, long date, int type, long duration) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DURATION, duration);
		values.put(CallLog.Calls.NEW, 1);
		resolver.insert(CallLog.Calls.CONTENT_URI, values);
	}

	private void setPreference(String key, String value) {
		// commit writes synchronously, so the value is stored before the next start reads the
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	private void start(Intent intent) {
		// setup runs the activity through create, start and resume, so the list is loaded when it
		// returns.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	private void start() {
		start(new Intent(Intent.ACTION_MAIN));
	}

	private MainGridView list() {
		return (MainGridView) activity.findViewById(R.id.lvMainListView);
	}

	/**
	 * Builds a new view from the adapter with no view to reuse, so the row reflects the adapter's
	 * current data even if the list has not laid out its children.
	 */
	private View row(int position) {
		MainGridView list = list();
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View view, int id) {
		TextView tv = (TextView) view.findViewById(id);
		// Returns null for a hidden view, so an expected null means the field is not shown, such
		// as a row with no section header.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	private String[] names() {
		ListAdapter adapter = list().getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++) names[i] = text(row(i), R.id.tvDisplayName);
		return names;
	}

	private String header() {
		return ((TextView) activity.findViewById(R.id.main_header)).getText().toString();
	}

	private void type(String keys) {
		for (char key : keys.toCharArray()) {
			// Maps a key to its button's id name: '*' to buttonstar, '#' to buttonpound and a
			// digit to button plus the digit, e.g. '7' to button7, then finds the id by that name.
			String name = key == '*' ? "buttonstar" : key == '#' ? "buttonpound" : "button" + key;
			activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
		}
	}

	/** The starts of the bold spans of a row's text view. */
	private String boldStarts(View row, int id) {
		Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
		StringBuilder starts = new StringBuilder();
		// Each span as start-end with an exclusive end, separated by spaces, e.g. "0-1 5-7" for
		// two bold runs.
		for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) starts.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
		return starts.toString().trim();
	}

	@Test
	public void theKeypadNarrowsTheListsToNumbersAndNamesThatMatch() {
		start();

		// "0102" matches the end of "+1 555 0102", whose characters 7 to 10 are the digits, hence
		// the bold span 7-11.
		type("0102");
		assertEquals("0102", ((TextView) activity.findViewById(R.id.tvSearchQuery)).getText().toString());
		assertEquals("[Boris Chen]", java.util.Arrays.toString(names()));
		assertEquals("7-11", boldStarts(row(0), R.id.tvAllphonenumbers));
		// The typed query survives the mode switch: Boris is both starred and in the history
		// through his old call.
		controller.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_FAVORITES_ACTION));
		assertEquals("[Boris Chen]", java.util.Arrays.toString(names()));
		controller.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_HISTORY_ACTION));
		assertEquals("[Boris Chen]", java.util.Arrays.toString(names()));
		// Deleting one digit leaves "010", which matches 0100 and 0102 in the history but not
		// 0199, bringing Anna back beside Boris.
		activity.findViewById(R.id.deleteButton).performClick();
		assertEquals("[Anna Adams, Boris Chen]", java.util.Arrays.toString(names()));

		// Letters by their keys, at the start of a word ("Br" is 27)
		activity.findViewById(R.id.deleteButton).performLongClick();
		// The long press on delete empties the query, so the contacts are searched for "27" alone.
		controller.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_CONTACTS_ACTION));
		type("27");
		assertEquals("[Alex Brown]", java.util.Arrays.toString(names()));
		// "Alex" starts with a 2 but its next letter is not on 7, so only "Br" at characters 5 and
		// 6 of "Alex Brown" is bolded.
		assertEquals("5-7", boldStarts(row(0), R.id.tvDisplayName));
		// A long press on 0 appends a plus sign to the query instead of a digit.
		activity.findViewById(R.id.button0).performLongClick();
		assertEquals("27+", ((TextView) activity.findViewById(R.id.tvSearchQuery)).getText().toString());
	}

	@Test
	public void withoutManualSpacesTheKeysRunThroughTheStartsOfWords() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("manual_insert_spaces_between_words", false).commit();
		start();

		// With manual spaces off the keys may run on from one word's start to the next: 2 matches
		// the A of Alex, then 2 and 7 match "Br", giving spans 0-1 and 5-7.
		type("227");
		assertEquals("[Alex Brown]", java.util.Arrays.toString(names()));
		assertEquals("0-1 5-7", boldStarts(row(0), R.id.tvDisplayName));
	}

	@Test
	@Config(qualifiers = "ru")
	public void theKeysSecondAlphabetFindsNamesInIt() {
		// The ru qualifier gives the keypad a second alphabet; here the 5 key's secondary label is
		// МНОП.
		addContact("Сергей Петров", "+1 555 0105", null, false, false);
		start();

		type("53");
		// "Сергей" is six letters and a space, so the match on "Пе" at the start of the surname is
		// bolded as 7-9.
		assertEquals("[Сергей Петров]", java.util.Arrays.toString(names()));
		assertEquals("7-9", boldStarts(row(0), R.id.tvDisplayName));
		assertEquals("МНОП", ((TextView) activity.findViewById(R.id.btn5Secondary)).getText().toString());
	}

	@Test
	public void fullTextSearchFindsTheTypedWords() {
		start();

		activity.runAction(6, 17, null);
		((TextView) activity.findViewById(R.id.editFullTextSearchQuery)).setText("acme");
		// Lower-case "acme" finds both contacts whose company is Acme, though neither name
		// contains it.
		assertEquals("[Alex Brown, Dora Evans]", java.util.Arrays.toString(names()));
	}

	@Test
	public void theCallButtonCallsTheTypedNumberThroughTheDialRules() {
		// With this rule, typed "5550100" is dialled as "+15550100", as the first half of the test
		// expects.
		ClassDialRule rule = new ClassDialRule();
		rule._DIALRULES_COLUMN_MASK = "555*";
		rule._DIALRULES_COLUMN_RULE = "+1555N";
		DBContacts.getInstance(RuntimeEnvironment.getApplication()).putDialRule(rule);
		// Static flag on MainActivity, set so the activity reloads the rules just stored in the
		// database when it starts.
		MainActivity.bNeedForceDialRulesReload = true;
		start();

		type("5550100");
		// The middle compact button calls the typed query, passed through the dial rules.
		activity.findViewById(R.id.btnMiddle0Compact).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("+15550100", call.getData().getSchemeSpecificPart());

		// With nothing typed, the button's not-available action: the keypad, then "None"
		activity.findViewById(R.id.deleteButton).performLongClick();
		activity.findViewById(R.id.btnMiddle0Compact).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.keypad).getVisibility());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// The activity is destroyed and rebuilt so the new preference is read at start; with it
		// the same click leaves the keypad shown and starts nothing.
		controller.pause().stop().destroy();
		setPreference("cba_bottommenu_middleleftbutton_onclick_notavaible_2", "17");
		start();
		activity.findViewById(R.id.btnMiddle0Compact).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.keypad).getVisibility());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The most recently shown AlertDialog, so after a click that opens another dialog this returns
	 * the new one.
	 */
	private AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private String items(AlertDialog dialog) {
		StringBuilder items = new StringBuilder();
		// The entries of the dialog's list joined with ", ", which makes a whole menu comparable
		// in one assert.
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) items.append(i > 0 ? ", " : "").append(dialog.getListView().getAdapter().getItem(i));
		return items.toString();
	}

	/**
	 * Consumes the next started activity, checks it is a call and returns the number from the tel
	 * URI's scheme-specific part.
	 */
	private String calledNumber() {
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().getSchemeSpecificPart();
	}

	@Test
	public void aTapOnARowCallsItsNumberAndALongTapOpensItsContextMenuInTheStoredOrder() {
		// Stored order for the list's context menu, read at start; with it the menu must begin
		// with SMS, Call and Call via SIM 2.
		setPreference("ordered_list_mainlist_context_menu", "54:1,45:1,47:0");
		start();

		// Row 1 of the contacts is Anna, so a tap calls her only number.
		list().performItemClick(row(1), 1, 0);
		assertEquals("+1 555 0100", calledNumber());
		assertTrue(list().getOnItemLongClickListener().onItemLongClick(list(), row(1), 1, 0));
		assertTrue(items(dialog()).startsWith("SMS, Call, Call via SIM 2, "));
		shadowOf(dialog()).clickOnItem(0);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// The sms URI carries the number percent-encoded: "+" as %2B and each space as %20.
		assertEquals(Intent.ACTION_SENDTO + " sms:%2B1%20555%200100", sms.getAction() + " " + sms.getData());

		// In the history row 1 is the newest missed call, from a number no contact owns.
		controller.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_HISTORY_ACTION));
		list().performItemClick(row(1), 1, 0);
		assertEquals("+1 555 0199", calledNumber());
	}

	@Test
	public void aRowCallsTheNumberChosenAmongTheContactsNumbers() {
		// Carl sorts between Boris and Dora, so he is row 3; his second number gives the chooser
		// two entries.
		long carl = addContact("Carl Dunn", "+1 555 0103", null, false, false);
		addData(carl, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+1 555 0104");
		start();

		list().getOnItemLongClickListener().onItemLongClick(list(), row(3), 3, 0);
		// Entry 5 of the context menu opens the chooser of the contact's numbers, checked on the
		// next line.
		shadowOf(dialog()).clickOnItem(5);
		assertEquals("+1 555 0103, +1 555 0104", items(dialog()));
		// Choosing the second number makes a later tap on the row call it instead of the first.
		shadowOf(dialog()).clickOnItem(1);
		list().performItemClick(row(3), 3, 0);
		assertEquals("+1 555 0104", calledNumber());
	}

	@Test
	public void theHeaderButtonsChangeTheFilteringTheGroupingAndTheRowsLook() {
		start();

		activity.findViewById(R.id.ib_mainFilteringMode).performClick();
		// Entry 1 of the filtering dialog leaves out Dora, the one contact without a number.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("[Alex Brown, Anna Adams, Boris Chen]", java.util.Arrays.toString(names()));
		activity.findViewById(R.id.ib_mainGroupingMode).performClick();
		// Entry 1 of the grouping dialog sections the rows by company, so the first section is
		// Acme.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("Acme", text(row(0), R.id.tvSectionName));

		activity.findViewById(R.id.ib_mainVisibilityMode).performClick();
		AlertDialog visibility = dialog();
		// Idling the main looper runs work the dialog posted before its items are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(visibility).clickOnItem(0);
		visibility.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Entry 0 of the visibility dialog, once applied, hides the photo badge of each row,
		// checked here on row 0.
		assertEquals(View.GONE, row(0).findViewById(R.id.roundedQuickContactBadgePhoto).getVisibility());
		activity.findViewById(R.id.ib_mainVisibilityMode).performClick();
		// The neutral button opens a further dialog whose entry 2 turns the list into a
		// three-column grid.
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(dialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list().getNumColumns());
	}

	@Test
	public void filteringByAGroupListsItsMembers() {
		ContentValues group = new ContentValues();
		group.put(ContactsContract.Groups.TITLE, "Work");
		long work = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, group));
		// The membership row's DATA1 holds the group's id, which makes Carl the only member of
		// Work.
		addData(addContact("Carl Dunn", "+1 555 0103", null, false, false), CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(work));
		start();

		activity.findViewById(R.id.ib_mainFilteringMode).performClick();
		// Entry 2 of the filtering dialog opens a chooser of groups, which lists Work as its only
		// entry.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("Work", items(dialog()));
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("[Carl Dunn]", java.util.Arrays.toString(names()));
		assertTrue(((TextView) activity.findViewById(R.id.tvSubModeInfo)).getText().toString().contains("(Work)"));
	}

	@Test
	public void theEventsOfTodayAreTheBirthdaysOrAllEvents() {
		// Month and day of today after a dash, so "1990" plus it is an event whose yearly date is
		// today.
		String today = android.text.format.DateFormat.format("-MM-dd", System.currentTimeMillis()).toString();
		long carl = addContact("Carl Dunn", "+1 555 0103", null, false, false);
		for (int type : new int[] {CommonDataKinds.Event.TYPE_BIRTHDAY, CommonDataKinds.Event.TYPE_ANNIVERSARY}) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, carl);
			values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.Data.DATA1, "1990" + today);
			values.put(ContactsContract.Data.DATA2, type);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		start();

		activity.runAction(10, 17, null);
		// By default only birthdays are listed, so the anniversary is left out.
		assertEquals("Carl Dunn: Birthday", items(dialog()));
		setPreference("today_events", "2");
		// The stored preference is read when the action runs, so no restart is needed for both
		// events to be listed.
		activity.runAction(10, 17, null);
		assertEquals("Carl Dunn: Birthday, Carl Dunn: Anniversary", items(dialog()));
	}

	@Test
	public void theMainMenuOpensEachOfItsEntries() {
		start();

		activity.findViewById(R.id.ib_mainOptionsMenu).performClick();
		assertEquals("Full text search, Quick navigator, Create new contact, Events, Grouping, Filtering, Visibility, Groups, Dialing rules, Settings",
				items(dialog()));
		// An entry passes if it opens another dialog, starts an activity or shows the full-text
		// search field; the field is closed so the next entry starts from the plain list.
		for (int i = 0; i < 10; i++) {
			activity.findViewById(R.id.ib_mainOptionsMenu).performClick();
			AlertDialog menu = dialog();
			shadowOf(menu).clickOnItem(i);
			View search = activity.findViewById(R.id.full_text_search_query_layout);
			assertTrue("entry " + i, dialog() != menu || shadowOf(activity).getNextStartedActivity() != null || search.getVisibility() == View.VISIBLE);
			if (search.getVisibility() == View.VISIBLE) activity.findViewById(R.id.ibFullTextSearchQueryClose).performClick();
		}
		// The options menu holds the same entries
		assertTrue(shadowOf(activity).clickMenuItem(14));
		assertEquals(ActivityDialRulesList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSwipeOnTheListChangesTheViewMode() {
		start();

		// Four touch points 10 ms apart along y 200, from x 100 to 700: a swipe to the right
		// across the list.
		long t = SystemClock.uptimeMillis();
		float[] xs = {100, 300, 500, 700};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 200, 0));
		}
		// From the contacts, this swipe changes the mode to the favorites.
		assertEquals("Favorites", header());
	}

	@Test
	public void aSpeedDialKeyAsksForItsNumberOnceAndThenCallsIt() {
		start();

		// Speed dial 2 has no number yet, so a long press opens a dialog whose positive button
		// starts a contact picker.
		activity.findViewById(R.id.button2).performLongClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The Phone row of Boris's number is found so its URI can be returned as the picked
		// result.
		android.database.Cursor phone = resolver.query(CommonDataKinds.Phone.CONTENT_URI, new String[] {CommonDataKinds.Phone._ID},
				CommonDataKinds.Phone.NUMBER + " = ?", new String[] {"+1 555 0102"}, null);
		phone.moveToFirst();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(CommonDataKinds.Phone.CONTENT_URI, phone.getLong(0))));
		phone.close();
		assertEquals("+1 555 0102", calledNumber());
		// Once stored, the number is called directly: the next long press opens no dialog, so the
		// latest dialog stays the same one.
		AlertDialog asked = dialog();
		activity.findViewById(R.id.button2).performLongClick();
		assertEquals("+1 555 0102", calledNumber());
		assertSame(asked, dialog());
	}

	@Test
	public void contactsListShowsSectionsPhotosAndNumbers() {
		start();

		assertEquals("Contacts", header());
		// Contacts without a number are listed too, so all four show.
		assertEquals(4, list().getAdapter().getCount());
		View alex = row(0);
		assertEquals("Alex Brown", text(alex, R.id.tvDisplayName));
		// Anna shares Alex's letter and gets no section header; Boris starts section B.
		assertEquals("A", text(alex, R.id.tvSectionName));
		assertEquals("+1 555 0101", text(alex, R.id.tvAllphonenumbers));
		assertEquals("Acme", text(alex, R.id.tvOrgtitle));
		// Call-log details are hidden in the contacts mode.
		assertEquals(View.GONE, alex.findViewById(R.id.llCallogInfo).getVisibility());
		View anna = row(1);
		assertEquals(null, text(anna, R.id.tvSectionName));
		// Pixel (48, 48) is the centre of the 96×96 photo.
		assertEquals(PHOTO_COLOR, ((BitmapDrawable) ((ImageView) anna.findViewById(R.id.roundedQuickContactBadgePhoto)).getDrawable()).getBitmap().getPixel(48, 48));
		assertEquals("B", text(row(2), R.id.tvSectionName));
		assertEquals(null, text(row(3), R.id.tvAllphonenumbers));
		// Alex has no photo, so his badge shows the theme's default contact picture.
		assertSame(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon(),
				((ImageView) alex.findViewById(R.id.roundedQuickContactBadgePhoto)).getDrawable());
	}

	@Test
	public void historyListShowsEachCallsType() {
		start(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_HISTORY_ACTION));

		assertEquals("History", header());
		// Rows run newest first: Anna's incoming call, the two missed calls, then Boris's call
		// from 40 days ago.
		assertEquals(4, list().getAdapter().getCount());
		View incoming = row(0);
		assertEquals("Anna Adams", text(incoming, R.id.tvDisplayName));
		assertEquals("Today", text(incoming, R.id.tvSectionName));
		assertEquals("01:05", text(incoming, R.id.tvCalllogDuration));
		assertSame(myApplication.themeDrawables.ic_call_received.getListscallsIcon(),
				((ImageView) incoming.findViewById(R.id.ivCallogType)).getDrawable());
		View missed = row(1);
		// The missed number belongs to no contact, so the number itself stands as the name.
		assertEquals("+1 555 0199", text(missed, R.id.tvDisplayName));
		assertSame(myApplication.themeDrawables.ic_call_missed.getListscallsIcon(),
				((ImageView) missed.findViewById(R.id.ivCallogType)).getDrawable());
		View outgoing = row(3);
		assertEquals("Boris Chen", text(outgoing, R.id.tvDisplayName));
		assertEquals("Earlier", text(outgoing, R.id.tvSectionName));
		assertSame(myApplication.themeDrawables.ic_call_made.getListscallsIcon(),
				((ImageView) outgoing.findViewById(R.id.ivCallogType)).getDrawable());
	}

	@Test
	public void favoritesAreTheStarredContacts() {
		start(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_FAVORITES_ACTION));

		assertEquals("Favorites", header());
		// Only Anna and Boris are starred, under one "Starred" section.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("Anna Adams", text(row(0), R.id.tvDisplayName));
		assertEquals("Starred", text(row(0), R.id.tvSectionName));
		assertEquals("Boris Chen", text(row(1), R.id.tvDisplayName));
	}

	@Test
	public void bottomButtonsAndIntentsSwitchTheModesAndTheKeypadShowsAndHides() {
		start();

		// The compact bottom menu (the default): left is the history, right the favorites
		activity.findViewById(R.id.btnLeftCompact).performClick();
		assertEquals("History", header());
		assertEquals(4, list().getAdapter().getCount());
		activity.findViewById(R.id.btnRightCompact).performClick();
		assertEquals("Favorites", header());
		assertEquals(2, list().getAdapter().getCount());

		controller.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_CONTACTS_ACTION));
		assertEquals("Contacts", header());
		assertEquals(4, list().getAdapter().getCount());
		controller.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_HISTORY_ACTION));
		assertEquals("History", header());

		View keypad = activity.findViewById(R.id.keypad);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		// The toggle hides the keypad together with its row of delete and dial buttons, and shows
		// the keypad again on the next click.
		activity.findViewById(R.id.keyboardUpDnView).performClick();
		assertEquals(View.GONE, keypad.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.dial_digits_delete).getVisibility());
		activity.findViewById(R.id.keyboardUpDnView).performClick();
		assertEquals(View.VISIBLE, keypad.getVisibility());
	}

	@Test
	public void classicBottomMenuButtonsSwitchTheModes() {
		// "0" selects the classic bottom menu instead of the compact one.
		setPreference("bottom_menu_mode", "0");
		start();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigator_menu_main).getVisibility());
		activity.findViewById(R.id.btnFavorites).performClick();
		assertEquals("Favorites", header());
		activity.findViewById(R.id.btnHistory).performClick();
		assertEquals("History", header());
		activity.findViewById(R.id.btnContacts).performClick();
		assertEquals("Contacts", header());
	}

	@Test
	public void theSettingsChooseTheListOrTheGrid() {
		setPreference("listview_mode_favorites_columns_portrait", "3");
		start();

		// The contacts keep one column whose rows lay out horizontally.
		assertEquals(1, list().getNumColumns());
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) row(0).findViewById(R.id.mainListViewRowHighligh)).getOrientation());
		activity.findViewById(R.id.btnRightCompact).performClick();
		// Idling lets the switch to the favorites' three-column grid apply, whose cells lay out
		// vertically.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list().getNumColumns());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) row(0).findViewById(R.id.mainListViewRowHighligh)).getOrientation());
	}

	@Test
	public void historyFilteringAndGroupingComeFromTheSettings() {
		setPreference("iCurrentFilteringMode_History", "3");
		setPreference("iCurrentGroupingMode_History", "1");
		start(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_HISTORY_ACTION));

		// With these settings the two missed calls from one number fold into a single row, whose
		// duration field shows their count in brackets.
		assertEquals("Missed calls / Repeated calls together", ((TextView) activity.findViewById(R.id.tvSubModeInfo)).getText().toString());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("[2]", text(row(0), R.id.tvCalllogDuration));
	}

	@Test
	public void contactsByCompanyPutThoseWithoutOneLast() {
		setPreference("iCurrentFilteringMode_Contacts", "1");
		setPreference("iCurrentGroupingMode_Contacts", "1");
		start();

		// The filtering leaves Dora out, and company grouping puts Alex under Acme before those
		// without a company.
		assertEquals("[Alex Brown, Anna Adams, Boris Chen]", java.util.Arrays.toString(names()));
		assertEquals("Acme", text(row(0), R.id.tvSectionName));
		assertEquals("No company", text(row(1), R.id.tvSectionName));
		// Boris shares Anna's "No company" section, so his row has no header.
		assertEquals(null, text(row(2), R.id.tvSectionName));
	}

	@Test
	public void theShownDataAreReloadedOnResumeWhenAsked() {
		start();
		addContact("Carl Dunn", "+1 555 0103", null, false, false);

		controller.pause();
		controller.resume();
		// A plain pause and resume keeps the loaded rows, so Carl is not yet listed.
		assertEquals(4, list().getAdapter().getCount());
		controller.pause();
		// Static flag that makes the next resume reload the data; Carl then sorts fourth, before
		// Dora.
		MainActivity.bNeedForceDataReload = true;
		controller.resume();
		assertEquals(5, list().getAdapter().getCount());
		assertEquals("Carl Dunn", names()[3]);
	}
}
