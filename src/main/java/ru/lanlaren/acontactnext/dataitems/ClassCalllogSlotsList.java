package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM slots file of the call log backup.
 */
@Root
public class ClassCalllogSlotsList {
	@ElementList(required = false)
	public List<ClassCalllogSlot> list = new ArrayList<ClassCalllogSlot>();

	public ClassCalllogSlotsList() {
	}
}
