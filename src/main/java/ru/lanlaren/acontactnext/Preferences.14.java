package ru.lanlaren.acontactnext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;
import android.widget.Toast;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

/**
 * Settings screen that builds the background-settings controls at runtime, one group per base key
 * found in myApplication.themeDrawables.mapClassBackgroundSettings.
 */
public class Preferences extends PreferenceActivity  implements
SharedPreferences.OnSharedPreferenceChangeListener
{

	/**
	 * Fills preferenceScreen with every control for one base key. Each key is _basekey plus a
	 * fixed suffix, and each default comes from the cached settings for that key. The restore
	 * handler calls it again on the same screen after removeAll(), so it must only add to the
	 * screen it is given.
	 */
	private void setBackgroundSettingsPreferenceScreen( PreferenceScreen preferenceScreen, final String _basekey )
	{
		// A base key with no cached settings leaves the screen empty.
		if (myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(_basekey))
		{
			ClassBackgroundSettings cfs = myApplication.themeDrawables.mapClassBackgroundSettings.get(_basekey);

			// Change background
			{
				// The checkbox is added first because every later control names its key in
				// setDependency, and the platform throws when a dependency key cannot yet be found
				// in the hierarchy.
				AGCheckboxPreference agCheckboxPreference = new AGCheckboxPreference(this);
				agCheckboxPreference.setKey(_basekey+"_change_background");
				agCheckboxPreference.setTitle(R.string.change_background_title);
				agCheckboxPreference.setSummary(R.string.change_background_summary);
				// Platform defaults apply only while the key has no stored value, so these track
				// the cached settings only until the user saves something.
				agCheckboxPreference.setDefaultValue(cfs.change_background);
				preferenceScreen.addPreference(agCheckboxPreference);
				// Runs after addPreference, because the icon helper loads the stored settings for
				// _basekey and refreshes the screen's adapter.
				setBackgroundSettingsPreferenceScreenIcon(agCheckboxPreference, _basekey);
			}

			// Foreground
			{
				AGCategoryPreference pc = new AGCategoryPreference(this);
				pc.setTitle(R.string.foreground_title);
				preferenceScreen.addPreference(pc);

				// color ------------------------------------------------------- Color
				final ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
				colorPickerPreference.setDefaultValue(cfs.backgroundcolor);
				colorPickerPreference.setKey(_basekey+"_backgroundcolor");
				colorPickerPreference.setTitle(R.string.color_title);
				colorPickerPreference.setDialogTitle(R.string.color_title);
				colorPickerPreference.setSummary(R.string.color_summary);
				colorPickerPreference.setPersistent(true);
				preferenceScreen.addPreference(colorPickerPreference);
	            // setDependency must follow addPreference. The dependency is resolved at once, so
	            // calling it before the control is attached would fail. With the checkbox off,
	            // these controls are disabled.
	            colorPickerPreference.setDependency(_basekey+"_change_background");
	           
	    		// background_type
	            BackgroundsListPreference backgroundsListPreference = new BackgroundsListPreference(this);
	            backgroundsListPreference.setKey(_basekey+"_backgroundtype");
	            backgroundsListPreference.setDialogType(2);
	            backgroundsListPreference.setDefaultValue(String.valueOf(cfs.backgroundtype));
				backgroundsListPreference.setEntries(R.array.background_type_entries);
		        backgroundsListPreference.setEntryValues(R.array.background_type_values);
			    backgroundsListPreference.setTitle(R.string.background_type_title);
			    backgroundsListPreference.setDialogTitle(R.string.background_type_title);
			    backgroundsListPreference.setSummary(getString(R.string.background_type_summary));
			    preferenceScreen.addPreference(backgroundsListPreference);
			    backgroundsListPreference.setDependency(_basekey+"_change_background");
			    
	            // background_gradient
	            BackgroundsListPreference backgroundsListPreference1 = new BackgroundsListPreference(this);
	            backgroundsListPreference1.setKey(_basekey+"_backgroundgradient");
	            backgroundsListPreference1.setDialogType(0);
	            backgroundsListPreference1.setDefaultValue(String.valueOf(cfs.backgroundgradient));
			    backgroundsListPreference1.setEntries(R.array.gradient_orientation_entries);
			    backgroundsListPreference1.setEntryValues(R.array.gradient_orientation_values);
			    backgroundsListPreference1.setTitle(R.string.gradient_orientation_title);
			    backgroundsListPreference1.setDialogTitle(R.string.gradient_orientation_title);
			    backgroundsListPreference1.setSummary(getString(R.string.gradient_orientation_summury));
			    preferenceScreen.addPreference(backgroundsListPreference1);
			    backgroundsListPreference1.setDependency(_basekey+"_change_background");

			  	// color 2 ---------------------------------------------------- Color2
			    ColorPickerPreference colorPickerPreference1 = new ColorPickerPreference(this);
			    colorPickerPreference1.setDefaultValue(cfs.backgroundcolor2);
			    colorPickerPreference1.setKey(_basekey+"_backgroundcolor2");
			    colorPickerPreference1.setTitle(R.string.color2_title);
			    colorPickerPreference1.setDialogTitle(R.string.color2_title);
			    colorPickerPreference1.setSummary(R.string.color_summary);
			 	colorPickerPreference1.setPersistent(true);
			    preferenceScreen.addPreference(colorPickerPreference1);
		        colorPickerPreference1.setDependency(_basekey+"_change_background");
		        
			  	// color 3 ---------------------------------------------------- Color3
			    ColorPickerPreference colorPickerPreference2 = new ColorPickerPreference(this);
			    colorPickerPreference2.setDefaultValue(cfs.backgroundcolor3);
			    colorPickerPreference2.setKey(_basekey+"_backgroundcolor3");
			    colorPickerPreference2.setTitle(R.string.color3_title);
			    colorPickerPreference2.setDialogTitle(R.string.color3_title);
			    colorPickerPreference2.setSummary(R.string.color_summary);
			 	colorPickerPreference2.setPersistent(true);
			    preferenceScreen.addPreference(colorPickerPreference2);
		        colorPickerPreference2.setDependency(_basekey+"_change_background");
		        
			}
	           
			// frame --------------------------------------------------------------------------------------------- Frame
			{
				AGCategoryPreference pc = new AGCategoryPreference(this);
				pc.setTitle(R.string.frame_title);
				preferenceScreen.addPreference(pc);

				// frame width
				final SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.frame_width, 0, 20);
				seekBarPreference.setDefaultValue(cfs.frame_width);
				seekBarPreference.setKey(_basekey+"_frame_width");
				seekBarPreference.setTitle(R.string.width_stroke_border_title);
				seekBarPreference.setDialogTitle(R.string.width_stroke_border_title);
				seekBarPreference.setSummary(R.string.width_stroke_border_summary);
				seekBarPreference.setPersistent(true);
				preferenceScreen.addPreference(seekBarPreference);
		        seekBarPreference.setDependency(_basekey+"_change_background");
				
	            // frame_color
				final ColorPickerPreference colorPickerPreference3 = new ColorPickerPreference(this);
				colorPickerPreference3.setDefaultValue(cfs.frame_color);
				colorPickerPreference3.setKey(_basekey+"_frame_color");
				colorPickerPreference3.setTitle(R.string.color_title);
				colorPickerPreference3.setDialogTitle(R.string.color_title);
				colorPickerPreference3.setSummary(R.string.color_summary);
				colorPickerPreference3.setPersistent(true);
				preferenceScreen.addPreference(colorPickerPreference3);
	            colorPickerPreference3.setDependency(_basekey+"_change_background");

			}


			// corners radius --------------------------------------------------------------------------------------------- Corners radius
			{
				AGCategoryPreference pc = new AGCategoryPreference(this);
				pc.setTitle(R.string.corners_title);
				preferenceScreen.addPreference(pc);

				// corners radius
				final SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.radius_corners, 0, 20);
				seekBarPreference.setDefaultValue(cfs.radius_corners);
				seekBarPreference.setKey(_basekey+"_radius_corners");
				seekBarPreference.setTitle(R.string.dialogs_corners_radius_title);
				seekBarPreference.setDialogTitle(R.string.dialogs_corners_radius_title);
				seekBarPreference.setSummary(R.string.dialogs_corners_radius_summary);
				seekBarPreference.setPersistent(true);
				preferenceScreen.addPreference(seekBarPreference);
		        seekBarPreference.setDependency(_basekey+"_change_background");
				
			}

			// paddings ----------------------------------------------------------------------------------------------- Paddings
			{
				AGCategoryPreference pc = new AGCategoryPreference(this);
				pc.setTitle(R.string.customize_paddings_title);
				preferenceScreen.addPreference(pc);

				// padding left
				{
					final SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.padding_left, 0, 30);
					seekBarPreference.setDefaultValue(cfs.padding_left);
					seekBarPreference.setKey(_basekey+"_padding_left");
					seekBarPreference.setTitle(R.string.font_settings_padding_left);
					seekBarPreference.setDialogTitle(R.string.font_settings_padding_left);
					seekBarPreference.setSummary(R.string.font_settings_padding_summury);
					seekBarPreference.setPersistent(true);
					preferenceScreen.addPreference(seekBarPreference);
			        seekBarPreference.setDependency(_basekey+"_change_background");
				}

				// padding top
				{
					final SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.padding_top, 0, 30);
					seekBarPreference.setDefaultValue(cfs.padding_top);
					seekBarPreference.setKey(_basekey+"_padding_top");
					seekBarPreference.setTitle(R.string.font_settings_padding_top);
					seekBarPreference.setDialogTitle(R.string.font_settings_padding_top);
					seekBarPreference.setSummary(R.string.font_settings_padding_summury);
					seekBarPreference.setPersistent(true);
					preferenceScreen.addPreference(seekBarPreference);
			        seekBarPreference.setDependency(_basekey+"_change_background");
				}

				// padding right
				{
					final SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.padding_right, 0, 30);
					seekBarPreference.setDefaultValue(cfs.padding_right);
					seekBarPreference.setKey(_basekey+"_padding_right");
					seekBarPreference.setTitle(R.string.font_settings_padding_right);
					seekBarPreference.setDialogTitle(R.string.font_settings_padding_right);
					seekBarPreference.setSummary(R.string.font_settings_padding_summury);
					seekBarPreference.setPersistent(true);
					preferenceScreen.addPreference(seekBarPreference);
			        seekBarPreference.setDependency(_basekey+"_change_background");
				}

				// padding bottom
				{
					final SeekBarPreference seekBarPreference = new SeekBarPreference(this, cfs.padding_bottom, 0, 30);
					seekBarPreference.setDefaultValue(cfs.padding_bottom);
					seekBarPreference.setKey(_basekey+"_padding_bottom");
					seekBarPreference.setTitle(R.string.font_settings_padding_bottom);
					seekBarPreference.setDialogTitle(R.string.font_settings_padding_bottom);
					seekBarPreference.setSummary(R.string.font_settings_padding_summury);
					seekBarPreference.setPersistent(true);
					preferenceScreen.addPreference(seekBarPreference);
			        seekBarPreference.setDependency(_basekey+"_change_background");
				}

			}

			// background ----------------------------------------------------- Background
			{
	            {
					AGCategoryPreference pc = new AGCategoryPreference(this);
					pc.setTitle(R.string.background_title);
					preferenceScreen.addPreference(pc);

					// color
				    ColorPickerPreference colorPickerPreference1 = new ColorPickerPreference(this);
				    colorPickerPreference1.setDefaultValue(cfs.basebackgroundcolor);
				    colorPickerPreference1.setKey(_basekey+"_basebackgroundcolor");
				    colorPickerPreference1.setTitle(R.string.color_title);
				    colorPickerPreference1.setDialogTitle(R.string.color_title);
				    colorPickerPreference1.setSummary(R.string.color_summary);
					colorPickerPreference1.setPersistent(true);
				    preferenceScreen.addPreference(colorPickerPreference1);
			        colorPickerPreference1.setDependency(_basekey+"_change_background");
			        
		            {
		                BackgroundsListPreference backgroundsListPreference = new BackgroundsListPreference(this);
		                backgroundsListPreference.setKey(_basekey+"_basebackgroundtype");
		                backgroundsListPreference.setDialogType(3);
		                backgroundsListPreference.setDefaultValue(String.valueOf(cfs.basebackgroundtype));
		                backgroundsListPreference.setEntries(R.array.background_type_entries);
		                backgroundsListPreference.setEntryValues(R.array.background_type_values);
		                backgroundsListPreference.setTitle(R.string.background_type_title);
		                backgroundsListPreference.setDialogTitle(R.string.background_type_title);
		                backgroundsListPreference.setSummary(getString(R.string.background_type_summary));
		                preferenceScreen.addPreference(backgroundsListPreference);
		                backgroundsListPreference.setDependency(_basekey+"_change_background");
		            }

		            {
		                BackgroundsListPreference backgroundsListPreference1 = new BackgroundsListPreference(this);
		                backgroundsListPreference1.setKey(_basekey+"_basebackgroundgradient");
		                backgroundsListPreference1.setDialogType(1);
		                backgroundsListPreference1.setDefaultValue(String.valueOf(cfs.basebackgroundgradient));
		                backgroundsListPreference1.setEntries(R.array.gradient_orientation_entries);
		                backgroundsListPreference1.setEntryValues(R.array.gradient_orientation_values);
		                backgroundsListPreference1.setTitle(R.string.gradient_orientation_title);
		                backgroundsListPreference1.setDialogTitle(R.string.gradient_orientation_title);
		                backgroundsListPreference1.setSummary(getString(R.string.gradient_orientation_summury));
		                preferenceScreen.addPreference(backgroundsListPreference1);
		                backgroundsListPreference1.setDependency(_basekey+"_change_background");
		            }

				    {
					    ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
					    colorPickerPreference.setDefaultValue(cfs.basebackgroundcolor2);
					    colorPickerPreference.setKey(_basekey+"_basebackgroundcolor2");
					    colorPickerPreference.setTitle(R.string.color2_title);
					    colorPickerPreference.setDialogTitle(R.string.color2_title);
					    colorPickerPreference.setSummary(R.string.color_summary);
						colorPickerPreference.setPersistent(true);
					    preferenceScreen.addPreference(colorPickerPreference);
				        colorPickerPreference.setDependency(_basekey+"_change_background");
				    }

				    {
					    ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
					    colorPickerPreference.setDefaultValue(cfs.basebackgroundcolor3);
					    colorPickerPreference.setKey(_basekey+"_basebackgroundcolor3");
					    colorPickerPreference.setTitle(R.string.color3_title);
					    colorPickerPreference.setDialogTitle(R.string.color3_title);
					    colorPickerPreference.setSummary(R.string.color_summary);
						colorPickerPreference.setPersistent(true);
					    preferenceScreen.addPreference(colorPickerPreference);
				        colorPickerPreference.setDependency(_basekey+"_change_background");
				    }
	            }

			}
						
			// restore default values
			{
				AGCategoryPreference pc = new AGCategoryPreference(this);
		        pc.setTitle(R.string.pref_title_restore_settings);
		        preferenceScreen.addPreference(pc);

				// restore default values
				{
					// обработчик нажатия кнопки восстановления значений по умолчанию
					final Preference pref = new Preference(this);
					pref.setTitle(R.string.restore_default_values_title);
					pref.setKey(_basekey+"_restore_default_values");
					pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		                @Override
		                public boolean onPreferenceClick(Preference preference) {
		                	// strip the "_restore_default_values" suffix to get the base key
		                	String basekey = preference.getKey();
		                	// 23 is the length of "_restore_default_values", the suffix appended
		                	// at the setKey below. For example, "abc_restore_default_values" gives
		                	// "abc". Changing either suffix means changing this number.
		                	final String _basekey = basekey.substring(0, basekey.length()-23);
		                	basekey = _basekey;
				        	// запросить подтверждение операции
		                    AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
		                    builder.setTitle(R.string.pref_title_restore_settings)
		                    .setMessage(getResources().getString(R.string.restore_default_values_title)+"?")
		                    .setCancelable(false)
		                    .setPositiveButton(android.R.string.yes,
		                    new DialogInterface.OnClickListener() {
		                        @Override
		                       public void onClick(DialogInterface dialog, int id) {
				        			// Defaults are restored and written to shared preferences
				        			// before the screen is rebuilt. The rebuilt persistent
				        			// controls read their values from storage, so rebuilding first
				        			// would show the old values.
				        			ClassBackgroundSettings _cfs = myApplication.themeDrawables.mapClassBackgroundSettings.get(_basekey);
				        			_cfs.RestoreDefaultValues();
				        			_cfs.SavePreferences( PreferenceManager.getDefaultSharedPreferences(Preferences.this) );
				        			// Assumes a PreferenceScreen keyed exactly by _basekey exists.
				        			// A missing one gives null at removeAll, and another
				        			// preference type fails the cast.
				        			PreferenceScreen ps = (PreferenceScreen) getPreferenceScreen().findPreference(_basekey);
				        			// Clears the screen before refilling it, so the rebuild does
				        			// not add a second copy of every control.
				        			ps.removeAll();
				        			setBackgroundSettingsPreferenceScreen(ps, _basekey);
				        			// Raised after the stored settings have been rewritten.
				        			MainActivity.bNeedForceReread = true;
				                	
				                	Toast.makeText(Preferences.this , R.string.restore_completed, Toast.LENGTH_SHORT).show();
		                            dialog.cancel();

		                        }
		                    })
		                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                            dialog.cancel();
		                        }
		                    });
		                    
		                    final AlertDialog alert = builder.create();
		                    alert.show();
	  			    		// Called after show(), because an AlertDialog creates its views on
	  			    		// show.
	  			    		myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);

		                    return true;
		                }
		            });
					preferenceScreen.addPreference(pref);
			        // Restoring is also disabled while the change-background checkbox is off.
			        pref.setDependency(_basekey+"_change_background");
				}
			}	
			
			// Runs only after all controls have been added, so anything it finds by key already
			// exists.
			onBackgroundSettingsChange_Background(_basekey);

		}// if (myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(_basekey))
	}
	

	/**
	 * Sets a list's dialog type to the value it already has. Does nothing when no preference has
	 * the key basekey + subitem. A preference of another type under that key fails the cast.
	 */
	private void setBackgroundSettingsPreferenceScreenBackgroundsListIcon(final String basekey, final String subitem)
	{
		BackgroundsListPreference p = (BackgroundsListPreference)getPreferenceScreen().findPreference( basekey + subitem );
		if( p!=null )
		{
			p.setDialogType(p.getDialogType());
		}
	}

		
	
	/**
	 * Refreshes the icon of the preference keyed by basekey, if there is one.
	 */
	private void setBackgroundSettingsPreferenceScreenIcon( final String basekey )
	{
		Preference p = getPreferenceScreen().findPreference(basekey);
		if( p!=null )
		{
			setBackgroundSettingsPreferenceScreenIcon(p, basekey);
		}
	}

	/**
	 * Same as above, but looks the preference up by preferenceName while loading the settings for
	 * basekey.
	 */
	private void setBackgroundSettingsPreferenceScreenIcon( final String preferenceName, final String basekey )
	{
		Preference p = getPreferenceScreen().findPreference(preferenceName);
		if( p!=null )
		{
			setBackgroundSettingsPreferenceScreenIcon(p, basekey);
		}
	}

	/**
	 * Shows the saved background as the preference's icon and redraws the list that holds it.
	 * Below API 17 (JELLY_BEAN_MR1) nothing is done.
	 */
	private void setBackgroundSettingsPreferenceScreenIcon( final Preference p, final String basekey )
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			boolean bPreferenceScreen = p instanceof PreferenceScreen;
			
			// A fresh instance loaded from shared preferences, not the cached map entry, so the
			// icon reflects what is stored now.
			ClassBackgroundSettings cfs = new ClassBackgroundSettings(basekey, 0);
			cfs.LoadPreferences( PreferenceManager.getDefaultSharedPreferences(Preferences.this) );
			
			Drawable drawable = cfs.backgroundDrawable;
			
			p.setIcon(drawable);

	        PreferenceScreen preferenceScreen;

			// A screen entry is shown in its parent list, while any other preference (the
			// checkbox) is shown inside the screen keyed by basekey.
			if( bPreferenceScreen )
	        {
				// parent screen key is built from the part of basekey before its second '_'
				String upScreenName = basekey;
				
				// The parent screen's key suffix is "_" plus everything before the second '_'. For
				// "a_b_c" the underscores are at 1 and 3, giving "_a_b" and the key
				// "custom_backgrounds_settings_screen_a_b". With fewer than two underscores the
				// second search returns -1, the suffix is empty and the key is
				// "custom_backgrounds_settings_screen".
				int iPos = upScreenName.indexOf('_');
				iPos = upScreenName.indexOf('_', iPos+1);
				if( iPos>0 )
				{
					upScreenName = "_"+upScreenName.substring(0, iPos);
				}
				else
				{
					upScreenName = "";
				}

				preferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("custom_backgrounds_settings_screen"+ upScreenName);
	        }
	        else
	        {
	        	preferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference(basekey);
	        }

	        // When no screen is found the icon is still set, but the list is not redrawn.
	        if( preferenceScreen!=null )
			{
		        // The root adapter must be notified, or the list keeps showing the old icon until
		        // it is rebuilt.
		        BaseAdapter adapter = (BaseAdapter)preferenceScreen.getRootAdapter();			
				adapter.notifyDataSetChanged();
			}

		}
	}


}
