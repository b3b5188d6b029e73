/*
 * Checks DBContacts against ContactsCallLogProvider, registered with Robolectric. Each test writes
 * contacts and call-log rows straight through the ContentResolver, then checks what DBContacts
 * reads, orders, filters, counts, backs up and restores from them. setUp registers the provider
 * before it asks for the DBContacts instance. tearDown closes that instance before it shuts the
 * provider down. Backups pass through the Simple XML Persister to text and back, so each round
 * trip checks the XML form as well as the database calls.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.format.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import ru.lanlaren.acontactnext.dataitems.ClassCallProcessorItem;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogCallTypesCounters;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogItemsList;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogSlotsList;
import ru.lanlaren.acontactnext.dataitems.ClassContactListItem;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDialRulesList;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;

import stubs.providers.ContactsCallLogProvider;

/**
 * DBContacts over the provider stand-in. A plain Application keeps the app's own start-up out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBContactsTest {

	/**
	 * Kept so that tearDown can shut down the same provider instance that setUp registered.
	 */
	private ContactsCallLogProvider provider;
	private ContentResolver resolver;
	/**
	 * The DBContacts instance from getInstance; tearDown closes it after each test.
	 */
	private DBContacts db;
	/**
	 * Midnight of the current day in the default time zone, in milliseconds. Call dates are built
	 * as offsets from it so that they fall on the day the counters query asks for.
	 */
	private long today;

	@Before
	public void setUp() {
		// The provider is registered before DBContacts is obtained, so resolver calls made from
		// here on reach it.
		provider = Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		Context context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
		db = DBContacts.getInstance(context);
		// The framework reads Robolectric's clock, so "today" is taken from it too.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ShadowSystem.currentTimeMillis());
		// Truncating to midnight turns, for example, 14:35:12.345 into 00:00:00.000 of the same
		// day, so today + 3600000 is 01:00 of that day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTimeInMillis();
	}

	@After
	public void tearDown() {
		// The database is closed before the provider goes away.
		db.close();
		provider.shutdown();
	}

	/**
	 * Inserts a raw contact with an account, then adds a name row and, for each non-null argument,
	 * a phone, nickname or organization row, plus a photo row with a null DATA1 when photo is
	 * true. It returns the contact id the provider assigned, not the raw contact id.
	 */
	private long addContact(String name, String number, String nickname, String company, boolean photo) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "me@example.org");
		values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.example");
		long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
		addData(rawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
		if (number != null) addData(rawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number);
		if (nickname != null) addData(rawId, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, nickname);
		if (company != null) addData(rawId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, company);
		if (photo) addData(rawId, CommonDataKinds.Photo.CONTENT_ITEM_TYPE, null);
		// The aggregate contact id is read back because it need not equal the raw contact id.
		Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts.CONTACT_ID},
				ContactsContract.RawContacts._ID + " = ?", new String[] {String.valueOf(rawId)}, null);
		// The row is assumed to exist; moveToFirst's result is not checked.
		cursor.moveToFirst();
		long contactId = cursor.getLong(0);
		cursor.close();
		return contactId;
	}

	/**
	 * Writes one Data row for the raw contact: its mimetype, and the value in DATA1.
	 */
	private void addData(long rawId, String mimetype, String data1) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		values.put(ContactsContract.Data.DATA1, data1);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Each call is marked new and gets a cached name of "Cached " plus the number, so results can
	 * tell a cached name from a contact's name. The sim value goes into PHONE_ACCOUNT_ID, and the
	 * new row id is returned.
	 */
	private long addCall(String number, long date, int type, long duration, String sim) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DURATION, duration);
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.CACHED_NAME, "Cached " + number);
		values.put(CallLog.Calls.PHONE_ACCOUNT_ID, sim);
		return ContentUris.parseId(resolver.insert(CallLog.Calls.CONTENT_URI, values));
	}

	/**
	 * The rule text is set equal to the mask, so either text column can be compared with the mask.
	 */
	private ClassFormattingRule formattingRule(int priority, String mask) {
		ClassFormattingRule rule = new ClassFormattingRule();
		rule._FORMATTINGRULES_COLUMN_PRIORITY = priority;
		rule._FORMATTINGRULES_COLUMN_MASK = mask;
		rule._FORMATTINGRULES_COLUMN_RULE = mask;
		return rule;
	}

	@Test
	public void formattingRulesAreOrderedByPriorityUpdatedInPlaceAndRestored() {
		ClassFormattingRule low = formattingRule(100, "8#");
		ClassFormattingRule high = formattingRule(900, "+7#");
		ClassFormattingRule medium = formattingRule(500, "*");
		// putFormattingRule returns the new id and also writes it into the rule object, as the
		// assert below checks.
		db.putFormattingRule(low);
		db.putFormattingRule(high);
		long mediumId = db.putFormattingRule(medium);
		assertEquals(mediumId, medium._FORMATTINGRULES_COLUMN_ID);

		// Putting a rule that already has an id updates that row, so the id stays the same and no
		// third row appears.
		ClassFormattingRule edited = db.getFormattingRuleObject(mediumId);
		edited._FORMATTINGRULES_COLUMN_PRIORITY = 950;
		db.putFormattingRule(edited);
		assertEquals(mediumId, edited._FORMATTINGRULES_COLUMN_ID);
		db.deleteFormattingRule(low._FORMATTINGRULES_COLUMN_ID);

		// After the delete, the priorities are 950 for medium and 900 for high. The cursor is
		// expected in descending priority, so medium comes first. Its columns are id, priority,
		// then two text columns that both hold the mask here.
		Cursor cursor = db.getFormattingRulesCursor();
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(mediumId, cursor.getLong(0));
		assertEquals(950, cursor.getInt(1));
		assertEquals("*", cursor.getString(2));
		cursor.moveToNext();
		assertEquals("+7#", cursor.getString(3));
		cursor.close();

		// An id of -1 yields a new rule that keeps -1 as its id and whose mask and rule match.
		ClassFormattingRule fresh = db.getFormattingRuleObject(-1);
		assertEquals(-1, fresh._FORMATTINGRULES_COLUMN_ID);
		assertEquals(fresh._FORMATTINGRULES_COLUMN_MASK, fresh._FORMATTINGRULES_COLUMN_RULE);

		// A restore deletes everything and puts the backup's rules, whose ids are no longer stored.
		db.deleteAllFormattingRules();
		db.putFormattingRule(edited);
		cursor = db.getFormattingRulesCursor();
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void dialRulesKeepTheBackupColumnOrderAndFilterByZone() throws Exception {
		ClassDialRule all = new ClassDialRule();
		all._DIALRULES_COLUMN_NAME = "All";
		all._DIALRULES_COLUMN_MASK = "8#";
		all._DIALRULES_COLUMN_RULE = "+7N";
		all._DIALRULES_COLUMN_DUALSIMID = 2;
		ClassDialRule contact = new ClassDialRule();
		contact._DIALRULES_COLUMN_ZONEID = 2;
		contact._DIALRULES_COLUMN_ZONEVALUE = "42|Ann";
		contact._DIALRULES_COLUMN_PRIORITY = 750;
		ClassDialRule otherContact = new ClassDialRule();
		otherContact._DIALRULES_COLUMN_ZONEID = 2;
		otherContact._DIALRULES_COLUMN_ZONEVALUE = "421|Bob";
		ClassDialRule account = new ClassDialRule();
		account._DIALRULES_COLUMN_ZONEID = 1;
		account._DIALRULES_COLUMN_ZONEVALUE = "me@example.org";
		account._DIALRULES_COLUMN_TESTNUMBER = null;
		// all has no zone set, contact and otherContact use zone 2 with a value that starts with a
		// contact id, and account uses zone 1 with an account name.
		for (ClassDialRule rule : new ClassDialRule[] {all, contact, otherContact, account}) db.putDialRule(rule);

		// For contact 42 and an account no rule names, only all and contact are expected. The
		// value "421|Bob" must not match 42 by prefix. contact comes first; it is the only rule
		// given a priority, 750.
		Cursor cursor = db.getDialRulesCursor(false, 42, "other@example.org");
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(contact._DIALRULES_COLUMN_ID, cursor.getLong(0));
		cursor.close();

		// Backup as the dial rules list gives it (the cursor's twelve columns), then restore.
		cursor = db.getDialRulesCursor(true, -1L, "");
		assertEquals(12, cursor.getColumnCount());
		cursor.close();
		// The backup is taken from getDialRulesList, written to XML, read back, and the table is
		// emptied before the rules are put again.
		ClassDialRulesList backup = db.getDialRulesList();
		StringWriter xml = new StringWriter();
		new Persister().write(backup, xml);
		ClassDialRulesList restored = new Persister().read(ClassDialRulesList.class, xml.toString());
		db.deleteAllDialRules();
		for (ClassDialRule rule : restored.list) db.putDialRule(rule);

		// Contact 7 matches no contact rule, but the account matches, so all and account are the
		// two rows.
		cursor = db.getDialRulesCursor(false, 7, "me@example.org");
		assertEquals(2, cursor.getCount());
		cursor.close();
		ClassDialRule restoredAll = null;
		// restoredAll is looked up by name, then reread through the id that putDialRule wrote back
		// into the restored object.
		for (ClassDialRule rule : restored.list)
			if ("All".equals(rule._DIALRULES_COLUMN_NAME)) restoredAll = db.getDialRuleObject(rule._DIALRULES_COLUMN_ID);
		assertEquals("+7N", restoredAll._DIALRULES_COLUMN_RULE);
		// The rule text and the dual SIM id survive the XML round trip.
		assertEquals(2, restoredAll._DIALRULES_COLUMN_DUALSIMID);
	}

	@Test
	public void dayCountersJoinTheCallLogWithAppRecordedOutcomes() {
		// Trace for today: incoming 1 call of 60 s, missed 1, outgoing 1 of 120 s (the 0-second
		// one is not counted), code 100 with 15 s, and code 102 once. That makes five keys. The
		// call at today - 1000 and the item one day later fall outside the day.
		addCall("+79001112233", today + 3600000, CallLog.Calls.INCOMING_TYPE, 60, null);
		addCall("+79001112233", today + 7200000, CallLog.Calls.MISSED_TYPE, 0, null);
		// Not answered: the call log says "made" with no talk time, the app recorded 100.
		addCall("+79004445566", today + 10800000, CallLog.Calls.OUTGOING_TYPE, 0, null);
		// The app's item is 2 s after the call's start and is still expected to be paired with it.
		// Its duration, 15, becomes the duration under key 100.
		db.putCallProcessorItem(new ClassCallProcessorItem(today + 10800000 + 2000, "+79004445566", 100, 15));
		// Answered: CallProcessor also reports 100 for it, which must not count.
		addCall("+79004445566", today + 14400000, CallLog.Calls.OUTGOING_TYPE, 120, null);
		db.putCallProcessorItem(new ClassCallProcessorItem(today + 14400000, "+79004445566", 100, 8));
		// Rejected by the callee, with no call log row.
		db.putCallProcessorItem(new ClassCallProcessorItem(today + 18000000, "+79007778899", 102, 5));
		// Other days.
		addCall("+79001112233", today - 1000, CallLog.Calls.INCOMING_TYPE, 30, null);
		db.putCallProcessorItem(new ClassCallProcessorItem(today + DateUtils.DAY_IN_MILLIS, "+79007778899", 101, 5));

		HashMap<Integer, ClassCalllogCallTypesCounters> counters = db.getContactCallogCounters(today);
		assertEquals(5, counters.size());
		// The counters' toString gives the call count.
		assertEquals("1", counters.get(CallLog.Calls.INCOMING_TYPE).toString());
		assertEquals(60, counters.get(CallLog.Calls.INCOMING_TYPE).getDuration());
		assertEquals(1, counters.get(CallLog.Calls.MISSED_TYPE).getCounter());
		assertEquals(1, counters.get(CallLog.Calls.OUTGOING_TYPE).getCounter());
		assertEquals(120, counters.get(CallLog.Calls.OUTGOING_TYPE).getDuration());
		assertEquals(15, counters.get(100).getDuration());
		assertEquals(1, counters.get(102).getCounter());
	}

	@Test
	public void missedCallsByIdCarryContactDetailsAndSimSlot() {
		// Ann's number is stored formatted, while her calls use the plain form, so matching must
		// ignore spaces and dashes. Bob has no phone row.
		long annId = addContact("Ann", "+7 900 111-22-33", "Annie", "Acme", true);
		addContact("Zed", "+79005556677", null, null, false);
		addContact("Bob", null, null, null, false);
		long known = addCall("+79001112233", today + 60000, CallLog.Calls.MISSED_TYPE, 0, "sim-a");
		long unknown = addCall("+79009999999", today + 120000, CallLog.Calls.MISSED_TYPE, 0, "sim-b");
		addCall("+79001112233", today + 180000, CallLog.Calls.MISSED_TYPE, 0, "sim-b");
		// Init is run before checking that the dual SIM column was found as PHONE_ACCOUNT_ID.
		db.DBContactsInitDone();
		assertTrue(db.isDualSIMColumnExists);
		assertEquals(CallLog.Calls.PHONE_ACCOUNT_ID, db.getDualSIMColumnName());

		// The ids are passed as one comma-joined string. The third call is left out, and the
		// newer, unknown call is expected first.
		Cursor cursor = db.getCalllogItemsByID(known + "," + unknown);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		// An unknown caller has a null contact id and falls back to the call's cached name. sim-b
		// is reported as slot 2 and sim-a as slot 1.
		assertTrue(cursor.isNull(1));
		assertEquals("Cached +79009999999", cursor.getString(2));
		assertEquals(2, cursor.getInt(11));
		cursor.moveToNext();
		assertEquals(annId, cursor.getLong(1));
		assertEquals("Ann", cursor.getString(2));
		assertEquals("Annie", cursor.getString(3));
		assertEquals("+79001112233", cursor.getString(4));
		// The columns checked here are contact id, name, nickname, number, photo, company, a time
		// text containing a colon, and the slot.
		assertFalse(cursor.isNull(5));
		assertEquals("Acme", cursor.getString(6));
		assertTrue(cursor.getString(9).contains(":"));
		assertEquals(1, cursor.getInt(11));
		cursor.close();

		// Only contacts with a phone row are listed, so Bob is left out, and Ann is expected
		// before Zed.
		ArrayList<ClassContactListItem> names = db.getAllContactsNames();
		assertEquals(2, names.size());
		assertEquals("Ann", names.get(0).toString());
		assertEquals(annId, names.get(0)._CONTACTS_COLUMN_ID);
	}

	@Test
	public void callLogBackupRestoresCallsWithTheirSimOnce() throws Exception {
		addCall("+79001112233", today + 60000, CallLog.Calls.INCOMING_TYPE, 10, "sim-a");
		// A call with a null number checks that the backup keeps the null.
		addCall(null, today + 120000, CallLog.Calls.MISSED_TYPE, 0, "sim-b");
		db.DBContactsInitDone();

		StringWriter items = new StringWriter();
		StringWriter slots = new StringWriter();
		new Persister().write(db.getCallogItemsList(), items);
		new Persister().write(db.getCalllogSlotsList(), slots);
		resolver.delete(CallLog.Calls.CONTENT_URI, null, null);

		ClassCalllogItemsList itemsList = new Persister().read(ClassCalllogItemsList.class, items.toString());
		ClassCalllogSlotsList slotsList = new Persister().read(ClassCalllogSlotsList.class, slots.toString());
		// The first slot in the backup names its custom icon file after slot 1.
		assertEquals("sim_slot_1_customicon.png", slotsList.list.get(0).iconfile);
		// The first restore adds the calls and returns true. Repeating it returns false, and the
		// count below stays at 2, so nothing is added twice.
		assertTrue(db.putCallogItemsList(itemsList, slotsList, ""));
		assertFalse(db.putCallogItemsList(itemsList, slotsList, ""));

		// Ordered by date, the first row is the sim-a call and the second the null-number sim-b
		// call.
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.NUMBER, CallLog.Calls.PHONE_ACCOUNT_ID},
				null, null, CallLog.Calls.DATE);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("sim-a", cursor.getString(1));
		cursor.moveToNext();
		assertNull(cursor.getString(0));
		assertEquals("sim-b", cursor.getString(1));
		cursor.close();
	}
}
