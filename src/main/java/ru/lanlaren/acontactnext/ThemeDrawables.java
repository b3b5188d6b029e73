/*
 * Builds and holds the colours, font settings, icons and background drawables that the app's
 * screens use. All of them are derived from a theme's attribute colours and from the default
 * shared preferences. Each constructor copies 38 attribute colours, taken either from a Context's
 * theme or from a ClassStandardTheme, and then calls initTheme. initTheme fills the
 * ClassThemeColor list and map, loads template LayerDrawables and, for levels 0, 1 and 3, calls
 * applySettings; applySettings reads preferences, recolours the layers and stores
 * StateListDrawable prototypes that the getters hand out as fresh copies. Level 0 also builds
 * every icon; the remaining methods tint bitmaps, map action IDs to icons and labels, restyle
 * platform dialogs and apply font settings to TextViews.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import android.os.Build;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.StateSet;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;

public class ThemeDrawables {

    private static final String TAG = "ThemeDrawables";

    
    private static final boolean bDebugBuild = false;

	
    /**
     * Static, and set to the current time by both constructors, so it holds the creation time of
     * whichever instance was built most recently, not the time the process started.
     */
    private static long programStartTime = 0;
							
	
    /**
     * Assigned near the end of initTheme from myApplication.getContext(), not from the
     * constructor's Context argument. getBitmapDrawable_WhiteToColor, setThemeIconsAndDrawables,
     * ColorizeSim12IconsMenu and ColorizeSim12IconsList all read it, so none of them can run
     * before initTheme has reached that assignment.
     */
    private Context context = null;

 
	
	//Colors
    public int clr_theme_color_activity_backgroud;

    /**
     * The clr_theme_color_* fields hold resolved ARGB colour ints. Most are copied out of
     * mapClassThemeColor by setColorsValuesFromArray, so each one holds either the theme default
     * or a saved override. The rest, such as the *_numpad, *_headerfooter, *_default and *_divider
     * variants and the preference colours, are computed directly in initTheme and are never in the
     * map.
     */
    public int clr_theme_color_activity_title;

    public int clr_theme_color_activity_text;

    public int clr_theme_color_activity_divider;

    public int clr_theme_color_activity_icons;

    public int clr_theme_color_activity_comment;

    	    
    /**
     * Active bottom-menu colours. After setColorsValuesFromArray copies them from the map,
     * update_clr_topbottom_menus_style_as_dialpad may replace them with the *_numpad or
     * *_headerfooter variants, depending on bottom_menu_style_as_dialpad, as long as dial-pad
     * styling is allowed.
     */
    public int clr_theme_color_bottommenu_background_startcolor;

    public int clr_theme_color_bottommenu_background_topline;

    public int clr_theme_color_bottommenu_background_leftline;

    public int clr_theme_color_bottommenu_background_rightline;

    public int clr_theme_color_bottommenu_background;

    public int clr_theme_color_bottommenu_text;

    public int clr_theme_color_bottommenu_icons;


    /**
     * Active top-menu (header/footer) colours. They are chosen between the *_numpad and
     * *_headerfooter variants in the same way as the bottom-menu ones, driven by
     * top_menu_style_as_dialpad instead.
     */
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


    /**
     * Active section-header colours. update_clr_theme_color_listview_section_colors fills them
     * from either the *_default trio or the *_divider trio, depending on
     * listview_section_new_view.
     */
    public int clr_theme_color_listview_section_title;

    public int clr_theme_color_listview_section_background_startcolor;

    public int clr_theme_color_listview_section_background_endcolor;


    /**
     * Divider-style section colours, used when listview_section_new_view is true. Start and end
     * are both the list background colour, so the section blends into the list and stands out only
     * through the stroke that update_listview_section_settings draws around it.
     */
    public int clr_theme_color_listview_section_title_divider;

    public int clr_theme_color_listview_section_background_startcolor_divider;

    public int clr_theme_color_listview_section_background_endcolor_divider;

    
    /**
     * Preference screen colours. In a full init they come from this instance's attributes only
     * when myApplication.mThemeId equals mThemePreferencesId; otherwise they are copied from
     * myApplication.themeDrawablesPreferences. Lighter levels always use their own attributes.
     */
    public int clr_theme_color_preferences_title_color;

    public int clr_theme_color_preferences_title_background;

    public int clr_theme_color_preferences_title_divider;

    public int clr_theme_color_preferences_title_icon;


    /**
     * Secondary keypad text colour. Like the primary one, it becomes the default forecolour of the
     * alphabet fonts in setDialpadFontsSettings.
     */
    public int clr_theme_color_numpad_primary_text;

    public int clr_theme_color_numpad_secondary_text;


    /**
     * *_numpad variants of the top-menu colours, built from the light button attributes so that
     * the top menu can match the dial pad when top_menu_style_as_dialpad is chosen.
     */
    public int clr_theme_color_headerfooter_icons_numpad;

    public int clr_theme_color_headerfooter_text_numpad;

    public int clr_theme_color_headerfooter_header_numpad;

    public int clr_theme_color_headerfooter_subheader_numpad;


    /**
     * *_numpad variants of the bottom-menu colours. Their start colour is the list item highlight,
     * and the right line follows show_grid_on_dialpad.
     */
    public int clr_theme_color_bottommenu_icons_numpad;

    public int clr_theme_color_bottommenu_text_numpad;

    public int clr_theme_color_bottommenu_background_numpad;

    public int clr_theme_color_bottommenu_background_startcolor_numpad;

    public int clr_theme_color_bottommenu_background_topline_numpad;

    public int clr_theme_color_bottommenu_background_leftline_numpad;

    public int clr_theme_color_bottommenu_background_rightline_numpad;


    public int clr_theme_color_numpad_icons;


    /**
     * Classic section colours, used when listview_section_new_view is false: the list section
     * foreground for the title and the middle button start and end colours for the background.
     */
    public int clr_theme_color_listview_section_title_default;

    public int clr_theme_color_listview_section_background_startcolor_default;

    public int clr_theme_color_listview_section_background_endcolor_default;

    
    /**
     * Preference list colours; they are set in initTheme, together with the title colours, by the
     * branch that checks the two theme IDs.
     */
    public int clr_theme_color_preferences_list_icons;

    public int clr_theme_color_preferences_list_background;

    public int clr_theme_color_preferences_list_color_primary;

    public int clr_theme_color_preferences_list_color_secondary;

    public int clr_theme_color_preferences_list_icons_disabled;

    public int clr_theme_color_preferences_category_divider;


    /**
     * Run through Utils.colorToGrayscale only when base colours are not overridden and greyscaling
     * is on; otherwise it is the plain light foreground.
     */
    public int clr_theme_color_preferences_list_icons_dialogs;

    public int clr_theme_color_preferences_list_divider;


    /**
     * Active header/footer background, start and frame line colours. They feed the
     * ld_button_dark_* layers in applySettings and the headerfooter ClassBackgroundSettings
     * defaults in readPreferences.
     */
    public int clr_theme_color_headerfooter_background_startcolor;

    public int clr_theme_color_headerfooter_background_topline;

    public int clr_theme_color_headerfooter_background_leftline;

    public int clr_theme_color_headerfooter_background_rightline;

    public int clr_theme_color_headerfooter_background;

    
    /**
     * Numpad button gradient colours. applySettings uses start and end for ld_button_normal, and
     * the end colour also fills the pressed button's frame layer.
     */
    public int clr_theme_color_numpad_buttons_background_startcolor;

    public int clr_theme_color_numpad_buttons_background_endcolor;

    public int clr_theme_color_numpad_buttons_frame_lines;


    /**
     * Pressed and selected numpad colours, used for the ld_button_pressed and ld_button_selected
     * background layers.
     */
    public int clr_theme_color_numpad_buttons_pressed;

    
    public int clr_theme_color_numpad_buttons_selected;

	
    /**
     * Dialog colours, resolved from the map entries added in initTheme.
     */
    public int clr_theme_color_dialog_text;

    public int clr_theme_color_dialog_background;

    public int clr_theme_color_dialog_title;


    public int clr_theme_color_dialog_icons;

    public int clr_theme_color_dialog_divider;


    /**
     * Dialog button colours. Their defaults swap between the dark start and dark base colours
     * depending on whether the style type is above 2.
     */
    public int clr_theme_color_dialog_buttons_frame_lines;

    public int clr_theme_color_dialog_buttons_background_startcolor;

    public int clr_theme_color_dialog_buttons_background_endcolor;

    public int clr_theme_color_dialog_buttons_pressed;

	
    public int clr_theme_color_dialog_buttons_selected;

    public int clr_theme_color_dialog_buttons_text;

    
    /**
     * *_numpad variants of the top-menu background, built from the light button background and
     * pressed colours.
     */
    public int clr_theme_color_headerfooter_background_numpad;

    public int clr_theme_color_headerfooter_background_startcolor_numpad;

    public int clr_theme_color_headerfooter_background_topline_numpad;

    public int clr_theme_color_headerfooter_background_leftline_numpad;

    public int clr_theme_color_headerfooter_background_rightline_numpad;

    public int clr_theme_color_headerfooter_pressed_numpad;

    
    /**
     * Side navigator colours. initTheme derives them from the glass dialog colours, giving the
     * background an alpha of 0xa0, or 0xe0 for style type 2.
     */
    public int clr_theme_color_listview_sidenavigator_background;

    public int clr_theme_color_listview_sidenavigator_highlight;

    public int clr_theme_color_listview_sidenavigator_stroke;

    public int clr_theme_color_listview_sidenavigator_text;

    
    public int clr_theme_color_numpad_digit_symbol;

    	    
    /**
     * *_headerfooter variants, built from the dark button attributes. They are chosen when the
     * matching *_style_as_dialpad flag is false.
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

    
    /**
     * Glass dialog colours. The text is always opaque white, and the background is forced to alpha
     * 0xf0; the stroke, delimiter and disabled icon colours are grayed blends of text over
     * background.
     */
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


    /**
     * Dialog primary and secondary text colours, taken from the dialer button primary and
     * secondary attributes.
     */
    public int clr_theme_color_dialog_primary;

    public int clr_theme_color_dialog_secondary;

    public int clr_theme_color_dialog_list_divider;

    public int clr_theme_color_dialog_list_pressed;

    public int clr_theme_color_dialog_stroke;

    
    /**
     * Visual hint colours. The background is the glass dialog RGB with alpha 0xc0, and icons,
     * gesture icons and the stroke derive from the glass dialog text colour.
     */
    public int clr_theme_color_visualhints_background;

    public int clr_theme_color_visualhints_stroke;

    public int clr_theme_color_visualhints_icons;

    public int clr_theme_color_visualhints_gestureicons;

	
	//Fonts
    public ClassFontSettings cfs_font_section_name = null;

    /**
     * Each ClassFontSettings is rebuilt by setFontsSettings with coded defaults, then overlaid
     * with saved preferences, and registered in mapClassFontSettings under its preference prefix.
     * Fields stay null until the first setFontsSettings call, and level 1 never makes that call.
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

    /**
     * The six keypad font objects get their defaults from setDialpadFontsSettings, so they depend
     * on dialpad_keyboard_style as well as on the numpad text colours.
     */
    public ClassFontSettings cfs_font_keyb_port_numbers = null;

    public ClassFontSettings cfs_font_keyb_port_alphabet1 = null;

    public ClassFontSettings cfs_font_keyb_port_alphabet2 = null;

    public ClassFontSettings cfs_font_keyb_land_numbers = null;

    public ClassFontSettings cfs_font_keyb_land_alphabet1 = null;

    public ClassFontSettings cfs_font_keyb_land_alphabet2 = null;

    public ClassFontSettings cfs_font_contactedsummary_name = null;

    /**
     * Call-type highlight fonts. Their default colours are fixed literals equal to the
     * CALL_TYPES_COLORS constants, not theme colours.
     */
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

    /**
     * Copy of cfs_font_section_name with its alignment inverted, including the alignment of its
     * defaults. It is not put in mapClassFontSettings, so it has no preference key of its own.
     */
    public ClassFontSettings cfs_font_section_name_bottom = null;

    /**
     * Communication channel fonts. Each *_default variant differs from its plain twin only in its
     * bold typeface.
     */
    public ClassFontSettings cfs_font_communication_channel_name_default = null;

    public ClassFontSettings cfs_font_communication_channel_address_default = null;

    public ClassFontSettings cfs_font_communication_channel_name = null;

    public ClassFontSettings cfs_font_communication_channel_address = null;


	//Backgrounds
	public ClassBackgroundSettings cbs_bottommenu_buttons_normal;

	/**
	 * Each ClassBackgroundSettings wraps a background the user may choose. When its
	 * change_background is true, applySettings uses its backgroundDrawable in place of the
	 * recoloured built-in LayerDrawable. readPreferences creates new objects on every call, using
	 * the current colours as defaults.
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

	/**
	 * List row backgrounds in normal and pressed state. setBackground_listview_main wraps them
	 * into both the pressed-aware selector and the static one.
	 */
	public ClassBackgroundSettings cbs_listview_normal;

	public ClassBackgroundSettings cbs_listview_pressed;

	/**
	 * Section header background settings. Its change_background flag also switches the section to
	 * the classic, non-divider look in update_listview_section_settings.
	 */
	public ClassBackgroundSettings cbs_listview_section_normal;

	public ClassBackgroundSettings cbs_numpad_buttons_normal;

	public ClassBackgroundSettings cbs_numpad_buttons_pressed;

	public ClassBackgroundSettings cbs_numpad_buttons_selected;

    public ClassBackgroundSettings cbs_dialog_buttons_normal;

    public ClassBackgroundSettings cbs_dialog_buttons_pressed;

    public ClassBackgroundSettings cbs_dialog_buttons_selected;

    public ClassBackgroundSettings cbs_dialog_items_normal;

    public ClassBackgroundSettings cbs_dialog_items_pressed;

    /**
     * Dialog background settings. RemoveDialogDivider also reads its paddings, corner radius and
     * frame width to pad the dialog panel when a custom background is used.
     */
    public ClassBackgroundSettings cbs_dialog_normal;
			
    /**
     * Private selectors are prototypes that the getters never hand out directly: each getter
     * returns a new drawable built from getConstantState(), so views get their own copy. Every one
     * stays null until its setter has run.
     */
    private StateListDrawable bottommenu_buttons_selector;

    private StateListDrawable headerfooter_iconsbuttons_background_drawable;

    private StateListDrawable checkbox_drawable_listview;

    private StateListDrawable numpad_buttons_selector;

    private StateListDrawable dialogs_buttons_selector;

    private StateListDrawable bd_menus_background;

    
    /**
     * Always a mutated copy, even at level 0, because ld_preferences_pressed and
     * ld_preferences_normal are loaded from the same menu resources and receive different colours.
     */
    public LayerDrawable ld_menu_pressed;

    public LayerDrawable ld_menu_normal;

    
    /**
     * Dialog title layer, filled with the dialog background colour in applySettings.
     */
    public LayerDrawable ld_dialog_title;


    /**
     * Selector with only the normal list drawable, so the row looks the same in every state,
     * pressed included.
     */
    private StateListDrawable listview_background_static_drawable;

    private StateListDrawable listview_iconsbuttons_background_drawable;

    private StateListDrawable listview_background_drawable;


    /**
     * Keypad display drawable tinted by fillDrawable_RedGreenToColors: red parts take the numpad
     * button end colour and green parts take the numpad icon colour.
     */
    public Drawable drawable_theme_drawable_bg_num_key_display;

    public Drawable drawable_theme_drawable_bg_num_key_down_display;


    /**
     * Default dialog background. It has a solid dialog background colour, a stroke of
     * width_stroke_border pixels in the dialog stroke colour and, when dialogs_corners_radius is
     * positive, rounded corners of that many dp.
     */
    public LayerDrawable ld_container_dropshadow;

    /**
     * Preference row layers. At level 0 they are loaded without mutate(), so they share state with
     * other loads of the menu resources except for the mutated ld_menu_* copies.
     */
    public LayerDrawable ld_preferences_normal;

    public LayerDrawable ld_preferences_pressed;

    /**
     * Numpad button layers. Normal has a frame line layer under a gradient background; pressed and
     * selected have solid frame and background layers.
     */
    public LayerDrawable ld_button_normal;

    public LayerDrawable ld_button_pressed;

    public LayerDrawable ld_button_selected;

    /**
     * Header/footer button layers, each with a top line, left line, right line and background;
     * they are recoloured in applySettings from the clr_theme_color_headerfooter_* colours.
     */
    public LayerDrawable ld_button_dark_normal;

    public LayerDrawable ld_button_dark_pressed;

    public LayerDrawable ld_button_dark_selected;

    /**
     * Bottom-menu button layers. They use the same button_dark_* layer IDs as the header/footer
     * ones but get the bottom-menu colours.
     */
    public LayerDrawable ld_button_bottommenu_normal;

    public LayerDrawable ld_button_bottommenu_pressed;

    public LayerDrawable ld_button_bottommenu_selected;

    public LayerDrawable ld_listview_item_background_normal;

    public LayerDrawable ld_listview_item_background_pressed;


    /**
     * Section header layers, used for the top and bottom section variants.
     * update_listview_section_settings recolours their listview_section_background layer.
     */
    public LayerDrawable ld_listview_section;

    public LayerDrawable ld_listview_section_bottom;


    /**
     * Inset drawables around a rounded rectangle: 8 dp on the left and right and 4 dp at the top
     * and bottom. They are built by setBackground_visualhints and setBackground_glassdialog and
     * copied by their getters.
     */
    public InsetDrawable backgroundDrawableVisualHints;

    public InsetDrawable backgroundDrawableGlasDialogs;


    /**
     * Check box and radio button selectors for the preference, activity and dialog contexts. All
     * of them are assembled at the end of setThemeIconsAndDrawables.
     */
    private StateListDrawable checkbox_drawable_preferences;

    private StateListDrawable checkbox_drawable_activity;

    /**
     * Dialog panel background: either the user's custom drawable or ld_container_dropshadow,
     * depending on cbs_dialog_normal.change_background.
     */
    private Drawable bd_dialogs_background;

    private StateListDrawable checkbox_drawable_dialogs;

    private StateListDrawable radiobutton_drawable_activity;

    private StateListDrawable bd_preferences_buttons_background;

    private StateListDrawable checkbox_drawable_settings;

    private StateListDrawable checkbox_drawable_settings_dialogs;

    /**
     * Glass dialog button selector: a rounded, stroked fill while pressed and fully transparent
     * otherwise.
     */
    private StateListDrawable glassdialog_buttons_background;

    /**
     * Selector of outlined shapes for internal dialog buttons, built by
     * setBackground_dialogs_buttons_internal.
     */
    private StateListDrawable dialogs_buttons_internal_selector;

    /**
     * Spinner backgrounds, made of an outline shape plus a right-aligned tinted arrow; they are
     * built only during a full init.
     */
    public LayerDrawable ld_activity_spinner;

    public LayerDrawable ld_dialogs_spinner;

    /**
     * Dialog button layers, recoloured from the clr_theme_color_dialog_buttons_* colours. For the
     * selected state only the background layer is recoloured.
     */
    public LayerDrawable dialogs_button_normal;
		
    public LayerDrawable dialogs_button_pressed;
		
    public LayerDrawable dialogs_button_selected;
		
    /**
     * Preference category background, stored by setBackground_category_preferences. After
     * applySettings it is category_bg, with a stroke in the preference divider colour.
     */
    public Drawable category_bg_background;

	
    public LayerDrawable category_bg;

   
    /**
     * Pressed layer for header/footer icon buttons, filled with
     * clr_theme_color_headerfooter_pressed.
     */
    public LayerDrawable headerfooter_button_pressed;

    /**
     * Stored section backgrounds for the top and bottom section variants. Each is either the
     * custom section drawable or the matching recoloured LayerDrawable.
     */
    private Drawable bd_list_section;

    private Drawable bd_list_section_bottom;

    
    /**
     * Settings category icons: white resources tinted to the preference list icon colour by
     * getBitmapDrawable_WhiteToColor. They exist only after a full init.
     */
    public Drawable bc_mainmenu_36dp_black;

    public Drawable bc_glassdialogs_36dp_black;

    public Drawable bc_bottommenu_36dp_black;

    public Drawable bc_headerfooter_36dp_black;

    public Drawable bc_application_36dp_black;

    public Drawable bc_lists_36dp_black;

    public Drawable bc_dialogs_36dp_black;

    public Drawable bc_visualhints_36dp_black;

    public Drawable bc_numpad_36dp_black;

    
    /**
     * Further settings icons, tinted in the same way with the preference list icon colour.
     */
    public Drawable icons_main_36dp_settings;

    public Drawable icons_switchs_36dp_settings;

    public Drawable icons_sim12_36dp_settings;

    public Drawable icons_calltypes_36dp_settings;

    
    /**
     * Quick-settings dialog icons, each decoded and tinted to clr_theme_color_dialog_icons.
     */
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

    /**
     * The same resource tinted twice: once with the normal and once with the disabled preference
     * icon colour.
     */
    public Drawable ic_attach_money_36dp_black;

    public Drawable ic_attach_money_36dp_grey;

        
    /**
     * Set to true in initTheme on API 16 and later, and never reset. fillDrawable_GradientDrawable
     * checks it because GradientDrawable.setColors(int[]) exists only from API 16.
     */
    public boolean SDK_VER_GE_16 = false;

        
    /**
     * Untinted mutated copies of the play and stop icons, so any filter applied to them later
     * stays off other loads of those resources.
     */
    public Drawable ic_play_arrow_white_48dp;

    public Drawable ic_stop_white_48dp;

	
    public Drawable ic_reorder_icon_24dp_settings;

	
	/**
	 * Each ClassDrawableIcon is created in setThemeIconsAndDrawables and also appended to
	 * arrayListClassDrawableIcons. The second constructor argument changes with the commented
	 * blocks there: 0 for general icons, 1 for SIM calls, 2 for call-log types, 3 for the check,
	 * radio, plus and minus icons, and 6 for the contact list picture.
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
 	
	
	/**
	 * Icon for calling a number. Its settings variant stands in for action 46 in the settings
	 * view.
	 */
	public ClassDrawableIcon ic_call_number;
		
	/**
	 * Call-log type icons. After creation setThemeIconsAndDrawables may shadow their list icon,
	 * and then tints it unless it is a custom icon with colorizing off.
	 */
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
		
	/**
	 * SIM-specific number-call icons, used for actions 49 and 50 in the settings view.
	 */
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
	 * The check box on/off and radio on/off icons supply every check box and radio selector built
	 * at the end of setThemeIconsAndDrawables.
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
	
	/**
	 * Bottom-menu and list variants of the SIM call icons are recoloured per SIM slot by
	 * ColorizeSim12IconsMenu and ColorizeSim12IconsList.
	 */
	public ClassDrawableIcon ic_call_sim1;
	
	public ClassDrawableIcon ic_arrow_back;
	
	public ClassDrawableIcon ic_undo;
	
	public ClassDrawableIcon ic_event_available;
	
	public ClassDrawableIcon ic_multiselect_off;
	
	public ClassDrawableIcon ic_multiselect_on;
	
	public ClassDrawableIcon ic_keyboard_voice;
	
	public ClassDrawableIcon ic_backspace;
		
	/**
	 * Header/footer button selector set by setBackground_headerfooter_buttons and copied by
	 * getBackground_headerfooter_buttons.
	 */
	private StateListDrawable dark_buttons_selector;
			
	public ClassDrawableIcon ic_uncheck;
		
	/**
	 * Digit icons for actions 21 to 30. Action 30 maps to ic_button0, so the digits run 1 to 9 and
	 * then 0.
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

	
	/**
	 * Display density factor. Dp values are converted as (int)(dp * metricsDensity + 0.5); for
	 * example, 8 dp at density 2.75 gives (int)22.5 = 22 px. The first constructor also publishes
	 * it to myApplication.metricsDensity.
	 */
	public float metricsDensity = 0;

	/**
	 * True until the first applySettings call completes; the last statement of applySettings
	 * clears it.
	 */
	public boolean on_new_start = true;

	/**
	 * Init level given to initTheme: 0 is the full application theme, 1 a default-settings
	 * instance and 3 a copy of the current settings. Any other positive level builds the colour
	 * model and loads drawables but never calls applySettings.
	 */
	public int themeInitLevel;
 
	
	/**
	 * Radio button selectors for the list, settings and dialog contexts.
	 */
	private StateListDrawable radiobutton_drawable_listview;

	private StateListDrawable radiobutton_drawable_settings;

	private StateListDrawable radiobutton_drawable_dialogs;

	private StateListDrawable radiobutton_drawable_settings_dialogs;

	
	public Drawable settings_24dp_dialogs;

		
	/**
	 * Horizontal divider gradient, transparent to divider colour to transparent, so it fades out
	 * at both ends. readPreferences rebuilds it on every call.
	 */
	public GradientDrawable theme_drawable_Divider;

	
	/**
	 * Length of colorize_custom_icons_of_theme. The loop in readPreferences uses a literal 7
	 * rather than this constant, so both have to change together.
	 */
	public final int COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX = 7;

	
	/**
	 * Per-category flags. Index 1 is checked for the SIM call icons and index 2 for the call-type
	 * icons; when a flag is true, even custom icons are shadowed and tinted.
	 */
	public boolean[] colorize_custom_icons_of_theme = { 
			false,
			false,
			false,
			false,
			false,
			false,
			false,
		};

	
	/**
	 * When true, saved colour preferences replace the theme defaults, both dial-pad menu styles
	 * and greyscaling are forced off, and the section and frame colour updaters leave the colours
	 * alone.
	 */
	public boolean override_base_colors_of_theme;

	
	/**
	 * True when base colours are overridden or any of the three dialog button backgrounds is
	 * custom.
	 */
	public boolean override_dialogs_buttons = false;

	
	/**
	 * Only with this flag on, and only on API 16 or later, do fillDrawable_GradientDrawable calls
	 * draw start-to-end gradients; otherwise the end colour is used as a solid fill.
	 */
	public boolean b_buttons_background_use_gradient = false;

	
	/**
	 * Recomputed in update_listview_section_settings as "no custom section background and the new
	 * style preferred". Until that first run it keeps this initial true.
	 */
	public boolean listview_section_new_view = true;

	
	/**
	 * A preference value of -1 means unset. readPreferences then stores the rounded density, for
	 * example 3 at density 3.0 or (int)2.0 = 2 at density 1.5.
	 */
	public int listview_section_divider_height = -1;

	
	public boolean listview_section_new_style = true;

	
	/**
	 * Chooses between the pressed colour (grid visible) and the background colour (no grid) for
	 * the numpad frame lines and the bottom-menu right line. It also switches the ClassThemeColor
	 * types of those entries between 4 and 3, and between 6 and 3.
	 */
	public boolean show_grid_on_dialpad = true;

	
	/**
	 * Keypad layout code read from the string preference "dialpad_keyboard_style".
	 * getDialpadDefaultButtonHeight gives 42 for style 0 and 60 for any other style.
	 */
	public int dialpad_keyboard_style = 1;

	
	/**
	 * True only for level 0. It gates all preference reading, the migrations and the icon
	 * building.
	 */
	@SuppressWarnings("unused")
	private boolean themeInitLevelFull;

	/**
	 * True for any positive level. ClassThemeColor titles are then empty strings instead of
	 * localised resource strings.
	 */
	private boolean themeInitLevelCustom;

	
	public boolean theme_colors_greyscaled = true;

	
	public boolean transparent_status_bar = false;

	
	/**
	 * Default true here and in the preference read. It is forced to false for style types 2 and
	 * above and when base colours are overridden.
	 */
	public boolean bottom_menu_style_as_dialpad = true;

	public boolean top_menu_style_as_dialpad = false;

	
	
	/**
	 * Keyed by ClassThemeColor.ID, which doubles as the preference key. It is refilled from
	 * arrayListClassThemeColor inside initTheme, so both collections hold the same objects and an
	 * edit through one is visible through the other.
	 */
	public Map<String, ClassThemeColor> mapClassThemeColor = new HashMap<String, ClassThemeColor>();

	/**
	 * Keeps insertion order. It is cleared together with the map at the start of the colour
	 * section of initTheme, so repeated initTheme calls do not accumulate entries.
	 */
	public ArrayList<ClassThemeColor> arrayListClassThemeColor = new ArrayList<ClassThemeColor>();

	/**
	 * Cleared and refilled by readPreferences, with keys equal to the names given to each
	 * ClassBackgroundSettings.
	 */
	public Map<String, ClassBackgroundSettings> mapClassBackgroundSettings = new HashMap<String, ClassBackgroundSettings>();

	public ArrayList<ClassDrawableIcon> arrayListClassDrawableIcons = new ArrayList<ClassDrawableIcon>();

	/**
	 * Cleared and refilled by setFontsSettings. cfs_font_section_name_bottom is the only font
	 * field not registered here.
	 */
	public Map<String, ClassFontSettings> mapClassFontSettings = new HashMap<String, ClassFontSettings>();


	/**
	 * Raw attribute colours copied from the theme or from a ClassStandardTheme. This class never
	 * changes them afterwards, and every clr_ default is derived from them.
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

	
	/**
	 * Despite the name, this holds a colour int: the first constructor reads it with getColor, and
	 * initTheme uses it as a divider colour.
	 */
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
	 * Integer style code, -1 when unset. Values below 2 allow the dial-pad menu styles and
	 * greyscaling of type 4, 5 and 6 colours. Values of 2 and above force the menu styles off and
	 * use stronger stroke blending. Exactly 2 selects the light pressed colour for glass dialogs,
	 * and values above 2 select the dark divider colour and swap the dialog button gradient
	 * colours.
	 */
	public int attr_theme_standard_style_type;

	
	/**
	 * Read from preference "dual_sim_call_information_block_icon_size" with default 27.
	 */
	public int dual_sim_call_information_block_icon_size;

	
	/**
	 * Dialog corner radius in dp. applySettings rounds ld_container_dropshadow only when it is
	 * positive, and RemoveDialogDivider pads to at least 10 dp horizontally.
	 */
	public int dialogs_corners_radius;

	
	/**
	 * Default dialog stroke width. applySettings passes it unscaled to setStroke, while
	 * RemoveDialogDivider multiplies it by density when it computes vertical padding.
	 */
	public int width_stroke_border;

	
	/**
	 * Read from preference "glassdialog_width_stroke_border" with default 0.
	 */
	public int glassdialog_width_stroke_border;

	
	/**
	 * Builds the main theme instance from the Context's current theme and always runs a full,
	 * level 0 init. That includes reading and writing preferences and building every icon.
	 */
	public ThemeDrawables(Context context){
		super();
		
		programStartTime = System.currentTimeMillis();
		
		// The position of each attribute in this array is the index that the reads below rely on,
		// so adding or reordering an attribute means renumbering every getResourceId and
		// getInteger call.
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
		// Each attribute is resolved as a resource reference and then looked up with getColor, so
		// the theme must point these attributes at colour resources. An attribute with no resource
		// ID yields 0, and getColor(0) throws Resources.NotFoundException.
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
		// The style type is a plain integer read with a default of -1, so a theme without it
		// counts as style type below 2.
		this.attr_theme_standard_style_type = tacl.getInteger(37, -1);
		// The TypedArray has to be recycled after its last read and must not be touched
		// afterwards.
		tacl.recycle();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
		this.metricsDensity = dm.density; 
		
		// Published so the second constructor can reuse it without querying display metrics again.
		myApplication.metricsDensity = metricsDensity;
		
		initTheme(context, 0);
	}


	/**
	 * Builds a secondary instance from the attribute colours held in a ClassStandardTheme, at the
	 * given init level. Levels other than 1 and 3 keep the field initialisers for every display
	 * setting, and only level 0 would read preferences.
	 */
	public ThemeDrawables(ClassStandardTheme standard_theme, int theme_init_level){
		super();

		programStartTime = System.currentTimeMillis();

		this.metricsDensity = myApplication.metricsDensity;
		
		// Falls back to the application context's metrics when no main instance has published a
		// density yet.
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
			// The rounded density in pixels, for example (int)(2.0 + 0.5) = 2 at density 2.0, the
			// same value readPreferences stores when the preference is unset.
			this.listview_section_divider_height = (int) (this.metricsDensity + 0.5);
			this.dual_sim_call_information_block_icon_size = 27;
			this.b_buttons_background_use_gradient = false;
			this.dialogs_corners_radius = 0;
			this.width_stroke_border = 2;
			this.glassdialog_width_stroke_border = 0;
			for (int icat = 0; icat < COLORIZE_CUSTOM_ICONS_OF_THEME_CATEGORIES_MAX; icat++){
				this.colorize_custom_icons_of_theme[icat] = false;
			}
			this.transparent_status_bar = true;
		} else if (theme_init_level == 3){
			// Level 3 reads every setting from myApplication.themeDrawables, so the main instance
			// must already exist.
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
				this.colorize_custom_icons_of_theme[icat] = myApplication.themeDrawables.colorize_custom_icons_of_theme[icat];
			}
			this.transparent_status_bar = myApplication.themeDrawables.transparent_status_bar;
		}
		
    	// Attribute colours are copied as they are; this constructor does no resource lookup, so
    	// it works for themes that are not the Context's current theme.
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
    	
    	// Uses the application context because this constructor receives none. initTheme needs one
    	// for strings and drawable resources.
    	initTheme(myApplication.getContext(), theme_init_level);
	}

	
	/**
	 * Dial-pad styling of the top menu is offered only for style types below 2 and only while base
	 * colours are not overridden. When this returns false,
	 * update_clr_topbottom_menus_style_as_dialpad leaves the top-menu colours unchanged.
	 */
	public boolean isTopMenuStyleAsDialpadCanEnabled(){
		return ((attr_theme_standard_style_type < 2)&&(!override_base_colors_of_theme));
	}

	
	/**
	 * Same rule as for the top menu, applied to the bottom menu.
	 */
	public boolean isBottomMenuStyleAsDialpadCanEnabled(){
		return ((attr_theme_standard_style_type < 2)&&(!override_base_colors_of_theme));
	}

    
    /**
     * Rebuilds the whole colour model for the given level, loads the template LayerDrawables and,
     * for levels 0, 1 and 3, recolours them through applySettings. Order matters:
     * readPrecreatePreferences must set the style flags before the default colours are chosen, and
     * mapClassThemeColor must be filled before applySettings, because readPreferences and
     * setColorsValuesFromArray look entries up by ID.
     */
    public void initTheme(Context context, int themeInitLevelNew) {
        themeInitLevel = themeInitLevelNew;
        if (0 == themeInitLevel) {
            themeInitLevelFull = true;
        } else {
            themeInitLevelFull = false;
        }
        
        if (themeInitLevel > 0) {
            themeInitLevelCustom = true;
        } else {
            themeInitLevelCustom = false;
        }
        // Only ever sets the flag to true, so it keeps true once an instance has run on API 16 or
        // later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            SDK_VER_GE_16 = true;

        // Only a full init reads anything here. For other levels the flags keep the values the
        // constructor gave them.
        readPrecreatePreferences();
        
        // дополнительная защита от дурака
        if (attr_theme_standard_style_type >= 2) {
            // Style types 2 and above never use dial-pad menu styling, whatever the preferences or
            // the copied settings say.
            top_menu_style_as_dialpad = false;
            bottom_menu_style_as_dialpad = false;
        }
        
        if (themeInitLevelFull) {            
            // When the two theme IDs in myApplication match, preference colours come from this
            // instance's attributes. Otherwise they are borrowed from
            // myApplication.themeDrawablesPreferences, which must already be built.
            if(myApplication.mThemeId == myApplication.mThemePreferencesId) {
                clr_theme_color_preferences_list_icons = attr_theme_color_light_buttons_foreground; 
                clr_theme_color_preferences_list_icons_disabled = attr_theme_color_dialog_icon_disabled; 
                clr_theme_color_preferences_list_icons_dialogs = !override_base_colors_of_theme && theme_colors_greyscaled ? Utils.colorToGrayscale(attr_theme_color_light_buttons_foreground) : attr_theme_color_light_buttons_foreground; 
                clr_theme_color_preferences_list_background = attr_theme_color_dialog_title_background;
                clr_theme_color_preferences_list_divider = attr_theme_drawable_DividerDark;
                clr_theme_color_preferences_list_color_primary = attr_theme_color_dialer_button_primary; 
                clr_theme_color_preferences_list_color_secondary = attr_theme_color_dialer_button_secondary; 
                clr_theme_color_preferences_category_divider = attr_theme_drawable_DividerDark;
                clr_theme_color_preferences_title_color = attr_theme_color_dialer_button_number;
                clr_theme_color_preferences_title_background = attr_theme_color_dialog_title_background;
                clr_theme_color_preferences_title_icon = attr_theme_color_light_buttons_foreground;
                clr_theme_color_preferences_title_divider = attr_theme_drawable_DividerDark;
            } else {
                clr_theme_color_preferences_list_icons = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons; 
                clr_theme_color_preferences_list_icons_disabled = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons_disabled; 
                clr_theme_color_preferences_list_icons_dialogs = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons_dialogs; 
                clr_theme_color_preferences_list_background = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background;
                clr_theme_color_preferences_list_divider = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider;
                clr_theme_color_preferences_list_color_primary = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary; 
                clr_theme_color_preferences_list_color_secondary = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary; 
                clr_theme_color_preferences_category_divider = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_category_divider;
                clr_theme_color_preferences_title_color = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color;
                clr_theme_color_preferences_title_background = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background;
                clr_theme_color_preferences_title_icon = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_icon;
                clr_theme_color_preferences_title_divider = myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_divider;
            }
        } else {
            // Lighter levels always take preference colours from their own attributes and never
            // look at the other application instances.
            clr_theme_color_preferences_list_icons = attr_theme_color_light_buttons_foreground; 
            clr_theme_color_preferences_list_icons_disabled = attr_theme_color_dialog_icon_disabled; 
            clr_theme_color_preferences_list_icons_dialogs = !override_base_colors_of_theme && theme_colors_greyscaled ? Utils.colorToGrayscale(attr_theme_color_light_buttons_foreground) : attr_theme_color_light_buttons_foreground; 
            clr_theme_color_preferences_list_background = attr_theme_color_dialog_title_background;
            clr_theme_color_preferences_list_divider = attr_theme_drawable_DividerDark;
            clr_theme_color_preferences_list_color_primary = attr_theme_color_dialer_button_primary; 
            clr_theme_color_preferences_list_color_secondary = attr_theme_color_dialer_button_secondary; 
            clr_theme_color_preferences_category_divider = attr_theme_drawable_DividerDark;
            clr_theme_color_preferences_title_color = attr_theme_color_dialer_button_number;
            clr_theme_color_preferences_title_background = attr_theme_color_dialog_title_background;
            clr_theme_color_preferences_title_icon = attr_theme_color_light_buttons_foreground;
            clr_theme_color_preferences_title_divider = attr_theme_drawable_DividerDark;
        }
        
        
        int clr_theme_color_sidenavigator_alpha;

        // Both collections start empty on every call; the map is rebuilt from the list once all
        // entries have been added.
        mapClassThemeColor.clear();
        arrayListClassThemeColor.clear();
            
        // Style types above 2 take the glass background from the dark divider colour. Every branch
        // uses opaque white text, so title and subtitle are white too.
        if (attr_theme_standard_style_type > 2) {
            clr_theme_color_sidenavigator_alpha = 0xa0;
            clr_theme_color_glassdialog_background = attr_theme_drawable_DividerDark;
            clr_theme_color_glassdialog_pressed = clr_theme_color_glassdialog_background;
            clr_theme_color_glassdialog_text = 0xffffffff;
            
            clr_theme_color_glassdialog_title = clr_theme_color_glassdialog_text;
            clr_theme_color_glassdialog_subtitle = clr_theme_color_glassdialog_text;
        } else {
            // Style type 2 uses the light pressed colour and a more opaque side navigator (0xe0);
            // types below 2 use the dark button background and 0xa0.
            if (attr_theme_standard_style_type == 2) {
                clr_theme_color_sidenavigator_alpha = 0xe0;
                clr_theme_color_glassdialog_background = attr_theme_color_light_buttons_pressed;
                clr_theme_color_glassdialog_pressed = clr_theme_color_glassdialog_background;
                clr_theme_color_glassdialog_text = 0xffffffff;
            } else {
                clr_theme_color_sidenavigator_alpha = 0xa0;
                clr_theme_color_glassdialog_background = attr_theme_color_dark_buttons_background;
                clr_theme_color_glassdialog_pressed = clr_theme_color_glassdialog_background;
                clr_theme_color_glassdialog_text = 0xffffffff;
            }
            
            clr_theme_color_glassdialog_title = clr_theme_color_glassdialog_text;
            clr_theme_color_glassdialog_subtitle = clr_theme_color_glassdialog_text;
        }
        
        // Keeps the RGB and forces alpha 0xf0, for example 0xff336699 becomes 0xf0336699. Because
        // & binds tighter than |, this reads as 0xf0000000 | (background & 0x00ffffff).
        clr_theme_color_glassdialog_background = 0xf0000000 | clr_theme_color_glassdialog_background & 0x00ffffff;
        // Stroke, delimiter and disabled-icon colours are Utils.getGrayedColor blends of the text
        // colour over the background. The stroke factor is 0.6 for style types 2 and above and 0.4
        // below.
        clr_theme_color_glassdialog_stroke = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_glassdialog_background, attr_theme_standard_style_type >= 2 ? 0.6f : 0.4f);
        clr_theme_color_glassdialog_icons = clr_theme_color_glassdialog_text;
        clr_theme_color_glassdialog_delimiter = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_glassdialog_background, 0.3f);
        clr_theme_color_glassdialog_icons_disabled = Utils.getGrayedColor(clr_theme_color_glassdialog_icons, clr_theme_color_glassdialog_background, 0.4f);

        // << binds before &, and & before |: 0xa0 << 24 gives 0xa0000000, so the navigator
        // background is the glass RGB at alpha 0xa0 (or 0xe0 for style type 2).
        clr_theme_color_listview_sidenavigator_background = clr_theme_color_sidenavigator_alpha << 24 & 0xff000000 | clr_theme_color_glassdialog_background & 0x00ffffff;
        clr_theme_color_listview_sidenavigator_stroke = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_listview_sidenavigator_background, 0.9f);
        clr_theme_color_listview_sidenavigator_text = clr_theme_color_glassdialog_text;
        // The glass background is passed with full alpha, so the highlight is computed against an
        // opaque colour even though the stored background is translucent.
        clr_theme_color_listview_sidenavigator_highlight = Utils.getHighlightingColor(clr_theme_color_glassdialog_text, clr_theme_color_glassdialog_background | 0xff000000);

        // Visual hints reuse the glass RGB at alpha 0xc0, which is more transparent than the 0xf0
        // of the glass dialog.
        clr_theme_color_visualhints_background = 0xc0000000 | clr_theme_color_glassdialog_background & 0x00ffffff;
        clr_theme_color_visualhints_stroke = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_visualhints_background, attr_theme_standard_style_type >= 2 ? 0.5f : 0.3f);
        clr_theme_color_visualhints_icons = clr_theme_color_glassdialog_text;
        clr_theme_color_visualhints_gestureicons = clr_theme_color_glassdialog_text;

        // Dial-pad variants of the top menu. All three frame lines equal the light button
        // background, so no frame shows in this style.
        clr_theme_color_headerfooter_background_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_headerfooter_background_startcolor_numpad = attr_theme_color_light_buttons_pressed;
        
        clr_theme_color_headerfooter_icons_numpad = attr_theme_color_light_buttons_foreground;
        
        clr_theme_color_headerfooter_background_topline_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_headerfooter_background_leftline_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_headerfooter_background_rightline_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_headerfooter_header_numpad = attr_theme_color_light_buttons_foreground;
        clr_theme_color_headerfooter_subheader_numpad = attr_theme_color_dialer_button_secondary;
        clr_theme_color_headerfooter_text_numpad = attr_theme_color_light_buttons_foreground;
        clr_theme_color_headerfooter_pressed_numpad = attr_theme_color_light_buttons_pressed;
        
        // Header/footer variants of the top menu, built from the dark button colours.
        clr_theme_color_headerfooter_background_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_background_startcolor_headerfooter = attr_theme_color_dark_buttons_background_startcolor;
        
        clr_theme_color_headerfooter_icons_headerfooter = attr_theme_color_dark_buttons_foreground;

        clr_theme_color_headerfooter_background_topline_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_background_leftline_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_background_rightline_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_header_headerfooter = attr_theme_color_list_header_foreground;
        // Subheader is the header colour at alpha 0xd8, and pressed is the dark foreground at
        // alpha 0x80, for example 0xffffffff becomes 0x80ffffff.
        clr_theme_color_headerfooter_subheader_headerfooter = 0xd8000000 | attr_theme_color_list_header_foreground & 0x00ffffff;
        clr_theme_color_headerfooter_text_headerfooter = attr_theme_color_navigator_buttons;
        clr_theme_color_headerfooter_pressed_headerfooter = 0x80000000 | attr_theme_color_dark_buttons_foreground & 0x00ffffff;
        
        ClassThemeColor classThemeColor;
        // Each ClassThemeColor takes a type code, its ID (also its preference key), a title (empty
        // for custom levels) and a default colour. colorsToGreyscaled greys types 1 and 2 whenever
        // it acts, types 4 and 5 only for style types below 2, type 6 only with a dial-pad bottom
        // menu and no gradient, and never type 3.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_headerfooter_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_background_numpad : clr_theme_color_headerfooter_background_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_headerfooter_background_startcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_startcolor_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_background_startcolor_numpad : clr_theme_color_headerfooter_background_startcolor_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_headerfooter_background_topline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_topline_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_background_topline_numpad : clr_theme_color_headerfooter_background_topline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_headerfooter_background_leftline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_leftline_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_background_leftline_numpad : clr_theme_color_headerfooter_background_leftline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_headerfooter_background_rightline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_background_rightline_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_background_rightline_numpad : clr_theme_color_headerfooter_background_rightline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_headerfooter_pressed", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_pressed_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_pressed_numpad : clr_theme_color_headerfooter_pressed_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        // Top-menu text colours are type 1, so they are always greyscaled when greyscaling is
        // active; the icon entry that follows is type 2 and is treated the same way.
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_headerfooter_header", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_header_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_header_numpad : clr_theme_color_headerfooter_header_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_headerfooter_subheader", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_subheader_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_subheader_numpad : clr_theme_color_headerfooter_subheader_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(2, "clr_theme_color_headerfooter_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_icons_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_icons_numpad : clr_theme_color_headerfooter_icons_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_headerfooter_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_text_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_text_numpad : clr_theme_color_headerfooter_text_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        clr_theme_color_listview_section_title_default = attr_theme_color_list_section_foreground;
        clr_theme_color_listview_section_title_divider = attr_theme_standard_style_type < 2 ? attr_theme_color_listview_item_line3_color : attr_theme_color_listview_item_line2_color;
        clr_theme_color_listview_section_background_endcolor_default = attr_theme_color_middle_buttons_background_endcolor;
        clr_theme_color_listview_section_background_endcolor_divider = attr_theme_color_listview_backgroud_color;
        clr_theme_color_listview_section_background_startcolor_default = attr_theme_color_middle_buttons_background_startcolor;
        clr_theme_color_listview_section_background_startcolor_divider = attr_theme_color_listview_backgroud_color;

        // List entries start from the raw attributes. The pressed, divider and section title
        // entries are type 4, so greyscaling touches them only for style types below 2.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_backgroud_color", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_backgroud_color_title), attr_theme_color_listview_backgroud_color);
        arrayListClassThemeColor.add(classThemeColor);
        
        classThemeColor = new ClassThemeColor(4, "clr_theme_color_listview_item_pressed", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_pressed_title), attr_theme_color_listview_item_highlight);
        arrayListClassThemeColor.add(classThemeColor);
        
        classThemeColor = new ClassThemeColor(2, "clr_theme_color_listview_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_icons_title), attr_theme_color_light_buttons_foreground);
        arrayListClassThemeColor.add(classThemeColor);
        
        classThemeColor = new ClassThemeColor(4, "clr_theme_color_listview_list_divider", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_list_divider_title), attr_theme_drawable_DividerDark);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(4, "clr_theme_color_listview_section_title", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_section_title_title), clr_theme_color_listview_section_title_default);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_section_background_endcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_section_background_endcolor_title), clr_theme_color_listview_section_background_endcolor_default);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_section_background_startcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_section_background_startcolor_title), clr_theme_color_listview_section_background_startcolor_default);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(5, "clr_theme_color_listview_buttons_divider", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_buttons_divider_title), attr_theme_drawable_Divider);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_listview_item_line1_color", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_line1_color_title), attr_theme_color_listview_item_line1_color);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_listview_item_line2_color", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_line2_color_title), attr_theme_color_listview_item_line2_color);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_listview_item_line3_color", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_line3_color_title), attr_theme_color_listview_item_line3_color);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_listview_item_small_color", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_small_color_title), attr_theme_color_listview_item_small_color);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_listview_item_dualsim_color", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_item_dualsim_color_title), attr_theme_color_listview_dualsim_textcolor);
        arrayListClassThemeColor.add(classThemeColor);
        // Side navigator entries are type 3, so greyscaling never changes them.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_background_title), clr_theme_color_listview_sidenavigator_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_stroke", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_stroke_title), clr_theme_color_listview_sidenavigator_stroke);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_text_title), clr_theme_color_listview_sidenavigator_text);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_sidenavigator_highlight", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_sidenavigator_highlight_title), clr_theme_color_listview_sidenavigator_highlight);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_numpad_buttons_background_endcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_background_endcolor_title), attr_theme_color_light_buttons_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_numpad_buttons_background_startcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_background_startcolor_title), attr_theme_color_light_buttons_background_startcolor);
        arrayListClassThemeColor.add(classThemeColor);
        // With a visible grid, frame lines use the pressed colour and type 4; without one they
        // blend into the button background as type 3.
        // update_clr_theme_color_frame_rightline_colors keeps type and colour in step later.
        if(show_grid_on_dialpad)
            classThemeColor = new ClassThemeColor(4, "clr_theme_color_numpad_buttons_frame_lines", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_frame_lines_title), attr_theme_color_light_buttons_pressed);
        else
            classThemeColor = new ClassThemeColor(3, "clr_theme_color_numpad_buttons_frame_lines", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_frame_lines_title), attr_theme_color_light_buttons_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_numpad_buttons_pressed", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_pressed_title), attr_theme_color_light_buttons_pressed);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(4, "clr_theme_color_numpad_buttons_selected", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_buttons_selected_title), attr_theme_color_listview_item_highlight);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(2, "clr_theme_color_numpad_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_icons_title), attr_theme_color_light_buttons_foreground);
        arrayListClassThemeColor.add(classThemeColor);

        // Keypad text entries are type 1, so they greyscale together with other text when
        // greyscaling applies.
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_digit_symbol", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_digit_symbol_title), attr_theme_color_dialer_button_number);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_primary_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_primary_text_title), attr_theme_color_dialer_button_primary);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_secondary_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_secondary_text_title), attr_theme_color_dialer_button_secondary);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_phone_number", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_phone_number_title), attr_theme_color_digits_text_color);
        arrayListClassThemeColor.add(classThemeColor);

        // Bottom-menu dial-pad variants. The right line alone shows the grid, using the pressed
        // colour when show_grid_on_dialpad is set.
        clr_theme_color_bottommenu_background_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_bottommenu_background_startcolor_numpad = attr_theme_color_listview_item_highlight;

        clr_theme_color_bottommenu_background_topline_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_bottommenu_background_leftline_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_bottommenu_background_rightline_numpad = show_grid_on_dialpad ? attr_theme_color_light_buttons_pressed : attr_theme_color_light_buttons_background;

        clr_theme_color_bottommenu_icons_numpad = attr_theme_color_light_buttons_foreground;
        
        clr_theme_color_bottommenu_text_numpad = attr_theme_color_light_buttons_foreground;
        
        // Bottom-menu header/footer variants. The right line falls back to the plain dark
        // background when no grid is shown.
        clr_theme_color_bottommenu_background_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_bottommenu_background_startcolor_headerfooter = attr_theme_color_dark_buttons_background_startcolor;

        clr_theme_color_bottommenu_background_topline_headerfooter = attr_theme_color_dark_buttons_background_topline;
        clr_theme_color_bottommenu_background_leftline_headerfooter = attr_theme_color_dark_buttons_background_leftline;
        clr_theme_color_bottommenu_background_rightline_headerfooter = show_grid_on_dialpad ? attr_theme_color_dark_buttons_background_rightline : attr_theme_color_dark_buttons_background;

        clr_theme_color_bottommenu_icons_headerfooter = attr_theme_color_dark_buttons_foreground;
        
        clr_theme_color_bottommenu_text_headerfooter = attr_theme_color_navigator_buttons;

        
        // The bottom-menu defaults depend on bottom_menu_style_as_dialpad as read at this point;
        // readPreferences later re-reads the flag and re-applies the choice.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_numpad : clr_theme_color_bottommenu_background_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        // Type 6 start colour: greyscaled only when the bottom menu uses the dial-pad style,
        // gradients are off and the style type is below 2.
        classThemeColor = new ClassThemeColor(6, "clr_theme_color_bottommenu_background_startcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_startcolor_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_startcolor_numpad : clr_theme_color_bottommenu_background_startcolor_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background_topline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_topline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_topline_numpad : clr_theme_color_bottommenu_background_topline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background_leftline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_leftline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_leftline_numpad : clr_theme_color_bottommenu_background_leftline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        // The right line entry becomes type 6 with a visible grid and type 3 without one,
        // mirroring the frame line handling above.
        if (show_grid_on_dialpad)
            classThemeColor = new ClassThemeColor(6, "clr_theme_color_bottommenu_background_rightline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_rightline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_rightline_numpad : clr_theme_color_bottommenu_background_rightline_headerfooter);
        else
            classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background_rightline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_rightline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_rightline_numpad : clr_theme_color_bottommenu_background_rightline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(2, "clr_theme_color_bottommenu_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_icons_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_icons_numpad : clr_theme_color_bottommenu_icons_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_bottommenu_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_text_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_text_numpad : clr_theme_color_bottommenu_text_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        // Dialog strokes, dividers and button colours are type 5, so greyscaling touches them only
        // for style types below 2; titles and text are type 1.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_dialog_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_background_title), attr_theme_color_dialog_title_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_stroke", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_stroke_title), attr_theme_color_dialog_title_stroke);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_dialog_title", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_title_title), attr_theme_color_dialer_button_number);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_divider", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_divider_title), attr_theme_drawable_Divider);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_dialog_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_text_title), attr_theme_color_listview_item_line1_color);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_dialog_primary", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_primary_title), attr_theme_color_dialer_button_primary);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_dialog_secondary", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_secondary_title), attr_theme_color_dialer_button_secondary);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(2, "clr_theme_color_dialog_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_icons_title), attr_theme_color_light_buttons_foreground);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_list_divider", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_list_divider_title), attr_theme_drawable_DividerDark);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_dialog_list_pressed", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_list_pressed_title), attr_theme_color_listview_item_highlight);
        arrayListClassThemeColor.add(classThemeColor);
        // For style types up to 2 the button end colour is the dark background and the start
        // colour is the dark start colour. Above 2 the two swap, and the pressed and selected
        // defaults swap in the same way.
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_buttons_background_endcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_background_endcolor_title), attr_theme_standard_style_type <= 2 ? attr_theme_color_dark_buttons_background : attr_theme_color_dark_buttons_background_startcolor);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_buttons_background_startcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_background_startcolor_title), attr_theme_standard_style_type <= 2 ? attr_theme_color_dark_buttons_background_startcolor : attr_theme_color_dark_buttons_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_buttons_frame_lines", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_frame_lines_title), attr_theme_color_dark_buttons_background_rightline);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_buttons_pressed", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_pressed_title), attr_theme_standard_style_type <= 2 ? attr_theme_color_dark_buttons_background_startcolor : attr_theme_color_dark_buttons_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(5, "clr_theme_color_dialog_buttons_selected", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_selected_title), attr_theme_standard_style_type <= 2 ? attr_theme_color_dark_buttons_background : attr_theme_color_dark_buttons_background_startcolor);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_dialog_buttons_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_dialog_buttons_text_title), attr_theme_color_navigator_buttons);
        arrayListClassThemeColor.add(classThemeColor);

        // Glass dialog entries are type 3, so their computed translucent colours survive
        // greyscaling unchanged.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_background_title), clr_theme_color_glassdialog_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_pressed", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_pressed_title), clr_theme_color_glassdialog_pressed);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_stroke", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_stroke_title), clr_theme_color_glassdialog_stroke);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_title", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_title_title), clr_theme_color_glassdialog_title);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_subtitle", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_subtitle_title), clr_theme_color_glassdialog_subtitle);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_text_title), clr_theme_color_glassdialog_text);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_icons_title), clr_theme_color_glassdialog_icons);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_glassdialog_delimiter", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_glassdialog_delimiter_title), clr_theme_color_glassdialog_delimiter);
        arrayListClassThemeColor.add(classThemeColor);

        // Visual hint entries are type 3 as well, for the same reason.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_background_title), clr_theme_color_visualhints_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_stroke", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_stroke_title), clr_theme_color_visualhints_stroke);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_icons_title), clr_theme_color_visualhints_icons);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_gestureicons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_gestureicons_title), clr_theme_color_visualhints_gestureicons);
        arrayListClassThemeColor.add(classThemeColor);

        // Activity colours. The title and text share the dialer number colour, and the comment
        // uses the dialer primary colour.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_activity_backgroud", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_backgroud_title), attr_theme_color_application_backgroud_color);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(2, "clr_theme_color_activity_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_icons_title), attr_theme_color_light_buttons_foreground);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_activity_title", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_title_title), attr_theme_color_dialer_button_number);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(5, "clr_theme_color_activity_divider", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_divider_title), attr_theme_drawable_DividerDark);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_activity_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_text_title), attr_theme_color_dialer_button_number);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_activity_comment", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_activity_comment_title), attr_theme_color_dialer_button_primary);
        arrayListClassThemeColor.add(classThemeColor);


        // Builds the ID index from the list. Every ID added above is distinct, so each list entry
        // ends up in the map exactly once.
        for (int i = 0; i < arrayListClassThemeColor.size(); i++) {
            classThemeColor = arrayListClassThemeColor.get(i);
            mapClassThemeColor.put(classThemeColor.ID, classThemeColor);
        }

        // Level 0 recolours drawables as returned by getDrawable, which share constant state with
        // other loads of the same resource in the process. Other levels take mutate()d copies, so
        // a secondary instance's colours do not leak into the main instance's drawables.
        if (0 == themeInitLevel) {
            ld_button_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_normal);
            ld_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_pressed);
            ld_button_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_selected);
            dialogs_button_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_normal);
            dialogs_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_pressed);
            dialogs_button_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_selected);
            
            ld_container_dropshadow = (LayerDrawable)context.getResources().getDrawable(R.drawable.container_dropshadow);

            // Mutated even at level 0, because ld_preferences_normal below comes from the same
            // resource and is recoloured differently.
            ld_menu_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_normal).getConstantState().newDrawable().mutate();
            ld_menu_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_pressed).getConstantState().newDrawable().mutate();

            ld_preferences_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_normal);
            ld_preferences_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_pressed);

            headerfooter_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.headerfooter_button_pressed);
            
            ld_listview_item_background_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_item_background_pressed);
            ld_listview_item_background_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_item_background_normal);

            ld_dialog_title = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialog_title);
            ld_listview_section = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_section);
            ld_listview_section_bottom = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_section_bottom);
            category_bg = (LayerDrawable)context.getResources().getDrawable(R.drawable.category_bg);

            ld_button_dark_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_dark_normal);
            ld_button_dark_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_dark_pressed);
            ld_button_dark_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_dark_selected);

            ld_button_bottommenu_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_bottommenu_normal);
            ld_button_bottommenu_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_bottommenu_pressed);
            ld_button_bottommenu_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_bottommenu_selected);
        } else {
            ld_button_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_normal).getConstantState().newDrawable().mutate();
            ld_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_pressed).getConstantState().newDrawable().mutate();
            ld_button_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_selected).getConstantState().newDrawable().mutate();
            dialogs_button_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_normal).getConstantState().newDrawable().mutate();
            dialogs_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_pressed).getConstantState().newDrawable().mutate();
            dialogs_button_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_selected).getConstantState().newDrawable().mutate();
            
            ld_container_dropshadow = (LayerDrawable)context.getResources().getDrawable(R.drawable.container_dropshadow).getConstantState().newDrawable().mutate();

            ld_menu_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_normal).getConstantState().newDrawable().mutate();
            ld_menu_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_pressed).getConstantState().newDrawable().mutate();

            ld_preferences_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_normal).getConstantState().newDrawable().mutate();
            ld_preferences_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.menu_pressed).getConstantState().newDrawable().mutate();

            headerfooter_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.headerfooter_button_pressed).getConstantState().newDrawable().mutate();

            ld_listview_item_background_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_item_background_pressed).getConstantState().newDrawable().mutate();
            ld_listview_item_background_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_item_background_normal).getConstantState().newDrawable().mutate();

            ld_dialog_title = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialog_title).getConstantState().newDrawable().mutate();
            ld_listview_section = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_section).getConstantState().newDrawable().mutate();
            ld_listview_section_bottom = (LayerDrawable)context.getResources().getDrawable(R.drawable.listview_section_bottom).getConstantState().newDrawable().mutate();
            category_bg = (LayerDrawable)context.getResources().getDrawable(R.drawable.category_bg).getConstantState().newDrawable().mutate();

            ld_button_dark_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_dark_normal).getConstantState().newDrawable().mutate();
            ld_button_dark_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_dark_pressed).getConstantState().newDrawable().mutate();
            ld_button_dark_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_dark_selected).getConstantState().newDrawable().mutate();

            ld_button_bottommenu_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_bottommenu_normal).getConstantState().newDrawable().mutate();
            ld_button_bottommenu_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_bottommenu_pressed).getConstantState().newDrawable().mutate();
            ld_button_bottommenu_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_bottommenu_selected).getConstantState().newDrawable().mutate();
        }
        // From here on, methods that decode or tint bitmaps can use this.context.
        this.context = myApplication.getContext();
        
        // Only levels 0, 1 and 3 apply settings. Levels 1 and 3 skip setThemeIconsAndDrawables
        // inside applySettings, so they build and tint just the keypad display drawable
        // themselves.
        if(0 == themeInitLevel) {
            applySettings();
        } else if(1 == themeInitLevel) {
            applySettings();
            drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable().mutate();
            fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_display, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_icons);
        } else if(3 == themeInitLevel) {
            applySettings();
            drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable().mutate();
            fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_display, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_icons);
        }
    }


	/**
	 * Recolours both section LayerDrawables and stores them, or the custom section drawable, as
	 * the section backgrounds. It reads cbs_listview_section_normal, so it can run only after
	 * readPreferences has created that object; applySettings calls it for that reason.
	 */
	public void update_listview_section_settings() {
		// the new section view is used only when no custom section background is set
		listview_section_new_view = !cbs_listview_section_normal.change_background && listview_section_new_style;
		// The section colour fields must be refreshed before the gradients below read them.
		update_clr_theme_color_listview_section_colors();
		fillDrawable_GradientDrawable((GradientDrawable) ld_listview_section.findDrawableByLayerId(R.id.listview_section_background), clr_theme_color_listview_section_background_startcolor,
				clr_theme_color_listview_section_background_endcolor);
		// The divider stroke is listview_section_divider_height pixels wide, for example 3 px, in
		// the list divider colour. setStroke(0, 0) removes any stroke left from an earlier call.
		if (listview_section_new_view)
			((GradientDrawable) ld_listview_section.findDrawableByLayerId(R.id.listview_section_background)).setStroke(listview_section_divider_height,clr_theme_color_listview_list_divider);
		else
			((GradientDrawable) ld_listview_section.findDrawableByLayerId(R.id.listview_section_background)).setStroke(0, 0);

		// A custom section background replaces the LayerDrawable entirely, so the recolouring
		// above affects only the built-in look.
		setBackground_listview_section(cbs_listview_section_normal.change_background ? cbs_listview_section_normal.backgroundDrawable : ld_listview_section);

		// Same treatment for the bottom variant, which shares the layer ID.
		fillDrawable_GradientDrawable((GradientDrawable) ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background), clr_theme_color_listview_section_background_startcolor,
				clr_theme_color_listview_section_background_endcolor);
		if (listview_section_new_view)
			((GradientDrawable) ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background)).setStroke(listview_section_divider_height, clr_theme_color_listview_list_divider);
		else
			((GradientDrawable) ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background)).setStroke(0, 0);

		setBackground_listview_section_bottom(cbs_listview_section_normal.change_background ? cbs_listview_section_normal.backgroundDrawable : ld_listview_section_bottom);

	}


	/**
	 * Reads preferences, recolours every template layer found by its layer ID, and wraps the
	 * results in state selectors. For each slot the user's ClassBackgroundSettings drawable wins
	 * when its change_background is true. The casts assume each named layer is a GradientDrawable
	 * in the resource.
	 */
	public void applySettings() {
		readPreferences();

		// Numpad normal button: a solid frame in the frame line colour under a start-to-end
		// gradient, or under the solid end colour when gradients are off.
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame), clr_theme_color_numpad_buttons_frame_lines);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_normal.findDrawableByLayerId(R.id.button_normal_background), clr_theme_color_numpad_buttons_background_startcolor, clr_theme_color_numpad_buttons_background_endcolor);

		// The pressed button's frame is filled with the button end colour rather than the frame
		// line colour, and its background with the pressed colour.
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame), clr_theme_color_numpad_buttons_background_endcolor);
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background), clr_theme_color_numpad_buttons_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_selected.findDrawableByLayerId(R.id.button_selected_frame), clr_theme_color_numpad_buttons_frame_lines);
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_selected.findDrawableByLayerId(R.id.button_selected_background), clr_theme_color_numpad_buttons_selected);

		// Dialog buttons follow the numpad pattern with the dialog button colours; for the
		// selected state only the background layer is recoloured.
		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_frame), clr_theme_color_dialog_buttons_frame_lines);
		fillDrawable_GradientDrawable((GradientDrawable) dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_background), clr_theme_color_dialog_buttons_background_startcolor, clr_theme_color_dialog_buttons_background_endcolor);

		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame), clr_theme_color_dialog_buttons_background_endcolor);
		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_background), clr_theme_color_dialog_buttons_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_selected.findDrawableByLayerId(R.id.button_selected_background), clr_theme_color_dialog_buttons_selected);

		// Default dialog background fill and stroke. The stroke width is used as a raw pixel
		// count.
		fillDrawable_SolidDrawable((GradientDrawable) ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background), clr_theme_color_dialog_background);
		((GradientDrawable) ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background)).setStroke(width_stroke_border, clr_theme_color_dialog_stroke);
		
		// The radius is converted from dp, for example 6 dp at density 2 gives 12 px. A zero
		// radius leaves the corners defined in the resource.
		if (dialogs_corners_radius>0) {
			((GradientDrawable) ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background))
			.setCornerRadius((int) (dialogs_corners_radius*metricsDensity));
		}


		// Dialog list items: the normal state uses the dialog background and the pressed state the
		// dialog list pressed colour.
		fillDrawable_SolidDrawable((GradientDrawable) ld_menu_normal.findDrawableByLayerId(R.id.menu_normal_background), clr_theme_color_dialog_background);
		fillDrawable_SolidDrawable((GradientDrawable) ld_menu_pressed.findDrawableByLayerId(R.id.menu_pressed_background), clr_theme_color_dialog_list_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) ld_preferences_normal.findDrawableByLayerId(R.id.menu_normal_background), clr_theme_color_preferences_title_background);
		// The pressed preference row uses Utils.getBGHighlightColor of the title background rather
		// than a separate theme colour.
		fillDrawable_SolidDrawable((GradientDrawable) ld_preferences_pressed.findDrawableByLayerId(R.id.menu_pressed_background), Utils.getBGHighlightColor(clr_theme_color_preferences_title_background));

		fillDrawable_SolidDrawable((GradientDrawable) headerfooter_button_pressed.findDrawableByLayerId(R.id.menu_pressed_background), clr_theme_color_headerfooter_pressed);

		// List row layers take the list pressed and list background colours, which are also the
		// defaults of cbs_listview_pressed and cbs_listview_normal.
		fillDrawable_SolidDrawable((GradientDrawable) ld_listview_item_background_pressed.findDrawableByLayerId(R.id.menu_pressed_background), clr_theme_color_listview_item_pressed);
		fillDrawable_SolidDrawable((GradientDrawable) ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background), clr_theme_color_listview_backgroud_color);

		fillDrawable_SolidDrawable((GradientDrawable) ld_dialog_title.findDrawableByLayerId(R.id.dialog_title_background), clr_theme_color_dialog_background);

		// Icons, glass dialog and visual hint backgrounds, spinners and internal dialog button
		// states exist only after a full init, so their getters need a level 0 instance.
		if (themeInitLevelFull) {
			setThemeIconsAndDrawables();
			setBackground_glassdialog_buttons();
			setBackground_glassdialog();
			setBackground_visualhints();
			setBackground_dialogs_spinner();
			setBackground_activity_spinner();
			setBackground_dialogs_buttons_internal();
		}

		// From here on, selectors are built for every level that runs applySettings, each taking
		// the custom drawable when one is set.
		setBackground_dialogs_main(cbs_dialog_normal.change_background ? cbs_dialog_normal.backgroundDrawable : ld_container_dropshadow);
		setBackground_numpad_buttons(cbs_numpad_buttons_normal.change_background ? cbs_numpad_buttons_normal.backgroundDrawable : ld_button_normal,
				cbs_numpad_buttons_pressed.change_background ? cbs_numpad_buttons_pressed.backgroundDrawable : ld_button_pressed,
				cbs_numpad_buttons_selected.change_background ? cbs_numpad_buttons_selected.backgroundDrawable : ld_button_selected);
		setBackground_dialogs_buttons(cbs_dialog_buttons_normal.change_background ? cbs_dialog_buttons_normal.backgroundDrawable : dialogs_button_normal,
				cbs_dialog_buttons_pressed.change_background ? cbs_dialog_buttons_pressed.backgroundDrawable : dialogs_button_pressed,
				cbs_dialog_buttons_selected.change_background ? cbs_dialog_buttons_selected.backgroundDrawable : dialogs_button_selected);
		setBackground_dialogs_items(cbs_dialog_items_normal.change_background ? cbs_dialog_items_normal.backgroundDrawable : ld_menu_normal,
				cbs_dialog_items_pressed.change_background ? cbs_dialog_items_pressed.backgroundDrawable : ld_menu_pressed);

		setBackground_listview_main(cbs_listview_normal.change_background ? cbs_listview_normal.backgroundDrawable : ld_listview_item_background_normal,
				cbs_listview_pressed.change_background ? cbs_listview_pressed.backgroundDrawable : ld_listview_item_background_pressed);
		// Icon buttons are transparent until pressed; the list and header/footer icon buttons
		// share their pressed layer with list rows and header/footer buttons respectively.
		setBackground_listview_iconsbuttons(cbs_listview_iconsbuttons_normal.change_background ? cbs_listview_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT),
				cbs_listview_iconsbuttons_pressed.change_background ? cbs_listview_iconsbuttons_pressed.backgroundDrawable : ld_listview_item_background_pressed);
		setBackground_headerfooter_iconsbuttons(cbs_headerfooter_iconsbuttons_normal.change_background ? cbs_headerfooter_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(
				Color.TRANSPARENT), cbs_headerfooter_iconsbuttons_pressed.change_background ? cbs_headerfooter_iconsbuttons_pressed.backgroundDrawable : headerfooter_button_pressed);

		// Runs after readPreferences has created cbs_listview_section_normal, which this method
		// needs.
		update_listview_section_settings();

		((GradientDrawable) category_bg.findDrawableByLayerId(R.id.category_bg_background)).setStroke((int) (2 * metricsDensity + 0.5), clr_theme_color_preferences_list_divider);
		// category_bg has just received a stroke of (int)(2 * density + 0.5) px in the preference
		// list divider colour, for example 6 px at density 3.
		setBackground_category_preferences(category_bg);
		setBackground_preferences_items(ld_preferences_normal, ld_preferences_pressed);

		// Header/footer normal button: a solid top line, left and right lines passed with equal
		// start and end (so they are solid either way), and a background gradient from start
		// colour to base colour.
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_topline), clr_theme_color_headerfooter_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), clr_theme_color_headerfooter_background_leftline,
				clr_theme_color_headerfooter_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), clr_theme_color_headerfooter_background_rightline,
				clr_theme_color_headerfooter_background_rightline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background), clr_theme_color_headerfooter_background_startcolor,
				clr_theme_color_headerfooter_background);

		// Pressed and selected reverse the background gradient, from base colour to start colour,
		// so a press flips the shading when gradients are enabled.
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline), clr_theme_color_headerfooter_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), clr_theme_color_headerfooter_background_leftline,
				clr_theme_color_headerfooter_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), clr_theme_color_headerfooter_background_rightline,
				clr_theme_color_headerfooter_background_rightline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), clr_theme_color_headerfooter_background,
				clr_theme_color_headerfooter_background_startcolor);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), clr_theme_color_headerfooter_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), clr_theme_color_headerfooter_background_leftline,
				clr_theme_color_headerfooter_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), clr_theme_color_headerfooter_background_rightline,
				clr_theme_color_headerfooter_background_rightline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background), clr_theme_color_headerfooter_background,
				clr_theme_color_headerfooter_background_startcolor);

		setBackground_headerfooter_buttons(
				cbs_headerfooter_buttons_normal.change_background ? cbs_headerfooter_buttons_normal.backgroundDrawable : ld_button_dark_normal,
				cbs_headerfooter_buttons_pressed.change_background ? cbs_headerfooter_buttons_pressed.backgroundDrawable : ld_button_dark_pressed,
				cbs_headerfooter_buttons_selected.change_background ? cbs_headerfooter_buttons_selected.backgroundDrawable : ld_button_dark_selected);

		// Bottom-menu buttons reuse the button_dark_* layer IDs inside their own resources and get
		// the same layout with bottom-menu colours.
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_topline), clr_theme_color_bottommenu_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline),
				clr_theme_color_bottommenu_background_leftline, clr_theme_color_bottommenu_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), clr_theme_color_bottommenu_background_rightline,
				clr_theme_color_bottommenu_background_rightline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background), clr_theme_color_bottommenu_background_startcolor,
				clr_theme_color_bottommenu_background);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline), clr_theme_color_bottommenu_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline),
				clr_theme_color_bottommenu_background_leftline, clr_theme_color_bottommenu_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), clr_theme_color_bottommenu_background_rightline,
				clr_theme_color_bottommenu_background_rightline);
		// Pressed and selected bottom-menu buttons reverse the gradient, as the header/footer ones
		// do.
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), clr_theme_color_bottommenu_background,
				clr_theme_color_bottommenu_background_startcolor);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), clr_theme_color_bottommenu_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline),
				clr_theme_color_bottommenu_background_leftline, clr_theme_color_bottommenu_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), clr_theme_color_bottommenu_background_rightline,
				clr_theme_color_bottommenu_background_rightline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background), clr_theme_color_bottommenu_background,
				clr_theme_color_bottommenu_background_startcolor);

		setBackground_bottommenu_buttons(
				cbs_bottommenu_buttons_normal.change_background ? cbs_bottommenu_buttons_normal.backgroundDrawable : ld_button_bottommenu_normal,
				cbs_bottommenu_buttons_pressed.change_background ? cbs_bottommenu_buttons_pressed.backgroundDrawable : ld_button_bottommenu_pressed,
				cbs_bottommenu_buttons_selected.change_background ? cbs_bottommenu_buttons_selected.backgroundDrawable : ld_button_bottommenu_selected);

		// Marks the first full colour application as done.
		on_new_start = false;
	}

    
    public void fillDrawable_SolidDrawable(GradientDrawable gradientdrawable,final int solid)
    {
        gradientdrawable.setColor(solid);
    }

    
    /**
     * Uses the end colour as the solid fill when gradients are off or the device is below API 16.
     * For example, start white and end grey with gradients off gives a plain grey fill.
     */
    public void fillDrawable_GradientDrawable(GradientDrawable gradientdrawable,final int gradient_start,final int gradient_end)
    {
        if(SDK_VER_GE_16)
        {
            if(b_buttons_background_use_gradient)
            {
                gradientdrawable.setColors(new int[] { gradient_start, gradient_end });
            }else
            {
                gradientdrawable.setColor(gradient_end);
            }
        }else
        {
            gradientdrawable.setColor(gradient_end);
        }
    }

    
    /**
     * Sets coded defaults on the six keypad font objects for keypad styles 0, 1 and 2; any other
     * style leaves them as freshly constructed. It must run after setFontsSettings creates the
     * objects and before LoadPreferences overlays saved values. In every style, portrait and
     * landscape receive identical values.
     */
    public void setDialpadFontsSettings(final int dialpad_style)
    {
        switch(dialpad_style)
        {
            case 0:
                // Numbers default to the digit symbol colour, the first alphabet to the primary
                // and the second to the secondary numpad text colour, in all three styles.
                cfs_font_keyb_port_numbers.set("font_keyb_port_numbers",false,34,1,false,false,5,2,0,0, false,0,0,0,0,false,19,false,34,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,51,false,16,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,83,false,16,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_numbers.set("font_keyb_land_numbers",false,34,1,false,false,5,2,0,0, false,0,0,0,0,false,19,false,34,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,51,false,16,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,83,false,16,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                break;
            case 1:
                cfs_font_keyb_port_numbers.set("font_keyb_port_numbers",false,30,1,false,false,0 ,0,  0,0,  false,0,0,0,0,false,49,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1",false,13,0,false,false,0 ,-5, 0,0,  false,0,0,0,0,false,49,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2",false,12,0,false,false,0 ,-2, 0,0,  false,0,0,0,0,false,49,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_numbers.set("font_keyb_land_numbers",false,30,1,false,false,0 ,0,  0,0,  false,0,0,0,0,false,49,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1",false,13,0,false,false,0 ,-5, 0,0,  false,0,0,0,0,false,49,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2",false,12,0,false,false,0 ,-2, 0,0,  false,0,0,0,0,false,49,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                break;
            case 2:
                cfs_font_keyb_port_numbers.set("font_keyb_port_numbers",false,30,1,false,false,0, 0,  0,12, false,0,0,0,0,false,17,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1",false,13,0,false,false,0, 7, 0,0,  false,0,0,0,0,false,17,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2",false,12,0,false,false,0, 19,0,0,  false,0,0,0,0,false,17,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_land_numbers.set("font_keyb_land_numbers",false,30,1,false,false,0, 0,  0,12, false,0,0,0,0,false,17,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1",false,13,0,false,false,0, 7, 0,0,  false,0,0,0,0,false,17,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2",false,12,0,false,false,0, 19,0,0,  false,0,0,0,0,false,17,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                break;
            default:
                break;
        }
    }

    
    /**
     * 42 for style 0 and 60 for any other style, matching the heights that correctDialpadLayout
     * writes for the old and new layouts.
     */
    public int getDialpadDefaultButtonHeight(int dialpad_style)
    {
        return dialpad_style==0 ? 42 : 60;
    }


	/**
	 * Rebuilds all ClassFontSettings objects. Coded defaults come first and read the current clr_
	 * colours, so colours must be resolved before this runs. Saved preferences are then loaded on
	 * top, and each object is registered in mapClassFontSettings under its prefix.
	 */
	public void setFontsSettings(SharedPreferences preferences) {
		mapClassFontSettings.clear();
		
		cfs_font_keyb_port_numbers = new ClassFontSettings();
		cfs_font_keyb_port_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_port_alphabet2 = new ClassFontSettings();
		cfs_font_keyb_land_numbers = new ClassFontSettings();
		cfs_font_keyb_land_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_land_alphabet2 = new ClassFontSettings();

		// Keypad defaults depend on dialpad_keyboard_style, which readPreferences sets before
		// calling this.
		setDialpadFontsSettings(dialpad_keyboard_style);

		// Loading after the defaults means each saved value overrides its coded default, while
		// unsaved values keep the defaults just set.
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
		// Preferences are loaded before the bottom copy is made, so the copy inherits saved
		// settings as well as defaults.
		cfs_font_section_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_section_name", cfs_font_section_name);
		// The defaultvalues object is copied and inverted separately, so falling back to defaults
		// through the forcing path of setTextViewFontSettings also uses the mirrored alignment.
		cfs_font_section_name_bottom = new ClassFontSettings(cfs_font_section_name);
		cfs_font_section_name_bottom.invertAlign();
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
		cfs_font_first_last_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_first_last_name", cfs_font_first_last_name);

		// Call-type highlight fonts use fixed colour literals, the same values as
		// CALL_TYPES_COLORS, so their default colours do not follow the theme.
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
		cfs_font_details_section_name.LoadPreferences(preferences);
		mapClassFontSettings.put("font_details_section_name", cfs_font_details_section_name);

		// Details header, text and small text fonts default to line colours 1, 2 and 3.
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
	 * Returns defvalue when the key is missing or holds another type; getBoolean then throws
	 * ClassCastException, which is caught here.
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
	 * True when any of five change flags is set for the prefix, for example
	 * "font_keyb_port_numbers_change_margins". Padding and width flags are not checked;
	 * correctCustomFont clears those instead.
	 */
	public boolean isCustomFont(SharedPreferences preferences, String preference_prefix) {
		return preferencesGetBoolean(preferences, preference_prefix + "_change_default", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_margins", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_gravity", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_height", false) ||
				preferencesGetBoolean(preferences, preference_prefix + "_change_backgroundcolor", false);
	}


	/**
	 * Clears the padding and width override flags for the prefix, committing only when at least
	 * one of them was set.
	 */
	public void correctCustomFont(SharedPreferences preferences, String preference_prefix) {
		if (preferencesGetBoolean(preferences, preference_prefix + "_change_paddings", false) ||
			preferencesGetBoolean(preferences, preference_prefix + "_change_width", false)) {

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(preference_prefix + "_change_paddings", false);
			editor.putBoolean(preference_prefix + "_change_width", false);
			editor.commit();
		}
	}


	/**
	 * Treats the keypad as customised under the old layout when either legacy height differs from
	 * 42 or any keypad font has a change flag set. Absent keys count as unchanged.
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


    /**
     * Migration run when "dialpad_keyboard_style" is unset. Customised users keep their legacy
     * heights with style 0; everyone else gets style 1, height 60 and cleared padding and width
     * flags. Both paths write the style key, so readPrecreatePreferences does not trigger the
     * migration again.
     */
    public void correctDialpadLayout(SharedPreferences prefs) {
        SharedPreferences.Editor editor;

        if (isDialpadKeyboardOldLayout(prefs)) {
            // copy from keypad height
            editor = prefs.edit();
            // The legacy keypad heights move to the new dialpad keys unchanged, for example 50
            // stays 50.
            editor.putInt("dialpad_button_height_portrait", prefs.getInt("keypad_button_height_portrait", 42));
            editor.putInt("dialpad_button_height_landscape", prefs.getInt("keypad_button_height_landscape", 42));
            editor.putString("dialpad_keyboard_style", "0");
            editor.commit();
        } else {
            correctCustomFont(prefs, "font_keyb_port_numbers");
            correctCustomFont(prefs, "font_keyb_port_alphabet1");
            correctCustomFont(prefs, "font_keyb_port_alphabet2");
            correctCustomFont(prefs, "font_keyb_land_numbers");
            correctCustomFont(prefs, "font_keyb_land_alphabet1");
            correctCustomFont(prefs, "font_keyb_land_alphabet2");
            editor = prefs.edit();
            // default values
            editor.putInt("dialpad_button_height_portrait", 60);
            editor.putInt("dialpad_button_height_landscape", 60);
            editor.putString("dialpad_keyboard_style", "1");
            editor.commit();
        }
        // Legacy keys are removed on both paths; a failure here is ignored because the new keys
        // have already been committed.
        try {
            editor = prefs.edit();
            editor.remove("keypad_button_height_portrait");
            editor.remove("keypad_button_height_landscape");
            editor.commit();
        } catch (Exception ignored) {
        }
    }


    /**
     * Reads only the flags that decide which colour variants initTheme builds, and only at level
     * 0. A saved override forces off both dial-pad menu styles and greyscaling.
     */
    public void readPrecreatePreferences() {
        if (themeInitLevelFull) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myApplication.getContext());

            // The style is stored as a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(prefs.getString("dialpad_keyboard_style", "-1")) == -1)
                correctDialpadLayout(prefs);

            this.bottom_menu_style_as_dialpad = prefs.getBoolean("bottom_menu_style_as_dialpad", true);
            this.top_menu_style_as_dialpad = prefs.getBoolean("top_menu_style_as_dialpad", false);
            this.theme_colors_greyscaled = prefs.getBoolean("theme_colors_greyscaled", true);
            this.show_grid_on_dialpad = prefs.getBoolean("show_grid_on_dialpad", true);
            this.override_base_colors_of_theme = prefs.getBoolean("override_base_colors_of_theme", false);

            if (this.override_base_colors_of_theme) {
                this.bottom_menu_style_as_dialpad = false;
                this.top_menu_style_as_dialpad = false;
                this.theme_colors_greyscaled = false;
            }
        }
    }


    /**
     * Loads full-init settings, migrates version 1.0 preferences, resolves each ClassThemeColor's
     * colour, copies colours into fields, recreates every ClassBackgroundSettings and then adjusts
     * derived colours. It calls readPrecreatePreferences again, but the ClassThemeColor defaults
     * were built in initTheme with the flag values read at that time.
     */
    public void readPreferences() {
        int icat;

        readPrecreatePreferences();

        SharedPreferences prefs = null;
        // Level 1 fetches no SharedPreferences, and setFontsSettings is skipped for it at the end.
        if (themeInitLevel != 1) {
            prefs = PreferenceManager.getDefaultSharedPreferences(myApplication.getContext());
        }
        if (themeInitLevelFull) {
            // Parsed from a string preference, default "1".
            this.dialpad_keyboard_style = Integer.parseInt(prefs.getString("dialpad_keyboard_style", "1"));

            this.listview_section_new_style = prefs.getBoolean("listview_section_new_style", true);
            this.listview_section_divider_height = prefs.getInt("listview_section_divider_height", -1);
            // -1 is the unset marker; the rounded density is written back and committed, so later
            // reads find a real value.
            if (this.listview_section_divider_height == -1) {
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putInt("listview_section_divider_height", (int) ((float) metricsDensity + .5));
                this.listview_section_divider_height = (int) ((float) metricsDensity + .5);
                prefEditor.commit();
            }

            this.dual_sim_call_information_block_icon_size = prefs.getInt("dual_sim_call_information_block_icon_size", 27);

            this.b_buttons_background_use_gradient = prefs.getBoolean("buttons_background_use_gradient", false);

            this.dialogs_corners_radius = prefs.getInt("dialogs_corners_radius", 0);
            this.width_stroke_border = prefs.getInt("width_stroke_border", 2);
            this.glassdialog_width_stroke_border = prefs.getInt("glassdialog_width_stroke_border", 0);

            // Reads keys "colorize_custom_icons_of_theme_0" through "_6", one per category flag.
            for (icat = 0; icat < 7; icat++) {
                this.colorize_custom_icons_of_theme[icat] = prefs.getBoolean("colorize_custom_icons_of_theme_" + String.valueOf(icat), false);
            }

            this.transparent_status_bar = prefs.getBoolean("transparent_status_bar", true);


            String m_theme_ver = prefs.getString("installed_theme_version","1.0");
            // Seeds each bottom-menu colour key from the header/footer key with the same suffix,
            // falling back to the current theme default, then bumps the version to "1.1" so this
            // runs only once.
            if (m_theme_ver.equals("1.0")) {

                // Для темы версии 1.0 значения bottommenu берутся из значений headerfooter
                ClassThemeColor classThemeColor;
                SharedPreferences.Editor editor = prefs.edit();

                int i = 0;
                while (i < arrayListClassThemeColor.size()) {
                    classThemeColor = arrayListClassThemeColor.get(i);
                    if (classThemeColor.ID.startsWith("clr_theme_color_bottommenu")) {
                        // Drops the fixed "clr_theme_color_bottommenu" prefix and keeps the
                        // suffix; for example "clr_theme_color_bottommenu_icons" maps to
                        // "clr_theme_color_headerfooter_icons".
                        String hfID = "clr_theme_color_headerfooter" + classThemeColor.ID.substring("clr_theme_color_bottommenu".length());
                        int color = prefs.getInt(hfID,classThemeColor.themecolor);
                        editor.putInt(classThemeColor.ID,color);
                    }
                    i++;
                }
                // Поменять текущую версию
                editor.putString("installed_theme_version","1.1");
                editor.commit();

                // The three bottom-menu button backgrounds are loaded from the header/footer keys
                // and saved under their own names, completing the copy.
                ClassBackgroundSettings cbs;
                cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_normal", 0);
                cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_normal");
                cbs.SavePreferences(prefs);
                cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_pressed", 0);
                cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_pressed");
                cbs.SavePreferences(prefs);
                cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_selected", 0);
                cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_selected");
                cbs.SavePreferences(prefs);

            }

            // With an override each entry takes its saved colour, defaulting to the theme colour;
            // without one every entry resets to the theme colour, discarding any value left from
            // an earlier override.
            if (override_base_colors_of_theme) {
                ClassThemeColor classThemeColor;
                for (int i = 0; i < arrayListClassThemeColor.size(); i++) {
                    classThemeColor = arrayListClassThemeColor.get(i);
                    classThemeColor.color = prefs.getInt(classThemeColor.ID, classThemeColor.themecolor);
                }
            } else {
                ClassThemeColor classThemeColor;
                for (int i = 0; i < arrayListClassThemeColor.size(); i++) {
                    classThemeColor = arrayListClassThemeColor.get(i);
                    classThemeColor.color = classThemeColor.themecolor;
                }
            }
        }

        // Fields now hold the resolved colours, which the background defaults below depend on.
        setColorsValuesFromArray();
        // Background settings are recreated on every call with the current colours as defaults,
        // then overlaid from preferences.
        mapClassBackgroundSettings.clear();

        cbs_listview_section_normal = new ClassBackgroundSettings("cbs_listview_section_normal", this.clr_theme_color_listview_section_background_startcolor, this.clr_theme_color_listview_section_background_endcolor);
        cbs_listview_section_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_listview_section_normal", cbs_listview_section_normal);

        cbs_listview_normal = new ClassBackgroundSettings("cbs_listview_normal", this.clr_theme_color_listview_backgroud_color);
        cbs_listview_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_listview_normal", cbs_listview_normal);

        cbs_listview_pressed = new ClassBackgroundSettings("cbs_listview_pressed", this.clr_theme_color_listview_item_pressed);
        cbs_listview_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_listview_pressed", cbs_listview_pressed);

        cbs_listview_iconsbuttons_normal = new ClassBackgroundSettings("cbs_listview_iconsbuttons_normal", 0);
        cbs_listview_iconsbuttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_listview_iconsbuttons_normal", cbs_listview_iconsbuttons_normal);

        cbs_listview_iconsbuttons_pressed = new ClassBackgroundSettings("cbs_listview_iconsbuttons_pressed", this.clr_theme_color_listview_item_pressed);
        cbs_listview_iconsbuttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_listview_iconsbuttons_pressed", cbs_listview_iconsbuttons_pressed);

        cbs_headerfooter_iconsbuttons_normal = new ClassBackgroundSettings("cbs_headerfooter_iconsbuttons_normal", 0);
        cbs_headerfooter_iconsbuttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_iconsbuttons_normal", cbs_headerfooter_iconsbuttons_normal);

        cbs_headerfooter_iconsbuttons_pressed = new ClassBackgroundSettings("cbs_headerfooter_iconsbuttons_pressed", this.clr_theme_color_headerfooter_pressed);
        cbs_headerfooter_iconsbuttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_iconsbuttons_pressed", cbs_headerfooter_iconsbuttons_pressed);

        cbs_dialog_items_normal = new ClassBackgroundSettings("cbs_dialog_items_normal", this.clr_theme_color_dialog_background);
        cbs_dialog_items_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_dialog_items_normal", cbs_dialog_items_normal);

        cbs_dialog_items_pressed = new ClassBackgroundSettings("cbs_dialog_items_pressed", this.clr_theme_color_dialog_list_pressed);
        cbs_dialog_items_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_dialog_items_pressed", cbs_dialog_items_pressed);

        cbs_numpad_buttons_normal = new ClassBackgroundSettings("cbs_numpad_buttons_normal", this.clr_theme_color_numpad_buttons_background_startcolor, this.clr_theme_color_numpad_buttons_background_endcolor, this.clr_theme_color_numpad_buttons_frame_lines);
        cbs_numpad_buttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_numpad_buttons_normal", cbs_numpad_buttons_normal);

        // Pressed numpad default: the pressed colour twice plus the button end colour, matching
        // the pressed layers filled in applySettings.
        cbs_numpad_buttons_pressed = new ClassBackgroundSettings("cbs_numpad_buttons_pressed", this.clr_theme_color_numpad_buttons_pressed, this.clr_theme_color_numpad_buttons_pressed, this.clr_theme_color_numpad_buttons_background_endcolor);
        cbs_numpad_buttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_numpad_buttons_pressed", cbs_numpad_buttons_pressed);

        cbs_numpad_buttons_selected = new ClassBackgroundSettings("cbs_numpad_buttons_selected", this.clr_theme_color_numpad_buttons_selected);
        cbs_numpad_buttons_selected.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_numpad_buttons_selected", cbs_numpad_buttons_selected);

        // The dialog background default carries the stroke width, stroke colour and corner radius,
        // which RemoveDialogDivider reads back when the background is custom.
        cbs_dialog_normal = new ClassBackgroundSettings("cbs_dialog_normal", this.clr_theme_color_dialog_background, this.width_stroke_border, this.clr_theme_color_dialog_stroke, this.dialogs_corners_radius, 0);
        cbs_dialog_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_dialog_normal", cbs_dialog_normal);

        cbs_dialog_buttons_normal = new ClassBackgroundSettings("cbs_dialog_buttons_normal", this.clr_theme_color_dialog_buttons_background_startcolor, this.clr_theme_color_dialog_buttons_background_endcolor, this.clr_theme_color_dialog_buttons_frame_lines);
        cbs_dialog_buttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_dialog_buttons_normal", cbs_dialog_buttons_normal);

        cbs_dialog_buttons_pressed = new ClassBackgroundSettings("cbs_dialog_buttons_pressed", this.clr_theme_color_dialog_buttons_pressed, this.clr_theme_color_dialog_buttons_pressed, this.clr_theme_color_dialog_buttons_background_endcolor);
        cbs_dialog_buttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_dialog_buttons_pressed", cbs_dialog_buttons_pressed);

        cbs_dialog_buttons_selected = new ClassBackgroundSettings("cbs_dialog_buttons_selected", this.clr_theme_color_dialog_buttons_selected);
        cbs_dialog_buttons_selected.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_dialog_buttons_selected", cbs_dialog_buttons_selected);

        // Header/footer normal runs from the start colour to the base colour; pressed and selected
        // reverse it, mirroring ld_button_dark_*.
        cbs_headerfooter_buttons_normal = new ClassBackgroundSettings("cbs_headerfooter_buttons_normal", this.clr_theme_color_headerfooter_background_startcolor, this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background_topline);
        cbs_headerfooter_buttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_normal", cbs_headerfooter_buttons_normal);

        cbs_headerfooter_buttons_pressed = new ClassBackgroundSettings("cbs_headerfooter_buttons_pressed", this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background_startcolor, this.clr_theme_color_headerfooter_background_topline, this.clr_theme_color_headerfooter_background);
        cbs_headerfooter_buttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_pressed", cbs_headerfooter_buttons_pressed);

        cbs_headerfooter_buttons_selected = new ClassBackgroundSettings("cbs_headerfooter_buttons_selected", this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background_startcolor, this.clr_theme_color_headerfooter_background_topline, this.clr_theme_color_headerfooter_background);
        cbs_headerfooter_buttons_selected.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_selected", cbs_headerfooter_buttons_selected);

        cbs_bottommenu_buttons_normal = new ClassBackgroundSettings("cbs_bottommenu_buttons_normal", this.clr_theme_color_bottommenu_background_startcolor, this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background_topline);
        cbs_bottommenu_buttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_normal", cbs_bottommenu_buttons_normal);

        cbs_bottommenu_buttons_pressed = new ClassBackgroundSettings("cbs_bottommenu_buttons_pressed", this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background_startcolor, this.clr_theme_color_bottommenu_background_topline, this.clr_theme_color_bottommenu_background);
        cbs_bottommenu_buttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_pressed", cbs_bottommenu_buttons_pressed);

        cbs_bottommenu_buttons_selected = new ClassBackgroundSettings("cbs_bottommenu_buttons_selected", this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background_startcolor, this.clr_theme_color_bottommenu_background_topline, this.clr_theme_color_bottommenu_background);
        cbs_bottommenu_buttons_selected.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_selected", cbs_bottommenu_buttons_selected);

        // Any custom dialog button background, or a full override, marks dialog buttons as
        // overridden.
        this.override_dialogs_buttons = (this.override_base_colors_of_theme || cbs_dialog_buttons_normal.change_background || cbs_dialog_buttons_pressed.change_background || cbs_dialog_buttons_selected.change_background);

        this.theme_drawable_Divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x0, clr_theme_color_listview_list_divider, 0x0});

        // Each updater writes both the field and the map entry. colorsToGreyscaled works on the
        // entries and re-copies them into fields, so it sees the final choices made here.
        update_clr_theme_color_frame_rightline_colors();
        update_clr_theme_color_listview_section_colors();



        this.update_clr_topbottom_menus_style_as_dialpad();

        colorsToGreyscaled();

        // Fonts read resolved colours as defaults, which is why they come last; level 1 skips
        // them.
        if (themeInitLevel != 1)
            setFontsSettings(prefs);
    }


	/**
	 * Copies the colour of each listed map entry into its field. get() returns null for an ID that
	 * is absent, so every ID named here must have been added in initTheme. Fields outside the map,
	 * such as the variants and the preference colours, are left untouched.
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
  	 * Runs only when base colours are not overridden and greyscaling is on. Entry colours are
  	 * converted according to type, and then all fields are refreshed from the map. For example,
  	 * with style type 2, text and icon entries are greyscaled while type 4, 5 and 6 entries keep
  	 * their colours.
  	 */
  	public void colorsToGreyscaled() {
		if (!override_base_colors_of_theme) {
			if (theme_colors_greyscaled) {
				ClassThemeColor classThemeColor;
				for (int i = 0; i < arrayListClassThemeColor.size(); i++) {
					classThemeColor = arrayListClassThemeColor.get(i);
					if (classThemeColor.type == 1 || classThemeColor.type == 2) {
						if (theme_colors_greyscaled) classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
					} else 
				  	if (classThemeColor.type == 5) {
				  		if (theme_colors_greyscaled && attr_theme_standard_style_type < 2) classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
				  	} else if (classThemeColor.type == 4) {
				  		if (theme_colors_greyscaled && attr_theme_standard_style_type < 2) classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
				  	} else if (classThemeColor.type == 6) {
				  		if (theme_colors_greyscaled && attr_theme_standard_style_type < 2 && bottom_menu_style_as_dialpad && !b_buttons_background_use_gradient)
				  			classThemeColor.color = Utils.colorToGrayscale(classThemeColor.color);
				  	}
				 } 
				setColorsValuesFromArray();
			}
		}
	}


    /**
     * Copies the chosen menu variants into the active fields and into both color and themecolor of
     * the map entries, so the defaults shown for the menus follow the style. It acts only when
     * dial-pad styling is allowed, which requires base colours not to be overridden, so no saved
     * override is discarded.
     */
    public void update_clr_topbottom_menus_style_as_dialpad() {
        if(isTopMenuStyleAsDialpadCanEnabled()) {
            if(top_menu_style_as_dialpad) {
                clr_theme_color_headerfooter_background = clr_theme_color_headerfooter_background_numpad;
                clr_theme_color_headerfooter_background_startcolor = clr_theme_color_headerfooter_background_startcolor_numpad;
                clr_theme_color_headerfooter_background_topline = clr_theme_color_headerfooter_background_topline_numpad;
                clr_theme_color_headerfooter_background_leftline = clr_theme_color_headerfooter_background_leftline_numpad;
                clr_theme_color_headerfooter_background_rightline = clr_theme_color_headerfooter_background_rightline_numpad;
                clr_theme_color_headerfooter_pressed = clr_theme_color_headerfooter_pressed_numpad;
                clr_theme_color_headerfooter_header = clr_theme_color_headerfooter_header_numpad;
                clr_theme_color_headerfooter_subheader = clr_theme_color_headerfooter_subheader_numpad;
                clr_theme_color_headerfooter_icons = clr_theme_color_headerfooter_icons_numpad;
                clr_theme_color_headerfooter_text = clr_theme_color_headerfooter_text_numpad;
            }
            else {
                clr_theme_color_headerfooter_background = clr_theme_color_headerfooter_background_headerfooter;
                clr_theme_color_headerfooter_background_startcolor = clr_theme_color_headerfooter_background_startcolor_headerfooter;
                clr_theme_color_headerfooter_background_topline = clr_theme_color_headerfooter_background_topline_headerfooter;
                clr_theme_color_headerfooter_background_leftline = clr_theme_color_headerfooter_background_leftline_headerfooter;
                clr_theme_color_headerfooter_background_rightline = clr_theme_color_headerfooter_background_rightline_headerfooter;
                clr_theme_color_headerfooter_pressed = clr_theme_color_headerfooter_pressed_headerfooter;
                clr_theme_color_headerfooter_header = clr_theme_color_headerfooter_header_headerfooter;
                clr_theme_color_headerfooter_subheader = clr_theme_color_headerfooter_subheader_headerfooter;
                clr_theme_color_headerfooter_icons = clr_theme_color_headerfooter_icons_headerfooter;
                clr_theme_color_headerfooter_text = clr_theme_color_headerfooter_text_headerfooter;
            }
            // themecolor is updated as well as color, so a later reset to theme colours keeps the
            // chosen menu style.
            ClassThemeColor ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_background");
            ctc_child.color = clr_theme_color_headerfooter_background;
            ctc_child.themecolor = clr_theme_color_headerfooter_background;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_background_startcolor");
            ctc_child.color = clr_theme_color_headerfooter_background_startcolor;
            ctc_child.themecolor = clr_theme_color_headerfooter_background_startcolor;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_background_topline");
            ctc_child.color = clr_theme_color_headerfooter_background_topline;
            ctc_child.themecolor = clr_theme_color_headerfooter_background_topline;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_background_leftline");
            ctc_child.color = clr_theme_color_headerfooter_background_leftline;
            ctc_child.themecolor = clr_theme_color_headerfooter_background_leftline;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_background_rightline");
            ctc_child.color = clr_theme_color_headerfooter_background_rightline;
            ctc_child.themecolor = clr_theme_color_headerfooter_background_rightline;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_pressed");
            ctc_child.color = clr_theme_color_headerfooter_pressed;
            ctc_child.themecolor = clr_theme_color_headerfooter_pressed;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_header");
            ctc_child.color = clr_theme_color_headerfooter_header;
            ctc_child.themecolor = clr_theme_color_headerfooter_header;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_subheader");
            ctc_child.color = clr_theme_color_headerfooter_subheader;
            ctc_child.themecolor = clr_theme_color_headerfooter_subheader;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_icons");
            ctc_child.color = clr_theme_color_headerfooter_icons;
            ctc_child.themecolor = clr_theme_color_headerfooter_icons;
            ctc_child = mapClassThemeColor.get("clr_theme_color_headerfooter_text");
            ctc_child.color = clr_theme_color_headerfooter_text;
            ctc_child.themecolor = clr_theme_color_headerfooter_text;
        }
        // The bottom menu is handled apart from the top menu: each flag picks its own variant set.
        if(isBottomMenuStyleAsDialpadCanEnabled()) {
            if(bottom_menu_style_as_dialpad) {
                clr_theme_color_bottommenu_background = clr_theme_color_bottommenu_background_numpad;
                clr_theme_color_bottommenu_background_startcolor = clr_theme_color_bottommenu_background_startcolor_numpad;
                clr_theme_color_bottommenu_background_topline = clr_theme_color_bottommenu_background_topline_numpad;
                clr_theme_color_bottommenu_background_leftline = clr_theme_color_bottommenu_background_leftline_numpad;
                clr_theme_color_bottommenu_background_rightline = clr_theme_color_bottommenu_background_rightline_numpad;
                clr_theme_color_bottommenu_icons = clr_theme_color_bottommenu_icons_numpad;
                clr_theme_color_bottommenu_text = clr_theme_color_bottommenu_text_numpad;
            }
            else {
                clr_theme_color_bottommenu_background = clr_theme_color_bottommenu_background_headerfooter;
                clr_theme_color_bottommenu_background_startcolor = clr_theme_color_bottommenu_background_startcolor_headerfooter;
                clr_theme_color_bottommenu_background_topline = clr_theme_color_bottommenu_background_topline_headerfooter;
                clr_theme_color_bottommenu_background_leftline = clr_theme_color_bottommenu_background_leftline_headerfooter;
                clr_theme_color_bottommenu_background_rightline = clr_theme_color_bottommenu_background_rightline_headerfooter;
                clr_theme_color_bottommenu_icons = clr_theme_color_bottommenu_icons_headerfooter;
                clr_theme_color_bottommenu_text = clr_theme_color_bottommenu_text_headerfooter;
            }
            ClassThemeColor ctc_child = mapClassThemeColor.get("clr_theme_color_bottommenu_background");
            ctc_child.color = clr_theme_color_bottommenu_background;
            ctc_child.themecolor = clr_theme_color_bottommenu_background;
            ctc_child = mapClassThemeColor.get("clr_theme_color_bottommenu_background_startcolor");
            ctc_child.color = clr_theme_color_bottommenu_background_startcolor;
            ctc_child.themecolor = clr_theme_color_bottommenu_background_startcolor;
            ctc_child = mapClassThemeColor.get("clr_theme_color_bottommenu_background_topline");
            ctc_child.color = clr_theme_color_bottommenu_background_topline;
            ctc_child.themecolor = clr_theme_color_bottommenu_background_topline;
            ctc_child = mapClassThemeColor.get("clr_theme_color_bottommenu_background_leftline");
            ctc_child.color = clr_theme_color_bottommenu_background_leftline;
            ctc_child.themecolor = clr_theme_color_bottommenu_background_leftline;
            ctc_child = mapClassThemeColor.get("clr_theme_color_bottommenu_background_rightline");
            ctc_child.color = clr_theme_color_bottommenu_background_rightline;
            ctc_child.themecolor = clr_theme_color_bottommenu_background_rightline;
            ctc_child = mapClassThemeColor.get("clr_theme_color_bottommenu_icons");
            ctc_child.color = clr_theme_color_bottommenu_icons;
            ctc_child.themecolor = clr_theme_color_bottommenu_icons;
            ctc_child = mapClassThemeColor.get("clr_theme_color_bottommenu_text");
            ctc_child.color = clr_theme_color_bottommenu_text;
            ctc_child.themecolor = clr_theme_color_bottommenu_text;
        }
    }


    /**
     * Re-derives the numpad frame lines and the bottom-menu right line from show_grid_on_dialpad
     * when base colours are not overridden. It also switches the entry types, so visible grid
     * lines greyscale like other type 4 and 6 colours while hidden lines, equal to a background,
     * stay type 3.
     */
    public void update_clr_theme_color_frame_rightline_colors() {
        if (!override_base_colors_of_theme) {
            clr_theme_color_numpad_buttons_frame_lines =
                show_grid_on_dialpad
                ? attr_theme_color_light_buttons_pressed
                : attr_theme_color_light_buttons_background;

            ClassThemeColor ctc_child = mapClassThemeColor.get(
                    "clr_theme_color_numpad_buttons_frame_lines");
            ctc_child.type = show_grid_on_dialpad ? 4 : 3;
            ctc_child.color = clr_theme_color_numpad_buttons_frame_lines;
            ctc_child.themecolor = clr_theme_color_numpad_buttons_frame_lines;

            clr_theme_color_bottommenu_background_rightline_numpad =
                show_grid_on_dialpad
                ? attr_theme_color_light_buttons_pressed
                : attr_theme_color_light_buttons_background;

            clr_theme_color_bottommenu_background_rightline_headerfooter =
                show_grid_on_dialpad
                ? attr_theme_color_dark_buttons_background_rightline
                : attr_theme_color_dark_buttons_background;

            // Picks the variant by bottom_menu_style_as_dialpad alone;
            // update_clr_topbottom_menus_style_as_dialpad, called afterwards, sets the final value
            // when dial-pad styling is allowed.
            clr_theme_color_bottommenu_background_rightline =
                (bottom_menu_style_as_dialpad
                ? clr_theme_color_bottommenu_background_rightline_numpad
                : clr_theme_color_bottommenu_background_rightline_headerfooter);

            ctc_child = mapClassThemeColor.get(
                    "clr_theme_color_bottommenu_background_rightline");
            ctc_child.type = show_grid_on_dialpad ? 6 : 3;
            ctc_child.color = clr_theme_color_bottommenu_background_rightline;
            ctc_child.themecolor = clr_theme_color_bottommenu_background_rightline;
        }
    }


    /**
     * readPreferences calls this with the previous listview_section_new_view;
     * update_listview_section_settings recomputes the flag and calls it again, so the second call
     * decides the final colours. Nothing changes while base colours are overridden.
     */
    public void update_clr_theme_color_listview_section_colors() {
        if (!override_base_colors_of_theme) {
            if (listview_section_new_view) {
                // In the divider look the title is greyscaled only for style types below 2 with
                // greyscaling on, mirroring the type 4 rule in colorsToGreyscaled.
                if((theme_colors_greyscaled) && (attr_theme_standard_style_type < 2)) {
                    clr_theme_color_listview_section_title = Utils.colorToGrayscale(clr_theme_color_listview_section_title_divider);
                }
                else {
                    clr_theme_color_listview_section_title = clr_theme_color_listview_section_title_divider;
                }
                clr_theme_color_listview_section_background_startcolor = clr_theme_color_listview_section_background_startcolor_divider;
                clr_theme_color_listview_section_background_endcolor = clr_theme_color_listview_section_background_endcolor_divider;
            } else {
                clr_theme_color_listview_section_title = clr_theme_color_listview_section_title_default;
                clr_theme_color_listview_section_background_startcolor = clr_theme_color_listview_section_background_startcolor_default;
                clr_theme_color_listview_section_background_endcolor = clr_theme_color_listview_section_background_endcolor_default;
            }
            ClassThemeColor ctc_child = mapClassThemeColor.get("clr_theme_color_listview_section_title");
            ctc_child.color = clr_theme_color_listview_section_title;
            ctc_child.themecolor = clr_theme_color_listview_section_title;
            ctc_child = mapClassThemeColor.get("clr_theme_color_listview_section_background_startcolor");
            ctc_child.color = clr_theme_color_listview_section_background_startcolor;
            ctc_child.themecolor = clr_theme_color_listview_section_background_startcolor;
            ctc_child = mapClassThemeColor.get("clr_theme_color_listview_section_background_endcolor");
            ctc_child.color = clr_theme_color_listview_section_background_endcolor;
            ctc_child.themecolor = clr_theme_color_listview_section_background_endcolor;
        }
    }


    /**
     * StateListDrawable uses the first matching entry, so the pressed state must be added before
     * the wildcard, which matches every state.
     */
    public void setBackground_headerfooter_iconsbuttons(Drawable normal_drawable,
                                                        Drawable pressed_drawable) {
        StateListDrawable sld =  new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed_drawable);
        sld.addState(StateSet.WILD_CARD, normal_drawable);
        headerfooter_iconsbuttons_background_drawable = sld;
    }


    /**
     * Returns a new drawable from the stored selector's constant state. The selector must already
     * be set, which applySettings does.
     */
    public StateListDrawable getBackground_headerfooter_iconsbuttons() {
        return (StateListDrawable) headerfooter_iconsbuttons_background_drawable.getConstantState().newDrawable();
    }


    public void setBackground_listview_iconsbuttons(Drawable normal_drawable,
                                                    Drawable pressed_drawable) {

        StateListDrawable sld =  new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed_drawable);
        sld.addState(StateSet.WILD_CARD, normal_drawable);
        listview_iconsbuttons_background_drawable = sld;
    }


    public StateListDrawable getBackground_listview_iconsbuttons() {
        return (StateListDrawable) listview_iconsbuttons_background_drawable.getConstantState().newDrawable();
    }


    /**
     * Also builds a static variant with only the normal drawable, which shows the normal look in
     * every state.
     */
    public void setBackground_listview_main(Drawable normal, Drawable pressed) {
        StateListDrawable sld =  new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(StateSet.WILD_CARD, normal);
        listview_background_drawable = sld;

        sld =  new StateListDrawable();
        sld.addState(StateSet.WILD_CARD, normal);
        listview_background_static_drawable = sld;
    }


    public StateListDrawable getBackground_listview_main() {
        return (StateListDrawable) listview_background_drawable.getConstantState().newDrawable();
    }


    public StateListDrawable getBackground_listview_static_main() {
        return (StateListDrawable) listview_background_static_drawable.getConstantState().newDrawable();
    }


    /**
     * Plain setter; the radio and check box selectors are built at the end of
     * setThemeIconsAndDrawables and stored through these setters.
     */
    public void setRadiobutton_drawable_dialogs(StateListDrawable sld) {
        radiobutton_drawable_dialogs = sld;
    }


    /**
     * Every checkbox and radio getter returns a copy, so each view gets its own state tracking;
     * the getter needs a full init to have built the selector.
     */
    public StateListDrawable getRadiobutton_drawable_dialogs() {
        return (StateListDrawable) radiobutton_drawable_dialogs.getConstantState().newDrawable();
    }


    public void setCheckbox_drawable_preferences(StateListDrawable sld) {
        checkbox_drawable_preferences = sld;
    }


    public StateListDrawable getCheckbox_drawable_preferences() {
        return (StateListDrawable) checkbox_drawable_preferences.getConstantState().newDrawable();
    }


    public void setCheckbox_drawable_dialogs(StateListDrawable sld) {
        checkbox_drawable_dialogs = sld;
    }


    public StateListDrawable getCheckbox_drawable_dialogs() {
        return (StateListDrawable) checkbox_drawable_dialogs.getConstantState().newDrawable();
    }


    public void setRadiobutton_drawable_settings(StateListDrawable sld) {
        radiobutton_drawable_settings = sld;
    }


    public StateListDrawable getRadiobutton_drawable_settings() {
        return (StateListDrawable) radiobutton_drawable_settings.getConstantState().newDrawable();
    }


    public void setCheckbox_drawable_settings(StateListDrawable sld) {
        checkbox_drawable_settings = sld;
    }


    public StateListDrawable getCheckbox_drawable_settings() {
        return (StateListDrawable) checkbox_drawable_settings.getConstantState().newDrawable();
    }


    public void setRadiobutton_drawable_settings_dialogs(StateListDrawable sld) {
        radiobutton_drawable_settings_dialogs = sld;
    }


    public StateListDrawable getRadiobutton_drawable_settings_dialogs() {
        return (StateListDrawable) radiobutton_drawable_settings_dialogs.getConstantState().newDrawable();
    }


    public void setCheckbox_drawable_settings_dialogs(StateListDrawable sld) {
        checkbox_drawable_settings_dialogs = sld;
    }


    public StateListDrawable getCheckbox_drawable_settings_dialogs() {
        return (StateListDrawable) checkbox_drawable_settings_dialogs.getConstantState().newDrawable();
    }


    public void setRadiobutton_drawable_activity(StateListDrawable sld) {
        radiobutton_drawable_activity = sld;
    }


    public StateListDrawable getRadiobutton_drawable_activity() {
        return (StateListDrawable) radiobutton_drawable_activity.getConstantState().newDrawable();
    }


    public void setCheckbox_drawable_activity(StateListDrawable sld) {
        checkbox_drawable_activity = sld;
    }


    public StateListDrawable getCheckbox_drawable_activity() {
        return (StateListDrawable) checkbox_drawable_activity.getConstantState().newDrawable();
    }


    public void setRadiobutton_drawable_listview(StateListDrawable sld) {
        radiobutton_drawable_listview = sld;
    }


    public StateListDrawable getRadiobutton_drawable_listview() {
        return (StateListDrawable) radiobutton_drawable_listview.getConstantState().newDrawable();
    }


    public void setCheckbox_drawable_listview(StateListDrawable sld) {
        checkbox_drawable_listview = sld;
    }


    public StateListDrawable getCheckbox_drawable_listview() {
        return (StateListDrawable) checkbox_drawable_listview.getConstantState().newDrawable();
    }


    /**
     * Dialog list items: pressed state first, then the wildcard for every other state.
     */
    public void setBackground_dialogs_items(Drawable normal_drawable,
                                            Drawable pressed_drawable) {
        StateListDrawable sld =  new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed_drawable);
        sld.addState(StateSet.WILD_CARD, normal_drawable);
        bd_menus_background = sld;
    }


    public StateListDrawable getBackground_dialogs_items() {
        return (StateListDrawable)bd_menus_background.getConstantState().newDrawable();
    }


    public void setBackground_preferences_items(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(StateSet.WILD_CARD, normal);
        bd_preferences_buttons_background = selector;
    }


    public StateListDrawable getBackground_preferences_items() {
        return (StateListDrawable)bd_preferences_buttons_background.getConstantState().newDrawable();
    }


    /**
     * newDrawable on an InsetDrawable's constant state returns an InsetDrawable, so the cast
     * holds; a full init must have built the prototype first.
     */
    public InsetDrawable getBackground_glassdialog()  {
        return (InsetDrawable)backgroundDrawableGlasDialogs.getConstantState().newDrawable();
    }


    /**
     * Pressed glass dialog buttons get a rounded fill with a corner radius of 5 dp and a 1 px
     * delimiter-coloured stroke; every other state is fully transparent.
     */
    public void setBackground_glassdialog_buttons()  {
        StateListDrawable selector = new StateListDrawable();

        GradientDrawable background;
        background = new GradientDrawable();
        background.setColor(clr_theme_color_glassdialog_pressed);
        background.setStroke(1, clr_theme_color_glassdialog_delimiter);
        background.setCornerRadius(5 * metricsDensity);
        selector.addState(new int[]{android.R.attr.state_pressed}, background);

        ColorDrawable dd = new ColorDrawable(0x00000000);
        selector.addState(StateSet.WILD_CARD, dd);

        glassdialog_buttons_background = selector;
    }


    public StateListDrawable getBackground_glassdialog_buttons()  {
        return  (StateListDrawable)glassdialog_buttons_background.getConstantState().newDrawable();
    }


    /**
     * Glass dialog background: 8 dp side insets and 4 dp top and bottom insets around a 10 dp
     * radius rectangle with a 1 px stroke. At density 2 that gives 16 px and 8 px insets and a 20
     * px radius.
     */
    public void setBackground_glassdialog()  {
        GradientDrawable background;

        int marginTab = (int) (4 * metricsDensity + 0.5f);
        int marginSides = (int) (8 * metricsDensity + 0.5f);

        final float radius = 10f;

        background = new GradientDrawable();
        background.setColor(clr_theme_color_glassdialog_background);
        background.setCornerRadius(radius * metricsDensity);
        background.setStroke(1, clr_theme_color_glassdialog_stroke);
        backgroundDrawableGlasDialogs = new InsetDrawable(background, marginSides, marginTab, marginSides, marginTab);
    }


    public InsetDrawable getBackground_visualhints()  {
        return (InsetDrawable)backgroundDrawableVisualHints.getConstantState().newDrawable();
    }


    /**
     * Same geometry as the glass dialog, filled with the visual hint background and stroke
     * colours.
     */
    public void setBackground_visualhints()  {
        GradientDrawable background;

        int marginTab = (int) (4 * metricsDensity + 0.5f);
        int marginSides = (int) (8 * metricsDensity + 0.5f);

        final float radius = 10f;

        background = new GradientDrawable();
        background.setColor(clr_theme_color_visualhints_background);
        background.setCornerRadius(radius * metricsDensity);
        background.setStroke(1, clr_theme_color_visualhints_stroke);
        backgroundDrawableVisualHints = new InsetDrawable(background, marginSides, marginTab, marginSides, marginTab);
    }


    /**
     * Dialog spinner background: a 1 dp outline in the dialog divider colour, with rounded
     * top-left and bottom-right corners and inset 2 dp at the top and bottom, plus a drop-down
     * arrow tinted with the dialog icon colour and placed at the right, vertically centred.
     */
    public void setBackground_dialogs_spinner() {
        float arrowShadowGeneralRound = 5f * metricsDensity;
        float arrowShadowSquareVertOffset = arrowShadowGeneralRound;
        float arrowShadowStrokeWidth = 1f * metricsDensity;
        int ll, tt, rr, bb;

        ll = 0;
        rr = 0;
        tt = (int) (2 * metricsDensity + 0.5f);
        bb = (int) (2 * metricsDensity + 0.5f);

        // RoundRectShape radii run in pairs from top-left clockwise; only the top-left and
        // bottom-right pairs are non-zero, so those two corners are rounded.
        float[] m_arrfTopHalfOuterRadii = new float[] { arrowShadowGeneralRound, arrowShadowGeneralRound, 0, 0, arrowShadowGeneralRound, arrowShadowGeneralRound
                , 0, 0 };
        float[] m_arrfBottomHalfInnerRadii = new float[] { 0,0,0,0, arrowShadowSquareVertOffset, arrowShadowSquareVertOffset
                , arrowShadowSquareVertOffset, arrowShadowSquareVertOffset };

        // Insetting the inner rectangle by the stroke width on every side turns the shape into an
        // outline of that width, for example 2 px at density 2.
        RectF m_rclBottomHalfInnerInset = new RectF( arrowShadowStrokeWidth , arrowShadowStrokeWidth
                , arrowShadowStrokeWidth, arrowShadowStrokeWidth);

        int m_nTopColor = clr_theme_color_dialog_divider;
        RoundRectShape m_rrsTopSemiround_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, m_rclBottomHalfInnerInset, m_arrfTopHalfOuterRadii);
        Drawable m_rrdTopSemiround = new ShapeDrawable(m_rrsTopSemiround_rect);
        ((ShapeDrawable)m_rrdTopSemiround).getPaint().setColor(m_nTopColor);

        // Decodes and tints the arrow afresh on each call rather than reusing an icon object.
        BitmapDrawable bDPixels = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_dialog_icons);
        bDPixels.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        Drawable[] drawarray = {m_rrdTopSemiround, bDPixels };
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);

        // Only the outline layer is inset; the arrow layer spans the full bounds and positions
        // itself by gravity.
        layerdrawable.setLayerInset(0, ll, tt, rr, bb);
        ld_dialogs_spinner = layerdrawable;
    }


    /**
     * Same construction as the dialog spinner, using the activity divider and activity icon
     * colours.
     */
    public void setBackground_activity_spinner() {
        float arrowShadowGeneralRound = 5f * metricsDensity;
        float arrowShadowSquareVertOffset = arrowShadowGeneralRound;
        float arrowShadowStrokeWidth = 1f * metricsDensity;
        int ll, tt, rr, bb;

        ll = 0;
        rr = 0;
        tt = (int) (2 * metricsDensity + 0.5f);
        bb = (int) (2 * metricsDensity + 0.5f);

        float[] m_arrfTopHalfOuterRadii = new float[] { arrowShadowGeneralRound, arrowShadowGeneralRound, 0, 0, arrowShadowGeneralRound, arrowShadowGeneralRound
                , 0, 0 };
        float[] m_arrfBottomHalfInnerRadii = new float[] { 0,0,0,0, arrowShadowSquareVertOffset, arrowShadowSquareVertOffset
                , arrowShadowSquareVertOffset, arrowShadowSquareVertOffset };

        RectF m_rclBottomHalfInnerInset = new RectF( arrowShadowStrokeWidth , arrowShadowStrokeWidth
                , arrowShadowStrokeWidth, arrowShadowStrokeWidth);

        int m_nTopColor = clr_theme_color_activity_divider;
        RoundRectShape m_rrsTopSemiround_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, m_rclBottomHalfInnerInset, m_arrfTopHalfOuterRadii);
        Drawable m_rrdTopSemiround = new ShapeDrawable(m_rrsTopSemiround_rect);
        ((ShapeDrawable)m_rrdTopSemiround).getPaint().setColor(m_nTopColor);

        BitmapDrawable bDPixels = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_activity_icons);
        bDPixels.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        Drawable[] drawarray = {m_rrdTopSemiround, bDPixels };
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);

        layerdrawable.setLayerInset(0, ll, tt, rr, bb);
        ld_activity_spinner = layerdrawable;
    }


    /**
     * Both spinner getters return copies of the stored LayerDrawable built during a full init.
     */
    public LayerDrawable getBackground_dialogs_spinner()  {
        return  (LayerDrawable)ld_dialogs_spinner.getConstantState().newDrawable();
    }


    public LayerDrawable getBackground_activity_spinner()  {
        return  (LayerDrawable)ld_activity_spinner.getConstantState().newDrawable();
    }


    /**
     * Pressed wins over selected, which wins over focused. Focused and every remaining state both
     * show the normal drawable.
     */
    public void setBackground_numpad_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        numpad_buttons_selector = selector;
    }


    public StateListDrawable getBackground_numpad_buttons() {
        return (StateListDrawable)numpad_buttons_selector.getConstantState().newDrawable();
    }


    /**
     * Same state order as the numpad selector, with the dialog button drawables.
     */
    public void setBackground_dialogs_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        dialogs_buttons_selector = selector;
    }


    public StateListDrawable getBackground_dialogs_buttons() {
        return (StateListDrawable)dialogs_buttons_selector.getConstantState().newDrawable();
    }


    /**
     * Outline of topOffset dp in the dialog divider colour, with the spinner corner layout and 2
     * dp top and bottom insets. For example, topOffset 2 at density 1.5 gives a 3 px outline.
     */
    public LayerDrawable createBackground_dialogs_buttons_internal(int topOffset) {
        float arrowShadowGeneralRound = 5f * metricsDensity;
        float arrowShadowStrokeWidth = (float)topOffset * metricsDensity;
        int ll, tt, rr, bb;

        ll = 0;
        rr = 0;
        tt = (int) (2 * metricsDensity + 0.5f);
        bb = (int) (2 * metricsDensity + 0.5f);

        float[] m_arrfTopHalfOuterRadii = new float[] { arrowShadowGeneralRound, arrowShadowGeneralRound, 0, 0, arrowShadowGeneralRound, arrowShadowGeneralRound
                , 0, 0 };

        RectF m_rclBottomHalfInnerInset = new RectF(arrowShadowStrokeWidth, arrowShadowStrokeWidth
                , arrowShadowStrokeWidth, arrowShadowStrokeWidth);

        // offset 3 draws a filled shape without an inner cut-out
        if (topOffset == 3)
            m_rclBottomHalfInnerInset = null;

        RoundRectShape m_rrsTopSemiround_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, m_rclBottomHalfInnerInset
                , (topOffset == 3) ? null : m_arrfTopHalfOuterRadii);
        Drawable m_rrdTopSemiround = new ShapeDrawable(m_rrsTopSemiround_rect);
        ((ShapeDrawable)m_rrdTopSemiround).getPaint().setColor(clr_theme_color_dialog_divider);
        Drawable[] drawarray = {m_rrdTopSemiround };
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);

        layerdrawable.setLayerInset(0, ll, tt, rr, bb);

        return layerdrawable;

    }


    /**
     * Pressed uses the filled shape, selected a 2 dp outline, and focused and all other states a 1
     * dp outline.
     */
    public void setBackground_dialogs_buttons_internal() {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , createBackground_dialogs_buttons_internal(3));
        selector.addState(new int[] {android.R.attr.state_selected}
                , createBackground_dialogs_buttons_internal(2));
        selector.addState(new int[] {android.R.attr.state_focused}
                , createBackground_dialogs_buttons_internal(1));
        selector.addState(StateSet.WILD_CARD, createBackground_dialogs_buttons_internal(1));
        dialogs_buttons_internal_selector = selector;
    }


    public StateListDrawable getBackground_dialogs_buttons_internal() {
        return (StateListDrawable)dialogs_buttons_internal_selector.getConstantState().newDrawable();
    }


    /**
     * Header/footer button selector, following the same state order as the numpad and dialog
     * buttons.
     */
    public void setBackground_headerfooter_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        dark_buttons_selector = selector;
    }


    public StateListDrawable getBackground_headerfooter_buttons() {
        return (StateListDrawable)dark_buttons_selector.getConstantState().newDrawable();
    }


    /**
     * Bottom-menu button selector with the same state order.
     */
    public void setBackground_bottommenu_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        bottommenu_buttons_selector = selector;
    }


    public StateListDrawable getBackground_bottommenu_buttons() {
        return (StateListDrawable)bottommenu_buttons_selector.getConstantState().newDrawable();
    }


    /**
     * Stores the drawable without copying; getBackground_dialogs_main hands out constant-state
     * copies.
     */
    public void setBackground_dialogs_main(Drawable ld) {
        bd_dialogs_background = ld;
    }


    public Drawable getBackground_dialogs_main() {
        return (Drawable)bd_dialogs_background.getConstantState().newDrawable();
    }


    public void setBackground_listview_section(Drawable ld) {
        bd_list_section = ld;
    }


    public Drawable getBackground_listview_section() {
        // Copy through the constant state; callers can use it as a view background without sharing
        // bounds with other views.
        return (Drawable)bd_list_section.getConstantState().newDrawable();
    }

    public void setBackground_listview_section_bottom(Drawable ld) {
        bd_list_section_bottom = ld;
    }


    public Drawable getBackground_listview_section_bottom() {
        return (Drawable)bd_list_section_bottom.getConstantState().newDrawable();
    }


    public void setBackground_category_preferences(Drawable ld) {
        category_bg_background = ld;
    }


    public Drawable getBackground_category_preferences() {
        return (Drawable)category_bg_background.getConstantState().newDrawable();
    }


	/**
	 * Full-init only. It tints bitmaps, creates every ClassDrawableIcon, shadows and tints the
	 * call-type icons and finally builds the check box and radio selectors from the icon variants.
	 * It needs this.context and the resolved clr_ colours, so applySettings calls it after
	 * readPreferences.
	 */
	public void setThemeIconsAndDrawables(){
		// The key-down display is tinted with bottom-menu colours: the bottom-menu background for
		// red parts and the bottom-menu icon colour for green parts.
		drawable_theme_drawable_bg_num_key_down_display = context.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
		fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_down_display, clr_theme_color_bottommenu_background, clr_theme_color_bottommenu_icons);
		drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
		fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_display, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_icons);
		ic_attach_money_36dp_black = getBitmapDrawable_WhiteToColor(R.drawable.ic_attach_money_white_48dp, clr_theme_color_preferences_list_icons);
		ic_attach_money_36dp_grey = getBitmapDrawable_WhiteToColor(R.drawable.ic_attach_money_white_48dp, clr_theme_color_preferences_list_icons_disabled);
		ic_play_arrow_white_48dp = context.getResources().getDrawable(R.drawable.ic_play_arrow_white_48dp).getConstantState().newDrawable().mutate();
		ic_stop_white_48dp = context.getResources().getDrawable(R.drawable.ic_stop_white_48dp).getConstantState().newDrawable().mutate();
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
		// The icon list was cleared just before, so every call rebuilds it; the order of add calls
		// is the list order. Arguments after the label and base resource are interpreted by
		// ClassDrawableIcon.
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
		// Unlike most icons, ic_call passes alternative resources and extra flags; -1 entries in
		// the resource array appear where no alternative is given.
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
		ic_button1 = new ClassDrawableIcon(this, 0, R.string.button1,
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
		// SIM call icons: the bottom-menu and list variants get per-slot colours later from the
		// two ColorizeSim12Icons methods.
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
		// Call-log icons pass their own 36 dp resource again in the alternative array at index 1,
		// after a -1 at index 0.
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
		// The contact list picture passes null for both arrays.
		ic_contact_list_picture = new ClassDrawableIcon(this, 6, R.string.contact_list_picture_title,
				R.drawable.ic_contact_list_picture, "contact_list_picture",
				null, null);
		arrayListClassDrawableIcons.add(ic_contact_list_picture);
		/* calls */
		if (MainActivity.shadow_call_type_icons) {
			// When shadows are enabled, each call-type list icon is replaced by a new bitmap with
			// a black outer blur of the configured size. Custom icons are replaced only when
			// category flag 2 is set. The cast requires the icon to be a BitmapDrawable.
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
		// The tint comes after the shadow: the colour matrix scales every channel, so black shadow
		// pixels stay black while white glyph pixels take the chosen colour. With a highlight flag
		// off, the fixed literal equal to CALL_TYPES_COLORS is used.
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
		// Quick-settings dialog icons, all tinted with the dialog icon colour.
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
		// A pressed box shows the "on" icon just as a checked one does; every other state falls to
		// the "off" icon.
		sld.addState(new int[] { android.R.attr.state_pressed }, ic_check_box_on.getDialogsIcon());
		sld.addState(new int[] { android.R.attr.state_checked }, ic_check_box_on.getDialogsIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getDialogsIcon());
		setCheckbox_drawable_dialogs(sld);

		//preferences
		sld = new StateListDrawable();
		// Enabled entries come first with normal settings icons. The later entries are reached
		// only when the view is disabled, because the first match wins, and they use the disabled
		// icon variants.
		sld.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, ic_check_box_on.getSettingsIcon());
		sld.addState( new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, ic_check_box_on.getSettingsIcon());
		sld.addState( new int[] { android.R.attr.state_enabled }, ic_check_box_off.getSettingsIcon());
		sld.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getSettingsDisabledIcon());
		sld.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getSettingsDisabledIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getSettingsDisabledIcon());
		setCheckbox_drawable_preferences(sld);

		/* radiobutton drawable selectors */
		//dialogs
		sld = new StateListDrawable();
		// Radio selectors have no pressed entry: only the checked state shows the "on" icon.
		sld.addState(new int[] { android.R.attr.state_checked }, ic_radio_button_on.getDialogsIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getDialogsIcon());
		setRadiobutton_drawable_dialogs(sld);

		/* checkbox and radiobutton drawable selectors */
		//settings
		sld = new StateListDrawable();
		// Settings selectors use the plain settings icon variants, with no enabled or disabled
		// distinction.
		sld.addState(new int[] { android.R.attr.state_pressed }, ic_check_box_on.getSettingsIcon());
		sld.addState(new int[] { android.R.attr.state_checked }, ic_check_box_on.getSettingsIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getSettingsIcon());
		setCheckbox_drawable_settings(sld);

		sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_checked }, ic_radio_button_on.getSettingsIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getSettingsIcon());
		setRadiobutton_drawable_settings(sld);

		//settings_dialogs
		sld = new StateListDrawable();
		// Settings dialog selectors use the dialog variants of the settings icons.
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
		// Activity selectors use the activity icon variants.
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
		// List selectors use the list icon variants.
		sld.addState(new int[]{android.R.attr.state_pressed}, ic_check_box_on.getListsIcon());
		sld.addState(new int[]{android.R.attr.state_checked}, ic_check_box_on.getListsIcon());
		sld.addState(StateSet.WILD_CARD, ic_check_box_off.getListsIcon());
		setCheckbox_drawable_listview(sld);

		sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_checked}, ic_radio_button_on.getListsIcon());
		sld.addState(StateSet.WILD_CARD, ic_radio_button_off.getListsIcon());
		setRadiobutton_drawable_listview(sld);
	}

    
	/**
	 * Orientation 0 gives the bottom menu, 1 the top menu, 2 the dialpad, 3 settings, 4 white and
	 * 5 list icons, as the case labels mark; any other value returns null.
	 */
	public Drawable getTopBottomMenuActionsIconByType(ClassDrawableIcon icon, int orientation)
	{
		Drawable icon_drawable = null;
		
		switch (orientation)
		{
			case 0://Bottom
				icon_drawable = icon.getBottommenuIcon();
				break;
			case 1://Top
				icon_drawable = icon.getTopmenuIcon();
				break;
			case 2://Dialpad
				icon_drawable = icon.getDialpadIcon();
				break;
			case 3://Settings
				icon_drawable = icon.getSettingsIcon();
				break;
			case 4://White
				icon_drawable = icon.getWhiteIcon();
				break;
			case 5://List
				icon_drawable = icon.getListsIcon();
				break;
		}		
		
		return icon_drawable;
	}

	
	
	/**
	 * Maps an action ID to its icon for one placement. Fixed actions use a ClassDrawableIcon.
	 * Dynamic ones (32–40, 43–51, 53–55, 1000–1005) show a fixed icon when orientation is 3 and
	 * otherwise ask MainActivity, so context must be a MainActivity there. Unknown IDs return
	 * null.
	 */
	public Drawable getTopBottomMenuActionsIcon(Context context, int orientation, int view_mode, int actionId, int onClickActionNotAvaible, boolean isOpen, Object attachedObject)
	{
		Drawable icon_drawable = null;
		
		switch (actionId)
		{
			case 0:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_grade, orientation);				
				break;
			case 1:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_history, orientation);				
				break;
			case 2:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_person, orientation);				
				break;
			case 3:
			{
				// Icon of the next view mode
				int next_view_mode = view_mode + 1;
				if (next_view_mode > 2) {
					next_view_mode = 0;
				}
				// View modes 0, 1 and 2 double as action IDs 0, 1 and 2, so the recursion stops at
				// once; for example view_mode 2 wraps to action 0, the ic_grade icon.
				icon_drawable = getTopBottomMenuActionsIcon(context, orientation, view_mode, next_view_mode, onClickActionNotAvaible, isOpen, attachedObject);				
				break;
			}
			case 4:
			{
				// Icon of the previous view mode
				int prev_view_mode = view_mode - 1;
				if (prev_view_mode < 0) {
					prev_view_mode = 2;
				}
				// Previous view mode, wrapping 0 back to 2, resolved with the same recursion.
				icon_drawable = getTopBottomMenuActionsIcon(context, orientation, view_mode, prev_view_mode, onClickActionNotAvaible, isOpen, attachedObject);				
				break;
			}
			case 5:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_directions, orientation);				
				break;
			case 6:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_search, orientation);				
				break;
			case 7:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_keyboard_voice, orientation);				
				break;
			case 8:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_person_add, orientation);				
				break;
			case 9:
				// The settings view always shows the plain keyboard icon; other placements show
				// hide or show depending on isOpen.
				if (orientation == 3) {
					icon_drawable = ic_keyboard.getSettingsIcon();
				} else {
					icon_drawable = getTopBottomMenuActionsIconByType((isOpen) ? ic_keyboard_hide : ic_keyboard_show, orientation);				
				}																
				break;
			case 10:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_event, orientation);
				break;
			case 11:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_sort, orientation);
				break;
			case 12:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_filter, orientation);
				break;
			case 13:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_visibility, orientation);
				break;
			case 14:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_dialing_rules, orientation);
				break;
			case 15:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_settings, orientation);				
				break;
			case 16:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_more_vert, orientation);
				break;
			case 17:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_none, orientation);
				break;
			case 18:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_group, orientation);
				break;
			case 19://HIDE
				icon_drawable = getTopBottomMenuActionsIconByType(ic_keyboard_hide, orientation);
				break;
			case 20://SHOW
				icon_drawable = getTopBottomMenuActionsIconByType(ic_keyboard_show, orientation);
				break;
			case 21:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button1, orientation);
				break;
			case 22:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button2, orientation);
				break;
			case 23:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button3, orientation);
				break;
			case 24:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button4, orientation);
				break;
			case 25:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button5, orientation);
				break;
			case 26:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button6, orientation);
				break;
			case 27:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button7, orientation);
				break;
			case 28:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button8, orientation);
				break;
			case 29:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button9, orientation);
				break;
			case 30:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button0, orientation);
				break;
			case 31:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_voicemail, orientation);
				break;
			case 32:
			case 33:
			case 34:
			case 35:			
			case 36:
			case 37:
			case 38:
			case 39:
				// In settings, all eight actions 32–39 share the quick contacts dialer icon;
				// elsewhere MainActivity supplies the current icon.
				if (orientation == 3) {
					icon_drawable = getTopBottomMenuActionsIconByType(ic_quick_contacts_dialer, orientation);
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 40:
				if (orientation == 3) {
					icon_drawable = ic_space_bar.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject);
				}
				break;
			case 41:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_buttonstar, orientation);
				break;
			case 42:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_buttonpound, orientation);
				break;
			case 43:
				if (orientation == 3) {
					icon_drawable = ic_backspace.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject);
				}
				break;
			case 44:
				if (orientation == 3) {
					icon_drawable = ic_delete.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 45:
				if (orientation == 3) {
					icon_drawable = ic_call.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 46:
				if (orientation == 3) {
					icon_drawable = ic_call_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 47:
				if (orientation == 3) {
					icon_drawable = ic_call_sim1.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 48:
				if (orientation == 3) {
					icon_drawable = ic_call_sim2.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 49:
				if (orientation == 3) {
					icon_drawable = ic_call_sim1_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 50:
				if (orientation == 3) {
					icon_drawable = ic_call_sim2_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 51:
				if (orientation == 3) {
					icon_drawable = ic_edit.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 52:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_block_white, orientation);
				break;
			case 53:
				if (orientation == 3) {
					icon_drawable = ic_person_add.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 54:
				if (orientation == 3) {
					icon_drawable = ic_textsms.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 55:
				if (orientation == 3) {
					icon_drawable = ic_textsms_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 56:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_visiblity_off, orientation);
				break;
			case 101:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_substitute_number, orientation);
				break;
			case 102:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_arrow_drop_down, orientation);
				break;
			case 1005:
				if (orientation == 3) {
					icon_drawable = ic_contact_card.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;	
			case 1004:
				if (orientation == 3) {
					icon_drawable = ic_substitute_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 1003:
				if (orientation == 3) {
					icon_drawable = ic_phones.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 1002:
				if (orientation == 3) {
					icon_drawable = ic_arrow_drop_down.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 1000:
			case 1001:
				if (orientation == 3) {
					icon_drawable = ic_chevron_right.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}				
				break;
		}
		
		return icon_drawable;
	}

	

	/**
	 * Same ID mapping as the icon method, returning string resource IDs; unknown IDs give
	 * R.string.contact_details_unknown. Here actionType 3 plays the role of orientation 3. Action
	 * 53 uses a separate string instead of ic_person_add's label, and action 9 always uses
	 * ic_keyboard's label.
	 */
	public int getTopBottomMenuActionsLabel(Context context, int actionType, int iViewMode, int onClickAction, int onClickActionNotAvaible, boolean isDialpadShown, Object attachedObject) {
		int labelID = R.string.contact_details_unknown;
		switch(onClickAction) {
		case 0:
			labelID = ic_grade.nameID;
			break;
		case 1:
			labelID = ic_history.nameID;
			break;
		case 2:
			labelID = ic_person.nameID;
			break;
		case 3:
			// label of the next view mode
			int onClickAction2 = iViewMode+1;
			if (onClickAction2 > 2) {
				onClickAction2 = 0;
			}
			// Recurses with a view mode ID of 0 to 2, which lands in a plain case and returns
			// directly.
			labelID = getTopBottomMenuActionsLabel(context, actionType, iViewMode, onClickAction2, onClickActionNotAvaible, isDialpadShown, attachedObject);
			break;
		case 4:
			// label of the previous view mode
			onClickAction2 = iViewMode-1;
			if (onClickAction2 < 0) {
				onClickAction2 = 2;
			}
			labelID = getTopBottomMenuActionsLabel(context, actionType, iViewMode, onClickAction2, onClickActionNotAvaible, isDialpadShown, attachedObject);
			break;
		case 5:
			labelID = ic_directions.nameID;
			break;
		case 6:
			labelID = ic_search.nameID;
			break;
		case 7:
			labelID = ic_keyboard_voice.nameID;
			break;
		case 8:
			labelID = ic_person_add.nameID;
			break;
		case 9:
			labelID = ic_keyboard.nameID;
			break;
		case 10:
			labelID = ic_event.nameID;
			break;
		case 11:
			labelID = ic_sort.nameID;
			break;
		case 12:
			labelID = ic_filter.nameID;
			break;
		case 13:
			labelID = ic_visibility.nameID;
			break;
		case 14:
			labelID = ic_dialing_rules.nameID;
			break;
		case 15:
			labelID = ic_settings.nameID;
			break;
		case 16:
			labelID = ic_more_vert.nameID;
			break;
		case 17:
			labelID = ic_none.nameID;
			break;
		case 18:
			labelID = ic_group.nameID;
			break;
		case 19:
			labelID = ic_keyboard_hide.nameID;
			break;
		case 20:
			labelID = ic_keyboard_show.nameID;
			break;
		case 21:
			labelID = ic_button1.nameID;
			break;
		case 22:
			labelID = ic_button2.nameID;
			break;
		case 23:
			labelID = ic_button3.nameID;
			break;
		case 24:
			labelID = ic_button4.nameID;
			break;
		case 25:
			labelID = ic_button5.nameID;
			break;
		case 26:
			labelID = ic_button6.nameID;
			break;
		case 27:
			labelID = ic_button7.nameID;
			break;
		case 28:
			labelID = ic_button8.nameID;
			break;
		case 29:
			labelID = ic_button9.nameID;
			break;
		case 30:
			labelID = ic_button0.nameID;
			break;
		case 31:
			labelID = ic_voicemail.nameID;
			break;
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
			// Dynamic actions need context to be a MainActivity unless actionType is 3.
			if (actionType == 3) {
				labelID = ic_quick_contacts_dialer.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 40:
			if (actionType == 3) {
				labelID = ic_space_bar.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 41:
			labelID = ic_buttonstar.nameID;
			break;
		case 42:
			labelID = ic_buttonpound.nameID;
			break;
		case 43:
			if (actionType == 3) {
				labelID = ic_backspace.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 44:
			if (actionType == 3) {
				labelID = ic_delete.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 45:
			if (actionType == 3) {
				labelID = ic_call.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 46:
			if (actionType == 3) {
				labelID = ic_call_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 47:
			if (actionType == 3) {
				labelID = ic_call_sim1.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 48:
			if (actionType == 3) {
				labelID = ic_call_sim2.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 49:
			if (actionType == 3) {
				labelID = ic_call_sim1_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 50:
			if (actionType == 3) {
				labelID = ic_call_sim2_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 51:
			if (actionType == 3) {
				labelID = ic_edit.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 52:
			labelID = ic_block_white.nameID;
			break;
		case 53:
			if (actionType == 3) {
				labelID = R.string.action_add_to_contacts;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 54:
			if (actionType == 3) {
				labelID = ic_textsms.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 55:
			if (actionType == 3) {
				labelID = ic_textsms_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 56:
			labelID = ic_visiblity_off.nameID;
			break;
		case 101:
			labelID = ic_substitute_number.nameID;
			break;
		case 102:
			labelID = ic_arrow_drop_down.nameID;
			break;
		case 1000:
		case 1001:
			if (actionType == 3) {
				labelID = ic_chevron_right.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1002:
			if (actionType == 3) {
				labelID = ic_arrow_drop_down.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1003:
			if (actionType == 3) {
				labelID = ic_phones.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1004:
			if (actionType == 3) {
				labelID = ic_substitute_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1005:
			if (actionType == 3) {
				labelID = ic_contact_card.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		}
		
		return labelID;
	}

	
	/**
	 * A disabled button shows the icon mutated and tinted SRC_IN with Utils.getGrayedColor of the
	 * header/footer icon colour over the background, factor 0.4. convertDrawableToGrayScale tints
	 * the passed drawable itself, so clearColorFilter first removes a tint left by an earlier
	 * disable, and re-enabling shows the original colours.
	 */
	public void setImageButtonEnabled(Context ctxt, boolean enabled, ImageButton item, Drawable originalIcon) {
	    item.setEnabled(enabled);
	    originalIcon.clearColorFilter();
	    item.setImageDrawable(enabled  ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_headerfooter_icons, clr_theme_color_headerfooter_background, 0.4f)));
	}


	/**
	 * Clears any earlier filter before setting a new one; ImageView.setColorFilter(int) applies
	 * the colour in SRC_ATOP mode.
	 */
	public void setImageButtonColorFilter(ImageButton imageButton, int colorFilter) {
		imageButton.clearColorFilter();
	    imageButton.setColorFilter(colorFilter);
	}


	public void setImageViewColorFilter(ImageView imageButton, int colorFilter) {
		imageButton.clearColorFilter();
	    imageButton.setColorFilter(colorFilter);
	}


	/**
	 * Same as setImageButtonEnabled, grayed toward the dialog background with the dialog icon
	 * colour.
	 */
	public void setDialogsImageButtonEnabled(Context ctxt, boolean enabled, ImageButton item, Drawable originalIcon) {
	    item.setEnabled(enabled);
	    originalIcon.clearColorFilter();
	    item.setImageDrawable(enabled  ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_dialog_icons, clr_theme_color_dialog_background, 0.4f)));
	}


	/**
	 * Uses Color.GRAY as the flat tint.
	 */
	public Drawable convertDrawableToGrayScale(Drawable drawable) {
        return convertDrawableToGrayScale(drawable, Color.GRAY);
    }

	/**
	 * SRC_IN replaces the colour of every visible pixel with clr while keeping the alpha, which
	 * gives a flat silhouette. mutate() keeps the tint off drawables sharing the same constant
	 * state, but the same object comes back, so the caller's drawable is changed. A null drawable
	 * returns null.
	 */
	public Drawable convertDrawableToGrayScale(Drawable drawable, int clr) {
		Drawable res = null;
		if (drawable == null) {
			return null;
		}
        res = drawable.mutate();
        res.setColorFilter(clr, PorterDuff.Mode.SRC_IN);
        return res;
    }


    /**
     * Multiplies each channel by the target's channel and leaves alpha alone. White becomes
     * exactly the target colour, for example (51,102,204), while a grey 128 pixel becomes about
     * (26,51,102).
     */
    private Drawable convertDrawableToColor(Drawable drawable, int color) {
    	float rW = Color.red(color) / 255f;
	    float gW = Color.green(color) / 255f;
	    float bW = Color.blue(color) / 255f;

	    // scales each RGB channel by the target color, alpha unchanged
	    float[] mat = { rW, 0, 0, 0, 0,
	                    0, gW, 0, 0, 0,
	                    0, 0, bW, 0, 0,
	                    0, 0, 0, 1f, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    Drawable res = drawable.mutate();
	    res.setColorFilter(cf);
		
	    return res;
	}


    /**
     * Optionally shadows the bottom-menu SIM 1 and SIM 2 call icons, then tints them. The tint
     * comes from preferences "dualsim_sim1_background_color" and "dualsim_sim2_background_color",
     * which hold indexes, defaulting to 0 and 1, into MainActivity.mSIMSlotsBackgroundColor.
     * Custom icons are changed only when category flag 1 is set.
     */
    public void ColorizeSim12IconsMenu() {
    	if (MainActivity.shadow_dualsim_call_buttons_menu) {
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
    			ic_call_sim1.setBottommenuIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim1.getBottommenuIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu)));
    		}
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
    			ic_call_sim2.setBottommenuIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim2.getBottommenuIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu)));
    		}
    	}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
			// The index is parsed from a string preference; a value outside the array's range
			// would throw ArrayIndexOutOfBoundsException.
			fillDrawable_WhiteToColor(ic_call_sim1.getBottommenuIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim1_background_color","0"))]);
		}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
			fillDrawable_WhiteToColor(ic_call_sim2.getBottommenuIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim2_background_color","1"))]);
		}
    }

	
    /**
     * List-icon counterpart of ColorizeSim12IconsMenu, using the list shadow settings and the same
     * per-slot colours.
     */
    public void ColorizeSim12IconsList() {
    	if (MainActivity.shadow_dualsim_call_buttons_list) {
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
    			ic_call_sim1.setListsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim1.getListsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list)));
    		}
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
    			ic_call_sim2.setListsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim2.getListsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list)));
    		}
    	}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
			fillDrawable_WhiteToColor(ic_call_sim1.getListsIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim1_background_color","0"))]);
		}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
			fillDrawable_WhiteToColor(ic_call_sim2.getListsIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim2_background_color","1"))]);
		}
    }


    /**
     * Returns a new bitmap that bounds the rotated image, so a 100x50 bitmap rotated by 90 degrees
     * gives 50x100; the filter flag smooths other angles.
     */
    public Bitmap rotateImage(Bitmap src, float degree) {
    	Matrix matrix = new Matrix();
    	matrix.postRotate(degree);
    	Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    	return bmp;
	}


	/**
	 * Same channel-multiplying matrix as convertDrawableToColor, but the filter is set on the
	 * drawable without mutate(), so other drawables sharing its constant state can show the tint
	 * too.
	 */
	public void fillDrawable_WhiteToColor(Drawable drawable, int color) {
		float rW = Color.red(color) / 255f;
	    float gW = Color.green(color) / 255f;
	    float bW = Color.blue(color) / 255f;

	    float[] mat = { rW, 0, 0, 0, 0,
	                    0, gW, 0, 0, 0,
	                    0, 0, bW, 0, 0,
	                    0, 0, 0, 1f, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    drawable.setColorFilter(cf);
	}


	/**
	 * Draws the alpha mask in the shadow colour, draws it again with an OUTER blur of the given
	 * radius, and finally draws the original on top. The output keeps the input's size, so any
	 * blur past the edges is clipped. A null bitmap returns null.
	 */
	public Bitmap createDropShadow(Bitmap bitmap, int color, float radious) {
        if(bitmap == null) {
            return null;
        } else {
            Paint ptBlur = new Paint(Paint.ANTI_ALIAS_FLAG);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            Bitmap mask = bitmap.extractAlpha();
            ptBlur.setColor(color);
            c.drawBitmap(mask, 0.0F, 0.0F, ptBlur);
            BlurMaskFilter maskFilter = new BlurMaskFilter(radious, BlurMaskFilter.Blur.OUTER);
            ptBlur.setMaskFilter(maskFilter);
            c.drawBitmap(mask, 0.0F, 0.0F, ptBlur);
            c.drawBitmap(bitmap, 0.0F, 0.0F, (Paint)null);
            return bm;
        }
    }


	/**
	 * Decodes the resource, copies it into a mutable ARGB_8888 bitmap and redraws that bitmap onto
	 * itself through the colour matrix. Opaque pixels end up fully tinted; partly transparent edge
	 * pixels mix the tint with the original colour, because the tinted copy is drawn over the
	 * untinted one.
	 */
	public BitmapDrawable getBitmapDrawable_WhiteToColor(int drawableID, int color) {
		float rW = Color.red(color) / 255f;
	    float gW = Color.green(color) / 255f;
	    float bW = Color.blue(color) / 255f;

	    float[] mat = { rW, 0, 0, 0, 0,
	                    0, gW, 0, 0, 0,
	                    0, 0, bW, 0, 0,
	                    0, 0, 0, 1f, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    Bitmap item = BitmapFactory.decodeResource(this.context.getResources(), drawableID);
	    Bitmap result = item.copy(Bitmap.Config.ARGB_8888, true);
		
	    Canvas c = new Canvas(result);
	    Paint p = new Paint();
	    p.setColorFilter(cf);
	    c.drawBitmap(result, 0, 0, p);
	    return new BitmapDrawable(this.context.getResources(), result);
	}


	/**
	 * Output R = rR*inR + rG*inG, G = gR*inR + gG*inG, B = bR*inR + bG*inG, and A = aA*inA. Pure
	 * red therefore becomes colorRed, pure green becomes colorGreen, yellow adds both with
	 * clamping at 255, and blue input is ignored. Alpha is scaled by colorRed's alpha, so 0x80
	 * halves the opacity.
	 */
	public void fillDrawable_RedGreenToColors(Drawable drawable, int colorRed, int colorGreen) {
		float rR = Color.red(colorRed) / 255f;
	    float gR = Color.green(colorRed) / 255f;
	    float bR = Color.blue(colorRed) / 255f;
		float rG = Color.red(colorGreen) / 255f;
	    float gG = Color.green(colorGreen) / 255f;
	    float bG = Color.blue(colorGreen) / 255f;
	    float aA = Color.alpha(colorRed) / 255f;

	    // red channel maps to colorRed, green channel maps to colorGreen
	    float[] mat = { rR, rG, 0, 0, 0,
	                    gR, gG, 0, 0, 0,
	                    bR, bG, 0, 0, 0,
	                    0, 0, 0, aA, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    drawable.setColorFilter(cf);
	}

    /**
     * Fixed default colours for call types. They equal the literals used as defaults for the
     * call-type fonts and call-type icon tints in this class.
     */
    public interface CALL_TYPES_COLORS {

        public static final int incoming_call_missed = -4379064;

        public static final int incoming_call_answer_externally = -7448278;

        public static final int incoming_call_conversation = -13990505;

        public static final int incoming_call_blocked = -8885107;

        public static final int incoming_call_rejected = -3321568;


        public static final int outgoing_call_not_answered = -4379064;

        public static final int outgoing_call_cancelled = -8885107;

        public static final int outgoing_call_rejected = -4292076;

        public static final int outgoing_call_busy = -3321568;

        public static final int outgoing_call_сonversation = -16737676;


        public static final int voice_mail = -7448278;
}



    /**
     * Bitmap version of fillDrawable_RedGreenToColors that keeps the source alpha unscaled and
     * draws the mapped copy over the original, as getBitmapDrawable_WhiteToColor does.
     */
    private BitmapDrawable getBitmapDrawable_RedGreenToColors(int drawableID, int colorRed, int colorGreen) {
        float rR=(float)Color.red(colorRed)/255f;
        float gR=(float)Color.green(colorRed)/255f;
        float bR=(float)Color.blue(colorRed)/255f;

        float rG=(float)Color.red(colorGreen)/255f;
        float gG=(float)Color.green(colorGreen)/255f;
        float bG=(float)Color.blue(colorGreen)/255f;

        ColorMatrix cm=new ColorMatrix(new float[]{
                rR,  rG,    0f, 0f, 0f,
                gR,  gG,    0f, 0f, 0f,
                bR,   bG,    0f, 0f, 0f,
                0f, 0f, 0f,1f,0f
        });

        ColorMatrixColorFilter cf=new ColorMatrixColorFilter(cm);

        Bitmap immutable = BitmapFactory.decodeResource(context.getResources(),drawableID);
        Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(mutable);

        Paint p = new Paint();
        p.setColorFilter(cf);

        c.drawBitmap(mutable, 0f, 0f, p);

        return new BitmapDrawable(context.getResources(), mutable);
    }



    /**
     * Stretches an alert dialog to the whole window and gives its content panel a fixed height of
     * screen height minus 220 dp. For example, 1920 px at density 3 gives 1920 - 660 = 1260 px.
     * The dialog must already contain a contentPanel (a FrameLayout in the Material dialogs) in a
     * LinearLayout, because the result is used without a null check.
     */
    public void AlertDialogFullScreen(Activity act,AlertDialog d) {
        Display display = act.getWindowManager().getDefaultDisplay();

        display.getWidth();
        int iScrHeight = display.getHeight();
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();

        // Decor padding is given in raw pixels, 10 left and right and 20 top and bottom, whatever
        // the density.
        d.getWindow().getDecorView().setPadding(10, 20, 10, 20);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        d.getWindow().setAttributes(lp);

        // getIdentifier resolves a platform view ID by name and returns 0 when no such ID exists.
        int contentPanelID = d.getContext().getResources()
                .getIdentifier("android:id/contentPanel", null, null);
        View ll = d.findViewById(contentPanelID);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, iScrHeight
                - (int)(220*metrics.density)));
    }


    /**
     * Stretches the window like AlertDialogFullScreen but with zero decor padding and no height
     * change. The content panel's padding is cleared only when the panel exists, and the cast
     * expects it to be a LinearLayout.
     */
    public void DialogFullScreen(Dialog d) {
        d.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        d.getWindow().setAttributes(lp);

        int topPanelID = d.getContext().getResources()
                .getIdentifier("android:id/contentPanel", null, null);
        LinearLayout ll = (LinearLayout) d.findViewById(topPanelID);

        if (ll != null) {
            ll.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * Applies RemoveDialogDivider, then restyles the list: side padding is removed, the divider
     * becomes a three-stop gradient, and plain-string adapters are replaced by themed ones that
     * keep the checked row. Any exception, for example an adapter that is not an ArrayAdapter,
     * leaves the dialog partly styled.
     */
    public void RemoveAlertDialogDivider(AlertDialog d) {
        try {
            DisplayMetrics metrics = d.getContext().getResources().getDisplayMetrics();

            RemoveDialogDivider(d);
            ListView lv = d.getListView();
            if (lv != null) {
                lv.setPadding(0,lv.getPaddingTop(),0,lv.getPaddingBottom());
                // With the gradient option the divider fades from the dialog background to the
                // divider colour and back; otherwise all three stops are the divider colour, which
                // draws a solid line.
                if (MainActivity.dialogs_divider_use_gradient) {
                    lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{clr_theme_color_dialog_background,
                                    clr_theme_color_dialog_list_divider,
                                    clr_theme_color_dialog_background}));
                } else {
                    lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{clr_theme_color_dialog_list_divider,
                                    clr_theme_color_dialog_list_divider,
                                    clr_theme_color_dialog_list_divider}));
                }

                lv.setDividerHeight(MainActivity.dialogs_divider_height);

                ArrayAdapter<String> aa=(ArrayAdapter<String>)lv.getAdapter();
                int cm=lv.getChoiceMode();
                switch (cm) {
                    case ListView.CHOICE_MODE_NONE:
                    {
                        // The item strings are copied out before the adapter is replaced, because
                        // the old adapter is no longer reachable afterwards.
                        ArrayList<String>strings_in=new ArrayList<String>();
                        for (int ia=0;ia<aa.getCount();ia++) {
                            strings_in.add(aa.getItem(ia));
                        }

                        String []strings=(String[])strings_in.toArray(new String[0]);
                        lv.setAdapter(new AlertDialogNoneChoiseAdapter(d.getContext(),
                                strings, this));

                        ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
                    }
                    break;

                    case ListView.CHOICE_MODE_SINGLE:
                    {
                        // Color and background pickers keep their own adapters
                        if (!(aa instanceof SIMBGPreference.ColorSelectArrayAdapter) && !(aa instanceof BackgroundsListPreference.BackgroundsArrayAdapter)) {
                            // The checked position is saved before the adapter swap and restored
                            // afterwards, because changing the adapter clears the list's check
                            // state.
                            int icip = lv.getCheckedItemPosition();

                            ArrayList<String> strings_in = new ArrayList<String>();
                            for (int ia = 0; ia < aa.getCount(); ia++) {
                                strings_in.add(aa.getItem(ia));
                            }

                            String[] strings = (String[]) strings_in.toArray(new String[0]);
                            lv.setAdapter(new AlertDialogSingleChoiseAdapter(d.getContext(),
                                    strings, this));

                            lv.setItemChecked(icip, true);
                            lv.setSelection(icip);

                            ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                        }
                    }
                    break;

                    case ListView.CHOICE_MODE_MULTIPLE:
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Disabled buttons take the button text colour grayed toward the button end colour with factor
     * 0.4; a null button is ignored.
     */
    public void setDialogButtonsBackgroundAndColors(Button button) {
        if (button != null) {
            button.setBackgroundDrawable(getBackground_dialogs_buttons());
            if (button.isEnabled())
                button.setTextColor(clr_theme_color_dialog_buttons_text);
            else
                button.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text,
                        clr_theme_color_dialog_buttons_background_endcolor,0.4f));
        }
    }


    /**
     * Same colour rule as setDialogButtonsBackgroundAndColors, without touching the background.
     */
    public void setDialogButtonsTextColors(Button button) {
        if (button != null) {
            if (button.isEnabled())
                button.setTextColor(clr_theme_color_dialog_buttons_text);
            else
                button.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text,
                        clr_theme_color_dialog_buttons_background_endcolor,0.4f));
        }
    }


    /**
     * Makes web URLs in the platform message view tappable through LinkMovementMethod; dialogs
     * without that view are left alone.
     */
    public void setDialogLinksClicable(Dialog d) {
        int messageId = d.getContext().getResources()
                .getIdentifier("android:id/message", null, null);
        TextView message = (TextView) d.findViewById(messageId);
        if (message != null) {
            message.setLinksClickable(true);
            message.setAutoLinkMask(Linkify.WEB_URLS);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * True when the colours differ from the raw theme, through either a user override or
     * greyscaling; RemoveDialogDivider recolours the message text only in that case.
     */
    public boolean isBaseColorsOfThemeOverrided() {
        return (override_base_colors_of_theme || theme_colors_greyscaled);
    }


    /**
     * Restyles a platform dialog: transparent window, pixel decor padding, full width with wrapped
     * height, cancel on outside touch, a themed parentPanel with padding, and a themed title
     * divider, title, message, top panel and up to three buttons. Views are looked up by platform
     * ID name and skipped when absent; any exception is swallowed.
     */
    public void RemoveDialogDivider(Dialog d) {
        try {
            WindowManager wm = (WindowManager) d.getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            display.getWidth();
            display.getHeight();

            float mScrDensity = metricsDensity;

            d.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));

            d.getWindow().getDecorView().setPadding(10, 20, 10, 20);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(d.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            d.getWindow().setAttributes(lp);

            d.setCanceledOnTouchOutside(true);

            int parentPanelId = d.getContext().getResources()
                    .getIdentifier("android:id/parentPanel", null, null);
            View v = d.findViewById(parentPanelId);

            if (v != null) {
                View parentPanel = (View) v;

                // Uses a copy of the stored dialog background, so each dialog gets its own
                // drawable.
                parentPanel.setBackgroundDrawable(getBackground_dialogs_main());
                if (cbs_dialog_normal.change_background) {
                    // A custom background pads by its padding plus corner radius horizontally, or
                    // plus frame width vertically, plus 10 dp. For example, at density 2 with
                    // padding_left 4 and radius 6: 8 + 12 + 20 = 40 px.
                    int padding_left_tmp = (int) (cbs_dialog_normal.padding_left
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.radius_corners * mScrDensity + 0.5);
                    int padding_top_tmp = (int) (cbs_dialog_normal.padding_top
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.frame_width * mScrDensity + 0.5);
                    int padding_right_tmp = (int) (cbs_dialog_normal.padding_right
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.radius_corners * mScrDensity + 0.5);
                    int padding_bottom_tmp = (int) (cbs_dialog_normal.padding_bottom
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.frame_width * mScrDensity + 0.5);
                    padding_left_tmp += (int) (10 * mScrDensity + 0.5);
                    padding_right_tmp += (int) (10 * mScrDensity + 0.5);
                    padding_top_tmp += (int) (10 * mScrDensity + 0.5);
                    padding_bottom_tmp += (int) (10 * mScrDensity + 0.5);
                    parentPanel.setPadding(padding_left_tmp, padding_top_tmp,
                            padding_right_tmp, padding_bottom_tmp);
                } else {
                    // Without a custom background the horizontal padding is about 10 dp, or the
                    // corner radius if larger, and the vertical padding is the stroke plus 10 dp.
                    // For example, radius 4, stroke 2, density 2: horizontal 8 + 12 = 20 px,
                    // vertical 4 + 20 = 24 px.
                    int padding_hor_tmp = (int) (dialogs_corners_radius
                            * mScrDensity + 0.5);
                    int padding_vert_tmp = (int) (width_stroke_border
                            * mScrDensity + 0.5);
                    if (dialogs_corners_radius < 10) {
                        padding_hor_tmp += (int) ((10 - dialogs_corners_radius)
                                * mScrDensity + 0.5);

                    }
                    padding_vert_tmp += (int) (10 * mScrDensity + 0.5);
                    parentPanel.setPadding(padding_hor_tmp, padding_vert_tmp,
                            padding_hor_tmp, padding_vert_tmp);
                }

            }

            int dividerId = d
                    .getContext()
                    .getResources()
                    .getIdentifier(
                            "android:id/titleDivider", null, null);

            View divider = (View) d.findViewById(dividerId);

            if (divider != null) {
                divider
                        .setBackgroundColor(clr_theme_color_dialog_divider);
            }
            int titleId = d.getContext().getResources()
                    .getIdentifier("android:id/alertTitle", null, null);
            TextView title = (TextView) d.findViewById(titleId);
            if (title != null) {
                title.setTextColor(clr_theme_color_dialog_title);
                title.setTypeface(null, Typeface.BOLD);
            }

            // Message text is recoloured only when colours differ from the raw theme; otherwise it
            // keeps the platform colour.
            if (isBaseColorsOfThemeOverrided()) {
                int messageId = d.getContext().getResources()
                        .getIdentifier("android:id/message", null, null);
                TextView message = (TextView) d.findViewById(messageId);
                if (message != null) {
                    message.setTextColor(clr_theme_color_dialog_text);
                }
            }

            int topPanelID = d.getContext().getResources()
                    .getIdentifier("android:id/topPanel", null, null);
            LinearLayout lltopPanel = (LinearLayout) d.findViewById(topPanelID);
            if (lltopPanel != null) {
                lltopPanel.setBackgroundColor(Color.TRANSPARENT);
            }

            // The positive, negative and neutral buttons are each styled when present;
            // setDialogButtonsBackgroundAndColors ignores null.
            int button1Id = d.getContext().getResources()
                    .getIdentifier("android:id/button1", null, null);
            Button btnbutton1 = (Button) d.findViewById(button1Id);
            setDialogButtonsBackgroundAndColors(btnbutton1);

            int button2Id = d.getContext().getResources()
                    .getIdentifier("android:id/button2", null, null);
            Button btnbutton2 = (Button) d.findViewById(button2Id);
            setDialogButtonsBackgroundAndColors(btnbutton2);

            int button3Id = d.getContext().getResources()
                    .getIdentifier("android:id/button3", null, null);
            Button btnbutton3 = (Button) d.findViewById(button3Id);
            setDialogButtonsBackgroundAndColors(btnbutton3);
        } catch (Exception e) {
        }
    }




    /**
     * Applies user settings only, with no forced reset to defaults and text gravity rather than
     * layout gravity.
     */
    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor) {
        setTextViewFontSettings(tv, cfs,basethemecolor, false,false,false,false);
    }


    /**
     * Layout gravity is used when MainActivity.dialpad_keyboard_style_float is set, which
     * positions the text inside a FrameLayout parent.
     */
    public void setFLTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor) {
       setTextViewFontSettings(tv, cfs, basethemecolor, false,false,false,MainActivity.dialpad_keyboard_style_float);
    }


    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor,
                                        boolean _bForceFontChange,boolean _forceChangeBackground) {
        setTextViewFontSettings(tv,cfs,basethemecolor,_bForceFontChange, _forceChangeBackground,false,false);
    }


    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor,
                                        boolean _bForceFontChange,boolean _forceChangeBackground,boolean _forceChangePaddings) {
        setTextViewFontSettings(tv, cfs,basethemecolor, _bForceFontChange,_forceChangeBackground,_forceChangePaddings,false);
    }


    /**
     * Applies one ClassFontSettings to a TextView. For each aspect the user's change_* setting
     * wins; otherwise _bForceFontChange resets that aspect to cfs.defaultvalues, replacing values
     * left from earlier styling. Without forcing, aspects the user has not changed keep the view's
     * current values. A null view is ignored.
     */
    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor,
                                        boolean _bForceFontChange,boolean _forceChangeBackground,boolean _forceChangePaddings,
                                        boolean isLayoutGravity) {
        if (tv != null) {
            // Resets the line limit first, so a limit set by an earlier call does not persist when
            // maxlines is 0 or fonts are unchanged.
            tv.setMaxLines(Integer.MAX_VALUE);
            if (cfs.change_font) {
                tv.setTextSize(cfs.font_size);
                tv.setSingleLine(!cfs.word_wrap);
                // Typeface codes 0 to 3 map to normal, bold, italic and bold italic; any other
                // code leaves the current typeface.
                switch (cfs.font_typeface) {
                    case 0: {
                        tv.setTypeface(null, Typeface.NORMAL);
                    }break;
                    case 1: {
                        tv.setTypeface(null, Typeface.BOLD);
                    }break;
                    case 2: {
                        tv.setTypeface(null, Typeface.ITALIC);
                    }break;
                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                }
                if (cfs.maxlines>0) tv.setMaxLines(cfs.maxlines);
                tv.setAllCaps(cfs.all_caps);
            } else if (_bForceFontChange) {
                tv.setTextSize(cfs.defaultvalues.font_size);
                tv.setSingleLine(!cfs.defaultvalues.word_wrap);
                switch (cfs.defaultvalues.font_typeface) {
                    case 0: {
                        tv.setTypeface(null, Typeface.NORMAL);
                    }break;
                    case 1: {
                        tv.setTypeface(null, Typeface.BOLD);
                    }break;
                    case 2: {
                        tv.setTypeface(null, Typeface.ITALIC);
                    }break;
                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                }
                tv.setAllCaps(cfs.defaultvalues.all_caps);
            }

            // Margins are converted from dp with rounding, for example 8 dp at density 1.5 gives
            // 12 px; a view without layout params keeps its margins.
            if (cfs.change_margins) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                if (mlp!=null) {
                    mlp.setMargins((int)(cfs.margin_left * metricsDensity+0.5),
                            (int)(cfs.margin_top*metricsDensity+0.5),
                            (int)(cfs.margin_right*metricsDensity+0.5),
                            (int)(cfs.margin_bottom*metricsDensity+0.5));
                }
            } else if (_bForceFontChange) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                if (mlp!=null) {
                    mlp.setMargins((int)(cfs.defaultvalues.margin_left * metricsDensity+0.5),
                            (int)(cfs.defaultvalues.margin_top*metricsDensity+0.5),
                            (int)(cfs.defaultvalues.margin_right*metricsDensity+0.5),
                            (int)(cfs.defaultvalues.margin_bottom*metricsDensity+0.5));
                }

            }

            // _forceChangePaddings resets paddings to their defaults even when fonts are not being
            // forced.
            if (cfs.change_paddings) {
                tv.setPadding((int) (cfs.padding_left * metricsDensity + 0.5),
                        (int) (cfs.padding_top * metricsDensity + 0.5),
                        (int) (cfs.padding_right * metricsDensity + 0.5),
                        (int) (cfs.padding_bottom * metricsDensity + 0.5));
            } else if (_bForceFontChange || _forceChangePaddings) {
                tv.setPadding(
                        (int)(cfs.defaultvalues.padding_left * metricsDensity+0.5),
                        (int)(cfs.defaultvalues.padding_top*metricsDensity+0.5),
                        (int)(cfs.defaultvalues.padding_right*metricsDensity+0.5),
                        (int)(cfs.defaultvalues.padding_bottom*metricsDensity+0.5));
            }
            // With isLayoutGravity the gravity goes into the FrameLayout.LayoutParams and places
            // the view within its parent; otherwise it aligns the text inside the view.
            if (isLayoutGravity) {
                if (cfs.change_gravity) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
                    params.gravity = cfs.gravity;
                    tv.setLayoutParams(params);
                } else if (_bForceFontChange) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
                    params.gravity = cfs.defaultvalues.gravity;
                    tv.setLayoutParams(params);
                }
            } else {
                if (cfs.change_gravity) {
                    tv.setGravity(cfs.gravity);
                } else if (_bForceFontChange) {
                    tv.setGravity(cfs.defaultvalues.gravity);
                }
            }
            // The height includes the top and bottom paddings even when change_paddings is off.
            // For example, height 20 with paddings 4 and 4 at density 2 gives 8 + 40 + 8 = 56 px.
            if (cfs.change_height) {
                tv.setHeight((int)(cfs.padding_top * metricsDensity+0.5)+
                        (int)(cfs.height * metricsDensity + 0.5)+
                        (int)(cfs.padding_bottom*metricsDensity+0.5));
            }
            // Width is built the same way from the left and right paddings.
            if (cfs.change_width) {
                tv.setWidth((int)(cfs.padding_left * metricsDensity+0.5)+
                        (int)(cfs.width * metricsDensity + 0.5)+
                        (int)(cfs.padding_right*metricsDensity+0.5));
            }
            // Colour priority: the user's own colour; else the base theme colour passed in when
            // base colours are overridden; else the default colour when forcing; else the base
            // colour when greyscaling; otherwise the view keeps its colour.
            if (cfs.change_forecolor) {
                tv.setTextColor(cfs.forecolor);
            } else if (override_base_colors_of_theme) {
                tv.setTextColor(basethemecolor);
            } else if (_bForceFontChange) {
                tv.setTextColor(cfs.defaultvalues.forecolor);
            } else if (!override_base_colors_of_theme && theme_colors_greyscaled) {
                tv.setTextColor(basethemecolor);
            }

            // A forced reset removes any shadow by setting a zero radius and a transparent colour.
            if (cfs.change_shadow) {
                tv.setShadowLayer(cfs.shadow_radius, cfs.shadow_dx, cfs.shadow_dy, cfs.shadow_color);
            } else if (_bForceFontChange) {
                tv.setShadowLayer(0, 0, 0, 0);
            }
            // Background type 0 is a solid colour and any other type uses the prepared
            // gradientDrawable. A forced reset clears the background only when both force flags
            // are set.
            if (cfs.change_backgroundcolor) {
                if (cfs.backgroundtype == 0) {
                    tv.setBackgroundColor(cfs.backgroundcolor);
                } else {
                    tv.setBackgroundDrawable(cfs.gradientDrawable);
                }
            } else if (_bForceFontChange && _forceChangeBackground) {
                tv.setBackgroundDrawable(null);
            }
        }
    }
}
