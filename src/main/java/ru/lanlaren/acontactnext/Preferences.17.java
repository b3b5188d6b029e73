package ru.lanlaren.acontactnext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;

/**
 * Settings screen. The methods below keep dependent options consistent with the options they rely
 * on, either by enabling or disabling them or by offering to reset their values.
 */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Asks whether to reset two options linked to the dial mode. Choosing "no" leaves both options
	 * and the stored preferences untouched.
	 */
	private void onDialModeChanged() {
		// These controls and their current values are read before the dialog opens. The click
		// handler acts on these captured values, not on the values at click time.
		final AGCheckboxPreference checkBoxPreference_add_2_call_buttons_in_phones_list = (AGCheckboxPreference) findPreference(
				"add_2_call_buttons_in_phones_list");
		final boolean bEnabled_add_2_call_buttons_in_phones_list = checkBoxPreference_add_2_call_buttons_in_phones_list.isChecked();
		final ListPreference listPreference_compact_view_mode_numbers_of_call_button = (ListPreference) findPreference(
				"compact_view_mode_numbers_of_call_button");
		final String val_compact_view_mode_numbers_of_call_button = listPreference_compact_view_mode_numbers_of_call_button.getValue();
		final ListPreference listPreference = (ListPreference) findPreference("dial_mode");

		// Only dial mode "3" selects the two-button defaults. Any other value selects one button
		// and turns the list's two-call-buttons option off.
		final boolean b2buttons = listPreference.getValue().equals("3");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = getString(R.string.do_you_want_to_set_default_values_of_linked_options);
		message += "\n\n";
		// Each entry gives the option title, the value it will get, and its path in the settings
		// tree, so the user can find it later.
		message += "1. \"" + getString(R.string.add_2_call_buttons_in_phones_list_title) + "\"\n";
		message += "    = " + (b2buttons ? getString(R.string.enable) : getString(R.string.disable)) + "\n";
		message += "(\"" + getString(R.string.pref_screen_user_interface)
				+ "\" / \"" + getString(R.string.listview_title)
				+ "\" / \"" + getString(R.string.lists_of_main_modes_title) + "\")\n";
		message += "\n";
		message += "2. \"" + getString(R.string.compact_view_mode_numbers_call_button_title) + "\"\n";
		message += "    = " + (b2buttons ? getString(R.string.two_buttons) : getString(R.string.one_button)) + "\n";
		message += "(\"" + getString(R.string.pref_screen_user_interface)
				+ "\" / \"" + getString(R.string.bottom_menu_settings_title) +
				"\" / \"" + getString(R.string.compact_view_mode_category) + "\")";

		builder.setTitle(R.string.dial_mode_title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
								final SharedPreferences.Editor editor = sharedPreferences.edit();
								// Writes the new values to storage and also moves the on-screen
								// controls. A control is only touched when its captured value
								// differs from the target.
								if (!b2buttons) {
									editor.putString("compact_view_mode_numbers_of_call_button", "0");
									editor.putBoolean("add_2_call_buttons_in_phones_list", false);
									if (!val_compact_view_mode_numbers_of_call_button.equals("0")) {
										listPreference_compact_view_mode_numbers_of_call_button.setValue("0");
									}
									if (bEnabled_add_2_call_buttons_in_phones_list) {
										checkBoxPreference_add_2_call_buttons_in_phones_list.setChecked(false);
									}
								} else {
									editor.putString("compact_view_mode_numbers_of_call_button", "1");
									editor.putBoolean("add_2_call_buttons_in_phones_list", true);
									if (!val_compact_view_mode_numbers_of_call_button.equals("1")) {
										listPreference_compact_view_mode_numbers_of_call_button.setValue("1");
									}
									if (!bEnabled_add_2_call_buttons_in_phones_list) {
										checkBoxPreference_add_2_call_buttons_in_phones_list.setChecked(true);
									}
								}
								// commit() writes synchronously, so the values are stored before
								// the dialog closes.
								editor.commit();
								dialog.cancel();
							}
						})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

		// Runs on the dialog only after show() has been called.
		myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
	}

	/**
	 * Refreshes every color group once. The button groups read the normal, pressed and selected
	 * checkboxes together, so one "normal" key per group is enough.
	 */
	public void initBaseColorsPreferencesVisible() {
		final String[] baseBackgroundsBaseKeys = {"cbs_listview_normal",
				"cbs_listview_pressed",
				"cbs_listview_section_normal",
				"cbs_headerfooter_buttons_normal",
				"cbs_bottommenu_buttons_normal",
				"cbs_headerfooter_iconsbuttons_pressed",
				"cbs_numpad_buttons_normal",
				"cbs_dialog_buttons_normal"};
		for (String baseBackgroundKey : baseBackgroundsBaseKeys) {
			onBackgroundSettingsChange_ChangeBaseColorsVisible(baseBackgroundKey);
		}
	}

	/**
	 * If the override checkbox is absent, the theme selector keeps its current state.
	 */
	public void setOnOverrideBaseColorsOfThemeEnabled() {
		Preference preference = findPreference("override_base_colors_of_theme");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			setOnOverrideBaseColorsOfThemeEnabled(checkboxPreference.isChecked());
		}
	}

	/**
	 * The theme selector stays disabled while the theme's base colors are overridden.
	 */
	public void setOnOverrideBaseColorsOfThemeEnabled(boolean bEnabled) {
		Preference preference = findPreference("select_user_theme_wo_settings");
		if (preference != null) {
			preference.setEnabled(!bEnabled);
		}
	}

	/**
	 * On enabling, every current theme color is stored under its ID, so the override starts from
	 * the colors now in use. If two entries share an ID, the later one wins. On disabling, only
	 * the theme selector is re-enabled and the stored colors stay.
	 */
	public void onBackgroundSettingsChange_override_base_colors_of_theme() {
		Preference preference = findPreference("override_base_colors_of_theme");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			final boolean bEnabled = checkboxPreference.isChecked();
			setOnOverrideBaseColorsOfThemeEnabled(bEnabled);
			if (bEnabled) {
				// Save colors
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = prefs.edit();
				for (int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++) {
					ClassThemeColor classThemeColor = myApplication.themeDrawables.arrayListClassThemeColor.get(i);
					editor.putInt(classThemeColor.ID, classThemeColor.color);
				}
				editor.commit();
				setBaseColorsOfTheme();
				// The restart flag is set only when the override is turned on, not when it is
				// turned off.
				MainActivity.bNeedApplicationRestart = true;
				initBaseColorsPreferencesVisible();
			}
		}
	}

	/**
	 * Greyscale and the dialpad grid cannot be changed while the theme's base colors are
	 * overridden.
	 */
	public void setTopBottomMenuStyleAsDialpadEnabled() {
		Preference preference = findPreference("top_menu_style_as_dialpad");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(myApplication.themeDrawables.isTopMenuStyleAsDialpadCanEnabled());
		}
		preference = findPreference("bottom_menu_style_as_dialpad");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(myApplication.themeDrawables.isBottomMenuStyleAsDialpadCanEnabled());
		}
		preference = findPreference("theme_colors_greyscaled");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(!myApplication.themeDrawables.override_base_colors_of_theme);
		}
		preference = findPreference("show_grid_on_dialpad");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(!myApplication.themeDrawables.override_base_colors_of_theme);
		}
	}

	// Enables or disables the theme color preferences that a custom background of the given base key overrides
	public void onBackgroundSettingsChange_ChangeBaseColorsVisible(String _basekey) {
		// Keys starting with "cbs_" and the gradient key are handled. All other keys change
		// nothing, and so does a "cbs_" key with no matching "_change_background" checkbox.
		if (_basekey.startsWith("cbs_")) {
			Preference preference = findPreference(_basekey + "_change_background");
			if (preference != null) {
				AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
				final boolean bEnabled = checkboxPreference.isChecked();
				// This is read once up front because several groups below depend on it.
				final boolean bEnabled_buttons_background_use_gradient =
						((AGCheckboxPreference) findPreference("buttons_background_use_gradient")).isChecked();
				if (_basekey.equals("cbs_listview_normal")) {
					findPreference("clr_theme_color_listview_backgroud_color").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_listview_pressed")) {
					findPreference("clr_theme_color_listview_item_pressed").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_headerfooter_iconsbuttons_pressed")) {
					findPreference("clr_theme_color_headerfooter_pressed").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_listview_section_normal")) {
					// The end color depends only on the custom background. The start color also
					// needs the gradient to be on.
					findPreference("clr_theme_color_listview_section_background_endcolor").setEnabled(!bEnabled);
					if (bEnabled_buttons_background_use_gradient) {
						findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(!bEnabled);
					} else {
						findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(false);
					}
					findPreference("listview_section_new_style").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_headerfooter_buttons_normal")
						|| _basekey.equals("cbs_headerfooter_buttons_pressed")
						|| _basekey.equals("cbs_headerfooter_buttons_selected")) {
					// The checkbox state of the passed key is not used here. The whole group is
					// re-evaluated, and the colors are disabled only when all three button states
					// have custom backgrounds.
					if (((AGCheckboxPreference) findPreference("cbs_headerfooter_buttons_normal_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_headerfooter_buttons_pressed_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_headerfooter_buttons_selected_change_background")).isChecked()) {
						findPreference("clr_theme_color_headerfooter_background").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_startcolor").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_topline").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_leftline").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_rightline").setEnabled(false);
					} else {
						findPreference("clr_theme_color_headerfooter_background").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_startcolor").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_topline").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_leftline").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_rightline").setEnabled(true);
					}
				} else if (_basekey.equals("cbs_bottommenu_buttons_normal")
						|| _basekey.equals("cbs_bottommenu_buttons_pressed")
						|| _basekey.equals("cbs_bottommenu_buttons_selected")) {
					if (((AGCheckboxPreference) findPreference("cbs_bottommenu_buttons_normal_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_bottommenu_buttons_pressed_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_bottommenu_buttons_selected_change_background")).isChecked()) {
						findPreference("clr_theme_color_bottommenu_background_startcolor").setEnabled(false);
						findPreference("clr_theme_color_bottommenu_background_topline").setEnabled(false);
						findPreference("clr_theme_color_bottommenu_background_leftline").setEnabled(false);
						findPreference("clr_theme_color_bottommenu_background_rightline").setEnabled(false);
					} else {
						findPreference("clr_theme_color_bottommenu_background_startcolor").setEnabled(true);
						findPreference("clr_theme_color_bottommenu_background_topline").setEnabled(true);
						findPreference("clr_theme_color_bottommenu_background_leftline").setEnabled(true);
						findPreference("clr_theme_color_bottommenu_background_rightline").setEnabled(true);
					}
				} else if (_basekey.equals("cbs_numpad_buttons_normal")
						|| _basekey.equals("cbs_numpad_buttons_pressed")
						|| _basekey.equals("cbs_numpad_buttons_selected")) {
					// Pressed and selected colors each follow their own checkbox. The start color
					// needs the gradient on and a non-custom normal background.
					final boolean bcbs_numpad_buttons_normal_change_background =
							((AGCheckboxPreference) findPreference("cbs_numpad_buttons_normal_change_background")).isChecked();
					final boolean bcbs_numpad_buttons_pressed_change_background =
							((AGCheckboxPreference) findPreference("cbs_numpad_buttons_pressed_change_background")).isChecked();
					final boolean bcbs_numpad_buttons_selected_change_background =
							((AGCheckboxPreference) findPreference("cbs_numpad_buttons_selected_change_background")).isChecked();
					if (bEnabled_buttons_background_use_gradient) {
						findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(!bcbs_numpad_buttons_normal_change_background);
					} else {
						findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(false);
					}
					findPreference("clr_theme_color_numpad_buttons_pressed").setEnabled(!bcbs_numpad_buttons_pressed_change_background);
					findPreference("clr_theme_color_numpad_buttons_selected").setEnabled(!bcbs_numpad_buttons_selected_change_background);
					// Frame lines stay editable while any of the three states still uses the theme
					// background.
					if (bcbs_numpad_buttons_normal_change_background
							&& bcbs_numpad_buttons_pressed_change_background
							&& bcbs_numpad_buttons_selected_change_background) {
						findPreference("clr_theme_color_numpad_buttons_frame_lines").setEnabled(false);
					} else {
						findPreference("clr_theme_color_numpad_buttons_frame_lines").setEnabled(true);
					}
				} else if (_basekey.equals("cbs_dialog_buttons_normal")
						|| _basekey.equals("cbs_dialog_buttons_pressed")
						|| _basekey.equals("cbs_dialog_buttons_selected")) {
					final boolean bcbs_dialog_buttons_normal_change_background =
							((AGCheckboxPreference) findPreference("cbs_dialog_buttons_normal_change_background")).isChecked();
					final boolean bcbs_dialog_buttons_pressed_change_background =
							((AGCheckboxPreference) findPreference("cbs_dialog_buttons_pressed_change_background")).isChecked();
					final boolean bcbs_dialog_buttons_selected_change_background =
							((AGCheckboxPreference) findPreference("cbs_dialog_buttons_selected_change_background")).isChecked();
					if (bEnabled_buttons_background_use_gradient) {
						findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(!bcbs_dialog_buttons_normal_change_background);
					} else {
						findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(false);
					}
					findPreference("clr_theme_color_dialog_buttons_pressed").setEnabled(!bcbs_dialog_buttons_pressed_change_background);
					findPreference("clr_theme_color_dialog_buttons_selected").setEnabled(!bcbs_dialog_buttons_selected_change_background);
					// The selected state is ignored here. The end color is disabled as soon as
					// both normal and pressed have custom backgrounds.
					if (bcbs_dialog_buttons_normal_change_background
							&& bcbs_dialog_buttons_pressed_change_background) {
						findPreference("clr_theme_color_dialog_buttons_background_endcolor").setEnabled(false);
					} else {
						findPreference("clr_theme_color_dialog_buttons_background_endcolor").setEnabled(true);
					}
					if (bcbs_dialog_buttons_normal_change_background
							&& bcbs_dialog_buttons_pressed_change_background
							&& bcbs_dialog_buttons_selected_change_background) {
						findPreference("clr_theme_color_dialog_buttons_frame_lines").setEnabled(false);
					} else {
						findPreference("clr_theme_color_dialog_buttons_frame_lines").setEnabled(true);
					}
				}
			}
		} else if (_basekey.equals("buttons_background_use_gradient")) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) findPreference(_basekey);
			final boolean bEnabled = checkboxPreference.isChecked();
			if (((AGCheckboxPreference) findPreference("cbs_listview_section_normal_change_background")).isChecked()) {
				findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(false);
			} else {
				findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(bEnabled);
			}
			if (((AGCheckboxPreference) findPreference("cbs_numpad_buttons_normal_change_background")).isChecked()) {
				findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(false);
			} else {
				findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(bEnabled);
			}
			if (((AGCheckboxPreference) findPreference("cbs_dialog_buttons_normal_change_background")).isChecked()) {
				findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(false);
			} else {
				findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(bEnabled);
			}
		}
	}
}
