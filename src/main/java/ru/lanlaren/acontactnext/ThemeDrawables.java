package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;

/**
 * Holds the theme's drawables, colours and style settings.
 */
public class ThemeDrawables {
    private static final String TAG = "ThemeDrawables";
    
    /**
     * A compile-time constant false, so javac drops any `if (bDebugBuild)` body in this class from
     * the bytecode. Changing it to true means recompiling this class. Because the field is
     * private, no other class can read it.
     */
    private static final boolean bDebugBuild = false;
	
    /**
     * Static, so one value is shared by every ThemeDrawables instance rather than kept per theme.
     * It starts at 0 until something assigns it.
     */
    private static long programStartTime = 0;							
	
    /**
     * Null until assigned. Anything that needs it to load resources must run after it is set, or
     * handle null.
     */
    private Context context = null;
 
	
	//Colors
    public int clr_theme_color_activity_backgroud;
    /**
     * Every colour field in this block is a plain int with no initializer, so an unassigned one
     * reads as 0. As an Android ARGB colour, 0 is 0x00000000, which is fully transparent black. A
     * colour that was never loaded therefore draws as invisible rather than failing.
     */
    public int clr_theme_color_activity_title;
    public int clr_theme_color_activity_text;
    public int clr_theme_color_activity_divider;
    public int clr_theme_color_activity_icons;
    public int clr_theme_color_activity_comment;
    	    
    public int clr_theme_color_bottommenu_background_startcolor;
    public int clr_theme_color_bottommenu_background_topline;
    public int clr_theme_color_bottommenu_background_leftline;
    public int clr_theme_color_bottommenu_background_rightline;
    public int clr_theme_color_bottommenu_background;
    public int clr_theme_color_bottommenu_text;
    public int clr_theme_color_bottommenu_icons;

    public int clr_theme_color_headerfooter_header;
    public int clr_theme_color_headerfooter_subheader;
    public int clr_theme_color_headerfooter_text;
    public int clr_theme_color_headerfooter_icons;
    public int clr_theme_color_headerfooter_pressed;

    public int clr_theme_color_listview_backgroud_color;
    public int clr_theme_color_listview_item_line1_color;
    public int clr_theme_color_listview_item_line2_color;
    public int clr_theme_color_listview_item_line3_color;
    public int clr_theme_color_listview_item_dualsim_color;
    public int clr_theme_color_listview_item_pressed;
    public int clr_theme_color_listview_item_small_color;
    public int clr_theme_color_listview_icons;
    public int clr_theme_color_listview_list_divider;
    public int clr_theme_color_listview_buttons_divider;

    public int clr_theme_color_listview_section_title;
    public int clr_theme_color_listview_section_background_startcolor;
    public int clr_theme_color_listview_section_background_endcolor;

    public int clr_theme_color_listview_section_title_divider;
    public int clr_theme_color_listview_section_background_startcolor_divider;
    public int clr_theme_color_listview_section_background_endcolor_divider;
    
    public int clr_theme_color_preferences_title_color;
    public int clr_theme_color_preferences_title_background;
    public int clr_theme_color_preferences_title_divider;
    public int clr_theme_color_preferences_title_icon;

    public int clr_theme_color_numpad_primary_text;
    public int clr_theme_color_numpad_secondary_text;

    /**
     * Same names as the header/footer and bottom-menu groups with a _numpad suffix. Each is a
     * separate field, so assigning a base colour leaves its _numpad counterpart unchanged.
     */
    public int clr_theme_color_headerfooter_icons_numpad;
    public int clr_theme_color_headerfooter_text_numpad;
    public int clr_theme_color_headerfooter_header_numpad;
    public int clr_theme_color_headerfooter_subheader_numpad;

    public int clr_theme_color_bottommenu_icons_numpad;
    public int clr_theme_color_bottommenu_text_numpad;
    public int clr_theme_color_bottommenu_background_numpad;
    public int clr_theme_color_bottommenu_background_startcolor_numpad;
    public int clr_theme_color_bottommenu_background_topline_numpad;
    public int clr_theme_color_bottommenu_background_leftline_numpad;
    public int clr_theme_color_bottommenu_background_rightline_numpad;

    public int clr_theme_color_numpad_icons;

    /**
     * Kept apart from the section colours at the start and end of the listview section group.
     * Writing one set never updates the other.
     */
    public int clr_theme_color_listview_section_title_default;
    public int clr_theme_color_listview_section_background_startcolor_default;
    public int clr_theme_color_listview_section_background_endcolor_default;
    
    public int clr_theme_color_preferences_list_icons;
    public int clr_theme_color_preferences_list_background;
    public int clr_theme_color_preferences_list_color_primary;
    public int clr_theme_color_preferences_list_color_secondary;
    public int clr_theme_color_preferences_list_icons_disabled;
    public int clr_theme_color_preferences_category_divider;

    public int clr_theme_color_preferences_list_icons_dialogs;
    public int clr_theme_color_preferences_list_divider;

    public int clr_theme_color_headerfooter_background_startcolor;
    public int clr_theme_color_headerfooter_background_topline;
    public int clr_theme_color_headerfooter_background_leftline;
    public int clr_theme_color_headerfooter_background_rightline;
    public int clr_theme_color_headerfooter_background;
    
    public int clr_theme_color_numpad_buttons_background_startcolor;
    public int clr_theme_color_numpad_buttons_background_endcolor;
    public int clr_theme_color_numpad_buttons_frame_lines;

    public int clr_theme_color_numpad_buttons_pressed;
    
    public int clr_theme_color_numpad_buttons_selected;
	
    public int clr_theme_color_dialog_text;
    public int clr_theme_color_dialog_background;
    public int clr_theme_color_dialog_title;

    public int clr_theme_color_dialog_icons;
    public int clr_theme_color_dialog_divider;

    public int clr_theme_color_dialog_buttons_frame_lines;
    public int clr_theme_color_dialog_buttons_background_startcolor;
    public int clr_theme_color_dialog_buttons_background_endcolor;
    public int clr_theme_color_dialog_buttons_pressed;
	
    public int clr_theme_color_dialog_buttons_selected;
    public int clr_theme_color_dialog_buttons_text;
    
    public int clr_theme_color_headerfooter_background_numpad;
    public int clr_theme_color_headerfooter_background_startcolor_numpad;
    public int clr_theme_color_headerfooter_background_topline_numpad;
    public int clr_theme_color_headerfooter_background_leftline_numpad;
    public int clr_theme_color_headerfooter_background_rightline_numpad;
    public int clr_theme_color_headerfooter_pressed_numpad;
    
    public int clr_theme_color_listview_sidenavigator_background;
    public int clr_theme_color_listview_sidenavigator_highlight;
    public int clr_theme_color_listview_sidenavigator_stroke;
    public int clr_theme_color_listview_sidenavigator_text;
    
    public int clr_theme_color_numpad_digit_symbol;
    	    
    /**
     * A third copy of the header/footer and bottom-menu keys, with a _headerfooter suffix. Like
     * the _numpad set, it is independent of the base fields.
     */
    public int clr_theme_color_headerfooter_text_headerfooter;
    public int clr_theme_color_headerfooter_icons_headerfooter;
    public int clr_theme_color_bottommenu_text_headerfooter;
    public int clr_theme_color_bottommenu_icons_headerfooter;
    public int clr_theme_color_bottommenu_background_headerfooter;
    public int clr_theme_color_headerfooter_background_headerfooter;
    public int clr_theme_color_headerfooter_header_headerfooter;
    public int clr_theme_color_headerfooter_subheader_headerfooter;
    public int clr_theme_color_headerfooter_pressed_headerfooter;
    public int clr_theme_color_bottommenu_background_startcolor_headerfooter;
    public int clr_theme_color_bottommenu_background_topline_headerfooter;
    public int clr_theme_color_bottommenu_background_leftline_headerfooter;
    public int clr_theme_color_bottommenu_background_rightline_headerfooter;
    public int clr_theme_color_headerfooter_background_startcolor_headerfooter;
    public int clr_theme_color_headerfooter_background_topline_headerfooter;
    public int clr_theme_color_headerfooter_background_leftline_headerfooter;
    public int clr_theme_color_headerfooter_background_rightline_headerfooter;
    
    public int clr_theme_color_glassdialog_icons;
    public int clr_theme_color_glassdialog_pressed;
   
    public int clr_theme_color_glassdialog_background;
    public int clr_theme_color_glassdialog_stroke;
    public int clr_theme_color_glassdialog_title;
    public int clr_theme_color_glassdialog_subtitle;
    public int clr_theme_color_glassdialog_text;
    public int clr_theme_color_glassdialog_delimiter;
    public int clr_theme_color_glassdialog_icons_disabled;

    public int clr_theme_color_numpad_phone_number;

    public int clr_theme_color_dialog_primary;
    public int clr_theme_color_dialog_secondary;
    public int clr_theme_color_dialog_list_divider;
    public int clr_theme_color_dialog_list_pressed;
    public int clr_theme_color_dialog_stroke;
    
    public int clr_theme_color_visualhints_background;
    public int clr_theme_color_visualhints_stroke;
    public int clr_theme_color_visualhints_icons;
    public int clr_theme_color_visualhints_gestureicons;
	
	//Fonts
    public ClassFontSettings cfs_font_section_name = null;
    /**
     * The font settings are set to null explicitly. Until assigned, any dereference throws
     * NullPointerException, so readers must check first or run after loading.
     */
    public ClassFontSettings cfs_font_first_last_name = null;
    public ClassFontSettings cfs_font_nickname_name = null;
    public ClassFontSettings cfs_font_orgtitle_name = null;
    public ClassFontSettings cfs_font_note_name = null;
    public ClassFontSettings cfs_font_phonenumber_name = null;
    public ClassFontSettings cfs_font_details_header_name = null;
    public ClassFontSettings cfs_font_details_text_name = null;
    public ClassFontSettings cfs_font_details_smalltext_name = null;
    public ClassFontSettings cfs_font_details_section_name = null;
    public ClassFontSettings cfs_font_keyb_port_numbers = null;
    public ClassFontSettings cfs_font_keyb_port_alphabet1 = null;
    public ClassFontSettings cfs_font_keyb_port_alphabet2 = null;
    public ClassFontSettings cfs_font_keyb_land_numbers = null;
    public ClassFontSettings cfs_font_keyb_land_alphabet1 = null;
    public ClassFontSettings cfs_font_keyb_land_alphabet2 = null;
    public ClassFontSettings cfs_font_contactedsummary_name = null;
    public ClassFontSettings cfs_font_highlight_calls_outgoing_busy_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_missed_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_blocked_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_incoming_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_answer_externally_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_outgoing_missed_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_outgoing_cancelled_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_outgoing_rejected_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_outgoing_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_rejected_displayname = null;
    public ClassFontSettings cfs_font_highlight_calls_voicemail_displayname = null;
    public ClassFontSettings cfs_font_section_name_bottom = null;
    public ClassFontSettings cfs_font_communication_channel_name_default = null;
    public ClassFontSettings cfs_font_communication_channel_address_default = null;
    public ClassFontSettings cfs_font_communication_channel_name = null;
    public ClassFontSettings cfs_font_communication_channel_address = null;

	//Backgrounds
	public ClassBackgroundSettings cbs_bottommenu_buttons_normal;
	/**
	 * Unlike the fonts, these have no initializer, but as object fields they still start as null.
	 */
	public ClassBackgroundSettings cbs_bottommenu_buttons_pressed;
	public ClassBackgroundSettings cbs_bottommenu_buttons_selected;
	public ClassBackgroundSettings cbs_headerfooter_buttons_normal;
	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_normal;
	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_pressed;
	public ClassBackgroundSettings cbs_headerfooter_buttons_pressed;
	public ClassBackgroundSettings cbs_headerfooter_buttons_selected;
	public ClassBackgroundSettings cbs_listview_iconsbuttons_normal;
	public ClassBackgroundSettings cbs_listview_iconsbuttons_pressed;
	public ClassBackgroundSettings cbs_listview_normal;
	public ClassBackgroundSettings cbs_listview_pressed;
	public ClassBackgroundSettings cbs_listview_section_normal;
	public ClassBackgroundSettings cbs_numpad_buttons_normal;
	public ClassBackgroundSettings cbs_numpad_buttons_pressed;
	public ClassBackgroundSettings cbs_numpad_buttons_selected;
    public ClassBackgroundSettings cbs_dialog_buttons_normal;
    public ClassBackgroundSettings cbs_dialog_buttons_pressed;
    public ClassBackgroundSettings cbs_dialog_buttons_selected;
    public ClassBackgroundSettings cbs_dialog_items_normal;
    public ClassBackgroundSettings cbs_dialog_items_pressed;
    public ClassBackgroundSettings cbs_dialog_normal;			
    /**
     * A StateListDrawable shows one child drawable chosen by the current view state, such as
     * pressed or selected. It holds a single current state and bounds, so attaching the same
     * instance to several views makes them share that state. Each view needs its own instance or a
     * mutated copy. Being private, these are read directly only inside this class.
     */
    private StateListDrawable bottommenu_buttons_selector;
    private StateListDrawable headerfooter_iconsbuttons_background_drawable;
    private StateListDrawable checkbox_drawable_listview;
    private StateListDrawable numpad_buttons_selector;
    private StateListDrawable dialogs_buttons_selector;
    private StateListDrawable bd_menus_background;
    
    /**
     * A LayerDrawable paints its layers in index order, so layer 0 is drawn at the bottom and
     * later layers on top. Reordering the layers changes what stays visible.
     */
    public LayerDrawable ld_menu_pressed;
    public LayerDrawable ld_menu_normal;
    
    public LayerDrawable ld_dialog_title;

    private StateListDrawable listview_background_static_drawable;
    private StateListDrawable listview_iconsbuttons_background_drawable;
    private StateListDrawable listview_background_drawable;

    public Drawable drawable_theme_drawable_bg_num_key_display;
    public Drawable drawable_theme_drawable_bg_num_key_down_display;

    public LayerDrawable ld_container_dropshadow;
    public LayerDrawable ld_preferences_normal;
    public LayerDrawable ld_preferences_pressed;
    public LayerDrawable ld_button_normal;
    public LayerDrawable ld_button_pressed;
    public LayerDrawable ld_button_selected;
    public LayerDrawable ld_button_dark_normal;
    public LayerDrawable ld_button_dark_pressed;
    public LayerDrawable ld_button_dark_selected;
    public LayerDrawable ld_button_bottommenu_normal;
    public LayerDrawable ld_button_bottommenu_pressed;
    public LayerDrawable ld_button_bottommenu_selected;
    public LayerDrawable ld_listview_item_background_normal;
    public LayerDrawable ld_listview_item_background_pressed;

    public LayerDrawable ld_listview_section;
    public LayerDrawable ld_listview_section_bottom;

    /**
     * An InsetDrawable draws its wrapped drawable shrunk by the inset on each side, so the outer
     * margin is left undrawn inside the view's bounds.
     */
    public InsetDrawable backgroundDrawableVisualHints;
    public InsetDrawable backgroundDrawableGlasDialogs;

    private StateListDrawable checkbox_drawable_preferences;
    private StateListDrawable checkbox_drawable_activity;
    /**
     * Declared as a plain Drawable, unlike the StateListDrawable fields around it, so any Drawable
     * subtype can be stored here.
     */
    private Drawable bd_dialogs_background;
    private StateListDrawable checkbox_drawable_dialogs;
    private StateListDrawable radiobutton_drawable_activity;
    private StateListDrawable bd_preferences_buttons_background;
    private StateListDrawable checkbox_drawable_settings;
    private StateListDrawable checkbox_drawable_settings_dialogs;
    private StateListDrawable glassdialog_buttons_background;
    private StateListDrawable dialogs_buttons_internal_selector;
    /**
     * Public LayerDrawable fields can be reassigned from outside the class. The sharing rule for
     * Drawable instances applies to each of them as well.
     */
    public LayerDrawable ld_activity_spinner;
    public LayerDrawable ld_dialogs_spinner;
    public LayerDrawable dialogs_button_normal;		
    public LayerDrawable dialogs_button_pressed;		
    public LayerDrawable dialogs_button_selected;		
    public Drawable category_bg_background;
	
    public LayerDrawable category_bg;
   
    public LayerDrawable headerfooter_button_pressed;
    private Drawable bd_list_section;
    private Drawable bd_list_section_bottom;
    
    public Drawable bc_mainmenu_36dp_black;
    public Drawable bc_glassdialogs_36dp_black;
    public Drawable bc_bottommenu_36dp_black;
    public Drawable bc_headerfooter_36dp_black;
    public Drawable bc_application_36dp_black;
    public Drawable bc_lists_36dp_black;
    public Drawable bc_dialogs_36dp_black;
    public Drawable bc_visualhints_36dp_black;
    public Drawable bc_numpad_36dp_black;
    
    public Drawable icons_main_36dp_settings;
    public Drawable icons_switchs_36dp_settings;
    public Drawable icons_sim12_36dp_settings;
    public Drawable icons_calltypes_36dp_settings;
    
    public Drawable qs_dialpad_af_36dp_dialogs;
    public Drawable qs_dialpad_af_single_36dp_dialogs;
    public Drawable qs_dialpad_as_36dp_dialogs;
    public Drawable qs_dialpad_36dp_dialogs;
    public Drawable qs_dialpad_grid_36dp_dialogs;
    public Drawable qs_dialpad_10_36dp_dialogs;
    public Drawable qs_dialpad_29_36dp_dialogs;
    public Drawable qs_first_last_name_36dp_dialogs;
    public Drawable qs_two_call_buttons_36dp_dialogs;
    public Drawable qs_onscreen_buttons_36dp_dialogs;
    public Drawable qs_talkback_36dp_dialogs;
    public Drawable qs_direct_call_36dp_dialogs;
    public Drawable qs_rounded_edge_36dp_dialogs;
    public Drawable qs_dualsim_support_36dp_dialogs;
    public Drawable qs_today_events_36dp_dialogs;
    public Drawable qs_manual_insert_space_36dp_dialogs;
    public Drawable qs_use_gradient_36dp_dialogs;
    public Drawable qs_select_theme_palette_36dp_dialogs;
    public Drawable qs_select_theme_settings_36dp_dialogs;
    public Drawable qs_select_theme_online_36dp_dialogs;
    public Drawable qs_select_theme_catalog_36dp_dialogs;
    public Drawable ic_attach_money_36dp_black;
    public Drawable ic_attach_money_36dp_grey;
        
    /**
     * Not final and defaults to false. It only reflects the platform level once something assigns
     * it, so any read before that sees false whatever the device runs.
     */
    public boolean SDK_VER_GE_16 = false;
        
    public Drawable ic_play_arrow_white_48dp;
    public Drawable ic_stop_white_48dp;
	
    public Drawable ic_reorder_icon_24dp_settings;
	
	/**
	 * Icons have no initializer and start as null. Each icon is its own field, so related icons
	 * are never filled together by this declaration.
	 */
	public ClassDrawableIcon ic_star_outline;		
	public ClassDrawableIcon ic_star;			
	public ClassDrawableIcon ic_none;			
	public ClassDrawableIcon ic_add_circle;			
	public ClassDrawableIcon ic_substitute_number;		
	public ClassDrawableIcon ic_block_white;			
	public ClassDrawableIcon ic_phones;			
	public ClassDrawableIcon ic_contact_list_picture;		
	public ClassDrawableIcon ic_contact_card;		
	public ClassDrawableIcon ic_people_outline;			
	public ClassDrawableIcon ic_person;				 
	public ClassDrawableIcon ic_person_outline;
	public ClassDrawableIcon ic_person_add;				
	public ClassDrawableIcon ic_organization; 		
	public ClassDrawableIcon ic_dialing; 		
	public ClassDrawableIcon ic_add_favorites; 		
	public ClassDrawableIcon ic_chevron_right; 	
	public ClassDrawableIcon ic_chevron_left; 	
	public ClassDrawableIcon ic_arrow_drop_down; 	
	
	public ClassDrawableIcon ic_call_number;		
	public ClassDrawableIcon ic_call_outgoing_missed;
	public ClassDrawableIcon ic_call;		
	public ClassDrawableIcon ic_email;		
	public ClassDrawableIcon ic_textsms_number;			
	public ClassDrawableIcon ic_event;		
	public ClassDrawableIcon ic_undelete;		
	public ClassDrawableIcon ic_folder;			
	public ClassDrawableIcon ic_cached;	
	public ClassDrawableIcon ic_call_outgoing_cancelled;
	public ClassDrawableIcon ic_call_voicemail;		
	public ClassDrawableIcon ic_link;		
	public ClassDrawableIcon ic_call_received;		
	public ClassDrawableIcon ic_call_sim1_number;			
	public ClassDrawableIcon ic_help;		
	public ClassDrawableIcon ic_disable_filter_by_group;		
	public ClassDrawableIcon ic_filter;			
	public ClassDrawableIcon ic_search;		
	public ClassDrawableIcon ic_settings;
	public ClassDrawableIcon ic_sort;
	public ClassDrawableIcon ic_done;		
	public ClassDrawableIcon ic_call_missed;		
	public ClassDrawableIcon ic_chat;			
	public ClassDrawableIcon ic_call_sim2_number;		
	public ClassDrawableIcon ic_quick_contacts_dialer;
	public ClassDrawableIcon ic_call_made;		
	public ClassDrawableIcon ic_history;		
	public ClassDrawableIcon ic_call_blocked;			
	public ClassDrawableIcon ic_textsms;	
	public ClassDrawableIcon ic_hide_invisible;			
	public ClassDrawableIcon ic_add_circle_outline;		
	public ClassDrawableIcon ic_visiblity_off;		
	public ClassDrawableIcon ic_edit;	
	public ClassDrawableIcon ic_call_outgoing_rejected;		
	public ClassDrawableIcon ic_call_sim2;		
	public ClassDrawableIcon ic_call_rejected;		
	public ClassDrawableIcon ic_call_outgoing_busy;		
	public ClassDrawableIcon ic_note;		
	
	public ClassDrawableIcon ic_remove_circle;		
	public ClassDrawableIcon ic_delete;			
		
	public ClassDrawableIcon ic_hide_deleted;
	public ClassDrawableIcon ic_call_answer_externally;
	public ClassDrawableIcon ic_voicemail;
	public ClassDrawableIcon ic_map;
	public ClassDrawableIcon ic_group;	
	public ClassDrawableIcon ic_check;	
	public ClassDrawableIcon ic_ring;	
	/**
	 * Off and on states are separate fields. Something choosing between them needs both assigned,
	 * or one side reads null.
	 */
	public ClassDrawableIcon ic_check_box_off;	
	public ClassDrawableIcon ic_check_box_on;	
	public ClassDrawableIcon ic_radio_button_off;	
	public ClassDrawableIcon ic_radio_button_on;	
	public ClassDrawableIcon ic_visibility;	
	public ClassDrawableIcon ic_hide_empty_groups;	
	public ClassDrawableIcon ic_show_empty_groups;	
	public ClassDrawableIcon ic_show_deleted;	
	public ClassDrawableIcon ic_show_invisible;	
	public ClassDrawableIcon ic_keyboard;	
	public ClassDrawableIcon ic_directions;	
	public ClassDrawableIcon ic_grade;	
	public ClassDrawableIcon ic_format_color_fill;	
	public ClassDrawableIcon ic_more_vert;	
	public ClassDrawableIcon ic_keyboard_hide;	
	public ClassDrawableIcon ic_keyboard_show;	
	public ClassDrawableIcon ic_formatting_rules;	
	public ClassDrawableIcon ic_dialing_rules;	
	public ClassDrawableIcon ic_call_sim1;	
	public ClassDrawableIcon ic_arrow_back;	
	public ClassDrawableIcon ic_undo;	
	public ClassDrawableIcon ic_event_available;	
	public ClassDrawableIcon ic_multiselect_off;	
	public ClassDrawableIcon ic_multiselect_on;	
	public ClassDrawableIcon ic_keyboard_voice;	
	public ClassDrawableIcon ic_backspace;		
	/**
	 * A private selector declared among the public icon fields. The same sharing rule as the other
	 * StateListDrawable fields applies here.
	 */
	private StateListDrawable dark_buttons_selector;			
	public ClassDrawableIcon ic_uncheck;		
	/**
	 * One icon field per dial key, 0 through 9, followed by pound, star, plus and space. Each must
	 * be assigned on its own, and a key whose field is still null has no icon.
	 */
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
	public ClassDrawableIcon ic_buttonpound;		
	public ClassDrawableIcon ic_buttonstar;		
	public ClassDrawableIcon ic_buttonplus;
	public ClassDrawableIcon ic_buttonspace;		
	public ClassDrawableIcon ic_space_bar;		
}
