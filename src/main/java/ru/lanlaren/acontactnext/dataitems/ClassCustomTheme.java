package ru.lanlaren.acontactnext.dataitems;

/**
 * One theme of the online catalogue. The catalogue's excerpt holds series, author, version and,
 * on its fourth line ("extra"), the address of the theme's zip file.
 */
public class ClassCustomTheme {

	public int id;
	public String title;
	public String series;
	public String author;
	public String version;
	public String thumb1URL;
	public String thumb2URL;
	public String thumb3URL;
	public String downloadURL;

	public ClassCustomTheme(int id, String title, String series, String author, String version, String extra, String thumb1, String thumb2, String thumb3) {
		this.id = id;
		this.title = title;
		this.series = series;
		this.author = author;
		this.version = version;
		this.downloadURL = extra;
		this.thumb1URL = thumb1;
		this.thumb2URL = thumb2;
		this.thumb3URL = thumb3;
	}
}
