package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts and sizes file of a theme (*.acn.fonts.xml).
 */
@Root
public class ClassFontSettingsList {
	@ElementList(required = false)
	public List<ClassFontSettings> list = new ArrayList<ClassFontSettings>();

	public ClassFontSettingsList() {
	}
}
