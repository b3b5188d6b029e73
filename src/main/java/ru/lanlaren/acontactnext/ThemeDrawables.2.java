package ru.lanlaren.acontactnext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

public class ThemeDrawables {
	
	public float metricsDensity = 0;
	public boolean on_new_start = true;
	public int themeInitLevel;
	
	/**
	 * Static and overwritten by every constructor, so it holds the creation time of the most
	 * recently built instance, not of the first one.
	 */
	private static long programStartTime = 0; 
	
	private StateListDrawable radiobutton_drawable_listview;
	private StateListDrawable radiobutton_drawable_settings;
	private StateListDrawable radiobutton_drawable_dialogs;
	private StateListDrawable radiobutton_drawable_settings_dialogs;
	
	public Drawable settings_24dp_dialogs;
		
	public GradientDrawable theme_drawable_Divider;
	
	/**
	 * Must equal the length of colorize_custom_icons_of_theme, because the copy and reset loops
	 * index that array up to this bound.
	 */
	public final int COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX = 7;
	
	public boolean[] colorize_custom_icons_of_theme = { 
			false,
			false,
			false,
			false,
			false,
			false,
			false,
		};
	
	public boolean override_base_colors_of_theme;
	
	public boolean override_dialogs_buttons = false;
	
	public boolean b_buttons_background_use_gradient = false;
	
	public boolean listview_section_new_view = true;
	
	/**
	 * -1 until a level 1 reset computes a value from the density, or a level 3 copy takes the
	 * current theme's value.
	 */
	public int listview_section_divider_height = -1;
	
	public boolean listview_section_new_style = true;
	
	public boolean show_grid_on_dialpad = true;
	
	public int dialpad_keyboard_style = 1;
	
	@SuppressWarnings("unused")
	private boolean themeInitLevelFull;
	private boolean themeInitLevelCustom;
	
	public boolean theme_colors_greyscaled = true;
	
	public boolean transparent_status_bar = false;
	
	public boolean bottom_menu_style_as_dialpad = true;
	public boolean top_menu_style_as_dialpad = false;
	
	
	public Map<String, ClassThemeColor> mapClassThemeColor = new HashMap<String, ClassThemeColor>();
	public ArrayList<ClassThemeColor> arrayListClassThemeColor = new ArrayList<ClassThemeColor>();
	public Map<String, ClassBackgroundSettings> mapClassBackgroundSettings = new HashMap<String, ClassBackgroundSettings>();
	public ArrayList<ClassDrawableIcon> arrayListClassDrawableIcons = new ArrayList<ClassDrawableIcon>();
	public Map<String, ClassFontSettings> mapClassFontSettings = new HashMap<String, ClassFontSettings>();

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
	
	public int attr_theme_standard_style_type;
	
	public int dual_sim_call_information_block_icon_size;
	
	public int dialogs_corners_radius;
	
	public int width_stroke_border;
	
	public int glassdialog_width_stroke_border;
	
	/**
	 * Builds the theme from the attributes of the Context's current theme. It also caches the
	 * screen density in myApplication for later instances.
	 */
	public ThemeDrawables(Context context){
		super();
		
		programStartTime = System.currentTimeMillis();
		
		TypedArray tacl = context.getTheme().obtainStyledAttributes(
				new int[] { 
						R.attr.theme_color_dialer_button_number, 
						R.attr.theme_color_application_backgroud_color, 
						R.attr.theme_color_light_buttons_background, 
						R.attr.theme_color_light_buttons_foreground,
						R.attr.theme_color_dark_buttons_background,
						R.attr.theme_color_dark_buttons_foreground,
						R.attr.theme_color_light_buttons_pressed,
						R.attr.theme_color_dialog_title_background,
						R.attr.theme_color_dialog_title_stroke,
						R.attr.theme_color_dialog_title_text,
						R.attr.theme_drawable_Divider,
						R.attr.theme_drawable_DividerDark,
						R.attr.theme_color_light_buttons_background_startcolor,
						R.attr.theme_color_listview_item_highlight,
						R.attr.theme_color_dialer_button_primary,
						R.attr.theme_color_dialer_button_secondary,
						R.attr.theme_color_list_section_foreground,
						R.attr.theme_color_listview_item_line1_color,
						R.attr.theme_color_listview_item_line2_color,
						R.attr.theme_color_listview_item_line3_color,
						R.attr.theme_color_middle_buttons_background_startcolor,
						R.attr.theme_color_middle_buttons_background_endcolor,
						R.attr.theme_color_dark_buttons_background_startcolor,
						R.attr.theme_color_dark_buttons_background_endcolor,
						R.attr.theme_color_dark_buttons_background_topline,
						R.attr.theme_color_dark_buttons_background_leftline,
						R.attr.theme_color_dark_buttons_background_rightline,
						R.attr.theme_color_digits_text_color,
						R.attr.theme_color_listview_backgroud_color,
						R.attr.theme_color_listview_item_small_color, 
						R.attr.theme_color_listview_dualsim_textcolor,
						R.attr.theme_color_list_header_foreground,
						R.attr.theme_color_detail_name,
						R.attr.theme_color_detail_orgtitle,
						R.attr.theme_color_detail_nickname,
						R.attr.theme_color_navigator_buttons,
						R.attr.theme_color_dialog_icon_disabled,
						R.attr.theme_standard_style_type,
				} );
		// Each index is the position of the attribute in the array passed to
		// obtainStyledAttributes above. Adding, removing or reordering an attribute there means
		// renumbering every read below. getResourceId returns 0 when an attribute is not a
		// resource reference, and getColor(0) then throws Resources.NotFoundException. So every
		// color attribute in the active theme must point to a color resource.
		this.attr_theme_color_dialer_button_number = tacl.getResources().getColor(tacl.getResourceId(0, 0));
		this.attr_theme_color_application_backgroud_color = tacl.getResources().getColor(tacl.getResourceId(1, 0));
		this.attr_theme_color_light_buttons_background = tacl.getResources().getColor(tacl.getResourceId(2, 0));
		this.attr_theme_color_light_buttons_foreground = tacl.getResources().getColor(tacl.getResourceId(3, 0));
		this.attr_theme_color_dark_buttons_background = tacl.getResources().getColor(tacl.getResourceId(4, 0));
		this.attr_theme_color_dark_buttons_foreground = tacl.getResources().getColor(tacl.getResourceId(5, 0));
		this.attr_theme_color_light_buttons_pressed = tacl.getResources().getColor(tacl.getResourceId(6, 0));
		this.attr_theme_color_dialog_title_background = tacl.getResources().getColor(tacl.getResourceId(7, 0));
		this.attr_theme_color_dialog_title_stroke = tacl.getResources().getColor(tacl.getResourceId(8, 0));
		this.attr_theme_color_dialog_title_text = tacl.getResources().getColor(tacl.getResourceId(9, 0));
		// These two fields hold resolved color ints, not drawables, despite the attribute names.
		this.attr_theme_drawable_Divider = tacl.getResources().getColor(tacl.getResourceId(10, 0));
		this.attr_theme_drawable_DividerDark = tacl.getResources().getColor(tacl.getResourceId(11, 0));
		this.attr_theme_color_light_buttons_background_startcolor = tacl.getResources().getColor(tacl.getResourceId(12, 0));
		this.attr_theme_color_listview_item_highlight = tacl.getResources().getColor(tacl.getResourceId(13, 0));
		this.attr_theme_color_dialer_button_primary = tacl.getResources().getColor(tacl.getResourceId(14, 0));
		this.attr_theme_color_dialer_button_secondary = tacl.getResources().getColor(tacl.getResourceId(15, 0));
		this.attr_theme_color_list_section_foreground = tacl.getResources().getColor(tacl.getResourceId(16, 0));
		this.attr_theme_color_listview_item_line1_color = tacl.getResources().getColor(tacl.getResourceId(17, 0));
		this.attr_theme_color_listview_item_line2_color = tacl.getResources().getColor(tacl.getResourceId(18, 0));
		this.attr_theme_color_listview_item_line3_color = tacl.getResources().getColor(tacl.getResourceId(19, 0));
		this.attr_theme_color_middle_buttons_background_startcolor = tacl.getResources().getColor(tacl.getResourceId(20, 0));
		this.attr_theme_color_middle_buttons_background_endcolor = tacl.getResources().getColor(tacl.getResourceId(21, 0));
		this.attr_theme_color_dark_buttons_background_startcolor = tacl.getResources().getColor(tacl.getResourceId(22, 0));
		this.attr_theme_color_dark_buttons_background_endcolor = tacl.getResources().getColor(tacl.getResourceId(23, 0));
		this.attr_theme_color_dark_buttons_background_topline = tacl.getResources().getColor(tacl.getResourceId(24, 0));
		this.attr_theme_color_dark_buttons_background_leftline = tacl.getResources().getColor(tacl.getResourceId(25, 0));
		this.attr_theme_color_dark_buttons_background_rightline = tacl.getResources().getColor(tacl.getResourceId(26, 0));
		this.attr_theme_color_digits_text_color = tacl.getResources().getColor(tacl.getResourceId(27, 0));
		this.attr_theme_color_listview_backgroud_color = tacl.getResources().getColor(tacl.getResourceId(28, 0));
		this.attr_theme_color_listview_item_small_color = tacl.getResources().getColor(tacl.getResourceId(29, 0));
		this.attr_theme_color_listview_dualsim_textcolor = tacl.getResources().getColor(tacl.getResourceId(30, 0));
		this.attr_theme_color_list_header_foreground = tacl.getResources().getColor(tacl.getResourceId(31, 0));
		this.attr_theme_color_detail_name = tacl.getResources().getColor(tacl.getResourceId(32, 0));
		this.attr_theme_color_detail_orgtitle = tacl.getResources().getColor(tacl.getResourceId(33, 0));
		this.attr_theme_color_detail_nickname = tacl.getResources().getColor(tacl.getResourceId(34, 0));
		this.attr_theme_color_navigator_buttons = tacl.getResources().getColor(tacl.getResourceId(35, 0));
		this.attr_theme_color_dialog_icon_disabled = tacl.getResources().getColor(tacl.getResourceId(36, 0));
		// The style type is read as a plain integer with -1 when absent. With -1, both
		// isTopMenuStyleAsDialpadCanEnabled and isBottomMenuStyleAsDialpadCanEnabled can return
		// true, because -1 < 2.
		this.attr_theme_standard_style_type = tacl.getInteger(37, -1);
		// The TypedArray is recycled only after the last read; any read after this line is
		// invalid.
		tacl.recycle();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
		this.metricsDensity = dm.density; 
		
		// Publishes the density so the standard-theme constructor can reuse it without a Context
		// lookup.
		myApplication.metricsDensity = metricsDensity;
		
		// Runs after the colors and density are set; level 0 is used for the theme built from the
		// Context.
		initTheme(context, 0);
	}

	/**
	 * Builds a theme from a standard theme definition. theme_init_level chooses how the style
	 * settings start: 1 resets them to defaults, 3 copies them from myApplication.themeDrawables,
	 * and any other value keeps the field initializers.
	 */
	public ThemeDrawables(ClassStandardTheme standard_theme, int theme_init_level){
		super();

		programStartTime = System.currentTimeMillis();

		this.metricsDensity = myApplication.metricsDensity;
		
		// A density of 0 means the Context constructor has not run yet in this process, so the
		// value is read through the application context instead.
		if (this.metricsDensity == 0){
			DisplayMetrics dm = myApplication.getContext().getResources().getDisplayMetrics();
			this.metricsDensity = dm.density; 
			myApplication.metricsDensity = metricsDensity;
		}
		
		// level 1 resets the settings to defaults, level 3 copies them from the current application theme
		if (theme_init_level == 1){
			this.override_base_colors_of_theme = false;
			this.bottom_menu_style_as_dialpad = true;
			this.top_menu_style_as_dialpad = false;
			this.theme_colors_greyscaled = true;
			this.listview_section_new_style = true;
			this.show_grid_on_dialpad = true;
			// Rounds the density to the nearest whole pixel, giving one dp of height. Density 1.5
			// gives (int) 2.0 = 2, density 2.0 gives (int) 2.5 = 2, and density 0.75 gives (int)
			// 1.25 = 1.
			this.listview_section_divider_height = (int) (this.metricsDensity + 0.5);
			this.dual_sim_call_information_block_icon_size = 27;
			this.b_buttons_background_use_gradient = false;
			this.dialogs_corners_radius = 0;
			this.width_stroke_border = 2;
			this.glassdialog_width_stroke_border = 0;
			// The loop bound is COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX, not the array
			// length. Both must stay equal, or this throws ArrayIndexOutOfBoundsException.
			for (int icat = 0; icat < COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX; icat++){
				this.colorize_custom_icons_of_theme[icat] = false;
			}
			this.transparent_status_bar = true;
		} else if (theme_init_level == 3){
			this.override_base_colors_of_theme = myApplication.themeDrawables.override_base_colors_of_theme;
			this.bottom_menu_style_as_dialpad = myApplication.themeDrawables.bottom_menu_style_as_dialpad;
			this.top_menu_style_as_dialpad = myApplication.themeDrawables.top_menu_style_as_dialpad;
			this.theme_colors_greyscaled = myApplication.themeDrawables.theme_colors_greyscaled;
			this.listview_section_new_style = myApplication.themeDrawables.listview_section_new_style;
			this.show_grid_on_dialpad = myApplication.themeDrawables.show_grid_on_dialpad;
			this.listview_section_divider_height = myApplication.themeDrawables.listview_section_divider_height;
			this.dual_sim_call_information_block_icon_size = myApplication.themeDrawables.dual_sim_call_information_block_icon_size;
			this.b_buttons_background_use_gradient = myApplication.themeDrawables.b_buttons_background_use_gradient;
			this.dialogs_corners_radius = myApplication.themeDrawables.dialogs_corners_radius;
			this.width_stroke_border = myApplication.themeDrawables.width_stroke_border;
			this.glassdialog_width_stroke_border = myApplication.themeDrawables.glassdialog_width_stroke_border;
			for (int icat = 0; icat < COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX; icat++){
				// Copied element by element into this instance's own array, so later edits to
				// either theme do not affect the other.
				this.colorize_custom_icons_of_theme[icat] = myApplication.themeDrawables.colorize_custom_icons_of_theme[icat];
			}
			this.transparent_status_bar = myApplication.themeDrawables.transparent_status_bar;
		}
		
    	// The base colors always come from standard_theme, whatever the init level. Only the
    	// layout and style settings above depend on the level.
    	this.attr_theme_color_dialer_button_number = standard_theme.attr_theme_color_dialer_button_number;
    	this.attr_theme_color_application_backgroud_color = standard_theme.attr_theme_color_application_backgroud_color;
    	this.attr_theme_color_light_buttons_background = standard_theme.attr_theme_color_light_buttons_background;	
    	this.attr_theme_color_light_buttons_foreground = standard_theme.attr_theme_color_light_buttons_foreground;
    	this.attr_theme_color_dark_buttons_background = standard_theme.attr_theme_color_dark_buttons_background;
    	this.attr_theme_color_dark_buttons_foreground = standard_theme.attr_theme_color_dark_buttons_foreground;
    	this.attr_theme_color_light_buttons_pressed = standard_theme.attr_theme_color_light_buttons_pressed;
    	this.attr_theme_color_dialog_title_background = standard_theme.attr_theme_color_dialog_title_background;
    	this.attr_theme_color_dialog_title_stroke = standard_theme.attr_theme_color_dialog_title_stroke;
    	this.attr_theme_color_dialog_title_text = standard_theme.attr_theme_color_dialog_title_text;
    	this.attr_theme_drawable_Divider = standard_theme.attr_theme_drawable_Divider;
    	this.attr_theme_drawable_DividerDark = standard_theme.attr_theme_drawable_DividerDark;
    	this.attr_theme_color_light_buttons_background_startcolor = standard_theme.attr_theme_color_light_buttons_background_startcolor;
    	this.attr_theme_color_listview_item_highlight = standard_theme.attr_theme_color_listview_item_highlight;
    	this.attr_theme_color_dialer_button_primary = standard_theme.attr_theme_color_dialer_button_primary;
    	this.attr_theme_color_dialer_button_secondary = standard_theme.attr_theme_color_dialer_button_secondary;
    	this.attr_theme_color_list_section_foreground = standard_theme.attr_theme_color_list_section_foreground;
    	this.attr_theme_color_listview_item_line1_color = standard_theme.attr_theme_color_listview_item_line1_color;
    	this.attr_theme_color_listview_item_line2_color = standard_theme.attr_theme_color_listview_item_line2_color;
    	this.attr_theme_color_listview_item_line3_color = standard_theme.attr_theme_color_listview_item_line3_color;
    	this.attr_theme_color_middle_buttons_background_startcolor = standard_theme.attr_theme_color_middle_buttons_background_startcolor;
    	this.attr_theme_color_middle_buttons_background_endcolor = standard_theme.attr_theme_color_middle_buttons_background_endcolor;
    	this.attr_theme_color_dark_buttons_background_startcolor = standard_theme.attr_theme_color_dark_buttons_background_startcolor;
    	this.attr_theme_color_dark_buttons_background_endcolor = standard_theme.attr_theme_color_dark_buttons_background_endcolor;
    	this.attr_theme_color_dark_buttons_background_topline = standard_theme.attr_theme_color_dark_buttons_background_topline;
    	this.attr_theme_color_dark_buttons_background_leftline = standard_theme.attr_theme_color_dark_buttons_background_leftline;
    	this.attr_theme_color_dark_buttons_background_rightline = standard_theme.attr_theme_color_dark_buttons_background_rightline;
    	this.attr_theme_color_digits_text_color = standard_theme.attr_theme_color_digits_text_color;
    	this.attr_theme_color_listview_backgroud_color = standard_theme.attr_theme_color_listview_backgroud_color;
    	this.attr_theme_color_listview_item_small_color = standard_theme.attr_theme_color_listview_item_small_color;
    	this.attr_theme_color_listview_dualsim_textcolor = standard_theme.attr_theme_color_listview_dualsim_textcolor;
    	this.attr_theme_color_list_header_foreground = standard_theme.attr_theme_color_list_header_foreground;
    	this.attr_theme_color_detail_name = standard_theme.attr_theme_color_detail_name;
    	this.attr_theme_color_detail_orgtitle = standard_theme.attr_theme_color_detail_orgtitle;
    	this.attr_theme_color_detail_nickname = standard_theme.attr_theme_color_detail_nickname;
    	this.attr_theme_color_navigator_buttons = standard_theme.attr_theme_color_navigator_buttons;
    	this.attr_theme_color_dialog_icon_disabled = standard_theme.attr_theme_color_dialog_icon_disabled;
    	this.attr_theme_standard_style_type = standard_theme.attr_theme_standard_style_type;
    	
    	// Called last, after every field of this instance has been assigned, so initTheme sees the
    	// final values for this level.
    	initTheme(myApplication.getContext(), theme_init_level);
	}
	
	/**
	 * Allowed only for standard style types below 2, and only while the theme's base colors are
	 * not overridden.
	 */
	public boolean isTopMenuStyleAsDialpadCanEnabled(){
		return ((attr_theme_standard_style_type < 2)&&(!override_base_colors_of_theme));
	}
	
	/**
	 * Same condition as the top menu check; the two are kept separate so either rule can change on
	 * its own.
	 */
	public boolean isBottomMenuStyleAsDialpadCanEnabled(){
		return ((attr_theme_standard_style_type < 2)&&(!override_base_colors_of_theme));
	}

}
