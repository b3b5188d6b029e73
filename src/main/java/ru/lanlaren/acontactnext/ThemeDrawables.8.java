package ru.lanlaren.acontactnext;

import java.util.ArrayList;
import java.util.Map;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

/**
 * Holds the resolved colour of each themed UI element as a plain int field, plus the theme flags
 * that decide how colours are greyscaled. The int fields hold meaningful values only after
 * setColorsValuesFromArray has run; until then they are 0.
 */
public class ThemeDrawables {
    public int clr_theme_color_activity_backgroud;
    public int clr_theme_color_activity_icons;
    public int clr_theme_color_activity_divider;
    
    public int clr_theme_color_numpad_digit_symbol;
    public int clr_theme_color_numpad_buttons_background_endcolor;
    
    public int clr_theme_color_numpad_icons;
    
    public int clr_theme_color_numpad_buttons_pressed;
    public int clr_theme_color_numpad_buttons_selected;
    public int clr_theme_color_numpad_buttons_frame_lines;
    
    public int clr_theme_color_dialog_background;
    public int clr_theme_color_dialog_stroke;
    public int clr_theme_color_dialog_text;
    
    public int clr_theme_color_dialog_primary;
    public int clr_theme_color_dialog_secondary;
    
    public int clr_theme_color_listview_buttons_divider;
    
    public int clr_theme_color_listview_list_divider;
    
    public int clr_theme_color_numpad_buttons_background_startcolor;
    public int clr_theme_color_listview_item_pressed;
    public int clr_theme_color_numpad_primary_text;
    public int clr_theme_color_numpad_secondary_text;
    
    public int clr_theme_color_listview_section_title;
    public int clr_theme_color_listview_section_background_startcolor;
    public int clr_theme_color_listview_section_background_endcolor;
    public int clr_theme_color_listview_item_line1_color;
    public int clr_theme_color_listview_item_line2_color;
    public int clr_theme_color_listview_item_line3_color;
    public int clr_theme_color_headerfooter_background;
    public int clr_theme_color_headerfooter_icons;
    public int clr_theme_color_headerfooter_background_startcolor;
    public int clr_theme_color_headerfooter_background_topline;
    public int clr_theme_color_headerfooter_background_leftline;
    public int clr_theme_color_headerfooter_background_rightline;
    
    public int clr_theme_color_headerfooter_text;
    public int clr_theme_color_bottommenu_background;
    public int clr_theme_color_bottommenu_background_startcolor;
    public int clr_theme_color_bottommenu_background_topline;
    public int clr_theme_color_bottommenu_background_leftline;
    public int clr_theme_color_bottommenu_background_rightline;
    public int clr_theme_color_bottommenu_icons;
    public int clr_theme_color_bottommenu_text;
    public int clr_theme_color_numpad_phone_number;

    public int clr_theme_color_listview_backgroud_color;
    
    public int clr_theme_color_dialog_divider;
    public int clr_theme_color_dialog_buttons_background_endcolor;
    public int clr_theme_color_dialog_buttons_background_startcolor;
    public int clr_theme_color_dialog_buttons_frame_lines;
    public int clr_theme_color_dialog_buttons_selected;
    public int clr_theme_color_dialog_buttons_pressed;
    public int clr_theme_color_dialog_buttons_text;
    public int clr_theme_color_dialog_title;
    public int clr_theme_color_dialog_icons;
    public int clr_theme_color_dialog_list_divider;
    public int clr_theme_color_dialog_list_pressed;

    public int clr_theme_color_activity_title;
    public int clr_theme_color_activity_text;
    public int clr_theme_color_activity_comment;

    public int clr_theme_color_headerfooter_pressed;
    
	public int clr_theme_color_headerfooter_header;
    public int clr_theme_color_headerfooter_subheader;
    
    public int clr_theme_color_listview_item_small_color;
    public int clr_theme_color_listview_item_dualsim_color;
    public int clr_theme_color_listview_icons;
    
    public int clr_theme_color_glassdialog_background;
    public int clr_theme_color_glassdialog_pressed;
    public int clr_theme_color_glassdialog_title;
    public int clr_theme_color_glassdialog_subtitle;
    public int clr_theme_color_glassdialog_text;
    public int clr_theme_color_glassdialog_stroke;
    public int clr_theme_color_glassdialog_icons;
    public int clr_theme_color_glassdialog_icons_disabled;
    public int clr_theme_color_glassdialog_delimiter;
    
    public int clr_theme_color_visualhints_background;
    public int clr_theme_color_visualhints_icons;
    public int clr_theme_color_visualhints_gestureicons;
    public int clr_theme_color_visualhints_stroke;
    
    public int clr_theme_color_listview_sidenavigator_background;
    public int clr_theme_color_listview_sidenavigator_text;
    public int clr_theme_color_listview_sidenavigator_stroke;
    public int clr_theme_color_listview_sidenavigator_highlight;
    
    /**
     * Iterated by colorsToGreyscaled, which rewrites the color of each entry in place. Must be
     * non-null when that method runs.
     */
    public ArrayList<ClassThemeColor> arrayListClassThemeColor;

    
	/**
	 * Keyed by the exact field name. setColorsValuesFromArray requires every key it reads to be
	 * present; a missing key returns null and the following .color throws NullPointerException.
	 */
	public Map<String, ClassThemeColor> mapClassThemeColor;

	/**
	 * Only consulted for type 6 entries: when true, those entries keep their colour even if
	 * everything else is greyscaled.
	 */
	public boolean b_buttons_background_use_gradient;
	public boolean theme_colors_greyscaled;
	/**
	 * When true, colorsToGreyscaled does nothing at all, regardless of theme_colors_greyscaled.
	 */
	public boolean override_base_colors_of_theme;
	public boolean bottom_menu_style_as_dialpad;
	/**
	 * Values below 2 allow greyscaling of type 4, 5 and 6 entries; 2 or above leaves them
	 * coloured.
	 */
	public int attr_theme_standard_style_type;

	/**
	 * Copies every colour out of mapClassThemeColor into the matching field. The order of
	 * assignments is free except that the disabled glass-dialog icon colour is derived, not looked
	 * up, so it must follow the assignments of the icon and background colours it is derived from.
	 * Call it again after any change to the map's entries so the fields do not keep stale values.
	 */
	public void setColorsValuesFromArray() {
		clr_theme_color_activity_backgroud = mapClassThemeColor.get("clr_theme_color_activity_backgroud").color;
		clr_theme_color_activity_icons = mapClassThemeColor.get("clr_theme_color_activity_icons").color;
		clr_theme_color_activity_divider = mapClassThemeColor.get("clr_theme_color_activity_divider").color;
		
		clr_theme_color_numpad_digit_symbol = mapClassThemeColor.get("clr_theme_color_numpad_digit_symbol").color;
		clr_theme_color_numpad_buttons_background_endcolor = mapClassThemeColor.get("clr_theme_color_numpad_buttons_background_endcolor").color;
		
		clr_theme_color_numpad_icons = mapClassThemeColor.get("clr_theme_color_numpad_icons").color;
		
		clr_theme_color_numpad_buttons_pressed = mapClassThemeColor.get("clr_theme_color_numpad_buttons_pressed").color;
		clr_theme_color_numpad_buttons_selected = mapClassThemeColor.get("clr_theme_color_numpad_buttons_selected").color;
		clr_theme_color_numpad_buttons_frame_lines = mapClassThemeColor.get("clr_theme_color_numpad_buttons_frame_lines").color;
		
		clr_theme_color_dialog_background = mapClassThemeColor.get("clr_theme_color_dialog_background").color;
		
		clr_theme_color_dialog_stroke = mapClassThemeColor.get("clr_theme_color_dialog_stroke").color;
		clr_theme_color_dialog_text = mapClassThemeColor.get("clr_theme_color_dialog_text").color;
		clr_theme_color_dialog_primary = mapClassThemeColor.get("clr_theme_color_dialog_primary").color;
		clr_theme_color_dialog_secondary = mapClassThemeColor.get("clr_theme_color_dialog_secondary").color;
		
		clr_theme_color_listview_buttons_divider = mapClassThemeColor.get("clr_theme_color_listview_buttons_divider").color;
		clr_theme_color_listview_list_divider = mapClassThemeColor.get("clr_theme_color_listview_list_divider").color;
		
		clr_theme_color_numpad_buttons_background_startcolor = mapClassThemeColor.get("clr_theme_color_numpad_buttons_background_startcolor").color;
		clr_theme_color_listview_item_pressed = mapClassThemeColor.get("clr_theme_color_listview_item_pressed").color;
		clr_theme_color_numpad_primary_text = mapClassThemeColor.get("clr_theme_color_numpad_primary_text").color;
		clr_theme_color_numpad_secondary_text = mapClassThemeColor.get("clr_theme_color_numpad_secondary_text").color;
		
		clr_theme_color_listview_section_title = mapClassThemeColor.get("clr_theme_color_listview_section_title").color;
		clr_theme_color_listview_section_background_startcolor = mapClassThemeColor.get("clr_theme_color_listview_section_background_startcolor").color;
		clr_theme_color_listview_section_background_endcolor = mapClassThemeColor.get("clr_theme_color_listview_section_background_endcolor").color;
		clr_theme_color_listview_item_line1_color = mapClassThemeColor.get("clr_theme_color_listview_item_line1_color").color;
		clr_theme_color_listview_item_line2_color = mapClassThemeColor.get("clr_theme_color_listview_item_line2_color").color;
		clr_theme_color_listview_item_line3_color = mapClassThemeColor.get("clr_theme_color_listview_item_line3_color").color;
		clr_theme_color_headerfooter_background = mapClassThemeColor.get("clr_theme_color_headerfooter_background").color;
		
		clr_theme_color_headerfooter_icons = mapClassThemeColor.get("clr_theme_color_headerfooter_icons").color;
		clr_theme_color_headerfooter_background_startcolor = mapClassThemeColor.get("clr_theme_color_headerfooter_background_startcolor").color;
		
		clr_theme_color_headerfooter_background_topline = mapClassThemeColor.get("clr_theme_color_headerfooter_background_topline").color;
		clr_theme_color_headerfooter_background_leftline = mapClassThemeColor.get("clr_theme_color_headerfooter_background_leftline").color;
		
		clr_theme_color_headerfooter_background_rightline = mapClassThemeColor.get("clr_theme_color_headerfooter_background_rightline").color;
		clr_theme_color_headerfooter_text = mapClassThemeColor.get("clr_theme_color_headerfooter_text").color;
		clr_theme_color_bottommenu_background = mapClassThemeColor.get("clr_theme_color_bottommenu_background").color;

		clr_theme_color_bottommenu_background_startcolor = mapClassThemeColor.get("clr_theme_color_bottommenu_background_startcolor").color;
		clr_theme_color_bottommenu_background_topline = mapClassThemeColor.get("clr_theme_color_bottommenu_background_topline").color;
		
		clr_theme_color_bottommenu_background_leftline = mapClassThemeColor.get("clr_theme_color_bottommenu_background_leftline").color;
		clr_theme_color_bottommenu_background_rightline = mapClassThemeColor.get("clr_theme_color_bottommenu_background_rightline").color;
		
		clr_theme_color_bottommenu_icons = mapClassThemeColor.get("clr_theme_color_bottommenu_icons").color;
		clr_theme_color_bottommenu_text = mapClassThemeColor.get("clr_theme_color_bottommenu_text").color;
		clr_theme_color_numpad_phone_number = mapClassThemeColor.get("clr_theme_color_numpad_phone_number").color;
		clr_theme_color_listview_backgroud_color = mapClassThemeColor.get("clr_theme_color_listview_backgroud_color").color;
		clr_theme_color_listview_icons = mapClassThemeColor.get("clr_theme_color_listview_icons").color;
		clr_theme_color_listview_item_small_color = mapClassThemeColor.get("clr_theme_color_listview_item_small_color").color;
		clr_theme_color_listview_item_dualsim_color = mapClassThemeColor.get("clr_theme_color_listview_item_dualsim_color").color;
		
		clr_theme_color_headerfooter_header = mapClassThemeColor.get("clr_theme_color_headerfooter_header").color;
		clr_theme_color_headerfooter_subheader = mapClassThemeColor.get("clr_theme_color_headerfooter_subheader").color;

		clr_theme_color_activity_title = mapClassThemeColor.get("clr_theme_color_activity_title").color;
		clr_theme_color_activity_text = mapClassThemeColor.get("clr_theme_color_activity_text").color;
		clr_theme_color_activity_comment = mapClassThemeColor.get("clr_theme_color_activity_comment").color;
		
		clr_theme_color_dialog_title = mapClassThemeColor.get("clr_theme_color_dialog_title").color;
		
		clr_theme_color_dialog_icons = mapClassThemeColor.get("clr_theme_color_dialog_icons").color;

		clr_theme_color_dialog_divider = mapClassThemeColor.get("clr_theme_color_dialog_divider").color;
		clr_theme_color_dialog_buttons_background_endcolor = mapClassThemeColor.get("clr_theme_color_dialog_buttons_background_endcolor").color;
		clr_theme_color_dialog_buttons_background_startcolor = mapClassThemeColor.get("clr_theme_color_dialog_buttons_background_startcolor").color;
		clr_theme_color_dialog_buttons_frame_lines = mapClassThemeColor.get("clr_theme_color_dialog_buttons_frame_lines").color;
		clr_theme_color_dialog_buttons_selected = mapClassThemeColor.get("clr_theme_color_dialog_buttons_selected").color;
		clr_theme_color_dialog_buttons_pressed = mapClassThemeColor.get("clr_theme_color_dialog_buttons_pressed").color;
		clr_theme_color_dialog_buttons_text = mapClassThemeColor.get("clr_theme_color_dialog_buttons_text").color;

		clr_theme_color_dialog_list_divider = mapClassThemeColor.get("clr_theme_color_dialog_list_divider").color;
		clr_theme_color_dialog_list_pressed = mapClassThemeColor.get("clr_theme_color_dialog_list_pressed").color;
		
		clr_theme_color_headerfooter_pressed = mapClassThemeColor.get("clr_theme_color_headerfooter_pressed").color;
		
		// Read again a few lines below to derive the disabled icon colour, so this assignment must
		// stay ahead of that derivation.
		clr_theme_color_glassdialog_background = mapClassThemeColor.get("clr_theme_color_glassdialog_background").color;
		clr_theme_color_glassdialog_pressed = mapClassThemeColor.get("clr_theme_color_glassdialog_pressed").color;
		clr_theme_color_glassdialog_title = mapClassThemeColor.get("clr_theme_color_glassdialog_title").color;
		clr_theme_color_glassdialog_subtitle = mapClassThemeColor.get("clr_theme_color_glassdialog_subtitle").color;
		clr_theme_color_glassdialog_text = mapClassThemeColor.get("clr_theme_color_glassdialog_text").color;
		clr_theme_color_glassdialog_stroke = mapClassThemeColor.get("clr_theme_color_glassdialog_stroke").color;
		clr_theme_color_glassdialog_icons = mapClassThemeColor.get("clr_theme_color_glassdialog_icons").color;
		clr_theme_color_glassdialog_delimiter = mapClassThemeColor.get("clr_theme_color_glassdialog_delimiter").color;
		
		// Disabled icons are the normal icon colour grayed towards the background
		clr_theme_color_glassdialog_icons_disabled = Utils.getGrayedColor(clr_theme_color_glassdialog_icons, clr_theme_color_glassdialog_background, 0.4f);
		
		clr_theme_color_visualhints_background = mapClassThemeColor.get("clr_theme_color_visualhints_background").color;
		clr_theme_color_visualhints_icons = mapClassThemeColor.get("clr_theme_color_visualhints_icons").color;
		clr_theme_color_visualhints_gestureicons = mapClassThemeColor.get("clr_theme_color_visualhints_gestureicons").color;
		clr_theme_color_visualhints_stroke = mapClassThemeColor.get("clr_theme_color_visualhints_stroke").color;
		
		clr_theme_color_listview_sidenavigator_background = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_background").color;
		clr_theme_color_listview_sidenavigator_text = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_text").color;
		clr_theme_color_listview_sidenavigator_stroke = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_stroke").color;
		clr_theme_color_listview_sidenavigator_highlight = mapClassThemeColor.get("clr_theme_color_listview_sidenavigator_highlight").color;
	}
	
  	/**
  	 * Converts selected theme colours to greyscale in the shared ClassThemeColor objects, then
  	 * refreshes the int fields. The fields see the new colours only if the map holds the same
  	 * objects as the list. Each call converts the current colours again, including ones already
  	 * converted by an earlier call.
  	 */
  	public void colorsToGreyscaled() {
		// Both conditions must hold: greyscaling is skipped entirely when base colours are
		// overridden or greyscale is off, and then the fields are not refreshed either.
		if (!override_base_colors_of_theme) {
			if (theme_colors_greyscaled) {
				ClassThemeColor classThemeColor;
				// An empty list skips the loop but still refreshes the fields from the map below.
				for (int i = 0; i < arrayListClassThemeColor.size(); i++) {
					classThemeColor = arrayListClassThemeColor.get(i);
					// Types 1 and 2 are always greyscaled once this point is reached. Types not
					// listed here (for example 3) are never changed.
					if (classThemeColor.type == 1 || classThemeColor.type == 2) {
						if (theme_colors_greyscaled) classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
					} else 
				  	if (classThemeColor.type == 5) {
				  		if (theme_colors_greyscaled && attr_theme_standard_style_type < 2) classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
				  	} else if (classThemeColor.type == 4) {
				  		if (theme_colors_greyscaled && attr_theme_standard_style_type < 2) classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
				  	} else if (classThemeColor.type == 6) {
				  		// Type 6 needs all of these: style type below 2, bottom menu styled as the
				  		// dialpad, and no gradient on button backgrounds. With a gradient these
				  		// colours stay as they are.
				  		if (theme_colors_greyscaled && attr_theme_standard_style_type < 2 && bottom_menu_style_as_dialpad && !b_buttons_background_use_gradient)
				  			classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
				  	}
				 } 
				// Run after the loop so the fields, and the disabled icon colour derived from the
				// greyscaled icon and background, reflect the converted values.
				setColorsValuesFromArray();
			}
		}
	}
}
