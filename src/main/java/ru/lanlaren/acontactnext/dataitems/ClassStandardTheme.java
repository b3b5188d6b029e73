/*
 * Holds a standard theme's base colours as public int fields with no logic of its own, so callers
 * fill and read each field directly. A field that is never assigned keeps Java's default of 0,
 * which as a colour int is fully transparent black.
 */
package ru.lanlaren.acontactnext.dataitems;

/**
 * The base colours of a standard theme, the same values ThemeDrawables(Context) reads from the
 * theme's attrs. ThemeDrawables(ClassStandardTheme, int) copies them field by field. The two
 * attr_theme_drawable_* fields hold colour ints, and attr_theme_standard_style_type is a plain
 * integer (-1 when the theme has none).
 */
public class ClassStandardTheme {
	/**
	 * Each attr_theme_color_* field is an ARGB colour int, with alpha in the top byte and red,
	 * green and blue below it; for example, 0xff000000 is opaque black.
	 */
	public int attr_theme_color_dialer_button_number;
	public int attr_theme_color_application_backgroud_color;
	public int attr_theme_color_light_buttons_background;
	public int attr_theme_color_light_buttons_foreground;
	public int attr_theme_color_dark_buttons_background;
	public int attr_theme_color_dark_buttons_foreground;
	public int attr_theme_color_light_buttons_pressed;
	public int attr_theme_color_dialog_title_background;
	public int attr_theme_color_dialog_title_stroke;
	public int attr_theme_color_dialog_title_text;
	public int attr_theme_drawable_Divider;
	public int attr_theme_drawable_DividerDark;
	public int attr_theme_color_light_buttons_background_startcolor;
	public int attr_theme_color_listview_item_highlight;
	public int attr_theme_color_dialer_button_primary;
	public int attr_theme_color_dialer_button_secondary;
	public int attr_theme_color_list_section_foreground;
	public int attr_theme_color_listview_item_line1_color;
	public int attr_theme_color_listview_item_line2_color;
	public int attr_theme_color_listview_item_line3_color;
	public int attr_theme_color_middle_buttons_background_startcolor;
	public int attr_theme_color_middle_buttons_background_endcolor;
	public int attr_theme_color_dark_buttons_background_startcolor;
	public int attr_theme_color_dark_buttons_background_endcolor;
	public int attr_theme_color_dark_buttons_background_topline;
	public int attr_theme_color_dark_buttons_background_leftline;
	public int attr_theme_color_dark_buttons_background_rightline;
	public int attr_theme_color_digits_text_color;
	public int attr_theme_color_listview_backgroud_color;
	public int attr_theme_color_listview_item_small_color;
	public int attr_theme_color_listview_dualsim_textcolor;
	public int attr_theme_color_list_header_foreground;
	public int attr_theme_color_detail_name;
	public int attr_theme_color_detail_orgtitle;
	public int attr_theme_color_detail_nickname;
	public int attr_theme_color_navigator_buttons;
	public int attr_theme_color_dialog_icon_disabled;
	/**
	 * Left unassigned, this reads 0 rather than -1, so code building an instance for a theme with
	 * no style type has to set -1 itself.
	 */
	public int attr_theme_standard_style_type;
}
