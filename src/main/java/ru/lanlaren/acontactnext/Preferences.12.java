package ru.lanlaren.acontactnext;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;
import android.widget.Toast;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;

@SuppressWarnings("deprecation")

public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public void onFontSettingsChange_Background(String _basekey) {
		AGCheckboxPreference agCheckboxPreference = (AGCheckboxPreference) findPreference(_basekey + "_change_backgroundcolor");
		if (agCheckboxPreference != null) {
			boolean bEnabled = agCheckboxPreference.isChecked();
			ListPreference listPreference = (ListPreference) findPreference(_basekey + "_backgroundtype");
			if (listPreference != null) {
				String val = listPreference.getValue();
				Preference gradientPreference = (Preference) findPreference(_basekey + "_backgroundgradient");
				Preference color2Preference = (Preference) findPreference(_basekey + "_backgroundcolor2");
				Preference color3Preference = (Preference) findPreference(_basekey + "_backgroundcolor3");
				// Nothing changes unless all three dependent preferences exist on the current
				// screen.
				if (gradientPreference != null && color2Preference != null && color3Preference != null) {
					// An unchecked change_backgroundcolor disables all three controls whatever the
					// type. Type "1" enables gradient and color 2, and type "2" enables all three.
					// Any other value leaves them unchanged.
					if (val.equals("0") || !bEnabled) {
						gradientPreference.setEnabled(false);
						color2Preference.setEnabled(false);
						color3Preference.setEnabled(false);
					} else if (val.equals("1")) {
						gradientPreference.setEnabled(true);
						color2Preference.setEnabled(true);
						color3Preference.setEnabled(false);
					} else if (val.equals("2")) {
						gradientPreference.setEnabled(true);
						color2Preference.setEnabled(true);
						color3Preference.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Parallel entry and value arrays filled by makeButtonActionsArrays. In each pair, index i of
	 * the entries labels index i of the values.
	 */
	CharSequence[] charSequencesContactsEntries;
	CharSequence[] charSequencesContactsValues;
	CharSequence[] charSequencesFavoritesEntries;
	CharSequence[] charSequencesFavoritesValues;
	CharSequence[] charSequencesHistoryEntries;
	CharSequence[] charSequencesHistoryValues;
	CharSequence[] charSequencesListsEntries;
	CharSequence[] charSequencesListsValues;

	/**
	 * Uses two passes: the first counts the entries for each target, the second fills arrays of
	 * exactly that size. Entries and values are parallel resource arrays with the same length.
	 * Integer.valueOf throws NumberFormatException if a value is not numeric.
	 */
	private void makeButtonActionsArrays() {
		CharSequence[] charSequencesEntries;
		CharSequence[] charSequencesValues;
		int iContactsEntries = 0;
		int iFavoritesEntries = 0;
		int iHistoryEntries = 0;
		int iListsEntries = 0;
		charSequencesEntries = getResources().getTextArray(R.array.button_actions_entries);
		charSequencesValues = getResources().getTextArray(R.array.button_actions_values);
		for (CharSequence cs : charSequencesValues) {
			int actionID = Integer.valueOf(cs.toString());
			// IDs below 1000 go into the contacts, favorites and history arrays, so all three
			// always hold the same items.
			if (actionID < 1000) {
				iContactsEntries++;
				iFavoritesEntries++;
				iHistoryEntries++;
			}
			// The lists set leaves out IDs 21-44, 46, 49, 50, 51, 55 and 101-999. For example, 45,
			// 47 and 1000 are kept, while 30 and 200 are dropped. This test must match the one in
			// the fill loop exactly, or the arrays sized here will overflow or end with null
			// slots.
			if (!(actionID > 20 && actionID < 45) && actionID != 46 && actionID != 49 && actionID != 50 && actionID != 51 && actionID != 55 && !(actionID > 100 && actionID < 1000)) {
				iListsEntries++;
			}
		}
		charSequencesContactsEntries = new CharSequence[iContactsEntries];
		charSequencesContactsValues = new CharSequence[iContactsEntries];
		charSequencesFavoritesEntries = new CharSequence[iFavoritesEntries];
		charSequencesFavoritesValues = new CharSequence[iFavoritesEntries];
		charSequencesHistoryEntries = new CharSequence[iHistoryEntries];
		charSequencesHistoryValues = new CharSequence[iHistoryEntries];
		charSequencesListsEntries = new CharSequence[iListsEntries];
		charSequencesListsValues = new CharSequence[iListsEntries];
		iContactsEntries = 0;
		iFavoritesEntries = 0;
		iHistoryEntries = 0;
		iListsEntries = 0;
		for (int i = 0; i < charSequencesEntries.length; i++) {
			// Entries and values are indexed together, so entry i labels value i.
			int actionID = Integer.valueOf(charSequencesValues[i].toString());
			if (actionID < 1000) {
				charSequencesContactsEntries[iContactsEntries] = charSequencesEntries[i];
				charSequencesContactsValues[iContactsEntries] = charSequencesValues[i];
				iContactsEntries++;
				charSequencesFavoritesEntries[iFavoritesEntries] = charSequencesEntries[i];
				charSequencesFavoritesValues[iFavoritesEntries] = charSequencesValues[i];
				iFavoritesEntries++;
				charSequencesHistoryEntries[iHistoryEntries] = charSequencesEntries[i];
				charSequencesHistoryValues[iHistoryEntries] = charSequencesValues[i];
				iHistoryEntries++;
			}
			if (!(actionID > 20 && actionID < 45) && actionID != 46 && actionID != 49 && actionID != 50 && actionID != 51 && actionID != 55 && !(actionID > 100 && actionID < 1000)) {
				charSequencesListsEntries[iListsEntries] = charSequencesEntries[i];
				charSequencesListsValues[iListsEntries] = charSequencesValues[i];
				iListsEntries++;
			}
		}
	}

	/**
	 * Fills one button's sub-screen with the name, basic toggles, action preferences for each view
	 * mode and a restore item. Nothing is added if basekey has no entry in mapClassButtonActions.
	 */
	private void setTopBottomMenuPreferenceScreen(PreferenceScreen parent, PreferenceScreen preferenceScreen, String basekey) {
		if (MainActivity.mapClassButtonActions.containsKey(basekey)) {
			ClassButtonActions cba = MainActivity.mapClassButtonActions.get(basekey);
			String buttonName;
			int order = 0;
			// An empty custom name falls back to the default name.
			if (cba.buttonName.length() > 0) {
				buttonName = cba.buttonName;
			} else {
				buttonName = cba.defaultvalues.buttonName;
			}
			preferenceScreen.setTitle(getString(R.string.cba_button_title).replace("%s", buttonName));
			// The literal "%s" is replaced with the button name. actionDrawableType 3 selects the
			// no-button text. actionType 0, 1 and 2 add bottom menu, top menu or dialpad; any
			// other value adds an empty string after the space.
			preferenceScreen.setSummary((cba.actionDrawableType == 3 ? getString(R.string.cba_button_nobutton_summary) : getString(R.string.cba_button_button_summary)).replace("%s", buttonName) + " " + (cba.actionType == 0 ? getString(R.string.cba_button_bottom_menu) : (cba.actionType == 1 ? getString(R.string.cba_button_top_menu) : (cba.actionType == 2 ? getString(R.string.cba_button_dialpad) : ""))));
			AGCategoryPreference pc = new AGCategoryPreference(this);
			pc.setTitle(R.string.pref_title_sim_slot_N);
			preferenceScreen.addPreference(pc);
			EditTextPreference editTextPreference = new EditTextPreference(this);
			editTextPreference.setKey(basekey + "_buttonname");
			editTextPreference.setTitle(buttonName);
			editTextPreference.setDefaultValue(buttonName);
			editTextPreference.setDialogTitle(R.string.pref_title_sim_slot_N);
			editTextPreference.setPersistent(true);
			editTextPreference.setSummary(R.string.click_to_change_the_name);
			editTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String basekey = preference.getKey();
					// Takes basekey back from the preference key by removing the suffix added in
					// setKey. This only works while the two suffixes match.
					basekey = basekey.substring(0, basekey.length() - "_buttonname".length());
					String _basekey = basekey;
					ClassButtonActions cba = MainActivity.mapClassButtonActions.get(_basekey);
					String buttonName;
					String newName = (String) newValue;
					// An empty input is not stored. The default name is saved instead.
					if (newName.length() > 0) {
						buttonName = newName;
					} else {
						buttonName = cba.defaultvalues.buttonName;
					}
					cba.buttonName = buttonName;
					// LoadPreferences reloads every field from storage and would overwrite the new
					// name, so the name is set again after loading and before saving.
					cba.LoadPreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
					cba.buttonName = buttonName;
					cba.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
					((EditTextPreference) preference).setText(buttonName);
					((EditTextPreference) preference).setDefaultValue(buttonName);
					PreferenceScreen ps = (PreferenceScreen) findPreference(_basekey);
					if (ps != null) {
						ps.setTitle(getString(R.string.cba_button_title).replace("%s", buttonName));
						ps.setSummary((cba.actionDrawableType == 3 ? Preferences.this.getString(R.string.cba_button_nobutton_summary) : Preferences.this.getString(R.string.cba_button_button_summary)).replace("%s", buttonName) + " " + (cba.actionType == 0 ? Preferences.this.getString(R.string.cba_button_bottom_menu) : (cba.actionType == 1 ? Preferences.this.getString(R.string.cba_button_top_menu) : (cba.actionType == 2 ? Preferences.this.getString(R.string.cba_button_dialpad) : ""))));
						// Also updates the title of the sub-screen's dialog, which is open while
						// the name is edited.
						ps.getDialog().setTitle(Preferences.this.getString(R.string.cba_button_title).replace("%s", buttonName));
						// Without refreshing the parent's root adapter, the parent list would keep
						// the old title and summary.
						BaseAdapter adapter = (BaseAdapter) parent.getRootAdapter();
						adapter.notifyDataSetChanged();
					}
					preference.setTitle(buttonName);

					// Returning false stops the framework from storing the raw input. The stored
					// name is buttonName, which may be the default, and it is written by
					// SavePreferences and setText above.
					return false;
				}

			});

			preferenceScreen.addPreference(editTextPreference);
			AGCategoryPreference pc1 = new AGCategoryPreference(this);
			pc1.setTitle(R.string.basic_settings);
			preferenceScreen.addPreference(pc1);
			AGCheckboxPreference agCheckboxPreference = new AGCheckboxPreference(this);
			agCheckboxPreference.setKey(basekey + "_different_actions");
			agCheckboxPreference.setTitle(R.string.different_actions);
			agCheckboxPreference.setSummary(R.string.configure_different_actions);
			agCheckboxPreference.setDefaultValue(cba.differentActions);
			agCheckboxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean is_different_actions = ((Boolean) newValue);
					String basekey = preference.getKey();
					basekey = basekey.substring(0, basekey.length() - "_different_actions".length());
					final String _basekey = basekey;
					if (is_different_actions) {
						ClassButtonActions cba = MainActivity.mapClassButtonActions.get(_basekey);
						cba.LoadPreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
						cba.differentActions = true;
						cba.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
						updateTopBottomMenuScreenSettings(parent, cba, _basekey);
						// Tells MainActivity to reread the button settings. The cancel path leaves
						// differentActions true and does not set this flag.
						MainActivity.bNeedForceReread = true;
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
						// setCancelable(false) means the dialog cannot be dismissed by touching
						// outside it. The only way to reach onCancel is the No button, which calls
						// dialog.cancel().
						builder.setTitle(R.string.different_actions).setMessage(R.string.do_you_want_to_set_same_actions).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ClassButtonActions cba = MainActivity.mapClassButtonActions.get(_basekey);
								cba.LoadPreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
								cba.differentActions = false;
								// Mode 2 is the only mode given a category when differentActions
								// is false (see the loop below).
								cba.setAllModesSomeActions(2);
								cba.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
								updateTopBottomMenuScreenSettings(parent, cba, _basekey);
								MainActivity.bNeedForceReread = true;
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								ClassButtonActions cba = MainActivity.mapClassButtonActions.get(_basekey);
								cba.LoadPreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
								cba.differentActions = true;
								cba.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
								updateTopBottomMenuScreenSettings(parent, cba, _basekey);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog)alert);
					}
					// Returns false in both branches, so the checkbox is never changed by the
					// framework. The state is saved through cba, and
					// updateTopBottomMenuScreenSettings redraws the screen. If the dialog is
					// cancelled, differentActions goes back to true.
					return false;
				}
			});

			preferenceScreen.addPreference(agCheckboxPreference);
			// && binds tighter than ||. The test is (flag 4 clear, flag 8 clear and a drawable
			// set) OR flag 1 set.
			if (((cba.actionFlags & 4) != 4) && ((cba.actionFlags & 8) != 8) && cba.actionDrawableID != -1 || (cba.actionFlags & 1) == 1) {
				if (((cba.actionFlags & 2) != 2) && ((cba.actionFlags & 0x10) != 0x10) && ((cba.actionFlags & 4) != 4) && ((cba.actionFlags & 8) != 8) && cba.actionDrawableID != -1) {
					agCheckboxPreference = new AGCheckboxPreference(this);
					agCheckboxPreference.setKey(basekey + "_hidebutton");
					agCheckboxPreference.setTitle(R.string.hide_button);
					agCheckboxPreference.setSummary(R.string.hide_button_summary);
					agCheckboxPreference.setDefaultValue(cba.hideButton);
					agCheckboxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String basekey = preference.getKey();
							basekey = basekey.substring(0, basekey.length() - "_hidebutton".length());
							// Checking hide disables invisible, show-action, selected-state, label
							// and all action preferences. Returning true lets the framework store
							// the checkbox value.
							setPreferencesEnabled(basekey, new String[] { "_invisiblebutton", "_showaction", "_showselected", "_buttonlabel" }, new String[] { "_onclick_", "_onclick_notavaible_", "_onlongtap_", "_onlongtap_notavaible_", "_ondbltap_", "_ondbltap_notavaible_" }, !((Boolean) newValue));
							return true;
						}
					});
					preferenceScreen.addPreference(agCheckboxPreference);
					agCheckboxPreference = new AGCheckboxPreference(this);
					agCheckboxPreference.setKey(basekey + "_invisiblebutton");
					agCheckboxPreference.setTitle(R.string.invisible_button);
					agCheckboxPreference.setSummary(R.string.invisible_button_summary);
					agCheckboxPreference.setDefaultValue(cba.invisibleButton);
					agCheckboxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String basekey = preference.getKey();
							basekey = basekey.substring(0, basekey.length() - "_invisiblebutton".length());
							// Mirrors the hide listener: hide and invisible disable each other.
							setPreferencesEnabled(basekey, new String[] { "_hidebutton", "_showaction", "_showselected", "_buttonlabel" }, new String[] { "_onclick_", "_onclick_notavaible_", "_onlongtap_", "_onlongtap_notavaible_", "_ondbltap_", "_ondbltap_notavaible_" }, !((Boolean) newValue));
							return true;
						}
					});
					preferenceScreen.addPreference(agCheckboxPreference);
				}
				if (((cba.actionFlags & 4) != 4) && ((cba.actionFlags & 8) != 8) && cba.actionDrawableID != -1) {
					agCheckboxPreference = new AGCheckboxPreference(this);
					agCheckboxPreference.setKey(basekey + "_showaction");
					agCheckboxPreference.setTitle(R.string.show_action_icon_title);
					agCheckboxPreference.setSummary(R.string.show_action_icon_summary);
					agCheckboxPreference.setDefaultValue(cba.actionShowIcon);
					// With true, preferences that depend on this key are disabled while it is
					// checked rather than while it is unchecked.
					agCheckboxPreference.setDisableDependentsState(true);
					preferenceScreen.addPreference(agCheckboxPreference);
				}
				if ((cba.actionFlags & 1) == 1) {
					agCheckboxPreference = new AGCheckboxPreference(this);
					agCheckboxPreference.setKey(basekey + "_showselected");
					agCheckboxPreference.setTitle(R.string.selected_state_title);
					agCheckboxPreference.setSummary(R.string.selected_state_summary);
					agCheckboxPreference.setDefaultValue(cba.actionShowSelected);
					preferenceScreen.addPreference(agCheckboxPreference);
					agCheckboxPreference = new AGCheckboxPreference(this);
					agCheckboxPreference.setKey(basekey + "_buttonlabel");
					agCheckboxPreference.setTitle(R.string.button_label_title);
					agCheckboxPreference.setSummary(R.string.button_label_summary);
					agCheckboxPreference.setDefaultValue(cba.buttonLabel);
					preferenceScreen.addPreference(agCheckboxPreference);
				}
			}

			// without different actions only mode 2 gets a category, valid for all view modes
			for (int i = 2; i >= 0 && (i != 1 || cba.differentActions); i--) {
				pc = new AGCategoryPreference(this);
				int iPCNameID = -1;
				// Index 2 is contacts, 1 is history and 0 is favorites. Because the loop counts
				// down, the screen shows them in that order.
				if (cba.differentActions) {
					switch (i) {
					case 2:
						iPCNameID = R.string.actions_in_mode_of_contacts;
						break;

					case 0:
						iPCNameID = R.string.actions_in_mode_of_favorites;
						break;

					case 1:
						iPCNameID = R.string.actions_in_mode_of_history;
						break;
					}
				} else {
					iPCNameID = R.string.actions_for_all_view_modes;
				}
				if (iPCNameID != -1) {
					pc.setTitle(iPCNameID);
				}
				preferenceScreen.addPreference(pc);
				if (((cba.actionFlags & 4) != 4) && ((cba.actionFlags & 8) != 8) && cba.actionDrawableID != -1) {
					createActionMainPreference(cba.actionType, preferenceScreen, pc, basekey, "_staticicon_", i, R.string.static_icon_title, cba.staticicon[i], -1, "_showaction", order, false, false);
					// order is shared across all categories, so it keeps increasing from one mode
					// to the next. Each call advances it by 2.
					order += 2;
				}
				if (((cba.actionFlags & 2) != 2) && ((cba.actionFlags & 8) != 8)) {
					createActionMainPreference(cba.actionType, preferenceScreen, pc, basekey, "_onclick_", i, R.string.pref_title_action_on_click, cba.onClick[i], cba.onClickNotAvaible[i], "", order, true, false);
					order += 2;
				}
				if ((cba.actionFlags & 8) != 8) {
					createActionMainPreference(cba.actionType, preferenceScreen, pc, basekey, "_onlongtap_", i, R.string.pref_title_action_on_longtap, cba.onLongTap[i], cba.onLongTapNotAvaible[i], "", order, true, false);
					order += 2;
				}
				createActionMainPreference(cba.actionType, preferenceScreen, pc, basekey, "_ondbltap_", i, R.string.pref_title_action_on_doubletap, cba.onDblTap[i], cba.onDblTapNotAvaible[i], "", order, true, false);
				order += 2;
			}

			pc = new AGCategoryPreference(this);
			pc.setTitle(R.string.pref_title_restore_settings);
			preferenceScreen.addPreference(pc);
			Preference pref = new Preference(this);
			pref.setTitle(R.string.restore_default_values_title);
			pref.setKey(basekey + "_restore_default_values");
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {

					String basekey = preference.getKey();
					basekey = basekey.substring(0, basekey.length() - "_restore_default_values".length());
					final String _basekey = basekey;
					AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
					builder.setTitle(R.string.pref_title_restore_settings).setMessage(getResources().getString(R.string.restore_default_values_title) + "?").setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ClassButtonActions cba = MainActivity.mapClassButtonActions.get(_basekey);
							// The restored defaults only reach storage through the SavePreferences
							// call that follows.
							cba.RestoreDefaultValues();
							cba.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
							updateTopBottomMenuScreenSettings(parent, cba, _basekey);
							MainActivity.bNeedForceReread = true;
							Toast.makeText(Preferences.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();
							dialog.cancel();
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog)alert);
					return true;
				}
			});
			preferenceScreen.addPreference(pref);
			// Sets the starting enabled state to match the listeners. Hide takes precedence over
			// invisible when both are set.
			if (cba.hideButton) {
				setPreferencesEnabled(basekey, new String[] { "_invisiblebutton", "_showaction", "_showselected", "_buttonlabel" }, new String[] { "_onclick_", "_onclick_notavaible_", "_onlongtap_", "_onlongtap_notavaible_", "_ondbltap_", "_ondbltap_notavaible_" }, false);
			} else if (cba.invisibleButton) {
				setPreferencesEnabled(basekey, new String[] { "_hidebutton", "_showaction", "_showselected", "_buttonlabel" }, new String[] { "_onclick_", "_onclick_notavaible_", "_onlongtap_", "_onlongtap_notavaible_", "_ondbltap_", "_ondbltap_notavaible_" }, false);
			}
		}

	}
}
