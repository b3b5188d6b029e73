package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

/**
 * Holds the current theme's tinted drawables, icon descriptors and color values in public fields,
 * which callers read directly. Everything is filled by setThemeIconsAndDrawables.
 */
public class ThemeDrawables {
	/**
	 * Source of resources for every drawable built here. It must be non-null before
	 * setThemeIconsAndDrawables runs.
	 */
	private Context context;

	/* Drawable */
	public Drawable bc_application_36dp_black;
	public Drawable bc_bottommenu_36dp_black;
	public Drawable bc_dialogs_36dp_black;
	public Drawable bc_glassdialogs_36dp_black;
	public Drawable bc_headerfooter_36dp_black;
	public Drawable bc_lists_36dp_black;
	public Drawable bc_mainmenu_36dp_black;
	public Drawable bc_numpad_36dp_black;
	public Drawable bc_visualhints_36dp_black;
	public Drawable drawable_theme_drawable_bg_num_key_display;
	public Drawable drawable_theme_drawable_bg_num_key_down_display;
	/**
	 * The _black and _grey variants come from one resource. They differ only in which theme color
	 * they are tinted with, so the names do not fix the actual colors.
	 */
	public Drawable ic_attach_money_36dp_black;
	public Drawable ic_attach_money_36dp_grey;

	/**
	 * These descriptors stay null until setThemeIconsAndDrawables assigns them. They are replaced
	 * with new objects on every call.
	 */
	public ClassDrawableIcon ic_arrow_back;
	public ClassDrawableIcon ic_backspace;
	public ClassDrawableIcon ic_button0;
	public ClassDrawableIcon ic_button1;
	public ClassDrawableIcon ic_button2;
	public ClassDrawableIcon ic_button3;
	public ClassDrawableIcon ic_button4;
	public ClassDrawableIcon ic_button5;
	public ClassDrawableIcon ic_button6;
	public ClassDrawableIcon ic_button7;
	public ClassDrawableIcon ic_button8;
	public ClassDrawableIcon ic_button9;
	public ClassDrawableIcon ic_buttonplus;
	public ClassDrawableIcon ic_buttonpound;
	public ClassDrawableIcon ic_buttonspace;
	public ClassDrawableIcon ic_buttonstar;
	public ClassDrawableIcon ic_call;
	public ClassDrawableIcon ic_call_number;
	public ClassDrawableIcon ic_call_sim1;
	public ClassDrawableIcon ic_call_sim1_number;
	public ClassDrawableIcon ic_call_sim2;
	public ClassDrawableIcon ic_call_sim2_number;
	public ClassDrawableIcon ic_chevron_left;
	public ClassDrawableIcon ic_directions;
	public ClassDrawableIcon ic_dialing;
	public ClassDrawableIcon ic_hide_deleted;
	public ClassDrawableIcon ic_hide_empty_groups;
	public ClassDrawableIcon ic_hide_invisible;
	public ClassDrawableIcon ic_history;
	public ClassDrawableIcon ic_keyboard;
	public ClassDrawableIcon ic_keyboard_hide;
	public ClassDrawableIcon ic_keyboard_show;
	public ClassDrawableIcon ic_keyboard_voice;

	public ClassDrawableIcon ic_add_circle;
	public ClassDrawableIcon ic_add_circle_outline;
	public ClassDrawableIcon ic_add_favorites;
	public ClassDrawableIcon ic_block_white;
	public ClassDrawableIcon ic_cached;
	public ClassDrawableIcon ic_contact_card;
	public ClassDrawableIcon ic_contact_list_picture;
	public ClassDrawableIcon ic_delete;
	public ClassDrawableIcon ic_disable_filter_by_group;
	public ClassDrawableIcon ic_edit;
	public ClassDrawableIcon ic_event;
	public ClassDrawableIcon ic_event_available;
	public ClassDrawableIcon ic_filter;
	public ClassDrawableIcon ic_group;
	public ClassDrawableIcon ic_help;

	public ClassDrawableIcon ic_arrow_drop_down;
	public ClassDrawableIcon ic_call_answer_externally;
	public ClassDrawableIcon ic_call_blocked;
	public ClassDrawableIcon ic_call_missed;
	public ClassDrawableIcon ic_call_rejected;
	public ClassDrawableIcon ic_call_made;
	public ClassDrawableIcon ic_call_outgoing_busy;
	public ClassDrawableIcon ic_call_outgoing_cancelled;
	public ClassDrawableIcon ic_call_outgoing_missed;
	public ClassDrawableIcon ic_call_outgoing_rejected;
	public ClassDrawableIcon ic_call_received;
	public ClassDrawableIcon ic_call_voicemail;
	public ClassDrawableIcon ic_chat;
	public ClassDrawableIcon ic_check;
	public ClassDrawableIcon ic_check_box_off;
	public ClassDrawableIcon ic_check_box_on;
	public ClassDrawableIcon ic_chevron_right;
	public ClassDrawableIcon ic_done;
	public ClassDrawableIcon ic_dialing_rules;
	public ClassDrawableIcon ic_email;
	public ClassDrawableIcon ic_folder;
	public ClassDrawableIcon ic_format_color_fill;
	public ClassDrawableIcon ic_formatting_rules;
	public ClassDrawableIcon ic_grade;

	/* theme colors */
	public int clr_theme_color_bottommenu_background;
	/**
	 * Color ints consumed by setThemeIconsAndDrawables. Changing one has no effect on drawables
	 * that are already built until that method runs again.
	 */
	public int clr_theme_color_bottommenu_icons;
	public int clr_theme_color_dialog_icons;
	public int clr_theme_color_numpad_buttons_background_endcolor;
	public int clr_theme_color_numpad_icons;
	public int clr_theme_color_preferences_list_icons;
	public int clr_theme_color_preferences_list_icons_disabled;

	/**
	 * Rebuilds every themed drawable and icon from scratch. Before calling, context and the
	 * clr_theme_color_ fields must be set, because both are read straight away. The method also
	 * reads colorize_custom_icons_of_theme and several MainActivity statics. Each call assigns new
	 * instances to every field, so references taken from an earlier call no longer match the
	 * current theme.
	 */
	public void setThemeIconsAndDrawables(){
		// This instance comes from the resource's constant state with no mutate(), unlike the play
		// and stop icons below. It therefore still shares that constant state with other drawables
		// from the same resource.
		drawable_theme_drawable_bg_num_key_down_display = context.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
		// The pressed-key display uses the bottom-menu background and icon colors. The plain
		// display on the next lines uses the numpad end color and numpad icon colors. Both pairs
		// must already hold theme values.
		fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_down_display, clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_icons);
		drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
		fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_display, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_icons);
		// The same white source yields two drawables that differ only in tint: the normal
		// list-icon color and the disabled one.
		ic_attach_money_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.ic_attach_money_white_48dp, clr_theme_color_preferences_list_icons);
		ic_attach_money_36dp_grey = getBitmapDrawable_WhiteToColor(R.drawable.ic_attach_money_white_48dp, clr_theme_color_preferences_list_icons_disabled);
		// mutate() gives this instance its own state, so later changes to it stay local and do not
		// reach other drawables loaded from the same resource.
		ic_play_arrow_white_48dp = context.getResources().getDrawable(R.drawable.ic_play_arrow_white_48dp).getConstantState().newDrawable().mutate();
		ic_stop_white_48dp = context.getResources().getDrawable(R.drawable.ic_stop_white_48dp).getConstantState().newDrawable().mutate();
		// Despite the _black suffix, each bc_ drawable is tinted with
		// clr_theme_color_preferences_list_icons, so its color is whatever that field holds.
		bc_application_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_application_36dp_white, clr_theme_color_preferences_list_icons);
		bc_dialogs_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_dialogs_36dp_white, clr_theme_color_preferences_list_icons);
		bc_glassdialogs_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_glassdialogs_36dp_white, clr_theme_color_preferences_list_icons);
		bc_visualhints_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_visualhints_36dp_white, clr_theme_color_preferences_list_icons);
		bc_headerfooter_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_headerfooter_36dp_white, clr_theme_color_preferences_list_icons);
		bc_bottommenu_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_bottommenu_36dp_white, clr_theme_color_preferences_list_icons);
		bc_lists_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_lists_36dp_white, clr_theme_color_preferences_list_icons);
		bc_numpad_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_numpad_36dp_white, clr_theme_color_preferences_list_icons);
		bc_mainmenu_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.bc_mainmenu_36dp_white, clr_theme_color_preferences_list_icons);
		icons_calltypes_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_calltypes_36dp_white, clr_theme_color_preferences_list_icons);
		icons_main_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_main_36dp_white, clr_theme_color_preferences_list_icons);
		icons_sim12_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_sim12_36dp_white, clr_theme_color_preferences_list_icons);
		icons_switchs_36dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.icons_switchs_36dp_white, clr_theme_color_preferences_list_icons);
		ic_reorder_icon_24dp_settings = getBitmapDrawable_WhiteToColor(R.drawable.ic_reorder_icon_white_24dp, clr_theme_color_preferences_list_icons);
		/* Icons */
		arrayListClassDrawableIcons.clear();
		// The list order follows the add order. It runs from second argument 0 through 1, 2 and 3
		// to 6 at the end. The string key passed is not always the field name, for example
		// "live_help" for ic_help, "visibility_off" for ic_visiblity_off, and "check_box" and
		// "check_box_outline" for the checkbox icons. Search by the string, not the field.
		ic_grade = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_favorites, R.drawable.ic_grade_white_48dp,
				"favorites", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_grade);
		ic_history = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_history, R.drawable.ic_history_white_48dp,
		"history", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_history);
		ic_person = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_contacts, R.drawable.ic_person_white_48dp,
				"contacts",  new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_person);
		ic_keyboard = new ClassDrawableIcon(this, 0, R.string.bottom_navigator_keypad, R.drawable.ic_keyboard_white_48dp,
				"dialpad", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_keyboard);
		ic_keyboard_hide = new ClassDrawableIcon(this, 0, R.string.bottom_menu_kbd_hide_select_icon_title,
				R.drawable.ic_keyboard_hide_white_48dp, "kbd_hide",
				new boolean[]{true, true, true},
				new int[]{R.drawable.ic_keyboard_hide_white_54dp});
		arrayListClassDrawableIcons.add(ic_keyboard_hide);
		ic_keyboard_show = new ClassDrawableIcon(this, 0, R.string.bottom_menu_kbd_show_select_icon_title,
				R.drawable.ic_keyboard_show_white_48dp, "kbd_show",
				new boolean[]{true, true, true},
				new int[]{R.drawable.ic_keyboard_show_white_54dp});
		arrayListClassDrawableIcons.add(ic_keyboard_show);
		// The drawable array is positional. The -1 entries pad it so the 36dp resource lands at
		// index 3, and the boolean array has five slots, with slot 3 false.
		ic_call = new ClassDrawableIcon(this, 0, R.string.bottom_menu_call_select_icon_title,
				R.drawable.ic_call_white_48dp, "call",
				new boolean[]{true, true, true, false, true},
				new int[]{R.drawable.ic_call_white_54dp, -1, -1, R.drawable.ic_call_white_36dp},
				false, new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_call);
		ic_dialing = new ClassDrawableIcon(this, 0, R.string.dialing, R.drawable.ic_call_dialing_white_48dp,
				"dialing", null);
		arrayListClassDrawableIcons.add(ic_dialing);
		ic_ring = new ClassDrawableIcon(this, 0, R.string.ring, R.drawable.ic_ring_volume_white_48dp,
				"ring", null);
		arrayListClassDrawableIcons.add(ic_ring);
		ic_call_number = new ClassDrawableIcon(this, 0, R.string.action_call_number,
				R.drawable.ic_call_number_white_48dp, "call_number",
				new boolean[]{true}, new int[]{R.drawable.ic_call_number_white_54dp});
		arrayListClassDrawableIcons.add(ic_call_number);
		ic_directions = new ClassDrawableIcon(this, 0, R.string.quick_navigator_title,
				R.drawable.ic_directions_white_48dp, "directions",
				new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_directions);
		ic_search = new ClassDrawableIcon(this, 0, R.string.full_text_search_title, R.drawable.ic_search_white_48dp,
				"search", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_search);
		ic_chevron_left = new ClassDrawableIcon(this, 0, R.string.backward, R.drawable.ic_chevron_left_white_48dp,
				"chevron_left", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_chevron_left);
		ic_person_add = new ClassDrawableIcon(this, 0, R.string.action_create_new_contact,
				R.drawable.ic_person_add_white_48dp, "person_add",
				new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_person_add);
		ic_star_outline = new ClassDrawableIcon(this, 0, R.string.action_add_to_favorites,
				R.drawable.ic_star_outline_white_48dp, "star_outline", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_star_outline);
		ic_star = new ClassDrawableIcon(this, 0, R.string.action_delete_from_favorites,
				R.drawable.ic_star_white_48dp, "star", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_star);
		ic_add_circle_outline = new ClassDrawableIcon(this, 0, R.string.new_title,
				R.drawable.ic_add_circle_outline_white_48dp, "add_circle_outline",
				new boolean[]{true, false, true, false, false, true, false, false, true});
		arrayListClassDrawableIcons.add(ic_add_circle_outline);
		ic_add_favorites = new ClassDrawableIcon(this, 0, R.string.action_add_to_favorites,
				R.drawable.ic_add_favorites_white_36dp, "add_favorites", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_add_favorites);
		ic_cached = new ClassDrawableIcon(this, 0, R.string.refresh, R.drawable.ic_cached_white_48dp,
				"cached", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_cached);
		ic_more_vert = new ClassDrawableIcon(this, 0, R.string.menu, R.drawable.ic_more_vert_white_48dp,
				"more_vert", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_more_vert);
		ic_sort = new ClassDrawableIcon(this, 0, R.string.title_grouping, R.drawable.ic_sort_white_48dp,
				"sort", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_sort);
		ic_visibility = new ClassDrawableIcon(this, 0, R.string.title_visibility,
				R.drawable.ic_visibility_white_48dp, "visibility", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_visibility);
		ic_filter = new ClassDrawableIcon(this, 0, R.string.title_filtering,
				R.drawable.ic_filter_list_white_48dp, "filter", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_filter);
		ic_hide_invisible = new ClassDrawableIcon(this, 0, R.string.invisible_hide,
				R.drawable.ic_hide_invisible_white_36dp, "hide_invisible", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_hide_invisible);
		ic_show_invisible = new ClassDrawableIcon(this, 0, R.string.invisible_show,
				R.drawable.ic_show_invisible_white_36dp, "show_invisible", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_show_invisible);
		ic_hide_empty_groups = new ClassDrawableIcon(this, 0, R.string.empty_groups_hide,
				R.drawable.ic_hide_empty_groups_white_36dp, "hide_empty_groups", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_hide_empty_groups);
		ic_show_empty_groups = new ClassDrawableIcon(this, 0, R.string.empty_groups_show,
				R.drawable.ic_show_empty_groups_white_36dp, "show_empty_groups", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_show_empty_groups);
		ic_disable_filter_by_group = new ClassDrawableIcon(this, 0, R.string.disable_filter_by_group,
				R.drawable.ic_disable_group_filter_white_48dp, "disable_filter_by_group", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_disable_filter_by_group);
		ic_hide_deleted = new ClassDrawableIcon(this, 0, R.string.deleted_hide,
				R.drawable.ic_hide_deleted_white_36dp, "hide_deleted", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_hide_deleted);
		ic_show_deleted = new ClassDrawableIcon(this, 0, R.string.deleted_show,
				R.drawable.ic_show_deleted_white_36dp, "show_deleted", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_show_deleted);
		ic_arrow_back = new ClassDrawableIcon(this, 0, R.string.close, R.drawable.ic_arrow_back_white_36dp,
				"arrow_back", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_arrow_back);
		ic_delete = new ClassDrawableIcon(this, 0, R.string.delete_title, R.drawable.ic_delete_white_36dp,
				"delete", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_delete);
		ic_undelete = new ClassDrawableIcon(this, 0, R.string.alertdialog_undelete_group,
				R.drawable.ic_undelete_white_36dp, "undelete", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_undelete);
		ic_check = new ClassDrawableIcon(this, 0, R.string.check, R.drawable.ic_check_box_white_36dp,
				"check", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_check);
		ic_uncheck = new ClassDrawableIcon(this, 0, R.string.uncheck,
				R.drawable.ic_check_box_outline_blank_white_36dp, "uncheck", new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_uncheck);
		ic_undo = new ClassDrawableIcon(this, 0, R.string.undo, R.drawable.ic_undo_white_48dp,
				"undo", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_undo);
		ic_backspace = new ClassDrawableIcon(this, 0, R.string.backspace, R.drawable.ic_backspace_white_48dp,
				"backspace", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_backspace);
		ic_edit = new ClassDrawableIcon(this, 0, R.string.edit_title, R.drawable.ic_edit_white_48dp,
				"edit", new boolean[]{false,true,true});
		arrayListClassDrawableIcons.add(ic_edit);
		ic_multiselect_on = new ClassDrawableIcon(this, 0, R.string.multiselect_on,
				R.drawable.ic_muiltiselect_on_white_48dp, "multiselect_on", new boolean[]{false,true,true});
		arrayListClassDrawableIcons.add(ic_multiselect_on);
		ic_multiselect_off = new ClassDrawableIcon(this, 0, R.string.multiselect_off,
				R.drawable.ic_muiltiselect_off_white_48dp, "multiselect_off", new boolean[]{false,true,true});
		arrayListClassDrawableIcons.add(ic_multiselect_off);
		ic_done = new ClassDrawableIcon(this, 0, R.string.apply, R.drawable.ic_done_white_36dp, "done",
				new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_done);
		ic_keyboard_voice = new ClassDrawableIcon(this, 0, R.string.action_voice_search_and_dialing,
				R.drawable.ic_keyboard_voice_white_48dp, "keyboard_voice", new boolean[]{true},
				new int[]{R.drawable.ic_keyboard_voice_white_54dp});
		arrayListClassDrawableIcons.add(ic_keyboard_voice);
		ic_space_bar = new ClassDrawableIcon(this, 0, R.string.spacebar, R.drawable.ic_space_bar_white_48,
				"space_bar", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_space_bar);
		ic_arrow_drop_down = new ClassDrawableIcon(this, 0, R.string.context_menu,
				R.drawable.ic_arrow_drop_down_white_48dp, "arrow_drop_down", new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_arrow_drop_down);
		ic_substitute_number = new ClassDrawableIcon(this, 0, R.string.substitution_of_phone_number,
				R.drawable.ic_substitute_number_white_48dp, "substitute_number",
				new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_substitute_number);
		ic_chevron_right = new ClassDrawableIcon(this, 0, R.string.show_details,
				R.drawable.ic_chevron_right_white_48dp, "chevron_right", new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_chevron_right);
		ic_phones = new ClassDrawableIcon(this, 0, R.string.communication_channels_title,
				R.drawable.ic_action_numbers_list_white_48dp, "phones", new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_phones);
		ic_contact_card = new ClassDrawableIcon(this, 0, R.string.contact_card,
				R.drawable.ic_contacts_white_48dp, "contact_card", new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_contact_card);
		ic_textsms = new ClassDrawableIcon(this, 0, R.string.sms, R.drawable.ic_textsms_white_48dp,
				"textsms", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_textsms);
		ic_textsms_number = new ClassDrawableIcon(this, 0, R.string.sms_number,
				R.drawable.ic_textsms_dialed_white_48dp, "textsms_number", new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_textsms_number);
		ic_chat = new ClassDrawableIcon(this, 0, R.string.contact_details_im,
				R.drawable.ic_chat_white_48dp, "chat", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_chat);
		ic_email = new ClassDrawableIcon(this, 0, R.string.contact_details_email,
				R.drawable.ic_email_white_48dp, "email", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_email);
		ic_event = new ClassDrawableIcon(this, 0, R.string.contact_details_events,
				R.drawable.ic_event_white_48dp, "event", new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_event);
		ic_event_available = new ClassDrawableIcon(this, 0, R.string.processed_event,
				R.drawable.ic_event_available_white_48dp, "event_available",
				new boolean[]{false, true});
		arrayListClassDrawableIcons.add(ic_event_available);
		ic_link = new ClassDrawableIcon(this, 0, R.string.contact_details_website,
				R.drawable.ic_link_white_48dp, "link", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_link);
		ic_map = new ClassDrawableIcon(this, 0, R.string.contact_details_postal_address,
				R.drawable.ic_map_white_48dp, "map", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_map);
		ic_note = new ClassDrawableIcon(this, 0, R.string.note_title,
				R.drawable.ic_action_note_white_48dp, "note", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_note);
		ic_organization = new ClassDrawableIcon(this, 0, R.string.contact_details_organization,
				R.drawable.ic_action_organization_white_48dp, "organization",
				new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_organization);
		ic_group = new ClassDrawableIcon(this, 0, R.string.contact_details_groups,
				R.drawable.ic_group_white_48dp, "group", new boolean[]{true,true,true});
		arrayListClassDrawableIcons.add(ic_group);
		ic_people_outline = new ClassDrawableIcon(this, 0, R.string.dialrules_zone_account,
				R.drawable.ic_people_outline_white_48dp, "people_outline", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_people_outline);
		ic_person_outline = new ClassDrawableIcon(this, 0, R.string.dialrules_zone_contact,
				R.drawable.ic_person_outline_white_48dp, "person_outline", new boolean[]{false,true});
		arrayListClassDrawableIcons.add(ic_person_outline);
		ic_folder = new ClassDrawableIcon(this, 0, R.string.folder,
				R.drawable.ic_folder_white_36dp, "folder",
				new boolean[]{false, false, true, false, false ,false, false, false, true});
		arrayListClassDrawableIcons.add(ic_folder);
		ic_format_color_fill = new ClassDrawableIcon(this, 0, R.string.background,
				R.drawable.ic_format_color_fill_white_48dp, "format_color_fill",
				new boolean[]{false,false,true});
		arrayListClassDrawableIcons.add(ic_format_color_fill);
		ic_quick_contacts_dialer = new ClassDrawableIcon(this, 0, R.string.speed_dial_screen_title,
				R.drawable.ic_quick_contacts_dialer_white_48dp, "quick_contacts_dialer", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_quick_contacts_dialer);
		ic_dialing_rules = new ClassDrawableIcon(this, 0, R.string.dial_rules_title,
				R.drawable.ic_dialing_rules_white_48dp, "dialing_rules", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_dialing_rules);
		ic_formatting_rules = new ClassDrawableIcon(this, 0, R.string.formatting_rules_title,
				R.drawable.ic_formatting_rules_white_48dp, "formatting_rules", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_formatting_rules);
		ic_voicemail = new ClassDrawableIcon(this, 0, R.string.button_voice_mail,
				R.drawable.ic_voicemail_white_48dp, "voicemail", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_voicemail);
		ic_button0 = new ClassDrawableIcon(this, 0, R.string.button0,
				R.drawable.ic_button0_white_48dp, "button0", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button0);
		ic_button1 = new ClassDrawableIcon(this, 0, R.string.button0,
				R.drawable.ic_button1_white_48dp, "button1", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button1);
		ic_button2 = new ClassDrawableIcon(this, 0, R.string.button2,
				R.drawable.ic_button2_white_48dp, "button2", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button2);
		ic_button3 = new ClassDrawableIcon(this, 0, R.string.button3,
				R.drawable.ic_button3_white_48dp, "button3", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button3);
		ic_button4 = new ClassDrawableIcon(this, 0, R.string.button4,
				R.drawable.ic_button4_white_48dp, "button4", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button4);
		ic_button5 = new ClassDrawableIcon(this, 0, R.string.button5,
				R.drawable.ic_button5_white_48dp, "button5", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button5);
		ic_button6 = new ClassDrawableIcon(this, 0, R.string.button6,
				R.drawable.ic_button6_white_48dp, "button6", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button6);
		ic_button7 = new ClassDrawableIcon(this, 0, R.string.button7,
				R.drawable.ic_button7_white_48dp, "button7", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button7);
		ic_button8 = new ClassDrawableIcon(this, 0, R.string.button8,
				R.drawable.ic_button8_white_48dp, "button8", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button8);
		ic_button9 = new ClassDrawableIcon(this, 0, R.string.button9,
				R.drawable.ic_button9_white_48dp, "button9", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_button9);
		ic_buttonplus = new ClassDrawableIcon(this, 0, R.string.buttonplus,
				R.drawable.ic_buttonplus_white_48dp, "buttonplus", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_buttonplus);
		ic_buttonstar = new ClassDrawableIcon(this, 0, R.string.buttonstar,
				R.drawable.ic_buttonstar_white_48dp, "buttonstar", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_buttonstar);
		ic_buttonpound = new ClassDrawableIcon(this, 0, R.string.buttonpound,
				R.drawable.ic_buttonpound_white_48dp, "buttonpound", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_buttonpound);
		ic_buttonspace = new ClassDrawableIcon(this, 0, R.string.buttonspace,
				R.drawable.ic_buttonspace_white_48dp, "buttonspace", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_buttonspace);
		ic_block_white = new ClassDrawableIcon(this, 0, R.string.hide_button,
				R.drawable.ic_block_white_48dp, "block_white", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_block_white);
		ic_visiblity_off = new ClassDrawableIcon(this, 0, R.string.invisible_button,
				R.drawable.ic_visibility_off_white_48dp, "visibility_off", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_visiblity_off);
		ic_settings = new ClassDrawableIcon(this, 0, R.string.action_settings,
				R.drawable.ic_settings_white_48dp, "settings", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_settings);
		ic_help = new ClassDrawableIcon(this, 0, R.string.help,
				R.drawable.ic_live_help_white_36dp, "live_help", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_help);
		ic_none = new ClassDrawableIcon(this, 0, R.string.none,
				R.drawable.ic_action_none_white_48dp, "none", new boolean[]{true,true});
		arrayListClassDrawableIcons.add(ic_none);
		//work with sims 1  -----------------------
		ic_call_sim1 = new ClassDrawableIcon(this, 1, R.string.bottom_menu_call_sim1_select_icon_title,
				R.drawable.ic_call_sim1_white_48dp, "call_sim1",
				new boolean[]{true, true, true}, null, false, new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_call_sim1);
		ic_call_sim2 = new ClassDrawableIcon(this, 1, R.string.bottom_menu_call_sim2_select_icon_title,
				R.drawable.ic_call_sim2_white_48dp, "call_sim2",
				new boolean[]{true, true, true}, null, false, new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_call_sim2);
		ic_call_sim1_number = new ClassDrawableIcon(this, 1, R.string.call_number_over_sim1,
				R.drawable.ic_call_sim1_number_white_48dp, "call_sim1_number", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_call_sim1_number);
		ic_call_sim2_number = new ClassDrawableIcon(this, 1, R.string.call_number_over_sim2,
				R.drawable.ic_call_sim2_number_white_48dp, "call_sim2_number", new boolean[]{true});
		arrayListClassDrawableIcons.add(ic_call_sim2_number);
		// calllog ---------------------------
		ic_call_received = new ClassDrawableIcon(this, 2, R.string.incoming_call_completed,
				R.drawable.ic_call_received_white_36dp, "call_received",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_received_white_36dp});
		// All eleven call-log entries use second argument 2 and a 7-slot flag array with only the
		// last slot true. Their drawable array puts the 36dp resource at index 1, with -1 padding
		// index 0. A new call type needs its own entry in both the shadow block and the fill block
		// below, not just in the list.
		arrayListClassDrawableIcons.add(ic_call_received);
		ic_call_missed = new ClassDrawableIcon(this, 2, R.string.incoming_call_missed,
				R.drawable.ic_call_missed_white_36dp, "call_missed",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_missed_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_missed);
		ic_call_rejected = new ClassDrawableIcon(this, 2, R.string.incoming_call_rejected,
				R.drawable.ic_call_rejected_white_36dp, "call_rejected",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_rejected_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_rejected);
		ic_call_blocked = new ClassDrawableIcon(this, 2, R.string.incoming_call_blocked,
				R.drawable.ic_call_blocked_white_36dp, "call_blocked",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_blocked_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_blocked);
		ic_call_answer_externally = new ClassDrawableIcon(this, 2, R.string.incoming_call_answer_externally,
				R.drawable.ic_call_answer_externally_white_36dp, "call_answer_externally",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_answer_externally_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_answer_externally);
		ic_call_made = new ClassDrawableIcon(this, 2, R.string.outgoing_call_сompleted,
				R.drawable.ic_call_made_white_36dp, "call_made",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_made_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_made);
		ic_call_outgoing_missed = new ClassDrawableIcon(this, 2, R.string.outgoing_call_not_answered,
				R.drawable.ic_call_outgoing_missed_white_36dp, "call_outgoing_missed",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_outgoing_missed_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_outgoing_missed);
		ic_call_outgoing_busy = new ClassDrawableIcon(this, 2, R.string.outgoing_call_busy,
				R.drawable.ic_call_outgoing_busy_white_36dp, "call_outgoing_busy",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_outgoing_busy_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_outgoing_busy);
		ic_call_outgoing_cancelled = new ClassDrawableIcon(this, 2, R.string.outgoing_call_cancelled,
				R.drawable.ic_call_outgoing_cancelled_white_36dp, "call_outgoing_cancelled",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_outgoing_cancelled_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_outgoing_cancelled);
		ic_call_outgoing_rejected = new ClassDrawableIcon(this, 2, R.string.outgoing_call_rejected,
				R.drawable.ic_call_outgoing_rejected_white_36dp, "call_outgoing_rejected",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_outgoing_rejected_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_outgoing_rejected);
		ic_call_voicemail = new ClassDrawableIcon(this, 2, R.string.voice_mail,
				R.drawable.ic_call_voicemail_white_36dp, "call_voicemail",
				new boolean[]{false, false, false, false, false, false, true},
				new int[]{-1, R.drawable.ic_call_voicemail_white_36dp});
		arrayListClassDrawableIcons.add(ic_call_voicemail);
		// In this group, the 24dp resource sits at index 2 of the drawable array, after two -1
		// paddings.
		ic_add_circle = new ClassDrawableIcon(this, 3, R.string.plus,
				R.drawable.ic_add_circle_white_24dp, "add_circle",
				new boolean[]{false,false,true,true},
				new int[]{-1, -1, R.drawable.ic_add_circle_white_24dp});
		arrayListClassDrawableIcons.add(ic_add_circle);
		ic_remove_circle = new ClassDrawableIcon(this, 3, R.string.minus,
				R.drawable.ic_remove_circle_white_24dp, "remove_circle",
				new boolean[]{false,false,true,true},
				new int[]{-1, -1, R.drawable.ic_remove_circle_white_24dp});
		arrayListClassDrawableIcons.add(ic_remove_circle);
		// ic_check_box_on/off and ic_radio_button_on/off must be constructed before the selector
		// blocks at the end of this method. Those blocks read their per-context icons, and would
		// hit null on a first call if moved above.
		ic_check_box_on = new ClassDrawableIcon(this, 3, R.string.checkbox_on,
				R.drawable.ic_check_box_white_24dp, "check_box",
				new boolean[]{false,true,true,true,false,false,false,true,true},
				new int[]{-1, -1, R.drawable.ic_check_box_white_24dp});
		arrayListClassDrawableIcons.add(ic_check_box_on);
		ic_check_box_off = new ClassDrawableIcon(this, 3, R.string.checkbox_off,
				R.drawable.ic_check_box_outline_blank_white_24dp, "check_box_outline",
				new boolean[]{false,true,true,true,false,false,false,true,true},
				new int[]{-1, -1, R.drawable.ic_check_box_outline_blank_white_24dp});
		arrayListClassDrawableIcons.add(ic_check_box_off);
		ic_radio_button_on = new ClassDrawableIcon(this, 3, R.string.radiobutton_on,
				R.drawable.ic_radio_button_on_white_24dp, "radio_button_on",
				new boolean[]{false,true,true,true,false,false,false,true,true},
				new int[]{-1, -1, R.drawable.ic_radio_button_on_white_24dp});
		arrayListClassDrawableIcons.add(ic_radio_button_on);
		ic_radio_button_off = new ClassDrawableIcon(this, 3, R.string.radiobutton_off,
				R.drawable.ic_radio_button_off_white_24dp, "radio_button_off",
				new boolean[]{false,true,true,true,false,false,false,true,true},
				new int[]{-1, -1, R.drawable.ic_radio_button_off_white_24dp});
		arrayListClassDrawableIcons.add(ic_radio_button_off);
		ic_contact_list_picture = new ClassDrawableIcon(this, 6, R.string.contact_list_picture_title,
				R.drawable.ic_contact_list_picture, "contact_list_picture",
				null, null);
		arrayListClassDrawableIcons.add(ic_contact_list_picture);
		/* calls */
		if (MainActivity.shadow_call_type_icons) {
			// The cast requires getListscallsIcon() to return a BitmapDrawable. Any other Drawable
			// type throws ClassCastException here. The shadowed bitmap is wrapped with context
			// resources and replaces the stored icon.
			if (colorize_custom_icons_of_theme[2] || !ic_call_made.isCustomIcon)
				ic_call_made.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_made.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_received.isCustomIcon)
				ic_call_received.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_received.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_missed.isCustomIcon)
				ic_call_missed.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_missed.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_voicemail.isCustomIcon)
				ic_call_voicemail.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_voicemail.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_rejected.isCustomIcon)
				ic_call_rejected.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_rejected.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_blocked.isCustomIcon)
				ic_call_blocked.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_blocked.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_answer_externally.isCustomIcon)
				ic_call_answer_externally.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_answer_externally.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_missed.isCustomIcon)
				ic_call_outgoing_missed.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_outgoing_missed.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_busy.isCustomIcon)
				ic_call_outgoing_busy.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_outgoing_busy.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_rejected.isCustomIcon)
				ic_call_outgoing_rejected.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_outgoing_rejected.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
			if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_cancelled.isCustomIcon)
				ic_call_outgoing_cancelled.setListscallsIcon(new BitmapDrawable(context.getResources(),
						createDropShadow(((BitmapDrawable)ic_call_outgoing_cancelled.getListscallsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_call_type_icons)));
		}
		// Each fallback lies between -16777216 (0xFF000000) and 0, so its alpha byte is 0xFF and
		// the color is opaque. For example, -13990505 + 16777216 = 2786711, giving 0xFF2A8597. The
		// fallbacks are repeated literals, not shared constants. Voicemail and answer_externally
		// share one value, missed and outgoing_missed share one, rejected and outgoing_busy share
		// one, and blocked and outgoing_cancelled share one. Changing one does not change its
		// twin.
		if (colorize_custom_icons_of_theme[2] || !ic_call_received.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_received.getListscallsIcon(), MainActivity.highlight_calls_incoming_typeicon ?
				MainActivity.highlight_calls_incoming_typeicon_color : -13990505);
		if (colorize_custom_icons_of_theme[2] || !ic_call_made.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_made.getListscallsIcon(), MainActivity.highlight_calls_outgoing_typeicon ?
				MainActivity.highlight_calls_outgoing_typeicon_color : -16737676);
		if (colorize_custom_icons_of_theme[2] || !ic_call_missed.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_missed.getListscallsIcon(), MainActivity.highlight_calls_missed_typeicon ?
				MainActivity.highlight_calls_missed_typeicon_color : -4379064);
		if (colorize_custom_icons_of_theme[2] || !ic_call_voicemail.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_voicemail.getListscallsIcon(), MainActivity.highlight_calls_voicemail_typeicon ?
				MainActivity.highlight_calls_voicemail_typeicon_color : -7448278);
		if (colorize_custom_icons_of_theme[2] || !ic_call_rejected.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_rejected.getListscallsIcon(), MainActivity.highlight_calls_rejected_typeicon ?
				MainActivity.highlight_calls_rejected_typeicon_color : -3321568);
		if (colorize_custom_icons_of_theme[2] || !ic_call_blocked.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_blocked.getListscallsIcon(), MainActivity.highlight_calls_blocked_typeicon ?
				MainActivity.highlight_calls_blocked_typeicon_color : -8885107);
		if (colorize_custom_icons_of_theme[2] || !ic_call_answer_externally.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_answer_externally.getListscallsIcon(), MainActivity.highlight_calls_answer_externally_typeicon ?
				MainActivity.highlight_calls_answer_externally_typeicon_color : -7448278);
		if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_missed.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_outgoing_missed.getListscallsIcon(), MainActivity.highlight_calls_outgoing_missed_typeicon ?
				MainActivity.highlight_calls_outgoing_missed_typeicon_color : -4379064);
		if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_busy.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_outgoing_busy.getListscallsIcon(), MainActivity.highlight_calls_outgoing_busy_typeicon ?
				MainActivity.highlight_calls_outgoing_busy_typeicon_color : -3321568);
		if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_rejected.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_outgoing_rejected.getListscallsIcon(), MainActivity.highlight_calls_outgoing_rejected_typeicon ?
				MainActivity.highlight_calls_outgoing_rejected_typeicon_color : -4292076);
		if (colorize_custom_icons_of_theme[2] || !ic_call_outgoing_cancelled.isCustomIcon)
			fillDrawable_WhiteToColor(ic_call_outgoing_cancelled.getListscallsIcon(), MainActivity.highlight_calls_outgoing_cancelled_typeicon ?
				MainActivity.highlight_calls_outgoing_cancelled_typeicon_color : -8885107);

   		/* Dialogs */
		qs_first_last_name_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_first_last_name_36dp_white, clr_theme_color_dialog_icons);
		// Dialog icons take clr_theme_color_dialog_icons, not the preference-list color used for
		// the bc_ and icons_ drawables above.
		qs_manual_insert_space_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_manual_insert_space_36dp_white, clr_theme_color_dialog_icons);
		settings_24dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.settings_24dp_white, clr_theme_color_dialog_icons);
		qs_today_events_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_today_events_36dp_white, clr_theme_color_dialog_icons);
		qs_dualsim_support_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dualsim_support_36dp_white, clr_theme_color_dialog_icons);
		qs_direct_call_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_direct_call_36dp_white, clr_theme_color_dialog_icons);
		qs_two_call_buttons_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_two_call_buttons_36dp_white, clr_theme_color_dialog_icons);
		qs_onscreen_buttons_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_onscreen_buttons_36dp_white, clr_theme_color_dialog_icons);
		qs_rounded_edge_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_rounded_edge_36dp_white, clr_theme_color_dialog_icons);
		qs_use_gradient_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_use_gradient_36dp_white, clr_theme_color_dialog_icons);
		qs_dialpad_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_36dp_white, clr_theme_color_dialog_icons);
		qs_talkback_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_talkback_36dp_white, clr_theme_color_dialog_icons);
		qs_dialpad_10_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_10_36dp_white, clr_theme_color_dialog_icons);
		qs_dialpad_29_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_29_36dp_white, clr_theme_color_dialog_icons);
		qs_dialpad_grid_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_grid_36dp_white, clr_theme_color_dialog_icons);
		qs_dialpad_af_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_af_36dp_white, clr_theme_color_dialog_icons);
		qs_dialpad_af_single_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_af_single_36dp_white, clr_theme_color_dialog_icons);
		qs_dialpad_as_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_dialpad_as_36dp_white, clr_theme_color_dialog_icons);
		qs_select_theme_catalog_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_catalog_36dp_white, clr_theme_color_dialog_icons);
		qs_select_theme_online_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_online_36dp_white, clr_theme_color_dialog_icons);
		qs_select_theme_palette_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_palette_36dp_white, clr_theme_color_dialog_icons);
		qs_select_theme_settings_36dp_dialogs = getBitmapDrawable_WhiteToColor(R.drawable.qs_select_theme_settings_36dp_white, clr_theme_color_dialog_icons);

		/* checkbox drawable selectors */
		//dialogs
		StateListDrawable sld = new StateListDrawable();
		// Entries are tried in order and WILD_CARD matches any state, so it must stay last.
		// Pressed is listed with checked, so pressing an unchecked box already shows the on icon.
		sld.addState(new int[] { android.R.attr.state_pressed }, ic_check_box_on.getDialogsIcon());
		sld.addState(new int[] { android.R.attr.state_checked }, ic_check_box_on.getDialogsIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getDialogsIcon());
		// The setter receives the selector object itself. The icons inside are the ones returned
		// by the getters at this moment.
		setCheckbox_drawable_dialogs(sld);

		//preferences
		sld = new StateListDrawable();
		// First match wins in a StateListDrawable, so the enabled entries must stay ahead of the
		// bare pressed and checked ones. An enabled, checked view matches here. A disabled view
		// has no state_enabled, skips these three entries, and falls through to the disabled icons
		// below.
		sld.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, ic_check_box_on.getSettingsIcon());
		sld.addState( new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, ic_check_box_on.getSettingsIcon());
		sld.addState( new int[] { android.R.attr.state_enabled }, ic_check_box_off.getSettingsIcon());
		// Only views without state_enabled reach this entry, because enabled pressed and checked
		// views are caught above. Disabled views therefore get getSettingsDisabledIcon(), and a
		// disabled unchecked view ends at the WILD_CARD entry.
		sld.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getSettingsDisabledIcon());
		sld.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getSettingsDisabledIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getSettingsDisabledIcon());
		setCheckbox_drawable_preferences(sld);

		/* radiobutton drawable selectors */
		//dialogs
		sld = new StateListDrawable();
		// Radio selectors have no state_pressed entry, so a pressed but unchecked radio keeps the
		// off icon, unlike the checkbox selectors.
		sld.addState(new int[] { android.R.attr.state_checked }, ic_radio_button_on.getDialogsIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getDialogsIcon());
		setRadiobutton_drawable_dialogs(sld);

		/* checkbox and radiobutton drawable selectors */
		//settings
		sld = new StateListDrawable();
		// Same icons as the preferences selector, but with no state_enabled split, so a disabled
		// view here shows the same icon as an enabled one.
		sld.addState(new int[] { android.R.attr.state_pressed }, ic_check_box_on.getSettingsIcon());
		sld.addState(new int[] { android.R.attr.state_checked }, ic_check_box_on.getSettingsIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getSettingsIcon());
		setCheckbox_drawable_settings(sld);

		// The settings checkbox and radio selectors take getSettingsIcon(). The settings-dialog
		// pair below takes getSettingsDialogsIcon() instead.
		sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_checked }, ic_radio_button_on.getSettingsIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getSettingsIcon());
		setRadiobutton_drawable_settings(sld);

		//settings_dialogs
		sld = new StateListDrawable();
		sld.addState( new int[] { android.R.attr.state_pressed }, ic_check_box_on.getSettingsDialogsIcon());
		sld.addState( new int[] { android.R.attr.state_checked }, ic_check_box_on.getSettingsDialogsIcon());
		sld.addState( StateSet.WILD_CARD, ic_check_box_off.getSettingsDialogsIcon());
		setCheckbox_drawable_settings_dialogs(sld);

		sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getSettingsDialogsIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getSettingsDialogsIcon());
		setRadiobutton_drawable_settings_dialogs(sld);

		//activity
		sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getActivityIcon());
		sld.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getActivityIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getActivityIcon());
		setCheckbox_drawable_activity(sld);

		sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getActivityIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getActivityIcon());
		setRadiobutton_drawable_activity(sld);

		//listview
		sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getListsIcon());
		sld.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getListsIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getListsIcon());
		setCheckbox_drawable_listview(sld);

		sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getListsIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getListsIcon());
		setRadiobutton_drawable_listview(sld);
	}
}
