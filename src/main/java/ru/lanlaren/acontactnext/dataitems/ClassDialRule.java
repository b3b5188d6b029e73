package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One dial rule, as stored by DBContacts and written to the rules backup. An id of -1 means the
 * rule is not stored yet. Zone 0 is all numbers, 1 an account (ZONEVALUE = account name), 2 a
 * contact (ZONEVALUE = "id|name"); DUALSIMID 0 is the default SIM, 1 to 3 a SIM.
 */
@Root
public class ClassDialRule {
	@Element
	public long _DIALRULES_COLUMN_ID = -1;
	@Element(required = false)
	public String _DIALRULES_COLUMN_NAME = "";
	@Element
	public int _DIALRULES_COLUMN_SETID = 0;
	@Element
	public int _DIALRULES_COLUMN_ZONEID = 0;
	@Element(required = false)
	public String _DIALRULES_COLUMN_ZONEVALUE = "";
	@Element
	public int _DIALRULES_COLUMN_PRIORITY = 500;
	@Element(required = false)
	public String _DIALRULES_COLUMN_MASK = "";
	@Element(required = false)
	public String _DIALRULES_COLUMN_RULE = "";
	@Element
	public int _DIALRULES_COLUMN_DUALSIMID = 0;
	@Element
	public int _DIALRULES_COLUMN_ISACTIVE = 1;
	@Element(required = false)
	public String _DIALRULES_COLUMN_TESTNUMBER = "";
	@Element(required = false)
	public String _DIALRULES_COLUMN_ACTIONS_LIST = "";

	public ClassDialRule() {
	}
}
