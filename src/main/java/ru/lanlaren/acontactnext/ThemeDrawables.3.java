package ru.lanlaren.acontactnext;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

/**
 * Holds the resolved colours and layer drawables of one theme. initTheme fills the clr_ fields,
 * the ClassThemeColor list and map, and the drawables.
 */
public class ThemeDrawables {
    /**
     * Set by initTheme when the device runs Jelly Bean or later.
     */
    public boolean SDK_VER_GE_16 = false;
    public LayerDrawable category_bg;
    /**
     * The menu colours come in _numpad and _headerfooter pairs. Each list entry publishes one
     * member of a pair, chosen by the menu style flag.
     */
    public int clr_theme_color_bottommenu_background_headerfooter;
    public int clr_theme_color_bottommenu_background_leftline_headerfooter;
    public int clr_theme_color_bottommenu_background_leftline_numpad;
    public int clr_theme_color_bottommenu_background_numpad;
    public int clr_theme_color_bottommenu_background_rightline_headerfooter;
    public int clr_theme_color_bottommenu_background_rightline_numpad;
    public int clr_theme_color_bottommenu_background_startcolor_headerfooter;
    public int clr_theme_color_bottommenu_background_startcolor_numpad;
    public int clr_theme_color_bottommenu_background_topline_headerfooter;
    public int clr_theme_color_bottommenu_background_topline_numpad;
    public int clr_theme_color_bottommenu_icons_headerfooter;
    public int clr_theme_color_bottommenu_icons_numpad;
    public int clr_theme_color_bottommenu_text_headerfooter;
    public int clr_theme_color_bottommenu_text_numpad;
    /**
     * Derived from one base colour chosen by attr_theme_standard_style_type, with alpha forced to
     * 0xf0 for the background.
     */
    public int clr_theme_color_glassdialog_background;
    public int clr_theme_color_glassdialog_delimiter;
    public int clr_theme_color_glassdialog_icons;
    public int clr_theme_color_glassdialog_icons_disabled;
    public int clr_theme_color_glassdialog_pressed;
    public int clr_theme_color_glassdialog_stroke;
    public int clr_theme_color_glassdialog_subtitle;
    public int clr_theme_color_glassdialog_text;
    public int clr_theme_color_glassdialog_title;
    public int clr_theme_color_headerfooter_background_headerfooter;
    public int clr_theme_color_headerfooter_background_leftline_headerfooter;
    public int clr_theme_color_headerfooter_background_leftline_numpad;
    public int clr_theme_color_headerfooter_background_numpad;
    public int clr_theme_color_headerfooter_background_rightline_headerfooter;
    public int clr_theme_color_headerfooter_background_rightline_numpad;
    public int clr_theme_color_headerfooter_background_startcolor_headerfooter;
    public int clr_theme_color_headerfooter_background_startcolor_numpad;
    public int clr_theme_color_headerfooter_background_topline_headerfooter;
    public int clr_theme_color_headerfooter_background_topline_numpad;
    public int clr_theme_color_headerfooter_header_headerfooter;
    public int clr_theme_color_headerfooter_header_numpad;
    public int clr_theme_color_headerfooter_icons_headerfooter;
    public int clr_theme_color_headerfooter_icons_numpad;
    public int clr_theme_color_headerfooter_pressed_headerfooter;
    public int clr_theme_color_headerfooter_pressed_numpad;
    public int clr_theme_color_headerfooter_subheader_headerfooter;
    public int clr_theme_color_headerfooter_subheader_numpad;
    public int clr_theme_color_headerfooter_text_headerfooter;
    public int clr_theme_color_headerfooter_text_numpad;
    /**
     * Only the _default start, end and title colours are added to the list.
     */
    public int clr_theme_color_listview_section_background_endcolor_default;
    public int clr_theme_color_listview_section_background_endcolor_divider;
    public int clr_theme_color_listview_section_background_startcolor_default;
    public int clr_theme_color_listview_section_background_startcolor_divider;
    public int clr_theme_color_listview_section_title_default;
    public int clr_theme_color_listview_section_title_divider;
    /**
     * The background keeps the glass RGB with alpha 0xa0 or 0xe0.
     */
    public int clr_theme_color_listview_sidenavigator_background;
    public int clr_theme_color_listview_sidenavigator_highlight;
    public int clr_theme_color_listview_sidenavigator_stroke;
    public int clr_theme_color_listview_sidenavigator_text;
    /**
     * Not assigned in initTheme. At levels 1 and 3 they colour the number key display drawable
     * after applySettings.
     */
    public int clr_theme_color_numpad_buttons_background_endcolor;
    public int clr_theme_color_numpad_icons;
    /**
     * Either computed from attrs or copied from themeDrawablesPreferences, depending on the init
     * level and theme.
     */
    public int clr_theme_color_preferences_category_divider;
    public int clr_theme_color_preferences_list_background;
    public int clr_theme_color_preferences_list_color_primary;
    public int clr_theme_color_preferences_list_color_secondary;
    public int clr_theme_color_preferences_list_divider;
    public int clr_theme_color_preferences_list_icons;
    public int clr_theme_color_preferences_list_icons_dialogs;
    public int clr_theme_color_preferences_list_icons_disabled;
    public int clr_theme_color_preferences_title_background;
    public int clr_theme_color_preferences_title_color;
    public int clr_theme_color_preferences_title_divider;
    public int clr_theme_color_preferences_title_icon;
    /**
     * The background is the glass RGB at alpha 0xc0. The icons and gesture icons equal the glass
     * text colour.
     */
    public int clr_theme_color_visualhints_background;
    public int clr_theme_color_visualhints_gestureicons;
    public int clr_theme_color_visualhints_icons;
    public int clr_theme_color_visualhints_stroke;
    /**
     * Set at the end of initTheme from myApplication.getContext(), not from the argument.
     */
    private Context context;
    /**
     * At level 0 these share resource state with other drawables from the same resources. At other
     * levels they are mutated copies.
     */
    public LayerDrawable dialogs_button_normal;
    public LayerDrawable dialogs_button_pressed;
    public LayerDrawable dialogs_button_selected;
    
    /**
     * Built only at levels 1 and 3, and left untouched at every other level.
     */
    public Drawable drawable_theme_drawable_bg_num_key_display;
    
    public LayerDrawable headerfooter_button_pressed;
    public LayerDrawable ld_button_bottommenu_normal;
    public LayerDrawable ld_button_bottommenu_pressed;
    public LayerDrawable ld_button_bottommenu_selected;
    
    /**
     * Builds every colour, the ClassThemeColor list and map, and the layer drawables for one
     * theme. Level 0 is a full init and any positive level is a custom init. A negative level sets
     * neither flag, so it takes the non-full branches but still reads titles from context and gets
     * mutated drawables. context is the caller's context and is used for strings and drawables.
     * The field of that name is set separately near the end.
     */
    public void initTheme(Context context, int themeInitLevelNew) {
        themeInitLevel = themeInitLevelNew;
        // Level 0 means a full init, and any positive level means a custom init. A negative level
        // leaves both flags false.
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
        // The flag is only ever set to true here. Nothing in this method resets it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            SDK_VER_GE_16 = true;

        // Everything below reads attr_ fields and the menu style flags, so this call must stay
        // first.
        readPrecreatePreferences();
        
        // дополнительная защита от дурака
        if (attr_theme_standard_style_type >= 2) {
            top_menu_style_as_dialpad = false;
            bottom_menu_style_as_dialpad = false;
        }
        
        if (themeInitLevelFull) {            
            // A full init of the preferences theme builds these colours from its own attrs. A full
            // init of any other theme copies them from myApplication.themeDrawablesPreferences.
            // That object must already be initialised here, or this throws NullPointerException.
            // The ints are copied by value, so later changes to that object do not reach this one.
            if(myApplication.mThemeId == myApplication.mThemePreferencesId) {
                clr_theme_color_preferences_list_icons = attr_theme_color_light_buttons_foreground; 
                clr_theme_color_preferences_list_icons_disabled = attr_theme_color_dialog_icon_disabled; 
                // Dialog icons are greyscaled only when the theme colours are greyscaled and base
                // colours are not overridden.
                clr_theme_color_preferences_list_icons_dialogs = !override_base_colors_of_theme && theme_colors_greyscaled ? Utils.colorToGrayscale(attr_theme_color_light_buttons_foreground) : attr_theme_color_light_buttons_foreground; 
                clr_theme_color_preferences_list_background = attr_theme_color_dialog_title_background;
                // attr_theme_drawable_DividerDark is stored into an int colour field, so it is
                // used here as a colour value.
                clr_theme_color_preferences_list_divider = attr_theme_drawable_DividerDark;
                clr_theme_color_preferences_list_color_primary = attr_theme_color_dialer_button_primary; 
                clr_theme_color_preferences_list_color_secondary = attr_theme_color_dialer_button_secondary; 
                clr_theme_color_preferences_category_divider = attr_theme_drawable_DividerDark;
                clr_theme_color_preferences_title_color = attr_theme_color_dialer_button_number;
                clr_theme_color_preferences_title_background = attr_theme_color_dialog_title_background;
                clr_theme_color_preferences_title_icon = attr_theme_color_light_buttons_foreground;
                clr_theme_color_preferences_title_divider = attr_theme_drawable_DividerDark;
            } else {
                // These are copied from the preferences theme's object as it stands at this
                // moment.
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
            // A custom or negative level always builds the preferences colours from its own attrs
            // and never copies them from themeDrawablesPreferences.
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
        
        
        // Each branch below assigns this, so Java's definite assignment holds without an initial
        // value.
        int clr_theme_color_sidenavigator_alpha;

        // The list and map are emptied first, so repeated calls rebuild them instead of appending
        // to them.
        mapClassThemeColor.clear();
        arrayListClassThemeColor.clear();
            
        // Each branch picks a base colour and a side navigator alpha for the glass dialog. Above 2
        // it uses DividerDark with 0xa0, exactly 2 uses light_buttons_pressed with 0xe0, and below
        // 2 uses dark_buttons_background with 0xa0. All three set the text to opaque white.
        if (attr_theme_standard_style_type > 2) {
            clr_theme_color_sidenavigator_alpha = 0xa0;
            clr_theme_color_glassdialog_background = attr_theme_drawable_DividerDark;
            clr_theme_color_glassdialog_pressed = clr_theme_color_glassdialog_background;
            clr_theme_color_glassdialog_text = 0xffffffff;
            
            // Title and subtitle always equal the text colour, which is opaque white in every
            // branch.
            clr_theme_color_glassdialog_title = clr_theme_color_glassdialog_text;
            clr_theme_color_glassdialog_subtitle = clr_theme_color_glassdialog_text;
        } else {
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
        
        // & binds tighter than |, so this keeps the RGB and forces alpha to 0xf0. For example,
        // 0x80123456 becomes 0xf0123456. Every glass, side navigator and visual hint colour below
        // is derived from this value, so this line must stay ahead of them.
        clr_theme_color_glassdialog_background = 0xf0000000 | clr_theme_color_glassdialog_background & 0x00ffffff;
        // Style type 2 and above use a stronger stroke ratio, 0.6 instead of 0.4. The same split
        // applies to the visual hint stroke below, with 0.5 and 0.3.
        clr_theme_color_glassdialog_stroke = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_glassdialog_background, attr_theme_standard_style_type >= 2 ? 0.6f : 0.4f);
        // Icons must be set before icons_disabled below, which is graded from them.
        clr_theme_color_glassdialog_icons = clr_theme_color_glassdialog_text;
        clr_theme_color_glassdialog_delimiter = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_glassdialog_background, 0.3f);
        clr_theme_color_glassdialog_icons_disabled = Utils.getGrayedColor(clr_theme_color_glassdialog_icons, clr_theme_color_glassdialog_background, 0.4f);

        // The shift comes before & and &, which comes before |. The result is the chosen alpha
        // over the glass RGB. For example, alpha 0xe0 with background 0xf0204080 gives 0xe0204080.
        // 0xa0 << 24 is a negative int, and the mask keeps just the top byte.
        clr_theme_color_listview_sidenavigator_background = clr_theme_color_sidenavigator_alpha << 24 & 0xff000000 | clr_theme_color_glassdialog_background & 0x00ffffff;
        // The stroke is graded against the translucent side navigator background, not the glass
        // one, so it must come after the line above.
        clr_theme_color_listview_sidenavigator_stroke = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_listview_sidenavigator_background, 0.9f);
        clr_theme_color_listview_sidenavigator_text = clr_theme_color_glassdialog_text;
        // The highlight is computed against the glass background forced fully opaque. For example,
        // 0xf0204080 becomes 0xff204080.
        clr_theme_color_listview_sidenavigator_highlight = Utils.getHighlightingColor(clr_theme_color_glassdialog_text, clr_theme_color_glassdialog_background | 0xff000000);

        // The visual hint background takes the glass RGB at alpha 0xc0. For example, 0xf0204080
        // gives 0xc0204080.
        clr_theme_color_visualhints_background = 0xc0000000 | clr_theme_color_glassdialog_background & 0x00ffffff;
        clr_theme_color_visualhints_stroke = Utils.getGrayedColor(clr_theme_color_glassdialog_text, clr_theme_color_visualhints_background, attr_theme_standard_style_type >= 2 ? 0.5f : 0.3f);
        clr_theme_color_visualhints_icons = clr_theme_color_glassdialog_text;
        clr_theme_color_visualhints_gestureicons = clr_theme_color_glassdialog_text;

        // Both the _numpad set, from the light button attrs, and the _headerfooter set, from the
        // dark ones, are always computed. Only the list entries below choose one of them by the
        // menu style flag.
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
        
        clr_theme_color_headerfooter_background_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_background_startcolor_headerfooter = attr_theme_color_dark_buttons_background_startcolor;
        
        clr_theme_color_headerfooter_icons_headerfooter = attr_theme_color_dark_buttons_foreground;

        clr_theme_color_headerfooter_background_topline_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_background_leftline_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_background_rightline_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_headerfooter_header_headerfooter = attr_theme_color_list_header_foreground;
        // The subheader is the header colour at alpha 0xd8. For example, 0xff112233 gives
        // 0xd8112233.
        clr_theme_color_headerfooter_subheader_headerfooter = 0xd8000000 | attr_theme_color_list_header_foreground & 0x00ffffff;
        clr_theme_color_headerfooter_text_headerfooter = attr_theme_color_navigator_buttons;
        // The pressed colour is the dark foreground at half alpha. For example, 0xffaabbcc gives
        // 0x80aabbcc.
        clr_theme_color_headerfooter_pressed_headerfooter = 0x80000000 | attr_theme_color_dark_buttons_foreground & 0x00ffffff;
        
        ClassThemeColor classThemeColor;
        // Custom levels get an empty title, so no string resource is read for them. The colour is
        // the _numpad variant only when top_menu_style_as_dialpad is set, which never happens for
        // style type 2 and above.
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

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_headerfooter_header", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_header_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_header_numpad : clr_theme_color_headerfooter_header_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_headerfooter_subheader", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_subheader_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_subheader_numpad : clr_theme_color_headerfooter_subheader_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(2, "clr_theme_color_headerfooter_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_icons_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_icons_numpad : clr_theme_color_headerfooter_icons_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_headerfooter_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_headerfooter_text_title), top_menu_style_as_dialpad ? clr_theme_color_headerfooter_text_numpad : clr_theme_color_headerfooter_text_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        // Only the _default values enter the list below. The _divider values stay in their fields.
        clr_theme_color_listview_section_title_default = attr_theme_color_list_section_foreground;
        clr_theme_color_listview_section_title_divider = attr_theme_standard_style_type < 2 ? attr_theme_color_listview_item_line3_color : attr_theme_color_listview_item_line2_color;
        clr_theme_color_listview_section_background_endcolor_default = attr_theme_color_middle_buttons_background_endcolor;
        clr_theme_color_listview_section_background_endcolor_divider = attr_theme_color_listview_backgroud_color;
        clr_theme_color_listview_section_background_startcolor_default = attr_theme_color_middle_buttons_background_startcolor;
        clr_theme_color_listview_section_background_startcolor_divider = attr_theme_color_listview_backgroud_color;

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_listview_backgroud_color", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_listview_backgroud_color_title), attr_theme_color_listview_backgroud_color);
        arrayListClassThemeColor.add(classThemeColor);
        
        // The listview colours below are read straight from attrs, so they need no derived fields.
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
        // With the grid shown, the frame lines take the pressed colour under kind 4. Without it
        // they match the light button background under kind 3.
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

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_digit_symbol", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_digit_symbol_title), attr_theme_color_dialer_button_number);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_primary_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_primary_text_title), attr_theme_color_dialer_button_primary);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_secondary_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_secondary_text_title), attr_theme_color_dialer_button_secondary);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(1, "clr_theme_color_numpad_phone_number", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_numpad_phone_number_title), attr_theme_color_digits_text_color);
        arrayListClassThemeColor.add(classThemeColor);

        clr_theme_color_bottommenu_background_numpad = attr_theme_color_light_buttons_background;
        // Unlike the header, the bottom menu's dialpad start colour is the list item highlight,
        // not light_buttons_pressed.
        clr_theme_color_bottommenu_background_startcolor_numpad = attr_theme_color_listview_item_highlight;

        clr_theme_color_bottommenu_background_topline_numpad = attr_theme_color_light_buttons_background;
        clr_theme_color_bottommenu_background_leftline_numpad = attr_theme_color_light_buttons_background;
        // The right line stands out from the background only when the dialpad grid is shown. The
        // same applies to the _headerfooter right line below.
        clr_theme_color_bottommenu_background_rightline_numpad = show_grid_on_dialpad ? attr_theme_color_light_buttons_pressed : attr_theme_color_light_buttons_background;

        clr_theme_color_bottommenu_icons_numpad = attr_theme_color_light_buttons_foreground;
        
        clr_theme_color_bottommenu_text_numpad = attr_theme_color_light_buttons_foreground;
        
        clr_theme_color_bottommenu_background_headerfooter = attr_theme_color_dark_buttons_background;
        clr_theme_color_bottommenu_background_startcolor_headerfooter = attr_theme_color_dark_buttons_background_startcolor;

        clr_theme_color_bottommenu_background_topline_headerfooter = attr_theme_color_dark_buttons_background_topline;
        clr_theme_color_bottommenu_background_leftline_headerfooter = attr_theme_color_dark_buttons_background_leftline;
        clr_theme_color_bottommenu_background_rightline_headerfooter = show_grid_on_dialpad ? attr_theme_color_dark_buttons_background_rightline : attr_theme_color_dark_buttons_background;

        clr_theme_color_bottommenu_icons_headerfooter = attr_theme_color_dark_buttons_foreground;
        
        clr_theme_color_bottommenu_text_headerfooter = attr_theme_color_navigator_buttons;

        
        // The bottom menu entries choose their variant by bottom_menu_style_as_dialpad, which is
        // independent of the top menu flag.
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_numpad : clr_theme_color_bottommenu_background_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(6, "clr_theme_color_bottommenu_background_startcolor", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_startcolor_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_startcolor_numpad : clr_theme_color_bottommenu_background_startcolor_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background_topline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_topline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_topline_numpad : clr_theme_color_bottommenu_background_topline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background_leftline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_leftline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_leftline_numpad : clr_theme_color_bottommenu_background_leftline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);
        // Only the kind passed differs with the grid, 6 against 3. The colour choice is the same
        // expression in both branches.
        if (show_grid_on_dialpad)
            classThemeColor = new ClassThemeColor(6, "clr_theme_color_bottommenu_background_rightline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_rightline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_rightline_numpad : clr_theme_color_bottommenu_background_rightline_headerfooter);
        else
            classThemeColor = new ClassThemeColor(3, "clr_theme_color_bottommenu_background_rightline", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_background_rightline_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_background_rightline_numpad : clr_theme_color_bottommenu_background_rightline_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(2, "clr_theme_color_bottommenu_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_icons_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_icons_numpad : clr_theme_color_bottommenu_icons_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(1, "clr_theme_color_bottommenu_text", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_bottommenu_text_title), bottom_menu_style_as_dialpad ? clr_theme_color_bottommenu_text_numpad : clr_theme_color_bottommenu_text_headerfooter);
        arrayListClassThemeColor.add(classThemeColor);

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
        // For style type 2 and below, the dialog button end and start colours are the dark
        // background and its start colour. Above 2 the two are swapped. The pressed and selected
        // entries follow the same swap.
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

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_background", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_background_title), clr_theme_color_visualhints_background);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_stroke", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_stroke_title), clr_theme_color_visualhints_stroke);
        arrayListClassThemeColor.add(classThemeColor);

        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_icons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_icons_title), clr_theme_color_visualhints_icons);
        arrayListClassThemeColor.add(classThemeColor);
        classThemeColor = new ClassThemeColor(3, "clr_theme_color_visualhints_gestureicons", themeInitLevelCustom ? "" : context.getString(R.string.clr_theme_color_visualhints_gestureicons_title), clr_theme_color_visualhints_gestureicons);
        arrayListClassThemeColor.add(classThemeColor);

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


        // The map is keyed by ClassThemeColor.ID. If two entries shared an ID, the map would keep
        // the later one while the list kept both. The IDs added above are all distinct.
        for (int i = 0; i < arrayListClassThemeColor.size(); i++) {
            classThemeColor = arrayListClassThemeColor.get(i);
            mapClassThemeColor.put(classThemeColor.ID, classThemeColor);
        }

        // At level 0 the drawables come straight from the resources and share their constant state
        // with every other drawable loaded from the same resource. A change made through them
        // shows up in all such drawables. Each cast throws ClassCastException if the resource is
        // not a layer list.
        if (0 == themeInitLevel) {
            ld_button_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_normal);
            ld_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_pressed);
            ld_button_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.button_selected);
            dialogs_button_normal = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_normal);
            dialogs_button_pressed = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_pressed);
            dialogs_button_selected = (LayerDrawable)context.getResources().getDrawable(R.drawable.dialogs_button_selected);
            
            ld_container_dropshadow = (LayerDrawable)context.getResources().getDrawable(R.drawable.container_dropshadow);

            // The menu drawables are mutated even at level 0. ld_preferences_normal and
            // ld_preferences_pressed below load the same menu_normal and menu_pressed resources.
            // Without mutate() the two pairs would share drawable state, so recolouring one pair
            // would recolour the other.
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
            // At every other level, including negative ones, each drawable is copied through
            // newDrawable().mutate(). This instance can then be recoloured without touching the
            // level 0 drawables loaded from the same resources.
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
        // This assigns the field from myApplication.getContext(), not from the argument. In this
        // method the parameter shadows the field, so every later context call here still uses the
        // argument.
        this.context = myApplication.getContext();
        
        // applySettings runs only for levels 0, 1 and 3. Level 2, any other positive level and
        // every negative level skip it, and they leave drawable_theme_drawable_bg_num_key_display
        // as it was.
        if(0 == themeInitLevel) {
            applySettings();
        } else if(1 == themeInitLevel) {
            applySettings();
            // This block must follow applySettings.
            // clr_theme_color_numpad_buttons_background_endcolor and clr_theme_color_numpad_icons
            // are not assigned anywhere in this method, so the fill uses whatever they hold once
            // applySettings returns.
            drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
            fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_display, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_icons);
        } else if(3 == themeInitLevel) {
            applySettings();
            drawable_theme_drawable_bg_num_key_display = context.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
            fillDrawable_RedGreenToColors(drawable_theme_drawable_bg_num_key_display, clr_theme_color_numpad_buttons_background_endcolor, clr_theme_color_numpad_icons);
        }
    }
    
}
