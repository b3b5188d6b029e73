package ru.lanlaren.acontactnext;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.PreferenceSIMBGCategory;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

/**
 * Settings screen that builds its SIM-slot and theme-color entries in code and listens for shared
 * preference changes.
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Slot numbers listed in the history section. Null means that section is skipped.
	 */
	int[] mUsedSIMSlots = null;

	private void setSIMUsedSlots()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Holds the inverse of the stored flag: true when "three_sim_cards" is off or not yet
		// stored. Only slot 3 passes it on to setBackgroundDrawable.
		boolean three_sim_cards = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("three_sim_cards", false);

		PreferenceScreen preferenceScreen = 
				(PreferenceScreen) findPreference("callbuttons_sim_slot_names");
		
		AGCategoryPreference preferenceCategory = new AGCategoryPreference(this);
		preferenceCategory.setTitle(R.string.pref_category_basic_options);
		preferenceScreen.addPreference(preferenceCategory);

		AGCheckboxPreference iconCheckBoxPreference = new AGCheckboxPreference(this);
		iconCheckBoxPreference.setKey("dualsim_callbtn_show_custom_icons");
		iconCheckBoxPreference.setTitle(R.string.dualsim_callbtn_show_custom_icons_title);
		iconCheckBoxPreference.setSummary(R.string.dualsim_callbtn_show_custom_icons_summary);
		iconCheckBoxPreference.setDefaultValue(false);
		preferenceCategory.addPreference(iconCheckBoxPreference);

		iconCheckBoxPreference = new AGCheckboxPreference(this);
		iconCheckBoxPreference.setKey("dualsim_callbtn_use_transparent_background");
		iconCheckBoxPreference.setTitle(R.string.dualsim_callbtn_use_transparent_background_title);
		iconCheckBoxPreference.setSummary(R.string.dualsim_callbtn_use_transparent_background_summary);
		iconCheckBoxPreference.setDefaultValue(false);
		preferenceCategory.addPreference(iconCheckBoxPreference);

		// SIM1, SIM2, SIM3
		for (int i = 1; i <= 3; i++)
		{
			String snum = String.valueOf(i);
			String basekey = "dualsim_sim" + snum;
			String curname = prefs.getString(basekey + "_title", "SIM" + snum);
			// The stored value is a numeric string. Until one is saved, slot N uses N as its
			// index, for example SIM2 gives 2.
			int bgidx = Integer.parseInt(prefs.getString(basekey + "_background_color", String.valueOf(i)));

			final PreferenceSIMBGCategory pc = new PreferenceSIMBGCategory(this);
			pc.setKey(basekey + "_category");
			pc.setTitle(curname);
			// A stored index outside the background array only leaves the category without a
			// background. It does not index past the array.
			if ( MainActivity.mSIMSlotsBackground != null && bgidx >= 0 && bgidx < MainActivity.mSIMSlotsBackground.length)
			{
				pc.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[bgidx], ((i<3) ? false : three_sim_cards));
			}
			preferenceScreen.addPreference(pc);
			{
				EditTextPreference editTextPreference = new EditTextPreference(this);
				editTextPreference.setKey(basekey + "_title");
				editTextPreference.setTitle(R.string.pref_title_sim_slot_N);
				editTextPreference.setDefaultValue("SIM" + snum);
				editTextPreference.setDialogTitle(R.string.pref_title_sim_slot_N);
				editTextPreference.setIcon(myApplication.themeDrawables.ic_edit.getSettingsIcon());
				pc.addPreference(editTextPreference);
				if ( i == 3 )
				{
					editTextPreference.setDependency("three_sim_cards");
				}

				SIMBGPreference simbgPreference = new SIMBGPreference(this);
				simbgPreference.setDefaultValue("0");
				simbgPreference.setKey(basekey + "_background_color");
				simbgPreference.setTitle(R.string.background);
				simbgPreference.setDialogTitle(R.string.background);
				simbgPreference.setEntries(R.array.sim_slots_color_names);
				simbgPreference.setEntryValues(R.array.sim_slots_color_values);
				simbgPreference.setIcon(myApplication.themeDrawables.ic_format_color_fill.getSettingsIcon());
				pc.addPreference(simbgPreference);
				if ( i == 3 )
				{
					simbgPreference.setDependency("three_sim_cards");
				}

				final ClassDrawableIcon classDrawableIcon = new ClassDrawableIcon(
						myApplication.themeDrawables,
						5, R.string.custom_icon, R.drawable.ic_call_white_48dp, 
						basekey + "_customicon",
						new boolean[] { true, true, true });

				AGCheckboxPreference iconCheckBoxPreference2 = new AGCheckboxPreference(this);
				iconCheckBoxPreference2.setKey("select_png_icon_file_" + classDrawableIcon.Key);
				iconCheckBoxPreference2.setTitle(R.string.custom_icon);
				iconCheckBoxPreference2.setDefaultValue(classDrawableIcon.isCustomIcon);
				iconCheckBoxPreference2.setIcon(classDrawableIcon.getSettingsIcon());
				iconCheckBoxPreference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{
					// Only Boolean values are forwarded to the icon handler. Returning true lets
					// every change be stored.
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						if ( newValue instanceof Boolean )
						{
							onIconCheckBoxPreferenceChange(classDrawableIcon, (Boolean) newValue);
						}
						return true;
					}
				});
				pc.addPreference(iconCheckBoxPreference2);
				if ( i == 3 )
				{
					iconCheckBoxPreference2.setDependency("three_sim_cards");
				}

			}
			// The "three_sim_cards" checkbox is created after slot 2 and before slot 3, because
			// the slot 3 preferences below name it as their dependency.
			if ( i == 2 )
			{
				AGCategoryPreference preferenceCategory1 = new AGCategoryPreference(this);
				preferenceCategory1.setTitle(R.string.three_sim_cards_title);
				preferenceScreen.addPreference(preferenceCategory1);

				AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
				checkBoxPreference.setKey("three_sim_cards");
				checkBoxPreference.setTitle(R.string.three_sim_cards_title);
				checkBoxPreference.setDefaultValue(false);
				preferenceCategory1.addPreference(checkBoxPreference);

			}
		}

		// The history-slot section is built only if mUsedSIMSlots was set before this runs. While
		// it is null, "history_sim_slot_names" gets no entries.
		if ( mUsedSIMSlots != null )
		{
			PreferenceScreen preferenceScreen1 = 
					(PreferenceScreen) findPreference("history_sim_slot_names");

			AGCategoryPreference preferenceCategory1 = new AGCategoryPreference(this);
			preferenceCategory1.setTitle(R.string.pref_category_basic_options);
			preferenceScreen1.addPreference(preferenceCategory1);

			// The constructor's 27 repeats the default set below, so keep the two equal.
			SeekBarPreference seekBarPreference = new SeekBarPreference(this, 27, 18, 36);
			seekBarPreference.setKey("dual_sim_call_information_block_icon_size");
			seekBarPreference.setTitle(R.string.icon_size);
			seekBarPreference.setDialogTitle(R.string.icon_size);
			seekBarPreference.setSummary(R.string.icon_size_summary);
			seekBarPreference.setDefaultValue(27);
			seekBarPreference.setPersistent(true);
			preferenceCategory1.addPreference(seekBarPreference);

			for (int i = 0; i < mUsedSIMSlots.length; i++)
			{
				String snum = String.valueOf(mUsedSIMSlots[i]);
				String basekey = "sim_slot_" + snum;
				String curname = prefs.getString(basekey + "_name", "Slot " + snum);
				// Until a color is saved, the index is the slot number mod 9, for example slot 11
				// gives 2.
				int bgidx = Integer.parseInt(prefs.getString(basekey + "_color", String.valueOf(mUsedSIMSlots[i] % 9)));

				PreferenceSIMBGCategory pc = new PreferenceSIMBGCategory(this);
				pc.setKey(basekey + "_category");
				pc.setTitle(curname);
				if ( MainActivity.mSIMSlotsBackground != null && bgidx >= 0 && bgidx < MainActivity.mSIMSlotsBackground.length )
				{
					// History slots always pass false here, unlike SIM slot 3 above.
					pc.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[bgidx], false);
				}
				preferenceScreen1.addPreference(pc);
				{
					EditTextPreference editTextPreference = new EditTextPreference(this);
					editTextPreference.setKey(basekey + "_name");
					editTextPreference.setTitle(R.string.pref_title_sim_slot_N);
					editTextPreference.setDefaultValue("Slot " + snum);
					editTextPreference.setDialogTitle(R.string.pref_title_sim_slot_N);
					editTextPreference.setIcon(myApplication.themeDrawables.ic_edit.getSettingsIcon());
					pc.addPreference(editTextPreference);

					SIMBGPreference simbgPreference = new SIMBGPreference(this);
					// The default stored value is the slot number mod 5, for example slot 7 gives
					// "2".
					simbgPreference.setDefaultValue(String.valueOf(mUsedSIMSlots[i] % 5));
					simbgPreference.setKey(basekey + "_color");
					simbgPreference.setTitle(R.string.background);
					simbgPreference.setDialogTitle(R.string.background);
					simbgPreference.setEntries(R.array.sim_slots_color_names);
					simbgPreference.setEntryValues(R.array.sim_slots_color_values);
					simbgPreference.setIcon(myApplication.themeDrawables.ic_format_color_fill.getSettingsIcon());
					pc.addPreference(simbgPreference);

					final ClassDrawableIcon classDrawableIcon = new ClassDrawableIcon(
							myApplication.themeDrawables,
							4, R.string.custom_icon, R.drawable.ic_call_white_48dp, 
							basekey + "_customicon",
							new boolean[] { false, true }, null, true);

					AGCheckboxPreference iconCheckBoxPreference2 = new AGCheckboxPreference(this);
					iconCheckBoxPreference2.setKey("select_png_icon_file_" + classDrawableIcon.Key);
					iconCheckBoxPreference2.setTitle(R.string.custom_icon);
					iconCheckBoxPreference2.setDefaultValue(classDrawableIcon.isCustomIcon);
					iconCheckBoxPreference2.setIcon(classDrawableIcon.getSettingsIcon());
					iconCheckBoxPreference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							if ( newValue instanceof Boolean )
							{
								onIconCheckBoxPreferenceChange(classDrawableIcon, (Boolean) newValue);
							}
							return true;
						}
					});
					pc.addPreference(iconCheckBoxPreference2);
				}
			}
		}
	}

	private void setShopItems()
	{
	}

	/**
	 * The three mappers below share one numbering. 6 has an icon but no key prefix, so this method
	 * never returns it. Anything unmatched gives -1.
	 */
	private int getBaseColorsSettingsPreferenceBaseKeyID(String preferenceKey)
	{
		return
				preferenceKey.startsWith("clr_theme_color_activity") ? 0 :
					preferenceKey.startsWith("clr_theme_color_headerfooter") ? 1 :
						preferenceKey.startsWith("clr_theme_color_listview") ? 2 :
							preferenceKey.startsWith("clr_theme_color_numpad") ? 3 :
								preferenceKey.startsWith("clr_theme_color_dialog") ? 4 :
									preferenceKey.startsWith("clr_theme_color_bottommenu") ? 5 :
											preferenceKey.startsWith("clr_theme_color_glassdialog") ? 7 : 
												preferenceKey.startsWith("clr_theme_color_visualhints") ? 8 : -1;
	}

	/**
	 * Reverse of the prefix lookup above. 6 and unknown ids give "".
	 */
	private String getBaseColorsSettingsPreferenceBaseKey(int preferenceKeyId)
	{
		return
				preferenceKeyId == 0 ? "clr_theme_color_activity" :
					preferenceKeyId == 1 ? "clr_theme_color_headerfooter" :
						preferenceKeyId == 2 ? "clr_theme_color_listview" :
							preferenceKeyId == 3 ? "clr_theme_color_numpad" :
								preferenceKeyId == 4 ? "clr_theme_color_dialog" :
									preferenceKeyId == 5 ? "clr_theme_color_bottommenu" :
											preferenceKeyId == 7 ? "clr_theme_color_glassdialog" :
												preferenceKeyId == 8 ? "clr_theme_color_visualhints" : "";
	}

	private Drawable getBaseColorsSettingsPreferenceBaseKeyIcon(int preferenceKeyId)
	{
		return
				preferenceKeyId == 0 ? myApplication.themeDrawables.bc_application_36dp_black :
					preferenceKeyId == 1 ? myApplication.themeDrawables.bc_headerfooter_36dp_black :
						preferenceKeyId == 2 ? myApplication.themeDrawables.bc_lists_36dp_black :
							preferenceKeyId == 3 ? myApplication.themeDrawables.bc_numpad_36dp_black :
								preferenceKeyId == 4 ? myApplication.themeDrawables.bc_dialogs_36dp_black :
									preferenceKeyId == 5 ? myApplication.themeDrawables.bc_bottommenu_36dp_black :
										preferenceKeyId == 6 ? myApplication.themeDrawables.bc_mainmenu_36dp_black : 
											preferenceKeyId == 7 ? myApplication.themeDrawables.bc_glassdialogs_36dp_black :
												preferenceKeyId == 8 ? myApplication.themeDrawables.bc_visualhints_36dp_black : null;
	}

	private void setBaseColorsOfTheme()
	{
		PreferenceScreen preferenceScreen = (PreferenceScreen)getPreferenceScreen().findPreference("preference_screen_base_colors_of_theme");
		// Clears the screen first, because this method runs again after the colors are reset.
		// Without this, every entry would appear twice.
		preferenceScreen.removeAll();
		AGCheckboxPreference agCheckboxPreference = new AGCheckboxPreference(this);
		agCheckboxPreference.setKey("override_base_colors_of_theme");
		agCheckboxPreference.setTitle(R.string.override_base_colors_of_theme_title);
		agCheckboxPreference.setSummary(R.string.override_base_colors_of_theme_summary);
		agCheckboxPreference.setDefaultValue(false);
		preferenceScreen.addPreference(agCheckboxPreference);

		AGCategoryPreference pc = new AGCategoryPreference(this);
		pc.setTitle(R.string.preference_screen_base_colors_of_theme_title);
		preferenceScreen.addPreference(pc);

		String prevColorCategory = "";
		PreferenceScreen preferenceScreenColorCategory = null;
		for ( int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++ )
		{
			ClassThemeColor classThemeColor = myApplication.themeDrawables.arrayListClassThemeColor.get(i);
			
			String curColorCategory = "";
			String curColorName = classThemeColor.Name;
			
			// A colon at index 0 does not count, so the whole name is used with an empty category.
			// The name part starts two characters after the colon. For example "Lists: background"
			// gives category "Lists" and title "Background".
			if ( classThemeColor.Name.indexOf((int)(':')) > 0 )
			{
				curColorCategory = classThemeColor.Name.substring(0, classThemeColor.Name.indexOf((int)(':')));
				curColorName = classThemeColor.Name.substring(classThemeColor.Name.indexOf((int)(':'))+2);
				if ( curColorName.length() > 0 )
				{
					curColorName = curColorName.substring(0, 1).toUpperCase() + curColorName.substring(1);
				}
			}
			
			// A new sub-screen starts only when the category text changes, so colors of one
			// category must sit next to each other in the list; a category that shows up again
			// later gets a second screen. The screen's key and icon come from the ID of the first
			// color in that run.
			if ( !prevColorCategory.equals(curColorCategory) )
			{
				int prefKeyID = getBaseColorsSettingsPreferenceBaseKeyID(classThemeColor.ID);
				// If that ID matches no known prefix, no screen is made and
				// preferenceScreenColorCategory keeps its old value. These colors then go into the
				// previous category's screen, or are not shown at all when no screen exists yet.
				if ( prefKeyID >= 0 )
				{
					preferenceScreenColorCategory = getPreferenceManager().createPreferenceScreen(this);
					preferenceScreenColorCategory.setTitle(curColorCategory);
					preferenceScreenColorCategory.setKey(getBaseColorsSettingsPreferenceBaseKey(prefKeyID) + "_preferencescreen");
					preferenceScreenColorCategory.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(prefKeyID));
					preferenceScreen.addPreference(preferenceScreenColorCategory);
					// The dependency is set after the screen is added, and
					// "override_base_colors_of_theme" was added at the top, so its key is already
					// in the hierarchy.
					preferenceScreenColorCategory.setDependency("override_base_colors_of_theme");
				}
				prevColorCategory = curColorCategory;
			}
			
			ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
			colorPickerPreference.setDefaultValue(classThemeColor.color);
			colorPickerPreference.setKey(classThemeColor.ID);
			colorPickerPreference.setTitle(curColorName);
			colorPickerPreference.setDialogTitle(classThemeColor.Name);
			colorPickerPreference.setSummary(R.string.color_summary);
			colorPickerPreference.setPersistent(true);
			if ( preferenceScreenColorCategory != null )
			{
				preferenceScreenColorCategory.addPreference(colorPickerPreference);
			}
			colorPickerPreference.setDependency("override_base_colors_of_theme");
		}
		pc = new AGCategoryPreference(this);
		pc.setTitle(R.string.service_title);
		preferenceScreen.addPreference(pc);
		
		PreferenceScreen preferenceMaintenance = getPreferenceManager().createPreferenceScreen(this);
		preferenceMaintenance.setTitle(R.string.service_title);
		preferenceMaintenance.setSummary(R.string.service_summary);
		preferenceScreen.addPreference(preferenceMaintenance);
		{
			Preference pref = new Preference(this);
			pref.setTitle(R.string.copy_base_colors_from_current_theme_title);
			pref.setSummary(R.string.copy_base_colors_from_current_theme_summary);
			pref.setKey("reset_base_colors_to_current_theme");
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
			{
				public boolean onPreferenceClick(Preference preference)
				{
					String basekey = preference.getKey();
					String s = basekey.substring(0, basekey.length() - 23);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
					builder.setTitle(R.string.copy_base_colors_from_current_theme_title)
							.setMessage(R.string.do_you_want_to_import_base_colors_query)
							.setCancelable(false)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id) 
								{
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
									SharedPreferences.Editor editor = prefs.edit();
									for (int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++)
									{
										ClassThemeColor classThemeColor = myApplication.themeDrawables.arrayListClassThemeColor.get(i);
										// Replaces each in-memory override with the theme's own
										// color and stores it under the color's ID. The screen is
										// then rebuilt so the pickers show the new values.
										classThemeColor.color = classThemeColor.themecolor;
										editor.putInt(classThemeColor.ID, classThemeColor.color);
									}
									// commit() writes synchronously, so the values are stored
									// before the screen is rebuilt and the restart flag is set.
									editor.commit();
									setBaseColorsOfTheme();
									MainActivity.bNeedApplicationRestart = true;
									Toast.makeText(Preferences.this, R.string.operation_completed, Toast.LENGTH_SHORT).show();
									dialog.cancel();
								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
					// Called after show(), once the dialog's views exist.
					myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
					return true;
				}
			});
			preferenceMaintenance.addPreference(pref);
			pref.setDependency("override_base_colors_of_theme");
			
			pc = new AGCategoryPreference(this);
			pc.setTitle(R.string.import_export);
			preferenceMaintenance.addPreference(pc);
			
			pref = new Preference(this);
			pref.setTitle(R.string.export_to_XML_file_title);
			pref.setSummary(R.string.export_base_colors_to_xml_file_summary);
			pref.setKey("export_base_colors_to_xml_file_2");
			pc.addPreference(pref);

			pref = new Preference(this);
			pref.setTitle(R.string.import_from_xml_file_title);
			pref.setSummary(R.string.import_base_colors_from_xml_file_summary);
			pref.setKey("import_base_colors_from_xml_file_2");
			pc.addPreference(pref);
		}
	}

	/**
	 * Forwards with false as the third argument.
	 */
	private void onIconCheckBoxPreferenceChange(ClassDrawableIcon classDrawableIcon, Boolean boolVal)
	{
		onIconCheckBoxPreferenceChange(classDrawableIcon, boolVal, false);
	}

}
