package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a theme file (theme.xml) or an iconset file (iconset.xml), in order.
 */
@Root
public class ClassPreferenceItemList {
	@ElementList(required = false)
	public List<ClassPreferenceItem> list = new ArrayList<ClassPreferenceItem>();

	public ClassPreferenceItemList() {
	}
}
