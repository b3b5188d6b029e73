package ru.lanlaren.acontactnext.dataitems;

/**
 * One entry of the settings search index: a preference's title and summary, the path of screen
 * titles leading to it, its key and its class name.
 */
public class PreferencesSearchItem {
	public String title;
	public String summary;
	public String path;
	public String key;
	public String className;

	public PreferencesSearchItem(CharSequence title, CharSequence summary, String path, String key, String className) {
		this.title = (title == null) ? "" : title.toString();
		this.summary = (summary == null) ? "" : summary.toString();
		this.path = path;
		this.key = key;
		this.className = className;
	}
}
