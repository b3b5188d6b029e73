/*
 * Simple XML root of the call log backup; its row list starts empty, and required = false lets a
 * file without it load.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log backup file.
 */
@Root
public class ClassCalllogItemsList {
	@ElementList(required = false)
	public List<ClassCalllogItem> list = new ArrayList<ClassCalllogItem>();

	public ClassCalllogItemsList() {
	}
}
