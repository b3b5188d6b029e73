package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One blocked number of the blocked numbers file: the number as typed and its unformatted form
 * (StringUtils.GetUnformattedPhoneNumberWithPlus), which is the one compared. id, type and extra
 * are stored as given; the list screen writes 0, 0 and "".
 */
@Root
public class ClassBlockedNumber {
	@Attribute(required = false)
	public int id;
	@Attribute(required = false)
	public int type;
	@Element(required = false)
	public String number = "";
	@Element(required = false)
	public String number_unformatted = "";
	@Element(required = false)
	public String extra = "";

	public ClassBlockedNumber() {
	}

	public ClassBlockedNumber(int id, int type, String number, String number_unformatted, String extra) {
		this.id = id;
		this.type = type;
		this.number = number;
		this.number_unformatted = number_unformatted;
		this.extra = extra;
	}
}
