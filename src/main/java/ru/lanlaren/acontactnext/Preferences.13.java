package ru.lanlaren.acontactnext;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;
import android.widget.Toast;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.dataitems.ClassGesturesActions;
import ru.lanlaren.acontactnext.preferencecontrols.AGCPreferenceList;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;

/**
 * Settings screen that builds the gesture and button action screens at runtime. View mode indices
 * are 0 favorites, 1 history and 2 contacts throughout.
 */
public class Preferences extends PreferenceActivity 
implements SharedPreferences.OnSharedPreferenceChangeListener { 


	/**
	 * Entry and value arrays for the action lists, one pair per view mode. The "Lists" pair is
	 * used for every mode when actionType is 5. Each entries array must line up index for index
	 * with its values array.
	 */
	CharSequence []charSequencesFavoritesEntries;
	CharSequence []charSequencesFavoritesValues;
	CharSequence []charSequencesHistoryEntries;
	CharSequence []charSequencesHistoryValues;
	CharSequence []charSequencesContactsEntries;
	CharSequence []charSequencesContactsValues;
	CharSequence []charSequencesListsEntries;
	CharSequence []charSequencesListsValues;

	
	/**
	 * Enables or disables each basekey+key and, for each key in preferenceModeArray, the three
	 * per-mode keys basekey+key+"0".."2". Keys not present in the hierarchy are skipped.
	 */
	private void setPreferencesEnabled(String basekey, 
		String [] preferenceArray, 
		String [] preferenceModeArray, 
		boolean status) {

        for (String preferenceKey : preferenceArray) {
			Preference depencyPreference = findPreference(basekey + preferenceKey);
			if (depencyPreference != null)
				depencyPreference.setEnabled(status);
        }

        for (String preferenceKey : preferenceModeArray) {
			for (int i=0; i<3; i++) {
				Preference depencyPreference = findPreference(basekey + preferenceKey + String.valueOf(i));
				if (depencyPreference != null)
					depencyPreference.setEnabled(status);
			}			
        }
	}

	
	private void setGesturesPreferenceScreen(PreferenceScreen preferenceScreen, String basekey) {

		// Unknown basekey leaves the screen without any children.
		if (!MainActivity.mapClassGesturesActions.containsKey(basekey))
			return;

		final ClassGesturesActions cga = MainActivity.mapClassGesturesActions.get(basekey);
		
        preferenceScreen.setTitle(R.string.actions_for_gestures);
        
        // An actionType other than 0, 1 or 2 gives the summary with an empty suffix.
        String strSummary = getString(R.string.actions_for_gestures)+" "+
					(cga.actionType == 0 ? getString(R.string.cga_button_bottom_menu) : 
						cga.actionType == 1 ? getString(R.string.cga_button_top_menu) :
							cga.actionType == 2 ? getString(R.string.cga_button_dialpad) : "");
        preferenceScreen.setSummary(strSummary);
        
        // create category Preference with name "basic_settings"
        AGCategoryPreference pc = new AGCategoryPreference(this);
        pc.setTitle(R.string.basic_settings); // resource string name for category
        preferenceScreen.addPreference(pc);
        
        // create checkbox preference "Different actions"
        final AGCheckboxPreference agCheckboxPreference = new AGCheckboxPreference(this);
        agCheckboxPreference.setKey(basekey + "_different_actions");
        agCheckboxPreference.setTitle(R.string.different_actions);
        agCheckboxPreference.setSummary(R.string.configure_different_actions);
        agCheckboxPreference.setDefaultValue(cga.differentActions);
       	agCheckboxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

		    @Override
		    public boolean onPreferenceChange(Preference preference, Object newValue) {

		    	// the screen is rebuilt from the saved settings, so the checkbox itself is not changed here

		    	final boolean is_different_actions = (boolean) newValue;

		    	// This basekey is the checkbox key, so it ends in "_different_actions", unlike the
		    	// outer basekey.
		    	final String basekey = preference.getKey();
		    	
		    	if (is_different_actions) {
	    		
	    			// Stripping the suffix added at setKey gives back the map key, e.g.
	    			// "K_different_actions" becomes "K".
	    			ClassGesturesActions cga = MainActivity.mapClassGesturesActions.get(basekey.substring(0, basekey.length() - "_different_actions".length()));
	    			// Stored settings are reloaded first so the flag change is written over
	    			// current values, not stale in-memory ones.
	    			cga.LoadPreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
	    			cga.differentActions = true;
	    			cga.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));	    		
		    		
			    	updateGesturesPreferenceScreen(basekey.substring(0, basekey.length() - "_different_actions".length()));
		    		
		    	} else {

		    		// if user disable "Different actions", we also must to set "all view" mode instead of three
		       		AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
		       		builder.setTitle(R.string.different_actions)
		       		       .setMessage(R.string.do_you_want_to_set_same_actions)
		       		       .setCancelable(false)
		       		       .setPositiveButton(android.R.string.yes, 
		       		    		  new DialogInterface.OnClickListener() {
		       		    	   		
									@Override
									public void onClick(DialogInterface dialog, int id) {

						    			ClassGesturesActions cga = MainActivity.mapClassGesturesActions.get(basekey.substring(0, basekey.length() - "_different_actions".length()));
						    			cga.LoadPreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
						    			cga.differentActions = false;
						    			cga.setAllModesSomeActions(0x0002);
						    			cga.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
						    			
	    		    			    	updateGesturesPreferenceScreen(basekey.substring(0, basekey.length() - "_different_actions".length()));
									}
		       		    	  })
		       		       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		       		           public void onClick(DialogInterface dialog, int which) {
		       		                // cancel() rather than dismiss() so the OnCancelListener below
		       		                // runs. With setCancelable(false), "No" is the only way to
		       		                // reach it.
		       		                dialog.cancel();
		       		           }
		       		       })
		       		       .setOnCancelListener(new DialogInterface.OnCancelListener() {
		       		    	   
								@Override
								public void onCancel(DialogInterface dialog) {

					    			// Declining keeps different actions on and rebuilds the
					    			// screen, so the checkbox still shows checked.
					    			ClassGesturesActions cga = MainActivity.mapClassGesturesActions.get(basekey.substring(0, basekey.length() - "_different_actions".length()));
					    			cga.LoadPreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
					    			cga.differentActions = true;
					    			cga.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));

	    		    			    updateGesturesPreferenceScreen(basekey.substring(0, basekey.length() - "_different_actions".length()));
								}
		       		    	   
		       		       });
		       		final AlertDialog alert = builder.create();
		       		alert.show();
		            // remove divider
		            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
		    	}

		        return false;
		    }

		});		
		preferenceScreen.addPreference(agCheckboxPreference);
		
		// Each action list takes an even order and leaves order+1 free for its "notavaible_"
		// fallback list. Swipe left gets 0 (fallback 1), swipe right gets 2 (fallback 3), and so
		// on across categories.
		int order = 0;
		// create preferenceCategories with name "Actions_in_mode_..." and list preferences in each mode;
		// without different actions only the first category is built
		for (int i=2; i>=0 && (i != 1 || cga.differentActions); i--) {

				// Mode 2 (contacts) is built first. Without different actions it is the only one
				// and is titled for all view modes.
				AGCategoryPreference pc1 = new AGCategoryPreference(this);
				int iPCNameID = -1;
				if (cga.differentActions) {
					switch (i) {
					case 0:
						iPCNameID = R.string.actions_in_mode_of_favorites;
						break;
					case 1:
						iPCNameID = R.string.actions_in_mode_of_history;
						break;
					case 2:
						iPCNameID = R.string.actions_in_mode_of_contacts;
						break;
					}
				} else {
					iPCNameID = R.string.actions_for_all_view_modes;
				}
				if (iPCNameID != -1)
	        		pc1.setTitle(iPCNameID);
	        	preferenceScreen.addPreference(pc1);
			
	        	// list preferences
	        	createActionMainPreference(cga.actionType, preferenceScreen, pc1, 
	        		basekey,
	        		"_onswipeleft_", i, 
	    			R.string.swipe_left, cga.onSwipeLeft[i], cga.onSwipeLeftNotAvaible[i], "", 
	    			order, true, true);
				order += 2;
				
	        	createActionMainPreference(cga.actionType, preferenceScreen, pc1, 
	        		basekey,
	        		"_onswiperight_", i, 
	    			R.string.swipe_right, cga.onSwipeRight[i], cga.onSwipeRightNotAvaible[i], "", 
	    			order, true, true);
				order += 2;
				
				// actionType 5 only offers left and right swipes.
				if (cga.actionType != 5) {
		        	createActionMainPreference(cga.actionType, preferenceScreen, pc1, 
		        		basekey,
		        		"_onswipeup_", i, 
		    			R.string.swipe_up, cga.onSwipeUp[i], cga.onSwipeUpNotAvaible[i], "", 
		    			order, true, true);
					order += 2;
					
		        	createActionMainPreference(cga.actionType, preferenceScreen, pc1, 
		        		basekey,
		        		"_onswipedown_", i, 
		    			R.string.swipe_down, cga.onSwipeDown[i], cga.onSwipeDownNotAvaible[i], "", 
		    			order, true, true);
	    			order += 2;
	    			
				}
			
		}

       	// create category "Restore Default values"
        AGCategoryPreference pc1 = new AGCategoryPreference(this);
        pc1.setTitle(R.string.pref_title_restore_settings); // resource string name for category
        preferenceScreen.addPreference(pc1);

        // "Restore Default values"
        Preference pref = new Preference(this);
        pref.setTitle(R.string.restore_default_values_title);
        pref.setKey(basekey + "_restore_default_values");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
		    @Override
		    public boolean onPreferenceClick(Preference preference) {
		    	
		    	// Key of this preference, ending in "_restore_default_values". The suffix is
		    	// removed to find the map entry.
		    	final String basekey = preference.getKey();

		    	AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
		       	builder.setTitle(R.string.pref_title_restore_settings)
		       		   .setMessage(getResources().getString(R.string.restore_default_values_title)+"?")
		       		   .setCancelable(false)
		       		   .setPositiveButton(android.R.string.yes, 
		       		   		new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {

						    		ClassGesturesActions cga = MainActivity.mapClassGesturesActions.get(
						    			basekey.substring(0, basekey.length() - "_restore_default_values".length()));
									cga.RestoreDefaultValues();
									cga.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));

		    		    			updateGesturesPreferenceScreen(basekey.substring(0, basekey.length() - "_restore_default_values".length()));
									CharSequence text = getText(R.string.restore_completed); 
									int duration = Toast.LENGTH_SHORT;
									Toast toast = Toast.makeText(Preferences.this, text, duration);
									toast.show();

									dialog.cancel();
								}
		                	})
		                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                         dialog.cancel();
		                    }
		                });
	   			final AlertDialog alert = builder.create();
	   			alert.show();
	            // remove divider
	            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);

		        return true;
		    }

		});		
		preferenceScreen.addPreference(pref);
		
	}

	/**
	 * Rebuilds a gesture screen in place. _preference_name must be the key of a PreferenceScreen
	 * in this hierarchy.
	 */
	private void updateGesturesPreferenceScreen(String _preference_name) {
	    	
		final PreferenceScreen ps = (PreferenceScreen) this.findPreference(_preference_name);

		ps.removeAll();
		
		setGesturesPreferenceScreen(ps, _preference_name);
		
	}
	
	
	
	/**
	 * Rebuilds a button screen and refreshes its title and summary. When parentScreen is null it
	 * is searched for from the screen itself.
	 */
	private void updateTopBottomMenuScreenSettings(PreferenceScreen parentScreen, 
			final ClassButtonActions _cba_button, 
			String _preference_name) {

        String buttonName;
        // An empty button name falls back to the default name.
        if (_cba_button.buttonName.length() > 0)
        	buttonName = _cba_button.buttonName;
        else
        	buttonName = _cba_button.defaultvalues.buttonName;

		final PreferenceScreen ps = (PreferenceScreen) this.findPreference(_preference_name);
		if (parentScreen == null)
			parentScreen = findParentPreferenceScreen(ps);
		
		ps.removeAll();
		
		setTopBottomMenuPreferenceScreen(parentScreen, ps, _preference_name);
		
		if (ps != null) {
				
	        ps.setTitle(getString(R.string.cba_button_title).replace("%s", buttonName));
	        ps.setSummary(
	        		((_cba_button.actionDrawableType == 3) ? 
	        				getString(R.string.cba_button_nobutton_summary) : 
	        				getString(R.string.cba_button_button_summary)
	        		).replace("%s", buttonName)
	        		+" "+
					(_cba_button.actionType == 0 ? getString(R.string.cba_button_bottom_menu) : 
						_cba_button.actionType == 1 ? getString(R.string.cba_button_top_menu) :
							_cba_button.actionType == 2 ? getString(R.string.cba_button_dialpad) : ""));
	        // Only set when the screen is currently open as a dialog.
	        if (ps.getDialog() != null)
	        	ps.getDialog().setTitle(getString(R.string.cba_button_title).replace("%s", buttonName));
	        // The parent list caches the row views, so it is told to redraw the new title and
	        // summary.
	        BaseAdapter  adapter = (BaseAdapter) parentScreen.getRootAdapter();
	        adapter.notifyDataSetChanged();
        
		}
		
    }
	
	
	
	/**
	 * Adds one action list keyed basekey+itemsubkey+actionViewMode. When notavaibleaction is set
	 * and the chosen action needs one, it also adds a fallback list keyed
	 * basekey+itemsubkey+"notavaible_"+mode at order+1. The fallback is created with
	 * notavaibleaction false, so nesting stops after one level.
	 */
	private void createActionMainPreference(int actionType,
			PreferenceScreen preferenceScreen, AGCategoryPreference pc,
			String basekey, String itemsubkey, int actionViewMode,
			int iTitle, int iCurValue, int iCurValueNotAvaible,
			String dependence, int order, boolean notavaibleaction, final boolean bListSwipeActions) {

		AGCPreferenceList listPreference = new AGCPreferenceList(this);
		listPreference.setKey(basekey + itemsubkey + String.valueOf(actionViewMode));
		
		boolean bSetNeedListReread = false;
		
		if (actionType != 5) {
		
			listPreference.setEntries(actionViewMode == 0 ? charSequencesFavoritesEntries : 
				(actionViewMode == 1 ? charSequencesHistoryEntries : charSequencesContactsEntries));
			listPreference.setEntryValues(actionViewMode == 0 ? charSequencesFavoritesValues : 
					(actionViewMode == 1 ? charSequencesHistoryValues : charSequencesContactsValues));
			
		} else {

			listPreference.setEntries(charSequencesListsEntries);
			listPreference.setEntryValues(charSequencesListsValues);
			// For actionType 5, changing these two lists sets MainActivity.bNeedForceReread.
			if (itemsubkey.equals("_staticicon_") || itemsubkey.equals("_onclick_"))
				bSetNeedListReread = true;
			
		
		}
		// Final copies so the anonymous listener can capture them.
		final boolean _bSetNeedListReread = bSetNeedListReread;

		listPreference.setTitle(iTitle);
		listPreference.setDialogTitle(iTitle);
		listPreference.setDefaultValue(String.valueOf(iCurValue));
		listPreference.setIcon(myApplication.themeDrawables.getTopBottomMenuActionsIcon(
				Preferences.this, 3, actionViewMode, iCurValue, -1, true, null)
		);
		
	   	final AGCategoryPreference _pc = pc;
	   	final String _basekey = basekey;
	   	final String _itemsubkey = itemsubkey;
	   	final int _actionViewMode = actionViewMode;
	   	final int _iTitle = iTitle;
	   	final int _iCurValueNotAvaible = iCurValueNotAvaible;
	   	final PreferenceScreen _preferenceScreen = preferenceScreen;
		final String _dependence = dependence;
		final int _order = order;
		final int _actionType = actionType;
		
	   	listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	   	
	   	@Override
	        public boolean onPreferenceChange(Preference preference, Object newValue) {

	   			// the view mode is the last character of the key
	   			String key = preference.getKey();
	   	        // Works only while the mode is a single digit, 0 to 2. Fallback keys end in the
	   	        // same digit.
	   	        int i = Integer.valueOf(key.substring(key.length()-1));

	   	        int action = Integer.valueOf((String)newValue);

	   	        preference.setIcon(myApplication.themeDrawables.getTopBottomMenuActionsIcon(
						Preferences.this, 3, i, (int) action, -1, true, null)
	   	        );
	        	
	        	if (_bSetNeedListReread)
	        		MainActivity.bNeedForceReread = true;
	        	
	         	if (notavaibleaction) {
	        	
	         		AGCPreferenceList emptyAction = (AGCPreferenceList)_pc.findPreference(_basekey + _itemsubkey + "notavaible_" + String.valueOf(_actionViewMode));

		        	// actions that need a fallback action when their target is not available
		        	if  (
		        				((action >= 43) && (action <= 100) && (action != 52)
		        				&& (action != 56)) ||
				        		(((action >= 1000) && (action < 2000)) && bListSwipeActions) ||
				        		(action == 1005) ||
				        		(action == 1000) ) {
		        		
			        	// The fallback list is created only once. Later changes just retitle it,
			        	// so its selected value is kept.
			        	if (emptyAction == null) {
			         		createActionMainPreference(_actionType, _preferenceScreen, _pc, 
			        			_basekey, _itemsubkey + "notavaible_", _actionViewMode, 
			        			((action == 1005) || (action == 1000) ? R.string.no_contact : 
			        				(((action >= 1000) && (action < 2000)) ? R.string.no_list_item : R.string.if_the_phone_number_is_not_entered_selected)), 
			        			_iCurValueNotAvaible, -1, _dependence, 
			        			_order + 1, false, bListSwipeActions);
			        		// Notifies the root adapter so the inserted row shows up while the
			        		// screen is open.
			        		BaseAdapter  adapter = (BaseAdapter)_preferenceScreen.getRootAdapter();
			        		adapter.notifyDataSetChanged();
			        	} else {
			        		emptyAction.setTitle(
			        			(action == 1005) || (action == 1000) ? R.string.no_contact : 
			        				(((action >= 1000) && (action < 2000)) ? R.string.no_list_item : R.string.if_the_phone_number_is_not_entered_selected));
			        	}
		        		
		        	} else {

			        	// The fallback list is removed when the new action no longer needs it.
			        	if (emptyAction != null) {
			        		_pc.removePreference(emptyAction);
			        		BaseAdapter  adapter = (BaseAdapter)_preferenceScreen.getRootAdapter();
			        		adapter.notifyDataSetChanged();
			        	}
		        		
		        	}
	         		
	         	}

	            return true;
	        }
	   
	   });
		
	   	// The order must be set before adding, because the category sorts children when they are
	   	// added.
	   	listPreference.setOrder(order);
	   	pc.addPreference(listPreference);
	   	// An empty dependence means no dependency.
	   	if (dependence.length() > 0) {
	   		listPreference.setDependency(basekey + dependence);
	   	}

	   	if (notavaibleaction) {

    		// Read after addPreference because attaching loads the persisted value, or the default
    		// set above when none is stored. The value must parse as an integer.
    		int onClickAction = Integer.valueOf(listPreference.getValue());

			// actions that need a fallback action when their target is not available
			if  (
        				((onClickAction >= 43) && (onClickAction <= 100) && (onClickAction != 52)
        				&& (onClickAction != 56)) ||
        			(((onClickAction >= 1000) && (onClickAction < 2000)) && bListSwipeActions) ||
	        		(onClickAction == 1005) ||
	        		(onClickAction == 1000) ) {
				
		   		createActionMainPreference(actionType, preferenceScreen, pc, 
		   			basekey, itemsubkey + "notavaible_", actionViewMode, 
		   			(
		   				(onClickAction == 1005) || (onClickAction == 1000) ? R.string.no_contact : 
		   					(((onClickAction >= 1000) && (onClickAction < 2000)) ? R.string.no_list_item : R.string.if_the_phone_number_is_not_entered_selected)), 
		   				iCurValueNotAvaible, -1, dependence, 
		   				order + 1, false, bListSwipeActions);
		   		
			}

	   	}

	}
	
}
