package ru.lanlaren.acontactnext;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;
import android.widget.Toast;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.preferencecontrols.AGCPreferenceList;
import ru.lanlaren.acontactnext.preferencecontrols.PreferenceSIMBGCategory;
import ru.lanlaren.acontactnext.ui.ActivityPreview;
import ru.lanlaren.acontactnext.ui.BasePreview;
import ru.lanlaren.acontactnext.ui.DialogsPreview;
import ru.lanlaren.acontactnext.ui.MainActivityPreview;

// Settings activity: handles preference change events, keeps the preview screens and the
// bottom menu settings in sync, and builds settings file paths.
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each preview is null unless one is attached; every use checks for null first.
     */
    public MainActivityPreview mainActivityPreview = null;
    public DialogsPreview dialogsPreview = null;
    public ActivityPreview activityPreview = null;
    public BasePreview basePreview= null;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    	// Tells the DB service to start or stop running in the foreground, to match the new
    	// setting.
    	if (key.equals("application_launcher_in_status_bar")) {
    		boolean application_launcher_in_status_bar = sharedPreferences.getBoolean("application_launcher_in_status_bar", true);

    		Intent intentDBServiceForeground = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
    		intentDBServiceForeground.putExtra("command", (application_launcher_in_status_bar ? "startforeground" : "stopforeground"));
    		sendBroadcast( intentDBServiceForeground );
    	} 
    	else if(key.equals("pref_language")) {
        	Toast.makeText(this, "Please whiteIcon, language changed... " , Toast.LENGTH_SHORT).show();
        	ChangeLanguage();
        }
    	else if(key.equals("dial_mode")) {
        	onDialModeChanged();
    	}
    	else if(key.equals("disable_dualsim_support")) {
        	onDualSIMModeChange(0);
    	}
    	else if(key.equals("compact_view_mode_numbers_of_call_button")) {
        	onDualSIMModeChange(1);
    	}
    	else if(key.equals("add_2_call_buttons_in_phones_list")) {
        	onDualSIMModeChange(2);
    	}
    	else if(key.equals("manual_insert_spaces_between_words")) {
    		boolean zero_as_space_for_text_fields = sharedPreferences.getBoolean("manual_insert_spaces_between_words", true); 
            // These two options are mutually exclusive, so exactly one of them is enabled.
            findPreference("zero_as_space_for_text_fields").setEnabled(zero_as_space_for_text_fields); 
            findPreference("rotate_query_when_search").setEnabled(!zero_as_space_for_text_fields); 
    	}
    	else if(key.equals("screen_orientation_mode")) {
    		// Values other than 0, 1 and 2 leave the requested orientation unchanged.
    		switch (Integer.parseInt(sharedPreferences.getString("screen_orientation_mode", "0"))) {
            case 0: 
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ); 
            break; 
            case 1: 
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ); 
            break; 
            case 2: 
            	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ); 
            break; 
    		}
    	}
    	else if(key.startsWith("font_")) {
            if (key.endsWith("_change_backgroundcolor")) {
    			// Strips "_change_backgroundcolor" (23 chars), e.g.
    			// "font_x_change_backgroundcolor" gives "font_x". This test must stay before the
    			// "_backgroundcolor" test, because that suffix also matches these keys.
    			String _basekey = key.substring(0, key.length() - 23);
                onFontSettingsChange_Background(_basekey);
            }
            else if(key.endsWith("_backgroundtype")) {
    			// Strips "_backgroundtype" (15 chars).
    			String _basekey = key.substring(0, key.length() - 15);
                onFontSettingsChange_Background(_basekey);
            	setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            }
            else if(key.endsWith("_backgroundcolor")) {
    			// Strips "_backgroundcolor" (16 chars).
    			String _basekey = key.substring(0, key.length() - 16);
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundtype");
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            }
            else if(key.endsWith("_backgroundcolor2")) {
    			// Strips "_backgroundcolor2" (17 chars).
    			String _basekey = key.substring(0, key.length() - 17);
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundtype");
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            }
            else if(key.endsWith("_backgroundcolor3")) {
    			// Strips "_backgroundcolor3" (17 chars).
    			String _basekey = key.substring(0, key.length() - 17);
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundtype");
                setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
            }
    	}
    	else if (key.startsWith("cbs_")) {
        	String _basekey = "";
            String[] cbsSuffixStrings = { 
                    "_change_background",
                    "_backgroundtype",
                    "_basebackgroundtype",
                    "_backgroundcolor",
                    "_backgroundgradient",
                    "_backgroundcolor2",
                    "_backgroundcolor3",
                    "_frame_width",
                    "_frame_color",
                    "_radius_corners",
                    "_padding_left",
                    "_padding_top",
                    "_padding_right",
                    "_padding_bottom",
                    "_basebackgroundcolor",
                    "_basebackgroundgradient",
                    "_basebackgroundcolor2",
                    "_basebackgroundcolor3",
            };
            // There is no break, so if several suffixes matched, the last one in the array would
            // set _basekey. Example: "cbs_dialpad_padding_left" gives "cbs_dialpad".
            for (String suffix : cbsSuffixStrings) {
                if (key.endsWith(suffix)) {
                	_basekey = key.substring(0, key.length() - suffix.length());
                }
            }
            // A cbs_ key with none of the listed suffixes leaves _basekey empty and is ignored.
            if (_basekey.length() > 0) {
                if(key.endsWith("_change_background")) {
                	onBackgroundSettingsChange_Background(_basekey);
                	onBackgroundSettingsChange_ChangeBaseColorsVisible(_basekey);
                }
                else if(key.endsWith("_backgroundtype")) {
                	onBackgroundSettingsChange_Background(_basekey);
                	setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
                }
                else if(key.endsWith("_basebackgroundtype")) {
                	onBackgroundSettingsChange_Background(_basekey);
                	setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_basebackgroundgradient");
                }
                else if(key.endsWith("_radius_corners") || 
                        key.endsWith("_padding_left") || 
                        key.endsWith("_padding_top") || 
                        key.endsWith("_padding_right") || 
                        key.endsWith("_padding_bottom")) {
                	onBackgroundSettingsChange_Background(_basekey);
                }
                else if(key.endsWith("_backgroundcolor") || 
                        key.endsWith("_backgroundcolor2") || 
                        key.endsWith("_backgroundcolor3")) {
                	setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundtype");
                	setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_backgroundgradient");
                }
                else if(key.endsWith("_basebackgroundcolor") || 
                        key.endsWith("_basebackgroundcolor2") || 
                        key.endsWith("_basebackgroundcolor3")) {
                	setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_basebackgroundtype");
                	setBackgroundSettingsPreferenceScreenBackgroundsListIcon(_basekey, "_basebackgroundgradient");
                }

                // Every recognised cbs_ change refreshes both screen icons. The preview gets the
                // base key, not the full key as with clr_.
                setBackgroundSettingsPreferenceScreenIcon(_basekey + "_change_background", _basekey);
                setBackgroundSettingsPreferenceScreenIcon(_basekey);
                if (basePreview != null) {
                	basePreview.onSettingsKeyChanged(_basekey);
                }
            }
    	}
    	else if (key.startsWith("clr_")) {
            if (basePreview != null) {
            	basePreview.onSettingsKeyChanged(key);
            }
    	}
    	else if(key.equals("format_number_rules_type")) {
    		// Only rules type "3" enables the rules dialog; a missing value counts as "3".
    		if ( sharedPreferences.getString("format_number_rules_type", "3").equals("3")) {
    			findPreference("format_number_rules_dialog").setEnabled(true);
    		}
    		else  {
    			findPreference("format_number_rules_dialog").setEnabled(false);
    		}
    	}
    	else if(key.startsWith("sim_slot_")) {
    		if (key.endsWith("_name")) {
    			// Strips "_name"; substring(9) drops "sim_slot_", so "sim_slot_1_name" defaults to
    			// "Slot 1".
    			String _basekey = key.substring(0, key.length() - 5);
    	        Preference preference = (Preference )findPreference( _basekey + "_category");
    	    	if (preference != null) {
    	    		preference.setTitle( sharedPreferences.getString( key, "Slot " + _basekey.substring(9)));
    	    	}
    		}
    		else if (key.endsWith("_color")) {
    			String _basekey = key.substring(0, key.length() - 6);
    			// The colour is stored as a string index. It is used only when it falls inside
    			// mSIMSlotsBackground.
    			int bgidx = Integer.parseInt(sharedPreferences.getString(_basekey + "_color", "0"));
    			if (MainActivity.mSIMSlotsBackground != null) {
	    			if (bgidx >= 0 && bgidx < MainActivity.mSIMSlotsBackground.length) {
	        	        PreferenceSIMBGCategory preferenceSIMBGCategory = (PreferenceSIMBGCategory )findPreference( _basekey + "_category");
	        	        if (preferenceSIMBGCategory != null) {
	        	        	preferenceSIMBGCategory.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[bgidx], false);
	        	        }
	    			}
    			}
    		}
    	}
    	else if(key.startsWith("dualsim_sim")) {
    		if (key.endsWith("_title")) {
    			// Strips "_title"; the default title is "SIM" plus the number after "dualsim_sim",
    			// e.g. "SIM2".
    			String _basekey = key.substring(0, key.length() - 6);
    	        findPreference( _basekey + "_category").setTitle( sharedPreferences.getString( key, "SIM" + _basekey.substring(11)));
    		}
    		else if(key.endsWith("_background_color")) {
    			boolean three_sim_cards = false;
    			// Strips "_background_color" (17 chars); substring(11) then drops "dualsim_sim".
    			String _basekey = key.substring(0, key.length() - 17);
    			// Only SIM 3 can get true here. The flag is the inverse of three_sim_cards, so it
    			// is true while the third card is switched off.
    			if (_basekey.substring(11).equals("3")) {
    				if (!sharedPreferences.getBoolean("three_sim_cards", false)) {
    					three_sim_cards = true;
    				}
    				else {
    					three_sim_cards = false;
    				}
    			}
    			// The default colour index is the SIM number itself, e.g. "3" for "dualsim_sim3".
    			// A non-numeric value makes parseInt throw.
    			int bgidx = Integer.parseInt(sharedPreferences.getString(_basekey + "_background_color", _basekey.substring(11)));
    			if (MainActivity.mSIMSlotsBackground != null) {
	    			if (bgidx >= 0 && bgidx < MainActivity.mSIMSlotsBackground.length) {
	        	        PreferenceSIMBGCategory preferenceSIMBGCategory = (PreferenceSIMBGCategory )findPreference( _basekey + "_category");
	                	preferenceSIMBGCategory.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[bgidx], three_sim_cards);
	    			}
	    		}
        	}
    	}
    	else if(key.equals("three_sim_cards")) {
			// Toggling three_sim_cards redraws the SIM 3 category with the same inverted flag as
			// the "_background_color" branch.
			int bgidx = Integer.parseInt(sharedPreferences.getString("dualsim_sim3_background_color", "3"));
			if (MainActivity.mSIMSlotsBackground != null) {
    			if (bgidx >= 0 && bgidx < MainActivity.mSIMSlotsBackground.length) {
	    	        PreferenceSIMBGCategory preferenceSIMBGCategory = (PreferenceSIMBGCategory )findPreference( "dualsim_sim3_category");
	    	        preferenceSIMBGCategory.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[bgidx], !sharedPreferences.getBoolean("three_sim_cards", false));
    			}
			}
    	}
    	else if(key.equals("override_base_colors_of_theme")) {
            // The theme-override change reaches all three previews, then re-evaluates whether the
            // top and bottom menu dialpad style options are enabled.
            onBackgroundSettingsChange_override_base_colors_of_theme(); 
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
			if (dialogsPreview != null) {
				dialogsPreview.onSettingsKeyChanged(key);
			}
			if (activityPreview != null) {
				activityPreview.onSettingsKeyChanged(key);
			}
			setTopBottomMenuStyleAsDialpadEnabled();
    	}
    	else if(key.equals("bottom_menu_style_as_dialpad")) {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
    	else if(key.equals("theme_colors_greyscaled")) {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
    	else if(key.equals("show_grid_on_dialpad")) {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
    	else if(key.equals("top_menu_style_as_dialpad")) {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
    	else if(key.equals("bottom_menu_mode")) {
    		onBottomMenuViewModeChange(true);

			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
    	else if(key.equals("listview_section_new_style")) {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
    	else if(key.equals("listview_section_divider_height")) {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
    	else if(key.equals("buttons_background_use_gradient")) {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
			if (dialogsPreview != null) {
				dialogsPreview.onSettingsKeyChanged(key);
			}
        	// Passes the whole key as the base key, unlike the cbs_ branch.
        	onBackgroundSettingsChange_ChangeBaseColorsVisible(key);
    	}
    	else if( key.equals("forms_background_rounded_edge") || key.equals("photo_drawtype") || key.equals("transparent_status_bar") )  {
			if (mainActivityPreview != null) {
				mainActivityPreview.onSettingsKeyChanged(key);
			}
    	}
		else if (key.startsWith("highlight_calls_")) {
			// The second test has no leading underscore, so any key ending in "typeicon_color"
			// qualifies.
			if ( key.endsWith("_typeicon") || key.endsWith("typeicon_color") ) {
	            updateCallTypeIcon(sharedPreferences, key); 
			}
		}
    }

    // Asks whether the actions of the dialpad left button should be reset to match the new bottom menu mode
    private void onBottomMenuViewModeChangeButtonActionsChange() {
    	// An empty buttonName falls back to the default name in both the prompt and the rebuilt
    	// screen.
    	ClassButtonActions cba_bottommenu_middleleftbutton = MainActivity.mapClassButtonActions.get("cba_dialpad_leftbutton");
    	String s = (cba_bottommenu_middleleftbutton.buttonName.length() > 0 ? cba_bottommenu_middleleftbutton.buttonName : cba_bottommenu_middleleftbutton.defaultvalues.buttonName);

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	String message = getString(R.string.do_you_want_to_set_default_values_of_linked_options);
    	message = message + "\n\n";
    	message = message + "- \"" + getString(R.string.cba_button_title).replace("%s", s) + "\"\n";
    	message = message + "(\"" + getString(R.string.pref_screen_user_interface) + "\" / \"" + getString(R.string.category_dialer) + "\n";
    	builder.setTitle(R.string.actions_for_clicks)
    			.setMessage(message)
    			.setCancelable(false)
    			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int id) {
    					doBottomMenuViewModeChangeButtonActionsChange();
    				}
    			})
    			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					// Answering no leaves the button actions unchanged.
    					dialog.cancel();
    				}
    			});
    	AlertDialog alert = builder.create();
    	alert.show();
    	// Runs after show(), so the dialog's views have been built.
    	myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
    }

    private void doBottomMenuViewModeChangeButtonActionsChange() {
    	AGCPreferenceList agcPreferenceList = (AGCPreferenceList) getPreferenceScreen().findPreference("bottom_menu_mode");
    	if (agcPreferenceList != null) {
    		// Mode 0 sets four action arrays and mode 1 sets two. Any other mode keeps the current
    		// actions, but they are still saved below.
    		int bottom_menu_mode = Integer.valueOf(agcPreferenceList.getValue());
    		ClassButtonActions cba = MainActivity.mapClassButtonActions.get("cba_dialpad_leftbutton");
    		if (bottom_menu_mode == 0) {
    			cba.setClickAndLongpressActions(new int[]{45, 45, 45}, new int[]{46, 46, 46}, new int[]{7, 7, 7}, new int[]{5, 5, 5});
    		}
    		else if (bottom_menu_mode == 1) {
    			cba.setClickAndLongpressActions(new int[]{7, 7, 7}, new int[]{5, 5, 5});
    		}
    		cba.SavePreferences(PreferenceManager.getDefaultSharedPreferences(this));

    		String buttonName;
    		if (cba.buttonName.length() > 0) {
    			buttonName = cba.buttonName;
    		}
    		else {
    			buttonName = cba.defaultvalues.buttonName;
    		}

    		// Rebuild the button's settings screen with the new actions
    		PreferenceScreen ps = (PreferenceScreen) findPreference("cba_dialpad_leftbutton");
    		// The parent is looked up before removeAll(), while ps is still in the tree.
    		PreferenceScreen parent = findParentPreferenceScreen(ps);
    		ps.removeAll();
    		// Refills ps from the updated actions.
    		setTopBottomMenuPreferenceScreen(parent, ps, "cba_dialpad_leftbutton");
    		if (ps != null) {
    			ps.setTitle(getString(R.string.cba_button_title).replace("%s", buttonName));
    			// actionDrawableType 3 selects the "no button" summary. actionType 0, 1 and 2
    			// append the matching menu name; any other type appends nothing.
    			ps.setSummary((cba.actionDrawableType == 3 ? getString(R.string.cba_button_nobutton_summary) : getString(R.string.cba_button_button_summary)).replace("%s", buttonName)
    					+ " "
    					+ (cba.actionType == 0 ? getString(R.string.cba_button_bottom_menu)
    						: cba.actionType == 1 ? getString(R.string.cba_button_top_menu)
    						: cba.actionType == 2 ? getString(R.string.cba_button_dialpad) : ""));
    			// Only set when the sub-screen's dialog has been created, i.e. the screen has been
    			// opened.
    			if (ps.getDialog() != null) {
    				ps.getDialog().setTitle(getString(R.string.cba_button_title).replace("%s", buttonName));
    			}
    			// The parent list caches ps's title and summary, so it is told to redraw.
    			BaseAdapter adapter = (BaseAdapter) parent.getRootAdapter();
    			adapter.notifyDataSetChanged();
    		}
    	}
    }

    /**
     * Mode 0 enables the classic menu options and disables the compact ones; mode 1 does the
     * reverse. Any other mode changes nothing. bChangeValues controls whether the user is also
     * asked to reset the linked button actions.
     */
    private void onBottomMenuViewModeChange(boolean bChangeValues) {
    	AGCPreferenceList agcPreferenceList = (AGCPreferenceList) getPreferenceScreen().findPreference("bottom_menu_mode");
    	if (agcPreferenceList != null) {
    		int bottom_menu_mode = Integer.valueOf(agcPreferenceList.getValue());
    		if (bottom_menu_mode == 0) {
    			enablePreferencesList(new String[] {
    					"reaorder_bottom_menu_classic_items",
    					"cba_bottommenu_favoritesbutton",
    					"cba_bottommenu_historybutton",
    					"cba_bottommenu_contactsbutton",
    					"cba_bottommenu_dialpadbutton"}, true);
    			enablePreferencesList(new String[] {
    					"reaorder_bottom_menu_compact_items",
    					"compact_view_mode_numbers_of_call_button",
    					"cba_bottommenu_leftbutton",
    					"cba_bottommenu_rightbutton"}, false);
    		}
    		else if (bottom_menu_mode == 1) {
    			enablePreferencesList(new String[] {
    					"reaorder_bottom_menu_classic_items",
    					"cba_bottommenu_favoritesbutton",
    					"cba_bottommenu_historybutton",
    					"cba_bottommenu_contactsbutton",
    					"cba_bottommenu_dialpadbutton"}, false);
    			enablePreferencesList(new String[] {
    					"reaorder_bottom_menu_compact_items",
    					"compact_view_mode_numbers_of_call_button",
    					"cba_bottommenu_leftbutton",
    					"cba_bottommenu_rightbutton"}, true);
    		}
    		if (bChangeValues) {
    			onBottomMenuViewModeChangeButtonActionsChange();
    		}
    	}
    }

    private PreferenceScreen findParentPreferenceScreen(Preference preference) {
    	// Returns null when the preference is not in the tree.
    	return findParentPreferenceScreen(getPreferenceScreen(), preference, getPreferenceScreen());
    }

    // Searches the preference tree recursively; _parentps is the nearest enclosing PreferenceScreen of root
    private PreferenceScreen findParentPreferenceScreen(PreferenceGroup root, Preference preference, PreferenceScreen _parentps) {
    	PreferenceScreen parent;
    	for (int i = 0; i < root.getPreferenceCount(); i++) {
    		Preference p = root.getPreference(i);
    		if (p == preference) {
    			// If the preference sits in a category rather than directly in a screen, the
    			// nearest enclosing screen is returned.
    			parent = (root instanceof PreferenceScreen) ? (PreferenceScreen) root : _parentps;
    			return parent;
    		}
    		if (p instanceof PreferenceGroup) {
    			// _parentps is replaced only when descending into a PreferenceScreen, so
    			// categories inherit their screen.
    			parent = findParentPreferenceScreen((PreferenceGroup) p, preference, (p instanceof PreferenceScreen) ? (PreferenceScreen) p : _parentps);
    			if (parent != null) {
    				return parent;
    			}
    		}
    	}
    	parent = null;
    	return parent;
    }

    private void enablePreferencesList(String[] list, boolean enabled) {
    	for (String prefname : list) {
    		// Every name must exist on the screen; findPreference returns null for a missing one,
    		// and setEnabled then throws.
    		getPreferenceScreen().findPreference(prefname).setEnabled(enabled);
    	}
    }

    private String getPreferencesFileName() {
    	// Package name plus "_preferences.xml", the file that PreferenceManager's default
    	// SharedPreferences use.
    	return this.getPackageName() + "_preferences.xml";
    }

    private String getBackupFileName() {
    	// A fixed name that does not depend on the running package. It matches
    	// getPreferencesFileName() only when the package is "ru.lanlaren.acontactnext".
    	return "ru.lanlaren.acontactnext_preferences.xml";
    }

    private String getSettingsFilePath(String settingsFileName) {
    	return Environment.getDataDirectory().getAbsolutePath() +
    				"/data/" + this.getPackageName() +
    				"/shared_prefs/" +
    				(settingsFileName.length()==0 ? getPreferencesFileName() : settingsFileName);
    }

    public boolean backupDialRules() {
    	return backupDialRules("");
    }

}
