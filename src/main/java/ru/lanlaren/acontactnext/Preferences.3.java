package ru.lanlaren.acontactnext;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassPreferenceItem;
import ru.lanlaren.acontactnext.dataitems.ClassPreferenceItemList;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Writes the current icon settings to iconset.xml beside the chosen archive, then zips that
	 * file with every icon PNG into the chosen path. Returns false on any failure, with a toast
	 * unless silentMode is set.
	 */
	private boolean saveIconsetSettings(String m_chosen, boolean storeThemeIDAndName, boolean silentMode) {
		// m_chosen must contain '/' and end with ".acn.theme.zip". For example,
		// "/sdcard/t/Blue.acn.theme.zip" gives "/sdcard/t/iconset.xml" and the name "Blue".
		// Without '/' or that suffix, substring throws.
		String m_theme_file = m_chosen.substring(0, m_chosen.lastIndexOf('/')) + "/iconset.xml";
		String m_theme_name = m_chosen.substring(m_chosen.lastIndexOf('/') + 1);
		m_theme_name = m_theme_name.substring(0, m_theme_name.length()-".acn.theme.zip".length());
		ClassPreferenceItemList classPreferenceItemList;
		classPreferenceItemList = new ClassPreferenceItemList();
		if (storeThemeIDAndName) {
			// The name and version entries go first so they lead the serialized list.
			classPreferenceItemList.list.add(new ClassPreferenceItem("PREF_ICONSET_NAME", new String(m_theme_name)));
			classPreferenceItemList.list.add(new ClassPreferenceItem("PREF_ICONSET_VER", new String("1.2")));
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getThemePreferencesList(prefs.getAll(), classPreferenceItemList, (PreferenceGroup) getPreferenceScreen().findPreference("preference_screen_setup_icons_files"), true);
		
		boolean bDone = true;
		String errorMessage = "";
		String operationMessage = getString(R.string.save_iconset_to_file_summary);
		Serializer serializer = new Persister();
        File out = new File(m_theme_file);
        try {
    		serializer.write(classPreferenceItemList, out);
        } catch (Exception e) {        	
        	errorMessage = e.getMessage();
        	bDone = false;
        }
        // If serialization fails, the archive is never opened, so an existing file at m_chosen is
        // left untouched.
        if (!bDone) {
    		if (!silentMode) Toast.makeText(this, Html.fromHtml(new StringBuilder().append("<h1><font color='#E00000'>").append(getString(R.string.operation_failed)).append("</font></h1>").append(operationMessage).append("<br><br><b>").append(errorMessage).append("</b><br><br>").append(getString(R.string.operation_failed)).toString()), Toast.LENGTH_LONG).show();
			return false;
        }
    	try {
			// Opening the stream truncates any existing archive at m_chosen before entries are
			// added.
			ZipOutputStream themeArchive = new ZipOutputStream(new FileOutputStream(m_chosen));
	    	addFileToArchive(themeArchive, m_theme_file, true);
			// Adds one entry per known drawable key, named "<Key>.png".
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
				addImageToArchive(themeArchive, classDrawableIcon.Key + ".png");
			}
	        themeArchive.close();
		} catch (IOException e) {
        	errorMessage = e.getMessage();
        	bDone = false;
		}
        if (bDone) {
    		if (!silentMode) Toast.makeText(this, Html.fromHtml(new StringBuilder().append("<h1>").append(getString(R.string.operation_completed)).append("</h1>").append(operationMessage).append("<br><br><b>").append(m_chosen).append("</b><br><br>").append(getString(R.string.operation_completed)).toString()), Toast.LENGTH_LONG).show();
        	return true;
        } else {
    		if (!silentMode) Toast.makeText(this, Html.fromHtml(new StringBuilder().append("<h1><font color='#E00000'>").append(getString(R.string.operation_failed)).append("</font></h1>").append(operationMessage).append("<br><br><b>").append(errorMessage).append("</b><br><br>").append(getString(R.string.operation_failed)).toString()), Toast.LENGTH_LONG).show();
			return false;
        }

	}

	/**
	 * Rebuilds default.acn.theme.zip in the data directory from the bundled raw resource. The XML
	 * is written as "theme.xml", the only non-PNG name loadThemeSettings extracts. Every exception
	 * is swallowed, so callers go on even if the archive was not written.
	 */
	public void initDefaultThemeSettingsFile() {
		try {
			final String defaultThemeSettingsPath = Utils.getDataFilesDir() + "/default.acn.theme.zip";
			final String defaultThemeSettingsXML = Utils.getDataFilesDir() + "/theme.xml";
			File defaultThemeSettingsFile = new File(defaultThemeSettingsPath);
			// if exist existing file, delete it
			if (defaultThemeSettingsFile.exists()) {
				defaultThemeSettingsFile.delete();
			}
			// extract from application resources
			InputStream is = getResources().openRawResource(R.raw.theme_default_values);
	        byte[] buffer = new byte[1024];
            int count;
            FileOutputStream fout = new FileOutputStream(defaultThemeSettingsXML);
            while ((count = is.read(buffer)) != -1) {
				fout.write(buffer, 0, count);
            }
            fout.close();
			// create zip archive
			ZipOutputStream themeArchive = new ZipOutputStream(new FileOutputStream(defaultThemeSettingsPath));
	    	addFileToArchive(themeArchive, defaultThemeSettingsXML, true);
	        themeArchive.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Resets to defaults with no forced style type (-1) and with a restart.
	 */
	private void resetThemeSettings() {
		resetThemeSettings(-1, true);
	}

	/**
	 * Icon PNGs are deleted before the default archive is rebuilt and loaded, so no custom icon
	 * survives a reset.
	 */
	private void resetThemeSettings(int attr_theme_standard_style_type, boolean needRestart) {
		String path = Utils.getDataFilesDir();
		for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
			File iconFile = new File(path + "/" + classDrawableIcon.Key  + ".png");
			if (iconFile.exists()) {
				iconFile.delete();
			}
		}
		initDefaultThemeSettingsFile();
		loadDefaultThemeSettings(attr_theme_standard_style_type, needRestart);
	}
	
	/**
	 * The reset runs without a restart so that only the following load can set the restart flag
	 * and finish the activity.
	 */
	private void loadThemeSettings(String m_chosen) {
		resetThemeSettings(-1, false);
		loadThemeSettings(m_chosen, false, true, -1, true);
	}

	private void loadThemeSettings(String m_chosen, boolean silentMode, boolean applyTheme) {
		loadThemeSettings(m_chosen, silentMode, applyTheme, -1, true);
	}

	/**
	 * Replaces the icon PNGs and preferences with those in the archive at m_chosen. Preferences
	 * are committed only when theme.xml parses, carries a known version and every typed value
	 * casts. Otherwise nothing from the XML is committed.
	 */
	private void loadThemeSettings(String m_chosen, boolean silentMode, boolean applyTheme, int attr_theme_standard_style_type, boolean needRestart) {
		boolean bDone = true;
		String errorMessage = "";
		String operationMessage = getString(R.string.load_custom_theme_from_file_summary);
		String path = Utils.getDataFilesDir();
		// delete old files from data directory
		for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
			File iconFile = new File(path + "/" + classDrawableIcon.Key  + ".png");
			if (iconFile.exists()) {
				iconFile.delete();
			}
		}
		// unzip new files to data directory
    	try {
			InputStream is = new FileInputStream(m_chosen);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));          
			ZipEntry ze;
		    byte[] buffer = new byte[1024];
            int count;
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();
				// skip entries that would land outside the data directory
				if (!new File(path, filename).getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
					zis.closeEntry();
					continue;
				}
				if (ze.isDirectory()) {
					File fmd = new File(path + "/" + filename);
					fmd.mkdirs();
					zis.closeEntry();
					continue;
				}
				// Only PNGs and a top-level "theme.xml" are written. Other entries are skipped.
				if (filename.endsWith(".png") || filename.equals("theme.xml")) {
					FileOutputStream fout = new FileOutputStream(path + "/" + filename);           	
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);             
					}
					fout.close();               
				}
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
        	errorMessage = e.getMessage();
        	bDone = false;
		}
        if (!bDone) {
    		if (!silentMode) Toast.makeText(this, Html.fromHtml(new StringBuilder().append("<h1><font color='#E00000'>").append(getString(R.string.operation_failed)).append("</font></h1>").append(operationMessage).append("<br><br><b>").append(errorMessage).append("</b><br><br>").append(getString(R.string.operation_failed)).toString()), Toast.LENGTH_LONG).show();
        } else {
    		// read settings from the xml file
    		String m_theme_file = path + "/theme.xml";
    		// An XML without a PREF_THEME_VER entry is treated as version "1.0". Id and name
    		// default to the values currently held by myApplication.
    		String m_theme_ver = "1.0";
    		String m_theme_name = myApplication.mThemeName;
    		int m_theme_id = myApplication.mThemeId;
    		String m_theme_preferences_name = myApplication.mThemePreferencesName;
    		int m_theme_preferences_id = myApplication.mThemePreferencesId;
    	    ClassPreferenceItemList classPreferenceItemList;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
	    	Serializer serializer = new Persister();
	        File source = new File(m_theme_file);
	        try {
	    	    classPreferenceItemList = serializer.read(ClassPreferenceItemList.class, source);
	    	    // The first pass only finds the version, so an unknown version stops before any
	    	    // value is put into the editor.
	    	    for (int i=0; i < classPreferenceItemList.list.size(); i++) {
	    	    	ClassPreferenceItem classPreferenceItem = classPreferenceItemList.list.get(i);    	    	    
	    	    	if (classPreferenceItem.itemKey.equals("PREF_THEME_VER")) {
	    	    		m_theme_ver = (String) classPreferenceItem.itemValue;
	    	    	}
	    	    }
    	    	// The surrounding pipes make this an exact match. "1" alone would be a substring
    	    	// of "1.0", but "|1|" is not found.
    	    	if (!("|1.0|1.1|1.2|1.3|1.4|1.5|").contains("|" + m_theme_ver + "|")) {
    	        	errorMessage = getString(R.string.unknown_version_of_theme);
    	        	bDone = false;
    	    	} else {
    	    		for (int i=0; i < classPreferenceItemList.list.size(); i++) {
    	    	    	ClassPreferenceItem classPreferenceItem = classPreferenceItemList.list.get(i);    	    	    
    	    	    	if (classPreferenceItem.itemKey.equals("PREF_THEME_ID")) {
    	    	    		// A value of the wrong type throws ClassCastException here. The catch
    	    	    		// below then marks the load failed, and the editor is never committed.
    	    	    		m_theme_id = (Integer) classPreferenceItem.itemValue;
    	    	    	} else if (classPreferenceItem.itemKey.equals("PREF_THEME_NAME")) {
    	    	    		m_theme_name = (String) classPreferenceItem.itemValue;
    	    	    	} else if (classPreferenceItem.itemKey.equals("PREF_THEME_PREFERENCES_ID")) {
    	    	    		m_theme_preferences_id = (Integer) classPreferenceItem.itemValue;
    	    	    	} else if (classPreferenceItem.itemKey.equals("PREF_THEME_PREFERENCES_NAME")) {
    	    	    		m_theme_preferences_name = (String) classPreferenceItem.itemValue;
    	    	    	} else if (classPreferenceItem.itemKey.equals("PREF_THEME_VER")) {
    	    	    		m_theme_ver = (String) classPreferenceItem.itemValue;
    	    	    	} else {
    		    	    	// Values of any other type are dropped without error.
    		    	    	if (classPreferenceItem.itemValue instanceof Boolean) {
    		    	    		editor.putBoolean(classPreferenceItem.itemKey, (Boolean) classPreferenceItem.itemValue);
    		    	    	} else if (classPreferenceItem.itemValue instanceof Float) {
    		    	    		editor.putFloat(classPreferenceItem.itemKey, (Float) classPreferenceItem.itemValue);
    		    	    	} else if (classPreferenceItem.itemValue instanceof Integer) {
    		    	    		editor.putInt(classPreferenceItem.itemKey, (Integer) classPreferenceItem.itemValue);
    		    	    	} else if (classPreferenceItem.itemValue instanceof Long) {
    		    	    		editor.putLong(classPreferenceItem.itemKey, (Long) classPreferenceItem.itemValue);
    		    	    	} else if (classPreferenceItem.itemValue instanceof String) {
    		    	    		editor.putString(classPreferenceItem.itemKey, (String) classPreferenceItem.itemValue);
    		    	    	}
    	    	    	}
    	    		}
    	    		bDone = true;
    	    	}
	        } catch (Exception e) {
	        	errorMessage = e.getMessage();
	        	bDone = false;
	        }
	        // The extracted theme.xml is deleted whether or not parsing succeeded.
	        source.delete();
	        if (bDone) {
	        	// Commit comes before the migrations because they read imported keys back through
	        	// prefs.
	        	editor.commit();

	            // compatibility with themes saved by older versions
		        boolean bNeedDialpadLayoutCorrect = false;
	        	// Each older version gets its own set of adjustments. Versions up to 1.3 copy the
	        	// theme id and name into the preferences id and name, 1.4 only corrects the
	        	// dialpad layout, and 1.5 needs nothing.
	        	if (m_theme_ver.equals("1.0")) {
	        		bNeedDialpadLayoutCorrect = true;
	        		m_theme_preferences_id = m_theme_id;
	        		m_theme_preferences_name = m_theme_name;
					for(int i=0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++) {
						ClassThemeColor classThemeColor = myApplication.themeDrawables.arrayListClassThemeColor.get(i);
						// Each bottom-menu colour takes its header/footer counterpart. For
						// example, "clr_theme_color_bottommenu_text" gets
						// "clr_theme_color_headerfooter_text", falling back to the built-in theme
						// colour.
						if (classThemeColor.ID.startsWith("clr_theme_color_bottommenu")) {
							String hfID = "clr_theme_color_headerfooter" + classThemeColor.ID.substring("clr_theme_color_bottommenu".length());
							int color = prefs.getInt(hfID, classThemeColor.themecolor);
							editor.putInt(classThemeColor.ID, color);
						}
					}
					// The status bar is made transparent only when rounded form edges are off.
					if(prefs.getBoolean("forms_background_rounded_edge", false)) {
						editor.putBoolean("transparent_status_bar", false);
					} else {
						editor.putBoolean("transparent_status_bar", true);
					}
					editor.putInt("listview_section_divider_height", 0);
					editor.putBoolean("listview_section_new_style", false);
					editor.commit();
					
	        		ClassBackgroundSettings cbs; 
	        		cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_normal", 0);
	        		cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_normal");
	        		cbs.SavePreferences(prefs);
	        		cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_pressed", 0);
	        		cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_pressed");
	        		cbs.SavePreferences(prefs);
	        		cbs = new ClassBackgroundSettings("cbs_bottommenu_buttons_selected", 0);
	        		cbs.LoadPreferencesFrom(prefs, "cbs_headerfooter_buttons_selected");
	        		cbs.SavePreferences(prefs);
	        	} else if (m_theme_ver.equals("1.1")) {
	        		bNeedDialpadLayoutCorrect = true;
	        		m_theme_preferences_id = m_theme_id;
	        		m_theme_preferences_name = m_theme_name;
					editor.putBoolean("transparent_status_bar", true);
					editor.putInt("listview_section_divider_height", 0);
					editor.putBoolean("listview_section_new_style", false);
					
					// Matches names starting with "MD." or "MD ", such as "MD Dark", but not
					// "MDark".
					if (m_theme_name.startsWith("MD") && (m_theme_name.startsWith("MD.") || m_theme_name.startsWith("MD "))) {
						editor.putBoolean("shadow_dualsim_call_buttons_list", false);
						editor.putBoolean("shadow_dualsim_call_buttons_menu", false);
						editor.putInt("clr_theme_color_bottommenu_text", 0xFF9E9E9E);
					}
					editor.commit();
	        	} else if (m_theme_ver.equals("1.2")) {
	        		bNeedDialpadLayoutCorrect = true;
	        		m_theme_preferences_id = m_theme_id;
	        		m_theme_preferences_name = m_theme_name;
					editor.putInt("listview_section_divider_height", 0);
					editor.putBoolean("listview_section_new_style", false);
					editor.commit();
	        	} else if (m_theme_ver.equals("1.3")) {
	        		bNeedDialpadLayoutCorrect = true;
	        		m_theme_preferences_id = m_theme_id;
	        		m_theme_preferences_name = m_theme_name;
	        	} else if (m_theme_ver.equals("1.4")) {
	        		bNeedDialpadLayoutCorrect = true;
	        	}
	        	if (bNeedDialpadLayoutCorrect) {
		        	myApplication.themeDrawables.correctDialpadLayout(prefs);
	        	}
				if (applyTheme) {
					myApplication.setThemeId(m_theme_id, m_theme_name, m_theme_preferences_id, m_theme_preferences_name);
				}
				if (!silentMode) Toast.makeText(this, Html.fromHtml(new StringBuilder().append("<h1>").append(getString(R.string.operation_completed)).append("</h1>").append(operationMessage).append("<br><br><b>").append(m_chosen).append("</b><br><br>").append(getString(R.string.operation_completed)).toString()), Toast.LENGTH_LONG).show();
				// Sets the static restart flag, then closes this screen.
				if (needRestart){
					MainActivity.bNeedApplicationRestart = true;
					finish();
				}
	        } else {
				if (!silentMode) Toast.makeText(this, Html.fromHtml(new StringBuilder().append("<h1><font color='#E00000'>").append(getString(R.string.operation_failed)).append("</font></h1>").append(operationMessage).append("<br><br><b>").append(errorMessage).append("</b><br><br>").append(getString(R.string.operation_failed)).toString()), Toast.LENGTH_LONG).show();
	        }
        }

	}
	
	/**
	 * Returns true at most once per calendar day for each productID, and records today as a side
	 * effect. Before anything is stored, the -1 defaults make the first call return true.
	 */
	private boolean checkItemNotificationToday(String productID) {
		boolean notifyToday = true;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		Calendar dateCurrent = Calendar.getInstance();
		dateCurrent.setTime(new Date());
		int curYear = dateCurrent.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to store months 1 to 12.
		int curMonth = dateCurrent.get(Calendar.MONTH)+1;
		int curDay = dateCurrent.get(Calendar.DAY_OF_MONTH);
		int storedYear = prefs.getInt("item_notification_year_" + productID, -1);
		int storedMonth = prefs.getInt("item_notification_month_" + productID, -1);
		int storedDay = prefs.getInt("item_notification_day_" + productID, -1);
		if (storedYear == curYear && storedDay == curDay && storedMonth == curMonth) {
			notifyToday = false;
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			// Only fields that differ from today are written. Any mismatch still rewrites enough
			// to match today.
			if (storedYear != curYear) {
				editor.putInt("item_notification_year_" + productID, curYear);
			}
			if (storedMonth != curMonth) {
				editor.putInt("item_notification_month_" + productID, curMonth);
			}
			if (storedDay != curDay) {
				editor.putInt("item_notification_day_" + productID, curDay);
			}
			editor.commit();
		}
		return notifyToday;
	}
	
}
