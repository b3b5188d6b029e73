package ru.lanlaren.acontactnext;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Map;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

/**
 * Holds the resolved theme colours, layout flags and per-element background settings, loaded from
 * the default SharedPreferences by readPreferences.
 */
public class ThemeDrawables {

    // Цвета
    // Общие
    public int clr_theme_color_headerfooter_pressed;            // Фон кнопки стартового экрана, при нажатии
    public int clr_theme_color_bottommenu_background;           // Фон кнопки нижнего меню на стартовом экране
    public int clr_theme_color_bottommenu_background_startcolor;// Начальная однородная часть градиента фона кнопки нижнего меню
    public int clr_theme_color_bottommenu_background_topline;
    public int clr_theme_color_headerfooter_background;                 // Фон кнопок шапки и подвала стартового экрана
    public int clr_theme_color_headerfooter_background_startcolor;      // Начальная однородная часть градиента фона кнопки шапки и подвала стартового экрана
    public int clr_theme_color_headerfooter_background_topline;         // Цвет верхней границы градиента фона кнопок шапки и подвала стартового экрана
    // Фон списков
    public int clr_theme_color_listview_backgroud_color;    // Фон окна со списком
    public int clr_theme_color_listview_item_pressed;       // фон нажатого элемента списка
    public int clr_theme_color_listview_list_divider;       // Цвет линий между элементами списка
    // Диалоги
    public int clr_theme_color_dialog_background;               // Фон диалога
    public int clr_theme_color_dialog_stroke;                   // Цвет границы диалогового окна
    public int clr_theme_color_dialog_list_pressed;
    public int clr_theme_color_dialog_buttons_background_startcolor;    // Начальная однородная часть градиента фона кнопки диалога
    public int clr_theme_color_dialog_buttons_background_endcolor;      // Конечная однородная часть градиента кнопки диалога
    public int clr_theme_color_dialog_buttons_frame_lines;              // Цвет границы кнопки диалога
    public int clr_theme_color_dialog_buttons_pressed;                  // Фон нажатой кнопки диалога
    public int clr_theme_color_dialog_buttons_selected;                 // Фон выбранной кнопки диалога
    public int clr_theme_color_listview_section_background_startcolor;      // Начальная однородная часть градиента фона секции списка
    public int clr_theme_color_listview_section_background_endcolor;        // Конечная однородная часть градиента фона секции списка
    // клавиатура набора
    public int clr_theme_color_numpad_buttons_background_startcolor;    // Начальная однородная часть градиента фона кнопки клавиатуры набора
    public int clr_theme_color_numpad_buttons_background_endcolor;      // Конечная однородная часть градиента кнопки клавиатуры набора
    public int clr_theme_color_numpad_buttons_frame_lines;              // Цвет границы кнопки клавиатуры набора
    public int clr_theme_color_numpad_buttons_pressed;                  // Фон нажатой кнопки клавиатуры набора
    public int clr_theme_color_numpad_buttons_selected;                 // Фон выбранной кнопки клавиатуры набора


    /**
     * Stays 0 until set. If readPreferences runs first, a missing section divider height comes out
     * as (int)(0 + .5) = 0.
     */
    public float metricsDensity = 0.0F;     // Плотность пикселей в устройстве
    public int dialogs_corners_radius;      // Радиус углов диалоговых окон
    public int width_stroke_border;
    public int glassdialog_width_stroke_border;

    public boolean transparent_status_bar;
    /**
     * readPreferences fills indexes 0 to 6, so this array must have at least 7 elements.
     */
    public boolean[] colorize_custom_icons_of_theme;

    public boolean top_menu_style_as_dialpad;
    public boolean bottom_menu_style_as_dialpad;
    public boolean theme_colors_greyscaled;
    public boolean override_base_colors_of_theme;

    public boolean b_buttons_background_use_gradient;   // Рисовать фон кнопок с градиентом

    // Настройки раздела секции
    public boolean listview_section_new_style;
    public int listview_section_divider_height;        // Высота линии под разделом

    public GradientDrawable theme_drawable_Divider;

    public int dual_sim_call_information_block_icon_size;

    public int dialpad_keyboard_style;

    public boolean show_grid_on_dialpad;
    public boolean override_dialogs_buttons;

    /**
     * When this equals 1, readPreferences never opens SharedPreferences: prefs stays null and
     * setFontsSettings is skipped.
     */
    public int themeInitLevel;
    /**
     * Gates every read or write of stored values in readPrecreatePreferences and readPreferences.
     * Without it, the fields keep their current values.
     */
    private boolean themeInitLevelFull;

    /**
     * Each entry's ID is also the preference key for its colour override, and themecolor is the
     * fallback.
     */
    public ArrayList<ClassThemeColor> arrayListClassThemeColor;

    public Map<String, ClassBackgroundSettings> mapClassBackgroundSettings;

    public ClassBackgroundSettings cbs_listview_section_normal;
    public ClassBackgroundSettings cbs_listview_normal;
    public ClassBackgroundSettings cbs_listview_pressed;

    public ClassBackgroundSettings cbs_listview_iconsbuttons_normal;  // Кнопки в списке нормальное состояние
    public ClassBackgroundSettings cbs_listview_iconsbuttons_pressed; // Кнопки в списке нажатое состояние

    public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_normal;    // Кнопки в шапке и подвале
    public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_pressed;   // Кнопки в шапке и подвале

    public ClassBackgroundSettings cbs_dialog_items_normal;
    public ClassBackgroundSettings cbs_dialog_items_pressed;

    public ClassBackgroundSettings cbs_dialog_normal;
    public ClassBackgroundSettings cbs_dialog_buttons_normal;
    public ClassBackgroundSettings cbs_dialog_buttons_pressed;
    public ClassBackgroundSettings cbs_dialog_buttons_selected;
    public ClassBackgroundSettings cbs_numpad_buttons_normal;
    public ClassBackgroundSettings cbs_numpad_buttons_pressed;
    public ClassBackgroundSettings cbs_numpad_buttons_selected;
    public ClassBackgroundSettings cbs_headerfooter_buttons_normal;
    public ClassBackgroundSettings cbs_headerfooter_buttons_pressed;
    public ClassBackgroundSettings cbs_headerfooter_buttons_selected;
    public ClassBackgroundSettings cbs_bottommenu_buttons_normal;
    public ClassBackgroundSettings cbs_bottommenu_buttons_pressed;
    public ClassBackgroundSettings cbs_bottommenu_buttons_selected;

    /**
     * Runs once, when dialpad_keyboard_style is unset, so after this the style key always holds
     * "0" or "1". The old keypad_* height keys are removed on both paths.
     */
    public void correctDialpadLayout(SharedPreferences prefs) {
        SharedPreferences.Editor editor;

        if (isDialpadKeyboardOldLayout(prefs)) {
            // copy from keypad height
            editor = prefs.edit();
            // Copies the heights before the removal below, which would otherwise lose them. Both
            // default to 42 when absent.
            editor.putInt("dialpad_button_height_portrait", prefs.getInt("keypad_button_height_portrait", 42));
            editor.putInt("dialpad_button_height_landscape", prefs.getInt("keypad_button_height_landscape", 42));
            // Stored as a String because readers use getString and parseInt. Storing an int under
            // this key would make getString throw.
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
        // Exceptions from removing the old keys are swallowed, so the migration result committed
        // above stands either way.
        try {
            editor = prefs.edit();
            editor.remove("keypad_button_height_portrait");
            editor.remove("keypad_button_height_landscape");
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the menu style flags that must be known early. It also triggers the one-time dialpad
     * layout migration.
     */
    public void readPrecreatePreferences() {
        if (themeInitLevelFull) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myApplication.getContext());

            // "-1" is only the default for a missing key, so the migration runs only when the
            // style has never been stored.
            if (Integer.parseInt(prefs.getString("dialpad_keyboard_style", "-1")) == -1)
                correctDialpadLayout(prefs);

            this.bottom_menu_style_as_dialpad = prefs.getBoolean("bottom_menu_style_as_dialpad", true);
            this.top_menu_style_as_dialpad = prefs.getBoolean("top_menu_style_as_dialpad", false);
            this.theme_colors_greyscaled = prefs.getBoolean("theme_colors_greyscaled", true);
            this.show_grid_on_dialpad = prefs.getBoolean("show_grid_on_dialpad", true);
            this.override_base_colors_of_theme = prefs.getBoolean("override_base_colors_of_theme", false);

            // Overriding base colours forces these three flags off, whatever values are stored.
            if (this.override_base_colors_of_theme) {
                this.bottom_menu_style_as_dialpad = false;
                this.top_menu_style_as_dialpad = false;
                this.theme_colors_greyscaled = false;
            }
        }
    }

    public void readPreferences() {
        int icat;

        // Must come first: it may write dialpad_keyboard_style, which is read a few lines below.
        readPrecreatePreferences();

        SharedPreferences prefs = null;
        if (themeInitLevel != 1) {
            prefs = PreferenceManager.getDefaultSharedPreferences(myApplication.getContext());
        }
        if (themeInitLevelFull) {
            // After readPrecreatePreferences the key holds "0" or "1", so the "1" default applies
            // only if no migration ran.
            this.dialpad_keyboard_style = Integer.parseInt(prefs.getString("dialpad_keyboard_style", "1"));

            this.listview_section_new_style = prefs.getBoolean("listview_section_new_style", true);
            this.listview_section_divider_height = prefs.getInt("listview_section_divider_height", -1);
            // -1 means never stored. One density-scaled pixel rounded half up is computed and
            // persisted, for example 1.5 becomes 2 and 2.75 becomes 3.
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

            // Keys are colorize_custom_icons_of_theme_0 through colorize_custom_icons_of_theme_6.
            // A missing key reads as false.
            for (icat = 0; icat < 7; icat++) {
                this.colorize_custom_icons_of_theme[icat] = prefs.getBoolean("colorize_custom_icons_of_theme_" + String.valueOf(icat), false);
            }

            this.transparent_status_bar = prefs.getBoolean("transparent_status_bar", true);


            // A missing version also counts as "1.0", so a fresh install goes through this copy
            // once before being marked "1.1".
            String m_theme_ver = prefs.getString("installed_theme_version","1.0");
            if (m_theme_ver.equals("1.0")) {

                // Для темы версии 1.0 значения bottommenu берутся из значений headerfooter
                ClassThemeColor classThemeColor;
                SharedPreferences.Editor editor = prefs.edit();

                int i = 0;
                while (i < arrayListClassThemeColor.size()) {
                    classThemeColor = arrayListClassThemeColor.get(i);
                    // Maps each bottom-menu colour to the header/footer colour with the same
                    // suffix. For example, clr_theme_color_bottommenu_background_topline reads
                    // clr_theme_color_headerfooter_background_topline, falling back to the entry's
                    // themecolor.
                    if (classThemeColor.ID.startsWith("clr_theme_color_bottommenu")) {
                        String hfID = "clr_theme_color_headerfooter" + classThemeColor.ID.substring("clr_theme_color_bottommenu".length());
                        int color = prefs.getInt(hfID,classThemeColor.themecolor);
                        editor.putInt(classThemeColor.ID,color);
                    }
                    i++;
                }
                // Поменять текущую версию
                editor.putString("installed_theme_version","1.1");
                editor.commit();

                ClassBackgroundSettings cbs;
                // The bottom-menu background settings get the same one-time copy from the
                // header/footer settings as the colours above.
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

            // Only with the override on are stored per-colour values used. Otherwise any stored
            // overrides are ignored and each colour resets to its theme value.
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

        // Must run before the background settings below, which take the clr_ fields as their
        // defaults.
        setColorsValuesFromArray();
        // Cleared so each call rebuilds the map from scratch. Each key is the same string as the
        // settings ID.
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

        // The pressed state gives the pressed colour twice, then the normal end colour.
        cbs_numpad_buttons_pressed = new ClassBackgroundSettings("cbs_numpad_buttons_pressed", this.clr_theme_color_numpad_buttons_pressed, this.clr_theme_color_numpad_buttons_pressed, this.clr_theme_color_numpad_buttons_background_endcolor);
        cbs_numpad_buttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_numpad_buttons_pressed", cbs_numpad_buttons_pressed);

        cbs_numpad_buttons_selected = new ClassBackgroundSettings("cbs_numpad_buttons_selected", this.clr_theme_color_numpad_buttons_selected);
        cbs_numpad_buttons_selected.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_numpad_buttons_selected", cbs_numpad_buttons_selected);

        // Uses the stroke width and corner radius read above. When the full init level is off,
        // these are whatever the fields already held.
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

        // The normal state passes startcolor, background, background, topline.
        cbs_headerfooter_buttons_normal = new ClassBackgroundSettings("cbs_headerfooter_buttons_normal", this.clr_theme_color_headerfooter_background_startcolor, this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background_topline);
        cbs_headerfooter_buttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_normal", cbs_headerfooter_buttons_normal);

        // The pressed and selected states pass the same four colours as the normal state, in the
        // order background, startcolor, topline, background.
        cbs_headerfooter_buttons_pressed = new ClassBackgroundSettings("cbs_headerfooter_buttons_pressed", this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background_startcolor, this.clr_theme_color_headerfooter_background_topline, this.clr_theme_color_headerfooter_background);
        cbs_headerfooter_buttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_pressed", cbs_headerfooter_buttons_pressed);

        cbs_headerfooter_buttons_selected = new ClassBackgroundSettings("cbs_headerfooter_buttons_selected", this.clr_theme_color_headerfooter_background, this.clr_theme_color_headerfooter_background_startcolor, this.clr_theme_color_headerfooter_background_topline, this.clr_theme_color_headerfooter_background);
        cbs_headerfooter_buttons_selected.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_headerfooter_buttons_selected", cbs_headerfooter_buttons_selected);

        // The bottom menu repeats the header/footer argument pattern with its own colours, which
        // version 1.0 themes copied from header/footer above.
        cbs_bottommenu_buttons_normal = new ClassBackgroundSettings("cbs_bottommenu_buttons_normal", this.clr_theme_color_bottommenu_background_startcolor, this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background_topline);
        cbs_bottommenu_buttons_normal.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_normal", cbs_bottommenu_buttons_normal);

        cbs_bottommenu_buttons_pressed = new ClassBackgroundSettings("cbs_bottommenu_buttons_pressed", this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background_startcolor, this.clr_theme_color_bottommenu_background_topline, this.clr_theme_color_bottommenu_background);
        cbs_bottommenu_buttons_pressed.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_pressed", cbs_bottommenu_buttons_pressed);

        cbs_bottommenu_buttons_selected = new ClassBackgroundSettings("cbs_bottommenu_buttons_selected", this.clr_theme_color_bottommenu_background, this.clr_theme_color_bottommenu_background_startcolor, this.clr_theme_color_bottommenu_background_topline, this.clr_theme_color_bottommenu_background);
        cbs_bottommenu_buttons_selected.LoadPreferences(prefs);
        mapClassBackgroundSettings.put("cbs_bottommenu_buttons_selected", cbs_bottommenu_buttons_selected);

        // Must come after the three dialog button settings have loaded, since it reads their
        // change_background flags.
        this.override_dialogs_buttons = (this.override_base_colors_of_theme || cbs_dialog_buttons_normal.change_background || cbs_dialog_buttons_pressed.change_background || cbs_dialog_buttons_selected.change_background);

        // 0x0 is fully transparent in ARGB, so the divider has the divider colour in the middle
        // between two transparent ends.
        this.theme_drawable_Divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x0, clr_theme_color_listview_list_divider, 0x0});

        update_clr_theme_color_frame_rightline_colors();
        update_clr_theme_color_listview_section_colors();



        this.update_clr_topbottom_menus_style_as_dialpad();

        colorsToGreyscaled();

        // Fonts are applied only when prefs was actually obtained above.
        if (themeInitLevel != 1)
            setFontsSettings(prefs);
    }
}
