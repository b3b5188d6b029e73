package ru.lanlaren.acontactnext.dataitems;

/**
 * A contact id with its display name; shown by its name in lists.
 */
public class ClassContactListItem {
	public long _CONTACTS_COLUMN_ID;
	public String _CONTACTS_COLUMN_DISPLAYNAME;

	public ClassContactListItem(long id, String displayName) {
		_CONTACTS_COLUMN_ID = id;
		_CONTACTS_COLUMN_DISPLAYNAME = displayName;
	}

	@Override
	public String toString() {
		return _CONTACTS_COLUMN_DISPLAYNAME;
	}
}
