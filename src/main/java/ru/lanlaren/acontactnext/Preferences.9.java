package ru.lanlaren.acontactnext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;
import java.io.File;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

/**
 * Settings activity. This part builds the icon customization screens at runtime from the icon list
 * held in myApplication.themeDrawables.
 */
public class Preferences
        extends PreferenceActivity 
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Setup for screen setup_icons
    private void setCustomIconsOfTheme() {
        // set category display preference
        PreferenceScreen preferenceScreenIcons = 
                (PreferenceScreen)getPreferenceScreen().findPreference("preference_screen_setup_icons_files");
        // Builds the icon settings tree: one sub-screen per icon category, then a maintenance
        // screen. The target screen is cleared first, so a repeated call rebuilds it instead of
        // appending duplicates.
        preferenceScreenIcons.removeAll();

        AGCategoryPreference pc = new AGCategoryPreference(this);
        pc.setTitle(R.string.pref_category_icons_bottom_menu);
        preferenceScreenIcons.addPreference(pc);
        
        // Only categories 0 to 3 are built. An icon whose Category is outside that range never
        // gets a settings row, and colorize_custom_icons_of_theme needs at least four slots.
        for(int icat=0; icat<4; icat++) {
        	{
        		// main preference category
        		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this); 
		        // Placeholder title. The switch below replaces it for every value the loop
		        // produces.
		        ps.setTitle(R.string.pref_category_icons_bottom_menu);
        		switch(icat) {
        			case 0:
        				ps.setTitle(R.string.common_icons);
        				ps.setSummary(R.string.common_icons);
        				ps.setIcon(myApplication.themeDrawables.icons_main_36dp_settings);
        				break;
        			case 1:
        				ps.setTitle(R.string.icons_sim1_sim2);
        				ps.setSummary(R.string.icons_sim1_sim2);
        				ps.setIcon(myApplication.themeDrawables.icons_sim12_36dp_settings);
        				break;
        			case 2:
        				ps.setTitle(R.string.icons_of_call_type_title);
        				ps.setSummary(R.string.icons_of_call_type_title);
        				ps.setIcon(myApplication.themeDrawables.icons_calltypes_36dp_settings);
        				break;
        			case 3:
        				ps.setTitle(R.string.icons_switches_and_controls);
        				ps.setSummary(R.string.icons_switches_and_controls);
        				ps.setIcon(myApplication.themeDrawables.icons_switchs_36dp_settings);
        				break;
        		}
         		preferenceScreenIcons.addPreference(ps);

		        // add checkbox to current category
        		AGCheckboxPreference agCheckboxPreference = new AGCheckboxPreference(this);
        		agCheckboxPreference.setKey("colorize_custom_icons_of_theme_" + String.valueOf(icat));
        		agCheckboxPreference.setTitle(R.string.colorize_custom_icons_of_theme_title);
        		agCheckboxPreference.setSummary(R.string.colorize_custom_icons_of_theme_summary);
        		// The default only applies while no value is stored for this key; after that the
        		// saved value wins.
        		agCheckboxPreference.setDefaultValue(myApplication.themeDrawables.colorize_custom_icons_of_theme[icat]);
        		agCheckboxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        if (newValue instanceof Boolean) {
                            // Any change that reaches here asks MainActivity to restart.
                            MainActivity.bNeedActivityRestart = true;
                            // category index is the last character of the key
                            String key = preference.getKey();
                            // The loop counter icat changes on every pass, so this anonymous
                            // listener cannot capture it. The category is read back from the key
                            // instead. This only works while categories are single digits:
                            // "colorize_custom_icons_of_theme_3" gives 3, but a tenth category
                            // would parse as 0.
                            int icurcat = Integer.valueOf(key.substring(key.length() - 1));
                            // set value of category
                			myApplication.themeDrawables.colorize_custom_icons_of_theme[icurcat] = (Boolean) newValue;
                			// and update those icons
                		    for(ClassDrawableIcon classDrawableIcon: myApplication.themeDrawables.arrayListClassDrawableIcons) {
                		        // Only icons of the changed category are refreshed; icons of other
                		        // categories keep their current settings.
                		        if (classDrawableIcon.Category == icurcat)
                		            classDrawableIcon.update_settings();
                		    }
                        }
                        
                        // Returning true lets Android store the new value, even when it was not a
                        // Boolean and nothing above ran.
                        return true;
                    }
                });
        		ps.addPreference(agCheckboxPreference);
        		// add main category
        		pc = new AGCategoryPreference(this);
        		// Placeholder title, replaced by the switch for each of categories 0 to 3.
        		pc.setTitle(R.string.pref_category_icons_bottom_menu);
        		switch(icat) {
        			case 0:
               	   		pc.setTitle(R.string.common_icons);
        				break;
        			case 1:
               	   		pc.setTitle(R.string.icons_sim1_sim2);
        				break;
        			case 2:
               	   		pc.setTitle(R.string.icons_of_call_type_title);
        				break;
        			case 3:
               	   		pc.setTitle(R.string.icons_switches_and_controls);
        				break;
        		}
          		// This header repeats the category title above the list of icon rows.
          		ps.addPreference(pc);
          		// main loop for current category
        		for(int i = 0; i < myApplication.themeDrawables.arrayListClassDrawableIcons.size(); i++) {
    			    // check category
    			    ClassDrawableIcon classDrawableIcon = myApplication.themeDrawables.arrayListClassDrawableIcons.get(i);
    			    // Each of the four categories walks the full icon list and keeps only its own
    			    // icons.
    			    if (classDrawableIcon.Category != icat)
    			        continue;
    				// new icon of custom theme
        		    AGCheckboxPreference iconCheckBoxPreference = new AGCheckboxPreference(this);
        		    // This key prefix must match the one searched for in the remove dialog, or the
        		    // removal loop finds no preference for the icon.
        		    iconCheckBoxPreference.setKey("select_png_icon_file_" + classDrawableIcon.Key);
        			// make short title
               	   	String title = getString(classDrawableIcon.nameID);
            		String summary = "";
                    // A string of the form "Title - detail" is split into title and summary. For
                    // example, "Call - SIM 1" gives title "Call" and summary "SIM 1". With no
                    // separator, or one at position 0, the whole string stays the title and the
                    // summary is empty.
                    int iSummaryPos = title.indexOf(" - ");
                    if( iSummaryPos > 0 ) {
                        summary = title.substring(iSummaryPos + 3);
                        title = title.substring(0, iSummaryPos);
                    }
               	   	iconCheckBoxPreference.setTitle(title);
               	   	iconCheckBoxPreference.setSummary(summary);
        			// The default follows isCustomIcon, and like any preference default it is
        			// ignored once a value has been stored under this key.
        			iconCheckBoxPreference.setDefaultValue(classDrawableIcon.isCustomIcon);
        			iconCheckBoxPreference.setIcon(classDrawableIcon.getSettingsIcon());
      		        iconCheckBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      		            @Override
      		            public boolean onPreferenceChange(Preference preference, Object newValue) {
      		                if (newValue instanceof Boolean) {
      		                    // classDrawableIcon is declared inside the loop body, so each
      		                    // listener captures its own icon.
      		                    onIconCheckBoxPreferenceChange(classDrawableIcon, (Boolean)newValue);
      		                }
      		                
      		                return true;
      		            }
      		        });
      		        ps.addPreference(iconCheckBoxPreference);
        		}
        		// add category of remove icons
        		pc = new AGCategoryPreference(this);
        		pc.setTitle(R.string.remove_icons);
        		// The remove button sits under its own header, after all icon rows of the
        		// category.
        		ps.addPreference(pc);
        		// add preference for remove custom icons
        		Preference pref = new Preference(this);
        		pref.setTitle(R.string.remove_custom_icons);
        		// The key has no underscore before the digit, unlike the colorize key. Both keys
        		// rely on the category digit being the last character.
        		pref.setKey("restore_custom_icons_of_theme" + String.valueOf(icat));
          		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String key = preference.getKey();
                        // This uses the same key trick as the colorize checkbox, on keys with no
                        // underscore before the digit, such as "restore_custom_icons_of_theme2"
                        // giving 2. The result is final so that the dialog's click listener below
                        // can capture it.
                        final int icurcat = Integer.valueOf(key.substring(key.length() - 1));
                        // ask confirm
           			    AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
        			    builder.setTitle(R.string.remove_icons)
          	        		   .setMessage(getResources().getString(R.string.remove_custom_icons) + "?")
          	        		   .setCancelable(false)
          	        		   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          		        	           public void onClick(DialogInterface dialog, int id) {
                        		           // This stays false unless at least one checked icon of
                        		           // this category is processed.
                        		           boolean bAct = false;
                        		           // remove icons only for current category
                        		           for(final ClassDrawableIcon classDrawableIcon: myApplication.themeDrawables.arrayListClassDrawableIcons) {
            	                		       if (classDrawableIcon.Category != icurcat)
            	                		           continue;
            	                		       // get custom_icon object for remove and clear it self
            	                		       AGCheckboxPreference mCheckBoxPreference = (AGCheckboxPreference)findPreference("select_png_icon_file_" + classDrawableIcon.Key);
            	                		       // A missing preference ends the whole click handler
            	                		       // at once. The remaining icons, the restart flag,
            	                		       // the toast and the cancel call below are all
            	                		       // skipped for this confirmation.
            	                		       if (mCheckBoxPreference == null)
            	                		           return;
            	                		       // if preference checked then remove file 
            	                		       if (mCheckBoxPreference.isChecked()) {
        		                		           // remove icon file
        		                		           File dstPath = new File(Utils.getDataFilesDir() + "/" + classDrawableIcon.Key + ".png");
        		                		           if (dstPath.exists())
        		                		               dstPath.delete();
        		                		           // update icon if it was in grid icons
        		                		           classDrawableIcon.createIcons();
        		                		           // update icon in categories settings
        		                		           mCheckBoxPreference.setIcon(classDrawableIcon.getSettingsIcon());
        		                		           // Unchecks the row so that a later confirmation
        		                		           // skips this icon.
        		                		           mCheckBoxPreference.setChecked(false);
        		                		           // some changes is occur - restart needed
        		                		           bAct = true;
            	                		       }
        		                		   }
        		                		   // needs restart 
        		                		   MainActivity.bNeedActivityRestart = bAct;
					  		    		   // The toast is shown whether or not any file was
					  		    		   // removed.
					  		    		   Toast.makeText(Preferences.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();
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
        	               // Called after show(), because an AlertDialog creates its views when it
        	               // is first shown.
        	               myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
        	               
        	               return true;
                    }
                });
        	    ps.addPreference(pref);
        	    // add some plus features for category 1
        	    if (icat == 1) {
                    AGCategoryPreference pcCustomIcons;
            		pcCustomIcons = new AGCategoryPreference(this);
            		pcCustomIcons.setTitle(getString(R.string.lists_of_main_modes_title));
            		ps.addPreference(pcCustomIcons);
            		
            		AGCheckboxPreference agCheckboxPreferencehighlighttwobuttonsListview =
            		        new AGCheckboxPreference(this);
            		agCheckboxPreferencehighlighttwobuttonsListview.setKey("colorize_dualsim_call_buttons_list");
            		agCheckboxPreferencehighlighttwobuttonsListview.setTitle(R.string.colorize_two_call_buttons_title);
            		agCheckboxPreferencehighlighttwobuttonsListview.setSummary(R.string.colorize_two_call_buttons_summary);
            		agCheckboxPreferencehighlighttwobuttonsListview.setDefaultValue(true);
            		pcCustomIcons.addPreference(agCheckboxPreferencehighlighttwobuttonsListview);
            		// This key is not created in this method, so it must already exist in the same
            		// preference hierarchy. Android throws IllegalStateException when a dependency
            		// key cannot be found.
            		agCheckboxPreferencehighlighttwobuttonsListview.setDependency("add_2_call_buttons_in_phones_list");

            		AGCheckboxPreference agCheckboxPreferenceShadowSIMIcon3 = new AGCheckboxPreference(this);
            		agCheckboxPreferenceShadowSIMIcon3.setKey("shadow_dualsim_call_buttons_list");
            		agCheckboxPreferenceShadowSIMIcon3.setTitle(R.string.shadow_dualsim_call_buttons_title);
            		agCheckboxPreferenceShadowSIMIcon3.setSummary(R.string.shadow_dualsim_call_buttons_summary);
            		agCheckboxPreferenceShadowSIMIcon3.setDefaultValue(false);
            		pcCustomIcons.addPreference(agCheckboxPreferenceShadowSIMIcon3);
            		// The dependencies chain colorize to shadow to shadow size. Turning off an
            		// upper switch disables every control below it in the chain.
            		agCheckboxPreferenceShadowSIMIcon3.setDependency("colorize_dualsim_call_buttons_list");

                    SeekBarPreference seekBarPreferenceShadowSIMIcon3 = new SeekBarPreference(this, 1, 1, 20);
                    seekBarPreferenceShadowSIMIcon3.setKey("shadow_size_dualsim_call_buttons_list");
                    seekBarPreferenceShadowSIMIcon3.setTitle(R.string.shadow_size_dualsim_call_buttons_title);
                    seekBarPreferenceShadowSIMIcon3.setDialogTitle(R.string.shadow_size_dualsim_call_buttons_title);
                    seekBarPreferenceShadowSIMIcon3.setSummary(R.string.shadow_size_dualsim_call_buttons_summary);
                    seekBarPreferenceShadowSIMIcon3.setDefaultValue(1);
                    seekBarPreferenceShadowSIMIcon3.setPersistent(true);
                    pcCustomIcons.addPreference(seekBarPreferenceShadowSIMIcon3);
            		seekBarPreferenceShadowSIMIcon3.setDependency("shadow_dualsim_call_buttons_list");

            		pcCustomIcons = new AGCategoryPreference(this);
            		pcCustomIcons.setTitle(getString(R.string.bottom_menu_settings_title) + " (" + 
            		                            getString(R.string.compact_view_mode_category) + ")");  
            		ps.addPreference(pcCustomIcons);
            		
            		AGCheckboxPreference agCheckboxPreferencehighlighttwobuttonsMenu =
            		        new AGCheckboxPreference(this);
            		agCheckboxPreferencehighlighttwobuttonsMenu.setKey("colorize_dualsim_call_buttons_menu");
            		agCheckboxPreferencehighlighttwobuttonsMenu.setTitle(R.string.colorize_two_call_buttons_title);
            		agCheckboxPreferencehighlighttwobuttonsMenu.setSummary(R.string.colorize_two_call_buttons_summary);
            		agCheckboxPreferencehighlighttwobuttonsMenu.setDefaultValue(true);
            		pcCustomIcons.addPreference(agCheckboxPreferencehighlighttwobuttonsMenu);
            		// Same rule as the list checkbox: this key is not created here and must be
            		// found in the hierarchy, or Android throws IllegalStateException.
            		agCheckboxPreferencehighlighttwobuttonsMenu.setDependency("disable_dualsim_support");

            		AGCheckboxPreference agCheckboxPreferenceShadowSIMIcon4 = new AGCheckboxPreference(this);
            		agCheckboxPreferenceShadowSIMIcon4.setKey("shadow_dualsim_call_buttons_menu");
            		agCheckboxPreferenceShadowSIMIcon4.setTitle(R.string.shadow_dualsim_call_buttons_title);
            		agCheckboxPreferenceShadowSIMIcon4.setSummary(R.string.shadow_dualsim_call_buttons_summary);
            		agCheckboxPreferenceShadowSIMIcon4.setDefaultValue(true);
            		pcCustomIcons.addPreference(agCheckboxPreferenceShadowSIMIcon4);
            		agCheckboxPreferenceShadowSIMIcon4.setDependency("colorize_dualsim_call_buttons_menu");

                    SeekBarPreference seekBarPreferenceShadowSIMIcon4 = new SeekBarPreference(this, 1, 1, 20);
                    seekBarPreferenceShadowSIMIcon4.setKey("shadow_size_dualsim_call_buttons_menu");
                    seekBarPreferenceShadowSIMIcon4.setTitle(R.string.shadow_size_dualsim_call_buttons_title);
                    seekBarPreferenceShadowSIMIcon4.setDialogTitle(R.string.shadow_size_dualsim_call_buttons_title);
                    seekBarPreferenceShadowSIMIcon4.setSummary(R.string.shadow_size_dualsim_call_buttons_summary);
                    seekBarPreferenceShadowSIMIcon4.setDefaultValue(1);
                    seekBarPreferenceShadowSIMIcon4.setPersistent(true);
                    pcCustomIcons.addPreference(seekBarPreferenceShadowSIMIcon4);
            		seekBarPreferenceShadowSIMIcon4.setDependency("shadow_dualsim_call_buttons_menu");
        	    }
        	    else 
        	    if (icat == 2) {
            		AGCategoryPreference pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.colors_for_icons_category);
            		ps.addPreference(pcCallType);
            		
            		// This is a nested screen. The per-call-type categories below are added to it
            		// rather than to ps, so they open on a page of their own.
            		PreferenceScreen pref_colors_for_icons_for_call_types = getPreferenceManager().createPreferenceScreen(this); 
            		pref_colors_for_icons_for_call_types.setTitle(R.string.colors_for_icons_for_call_types_title);
            		pref_colors_for_icons_for_call_types.setSummary(R.string.colors_for_icons_for_call_types_summary);
            		pcCallType.addPreference(pref_colors_for_icons_for_call_types);

            		AGCheckboxPreference agCheckboxPreferenceShadowCallIcons = new AGCheckboxPreference(this);
            		agCheckboxPreferenceShadowCallIcons.setKey("shadow_call_type_icons");
            		agCheckboxPreferenceShadowCallIcons.setTitle(R.string.shadow_call_type_icons_title);
            		agCheckboxPreferenceShadowCallIcons.setSummary(R.string.shadow_call_type_icons_summary);
            		agCheckboxPreferenceShadowCallIcons.setDefaultValue(false);
            		pcCallType.addPreference(agCheckboxPreferenceShadowCallIcons);

            		SeekBarPreference seekBarPreferenceShadowSizeCallIcons = new SeekBarPreference(this, 1, 1, 20);
            		seekBarPreferenceShadowSizeCallIcons.setKey("shadow_size_call_type_icons");
            		seekBarPreferenceShadowSizeCallIcons.setTitle(R.string.shadow_size_call_type_icons_title);
            		seekBarPreferenceShadowSizeCallIcons.setDialogTitle(R.string.shadow_size_call_type_icons_title);
            		seekBarPreferenceShadowSizeCallIcons.setSummary(R.string.shadow_size_call_type_icons_summary);
            		seekBarPreferenceShadowSizeCallIcons.setDefaultValue(1);
            		seekBarPreferenceShadowSizeCallIcons.setPersistent(true);
            		pcCallType.addPreference(seekBarPreferenceShadowSizeCallIcons);
            		seekBarPreferenceShadowSizeCallIcons.setDependency("shadow_call_type_icons");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.incoming_call_completed);
            		// Each call type pairs a checkbox with a color picker. The picker stays
            		// disabled until its checkbox is on.
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);
            		
            		AGCheckboxPreference agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_incoming_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_received.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreference ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    // The default is an opaque ARGB color: its alpha byte is 0xff.
                    ColorPickerPreferenceGreen.setDefaultValue(0xff2a8597);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_incoming_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_incoming_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.incoming_call_missed);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_missed_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_missed.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xffbd2e48);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_missed_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_missed_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.incoming_call_rejected);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_rejected_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_rejected.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xffcd5120);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_rejected_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_rejected_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.incoming_call_blocked);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_blocked_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_blocked.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xff786c8d);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_blocked_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_blocked_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.incoming_call_answer_externally);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_answer_externally_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_answer_externally.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xff8e592a);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_answer_externally_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_answer_externally_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.outgoing_call_сompleted);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_outgoing_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_made.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xff009a74);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_outgoing_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_outgoing_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.outgoing_call_not_answered);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_outgoing_missed_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xffbd2e48);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_outgoing_missed_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_outgoing_missed_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.outgoing_call_busy);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_outgoing_busy_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xffcd5120);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_outgoing_busy_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_outgoing_busy_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.outgoing_call_cancelled);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_outgoing_cancelled_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xff786c8d);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_outgoing_cancelled_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_outgoing_cancelled_typeicon");

            		pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.outgoing_call_rejected);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_outgoing_rejected_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xffbe8214);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_outgoing_rejected_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_outgoing_rejected_typeicon");

                    pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.voice_mail);
            		pref_colors_for_icons_for_call_types.addPreference(pcCallType);

            		agCheckboxPreferenceGreen = new AGCheckboxPreference(this);
            		agCheckboxPreferenceGreen.setKey("highlight_calls_voicemail_typeicon");
            		agCheckboxPreferenceGreen.setTitle(R.string.change_color_title);
            		agCheckboxPreferenceGreen.setSummary(R.string.change_color_summury);
            		agCheckboxPreferenceGreen.setDefaultValue(false);
        			agCheckboxPreferenceGreen.setIcon(myApplication.themeDrawables.ic_call_voicemail.getListscallsIcon());
            		pcCallType.addPreference(agCheckboxPreferenceGreen);
                    ColorPickerPreferenceGreen = new ColorPickerPreference(this);
                    ColorPickerPreferenceGreen.setDefaultValue(0xff8e592a);
                    ColorPickerPreferenceGreen.setKey("highlight_calls_voicemail_typeicon_color");
                    ColorPickerPreferenceGreen.setTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setDialogTitle(R.string.highlight_calls_typeicon_color_title);
                    ColorPickerPreferenceGreen.setSummary(R.string.highlight_calls_typeicon_color_summary);
                    ColorPickerPreferenceGreen.setPersistent(true);
               	    pcCallType.addPreference(ColorPickerPreferenceGreen);
            		ColorPickerPreferenceGreen.setDependency("highlight_calls_voicemail_typeicon");

                    pcCallType = new AGCategoryPreference(this);
            		pcCallType.setTitle(R.string.other_settings);
            		ps.addPreference(pcCallType);

                    SeekBarPreference SeekBarPreferenceMainItemHeight1 = new SeekBarPreference(this, 36, 20, 56);
                    SeekBarPreferenceMainItemHeight1.setKey("listview_calllog_type_button_height");
                    SeekBarPreferenceMainItemHeight1.setTitle(R.string.height_of_icon_of_call_type_title);
                    SeekBarPreferenceMainItemHeight1.setDialogTitle(R.string.height_of_icon_of_call_type_title);
                    SeekBarPreferenceMainItemHeight1.setSummary(R.string.height_of_icon_of_call_type_summary);
                    SeekBarPreferenceMainItemHeight1.setDefaultValue(36);
                    SeekBarPreferenceMainItemHeight1.setPersistent(true);
               	    pcCallType.addPreference(SeekBarPreferenceMainItemHeight1);
        	    }
        	}
        }
        
        // create category
        pc = new AGCategoryPreference(this);
		// The service section follows the four category screens and is built once, outside the
		// loop.
		pc.setTitle(R.string.service_title);
 		preferenceScreenIcons.addPreference(pc);

		PreferenceScreen preferenceMaintenance = getPreferenceManager().createPreferenceScreen(this); 
  		preferenceMaintenance.setTitle(R.string.service_title);
  		preferenceMaintenance.setSummary(R.string.service_summary);
        preferenceScreenIcons.addPreference(preferenceMaintenance);
        // add save icon set to file preference
        Preference pref = new Preference(this);
        pref.setTitle(R.string.save_iconset_to_file_title);
        pref.setSummary(R.string.save_iconset_to_file_summary);
        // No listener is set here. The key is the only link between this row and its action.
        pref.setKey("save_iconset_to_file");
        preferenceMaintenance.addPreference(pref);
        // add load icon set from file preference
        Preference pref1 = new Preference(this);
        pref1.setTitle(R.string.load_iconset_from_file_title);
        pref1.setSummary(R.string.load_iconset_from_file_summary);
        // Like the save row, this one carries no listener; its action is tied to the key alone.
        pref1.setKey("load_iconset_from_file");
        preferenceMaintenance.addPreference(pref1);
    }
}
