package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One stored setting of a theme or iconset file: its key and its value, a Boolean, Float,
 * Integer, Long or String (the XML names the value's class).
 */
@Root
public class ClassPreferenceItem {
	@Element
	public String itemKey;
	@Element
	public Object itemValue;

	public ClassPreferenceItem() {
	}

	public ClassPreferenceItem(String _itemKey, Object _itemValue) {
		itemKey = _itemKey;
		itemValue = _itemValue;
	}
}
