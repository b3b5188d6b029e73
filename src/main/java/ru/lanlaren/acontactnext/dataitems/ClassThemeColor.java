package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One base colour of the theme. ID is also the preference key of the colour. themecolor is the
 * value the theme gives, color the value in use (themecolor or the stored override). type tells
 * ThemeDrawables.colorsToGreyscaled when the colour is greyscaled (1 to 6).
 */
@Root
public class ClassThemeColor {
	@Element
	public int type;
	@Element
	public String ID;
	@Element(required=false)
	public String Name;
	@Element
	public int color;
	@Element
	public int themecolor;

	public ClassThemeColor() {
	}

	public ClassThemeColor(int _type, String _ID, String _title, int _color) {
		type = _type;
		ID = _ID;
		Name = _title;
		color = _color;
		themecolor = _color;
	}
}
