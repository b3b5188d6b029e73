/*
 * Each call maps its URI through sUriMatcher to a table or view plus a fixed condition, which is
 * ANDed ahead of the caller's selection and its arguments. The contact columns derived from other
 * rows (display_name, has_phone_number, photo_id, contact_id and the cascades) are kept by SQL
 * triggers created in DatabaseHelper.onCreate, not by Java code, so an insert or delete through
 * any URI updates them.
 */
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Stand-in for the device's Contacts provider (authority com.android.contacts) and CallLog
 * provider (authority call_log), used by runs and tests on the JVM. It is not part of the app and
 * must never be declared in the app's manifest.
 *
 * The rows a run or test inserts are kept in an in-memory SQLite database, and query, insert,
 * update and delete run real SQL with the caller's selection and arguments. Register one instance
 * for both authorities:
 *   Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
 *
 * URIs: call_log/calls[/#]; com.android.contacts/contacts[/#], contacts/#/photo,
 * raw_contacts[/#], data[/#], data/phones[/#], data/emails[/#], phone_lookup/<number>, groups[/#].
 * As on a device, a contact is made by inserting a raw contact (a contacts row is created for it)
 * and then its data rows; a name row sets the contact's display_name, a phone row its
 * has_phone_number and a photo row its photo_id; deleting cascades as on a device. Inserts go to
 * call_log/calls, raw_contacts, data and groups only (contacts has no insert, as on a device). The "limit"
 * query parameter is honoured.
 */
public class ContactsCallLogProvider extends ContentProvider {

	public static final String AUTHORITIES = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY;

	private static final int CALLS = 1;
	private static final int CALLS_ID = 2;
	private static final int CONTACTS = 10;
	private static final int CONTACTS_ID = 11;
	private static final int CONTACTS_ID_PHOTO = 12;
	private static final int RAW_CONTACTS = 20;
	private static final int RAW_CONTACTS_ID = 21;
	private static final int DATA = 30;
	private static final int DATA_ID = 31;
	private static final int PHONES = 32;
	private static final int PHONES_ID = 33;
	private static final int EMAILS = 34;
	private static final int EMAILS_ID = 35;
	private static final int PHONE_LOOKUP = 40;
	private static final int GROUPS = 50;
	private static final int GROUPS_ID = 51;

	private static final String MIME_NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
	private static final String MIME_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	private static final String MIME_EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
	private static final String MIME_PHOTO = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(CallLog.AUTHORITY, "calls", CALLS);
		sUriMatcher.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACTS_ID);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACTS_ID_PHOTO);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", RAW_CONTACTS_ID);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "data/#", DATA_ID);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "data/phones/#", PHONES_ID);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "data/emails/#", EMAILS_ID);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "groups/#", GROUPS_ID);
	}

	private SQLiteOpenHelper mHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1, "
					+ "post_dial_digits TEXT NOT NULL DEFAULT '', via_number TEXT NOT NULL DEFAULT '', date INTEGER, duration INTEGER, data_usage INTEGER, "
					+ "type INTEGER, features INTEGER NOT NULL DEFAULT 0, subscription_component_name TEXT, subscription_id TEXT, "
					+ "phone_account_address TEXT, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT, "
					+ "voicemail_uri TEXT, is_read INTEGER, geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT, "
					+ "normalized_number TEXT, photo_id INTEGER NOT NULL DEFAULT 0, photo_uri TEXT, formatted_number TEXT, "
					+ "transcription TEXT, last_modified INTEGER DEFAULT 0)");

			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, display_name_alt TEXT, "
					+ "starred INTEGER NOT NULL DEFAULT 0, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, "
					+ "has_phone_number INTEGER NOT NULL DEFAULT 0, lookup TEXT, times_contacted INTEGER NOT NULL DEFAULT 0, "
					+ "last_time_contacted INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0, "
					+ "in_visible_group INTEGER NOT NULL DEFAULT 1, contact_last_updated_timestamp INTEGER)");
			db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, "
					+ "account_type TEXT, display_name TEXT, starred INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
			StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, "
					+ "mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0");
			for (int i = 1; i <= 14; i++) data.append(", data").append(i).append(" TEXT");
			data.append(", data15 BLOB)");
			db.execSQL(data.toString());

			// A raw contact inserted without a contact gets a new contacts row (lookup key = its id).
			db.execSQL("CREATE TRIGGER raw_contacts_insert AFTER INSERT ON raw_contacts WHEN NEW.contact_id IS NULL BEGIN "
					+ "INSERT INTO contacts (display_name, starred) VALUES (NEW.display_name, NEW.starred); "
					+ "UPDATE raw_contacts SET contact_id = last_insert_rowid() WHERE _id = NEW._id; "
					+ "UPDATE contacts SET lookup = CAST(_id AS TEXT) WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = NEW._id); END");
			db.execSQL("CREATE TRIGGER raw_contacts_delete AFTER DELETE ON raw_contacts BEGIN "
					+ "DELETE FROM data WHERE raw_contact_id = OLD._id; "
					+ "DELETE FROM contacts WHERE _id = OLD.contact_id AND NOT EXISTS (SELECT 1 FROM raw_contacts WHERE contact_id = OLD.contact_id); END");
			db.execSQL("CREATE TRIGGER contacts_delete AFTER DELETE ON contacts BEGIN "
					+ "DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = OLD._id); "
					+ "DELETE FROM raw_contacts WHERE contact_id = OLD._id; END");

			final String contactOfData = "(SELECT contact_id FROM raw_contacts WHERE _id = NEW.raw_contact_id)";
			for (String event : new String[] {"INSERT", "UPDATE"}) {
				final String name = event.toLowerCase();
				// The contact's display_name is copied from data1 exactly as given. The platform
				// provider builds the display name from the name parts when data1 is missing, and
				// also fills display_name_alt; in this stub, a name row with only given and family
				// names leaves display_name null, and display_name_alt is never set.
				db.execSQL("CREATE TRIGGER data_" + name + "_name AFTER " + event + " ON data WHEN NEW.mimetype = '" + MIME_NAME + "' BEGIN "
						+ "UPDATE contacts SET display_name = NEW.data1 WHERE _id = " + contactOfData + "; "
						+ "UPDATE raw_contacts SET display_name = NEW.data1 WHERE _id = NEW.raw_contact_id; END");
				db.execSQL("CREATE TRIGGER data_" + name + "_phone AFTER " + event + " ON data WHEN NEW.mimetype = '" + MIME_PHONE + "' BEGIN "
						+ "UPDATE contacts SET has_phone_number = 1 WHERE _id = " + contactOfData + "; END");
				db.execSQL("CREATE TRIGGER data_" + name + "_photo AFTER " + event + " ON data WHEN NEW.mimetype = '" + MIME_PHOTO + "' BEGIN "
						+ "UPDATE contacts SET photo_id = NEW._id WHERE _id = " + contactOfData + "; END");
			}
			db.execSQL("CREATE TRIGGER data_delete AFTER DELETE ON data BEGIN "
					+ "UPDATE contacts SET has_phone_number = EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id "
					+ "WHERE r.contact_id = contacts._id AND d.mimetype = '" + MIME_PHONE + "'), "
					+ "photo_id = CASE WHEN photo_id = OLD._id THEN NULL ELSE photo_id END "
					+ "WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = OLD.raw_contact_id); END");

			final String contactColumns = "contacts.display_name AS display_name, contacts.display_name_alt AS display_name_alt, "
					+ "contacts.starred AS starred, contacts.photo_id AS photo_id, contacts.photo_uri AS photo_uri, "
					+ "contacts.photo_thumb_uri AS photo_thumb_uri, contacts.lookup AS lookup, contacts.has_phone_number AS has_phone_number, "
					+ "contacts.in_visible_group AS in_visible_group, contacts.times_contacted AS times_contacted, "
					+ "contacts.last_time_contacted AS last_time_contacted, contacts.custom_ringtone AS custom_ringtone, "
					+ "contacts.send_to_voicemail AS send_to_voicemail";
			final String joins = " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id "
					+ "JOIN contacts ON raw_contacts.contact_id = contacts._id";
			db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id, "
					+ "raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type, " + contactColumns + joins);
			// normalized_number is data4 exactly as the caller stored it; the platform provider
			// computes it from the number on insert, but here it stays null unless the test
			// supplies it.
			db.execSQL("CREATE VIEW phone_lookup_view AS SELECT data._id AS data_id, raw_contacts.contact_id AS _id, "
					+ "raw_contacts.contact_id AS contact_id, data.data1 AS number, data.data2 AS type, data.data3 AS label, "
					+ "data.data4 AS normalized_number, " + contactColumns + joins + " WHERE data.mimetype = '" + MIME_PHONE + "'");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * The table written for a URI, and the condition (with its arguments) that the URI itself
	 * adds: an id from the path or a mimetype.
	 */
	private static class Target {
		String table;
		String where;
		String[] whereArgs;

		Target(String table, String where, String... whereArgs) {
			this.table = table;
			this.where = where;
			this.whereArgs = whereArgs;
		}
	}

	private Target getTarget(Uri uri, boolean forQuery) {
		final int match = sUriMatcher.match(uri);
		switch (match) {
		case CALLS:
			return new Target("calls", null);
		case CALLS_ID:
			return new Target("calls", "_id = ?", uri.getLastPathSegment());
		case CONTACTS:
			return new Target("contacts", null);
		case CONTACTS_ID:
			return new Target("contacts", "_id = ?", uri.getLastPathSegment());
		case CONTACTS_ID_PHOTO:
			if (forQuery) return new Target("data_view", "contact_id = ? AND mimetype = ?", uri.getPathSegments().get(1), MIME_PHOTO);
			return new Target("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = ?) AND mimetype = ?",
					uri.getPathSegments().get(1), MIME_PHOTO);
		case RAW_CONTACTS:
			return new Target("raw_contacts", null);
		case RAW_CONTACTS_ID:
			return new Target("raw_contacts", "_id = ?", uri.getLastPathSegment());
		case DATA:
			return new Target(forQuery ? "data_view" : "data", null);
		case DATA_ID:
			return new Target(forQuery ? "data_view" : "data", "_id = ?", uri.getLastPathSegment());
		case PHONES:
		case EMAILS:
			return new Target(forQuery ? "data_view" : "data", "mimetype = ?", match == PHONES ? MIME_PHONE : MIME_EMAIL);
		case PHONES_ID:
		case EMAILS_ID:
			return new Target(forQuery ? "data_view" : "data", "_id = ? AND mimetype = ?", uri.getLastPathSegment(), match == PHONES_ID ? MIME_PHONE : MIME_EMAIL);
		case PHONE_LOOKUP:
			if (forQuery) return getPhoneLookupTarget(uri.getLastPathSegment());
			break;
		case GROUPS:
			return new Target("groups", null);
		case GROUPS_ID:
			return new Target("groups", "_id = ?", uri.getLastPathSegment());
		}
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}

	/**
	 * Phone rows whose number matches the looked-up one as the platform compares numbers.
	 */
	private Target getPhoneLookupTarget(String number) {
		final StringBuilder where = new StringBuilder("data_id IN (");
		final java.util.ArrayList<String> args = new java.util.ArrayList<String>();
		Cursor cursor = mHelper.getReadableDatabase().query("phone_lookup_view", new String[] {"data_id", "number"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			if (PhoneNumberUtils.compare(number, cursor.getString(1))) {
				where.append(args.isEmpty() ? "?" : ",?");
				args.add(cursor.getString(0));
			}
		}
		cursor.close();
		if (args.isEmpty()) return new Target("phone_lookup_view", "0");
		where.append(')');
		return new Target("phone_lookup_view", where.toString(), args.toArray(new String[args.size()]));
	}

	private static String joinWhere(Target target, String selection) {
		if (target.where == null) return selection;
		if (TextUtils.isEmpty(selection)) return target.where;
		return "(" + target.where + ") AND (" + selection + ")";
	}

	private static String[] joinArgs(Target target, String[] selectionArgs) {
		if (target.where == null || target.whereArgs.length == 0) return selectionArgs;
		if (selectionArgs == null) return target.whereArgs;
		String[] args = new String[target.whereArgs.length + selectionArgs.length];
		System.arraycopy(target.whereArgs, 0, args, 0, target.whereArgs.length);
		System.arraycopy(selectionArgs, 0, args, target.whereArgs.length, selectionArgs.length);
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final Target target = getTarget(uri, true);
		Cursor cursor = mHelper.getReadableDatabase().query(target.table, projection, joinWhere(target, selection),
				joinArgs(target, selectionArgs), null, null, sortOrder, uri.getQueryParameter("limit"));
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final int match = sUriMatcher.match(uri);
		final String table;
		final Uri baseUri;
		switch (match) {
		case CALLS:
			table = "calls";
			baseUri = CallLog.Calls.CONTENT_URI;
			break;
		case RAW_CONTACTS:
			table = "raw_contacts";
			baseUri = ContactsContract.RawContacts.CONTENT_URI;
			break;
		case DATA:
			table = "data";
			baseUri = ContactsContract.Data.CONTENT_URI;
			break;
		case GROUPS:
			table = "groups";
			baseUri = ContactsContract.Groups.CONTENT_URI;
			break;
		default:
			throw new UnsupportedOperationException("Insert not supported on " + uri);
		}
		final long id = mHelper.getWritableDatabase().insertOrThrow(table, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(baseUri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final Target target = getTarget(uri, false);
		final int count = mHelper.getWritableDatabase().update(target.table, values, joinWhere(target, selection), joinArgs(target, selectionArgs));
		if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final Target target = getTarget(uri, false);
		final int count = mHelper.getWritableDatabase().delete(target.table, joinWhere(target, selection), joinArgs(target, selectionArgs));
		if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public void shutdown() {
		mHelper.close();
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case CALLS:
			return CallLog.Calls.CONTENT_TYPE;
		case CALLS_ID:
			return CallLog.Calls.CONTENT_ITEM_TYPE;
		case CONTACTS:
			return ContactsContract.Contacts.CONTENT_TYPE;
		case CONTACTS_ID:
			return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
		case RAW_CONTACTS:
			return ContactsContract.RawContacts.CONTENT_TYPE;
		case RAW_CONTACTS_ID:
			return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
		case PHONES:
			return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
		case PHONE_LOOKUP:
			return ContactsContract.PhoneLookup.CONTENT_TYPE;
		}
		return null;
	}
}
