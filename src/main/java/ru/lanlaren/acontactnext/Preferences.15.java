package ru.lanlaren.acontactnext;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import java.util.ArrayList;
import java.util.HashSet;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Platform line separator, used between the report header and the message body in sendLog.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	DBService mService;
	boolean mBound = false;	

	private void setBackgroundSettingsPreferenceScreenIcons() {
		// Each screen's icon comes from an index shared by screens of the same area. Header and
		// top menus use 1, lists 2, dialpad 3, dialogs 4, bottom menus 5 and the main menu 6. Keys
		// that are not on the current screen are skipped.
		PreferenceScreen aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("custom_backgrounds_settings_screen_cbs_headerfooter");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(1));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("custom_backgrounds_settings_screen_cbs_bottommenu");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(5));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("custom_backgrounds_settings_screen_cbs_listview");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(2));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("custom_backgrounds_settings_screen_cbs_numpad");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(3));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("custom_backgrounds_settings_screen_cbs_dialog");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(4));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("theme_elements_screen_topmenu");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(1));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("theme_elements_screen_bottommenu");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(5));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("theme_elements_screen_lists");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(2));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("theme_elements_screen_dialpad");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(3));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("theme_elements_screen_dialogs");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(4));
 		}
 		// Fetched as a plain Preference, so this entry need not be a PreferenceScreen.
 		Preference pref = getPreferenceScreen().findPreference("interface_settings_screen_mainmenu");
 		if (pref != null) {
 			pref.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(6));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("interface_settings_screen_bottommenu");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(5));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("interface_settings_screen_lists");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(2));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("interface_settings_screen_dialpad");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(3));
 		}
 		aPreferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference("interface_settings_screen_topmenu");
 		if (aPreferenceScreen != null) {
 			aPreferenceScreen.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(1));
 		}
	}

	
	private void createBackgroundSettingsPreferenceScreen(PreferenceGroup _preference, PreferenceScreen _parent) {
	    PreferenceScreen parent = _parent;
	    
	    // parent tracks the nearest enclosing PreferenceScreen, which cba_ screens receive. When
	    // this group is itself a screen, it becomes the parent for its children.
	    if (PreferenceScreen.class.isInstance((PreferenceGroup)_preference)) parent = (PreferenceScreen) _preference;
	    	
        for (int i = 0; i < _preference.getPreferenceCount(); i++) {
            Preference p = _preference.getPreference(i);
            
            if (p instanceof PreferenceScreen) {
            	if (p.hasKey()) {
            		String basekey = p.getKey();
            		// Only keyed PreferenceScreens are dispatched, by key prefix. Screens with
            		// other prefixes are only recursed into.
            		if (basekey.startsWith("cbs_")) {
            			setBackgroundSettingsPreferenceScreen((PreferenceScreen)p, basekey);
            			setBackgroundSettingsPreferenceScreenIcon(p, basekey);
                	} else if (basekey.startsWith("cba_")) {
                		setTopBottomMenuPreferenceScreen(parent, (PreferenceScreen)p, basekey);
                	} else if (basekey.startsWith("cga_")) {
                		setGesturesPreferenceScreen((PreferenceScreen)p, basekey);
                	} else if (basekey.startsWith("font_")) {
                		setFontSettingsPreferenceScreen((PreferenceScreen)p, p.getKey());
                	}
            	}
            }
            
            // Every group is walked, including screens just configured, so nested keyed screens at
            // any depth are handled.
            if (PreferenceGroup.class.isInstance(p)) {
            	createBackgroundSettingsPreferenceScreen((PreferenceGroup)p, parent);
            }
        }		
	}
	
	public void onBackgroundSettingsChange_Background(String _basekey) {
		// Any missing preference along the way returns early. This part of the screen is then only
		// partly updated.
		Preference pref = findPreference(_basekey+"_change_background");
		if (pref != null) {
			boolean bEnabled = ((AGCheckboxPreference) pref).isChecked();
			
			pref = findPreference(_basekey+"_backgroundtype");
			if (pref != null) {
				String val = ((ListPreference) pref).getValue();
				
				Preference bgGradientPref = (Preference) findPreference(_basekey+"_backgroundgradient");
		    	Preference bgColor2Pref = (Preference) findPreference(_basekey+"_backgroundcolor2");
		    	Preference bgColor3Pref = (Preference) findPreference(_basekey+"_backgroundcolor3");
		    	if (bgGradientPref != null && bgColor2Pref != null && bgColor3Pref != null) {
		    		// Type "0", or the background switched off, disables the gradient and both
		    		// extra colours. Type "1" enables the gradient and colour 2. Type "2" enables
		    		// all three.
		    		if (val.equals("0") || !bEnabled) {
		    			bgGradientPref.setEnabled(false);
		    			bgColor2Pref.setEnabled(false);
		    			bgColor3Pref.setEnabled(false);
		    		} else if (val.equals("1")) {
		    			bgGradientPref.setEnabled(true);
		    			bgColor2Pref.setEnabled(true);
		    			bgColor3Pref.setEnabled(false);
		    		} else if (val.equals("2")) {
		    			bgGradientPref.setEnabled(true);
		    			bgColor2Pref.setEnabled(true);
		    			bgColor3Pref.setEnabled(true);
		    		}
		    		
		    		// The base background is only relevant when rounded corners or padding are set
		    		boolean bBaseBackgroundEnabled = false;
		    		// Radius is checked first, then the left, right, top and bottom padding.
		    		// Checking stops at the first value above 0. If any of these preferences is
		    		// missing, the method returns and leaves later states as they were.
		    		if (bEnabled) {
		    			pref = findPreference(_basekey+"_radius_corners");
		    			if (pref != null) {
		    				int nRadius = ((SeekBarPreference) pref).getValue();
		    				if (nRadius > 0) bBaseBackgroundEnabled = true;
		    			} else return;
			    	
		    			if (!bBaseBackgroundEnabled) {
		    				pref = findPreference(_basekey+"_padding_left");
			    			if (pref != null) {
			    				int nPadding = ((SeekBarPreference) pref).getValue();

			    				if (nPadding > 0) bBaseBackgroundEnabled = true;
			    			} else return;		
		    				if (!bBaseBackgroundEnabled) {
		    					pref = findPreference(_basekey+"_padding_right");
				    			if (pref != null) {
				    				int nPadding = ((SeekBarPreference) pref).getValue();

				    				if (nPadding > 0) bBaseBackgroundEnabled = true;
				    			} else return;		
		    					if (!bBaseBackgroundEnabled) {
		    						pref = findPreference(_basekey+"_padding_top");
		    						if (pref != null) {
		    							int nPadding = ((SeekBarPreference) pref).getValue();
		    							if (nPadding > 0) bBaseBackgroundEnabled = true;
		    						} else return;
		    						if (!bBaseBackgroundEnabled) {
		    							pref = findPreference(_basekey+"_padding_bottom");
		    							if (pref != null) {
		    								int nPadding = ((SeekBarPreference) pref).getValue();
		    								if (nPadding > 0) bBaseBackgroundEnabled = true;
		    							} else return;
		    						}
		    					}
		    				}
		    			}
		    		}

		    		pref = findPreference(_basekey+"_basebackgroundtype");
		    		if (pref != null) {
		    			val = ((ListPreference) pref).getValue();
		    			
		    			Preference bgColorPref = (Preference) findPreference(_basekey+"_basebackgroundcolor");
		    			bgGradientPref = (Preference) findPreference(_basekey+"_basebackgroundgradient");
		    			bgColor2Pref = (Preference) findPreference(_basekey+"_basebackgroundcolor2");
		    			bgColor3Pref = (Preference) findPreference(_basekey+"_basebackgroundcolor3");
		    			if (bgColorPref != null && bgGradientPref != null && bgColor2Pref != null && bgColor3Pref != null) {
		    				// With the background switched off, the base background preferences
		    				// keep whatever enabled state they had.
		    				if (bEnabled) {
		    					if (bBaseBackgroundEnabled) {
		    						bgColorPref.setEnabled(true);
		    						pref.setEnabled(true);
		    						if (val.equals("0") || !bEnabled) {
		    							bgGradientPref.setEnabled(false);
		    							bgColor2Pref.setEnabled(false);
		    							bgColor3Pref.setEnabled(false);
		    						} else if (val.equals("1")) {
		    							bgGradientPref.setEnabled(true);
		    							bgColor2Pref.setEnabled(true);
		    							bgColor3Pref.setEnabled(false);
		    						} else if (val.equals("2")) {
		    							bgGradientPref.setEnabled(true);
		    							bgColor2Pref.setEnabled(true);
		    							bgColor3Pref.setEnabled(true);
		    						}
		    					} else {
		    						bgColorPref.setEnabled(false);
		    						pref.setEnabled(false);
		    						bgGradientPref.setEnabled(false);
		    						bgColor2Pref.setEnabled(false);
		    						bgColor3Pref.setEnabled(false);
		    					}
		    				}
		    			} else return;
		    		} else return;
		    	} else return;
			} else return;
		} else return;
	}
	
	/**
	 * Clears the restart flag first, then schedules MainActivity to start 100 ms from now through
	 * an RTC alarm, then finishes and kills this process. The alarm must be set before the kill,
	 * since nothing in this process runs after the signal.
	 */
	public void program_restart() {
		MainActivity.bNeedActivityRestart = false;
		AlarmManager alm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    alm.set(AlarmManager.RTC, System.currentTimeMillis() + 100, PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
	    finish();
	    android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
	}
	
	public String DetectPossibleSIMIDColumn() {
		String sResult = "";
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(myApplication.getCalllogUri(), null, null, null, null);		
			if (mCursor != null && mCursor.moveToFirst()) {				
				int nRecords = mCursor.getCount();
				int nColumns = mCursor.getColumnCount();
				
				ArrayList<Integer> alColumns = new ArrayList<Integer>();
				ArrayList<String> alColumnNames = new ArrayList<String>();
				ArrayList<String> alTotalColumns = new ArrayList<String>();
				
				HashSet<String> hashSetKnownColumns = new HashSet<String>();
				// Column names the call log is expected to have. Any other column is a candidate.
				// The leading and trailing "|" produce empty tokens on split, which the length
				// check skips.
				String sKnownColumns = "|_id|raw_contact_id|add_for_all_users|post_dial_digits|contactid|voicemail_uri|isprivate|statNew|CallsStat_id|via_number|modified_time|last_modified|normalized_number|photo_uri|quick_messsage|duration_video|logtype|vtcall|contact_id|ring_count|formatted_number|lookup_uri|matched_number|name|numberlabel|numbertype|photo_id|countryiso|data_usage|date|duration|features|geocoded_location|is_read|limit|new|number|presentation|offset|transcription|type|";
				sKnownColumns = sKnownColumns.toLowerCase();
				String[] sArrayKnownColumns = sKnownColumns.split("\\|");
				for (String sv : sArrayKnownColumns) {
					if (sv.length() > 0) {
						hashSetKnownColumns.add(sv);
					}
				}
				
				for (int i=0;i<nColumns;i++) {
					String sColumnName = mCursor.getColumnName(i);
					// A null name becomes "null" so that toLowerCase and the set lookup do not
					// throw.
					if (sColumnName == null) sColumnName = "null";
					
					int iColumnType = mCursor.getType(i);
					
					alTotalColumns.add(sColumnName+" ("+getColumnTypeName(iColumnType)+") ");
					
					if (!hashSetKnownColumns.contains(sColumnName.toLowerCase())) {
						alColumns.add(i);
						alColumnNames.add(sColumnName);
					}
				}
				
				if (alColumns.size() > 0) {
					nColumns = alColumns.size();
					
					class StringList extends HashSet<String> {					
					}
					
					StringList mValues[] = new StringList[nColumns];
					boolean mValuesCheck[] = new boolean[nColumns];
					int columnIndex, columnType;
					
					for (int i=0; i<nColumns; i++) {
						mValues[i] = new StringList();
						mValuesCheck[i] = true;
					}
					
					// Collect distinct values per unknown column, giving up after more than 20
					do {
						for (int i=0; i<nColumns; i++) {
							if (!mValuesCheck[i]) continue;
							
							columnIndex = alColumns.get(i).intValue();
							mCursor.getType(columnIndex);
							String value = mCursor.getString(columnIndex);
							if (value == null) value = "null";
							
							mValues[i].add(value);
							if (mValues[i].size() > 20) mValuesCheck[i] = false;
						}
						
					} while (mCursor.moveToNext());					

					// Goes back to the first row so that getType reports the type of the first
					// row, not of the position past the end.
					mCursor.moveToFirst();
					sResult += "1. Possible Columns:\n";
					int iNum = 1;
					for (int i=0; i<nColumns; i++) {
						columnIndex = alColumns.get(i).intValue();
						columnType = mCursor.getType(columnIndex);
						
						sResult += "1."+String.valueOf(iNum++)+". ";
						// Values are listed only for columns with 2 to 10 distinct values. For
						// example, a column holding 0, 1, 1, 0 gives a size of 2 and prints its
						// name, type and "= 2", then "0, 1". Columns with a single value or with
						// many values print only the count.
						if (mValues[i].size() > 1 && mValues[i].size() <= 10) {
							sResult += alColumnNames.get(i)+" ("+getColumnTypeName(columnType)+") = "+String.valueOf(mValues[i].size())+"\n";
							for (String sv : mValues[i]) {
								sResult += sv+", ";
							}
							// Trims the trailing ", " after the last value. The set has at least
							// two entries here, so the string always ends with that separator.
							sResult = sResult.substring(0, sResult.length()-2);
							sResult += "\n";
						} else {
							sResult += alColumnNames.get(i)+" ("+getColumnTypeName(columnType)+") = "+String.valueOf(mValues[i].size())+"\n";
						}

						// alTotalColumns has one entry per cursor column in cursor order, so a
						// cursor index also addresses its entry. The count is appended as "=N".
						if (columnIndex >= 0 && columnIndex < alTotalColumns.size()) {
							String sVal = alTotalColumns.get(columnIndex);
							sVal = sVal + "=" + String.valueOf(mValues[i].size());
							alTotalColumns.set(columnIndex, sVal);
						}
					}
				}
				
				sResult += "\n2. Total CallLog records: "+String.valueOf(nRecords)+"\n";
				
				sResult += "\n3. All Columns:\n";
				int iNum = 1;
				for (int i=0; i<alTotalColumns.size(); i++) {
					sResult += "3."+String.valueOf(iNum++)+". "+alTotalColumns.get(i)+"\n";
				}
				
				sResult += "\n";
			}			
		} catch (Exception Exp) {
			// On any failure the exception text is appended to whatever was built so far. The
			// cursor is still closed in finally.
			sResult += "\n\n" + Exp.toString() + "\n";
		} finally {
			if (mCursor != null) mCursor.close();
		}

		// Sections 4 and 5 appear only while the service is bound and its contacts database
		// exists.
		if (mBound && mService != null && mService.dbContacts != null) {
			sResult += "\n4. Current detected SIMID column: "+(mService.dbContacts.isDualSIMColumnExists ? mService.dbContacts.getDualSIMColumnName() : "not detected")+"\n";
			sResult += "\n5. Current detected SIMID column values: "+(mService.dbContacts.isDualSIMColumnExists ? mService.dbContacts.getDualSIMStringsSIMIDsMap() : "not detected")+"\n";
		}
		
		return sResult;
	}
	
	private String getColumnTypeName(int type) {
		// Types outside the five Cursor field types are reported as their number.
		switch(type) {
		case Cursor.FIELD_TYPE_BLOB: return "blob";
		case Cursor.FIELD_TYPE_FLOAT: return "float";
		case Cursor.FIELD_TYPE_INTEGER: return "integer";
		case Cursor.FIELD_TYPE_NULL: return "null";
		case Cursor.FIELD_TYPE_STRING: return "string";
		}
		
		return String.valueOf(type);
	}
	
	public String DetectPossibleMissedCallsAdditionalColumn() {
		String sResult = "";
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(myApplication.getCalllogUri(), null, null, null, null);		
			if (mCursor != null && mCursor.moveToFirst()) {				
				mCursor.getCount();
				int nColumns = mCursor.getColumnCount();
				
				ArrayList<Integer> alColumns = new ArrayList<Integer>();
				ArrayList<String> alColumnNames = new ArrayList<String>();
				
				String sKnownColumns = "|_id|isprivate|moduletype|raw_contact_id|modified_time|quick_messsage|duration_video|logtype|vtcall|contact_id|ring_count|formatted_number|lookup_uri|matched_number|name|numberlabel|numbertype|photo_id|countryiso|data_usage|date|duration|features|geocoded_location|is_read|limit|new|number|presentation|offset|transcription|type|";
				for (int i=0;i<nColumns;i++) {
					String sColumnName = mCursor.getColumnName(i);
					
					// This match is case-sensitive and needs the exact name between pipes, unlike
					// the lowercased set used in DetectPossibleSIMIDColumn.
					boolean bAddToTest = (!sKnownColumns.contains("|"+sColumnName+"|"));
					// Only columns whose first-row value is an INTEGER are tested.
					if (bAddToTest && (mCursor.getType(i) != Cursor.FIELD_TYPE_INTEGER)) {
						bAddToTest = false;
					}
					
					if (bAddToTest) {
						alColumns.add(i);
						alColumnNames.add(sColumnName);
					}
				}
				
				if (alColumns.size() > 0) {
					nColumns = alColumns.size();
					int columnIndex;
					boolean mValuesCheck[] = new boolean[nColumns];
					
					for (int i=0; i<nColumns; i++) {
						mValuesCheck[i] = true;
					}
					
					// Keep only columns whose values are all 0 or 1
					do {
						for (int i=0; i<nColumns; i++) {
							if (!mValuesCheck[i]) continue;
							
							columnIndex = alColumns.get(i).intValue();
							if (mCursor.isNull(columnIndex)) {
								mValuesCheck[i] = false;
							} else {
								int value = mCursor.getInt(columnIndex);
								if (value != 0 && value != 1) {
									mValuesCheck[i] = false;
								}
							}
						}
						
					} while (mCursor.moveToNext());
					
					mCursor.moveToFirst();
					for (int i=0; i<nColumns; i++) {
						if (mValuesCheck[i]) {
							sResult += alColumnNames.get(i);
							sResult += "\n";
						}
					}	
				}
			}			
		} catch (Exception Exp) {
			// A failure returns whatever names were collected before it, possibly the empty
			// string.
			return sResult;
		} finally {
			if (mCursor != null) mCursor.close();
		}

		return sResult;
	}
    
	public void sendLog(String email, String subject, String preface, String message) {
    	// ACTION_SENDTO with a mailto URI targets only email apps. If none is installed,
    	// startActivity throws ActivityNotFoundException, and it is not caught here.
    	Uri emailUri = Uri.parse("mailto:"+email);
    	
    	StringBuilder sb = new StringBuilder();
    	String content = getReportHeader(preface);
    	// The body is the report header, then a blank line, then the message.
    	sb.append(content).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
    	sb.append(message);
    	content = sb.toString();
    	
    	Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
    	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    	intent.putExtra(Intent.EXTRA_TEXT, content);
    	startActivity(intent);
    }
}
