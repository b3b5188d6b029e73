package ru.lanlaren.acontactnext;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;

/**
 * Holds the theme colors, the per-element custom background settings and the shared
 * LayerDrawables. Each drawable is recolored in place and then handed to the setBackground_*
 * methods.
 */
public class ThemeDrawables {

	/**
	 * Starts at 0, so every dp-to-pixel conversion here gives 0 until it is set before
	 * applySettings.
	 */
	public float metricsDensity = 0;

	public boolean on_new_start = true;

	public boolean listview_section_new_view = false;
	public boolean listview_section_new_style = false;
	/**
	 * Used as a pixel stroke width for section borders when the new section view is active.
	 */
	public int listview_section_divider_height = 0;

	public int width_stroke_border;
	public int dialogs_corners_radius;

	public int clr_theme_color_dialog_buttons_frame_lines;
	public int clr_theme_color_dialog_buttons_pressed;
	public int clr_theme_color_dialog_buttons_selected;
	public int clr_theme_color_dialog_background;
	public int clr_theme_color_dialog_list_pressed;
	public int clr_theme_color_dialog_stroke;
	public int clr_theme_color_headerfooter_pressed;
	public int clr_theme_color_listview_item_pressed;
	public int clr_theme_color_listview_backgroud_color;
	public int clr_theme_color_listview_section_background_startcolor;
	public int clr_theme_color_listview_section_background_endcolor;
	public int clr_theme_color_listview_list_divider;
	public int clr_theme_color_preferences_list_divider;

	public int clr_theme_color_dialog_buttons_background_startcolor;
	public int clr_theme_color_dialog_buttons_background_endcolor;

	public int clr_theme_color_numpad_buttons_frame_lines;
	public int clr_theme_color_numpad_buttons_pressed;
	public int clr_theme_color_numpad_buttons_selected;
	public int clr_theme_color_numpad_buttons_background_startcolor;
	public int clr_theme_color_numpad_buttons_background_endcolor;

	public int clr_theme_color_headerfooter_background_startcolor;
	public int clr_theme_color_headerfooter_background;
	public int clr_theme_color_headerfooter_background_topline;
	public int clr_theme_color_headerfooter_background_leftline;
	public int clr_theme_color_headerfooter_background_rightline;
	public int clr_theme_color_preferences_title_background;

	public int clr_theme_color_bottommenu_background_startcolor;
	public int clr_theme_color_bottommenu_background;
	public int clr_theme_color_bottommenu_background_topline;
	public int clr_theme_color_bottommenu_background_leftline;
	public int clr_theme_color_bottommenu_background_rightline;

	public ClassBackgroundSettings cbs_numpad_buttons_normal;
	public ClassBackgroundSettings cbs_numpad_buttons_pressed;
	public ClassBackgroundSettings cbs_numpad_buttons_selected;
	public ClassBackgroundSettings cbs_dialog_normal;
	public ClassBackgroundSettings cbs_dialog_buttons_normal;
	public ClassBackgroundSettings cbs_dialog_buttons_pressed;
	public ClassBackgroundSettings cbs_dialog_buttons_selected;
	public ClassBackgroundSettings cbs_dialog_items_normal;
	public ClassBackgroundSettings cbs_dialog_items_pressed;
	public ClassBackgroundSettings cbs_headerfooter_buttons_normal;
	public ClassBackgroundSettings cbs_headerfooter_buttons_pressed;
	public ClassBackgroundSettings cbs_headerfooter_buttons_selected;
	public ClassBackgroundSettings cbs_bottommenu_buttons_normal;
	public ClassBackgroundSettings cbs_bottommenu_buttons_pressed;
	public ClassBackgroundSettings cbs_bottommenu_buttons_selected;
	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_normal;
	public ClassBackgroundSettings cbs_headerfooter_iconsbuttons_pressed;
	public ClassBackgroundSettings cbs_listview_section_normal;
	public ClassBackgroundSettings cbs_listview_iconsbuttons_normal;
	public ClassBackgroundSettings cbs_listview_iconsbuttons_pressed;
	public ClassBackgroundSettings cbs_listview_normal;
	public ClassBackgroundSettings cbs_listview_pressed;

	public LayerDrawable ld_button_normal;
	public LayerDrawable ld_button_pressed;
	public LayerDrawable ld_button_selected;
	public LayerDrawable ld_button_dark_normal;
	public LayerDrawable ld_button_dark_pressed;
	public LayerDrawable ld_button_dark_selected;

	public LayerDrawable ld_button_bottommenu_normal;
	public LayerDrawable ld_button_bottommenu_pressed;
	public LayerDrawable ld_button_bottommenu_selected;

	public LayerDrawable ld_container_dropshadow;
	public LayerDrawable ld_menu_normal;
	public LayerDrawable ld_menu_pressed;
	public LayerDrawable ld_preferences_normal;
	public LayerDrawable ld_preferences_pressed;
	public LayerDrawable ld_listview_section;
	public LayerDrawable ld_listview_section_bottom;
	public LayerDrawable ld_listview_item_background_pressed;
	public LayerDrawable ld_listview_item_background_normal;

	public LayerDrawable category_bg;

	public LayerDrawable ld_dialog_title;

	public LayerDrawable dialogs_button_normal;
	public LayerDrawable dialogs_button_pressed;
	public LayerDrawable dialogs_button_selected;

	public LayerDrawable headerfooter_button_pressed;

	/**
	 * Gates the extra drawable and icon setup in applySettings. Nothing in this class sets it.
	 */
	private boolean themeInitLevelFull;

	/**
	 * Recolors both section drawables, top and bottom, and sets or clears their divider stroke,
	 * then assigns either them or the custom section background.
	 */
	public void update_listview_section_settings() {
		// the new section view is used only when no custom section background is set
		listview_section_new_view = !cbs_listview_section_normal.change_background && listview_section_new_style;
		// The section colors must be refreshed before the gradients below read them.
		update_clr_theme_color_listview_section_colors();
		fillDrawable_GradientDrawable((GradientDrawable) ld_listview_section.findDrawableByLayerId(R.id.listview_section_background), clr_theme_color_listview_section_background_startcolor,
				clr_theme_color_listview_section_background_endcolor);
		// The stroke must be cleared explicitly in the else branch because the same drawable is
		// recolored on every call. Otherwise a border from an earlier new-style pass would remain.
		if (listview_section_new_view)
			((GradientDrawable) ld_listview_section.findDrawableByLayerId(R.id.listview_section_background)).setStroke(listview_section_divider_height,clr_theme_color_listview_list_divider);
		else
			((GradientDrawable) ld_listview_section.findDrawableByLayerId(R.id.listview_section_background)).setStroke(0, 0);

		// A custom background replaces the layer drawable outright. The layer drawable is still
		// recolored above, so it is ready if the custom background is turned off.
		setBackground_listview_section(cbs_listview_section_normal.change_background ? cbs_listview_section_normal.backgroundDrawable : ld_listview_section);

		fillDrawable_GradientDrawable((GradientDrawable) ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background), clr_theme_color_listview_section_background_startcolor,
				clr_theme_color_listview_section_background_endcolor);
		if (listview_section_new_view)
			((GradientDrawable) ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background)).setStroke(listview_section_divider_height, clr_theme_color_listview_list_divider);
		else
			((GradientDrawable) ld_listview_section_bottom.findDrawableByLayerId(R.id.listview_section_background)).setStroke(0, 0);

		setBackground_listview_section_bottom(cbs_listview_section_normal.change_background ? cbs_listview_section_normal.backgroundDrawable : ld_listview_section_bottom);

	}

	/**
	 * Reloads preferences, recolors every themed layer drawable in place, then assigns each
	 * element either its custom background or the themed drawable.
	 */
	public void applySettings() {
		// This must run first: every fill below reads the clr_theme_color_* and cbs_* fields it
		// loads.
		readPreferences();

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame), clr_theme_color_numpad_buttons_frame_lines);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_normal.findDrawableByLayerId(R.id.button_normal_background), clr_theme_color_numpad_buttons_background_startcolor, clr_theme_color_numpad_buttons_background_endcolor);

		// The pressed frame takes the background end color instead of the frame line color, so a
		// pressed numpad button shows no separate border line.
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame), clr_theme_color_numpad_buttons_background_endcolor);
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background), clr_theme_color_numpad_buttons_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_selected.findDrawableByLayerId(R.id.button_selected_frame), clr_theme_color_numpad_buttons_frame_lines);
		fillDrawable_SolidDrawable((GradientDrawable) ld_button_selected.findDrawableByLayerId(R.id.button_selected_background), clr_theme_color_numpad_buttons_selected);

		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_frame), clr_theme_color_dialog_buttons_frame_lines);
		fillDrawable_GradientDrawable((GradientDrawable) dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_background), clr_theme_color_dialog_buttons_background_startcolor, clr_theme_color_dialog_buttons_background_endcolor);

		// As with the numpad, the pressed dialog button frame is filled with the background end
		// color, not the frame line color.
		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame), clr_theme_color_dialog_buttons_background_endcolor);
		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_background), clr_theme_color_dialog_buttons_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) dialogs_button_selected.findDrawableByLayerId(R.id.button_selected_background), clr_theme_color_dialog_buttons_selected);

		fillDrawable_SolidDrawable((GradientDrawable) ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background), clr_theme_color_dialog_background);
		((GradientDrawable) ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background)).setStroke(width_stroke_border, clr_theme_color_dialog_stroke);
		
		// The radius is in dp, scaled by density and truncated, e.g. 5 * 1.5 = 7.5 gives 7 px.
		// Zero or less leaves the drawable's current radius as it is.
		if (dialogs_corners_radius>0) {
			((GradientDrawable) ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background))
			.setCornerRadius((int) (dialogs_corners_radius*metricsDensity));
		}


		fillDrawable_SolidDrawable((GradientDrawable) ld_menu_normal.findDrawableByLayerId(R.id.menu_normal_background), clr_theme_color_dialog_background);
		fillDrawable_SolidDrawable((GradientDrawable) ld_menu_pressed.findDrawableByLayerId(R.id.menu_pressed_background), clr_theme_color_dialog_list_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) ld_preferences_normal.findDrawableByLayerId(R.id.menu_normal_background), clr_theme_color_preferences_title_background);
		// The pressed preferences color is derived from the title background, so it has no setting
		// of its own.
		fillDrawable_SolidDrawable((GradientDrawable) ld_preferences_pressed.findDrawableByLayerId(R.id.menu_pressed_background), Utils.getBGHighlightColor(clr_theme_color_preferences_title_background));

		fillDrawable_SolidDrawable((GradientDrawable) headerfooter_button_pressed.findDrawableByLayerId(R.id.menu_pressed_background), clr_theme_color_headerfooter_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) ld_listview_item_background_pressed.findDrawableByLayerId(R.id.menu_pressed_background), clr_theme_color_listview_item_pressed);
		fillDrawable_SolidDrawable((GradientDrawable) ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background), clr_theme_color_listview_backgroud_color);

		fillDrawable_SolidDrawable((GradientDrawable) ld_dialog_title.findDrawableByLayerId(R.id.dialog_title_background), clr_theme_color_dialog_background);

		// Only at the full init level are icons and the glass dialog, hint and spinner backgrounds
		// rebuilt. Otherwise only the recoloring and assignments around this block run.
		if (themeInitLevelFull) {
			setThemeIconsAndDrawables();
			setBackground_glassdialog_buttons();
			setBackground_glassdialog();
			setBackground_visualhints();
			setBackground_dialogs_spinner();
			setBackground_activity_spinner();
			setBackground_dialogs_buttons_internal();
		}

		// In each assignment below, a ClassBackgroundSettings with change_background set supplies
		// its own drawable. Otherwise the themed layer drawable recolored above is used.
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
		// Without a custom drawable, the normal state is a new transparent ColorDrawable on each
		// call, so only the pressed state is visible. The pressed fallback is the same object used
		// for list rows.
		setBackground_listview_iconsbuttons(cbs_listview_iconsbuttons_normal.change_background ? cbs_listview_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT),
				cbs_listview_iconsbuttons_pressed.change_background ? cbs_listview_iconsbuttons_pressed.backgroundDrawable : ld_listview_item_background_pressed);
		setBackground_headerfooter_iconsbuttons(cbs_headerfooter_iconsbuttons_normal.change_background ? cbs_headerfooter_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(
				Color.TRANSPARENT), cbs_headerfooter_iconsbuttons_pressed.change_background ? cbs_headerfooter_iconsbuttons_pressed.backgroundDrawable : headerfooter_button_pressed);

		// This comes after the list view backgrounds and reads the section colors and the custom
		// section background loaded by readPreferences.
		update_listview_section_settings();

		((GradientDrawable) category_bg.findDrawableByLayerId(R.id.category_bg_background)).setStroke((int) (2 * metricsDensity + 0.5), clr_theme_color_preferences_list_divider);
		// The category stroke set just above is 2 dp, rounded by adding 0.5 before truncation,
		// e.g. density 1.5 gives 3.5, so 3 px, and density 2.625 gives 5.75, so 5 px.
		setBackground_category_preferences(category_bg);
		setBackground_preferences_items(ld_preferences_normal, ld_preferences_pressed);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_topline), clr_theme_color_headerfooter_background_topline);
		// Start and end are the same color, so this gradient paints as a solid side line.
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), clr_theme_color_headerfooter_background_leftline,
				clr_theme_color_headerfooter_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), clr_theme_color_headerfooter_background_rightline,
				clr_theme_color_headerfooter_background_rightline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background), clr_theme_color_headerfooter_background_startcolor,
				clr_theme_color_headerfooter_background);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline), clr_theme_color_headerfooter_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), clr_theme_color_headerfooter_background_leftline,
				clr_theme_color_headerfooter_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), clr_theme_color_headerfooter_background_rightline,
				clr_theme_color_headerfooter_background_rightline);
		// The pressed gradient runs from the background color to the start color, the reverse of
		// the normal state, so pressing flips the gradient direction.
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), clr_theme_color_headerfooter_background,
				clr_theme_color_headerfooter_background_startcolor);

		fillDrawable_SolidDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), clr_theme_color_headerfooter_background_topline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), clr_theme_color_headerfooter_background_leftline,
				clr_theme_color_headerfooter_background_leftline);
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), clr_theme_color_headerfooter_background_rightline,
				clr_theme_color_headerfooter_background_rightline);
		// Selected uses the same reversed gradient as pressed.
		fillDrawable_GradientDrawable((GradientDrawable) ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background), clr_theme_color_headerfooter_background,
				clr_theme_color_headerfooter_background_startcolor);

		setBackground_headerfooter_buttons(
				cbs_headerfooter_buttons_normal.change_background ? cbs_headerfooter_buttons_normal.backgroundDrawable : ld_button_dark_normal,
				cbs_headerfooter_buttons_pressed.change_background ? cbs_headerfooter_buttons_pressed.backgroundDrawable : ld_button_dark_pressed,
				cbs_headerfooter_buttons_selected.change_background ? cbs_headerfooter_buttons_selected.backgroundDrawable : ld_button_dark_selected);

		// The bottom menu drawables are looked up by the button_dark_* layer ids, so their layer
		// lists must carry the same ids as the header/footer ones or findDrawableByLayerId returns
		// null.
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

		// This is cleared only after a complete pass, so it stays true until applySettings has
		// finished once.
		on_new_start = false;
	}


}
