package ru.lanlaren.acontactnext;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import java.util.Map;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

/**
 * Holds the active theme colors and their variants (_numpad/_headerfooter for the menus,
 * _default/_divider for list sections), plus state-list drawables. The update_ methods copy the
 * chosen variant into the active field and also write it into mapClassThemeColor, so a field and
 * its map entry must always change together.
 */
public class ThemeDrawables {

    public int attr_theme_color_dark_buttons_background;
    public int attr_theme_color_dark_buttons_background_rightline;
    public int attr_theme_color_light_buttons_background;
    public int attr_theme_color_light_buttons_pressed;

    public boolean top_menu_style_as_dialpad;
    public boolean bottom_menu_style_as_dialpad;
    public boolean show_grid_on_dialpad;
    public boolean override_base_colors_of_theme;
    public boolean theme_colors_greyscaled;

    //listview_section
    public boolean listview_section_new_view;
    /**
     * The _default set is used when listview_section_new_view is false, the _divider set when it
     * is true.
     */
    public int clr_theme_color_listview_section_background_endcolor_default;
    public int clr_theme_color_listview_section_background_startcolor_default;
    public int clr_theme_color_listview_section_background_endcolor_divider;
    public int clr_theme_color_listview_section_background_startcolor_divider;
    public int clr_theme_color_listview_section_title_default;
    public int clr_theme_color_listview_section_title_divider;

    //listview_section
    public int clr_theme_color_listview_section_title;
    public int clr_theme_color_listview_section_background_startcolor;
    public int clr_theme_color_listview_section_background_endcolor;

    public int clr_theme_color_headerfooter_background;
    public int clr_theme_color_headerfooter_background_headerfooter;
    public int clr_theme_color_headerfooter_background_numpad;
    public int clr_theme_color_headerfooter_background_startcolor;
    public int clr_theme_color_headerfooter_background_startcolor_headerfooter;
    public int clr_theme_color_headerfooter_background_startcolor_numpad;
    public int clr_theme_color_headerfooter_background_topline;
    public int clr_theme_color_headerfooter_background_topline_headerfooter;
    public int clr_theme_color_headerfooter_background_topline_numpad;
    public int clr_theme_color_headerfooter_background_leftline;
    public int clr_theme_color_headerfooter_background_leftline_headerfooter;
    public int clr_theme_color_headerfooter_background_leftline_numpad;
    public int clr_theme_color_headerfooter_background_rightline;
    public int clr_theme_color_headerfooter_background_rightline_headerfooter;
    public int clr_theme_color_headerfooter_background_rightline_numpad;
    public int clr_theme_color_headerfooter_pressed;
    public int clr_theme_color_headerfooter_pressed_headerfooter;
    public int clr_theme_color_headerfooter_pressed_numpad;
    public int clr_theme_color_headerfooter_header;
    public int clr_theme_color_headerfooter_header_headerfooter;
    public int clr_theme_color_headerfooter_header_numpad;
    public int clr_theme_color_headerfooter_subheader;
    public int clr_theme_color_headerfooter_subheader_headerfooter;
    public int clr_theme_color_headerfooter_subheader_numpad;
    public int clr_theme_color_headerfooter_icons;
    public int clr_theme_color_headerfooter_icons_headerfooter;
    public int clr_theme_color_headerfooter_icons_numpad;
    public int clr_theme_color_headerfooter_text;
    public int clr_theme_color_headerfooter_text_headerfooter;
    public int clr_theme_color_headerfooter_text_numpad;

    public int clr_theme_color_bottommenu_background;
    public int clr_theme_color_bottommenu_background_headerfooter;
    public int clr_theme_color_bottommenu_background_numpad;
    public int clr_theme_color_bottommenu_background_startcolor;
    public int clr_theme_color_bottommenu_background_startcolor_headerfooter;
    public int clr_theme_color_bottommenu_background_startcolor_numpad;
    public int clr_theme_color_bottommenu_background_topline;
    public int clr_theme_color_bottommenu_background_topline_headerfooter;
    public int clr_theme_color_bottommenu_background_topline_numpad;
    public int clr_theme_color_bottommenu_background_leftline;
    public int clr_theme_color_bottommenu_background_leftline_headerfooter;
    public int clr_theme_color_bottommenu_background_leftline_numpad;
    public int clr_theme_color_bottommenu_background_rightline;
    public int clr_theme_color_bottommenu_background_rightline_headerfooter;
    public int clr_theme_color_bottommenu_background_rightline_numpad;
    public int clr_theme_color_bottommenu_icons;
    public int clr_theme_color_bottommenu_icons_headerfooter;
    public int clr_theme_color_bottommenu_icons_numpad;
    public int clr_theme_color_bottommenu_text;
    public int clr_theme_color_bottommenu_text_headerfooter;
    public int clr_theme_color_bottommenu_text_numpad;

    public int clr_theme_color_numpad_buttons_frame_lines;

    /**
     * Keyed by the active field's name. The update_ methods expect every key they read to be
     * present.
     */
    public Map<String, ClassThemeColor> mapClassThemeColor;

    public int attr_theme_standard_style_type;

    private StateListDrawable radiobutton_drawable_dialogs;
    private StateListDrawable checkbox_drawable_preferences;
    private StateListDrawable checkbox_drawable_dialogs;

    private StateListDrawable radiobutton_drawable_settings;

    private StateListDrawable headerfooter_iconsbuttons_background_drawable;
    private StateListDrawable listview_iconsbuttons_background_drawable;
    private StateListDrawable listview_background_drawable;
    private StateListDrawable listview_background_static_drawable;

    /**
     * Switches the top and bottom menu colors between their numpad and header/footer variants,
     * then writes the results into mapClassThemeColor. Each menu is handled only if its
     * isCanEnabled check passes.
     */
    public void update_clr_topbottom_menus_style_as_dialpad() {
        // When this returns false, the active header/footer fields and their map entries keep
        // their previous values, whatever top_menu_style_as_dialpad holds.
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
            // Each map entry gets the same value in both color and themecolor. Every key read here
            // must already be in mapClassThemeColor: get returns null for a missing key, and the
            // next line would throw a NullPointerException.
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
        // When this returns false, the active bottom-menu fields and their map entries keep their
        // previous values, whatever bottom_menu_style_as_dialpad holds.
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
     * Recomputes the numpad frame-line color and the bottom-menu right-line colors from
     * show_grid_on_dialpad and the light/dark button attributes.
     */
    public void update_clr_theme_color_frame_rightline_colors() {
        // When the theme's base colors are overridden, nothing here is recomputed, and the
        // frame-line and right-line values keep whatever they held.
        if (!override_base_colors_of_theme) {
            clr_theme_color_numpad_buttons_frame_lines =
                show_grid_on_dialpad
                ? attr_theme_color_light_buttons_pressed
                : attr_theme_color_light_buttons_background;

            ClassThemeColor ctc_child = mapClassThemeColor.get(
                    "clr_theme_color_numpad_buttons_frame_lines");
            // The map entry's type follows show_grid_on_dialpad together with its color, so both
            // must be updated in the same pass.
            ctc_child.type = show_grid_on_dialpad ? 4 : 3;
            ctc_child.color = clr_theme_color_numpad_buttons_frame_lines;
            ctc_child.themecolor = clr_theme_color_numpad_buttons_frame_lines;

            // Both the _numpad and _headerfooter right-line variants are rewritten here. A later
            // update_clr_topbottom_menus_style_as_dialpad call therefore copies these
            // grid-dependent values, not earlier ones.
            clr_theme_color_bottommenu_background_rightline_numpad =
                show_grid_on_dialpad
                ? attr_theme_color_light_buttons_pressed
                : attr_theme_color_light_buttons_background;

            clr_theme_color_bottommenu_background_rightline_headerfooter =
                show_grid_on_dialpad
                ? attr_theme_color_dark_buttons_background_rightline
                : attr_theme_color_dark_buttons_background;

            // Must come after the two variants above, since it picks the active right line from
            // them using bottom_menu_style_as_dialpad.
            clr_theme_color_bottommenu_background_rightline =
                (bottom_menu_style_as_dialpad
                ? clr_theme_color_bottommenu_background_rightline_numpad
                : clr_theme_color_bottommenu_background_rightline_headerfooter);

            ctc_child = mapClassThemeColor.get(
                    "clr_theme_color_bottommenu_background_rightline");
            // This entry uses a different grid-on type (6) than the frame-lines entry (4). The
            // grid-off type is 3 for both.
            ctc_child.type = show_grid_on_dialpad ? 6 : 3;
            ctc_child.color = clr_theme_color_bottommenu_background_rightline;
            ctc_child.themecolor = clr_theme_color_bottommenu_background_rightline;
        }
    }

    /**
     * Picks the list-section title and gradient colors from the divider or default set, depending
     * on listview_section_new_view, and writes them into mapClassThemeColor.
     */
    public void update_clr_theme_color_listview_section_colors() {
        if (!override_base_colors_of_theme) {
            if (listview_section_new_view) {
                // Greyscale is applied only to the title, only in the divider layout, and only
                // when attr_theme_standard_style_type is below 2. The start and end background
                // colors are always copied unchanged.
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
     * Builds a list that shows pressed_drawable while pressed and normal_drawable in every other
     * state. Replaces any earlier list.
     */
    public void setBackground_headerfooter_iconsbuttons(Drawable normal_drawable,
                                                        Drawable pressed_drawable) {
        StateListDrawable sld =  new StateListDrawable();
        // Pressed must be added before WILD_CARD. A StateListDrawable uses the first entry whose
        // state set matches, and WILD_CARD matches every state, so adding it first would keep the
        // pressed drawable from ever showing.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed_drawable);
        sld.addState(StateSet.WILD_CARD, normal_drawable);
        headerfooter_iconsbuttons_background_drawable = sld;
    }

    public StateListDrawable getBackground_headerfooter_iconsbuttons() {
        // Each call builds a new Drawable from the shared constant state, so every view gets its
        // own instance with its own bounds and current state. Calling this before
        // setBackground_headerfooter_iconsbuttons throws a NullPointerException.
        return (StateListDrawable) headerfooter_iconsbuttons_background_drawable.getConstantState().newDrawable();
    }

    public void setBackground_listview_iconsbuttons(Drawable normal_drawable,
                                                    Drawable pressed_drawable) {

        // Same pressed-then-WILD_CARD order as the header/footer background, for the same reason.
        StateListDrawable sld =  new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed_drawable);
        sld.addState(StateSet.WILD_CARD, normal_drawable);
        listview_iconsbuttons_background_drawable = sld;
    }

    public StateListDrawable getBackground_listview_iconsbuttons() {
        // A fresh instance is returned on every call. Calling this before
        // setBackground_listview_iconsbuttons throws a NullPointerException.
        return (StateListDrawable) listview_iconsbuttons_background_drawable.getConstantState().newDrawable();
    }

    /**
     * Builds two lists from one normal drawable: one that reacts to press, and one that never
     * does.
     */
    public void setBackground_listview_main(Drawable normal, Drawable pressed) {
        StateListDrawable sld =  new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(StateSet.WILD_CARD, normal);
        listview_background_drawable = sld;

        // The static variant holds only the WILD_CARD state, so it never shows the pressed
        // drawable. Both lists hold the same normal drawable passed in.
        sld =  new StateListDrawable();
        sld.addState(StateSet.WILD_CARD, normal);
        listview_background_static_drawable = sld;
    }

    public StateListDrawable getBackground_listview_main() {
        // A fresh instance is returned on every call. Calling this before
        // setBackground_listview_main throws a NullPointerException.
        return (StateListDrawable) listview_background_drawable.getConstantState().newDrawable();
    }

    public StateListDrawable getBackground_listview_static_main() {
        // A fresh instance is returned on every call, built from the WILD_CARD-only list.
        return (StateListDrawable) listview_background_static_drawable.getConstantState().newDrawable();
    }

    /**
     * Stored as given. Every matching getter returns a new instance from its constant state, so
     * this list itself is never handed out.
     */
    public void setRadiobutton_drawable_dialogs(StateListDrawable sld) {
        radiobutton_drawable_dialogs = sld;
    }

    public StateListDrawable getRadiobutton_drawable_dialogs() {
        // Each call returns a separate instance. Calling this before the setter throws a
        // NullPointerException.
        return (StateListDrawable) radiobutton_drawable_dialogs.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_preferences(StateListDrawable sld) {
        checkbox_drawable_preferences = sld;
    }

    public StateListDrawable getCheckbox_drawable_preferences() {
        // Each call returns a separate instance. Calling this before the setter throws a
        // NullPointerException.
        return (StateListDrawable) checkbox_drawable_preferences.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_dialogs(StateListDrawable sld) {
        checkbox_drawable_dialogs = sld;
    }

    public StateListDrawable getCheckbox_drawable_dialogs() {
        // Each call returns a separate instance. Calling this before the setter throws a
        // NullPointerException.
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

    public void setBackground_dialogs_items(Drawable normal_drawable,
                                            Drawable pressed_drawable) {
        // Same pressed-then-WILD_CARD order as the other backgrounds, so the pressed drawable can
        // take effect.
        StateListDrawable sld =  new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed_drawable);
        sld.addState(StateSet.WILD_CARD, normal_drawable);
        bd_menus_background = sld;
    }
}
