package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One call log row in the call log backup. simslot is the app's SIM slot id (see
 * ClassCalllogSlot), 0 for none.
 */
@Root
public class ClassCalllogItem {
	@Attribute(required = false)
	public String number;
	@Attribute
	public long date;
	@Attribute
	public long duration;
	@Attribute
	public int type;
	@Attribute
	public int isnew;
	@Attribute(required = false)
	public String name;
	@Attribute
	public int simslot;

	public ClassCalllogItem() {
	}
}
