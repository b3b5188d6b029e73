package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The base colours file of a theme (*.acn.colors.xml).
 */
@Root
public class ClassThemeColorList {
	@ElementList(required = false)
	public List<ClassThemeColor> list = new ArrayList<ClassThemeColor>();

	public ClassThemeColorList() {
	}
}
