package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A SIM slot of the call log backup: the app's slot id, the value of the call log's SIM column it
 * stands for, and the file name of its custom icon (relative to the data files folder).
 */
@Root
public class ClassCalllogSlot {
	@Attribute
	public int id;
	@Attribute(required = false)
	public String value;
	@Attribute(required = false)
	public String iconfile;

	public ClassCalllogSlot() {
	}
}
