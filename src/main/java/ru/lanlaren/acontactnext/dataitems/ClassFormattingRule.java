package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One number formatting rule, as stored by DBContacts and written to the rules backup. An id of -1
 * means the rule is not stored yet.
 */
@Root
public class ClassFormattingRule {
	@Element
	public long _FORMATTINGRULES_COLUMN_ID = -1;
	@Element
	public int _FORMATTINGRULES_COLUMN_PRIORITY = 500;
	@Element(required = false)
	public String _FORMATTINGRULES_COLUMN_MASK = "";
	@Element(required = false)
	public String _FORMATTINGRULES_COLUMN_RULE = "";

	public ClassFormattingRule() {
	}

	public ClassFormattingRule(ClassFormattingRule source) {
		_FORMATTINGRULES_COLUMN_ID = source._FORMATTINGRULES_COLUMN_ID;
		_FORMATTINGRULES_COLUMN_PRIORITY = source._FORMATTINGRULES_COLUMN_PRIORITY;
		_FORMATTINGRULES_COLUMN_MASK = source._FORMATTINGRULES_COLUMN_MASK;
		_FORMATTINGRULES_COLUMN_RULE = source._FORMATTINGRULES_COLUMN_RULE;
	}

	/**
	 * True when any field differs, the id included, so a newly stored rule differs from its
	 * unsaved original.
	 */
	public boolean NotEquals(ClassFormattingRule other) {
		return _FORMATTINGRULES_COLUMN_ID != other._FORMATTINGRULES_COLUMN_ID
				|| _FORMATTINGRULES_COLUMN_PRIORITY != other._FORMATTINGRULES_COLUMN_PRIORITY
				|| !String.valueOf(_FORMATTINGRULES_COLUMN_MASK).equals(String.valueOf(other._FORMATTINGRULES_COLUMN_MASK))
				|| !String.valueOf(_FORMATTINGRULES_COLUMN_RULE).equals(String.valueOf(other._FORMATTINGRULES_COLUMN_RULE));
	}
}
