package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

import ru.lanlaren.acontactnext.myApplication;

/**
 * A custom background of one theme element (the cbs_* settings). Each value is stored under the
 * key preference_prefix + "_" + field name, the keys the background settings screen in
 * Preferences writes: booleans and ints as such, backgroundtype, backgroundgradient,
 * basebackgroundtype and basebackgroundgradient as numeric strings (list preferences).
 *
 * The foreground is solid (type 0) or a gradient of two (1) or three (2) colours, with a frame
 * and rounded corners. With rounded corners or paddings it is drawn inset by the paddings over the
 * base background, built the same way. Sizes are in dp. A gradient value n is the angle n * 45
 * degrees: 0 left to right, 2 bottom to top, 4 right to left, 6 top to bottom.
 */
@Root
public class ClassBackgroundSettings {
	@Attribute
	public String preference_prefix;

	@Element
	public boolean change_background = false;

	@Element
	public int backgroundcolor;
	@Element
	public int backgroundtype = 0;
	@Element
	public int backgroundgradient = 6;
	@Element
	public int backgroundcolor2;
	@Element
	public int backgroundcolor3;

	@Element
	public int frame_width = 0;
	@Element
	public int frame_color;
	@Element
	public int radius_corners = 0;

	@Element
	public int padding_left = 0;
	@Element
	public int padding_top = 0;
	@Element
	public int padding_right = 0;
	@Element
	public int padding_bottom = 0;

	@Element
	public int basebackgroundcolor = 0;
	@Element
	public int basebackgroundtype = 0;
	@Element
	public int basebackgroundgradient = 6;
	@Element
	public int basebackgroundcolor2 = 0;
	@Element
	public int basebackgroundcolor3 = 0;

	/** The values given at construction; LoadPreferences falls back to them for missing keys. */
	@Transient
	public ClassBackgroundSettings defaultvalues;

	/** Built from the values by afterValuesChanged. */
	@Transient
	public Drawable backgroundDrawable;

	/** For Simple XML. */
	public ClassBackgroundSettings() {
	}

	/** Solid background of colour _backgroundcolor. */
	public ClassBackgroundSettings(String _preference_prefix, int _backgroundcolor) {
		this(_preference_prefix, 0, _backgroundcolor, _backgroundcolor, _backgroundcolor, 0, _backgroundcolor, 0, 0);
	}

	/** Gradient from _startcolor to _endcolor. */
	public ClassBackgroundSettings(String _preference_prefix, int _startcolor, int _endcolor) {
		this(_preference_prefix, 1, _startcolor, _endcolor, _endcolor, 0, _endcolor, 0, 0);
	}

	/** Gradient from _startcolor to _endcolor in a 1 dp frame of _frame_color. */
	public ClassBackgroundSettings(String _preference_prefix, int _startcolor, int _endcolor, int _frame_color) {
		this(_preference_prefix, 1, _startcolor, _endcolor, _endcolor, 1, _frame_color, 0, 0);
	}

	/** Gradient of three colours in a 1 dp frame of _frame_color. */
	public ClassBackgroundSettings(String _preference_prefix, int _color1, int _color2, int _color3, int _frame_color) {
		this(_preference_prefix, 2, _color1, _color2, _color3, 1, _frame_color, 0, 0);
	}

	/**
	 * Solid _backgroundcolor in a frame of _frame_width dp and _frame_color, with corners of
	 * _radius_corners dp over a solid _basebackgroundcolor.
	 */
	public ClassBackgroundSettings(String _preference_prefix, int _backgroundcolor, int _frame_width, int _frame_color, int _radius_corners, int _basebackgroundcolor) {
		this(_preference_prefix, 0, _backgroundcolor, _backgroundcolor, _backgroundcolor, _frame_width, _frame_color, _radius_corners, _basebackgroundcolor);
	}

	private ClassBackgroundSettings(String _preference_prefix, int _backgroundtype, int _color1, int _color2, int _color3,
			int _frame_width, int _frame_color, int _radius_corners, int _basebackgroundcolor) {
		preference_prefix = _preference_prefix;
		backgroundtype = _backgroundtype;
		backgroundcolor = _color1;
		backgroundcolor2 = _color2;
		backgroundcolor3 = _color3;
		frame_width = _frame_width;
		frame_color = _frame_color;
		radius_corners = _radius_corners;
		basebackgroundcolor = _basebackgroundcolor;
		basebackgroundcolor2 = _basebackgroundcolor;
		basebackgroundcolor3 = _basebackgroundcolor;

		defaultvalues = new ClassBackgroundSettings();
		defaultvalues.preference_prefix = preference_prefix;
		defaultvalues.copyValues(this);
		afterValuesChanged();
	}

	/** Copies the values and the defaults, and builds its own drawable. */
	public ClassBackgroundSettings(ClassBackgroundSettings src) {
		preference_prefix = src.preference_prefix;
		copyValues(src);
		if (src.defaultvalues != null) {
			defaultvalues = new ClassBackgroundSettings(src.defaultvalues);
		}
		afterValuesChanged();
	}

	private void copyValues(ClassBackgroundSettings src) {
		change_background = src.change_background;
		backgroundcolor = src.backgroundcolor;
		backgroundtype = src.backgroundtype;
		backgroundgradient = src.backgroundgradient;
		backgroundcolor2 = src.backgroundcolor2;
		backgroundcolor3 = src.backgroundcolor3;
		frame_width = src.frame_width;
		frame_color = src.frame_color;
		radius_corners = src.radius_corners;
		padding_left = src.padding_left;
		padding_top = src.padding_top;
		padding_right = src.padding_right;
		padding_bottom = src.padding_bottom;
		basebackgroundcolor = src.basebackgroundcolor;
		basebackgroundtype = src.basebackgroundtype;
		basebackgroundgradient = src.basebackgroundgradient;
		basebackgroundcolor2 = src.basebackgroundcolor2;
		basebackgroundcolor3 = src.basebackgroundcolor3;
	}

	/** Back to the values given at construction. */
	public void RestoreDefaultValues() {
		if (defaultvalues != null) {
			copyValues(defaultvalues);
		}
		afterValuesChanged();
	}

	/** Reads the values stored under preference_prefix. A null prefs keeps the current values. */
	public void LoadPreferences(SharedPreferences prefs) {
		LoadPreferencesFrom(prefs, preference_prefix);
	}

	/**
	 * Reads the values stored under another prefix (preference_prefix stays). Missing keys give
	 * the default values.
	 */
	public void LoadPreferencesFrom(SharedPreferences prefs, String prefix) {
		if (prefs != null) {
			ClassBackgroundSettings def = defaultvalues != null ? defaultvalues : this;
			change_background = prefs.getBoolean(prefix + "_change_background", def.change_background);
			backgroundcolor = prefs.getInt(prefix + "_backgroundcolor", def.backgroundcolor);
			backgroundtype = Integer.parseInt(prefs.getString(prefix + "_backgroundtype", String.valueOf(def.backgroundtype)));
			backgroundgradient = Integer.parseInt(prefs.getString(prefix + "_backgroundgradient", String.valueOf(def.backgroundgradient)));
			backgroundcolor2 = prefs.getInt(prefix + "_backgroundcolor2", def.backgroundcolor2);
			backgroundcolor3 = prefs.getInt(prefix + "_backgroundcolor3", def.backgroundcolor3);
			frame_width = prefs.getInt(prefix + "_frame_width", def.frame_width);
			frame_color = prefs.getInt(prefix + "_frame_color", def.frame_color);
			radius_corners = prefs.getInt(prefix + "_radius_corners", def.radius_corners);
			padding_left = prefs.getInt(prefix + "_padding_left", def.padding_left);
			padding_top = prefs.getInt(prefix + "_padding_top", def.padding_top);
			padding_right = prefs.getInt(prefix + "_padding_right", def.padding_right);
			padding_bottom = prefs.getInt(prefix + "_padding_bottom", def.padding_bottom);
			basebackgroundcolor = prefs.getInt(prefix + "_basebackgroundcolor", def.basebackgroundcolor);
			basebackgroundtype = Integer.parseInt(prefs.getString(prefix + "_basebackgroundtype", String.valueOf(def.basebackgroundtype)));
			basebackgroundgradient = Integer.parseInt(prefs.getString(prefix + "_basebackgroundgradient", String.valueOf(def.basebackgroundgradient)));
			basebackgroundcolor2 = prefs.getInt(prefix + "_basebackgroundcolor2", def.basebackgroundcolor2);
			basebackgroundcolor3 = prefs.getInt(prefix + "_basebackgroundcolor3", def.basebackgroundcolor3);
		}
		afterValuesChanged();
	}

	/** Writes every value under preference_prefix and commits. */
	public void SavePreferences(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(preference_prefix + "_change_background", change_background);
		editor.putInt(preference_prefix + "_backgroundcolor", backgroundcolor);
		editor.putString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype));
		editor.putString(preference_prefix + "_backgroundgradient", String.valueOf(backgroundgradient));
		editor.putInt(preference_prefix + "_backgroundcolor2", backgroundcolor2);
		editor.putInt(preference_prefix + "_backgroundcolor3", backgroundcolor3);
		editor.putInt(preference_prefix + "_frame_width", frame_width);
		editor.putInt(preference_prefix + "_frame_color", frame_color);
		editor.putInt(preference_prefix + "_radius_corners", radius_corners);
		editor.putInt(preference_prefix + "_padding_left", padding_left);
		editor.putInt(preference_prefix + "_padding_top", padding_top);
		editor.putInt(preference_prefix + "_padding_right", padding_right);
		editor.putInt(preference_prefix + "_padding_bottom", padding_bottom);
		editor.putInt(preference_prefix + "_basebackgroundcolor", basebackgroundcolor);
		editor.putString(preference_prefix + "_basebackgroundtype", String.valueOf(basebackgroundtype));
		editor.putString(preference_prefix + "_basebackgroundgradient", String.valueOf(basebackgroundgradient));
		editor.putInt(preference_prefix + "_basebackgroundcolor2", basebackgroundcolor2);
		editor.putInt(preference_prefix + "_basebackgroundcolor3", basebackgroundcolor3);
		editor.commit();
	}

	/** Rebuilds backgroundDrawable from the values. */
	public void afterValuesChanged() {
		float density = myApplication.metricsDensity;

		GradientDrawable foreground = createGradientDrawable(backgroundtype, backgroundgradient, backgroundcolor, backgroundcolor2, backgroundcolor3);
		if (frame_width > 0) {
			foreground.setStroke((int) (frame_width * density + 0.5), frame_color);
		}
		if (radius_corners > 0) {
			foreground.setCornerRadius(radius_corners * density);
		}

		if (radius_corners > 0 || padding_left > 0 || padding_top > 0 || padding_right > 0 || padding_bottom > 0) {
			GradientDrawable base = createGradientDrawable(basebackgroundtype, basebackgroundgradient, basebackgroundcolor, basebackgroundcolor2, basebackgroundcolor3);
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { base, foreground });
			layerDrawable.setLayerInset(1, (int) (padding_left * density + 0.5), (int) (padding_top * density + 0.5),
					(int) (padding_right * density + 0.5), (int) (padding_bottom * density + 0.5));
			backgroundDrawable = layerDrawable;
		} else {
			backgroundDrawable = foreground;
		}
	}

	/**
	 * Type 0 is solid color1, 1 a gradient color1 to color2, 2 a gradient of all three. gradient n
	 * is the angle n * 45 degrees (0 left to right, 6 top to bottom).
	 */
	public static GradientDrawable createGradientDrawable(int type, int gradient, int color1, int color2, int color3) {
		GradientDrawable gradientDrawable;
		if (type == 1) {
			gradientDrawable = new GradientDrawable(getGradientOrientation(gradient), new int[] { color1, color2 });
		} else if (type == 2) {
			gradientDrawable = new GradientDrawable(getGradientOrientation(gradient), new int[] { color1, color2, color3 });
		} else {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(color1);
		}
		return gradientDrawable;
	}

	static GradientDrawable.Orientation getGradientOrientation(int gradient) {
		switch (gradient) {
			case 1: return GradientDrawable.Orientation.BL_TR;
			case 2: return GradientDrawable.Orientation.BOTTOM_TOP;
			case 3: return GradientDrawable.Orientation.BR_TL;
			case 4: return GradientDrawable.Orientation.RIGHT_LEFT;
			case 5: return GradientDrawable.Orientation.TR_BL;
			case 6: return GradientDrawable.Orientation.TOP_BOTTOM;
			case 7: return GradientDrawable.Orientation.TL_BR;
			default: return GradientDrawable.Orientation.LEFT_RIGHT;
		}
	}
}
