/*
 * Holds the font, spacing, gravity, colour, background and shadow values of one themed text
 * element and moves them between three stores: the values given to a constructor or set(), which
 * are also kept as defaultvalues; the shared preferences under preference_prefix; and a theme's
 * fonts XML file, read and written through Simple's annotations. The value constructors, the copy
 * constructor, set, RestoreDefaultValues and LoadPreferences all end in afterValuesChanged, so
 * gradientDrawable follows the background fields. LoadPreferences falls back to built-in values
 * only when a constructor or set() has supplied defaults first. An instance read from XML has no
 * defaults and keeps its current values for missing keys.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The font and text view settings of one theme text element (the font_* settings), applied by
 * ThemeDrawables.setTextViewFontSettings. Each change_ flag switches its group of values on.
 * Each value is stored under preference_prefix plus the suffix the font settings screen in
 * Preferences uses: "_change_default" for change_font, otherwise "_" + field name. Booleans and
 * ints are stored as such, font_typeface, backgroundtype and backgroundgradient as numeric
 * strings (list preferences). Sizes are in dp (font_size in sp), font_typeface 0 to 3 is normal,
 * bold, italic, bold italic, and maxlines 0 means no limit. The background is solid
 * (backgroundtype 0) or a gradient of two (1) or three (2) colours, backgroundgradient n being the
 * angle n * 45 degrees (0 left to right, 6 top to bottom).
 */
@Root
public class ClassFontSettings {
	/**
	 * The only XML attribute; every preference key is built from it. copyValues leaves it
	 * untouched, so restoring defaults or copying values never moves an element to another prefix.
	 */
	@Attribute
	public String preference_prefix;
	@Element
	public boolean change_font;
	@Element
	public int font_size;
	@Element
	public int font_typeface;
	@Element
	public boolean word_wrap;
	@Element
	public boolean all_caps;
	@Element
	public int maxlines;
	@Element
	public boolean change_margins;
	@Element
	public int margin_left;
	@Element
	public int margin_top;
	@Element
	public int margin_right;
	@Element
	public int margin_bottom;
	@Element
	public boolean change_paddings;
	@Element
	public int padding_left;
	@Element
	public int padding_top;
	@Element
	public int padding_right;
	@Element
	public int padding_bottom;
	@Element
	public boolean change_gravity;
	/**
	 * Android Gravity bits; invertAlign changes only the vertical part.
	 */
	@Element
	public int gravity;
	@Element
	public boolean change_height;
	@Element
	public int height;
	@Element
	public boolean change_width;
	@Element
	public int width;
	@Element
	public boolean change_forecolor;
	@Element
	public int forecolor;
	@Element
	public boolean change_backgroundcolor;
	@Element
	public int backgroundcolor;
	/**
	 * Kept as a numeric string in the preferences, as are font_typeface and backgroundgradient, so
	 * LoadPreferences parses it back with Integer.parseInt.
	 */
	@Element
	public int backgroundtype;
	@Element
	public int backgroundgradient;
	@Element
	public int backgroundcolor2;
	@Element
	public int backgroundcolor3;
	@Element
	public boolean change_shadow;
	@Element
	public int shadow_radius;
	@Element
	public int shadow_dx;
	@Element
	public int shadow_dy;
	@Element
	public int shadow_color;

	/** The values given by the constructor or set(); missing keys fall back to them. */
	@Transient
	public ClassFontSettings defaultvalues;

	/** The background drawable for backgroundtype 1 and 2, built by afterValuesChanged. */
	@Transient
	public Drawable gradientDrawable;

	/**
	 * Used for reading from XML and for the defaults snapshot. It leaves the prefix, defaultvalues
	 * and gradientDrawable null, every int 0 and every boolean false, and builds no drawable.
	 */
	public ClassFontSettings() {
	}

	/** The values of set(), which also become the default values. */
	public ClassFontSettings(String _preference_prefix, boolean _change_font, int _font_size,
			int _font_typeface, boolean _word_wrap, boolean _change_margins, int _margin_left,
			int _margin_top, int _margin_right, int _margin_bottom, boolean _change_paddings,
			int _padding_left, int _padding_top, int _padding_right, int _padding_bottom,
			boolean _change_gravity, int _gravity, boolean _change_height, int _height,
			boolean _change_width, int _width, boolean _change_forecolor, int _forecolor,
			boolean _change_backgroundcolor, int _backgroundcolor, int _backgroundtype,
			int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3, boolean _change_shadow,
			int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		set(_preference_prefix, _change_font, _font_size, _font_typeface, _word_wrap, _change_margins,
				_margin_left, _margin_top, _margin_right, _margin_bottom, _change_paddings, _padding_left,
				_padding_top, _padding_right, _padding_bottom, _change_gravity, _gravity, _change_height,
				_height, _change_width, _width, _change_forecolor, _forecolor, _change_backgroundcolor,
				_backgroundcolor, _backgroundtype, _backgroundgradient, _backgroundcolor2, _backgroundcolor3,
				_change_shadow, _shadow_radius, _shadow_dx, _shadow_dy, _shadow_color);
	}

	/** As the constructor above with all_caps after word_wrap. */
	public ClassFontSettings(String _preference_prefix, boolean _change_font, int _font_size,
			int _font_typeface, boolean _word_wrap, boolean _all_caps, boolean _change_margins,
			int _margin_left, int _margin_top, int _margin_right, int _margin_bottom,
			boolean _change_paddings, int _padding_left, int _padding_top, int _padding_right,
			int _padding_bottom, boolean _change_gravity, int _gravity, boolean _change_height, int _height,
			boolean _change_width, int _width, boolean _change_forecolor, int _forecolor,
			boolean _change_backgroundcolor, int _backgroundcolor, int _backgroundtype,
			int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3, boolean _change_shadow,
			int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		// Goes to setValues directly rather than through set, so the given all_caps is kept
		// instead of being forced to false; maxlines still becomes 0.
		setValues(_preference_prefix, _change_font, _font_size, _font_typeface, _word_wrap, _all_caps,
				_change_margins, _margin_left, _margin_top, _margin_right, _margin_bottom, _change_paddings,
				_padding_left, _padding_top, _padding_right, _padding_bottom, _change_gravity, _gravity,
				_change_height, _height, _change_width, _width, _change_forecolor, _forecolor,
				_change_backgroundcolor, _backgroundcolor, _backgroundtype, _backgroundgradient,
				_backgroundcolor2, _backgroundcolor3, _change_shadow, _shadow_radius, _shadow_dx, _shadow_dy,
				_shadow_color);
	}

	/** Copies the values and the defaults. */
	public ClassFontSettings(ClassFontSettings src) {
		// Copied here because copyValues skips the prefix.
		preference_prefix = src.preference_prefix;
		copyValues(src);
		// The copy gets its own defaults object. A source without defaults, such as one read from
		// XML, gives a copy without defaults. The recursion stops after one level, because
		// defaults built by setValues have no defaults of their own.
		if (src.defaultvalues != null) {
			defaultvalues = new ClassFontSettings(src.defaultvalues);
		}
		// copyValues does not carry gradientDrawable, so the copy builds its own drawable from the
		// copied background values.
		afterValuesChanged();
	}

	/** Sets the values and makes them the default values; all_caps becomes false. */
	public void set(String _preference_prefix, boolean _change_font, int _font_size, int _font_typeface,
			boolean _word_wrap, boolean _change_margins, int _margin_left, int _margin_top,
			int _margin_right, int _margin_bottom, boolean _change_paddings, int _padding_left,
			int _padding_top, int _padding_right, int _padding_bottom, boolean _change_gravity, int _gravity,
			boolean _change_height, int _height, boolean _change_width, int _width,
			boolean _change_forecolor, int _forecolor, boolean _change_backgroundcolor, int _backgroundcolor,
			int _backgroundtype, int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3,
			boolean _change_shadow, int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		// As set is public, calling it on a live instance also replaces the defaults, and
		// RestoreDefaultValues then returns to these new values.
		setValues(_preference_prefix, _change_font, _font_size, _font_typeface, _word_wrap, false,
				_change_margins, _margin_left, _margin_top, _margin_right, _margin_bottom, _change_paddings,
				_padding_left, _padding_top, _padding_right, _padding_bottom, _change_gravity, _gravity,
				_change_height, _height, _change_width, _width, _change_forecolor, _forecolor,
				_change_backgroundcolor, _backgroundcolor, _backgroundtype, _backgroundgradient,
				_backgroundcolor2, _backgroundcolor3, _change_shadow, _shadow_radius, _shadow_dx, _shadow_dy,
				_shadow_color);
	}

	/**
	 * Order matters: all fields are assigned first, then the defaults snapshot is taken from them,
	 * then the drawable is rebuilt. Snapshotting earlier would store the previous values as
	 * defaults.
	 */
	private void setValues(String _preference_prefix, boolean _change_font, int _font_size,
			int _font_typeface, boolean _word_wrap, boolean _all_caps, boolean _change_margins,
			int _margin_left, int _margin_top, int _margin_right, int _margin_bottom,
			boolean _change_paddings, int _padding_left, int _padding_top, int _padding_right,
			int _padding_bottom, boolean _change_gravity, int _gravity, boolean _change_height, int _height,
			boolean _change_width, int _width, boolean _change_forecolor, int _forecolor,
			boolean _change_backgroundcolor, int _backgroundcolor, int _backgroundtype,
			int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3, boolean _change_shadow,
			int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		preference_prefix = _preference_prefix;
		change_font = _change_font;
		font_size = _font_size;
		font_typeface = _font_typeface;
		word_wrap = _word_wrap;
		all_caps = _all_caps;
		change_margins = _change_margins;
		margin_left = _margin_left;
		margin_top = _margin_top;
		margin_right = _margin_right;
		margin_bottom = _margin_bottom;
		change_paddings = _change_paddings;
		padding_left = _padding_left;
		padding_top = _padding_top;
		padding_right = _padding_right;
		padding_bottom = _padding_bottom;
		change_gravity = _change_gravity;
		gravity = _gravity;
		change_height = _change_height;
		height = _height;
		change_width = _change_width;
		width = _width;
		change_forecolor = _change_forecolor;
		forecolor = _forecolor;
		change_backgroundcolor = _change_backgroundcolor;
		backgroundcolor = _backgroundcolor;
		backgroundtype = _backgroundtype;
		backgroundgradient = _backgroundgradient;
		backgroundcolor2 = _backgroundcolor2;
		backgroundcolor3 = _backgroundcolor3;
		change_shadow = _change_shadow;
		shadow_radius = _shadow_radius;
		shadow_dx = _shadow_dx;
		shadow_dy = _shadow_dy;
		shadow_color = _shadow_color;
		// No parameter carries maxlines, so each set() or value-constructor call resets it to 0,
		// meaning no limit; only preferences, a fonts file or a copy give it another value.
		maxlines = 0;

		// A separate instance, so later edits to this object leave the defaults as they are. Its
		// own gradientDrawable is never built, because afterValuesChanged below runs only on this,
		// and its defaultvalues stays null.
		defaultvalues = new ClassFontSettings();
		defaultvalues.preference_prefix = preference_prefix;
		defaultvalues.copyValues(this);
		afterValuesChanged();
	}

	/**
	 * Copies every value field but not the prefix, defaultvalues or gradientDrawable. Callers
	 * therefore run afterValuesChanged afterwards, as the copy constructor and
	 * RestoreDefaultValues do.
	 */
	private void copyValues(ClassFontSettings src) {
		change_font = src.change_font;
		font_size = src.font_size;
		font_typeface = src.font_typeface;
		word_wrap = src.word_wrap;
		all_caps = src.all_caps;
		maxlines = src.maxlines;
		change_margins = src.change_margins;
		margin_left = src.margin_left;
		margin_top = src.margin_top;
		margin_right = src.margin_right;
		margin_bottom = src.margin_bottom;
		change_paddings = src.change_paddings;
		padding_left = src.padding_left;
		padding_top = src.padding_top;
		padding_right = src.padding_right;
		padding_bottom = src.padding_bottom;
		change_gravity = src.change_gravity;
		gravity = src.gravity;
		change_height = src.change_height;
		height = src.height;
		change_width = src.change_width;
		width = src.width;
		change_forecolor = src.change_forecolor;
		forecolor = src.forecolor;
		change_backgroundcolor = src.change_backgroundcolor;
		backgroundcolor = src.backgroundcolor;
		backgroundtype = src.backgroundtype;
		backgroundgradient = src.backgroundgradient;
		backgroundcolor2 = src.backgroundcolor2;
		backgroundcolor3 = src.backgroundcolor3;
		change_shadow = src.change_shadow;
		shadow_radius = src.shadow_radius;
		shadow_dx = src.shadow_dx;
		shadow_dy = src.shadow_dy;
		shadow_color = src.shadow_color;
	}

	/** Back to the default values. */
	public void RestoreDefaultValues() {
		// Without defaults, for example on an element read from a fonts file, nothing changes
		// except that the drawable is rebuilt.
		if (defaultvalues != null) {
			copyValues(defaultvalues);
		}
		afterValuesChanged();
	}

	/** Reads the values stored under preference_prefix. A null prefs keeps the current values. */
	public void LoadPreferences(SharedPreferences prefs) {
		if (prefs != null) {
			// With no defaults the current values serve as fallbacks. For example, an element read
			// from a fonts file with font_size 14 and no stored "_font_size" key keeps 14.
			ClassFontSettings def = defaultvalues != null ? defaultvalues : this;
			// Each getter must match the type SavePreferences writes under that key, since
			// SharedPreferences throws ClassCastException when a key holds another type.
			change_font = prefs.getBoolean(preference_prefix + "_change_default", def.change_font);
			font_size = prefs.getInt(preference_prefix + "_font_size", def.font_size);
			// For example, a stored "2" gives 2 (italic). A non-numeric string throws
			// NumberFormatException, which leaves the later fields at their old values and skips
			// afterValuesChanged.
			font_typeface = Integer.parseInt(prefs.getString(preference_prefix + "_font_typeface", String.valueOf(def.font_typeface)));
			word_wrap = prefs.getBoolean(preference_prefix + "_word_wrap", def.word_wrap);
			all_caps = prefs.getBoolean(preference_prefix + "_all_caps", def.all_caps);
			maxlines = prefs.getInt(preference_prefix + "_maxlines", def.maxlines);
			change_margins = prefs.getBoolean(preference_prefix + "_change_margins", def.change_margins);
			margin_left = prefs.getInt(preference_prefix + "_margin_left", def.margin_left);
			margin_top = prefs.getInt(preference_prefix + "_margin_top", def.margin_top);
			margin_right = prefs.getInt(preference_prefix + "_margin_right", def.margin_right);
			margin_bottom = prefs.getInt(preference_prefix + "_margin_bottom", def.margin_bottom);
			change_paddings = prefs.getBoolean(preference_prefix + "_change_paddings", def.change_paddings);
			padding_left = prefs.getInt(preference_prefix + "_padding_left", def.padding_left);
			padding_top = prefs.getInt(preference_prefix + "_padding_top", def.padding_top);
			padding_right = prefs.getInt(preference_prefix + "_padding_right", def.padding_right);
			padding_bottom = prefs.getInt(preference_prefix + "_padding_bottom", def.padding_bottom);
			change_gravity = prefs.getBoolean(preference_prefix + "_change_gravity", def.change_gravity);
			gravity = prefs.getInt(preference_prefix + "_gravity", def.gravity);
			change_height = prefs.getBoolean(preference_prefix + "_change_height", def.change_height);
			height = prefs.getInt(preference_prefix + "_height", def.height);
			change_width = prefs.getBoolean(preference_prefix + "_change_width", def.change_width);
			width = prefs.getInt(preference_prefix + "_width", def.width);
			change_forecolor = prefs.getBoolean(preference_prefix + "_change_forecolor", def.change_forecolor);
			forecolor = prefs.getInt(preference_prefix + "_forecolor", def.forecolor);
			change_backgroundcolor = prefs.getBoolean(preference_prefix + "_change_backgroundcolor", def.change_backgroundcolor);
			backgroundcolor = prefs.getInt(preference_prefix + "_backgroundcolor", def.backgroundcolor);
			backgroundtype = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundtype", String.valueOf(def.backgroundtype)));
			backgroundgradient = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundgradient",
					String.valueOf(def.backgroundgradient)));
			backgroundcolor2 = prefs.getInt(preference_prefix + "_backgroundcolor2", def.backgroundcolor2);
			backgroundcolor3 = prefs.getInt(preference_prefix + "_backgroundcolor3", def.backgroundcolor3);
			change_shadow = prefs.getBoolean(preference_prefix + "_change_shadow", def.change_shadow);
			shadow_radius = prefs.getInt(preference_prefix + "_shadow_radius", def.shadow_radius);
			shadow_dx = prefs.getInt(preference_prefix + "_shadow_dx", def.shadow_dx);
			shadow_dy = prefs.getInt(preference_prefix + "_shadow_dy", def.shadow_dy);
			shadow_color = prefs.getInt(preference_prefix + "_shadow_color", def.shadow_color);
		}
		// Runs even when prefs is null, so LoadPreferences(null) only refreshes gradientDrawable
		// from the current values.
		afterValuesChanged();
	}

	/** Writes every value under preference_prefix and commits. */
	public void SavePreferences(SharedPreferences prefs) {
		// Unlike LoadPreferences, prefs must not be null. The keys and types match those
		// LoadPreferences reads, including the three values written as strings.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(preference_prefix + "_change_default", change_font);
		editor.putInt(preference_prefix + "_font_size", font_size);
		editor.putString(preference_prefix + "_font_typeface", String.valueOf(font_typeface));
		editor.putBoolean(preference_prefix + "_word_wrap", word_wrap);
		editor.putBoolean(preference_prefix + "_all_caps", all_caps);
		editor.putInt(preference_prefix + "_maxlines", maxlines);
		editor.putBoolean(preference_prefix + "_change_margins", change_margins);
		editor.putInt(preference_prefix + "_margin_left", margin_left);
		editor.putInt(preference_prefix + "_margin_top", margin_top);
		editor.putInt(preference_prefix + "_margin_right", margin_right);
		editor.putInt(preference_prefix + "_margin_bottom", margin_bottom);
		editor.putBoolean(preference_prefix + "_change_paddings", change_paddings);
		editor.putInt(preference_prefix + "_padding_left", padding_left);
		editor.putInt(preference_prefix + "_padding_top", padding_top);
		editor.putInt(preference_prefix + "_padding_right", padding_right);
		editor.putInt(preference_prefix + "_padding_bottom", padding_bottom);
		editor.putBoolean(preference_prefix + "_change_gravity", change_gravity);
		editor.putInt(preference_prefix + "_gravity", gravity);
		editor.putBoolean(preference_prefix + "_change_height", change_height);
		editor.putInt(preference_prefix + "_height", height);
		editor.putBoolean(preference_prefix + "_change_width", change_width);
		editor.putInt(preference_prefix + "_width", width);
		editor.putBoolean(preference_prefix + "_change_forecolor", change_forecolor);
		editor.putInt(preference_prefix + "_forecolor", forecolor);
		editor.putBoolean(preference_prefix + "_change_backgroundcolor", change_backgroundcolor);
		editor.putInt(preference_prefix + "_backgroundcolor", backgroundcolor);
		editor.putString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype));
		editor.putString(preference_prefix + "_backgroundgradient", String.valueOf(backgroundgradient));
		editor.putInt(preference_prefix + "_backgroundcolor2", backgroundcolor2);
		editor.putInt(preference_prefix + "_backgroundcolor3", backgroundcolor3);
		editor.putBoolean(preference_prefix + "_change_shadow", change_shadow);
		editor.putInt(preference_prefix + "_shadow_radius", shadow_radius);
		editor.putInt(preference_prefix + "_shadow_dx", shadow_dx);
		editor.putInt(preference_prefix + "_shadow_dy", shadow_dy);
		editor.putInt(preference_prefix + "_shadow_color", shadow_color);
		// commit writes to storage before returning.
		editor.commit();
	}

	/** Rebuilds gradientDrawable from the background values. */
	public void afterValuesChanged() {
		// Code that assigns backgroundtype, backgroundgradient or any of the three background
		// colours directly must call this, since plain field writes leave gradientDrawable stale.
		// invertAlign and SavePreferences do not call it.
		gradientDrawable = ClassBackgroundSettings.createGradientDrawable(backgroundtype, backgroundgradient,
				backgroundcolor, backgroundcolor2, backgroundcolor3);
	}

	/**
	 * Mirrors the vertical alignment, for the same element drawn at the bottom: top and bottom
	 * gravity, margins and paddings change places.
	 */
	public void invertAlign() {
		// For example, TOP|LEFT (0x33) masked with VERTICAL_GRAVITY_MASK (0x70) gives TOP (0x30).
		// Clearing the mask leaves 0x03, and OR-ing BOTTOM (0x50) gives 0x53, BOTTOM|LEFT.
		// Centre-vertical or fill gravity matches neither branch and stays as it is.
		int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		if (vertical == Gravity.TOP) {
			gravity = (gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.BOTTOM;
		} else if (vertical == Gravity.BOTTOM) {
			gravity = (gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP;
		}
		// Margins and paddings are swapped whatever their change flags say, and the defaults are
		// left alone, so a second call restores the original values.
		int tmp = margin_top;
		margin_top = margin_bottom;
		margin_bottom = tmp;
		tmp = padding_top;
		padding_top = padding_bottom;
		padding_bottom = tmp;
	}
}
