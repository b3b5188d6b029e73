package ru.lanlaren.acontactnext;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import java.util.Map;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;

/**
 * Holds the theme's font settings and list colours. setFontsSettings rebuilds every font object
 * from fixed defaults plus the stored preferences.
 */
public class ThemeDrawables {
	
	/**
	 * Keyed by the same string given to each settings object. isCustomFont and
	 * isDialpadKeyboardOldLayout build preference keys from that same prefix. It is never assigned
	 * here, so it must be set before setFontsSettings runs. cfs_font_section_name_bottom is never
	 * put in it.
	 */
	public Map<String, ClassFontSettings> mapClassFontSettings;
	
	// settings of numbers and letters on dialpad
	public ClassFontSettings cfs_font_keyb_port_numbers;
	public ClassFontSettings cfs_font_keyb_port_alphabet1;
	public ClassFontSettings cfs_font_keyb_port_alphabet2;
	public ClassFontSettings cfs_font_keyb_land_numbers;
	public ClassFontSettings cfs_font_keyb_land_alphabet1;
	public ClassFontSettings cfs_font_keyb_land_alphabet2;
	
	public ClassFontSettings cfs_font_section_name;
	public ClassFontSettings cfs_font_section_name_bottom;
	public ClassFontSettings cfs_font_first_last_name;
	
	public ClassFontSettings cfs_font_highlight_calls_incoming_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_displayname;
	public ClassFontSettings cfs_font_highlight_calls_missed_displayname;
	public ClassFontSettings cfs_font_highlight_calls_voicemail_displayname;
	public ClassFontSettings cfs_font_highlight_calls_rejected_displayname;
	public ClassFontSettings cfs_font_highlight_calls_blocked_displayname;
	public ClassFontSettings cfs_font_highlight_calls_answer_externally_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_missed_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_busy_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_rejected_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_cancelled_displayname;

	public ClassFontSettings cfs_font_nickname_name;
	public ClassFontSettings cfs_font_orgtitle_name;
	public ClassFontSettings cfs_font_phonenumber_name;
	public ClassFontSettings cfs_font_contactedsummary_name;
	public ClassFontSettings cfs_font_note_name;
	
	public ClassFontSettings cfs_font_communication_channel_name;
	public ClassFontSettings cfs_font_communication_channel_name_default;
	public ClassFontSettings cfs_font_communication_channel_address;
	public ClassFontSettings cfs_font_communication_channel_address_default;

	public ClassFontSettings cfs_font_details_section_name;
	public ClassFontSettings cfs_font_details_header_name;
	public ClassFontSettings cfs_font_details_text_name;
	public ClassFontSettings cfs_font_details_smalltext_name;
	
	/**
	 * These are read by value when setFontsSettings builds the defaults, so they must be set
	 * before that call. Changing them later leaves the built objects on the old colour until the
	 * next rebuild.
	 */
	public int clr_theme_color_listview_item_line1_color;
	public int clr_theme_color_listview_item_line2_color;
	public int clr_theme_color_listview_item_line3_color;
	public int clr_theme_color_listview_section_title;
	
	public int dialpad_keyboard_style;

	/**
	 * Each call replaces every font field with a new object, so code holding an earlier instance
	 * keeps the old settings.
	 */
	public void setFontsSettings(SharedPreferences preferences) {
		// Clearing first means a key dropped from the puts below also leaves the map, instead of
		// keeping a stale object from the last call.
		mapClassFontSettings.clear();
		
		// These six start from the no-argument constructor, not from literal defaults like the
		// entries below.
		cfs_font_keyb_port_numbers = new ClassFontSettings();
		cfs_font_keyb_port_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_port_alphabet2 = new ClassFontSettings();
		cfs_font_keyb_land_numbers = new ClassFontSettings();
		cfs_font_keyb_land_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_land_alphabet2 = new ClassFontSettings();

		// Runs after the six dialpad objects are replaced and before their preferences load. Keep
		// that order, since it decides whether this call or LoadPreferences is applied last.
		setDialpadFontsSettings(dialpad_keyboard_style);

		cfs_font_keyb_port_numbers.LoadPreferences(preferences);
		mapClassFontSettings.put("font_keyb_port_numbers", cfs_font_keyb_port_numbers);
		cfs_font_keyb_port_alphabet1.LoadPreferences(preferences);
		mapClassFontSettings.put("font_keyb_port_alphabet1", cfs_font_keyb_port_alphabet1);
		cfs_font_keyb_port_alphabet2.LoadPreferences(preferences);
		mapClassFontSettings.put("font_keyb_port_alphabet2", cfs_font_keyb_port_alphabet2);
		cfs_font_keyb_land_numbers.LoadPreferences(preferences);
		mapClassFontSettings.put("font_keyb_land_numbers", cfs_font_keyb_land_numbers);
		cfs_font_keyb_land_alphabet1.LoadPreferences(preferences);
		mapClassFontSettings.put("font_keyb_land_alphabet1", cfs_font_keyb_land_alphabet1);
		cfs_font_keyb_land_alphabet2.LoadPreferences(preferences);
		mapClassFontSettings.put("font_keyb_land_alphabet2", cfs_font_keyb_land_alphabet2);

		// "font_section_name"
		cfs_font_section_name = new ClassFontSettings(
				"font_section_name",
				false, 13, 0, true, true, false, 4, 0, 4, 0, false, 8, 5, 0, 5,
				false, 19, false, 14,
				false, 0, false, clr_theme_color_listview_section_title,
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		// This entry and font_details_section_name pass one more value in their first row than the
		// other entries, so they reach a different constructor overload. Keep each row's count
		// when editing.
		cfs_font_section_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_section_name", cfs_font_section_name);
		// Copied after LoadPreferences, so the bottom variant starts from the stored values, with
		// its alignment then flipped.
		cfs_font_section_name_bottom = new ClassFontSettings(cfs_font_section_name);
		cfs_font_section_name_bottom.invertAlign();
		// The defaults get a fresh copy that is inverted on its own. Only the copy is flipped, so
		// cfs_font_section_name.defaultvalues keeps its original alignment.
		cfs_font_section_name_bottom.defaultvalues = new ClassFontSettings(cfs_font_section_name.defaultvalues);
		cfs_font_section_name_bottom.defaultvalues.invertAlign();

		// font_first_last_name
		cfs_font_first_last_name = new ClassFontSettings(
				"font_first_last_name",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, false, clr_theme_color_listview_item_line1_color,
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		// In every entry except the two section headers, the size in the first row reappears as
		// the last value of the next row. The headers pair 13 with 14.
		cfs_font_first_last_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_first_last_name", cfs_font_first_last_name);

		// The highlight entries share one row shape and differ only in the colour literal. Unlike
		// the plain entries, the flag before the colour and the first flag of the last row are
		// true.
		cfs_font_highlight_calls_incoming_displayname = new ClassFontSettings(
				"font_highlight_calls_incoming_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -13990505, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_incoming_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_incoming_displayname", cfs_font_highlight_calls_incoming_displayname);

		cfs_font_highlight_calls_outgoing_displayname = new ClassFontSettings(
				"font_highlight_calls_outgoing_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -16737676, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_outgoing_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_outgoing_displayname", cfs_font_highlight_calls_outgoing_displayname);

		cfs_font_highlight_calls_missed_displayname = new ClassFontSettings(
				"font_highlight_calls_missed_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -4379064, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_missed_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_missed_displayname", cfs_font_highlight_calls_missed_displayname);

		cfs_font_highlight_calls_voicemail_displayname = new ClassFontSettings(
				"font_highlight_calls_voicemail_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -7448278, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_voicemail_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_voicemail_displayname", cfs_font_highlight_calls_voicemail_displayname);

		cfs_font_highlight_calls_rejected_displayname = new ClassFontSettings(
				"font_highlight_calls_rejected_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -3321568, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_rejected_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_rejected_displayname", cfs_font_highlight_calls_rejected_displayname);

		cfs_font_highlight_calls_blocked_displayname = new ClassFontSettings(
				"font_highlight_calls_blocked_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -8885107, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_blocked_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_blocked_displayname", cfs_font_highlight_calls_blocked_displayname);

		// Uses the same colour literal as the voicemail entry. Likewise, outgoing missed matches
		// missed, outgoing busy matches rejected, and outgoing cancelled matches blocked.
		cfs_font_highlight_calls_answer_externally_displayname = new ClassFontSettings(
				"font_highlight_calls_answer_externally_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -7448278, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_answer_externally_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_answer_externally_displayname", cfs_font_highlight_calls_answer_externally_displayname);

		cfs_font_highlight_calls_outgoing_missed_displayname = new ClassFontSettings(
				"font_highlight_calls_outgoing_missed_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -4379064, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_outgoing_missed_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_outgoing_missed_displayname", cfs_font_highlight_calls_outgoing_missed_displayname);

		cfs_font_highlight_calls_outgoing_busy_displayname = new ClassFontSettings(
				"font_highlight_calls_outgoing_busy_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -3321568, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_outgoing_busy_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_outgoing_busy_displayname", cfs_font_highlight_calls_outgoing_busy_displayname);

		cfs_font_highlight_calls_outgoing_rejected_displayname = new ClassFontSettings(
				"font_highlight_calls_outgoing_rejected_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -4292076, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_outgoing_rejected_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_outgoing_rejected_displayname", cfs_font_highlight_calls_outgoing_rejected_displayname);

		cfs_font_highlight_calls_outgoing_cancelled_displayname = new ClassFontSettings(
				"font_highlight_calls_outgoing_cancelled_displayname",
				false, 18, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, true, -8885107, 
				false, -16777216, 0, 6, -65536, -16776961, 
				true, 1, 0, 0, -16777216);
		cfs_font_highlight_calls_outgoing_cancelled_displayname.LoadPreferences(preferences);
		mapClassFontSettings.put("font_highlight_calls_outgoing_cancelled_displayname", cfs_font_highlight_calls_outgoing_cancelled_displayname);

		// "font_nickname_name"
		cfs_font_nickname_name = new ClassFontSettings(
				"font_nickname_name",
				false, 16, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 16,
				false, 0, false, clr_theme_color_listview_item_line2_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_nickname_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_nickname_name", cfs_font_nickname_name);

		// Differs from font_nickname_name only in the italic style.
		cfs_font_orgtitle_name = new ClassFontSettings(
				"font_orgtitle_name",
				false, 16, Typeface.ITALIC, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 16,
				false, 0, false, clr_theme_color_listview_item_line2_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_orgtitle_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_orgtitle_name", cfs_font_orgtitle_name);

		// "font_phonenumber_name" 
		cfs_font_phonenumber_name = new ClassFontSettings(
				"font_phonenumber_name",
				false, 14, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 14,
				false, 0, false, clr_theme_color_listview_item_line3_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_phonenumber_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_phonenumber_name", cfs_font_phonenumber_name);

		cfs_font_contactedsummary_name = new ClassFontSettings(
				"font_contactedsummary_name",
				false, 12, Typeface.ITALIC, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 12,
				false, 0, false, clr_theme_color_listview_item_line3_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_contactedsummary_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_contactedsummary_name", cfs_font_contactedsummary_name);

		cfs_font_note_name = new ClassFontSettings(
				"font_note_name",
				false, 12, 0, true, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 12,
				false, 0, false, clr_theme_color_listview_item_line3_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_note_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_note_name", cfs_font_note_name);

		// communication channels
		cfs_font_communication_channel_name = new ClassFontSettings(
				"font_communication_channel_name",
				false, 18, 0, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, false, clr_theme_color_listview_item_line1_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_communication_channel_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_communication_channel_name", cfs_font_communication_channel_name);

		// Same as the entry above except for the bold style. The address pair below follows the
		// same pattern.
		cfs_font_communication_channel_name_default = new ClassFontSettings(
				"font_communication_channel_name_default",
				false, 18, Typeface.BOLD, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, false, clr_theme_color_listview_item_line1_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_communication_channel_name_default.LoadPreferences(preferences);
		mapClassFontSettings.put("font_communication_channel_name_default", cfs_font_communication_channel_name_default);

		cfs_font_communication_channel_address = new ClassFontSettings(
				"font_communication_channel_address",
				false, 14, 0, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 14,
				false, 0, false, clr_theme_color_listview_item_line2_color, 
				false, -16777216, 0, 6, -65536, -16776961,  
				false, 1, 0, 0, -16777216);
		cfs_font_communication_channel_address.LoadPreferences(preferences);
		mapClassFontSettings.put("font_communication_channel_address", cfs_font_communication_channel_address);

		cfs_font_communication_channel_address_default = new ClassFontSettings(
				"font_communication_channel_address_default",
				false, 14, Typeface.BOLD, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 14,
				false, 0, false, clr_theme_color_listview_item_line2_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_communication_channel_address_default.LoadPreferences(preferences);
		mapClassFontSettings.put("font_communication_channel_address_default", cfs_font_communication_channel_address_default);

		// details screen
		cfs_font_details_section_name = new ClassFontSettings(
				"font_details_section_name",
				false, 13, 0, true, true, false, 4, 0, 4, 0, false, 8, 5, 0, 5,
				false, 19, false, 14,
				false, 0, false, clr_theme_color_listview_section_title,
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		// Its row matches font_section_name except for the name. Both headers start from the same
		// defaults but are loaded and stored under separate keys.
		cfs_font_details_section_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_details_section_name", cfs_font_details_section_name);

		cfs_font_details_header_name = new ClassFontSettings(
				"font_details_header_name",
				false, 22, 0, true, false, 8, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 22,
				false, 0, false, clr_theme_color_listview_item_line1_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_details_header_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_details_header_name", cfs_font_details_header_name);

		cfs_font_details_text_name = new ClassFontSettings(
				"font_details_text_name",
				false, 18, 0, true, false, 8, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 18,
				false, 0, false, clr_theme_color_listview_item_line2_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_details_text_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_details_text_name", cfs_font_details_text_name);

		cfs_font_details_smalltext_name = new ClassFontSettings(
				"font_details_smalltext_name",
				false, 14, 0, true, false, 8, 0, 0, 0, false, 0, 0, 0, 0, 
				false, 19, false, 14,
				false, 0, false, clr_theme_color_listview_item_line3_color, 
				false, -16777216, 0, 6, -65536, -16776961, 
				false, 1, 0, 0, -16777216);
		cfs_font_details_smalltext_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_details_smalltext_name", cfs_font_details_smalltext_name);

	}

	/**
	 * Returns defvalue whenever the read fails. That includes a null preferences object and a key
	 * holding a non-boolean value, which getBoolean reports by throwing.
	 */
	public static boolean preferencesGetBoolean(SharedPreferences preferences, String preference_name, 
			boolean defvalue) {
		boolean retval = defvalue;
		try { 
			retval = preferences.getBoolean(preference_name, defvalue);
		} catch (Exception e) {
			// do nothing
		}
		return retval;
	}

	/**
	 * True if any of the five change flags under the prefix is set; "_change_paddings" and
	 * "_change_width" are not among them. For prefix "font_note_name" the first key read is
	 * "font_note_name_change_default". Evaluation stops at the first true flag.
	 */
	public boolean isCustomFont(SharedPreferences preferences, String preference_prefix) {
		return preferencesGetBoolean(preferences, preference_prefix + "_change_default", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_margins", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_gravity", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_height", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_backgroundcolor", false);
	}

	/**
	 * Turns off the two flags isCustomFont ignores, always both together. Nothing is written when
	 * neither is set.
	 */
	public void correctCustomFont(SharedPreferences preferences, String preference_prefix) {
		if (preferencesGetBoolean(preferences, preference_prefix + "_change_paddings", false) ||
			preferencesGetBoolean(preferences, preference_prefix + "_change_width", false)) {

			// Both flags are written false even if only one was set.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(preference_prefix + "_change_paddings", false);
			editor.putBoolean(preference_prefix + "_change_width", false);
			// commit writes synchronously on the calling thread, and its result is not checked.
			editor.commit();
		}
	}

	/**
	 * True when either keypad height differs from 42, or any of the six dialpad fonts has a change
	 * flag set. A missing height key reads as 42, so only a stored value other than 42 counts. The
	 * prefixes must match the map keys used in setFontsSettings.
	 */
	public boolean isDialpadKeyboardOldLayout(SharedPreferences preferences) {
		return preferences.getInt("keypad_button_height_portrait", 42) != 42 ||
				preferences.getInt("keypad_button_height_landscape", 42) != 42 ||
				isCustomFont(preferences, "font_keyb_port_numbers") ||
				isCustomFont(preferences, "font_keyb_port_alphabet1") ||
				isCustomFont(preferences, "font_keyb_port_alphabet2") ||
				isCustomFont(preferences, "font_keyb_land_numbers") ||
				isCustomFont(preferences, "font_keyb_land_alphabet1") ||
				isCustomFont(preferences, "font_keyb_land_alphabet2");
	}

}
