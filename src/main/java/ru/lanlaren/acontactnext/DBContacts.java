package ru.lanlaren.acontactnext;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import ru.lanlaren.acontactnext.dataitems.ClassCallProcessorItem;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogCallTypesCounters;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogItem;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogItemsList;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogSlot;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogSlotsList;
import ru.lanlaren.acontactnext.dataitems.ClassContactListItem;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDialRulesList;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.PreferencesSearchItem;
import ru.lanlaren.acontactnext.ui.MainActivityPreview;

/**
 * The app's data access, one instance per process (DBService holds it). It keeps the app's own
 * tables (formatting rules, dial rules, the settings search index, the call outcomes recorded by
 * CallProcessor and the SIM slot ids) and reads the device's Contacts and CallLog providers.
 */
public class DBContacts {

	private static final String DATABASE_NAME = "acontactnext.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_FORMATTINGRULES = "formattingrules";
	private static final String TABLE_DIALRULES = "dialrules";
	private static final String TABLE_PREFERENCESSEARCH = "preferencessearch";
	private static final String TABLE_CALLPROCESSOR = "callprocessor";
	private static final String TABLE_SIMSLOTS = "simslots";

	private static final String[] FORMATTINGRULES_COLUMNS = {"_id", "priority", "mask", "rule"};
	private static final String[] DIALRULES_COLUMNS = {"_id", "name", "setid", "zoneid", "zonevalue", "priority", "mask", "rule",
			"dualsimid", "isactive", "testnumber", "actions_list"};

	/**
	 * Call log columns that hold the SIM of a call on various devices, in the order they are
	 * tried. subscription_id is the platform's PHONE_ACCOUNT_ID.
	 */
	private static final String[] DUALSIM_COLUMNS = {CallLog.Calls.PHONE_ACCOUNT_ID, "sim_id", "simid", "sub_id", "simnum", "sim_index", "subscription"};

	/**
	 * App-recorded call outcomes are matched to the call log row of the same call (same number,
	 * start within this window).
	 */
	private static final long CALLPROCESSOR_MATCH_WINDOW = 60 * 1000;

	private static DBContacts sInstance = null;

	private final Context mContext;
	private final DatabaseHelper mDatabaseHelper;

	public boolean isDualSIMColumnExists = false;
	private String mDualSIMColumnName = "";
	private final LinkedHashMap<String, Integer> mDualSIMStringsSIMIDsMap = new LinkedHashMap<String, Integer>();

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_FORMATTINGRULES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER NOT NULL, "
					+ "mask TEXT NOT NULL, rule TEXT NOT NULL)");
			db.execSQL("CREATE TABLE " + TABLE_DIALRULES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
					+ "setid INTEGER NOT NULL, zoneid INTEGER NOT NULL, zonevalue TEXT NOT NULL, priority INTEGER NOT NULL, "
					+ "mask TEXT NOT NULL, rule TEXT NOT NULL, dualsimid INTEGER NOT NULL, isactive INTEGER NOT NULL, "
					+ "testnumber TEXT NOT NULL, actions_list TEXT NOT NULL)");
			db.execSQL("CREATE TABLE " + TABLE_PREFERENCESSEARCH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, summary TEXT, "
					+ "path TEXT, key TEXT, classname TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_CALLPROCESSOR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER NOT NULL, "
					+ "number TEXT, type INTEGER NOT NULL, duration INTEGER NOT NULL)");
			db.execSQL("CREATE INDEX callprocessor_date ON " + TABLE_CALLPROCESSOR + " (date)");
			db.execSQL("CREATE TABLE " + TABLE_SIMSLOTS + " (_id INTEGER PRIMARY KEY, value TEXT NOT NULL UNIQUE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DBContacts(Context context) {
		mContext = context;
		mDatabaseHelper = new DatabaseHelper(context);
		loadSIMSlots();
	}

	public static synchronized DBContacts getInstance(Context context) {
		if (sInstance == null) sInstance = new DBContacts(context.getApplicationContext());
		return sInstance;
	}

	/**
	 * Runs once the service is set up: finds the call log's SIM column and gives every SIM value
	 * found in the call log a slot id.
	 */
	public void DBContactsInitDone() {
		detectDualSIMColumn();
		if (!isDualSIMColumnExists) return;
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {mDualSIMColumnName}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) getSIMSlotID(cursor.getString(0));
			cursor.close();
		}
	}

	public synchronized void close() {
		mDatabaseHelper.close();
		if (sInstance == this) sInstance = null;
	}

	private ContentResolver getContentResolver() {
		return mContext.getContentResolver();
	}

	private SQLiteDatabase getDatabase() {
		return mDatabaseHelper.getWritableDatabase();
	}

	private static String notNull(String value) {
		return (value == null) ? "" : value;
	}

	/**
	 * The call log columns asked for, plus the SIM column last when there is one.
	 */
	private String[] getCalllogProjection(String... columns) {
		if (!isDualSIMColumnExists) return columns;
		String[] projection = new String[columns.length + 1];
		System.arraycopy(columns, 0, projection, 0, columns.length);
		projection[columns.length] = mDualSIMColumnName;
		return projection;
	}


	// ---------------------------------------------------------------- Formatting rules

	/**
	 * Columns 0 _id, 1 priority, 2 mask, 3 rule; highest priority first, so each priority band is
	 * one run of rows.
	 */
	public Cursor getFormattingRulesCursor() {
		return getDatabase().query(TABLE_FORMATTINGRULES, FORMATTINGRULES_COLUMNS, null, null, null, null, "priority DESC, _id");
	}

	/**
	 * The stored rule, or a new one (id -1) when id is -1 or not stored.
	 */
	public ClassFormattingRule getFormattingRuleObject(long id) {
		ClassFormattingRule rule = new ClassFormattingRule();
		if (id < 0) return rule;
		Cursor cursor = getDatabase().query(TABLE_FORMATTINGRULES, FORMATTINGRULES_COLUMNS, "_id = ?", new String[] {String.valueOf(id)}, null, null, null);
		if (cursor.moveToFirst()) {
			rule._FORMATTINGRULES_COLUMN_ID = cursor.getLong(0);
			rule._FORMATTINGRULES_COLUMN_PRIORITY = cursor.getInt(1);
			rule._FORMATTINGRULES_COLUMN_MASK = cursor.getString(2);
			rule._FORMATTINGRULES_COLUMN_RULE = cursor.getString(3);
		}
		cursor.close();
		return rule;
	}

	/**
	 * Updates the stored rule with the object's id; a new rule, or one whose id is not stored (a
	 * restored backup), is inserted and the object gets its new id. Returns the id.
	 */
	public long putFormattingRule(ClassFormattingRule rule) {
		ContentValues values = new ContentValues();
		values.put("priority", rule._FORMATTINGRULES_COLUMN_PRIORITY);
		values.put("mask", notNull(rule._FORMATTINGRULES_COLUMN_MASK));
		values.put("rule", notNull(rule._FORMATTINGRULES_COLUMN_RULE));
		rule._FORMATTINGRULES_COLUMN_ID = putRow(TABLE_FORMATTINGRULES, rule._FORMATTINGRULES_COLUMN_ID, values);
		mFormattingRules = null;
		return rule._FORMATTINGRULES_COLUMN_ID;
	}

	public void deleteFormattingRule(long id) {
		getDatabase().delete(TABLE_FORMATTINGRULES, "_id = ?", new String[] {String.valueOf(id)});
		mFormattingRules = null;
	}

	public void deleteAllFormattingRules() {
		getDatabase().delete(TABLE_FORMATTINGRULES, null, null);
		mFormattingRules = null;
	}

	private long putRow(String table, long id, ContentValues values) {
		SQLiteDatabase db = getDatabase();
		if (id >= 0 && db.update(table, values, "_id = ?", new String[] {String.valueOf(id)}) > 0) return id;
		return db.insert(table, null, values);
	}


	// ---------------------------------------------------------------- Dial rules

	/**
	 * Columns 0 _id, 1 name, 2 setid, 3 zoneid, 4 zonevalue, 5 priority, 6 mask, 7 rule,
	 * 8 dualsimid, 9 isactive, 10 testnumber, 11 actions_list; highest priority first.
	 * allRules true gives every rule (contactID and accountName are then ignored). Otherwise only
	 * the active rules that apply to a number of that contact and account: zone 0 (all), zone 1
	 * with that account name, zone 2 with that contact id ("id|name").
	 */
	public Cursor getDialRulesCursor(boolean allRules, long contactID, String accountName) {
		if (allRules)
			return getDatabase().query(TABLE_DIALRULES, DIALRULES_COLUMNS, null, null, null, null, "priority DESC, _id");
		return getDatabase().query(TABLE_DIALRULES, DIALRULES_COLUMNS,
				"isactive = 1 AND (zoneid = 0 OR (zoneid = 1 AND zonevalue = ?) OR (zoneid = 2 AND substr(zonevalue, 1, length(?)) = ?))",
				new String[] {notNull(accountName), contactID + "|", contactID + "|"}, null, null, "priority DESC, _id");
	}

	/**
	 * The stored rule, or a new one (id -1) when id is -1 or not stored.
	 */
	public ClassDialRule getDialRuleObject(long id) {
		ClassDialRule rule = new ClassDialRule();
		if (id < 0) return rule;
		Cursor cursor = getDatabase().query(TABLE_DIALRULES, DIALRULES_COLUMNS, "_id = ?", new String[] {String.valueOf(id)}, null, null, null);
		if (cursor.moveToFirst()) rule = readDialRule(cursor);
		cursor.close();
		return rule;
	}

	/**
	 * As putFormattingRule: update by id, else insert and set the object's id. Returns the id.
	 */
	public long putDialRule(ClassDialRule rule) {
		ContentValues values = new ContentValues();
		values.put("name", notNull(rule._DIALRULES_COLUMN_NAME));
		values.put("setid", rule._DIALRULES_COLUMN_SETID);
		values.put("zoneid", rule._DIALRULES_COLUMN_ZONEID);
		values.put("zonevalue", notNull(rule._DIALRULES_COLUMN_ZONEVALUE));
		values.put("priority", rule._DIALRULES_COLUMN_PRIORITY);
		values.put("mask", notNull(rule._DIALRULES_COLUMN_MASK));
		values.put("rule", notNull(rule._DIALRULES_COLUMN_RULE));
		values.put("dualsimid", rule._DIALRULES_COLUMN_DUALSIMID);
		values.put("isactive", rule._DIALRULES_COLUMN_ISACTIVE);
		values.put("testnumber", notNull(rule._DIALRULES_COLUMN_TESTNUMBER));
		values.put("actions_list", notNull(rule._DIALRULES_COLUMN_ACTIONS_LIST));
		rule._DIALRULES_COLUMN_ID = putRow(TABLE_DIALRULES, rule._DIALRULES_COLUMN_ID, values);
		return rule._DIALRULES_COLUMN_ID;
	}

	public void deleteDialRule(long id) {
		getDatabase().delete(TABLE_DIALRULES, "_id = ?", new String[] {String.valueOf(id)});
	}

	public void deleteAllDialRules() {
		getDatabase().delete(TABLE_DIALRULES, null, null);
	}


	// ---------------------------------------------------------------- Settings search index

	public void deleteAllPreferencesSearchItems() {
		getDatabase().delete(TABLE_PREFERENCESSEARCH, null, null);
	}

	public void putPreferencesSearchItems(List<PreferencesSearchItem> items) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (PreferencesSearchItem item : items) {
				values.put("title", item.title);
				values.put("summary", item.summary);
				values.put("path", item.path);
				values.put("key", item.key);
				values.put("classname", item.className);
				db.insert(TABLE_PREFERENCESSEARCH, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Items whose title or summary contains the query, ignoring case, in index order. The
	 * comparison is done here rather than in SQL, whose case folding covers ASCII only.
	 */
	public ArrayList<PreferencesSearchItem> getPreferencesSearchItems(String query) {
		ArrayList<PreferencesSearchItem> items = new ArrayList<PreferencesSearchItem>();
		final String lowerQuery = query.toLowerCase(Locale.getDefault());
		Cursor cursor = getDatabase().query(TABLE_PREFERENCESSEARCH, new String[] {"title", "summary", "path", "key", "classname"},
				null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			final String title = notNull(cursor.getString(0));
			final String summary = notNull(cursor.getString(1));
			if (title.toLowerCase(Locale.getDefault()).contains(lowerQuery) || summary.toLowerCase(Locale.getDefault()).contains(lowerQuery))
				items.add(new PreferencesSearchItem(title, summary, cursor.getString(2), cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return items;
	}


	// ---------------------------------------------------------------- Contacts

	/**
	 * Contacts that have a phone number, sorted by name.
	 */
	public ArrayList<ClassContactListItem> getAllContactsNames() {
		ArrayList<ClassContactListItem> items = new ArrayList<ClassContactListItem>();
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
				ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[] {"1"}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) items.add(new ClassContactListItem(cursor.getLong(0), notNull(cursor.getString(1))));
			cursor.close();
		}
		final Collator collator = Collator.getInstance();
		Collections.sort(items, new Comparator<ClassContactListItem>() {
			@Override
			public int compare(ClassContactListItem a, ClassContactListItem b) {
				return collator.compare(a._CONTACTS_COLUMN_DISPLAYNAME, b._CONTACTS_COLUMN_DISPLAYNAME);
			}
		});
		return items;
	}

	/**
	 * Contact id, display name, nickname, photo id and company of the contact with this number,
	 * or null.
	 */
	private Object[] getContactByNumber(String number) {
		if (TextUtils.isEmpty(number)) return null;
		Object[] contact = null;
		Cursor cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID},
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				contact = new Object[] {cursor.getLong(0), cursor.getString(1), null, cursor.isNull(2) ? null : cursor.getLong(2), null};
			cursor.close();
		}
		if (contact == null) return null;

		cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] {ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
				ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " IN (?, ?)",
				new String[] {String.valueOf(contact[0]), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(cursor.getString(0))) {
					if (contact[2] == null) contact[2] = cursor.getString(1);
				} else if (contact[4] == null) contact[4] = cursor.getString(1);
			}
			cursor.close();
		}
		return contact;
	}


	// ---------------------------------------------------------------- Call log

	/**
	 * The call log rows with these ids ("3,7,9"), newest first, with their contacts. Columns:
	 * 0 _id, 1 contact_id, 2 name, 3 nickname, 4 number, 5 photo_id, 6 org, 7 type, 8 date,
	 * 9 date text (time for today's calls, else day and month), 10 duration, 11 SIM slot id (0 =
	 * none). Contact columns are null for unknown numbers; name then falls back to the call log's
	 * cached name.
	 */
	public Cursor getCalllogItemsByID(String csvIds) {
		MatrixCursor result = new MatrixCursor(new String[] {"_id", "contact_id", "name", "nickname", "number", "photo_id", "org",
				"type", "date", "date_text", "duration", "simid"});
		final String[] ids = csvIds.split(",");
		final StringBuilder selection = new StringBuilder(CallLog.Calls._ID + " IN (");
		for (int i = 0; i < ids.length; i++) {
			selection.append(i == 0 ? "?" : ",?");
			ids[i] = ids[i].trim();
		}
		selection.append(')');

		final String[] projection = getCalllogProjection(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
				CallLog.Calls.DATE, CallLog.Calls.DURATION);
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection.toString(), ids, CallLog.Calls.DATE + " DESC");
		if (cursor == null) return result;

		final HashMap<String, Object[]> contacts = new HashMap<String, Object[]>();
		final String timeFormat = DateFormat.is24HourFormat(mContext) ? "H:mm" : "h:mm a";
		while (cursor.moveToNext()) {
			final String number = cursor.getString(1);
			if (!contacts.containsKey(number)) contacts.put(number, getContactByNumber(number));
			final Object[] contact = contacts.get(number);
			final long date = cursor.getLong(4);
			result.addRow(new Object[] {
					cursor.getLong(0),
					contact == null ? null : contact[0],
					contact == null ? cursor.getString(2) : contact[1],
					contact == null ? null : contact[2],
					number,
					contact == null ? null : contact[3],
					contact == null ? null : contact[4],
					cursor.getInt(3),
					date,
					DateFormat.format(DateUtils.isToday(date) ? timeFormat : "dd.MM", date).toString(),
					cursor.getLong(5),
					isDualSIMColumnExists ? getSIMSlotID(cursor.getString(6)) : 0});
		}
		cursor.close();
		return result;
	}

	/**
	 * Stores a call outcome recorded by CallProcessor, for the statistics.
	 */
	public void putCallProcessorItem(ClassCallProcessorItem item) {
		ContentValues values = new ContentValues();
		values.put("date", item.date);
		values.put("number", item.number);
		values.put("type", item.type);
		values.put("duration", item.duration);
		getDatabase().insert(TABLE_CALLPROCESSOR, null, values);
	}

	/**
	 * Counters by call type for the day starting at dayStart (local midnight): the call log's types
	 * 1 to 7 and the app-recorded outcomes (3, 5, 6, 7 and 100 to 103). An app-recorded outcome is
	 * matched to the call log row of the same call (same number, start within a minute, incoming
	 * with incoming, outgoing with outgoing); if that row has no talk time, its type becomes the
	 * recorded one with the recorded wait time (so an unanswered outgoing call counts as 100, not
	 * as made). An outcome with no call log row counts on its own. Types without calls have no
	 * key.
	 */
	public HashMap<Integer, ClassCalllogCallTypesCounters> getContactCallogCounters(long dayStart) {
		final String[] dayArgs = {String.valueOf(dayStart), String.valueOf(dayStart + DateUtils.DAY_IN_MILLIS)};
		final ArrayList<long[]> calls = new ArrayList<long[]>();	// date, type, duration, matched
		final ArrayList<String> numbers = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] {CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER},
				CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.DATE + " < ?", dayArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				calls.add(new long[] {cursor.getLong(0), cursor.getInt(1), cursor.getLong(2), 0});
				numbers.add(cursor.getString(3));
			}
			cursor.close();
		}

		final ArrayList<long[]> recorded = new ArrayList<long[]>();
		cursor = getDatabase().query(TABLE_CALLPROCESSOR, new String[] {"date", "type", "duration", "number"},
				"date >= ? AND date < ?", dayArgs, null, null, "date");
		while (cursor.moveToNext()) {
			final long date = cursor.getLong(0);
			final int type = cursor.getInt(1);
			final boolean outgoing = type >= 100;
			int best = -1;
			for (int i = 0; i < calls.size(); i++) {
				final long[] call = calls.get(i);
				if (call[3] != 0 || (call[1] == CallLog.Calls.OUTGOING_TYPE) != outgoing) continue;
				if (Math.abs(call[0] - date) > CALLPROCESSOR_MATCH_WINDOW || !isSameNumber(numbers.get(i), cursor.getString(3))) continue;
				if (best < 0 || Math.abs(call[0] - date) < Math.abs(calls.get(best)[0] - date)) best = i;
			}
			if (best < 0) {
				recorded.add(new long[] {date, type, cursor.getLong(2), 1});
			} else {
				final long[] call = calls.get(best);
				call[3] = 1;
				if (call[2] == 0) {
					call[1] = type;
					call[2] = cursor.getLong(2);
				}
			}
		}
		cursor.close();
		calls.addAll(recorded);

		HashMap<Integer, ClassCalllogCallTypesCounters> counters = new HashMap<Integer, ClassCalllogCallTypesCounters>();
		for (long[] call : calls) {
			final int type = (int) call[1];
			if (!counters.containsKey(type)) counters.put(type, new ClassCalllogCallTypesCounters(type, 0, 0));
			counters.get(type).addCall(call[2]);
		}
		return counters;
	}

	private static boolean isSameNumber(String a, String b) {
		if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) return TextUtils.isEmpty(a) && TextUtils.isEmpty(b);
		return PhoneNumberUtils.compare(a, b);
	}


	// ---------------------------------------------------------------- Dual SIM

	private void detectDualSIMColumn() {
		isDualSIMColumnExists = false;
		mDualSIMColumnName = "";
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls._ID + " = ?", new String[] {"-1"}, null);
		if (cursor == null) return;
		final String[] columns = cursor.getColumnNames();
		cursor.close();
		for (String candidate : DUALSIM_COLUMNS) {
			for (String column : columns) {
				if (candidate.equalsIgnoreCase(column)) {
					mDualSIMColumnName = column;
					isDualSIMColumnExists = true;
					return;
				}
			}
		}
	}

	/**
	 * The call log column that holds the SIM of a call; valid while isDualSIMColumnExists.
	 */
	public String getDualSIMColumnName() {
		return mDualSIMColumnName;
	}

	/**
	 * The values seen in the SIM column, each with its slot id (1 to 69).
	 */
	public HashMap<String, Integer> getDualSIMStringsSIMIDsMap() {
		synchronized (mDualSIMStringsSIMIDsMap) {
			return new LinkedHashMap<String, Integer>(mDualSIMStringsSIMIDsMap);
		}
	}

	private void loadSIMSlots() {
		synchronized (mDualSIMStringsSIMIDsMap) {
			mDualSIMStringsSIMIDsMap.clear();
			Cursor cursor = getDatabase().query(TABLE_SIMSLOTS, new String[] {"_id", "value"}, null, null, null, null, "_id");
			while (cursor.moveToNext()) mDualSIMStringsSIMIDsMap.put(cursor.getString(1), cursor.getInt(0));
			cursor.close();
		}
	}

	/**
	 * The slot id of a SIM column value; a new value gets the next free id. 0 for an empty value,
	 * or when all ids up to 69 are taken.
	 */
	private int getSIMSlotID(String value) {
		if (TextUtils.isEmpty(value)) return 0;
		synchronized (mDualSIMStringsSIMIDsMap) {
			Integer id = mDualSIMStringsSIMIDsMap.get(value);
			if (id != null) return id;
			int newId = 1;
			for (Integer usedId : mDualSIMStringsSIMIDsMap.values()) newId = Math.max(newId, usedId + 1);
			if (newId >= ProgramConstants.MAX_DUALSIM_SLOT_NUMBER) return 0;
			ContentValues values = new ContentValues();
			values.put("_id", newId);
			values.put("value", value);
			getDatabase().insert(TABLE_SIMSLOTS, null, values);
			mDualSIMStringsSIMIDsMap.put(value, newId);
			return newId;
		}
	}


	// ---------------------------------------------------------------- Call log backup

	/**
	 * The whole call log, oldest first, with SIM slot ids.
	 */
	public ClassCalllogItemsList getCallogItemsList() {
		ClassCalllogItemsList items = new ClassCalllogItemsList();
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				getCalllogProjection(CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NEW,
						CallLog.Calls.CACHED_NAME),
				null, null, CallLog.Calls.DATE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ClassCalllogItem item = new ClassCalllogItem();
				item.number = cursor.getString(0);
				item.date = cursor.getLong(1);
				item.duration = cursor.getLong(2);
				item.type = cursor.getInt(3);
				item.isnew = cursor.getInt(4);
				item.name = cursor.getString(5);
				item.simslot = isDualSIMColumnExists ? getSIMSlotID(cursor.getString(6)) : 0;
				items.list.add(item);
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * The SIM slots, each with the name of its custom icon file (which need not exist).
	 */
	public ClassCalllogSlotsList getCalllogSlotsList() {
		ClassCalllogSlotsList slots = new ClassCalllogSlotsList();
		for (Map.Entry<String, Integer> entry : getDualSIMStringsSIMIDsMap().entrySet()) {
			ClassCalllogSlot slot = new ClassCalllogSlot();
			slot.id = entry.getValue();
			slot.value = entry.getKey();
			slot.iconfile = "sim_slot_" + slot.id + "_customicon.png";
			slots.list.add(slot);
		}
		return slots;
	}

	/**
	 * Restores a call log backup into the call log. Calls already there (same date, type and
	 * number) are skipped; a call's SIM is written back as the SIM column value its slot had in
	 * the backup, which gets a slot id here if it is new. Returns true if any call was added.
	 * basepath is where the backup's slot icons were extracted; each goes to the app's data files
	 * folder under the id its slot has here.
	 */
	public boolean putCallogItemsList(ClassCalllogItemsList items, ClassCalllogSlotsList slots, String basepath) {
		HashMap<Integer, String> slotValues = new HashMap<Integer, String>();
		for (ClassCalllogSlot slot : slots.list) {
			if (!TextUtils.isEmpty(slot.value)) {
				slotValues.put(slot.id, slot.value);
				restoreSlotIcon(slot, getSIMSlotID(slot.value), basepath);
			}
		}

		boolean bAdded = false;
		for (ClassCalllogItem item : items.list) {
			final String selection = CallLog.Calls.DATE + " = ? AND " + CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NUMBER
					+ (item.number == null ? " IS NULL" : " = ?");
			final String[] selectionArgs = (item.number == null) ? new String[] {String.valueOf(item.date), String.valueOf(item.type)}
					: new String[] {String.valueOf(item.date), String.valueOf(item.type), item.number};
			Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls._ID}, selection, selectionArgs, null);
			final boolean exists = cursor != null && cursor.moveToFirst();
			if (cursor != null) cursor.close();
			if (exists) continue;

			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, item.number);
			values.put(CallLog.Calls.DATE, item.date);
			values.put(CallLog.Calls.DURATION, item.duration);
			values.put(CallLog.Calls.TYPE, item.type);
			values.put(CallLog.Calls.NEW, item.isnew);
			values.put(CallLog.Calls.CACHED_NAME, item.name);
			if (isDualSIMColumnExists && slotValues.containsKey(item.simslot))
				values.put(mDualSIMColumnName, slotValues.get(item.simslot));
			if (getContentResolver().insert(CallLog.Calls.CONTENT_URI, values) != null) bAdded = true;
		}
		return bAdded;
	}


	// ---------------------------------------------------------------- Main list

	private static final String[] MAINLIST_COLUMNS = {"_id", "contact_id", "display_name", "key_display_name", "nickname", "key_nickname",
			"all_phone_numbers", "photo_id", "org_title", "key_org_title", "note", "key_note"};
	private static final String[] MAINLIST_CONTACTS_COLUMNS = {"times_contacted", "last_time_contacted", "contacted_summary", "company_name",
			"phone_number"};
	private static final String[] MAINLIST_CALLLOG_COLUMNS = {"type", "date", "time", "duration", "count", "sim_id", "identify_number"};

	/**
	 * The rows of the main list in a view mode: 0 favorites (the starred contacts), 1 history,
	 * 2 contacts. Columns: 0 _id, 1 contact_id, 2 display name, 3 its key, 4 nickname, 5 its key,
	 * 6 all phone numbers (history: the call's number), 7 photo_id, 8 company and title, 9 its key,
	 * 10 note, 11 its key (the keypad keys of the text after a space, MainActivityPreview.getSearchKeys,
	 * as the list's highlighting reads them); contacts and favorites then 12 times contacted, 13 last time contacted,
	 * 14 that date as text (null if never), 15 company, 16 the main number; the history 12 call
	 * type, 13 date, 14 time as text (the time for today's calls, else day and month), 15 duration
	 * as text, 16 the number of calls in the row, 17 SIM slot id (0 = none), 18 the number when it
	 * is a contact's (else null). Columns a mode has no data for are null.
	 * Filtering: contacts 0 all, 1 with phone numbers, 2 the members of the group chosen by the
	 * groups action (the preference contacts_group_id); favorites 0 starred; history 0 all calls, 1 incoming, 2 outgoing,
	 * 3 missed. Grouping: contacts 0 by name, 1 by company (those without one last), then by name;
	 * favorites by name (0 in one section, 1 by letter: the indexer's concern); history 0 each
	 * call in a row, 1 calls of the same number and type that follow each other in one row.
	 * settings.DirectOrder false reverses the order (oldest call first). A query keeps the rows that
	 * answer it (matchesQuery). showInvisible adds the contacts outside
	 * the visible groups; newCallsOnly keeps only the calls not yet seen. Columns 6 and 18 have
	 * the numbers as the formatting rules show them (formatPhoneNumber).
	 */
	public Cursor getAllData(String query, int viewMode, int filteringMode, int groupingMode, boolean fullTextSearch,
			MainListViewModeSettings settings, boolean showInvisible, boolean newCallsOnly) {
		final MatrixCursor cursor = viewMode == 1 ? getMainListCalllog(filteringMode, groupingMode, settings.DirectOrder, newCallsOnly)
				: getMainListContacts(viewMode, filteringMode, groupingMode, settings.DirectOrder, showInvisible);
		if (TextUtils.isEmpty(query)) return cursor;
		final MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
		while (cursor.moveToNext()) {
			final Object[] row = new Object[cursor.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				final int type = cursor.getType(i);
				row[i] = type == Cursor.FIELD_TYPE_NULL ? null : type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i);
			}
			if (matchesQuery(row, query, fullTextSearch, settings)) result.addRow(row);
		}
		cursor.close();
		return result;
	}

	/**
	 * Whether a row answers the keypad's query: the query's digits among the digits of the shown
	 * numbers (column 6), or the query in the name, nickname, company and note, each where the mode's
	 * Search flag allows. Full-text search finds each word of the query anywhere in the texts; with
	 * spaces typed by hand each word of the query starts a word of the keys; else the query runs through
	 * the starts of words of one key in their order (the query turned round as far as
	 * rotate_query_when_search asks), as the list highlights it.
	 */
	private static boolean matchesQuery(Object[] row, String query, boolean fullTextSearch, MainListViewModeSettings settings) {
		final String digits = query.replaceAll("[^0-9]", "");
		if (settings.SearchPhones && digits.length() > 0 && row[6] != null && ((String) row[6]).replaceAll("[^0-9]", "").contains(digits)) return true;
		final boolean[] search = {settings.SearchDisplayName, settings.SearchNickName, settings.SearchOrgTitle, settings.SearchNote};
		final int[] columns = {2, 4, 8, 10};
		String text = "";
		for (int i = 0; i < columns.length; i++) {
			final Object value = row[columns[i] + (fullTextSearch ? 0 : 1)];
			if (!search[i] || value == null) continue;
			text += fullTextSearch ? " " + value.toString().toLowerCase(Locale.getDefault()) : value;
			if (!fullTextSearch && !MainActivity.manual_insert_spaces_between_words) {
				final int rotations = MainActivity.rotate_query_when_search && query.length() > 1 && query.length() < 10 ? query.length() : 1;
				for (int r = 0; r < rotations; r++) {
					if (matchesWordStarts(value.toString().trim().split(" +"), 0, query.substring(r) + query.substring(0, r))) return true;
				}
			}
		}
		if (fullTextSearch || MainActivity.manual_insert_spaces_between_words) {
			for (String word : query.split(" ")) {
				if (!text.contains((fullTextSearch ? "" : " ") + word)) return false;
			}
			return text.length() > 0 && query.trim().length() > 0;
		}
		return false;
	}

	/** Whether the query is made of the starts of words from word on, in their order. */
	private static boolean matchesWordStarts(String[] words, int word, String query) {
		if (query.length() == 0) return true;
		for (int w = word; w < words.length; w++) {
			for (int n = 1; n <= Math.min(words[w].length(), query.length()) && words[w].charAt(n - 1) == query.charAt(n - 1); n++) {
				if (matchesWordStarts(words, w + 1, query.substring(n))) return true;
			}
		}
		return false;
	}

	private static String getMainListKey(String text) {
		return TextUtils.isEmpty(text) ? null : " " + MainActivityPreview.getSearchKeys(text);
	}

	private static String[] concat(String[] a, String[] b) {
		String[] result = new String[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	private MatrixCursor getMainListContacts(int viewMode, int filteringMode, int groupingMode, boolean directOrder, boolean showInvisible) {
		final ArrayList<String> conditions = new ArrayList<String>();
		final ArrayList<String> args = new ArrayList<String>();
		if (viewMode == 0) {
			conditions.add(ContactsContract.Contacts.STARRED + " = ?");
			args.add("1");
		} else if (filteringMode == 1) {
			conditions.add(ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?");
			args.add("1");
		}
		if (!showInvisible) {
			conditions.add(ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ?");
			args.add("1");
		}

		final LinkedHashMap<Long, Object[]> rows = new LinkedHashMap<Long, Object[]>();
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID,
						ContactsContract.Contacts.TIMES_CONTACTED, ContactsContract.Contacts.LAST_TIME_CONTACTED},
				TextUtils.join(" AND ", conditions), args.toArray(new String[args.size()]), null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				final Object[] row = new Object[MAINLIST_COLUMNS.length + MAINLIST_CONTACTS_COLUMNS.length];
				row[0] = cursor.getLong(0);
				row[1] = row[0];
				row[2] = cursor.getString(1);
				row[7] = cursor.isNull(2) ? null : cursor.getLong(2);
				row[12] = cursor.getInt(3);
				row[13] = cursor.getLong(4);
				if (cursor.getLong(4) > 0) row[14] = DateFormat.getDateFormat(mContext).format(cursor.getLong(4));
				rows.put(cursor.getLong(0), row);
			}
			cursor.close();
		}

		// The numbers (the super-primary one first), nickname, company with title, and note
		cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA4},
				ContactsContract.Data.MIMETYPE + " IN (?, ?, ?, ?)",
				new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE},
				ContactsContract.Data.IS_SUPER_PRIMARY + " DESC, " + ContactsContract.Data._ID);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				final Object[] row = rows.get(cursor.getLong(0));
				final String mimetype = cursor.getString(1);
				final String data = cursor.getString(2);
				if (row == null || TextUtils.isEmpty(data) && !ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) continue;
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					final String shown = formatPhoneNumber(data);
					row[6] = row[6] == null ? shown : row[6] + ", " + shown;
					if (row[16] == null) row[16] = data;
				} else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
					if (row[4] == null) row[4] = data;
				} else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
					if (row[10] == null) row[10] = data;
				} else if (row[8] == null) {
					final String title = cursor.getString(3);
					row[15] = TextUtils.isEmpty(data) ? null : data;
					row[8] = TextUtils.isEmpty(title) ? row[15] : (row[15] == null ? title : data + ", " + title);
				}
			}
			cursor.close();
		}

		if (viewMode == 2 && filteringMode == 2) {
			final ArrayList<Long> members = new ArrayList<Long>();
			cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.Data.CONTACT_ID},
					ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.DATA1 + " = ?", new String[] {
					ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
					String.valueOf(PreferenceManager.getDefaultSharedPreferences(mContext).getLong("contacts_group_id", -1))}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) members.add(cursor.getLong(0));
				cursor.close();
			}
			rows.keySet().retainAll(members);
		}
		final ArrayList<Object[]> list = new ArrayList<Object[]>(rows.values());
		final Collator collator = Collator.getInstance();
		final boolean byCompany = viewMode == 2 && groupingMode == 1;
		Collections.sort(list, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				if (byCompany && (a[15] == null) != (b[15] == null)) return a[15] == null ? 1 : -1;
				if (byCompany && a[15] != null) {
					final int result = collator.compare((String) a[15], (String) b[15]);
					if (result != 0) return result;
				}
				return collator.compare(notNull((String) a[2]), notNull((String) b[2]));
			}
		});
		if (!directOrder) Collections.reverse(list);

		final MatrixCursor result = new MatrixCursor(concat(MAINLIST_COLUMNS, MAINLIST_CONTACTS_COLUMNS), list.size());
		for (Object[] row : list) {
			row[3] = getMainListKey((String) row[2]);
			row[5] = getMainListKey((String) row[4]);
			row[9] = getMainListKey((String) row[8]);
			row[11] = getMainListKey((String) row[10]);
			result.addRow(row);
		}
		return result;
	}

	private MatrixCursor getMainListCalllog(int filteringMode, int groupingMode, boolean directOrder, boolean newCallsOnly) {
		final ArrayList<String> conditions = new ArrayList<String>();
		final ArrayList<String> args = new ArrayList<String>();
		if (filteringMode >= 1 && filteringMode <= 3) {
			conditions.add(CallLog.Calls.TYPE + " = ?");
			args.add(String.valueOf(filteringMode == 1 ? CallLog.Calls.INCOMING_TYPE
					: filteringMode == 2 ? CallLog.Calls.OUTGOING_TYPE : CallLog.Calls.MISSED_TYPE));
		}
		if (newCallsOnly) {
			conditions.add(CallLog.Calls.NEW + " = ?");
			args.add("1");
		}

		final MatrixCursor result = new MatrixCursor(concat(MAINLIST_COLUMNS, MAINLIST_CALLLOG_COLUMNS));
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				getCalllogProjection(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
						CallLog.Calls.DATE, CallLog.Calls.DURATION),
				TextUtils.join(" AND ", conditions), args.toArray(new String[args.size()]), CallLog.Calls.DATE + (directOrder ? " DESC" : " ASC"));
		if (cursor == null) return result;

		final ArrayList<Object[]> rows = new ArrayList<Object[]>();
		final HashMap<String, Object[]> contacts = new HashMap<String, Object[]>();
		final String timeFormat = DateFormat.is24HourFormat(mContext) ? "H:mm" : "h:mm a";
		while (cursor.moveToNext()) {
			final String number = notNull(cursor.getString(1));
			final int type = cursor.getInt(3);
			final Object[] previous = rows.isEmpty() ? null : rows.get(rows.size() - 1);
			if (groupingMode == 1 && previous != null && (Integer) previous[12] == type && isSameNumber((String) previous[6], number)) {
				previous[16] = (Integer) previous[16] + 1;
				continue;
			}
			if (!contacts.containsKey(number)) contacts.put(number, getContactByNumber(number));
			final Object[] contact = contacts.get(number);
			final long date = cursor.getLong(4);
			final String name = contact == null ? cursor.getString(2) : (String) contact[1];
			final String nickname = contact == null ? null : (String) contact[2];
			final String company = contact == null ? null : (String) contact[4];
			rows.add(new Object[] {
					cursor.getLong(0), contact == null ? null : contact[0],
					name, getMainListKey(name), nickname, getMainListKey(nickname),
					number, contact == null ? null : contact[3],
					company, getMainListKey(company), null, null,
					type, date,
					DateFormat.format(DateUtils.isToday(date) ? timeFormat : "dd.MM", date).toString(),
					DateUtils.formatElapsedTime(cursor.getLong(5)),
					1,
					isDualSIMColumnExists ? getSIMSlotID(cursor.getString(6)) : 0,
					contact == null ? null : number});
		}
		cursor.close();
		for (Object[] row : rows) {
			row[6] = formatPhoneNumber((String) row[6]);
			row[18] = formatPhoneNumber((String) row[18]);
			result.addRow(row);
		}
		return result;
	}


	// ---------------------------------------------------------------- Applying the rules

	/** A formatting rule ready to apply: its mask as a regex, and the mask and rule. */
	private static class FormattingRule {
		Pattern pattern;
		String mask;
		String rule;
	}

	/**
	 * The formatting rules, highest priority first; read on first use and again after any change
	 * to them, so the list reload that a change asks for (MainActivity.bNeedForceDataReload) shows
	 * the new formatting.
	 */
	private volatile ArrayList<FormattingRule> mFormattingRules = null;

	/**
	 * The number as the lists show it. With the setting format_number_rules_type "3" (the default)
	 * the first formatting rule by priority whose mask matches the number (with its spaces,
	 * brackets, dots, dashes and slashes removed) rewrites it: each '#' of the rule takes the next
	 * digit that a '#' of the mask matched, each '*' the next run that a '*' matched, and other
	 * characters are written as they are: mask "+7(###)(###)(##)(##)" with rule
	 * "+7 (###) ###-##-##" shows "+79123456789" as "+7 (912) 345-67-89". Rules whose '#' or '*'
	 * counts differ from their mask's are skipped; a number no rule matches is shown as it is, and
	 * so are the call log's "-1" and "-2" (unknown and private callers), which the lists recognise
	 * by their '-'.
	 */
	public String formatPhoneNumber(String number) {
		if (TextUtils.isEmpty(number) || number.startsWith("-")
				|| !"3".equals(PreferenceManager.getDefaultSharedPreferences(mContext).getString("format_number_rules_type", "3")))
			return number;
		ArrayList<FormattingRule> rules = mFormattingRules;
		if (rules == null) {
			rules = loadFormattingRules();
			mFormattingRules = rules;
		}
		final String unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(number);
		for (FormattingRule rule : rules) {
			Matcher matcher = rule.pattern.matcher(unformatted);
			if (!matcher.matches()) continue;
			ArrayList<String> digits = new ArrayList<String>();
			ArrayList<String> runs = new ArrayList<String>();
			int group = 0;
			for (char c : rule.mask.toCharArray()) {
				if (c == '#') digits.add(matcher.group("g" + ++group));
				else if (c == '*') runs.add(matcher.group("g" + ++group));
			}
			StringBuilder result = new StringBuilder();
			int nDigit = 0, nRun = 0;
			for (char c : rule.rule.toCharArray()) {
				if (c == '#') result.append(digits.get(nDigit++));
				else if (c == '*') result.append(runs.get(nRun++));
				else result.append(c);
			}
			return result.toString();
		}
		return number;
	}

	/**
	 * The mask's regex is the one ActivityFormattingRule checks: '+' escaped, '#' one digit and '*'
	 * a run of digits and '+', other characters being regex (its brackets group, as in
	 * "+7(###)(###)(##)(##)"). The '#' and '*' groups are named g1, g2... in the mask's order, so
	 * the mask's own groups do not shift them; a mask that does not compile is skipped.
	 */
	private ArrayList<FormattingRule> loadFormattingRules() {
		ArrayList<FormattingRule> rules = new ArrayList<FormattingRule>();
		Cursor cursor = getFormattingRulesCursor();
		while (cursor.moveToNext()) {
			FormattingRule rule = new FormattingRule();
			rule.mask = cursor.getString(2);
			rule.rule = cursor.getString(3);
			if (countChar(rule.mask, '#') != countChar(rule.rule, '#') || countChar(rule.mask, '*') != countChar(rule.rule, '*')) continue;
			StringBuilder regex = new StringBuilder();
			int group = 0;
			for (char c : rule.mask.toCharArray()) {
				if (c == '#') regex.append("(?<g" + ++group + ">\\d)");
				else if (c == '*') regex.append("(?<g" + ++group + ">[\\d\\+]*)");
				else if (c == '+') regex.append("\\+");
				else regex.append(c);
			}
			try {
				rule.pattern = Pattern.compile(regex.toString());
			} catch (Exception e) {
				continue;
			}
			rules.add(rule);
		}
		cursor.close();
		return rules;
	}

	private static int countChar(String s, char c) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) n++;
		return n;
	}

	/**
	 * Every dial rule, highest priority first, in the form of the dial rules backup file.
	 */
	public ClassDialRulesList getDialRulesList() {
		ClassDialRulesList rules = new ClassDialRulesList();
		Cursor cursor = getDialRulesCursor(true, -1, "");
		while (cursor.moveToNext()) rules.list.add(readDialRule(cursor));
		cursor.close();
		return rules;
	}

	/** The rule of the cursor's row, its columns in DIALRULES_COLUMNS' order. */
	private static ClassDialRule readDialRule(Cursor cursor) {
		ClassDialRule rule = new ClassDialRule();
		rule._DIALRULES_COLUMN_ID = cursor.getLong(0);
		rule._DIALRULES_COLUMN_NAME = cursor.getString(1);
		rule._DIALRULES_COLUMN_SETID = cursor.getInt(2);
		rule._DIALRULES_COLUMN_ZONEID = cursor.getInt(3);
		rule._DIALRULES_COLUMN_ZONEVALUE = cursor.getString(4);
		rule._DIALRULES_COLUMN_PRIORITY = cursor.getInt(5);
		rule._DIALRULES_COLUMN_MASK = cursor.getString(6);
		rule._DIALRULES_COLUMN_RULE = cursor.getString(7);
		rule._DIALRULES_COLUMN_DUALSIMID = cursor.getInt(8);
		rule._DIALRULES_COLUMN_ISACTIVE = cursor.getInt(9);
		rule._DIALRULES_COLUMN_TESTNUMBER = cursor.getString(10);
		rule._DIALRULES_COLUMN_ACTIONS_LIST = cursor.getString(11);
		return rule;
	}

	/**
	 * The number a dial rule makes of an unformatted number, or null when the rule does not apply;
	 * the same result as ActivityDialRule's test. A USSD rule (mask and rule "*...#") or a
	 * "*digits" rule applies to the number equal to its mask and gives the rule. Otherwise the
	 * mask is a regex with '#' one digit, '*' a run of digits and '+', "**" a star, and each 'N'
	 * of the rule takes what the next '#' or '*' matched: mask "8*", rule "+7N" makes "89123" "+79123".
	 */
	public static String applyDialRule(ClassDialRule rule, String number) {
		final String mask = rule._DIALRULES_COLUMN_MASK;
		String result = rule._DIALRULES_COLUMN_RULE;
		if (TextUtils.isEmpty(mask) || TextUtils.isEmpty(result)) return null;
		if ((StringUtils.isUSSDRequest(result) && StringUtils.isUSSDRequest(mask)) || (StringUtils.isRORSNumber(result) && StringUtils.isRORSNumber(mask)))
			return StringUtils.GetUnformattedPhoneNumberWithPlus(mask).equals(number) ? result : null;
		Matcher matcher;
		try {
			matcher = Pattern.compile(("^" + mask + "$").replace("(", "(?:").replace("+", "\\+").replace("#", "(\\d)").replace("**", "__")
					.replace("*", "([\\d\\+]*)").replace("__", "\\*")).matcher(number);
		} catch (PatternSyntaxException e) {
			return null;
		}
		final String groups = mask.replace("**", "_");
		if (!matcher.matches() || countChar(groups, '#') + countChar(groups, '*') != countChar(result, 'N')) return null;
		for (int i = 1; i <= matcher.groupCount(); i++) {
			if (result.indexOf('N') >= 0) result = result.replaceFirst("N", Matcher.quoteReplacement(matcher.group(i)));
		}
		return result;
	}

	/** Copies the slot's icon extracted to basepath (if there is one) to the data files as the icon of slot id. */
	private void restoreSlotIcon(ClassCalllogSlot slot, int id, String basepath) {
		final java.io.File icon = new java.io.File(basepath + slot.iconfile);
		if (TextUtils.isEmpty(slot.iconfile) || id == 0 || !icon.exists()) return;
		try (java.io.InputStream is = new java.io.FileInputStream(icon);
				java.io.OutputStream os = new java.io.FileOutputStream(Utils.getDataFilesDir() + "/sim_slot_" + id + "_customicon.png")) {
			Utils.CopyStream(is, os);
		} catch (java.io.IOException e) {
		}
	}
}
