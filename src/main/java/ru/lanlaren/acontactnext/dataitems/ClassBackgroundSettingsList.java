/*
 * Wraps a theme's backgrounds for Simple XML; with required = false, a file lacking the list
 * element still loads and keeps the empty list.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom backgrounds file of a theme (*.acn.grounds.xml).
 */
@Root
public class ClassBackgroundSettingsList {
	@ElementList(required = false)
	public List<ClassBackgroundSettings> list = new ArrayList<ClassBackgroundSettings>();

	public ClassBackgroundSettingsList() {
	}
}
