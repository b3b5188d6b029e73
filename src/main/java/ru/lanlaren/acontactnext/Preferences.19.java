package ru.lanlaren.acontactnext;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogItemsList;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogSlot;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogSlotsList;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDialRulesList;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRulesList;

public class Preferences extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private Preference mPreferenceRestoreSettings;

	DBService mService;
	boolean mBound = false;
	
	int[] mUsedSIMSlots = null;
	

	
	/**
	 * These names are used both in the backup dir and as entry names inside archives, so renaming
	 * one breaks reading older archives.
	 */
	public String backupDialRulesFileName = "ru.lanlaren.acontactnext_dialrules_backup.xml";
	public String backupCallogItemsFileName = "ru.lanlaren.acontactnext_calllog_backup.xml";
	public String backupCallogSlotsFileName = "ru.lanlaren.acontactnext_calllog_slots_backup.xml";
	public String backupBlockedNumbersFileName = "ru.lanlaren.acontactnext_blockednumbers.xml";
	public String backupFormattingRulesFileName = "ru.lanlaren.acontactnext_formattingrules_backup.xml";

	

	
	/**
	 * Requires a bound service with an open database, otherwise returns false without writing. An
	 * empty path selects getBackupDir() + "/" + backupDialRulesFileName.
	 */
	public boolean backupDialRules(String path) {
		if (!mBound || mService == null) return false;
		if (mService.dbContacts == null) return false;
		
		boolean bDone = true;

		ClassDialRulesList alListDialRules = new ClassDialRulesList();

		ClassDialRule cdrRule;

		// Column indexes 0 to 11 below must match the column order of this cursor. A null or empty
		// cursor still writes an empty list and returns true.
		Cursor cursor = mService.dbContacts.getDialRulesCursor(true, -1L, "");
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					cdrRule = new ClassDialRule();
					cdrRule._DIALRULES_COLUMN_ID = cursor.getLong(0);
					cdrRule._DIALRULES_COLUMN_NAME = cursor.getString(1);
					cdrRule._DIALRULES_COLUMN_SETID = cursor.getInt(2);
					cdrRule._DIALRULES_COLUMN_ZONEID = cursor.getInt(3);
					cdrRule._DIALRULES_COLUMN_ZONEVALUE = cursor.getString(4);
					cdrRule._DIALRULES_COLUMN_PRIORITY = cursor.getInt(5);
					cdrRule._DIALRULES_COLUMN_MASK = cursor.getString(6);
					cdrRule._DIALRULES_COLUMN_RULE = cursor.getString(7);
					cdrRule._DIALRULES_COLUMN_DUALSIMID = cursor.getInt(8);
					cdrRule._DIALRULES_COLUMN_ISACTIVE = cursor.getInt(9);
					cdrRule._DIALRULES_COLUMN_TESTNUMBER = cursor.getString(10);
					cdrRule._DIALRULES_COLUMN_ACTIONS_LIST = cursor.getString(11);
					alListDialRules.list.add(cdrRule);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		Serializer serializer = new Persister();
		File out = new File(
				(path.length() == 0) ? (getBackupDir() + "/" + backupDialRulesFileName) : path);


		try {
			serializer.write(alListDialRules, out);
		} catch (Exception e) {
			bDone = false;
		}	
		return (bDone);
	}

	/**
	 * An empty path writes to the backup dir under backupCallogItemsFileName.
	 */
	public boolean backupCallogItems(String path) {
		if (!mBound || mService == null) return false;
		if (mService.dbContacts == null) return false;
		
		boolean bDone = true;

		ClassCalllogItemsList ccil = mService.dbContacts.getCallogItemsList();


		Serializer serializer = new Persister();
		File out = new File(
				(path.length() == 0) ? (getBackupDir() + "/" + backupCallogItemsFileName) : path);


		try {
			serializer.write(ccil, out);
		} catch (Exception e) {
			bDone = false;
		}	
		return (bDone);
	}

	/**
	 * Each empty path argument falls back to the backup dir. An empty basepath is passed on as
	 * getBackupDir() + "/".
	 */
	public boolean restoreCallogItems(String pathCalllogItems, String pathCalllogSlots, String basepath) {
		if (!mBound || mService == null) return false;
		if (mService.dbContacts == null) return false;
		
		boolean bDone = false;
		ClassCalllogSlotsList ccsl = null;
		
		File sourceCalllogItems = new File(
				(pathCalllogItems.length() == 0) ? (getBackupDir() + "/" + backupCallogItemsFileName) : pathCalllogItems);
		File sourceCalllogSlots = new File(
				(pathCalllogSlots.length() == 0) ? (getBackupDir() + "/" + backupCallogSlotsFileName) : pathCalllogSlots);
		
		// Without the items file nothing is restored and false is returned, but both source files
		// are still deleted below. A missing slots file is allowed and is read as an empty slot
		// list.
		if (sourceCalllogItems.exists()) {
			Serializer serializer = new Persister();
			try {
				if (sourceCalllogSlots.exists()) ccsl = serializer.read(ClassCalllogSlotsList.class, sourceCalllogSlots);
				else ccsl = new ClassCalllogSlotsList();
				ClassCalllogItemsList ccil = serializer.read(ClassCalllogItemsList.class, sourceCalllogItems);
				// The database result decides whether MainActivity reloads its data on return.
				MainActivity.bNeedForceDataReload = mService.dbContacts.putCallogItemsList(ccil, ccsl, (basepath.length() == 0) ? (getBackupDir() + "/") : basepath);
				bDone = true;
			} catch (Exception e) {
				Utils.writeLog('e', false, "aContact+++ Preferences", e.toString());
				bDone = false;
			}
		}
		// temporary files extracted for the restore are removed afterwards
		if (sourceCalllogItems.exists()) sourceCalllogItems.delete();
		if (sourceCalllogSlots.exists()) sourceCalllogSlots.delete();
		
		// Icons are deleted only if a slot list was read or created, so a missing items file
		// leaves icons on disk. Icon paths are joined to basepath exactly as given, without the
		// backup-dir default used above.
		if (ccsl != null) {
			for (ClassCalllogSlot ccs : ccsl.list) {
				if (ccs.iconfile != null && ccs.iconfile.length() > 0) {
					File iconfile = new File(basepath + ccs.iconfile);
					if (isInsideDir(basepath, iconfile) && iconfile.exists()) iconfile.delete();
				}
			}
		}
		
		return (bDone);
	}

	
	/**
	 * Returns the slot list even when writing the file fails; null only when the service is
	 * unbound or has no database. Callers use the list itself, not a success flag.
	 */
	public ClassCalllogSlotsList backupCallogSlots(String path) {	//returns calllog slots list
		if (!mBound || mService == null) return null;
		if (mService.dbContacts == null) return null;

		ClassCalllogSlotsList ccil = mService.dbContacts.getCalllogSlotsList();


		Serializer serializer = new Persister();
		File out = new File(
				(path.length() == 0) ? (getBackupDir() + "/" + backupCallogSlotsFileName) : path);


		try {
			serializer.write(ccil, out);
		} catch (Exception e) {}	
		return (ccil);
	}

	public boolean backupBlockedNumbers() {
		return backupBlockedNumbers("");
	}
	

	/**
	 * Reads the live list from the external files dir, not from the backup dir. A missing or
	 * unparsable file gives an empty list. updateValues runs only after a successful read.
	 */
	public ClassBlockedNumbersList loadBlockedNumbers() {
		ClassBlockedNumbersList ccil = new ClassBlockedNumbersList();

		File source = new File(Utils.getExternalFilesDirPath(this, backupBlockedNumbersFileName));

		if (source.exists()) {
			Serializer serializer = new Persister();
			try {
				ccil = serializer.read(ClassBlockedNumbersList.class, source);
				ccil.updateValues();
			} catch (Exception e) {}
		}
		return(ccil);
	}




	/**
	 * Needs no bound service, because the data comes from the stored file rather than the
	 * database.
	 */
	public boolean backupBlockedNumbers(String path) {
		ClassBlockedNumbersList ccil = loadBlockedNumbers();
		
		boolean bDone = true;

		Serializer serializer = new Persister();
		File out = new File(
				(path.length() == 0) ? (getBackupDir() + "/" + backupBlockedNumbersFileName) : path);


		try {
			serializer.write(ccil, out);
		} catch (Exception e) {
			bDone = false;
		}	
		return (bDone);
	}




	
	public boolean backupFormattingRules() {
		return backupFormattingRules("");
	}
	
	public boolean backupFormattingRules(String path) {
		if (!mBound || mService == null) return false;
		if (mService.dbContacts == null) return false;
		
		boolean bDone = true;

		ClassFormattingRulesList alListFormattingRules = new ClassFormattingRulesList();

		ClassFormattingRule cdrRule;

		// Indexes 0 to 3 must match the column order of the formatting rules cursor. No rows
		// writes an empty list.
		Cursor cursor = mService.dbContacts.getFormattingRulesCursor();
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					cdrRule = new ClassFormattingRule();
					cdrRule._FORMATTINGRULES_COLUMN_ID = cursor.getLong(0);
					cdrRule._FORMATTINGRULES_COLUMN_PRIORITY = cursor.getInt(1);
					cdrRule._FORMATTINGRULES_COLUMN_MASK = cursor.getString(2);
					cdrRule._FORMATTINGRULES_COLUMN_RULE = cursor.getString(3);
					alListFormattingRules.list.add(cdrRule);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		Serializer serializer = new Persister();
		File out = new File(
				(path.length() == 0) ? (getBackupDir() + "/" + backupFormattingRulesFileName) : path);


		try {
			serializer.write(alListFormattingRules, out);
		} catch (Exception e) {
			bDone = false;
		}	
		return (bDone);
	}

	
	



	/**
	 * Treats the file as inside basepath only when its canonical path starts with the canonical
	 * base plus a trailing separator. The separator stops "/data/files" from matching
	 * "/data/files2", and canonical paths resolve "..". An empty basepath means the current
	 * directory. Any IOException returns false, so the caller deletes nothing.
	 */
	private static boolean isInsideDir(String basepath, File file) {
		try {
			String base = new File(basepath.length() == 0 ? "." : basepath).getCanonicalPath();
			if (!base.endsWith(File.separator)) base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * With deleteDstIfSrcNotExists set, a missing source also removes the destination, so the copy
	 * mirrors absence. A missing source always returns false.
	 */
	private boolean copyFile(File srcFile, File dstFile, boolean deleteDstIfSrcNotExists) {
		boolean bDone = false;
		
		if (srcFile.exists()) {
			FileInputStream srcStream;
			try {
				// Parent directories are created so a copy into a new subdirectory does not fail.
				if (!dstFile.getParentFile().exists()) dstFile.getParentFile().mkdirs();
				if (!dstFile.exists()) dstFile.createNewFile();
				srcStream = new FileInputStream(srcFile);
	    		FileOutputStream dstStream = new FileOutputStream(dstFile);
	    		byte[] buffer = new byte[1024];
	    		int noOfBytes = 0;
	            
	            while ( (noOfBytes = srcStream.read(buffer)) > 0 ) {
	            	dstStream.write(buffer, 0, noOfBytes);
	            }
	            srcStream.close();
	            dstStream.close();
	    		bDone = true;
	        } catch (Exception e) {
	        }
		} else {
			if (deleteDstIfSrcNotExists) {
				if (dstFile.exists()) dstFile.delete();
			}
		}
		return(bDone);
	}

	private void addVersionToArchive(ZipOutputStream themeArchive, String versionFileName, String versionContent)
			throws IOException
	{
		themeArchive.putNextEntry(new ZipEntry(versionFileName));
		// getBytes uses the platform default charset.
		byte[] b = versionContent.getBytes();
		themeArchive.write(b, 0, b.length);
		themeArchive.closeEntry();
	}
	
	private boolean exportSettingsBackup(String chosenDir, boolean silentMode, boolean bMode) {
		String m_chosen = chosenDir;
		boolean bDone = true;
		String errorMessage = "";
		String operationMessage;
		if (bMode) operationMessage = getString(R.string.pref_title_backup_settings);
		else operationMessage = getString(R.string.export_settings_to_file_summary);
		try {
			File file = new File(m_chosen); 
			// A previous archive at the same path is deleted first so entries are never appended
			// to old content.
			if (file.exists()) file.delete();
			
			ZipOutputStream themeArchive = new ZipOutputStream(new FileOutputStream(m_chosen));

			// The version entry comes first in the archive. Settings archives are "1.1"; call log
			// archives are "1.0".
			addVersionToArchive(themeArchive, "setting_version.dat", "1.1");
			
			addFileToArchive(themeArchive, getSettingsFilePath(""), getBackupFileName(), false);
			addFileToArchive(themeArchive, getSettingsFilePath("SIMIDs.xml"), "SIMIDs.xml", false);
			addFileToArchive(themeArchive, getSettingsFilePath("THEMES.xml"), "THEMES.xml", false);
			// Widget style files 0 to 5 are archived, six in all.
			for (int iStyle = 0; iStyle < 6; iStyle++)
				addFileToArchive(themeArchive, getSettingsFilePath("contact_appwidget_style" + String.valueOf(iStyle) + ".xml"), "contact_appwidget_style" + String.valueOf(iStyle) + ".xml", false);
			// the rule lists are written to temporary files, added to the archive and deleted
			backupDialRules(Utils.getExternalFilesDirPath(this, backupDialRulesFileName));
			addFileToArchive(themeArchive, Utils.getExternalFilesDirPath(this, backupDialRulesFileName), backupDialRulesFileName, true);
			backupBlockedNumbers(Utils.getExternalFilesDirPath(this, backupBlockedNumbersFileName));
			addFileToArchive(themeArchive, Utils.getExternalFilesDirPath(this, backupBlockedNumbersFileName), backupBlockedNumbersFileName, true);
			backupFormattingRules(Utils.getExternalFilesDirPath(this, backupFormattingRulesFileName));
			addFileToArchive(themeArchive, Utils.getExternalFilesDirPath(this, backupFormattingRulesFileName), backupFormattingRulesFileName, true);

			for(ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons)
				addImageToArchive(themeArchive, classDrawableIcon.Key + ".png");
			if (mUsedSIMSlots!=null) {
				for (int i=0;i<mUsedSIMSlots.length;i++)
					addImageToArchive(themeArchive, "sim_slot_" + String.valueOf(mUsedSIMSlots[i]) + "_customicon.png");
			}
			// Dual-SIM icons are named with indexes 1 to 3, so i + 1 maps the loop's 0..2 to
			// sim1..sim3.
			for (int i=0;i<3;i++)  {
				addImageToArchive(themeArchive, "dualsim_sim" + String.valueOf(i+1) + "_customicon.png");
			}

			themeArchive.close();
		} catch (IOException e) {
			errorMessage = e.getMessage();
			bDone = false;
		}
		
		
		if (bDone) {
			if (!silentMode) {
            		Toast.makeText(this, Html.fromHtml(
						"<h1>" + getString(R.string.operation_completed) + "</h1>" + 
						operationMessage + 
						"<br>" +
						"<br><b>" + m_chosen + "</b>" +
						"<br>" +
						"<br>" + getString(R.string.operation_completed)), Toast.LENGTH_LONG).show();
			}
			return(true);
		} else {
			if (!silentMode) {
				Toast.makeText(this, Html.fromHtml(
            	"<h1><font color='#E00000'>" + getString(R.string.operation_failed) + "</font></h1>" + 
            		operationMessage + 
            		"<br>" +
            		"<br><b>" + errorMessage + "</b>" +
            		"<br>" +
            		"<br>" + getString(R.string.operation_failed)), Toast.LENGTH_LONG).show();
			}
			return(false);
		}
	}
	
	private boolean exportCallogBackup(String chosenDir, boolean silentMode, boolean bMode) {
		String m_chosen = chosenDir;
		boolean bDone = true;
		String errorMessage = "";
		String operationMessage = getString(R.string.export_callog_to_file_summary);
		try {
			File file = new File(m_chosen); 
			if (file.exists()) file.delete();
			
			ZipOutputStream themeArchive = new ZipOutputStream(new FileOutputStream(m_chosen));

			addVersionToArchive(themeArchive, "setting_version.dat", "1.0");
			
			backupCallogItems(Utils.getExternalFilesDirPath(this, backupCallogItemsFileName));
			addFileToArchive(themeArchive, Utils.getExternalFilesDirPath(this, backupCallogItemsFileName), backupCallogItemsFileName, true);
			// The returned slot list provides the icon file names to archive. It is null only when
			// the service is unavailable, and then no icons are added.
			ClassCalllogSlotsList ccsl = backupCallogSlots(Utils.getExternalFilesDirPath(this, backupCallogSlotsFileName));
			addFileToArchive(themeArchive, Utils.getExternalFilesDirPath(this, backupCallogSlotsFileName), backupCallogSlotsFileName, true);
			
			if (ccsl != null) {
				for (ClassCalllogSlot ccs : ccsl.list) {
					if (ccs.iconfile != null && ccs.iconfile.length() > 0)
						addImageToArchive(themeArchive, ccs.iconfile);
				}
			}

			themeArchive.close();
		} catch (IOException e) {
			errorMessage = e.getMessage();
			bDone = false;
		}
		
		
		if (bDone) {
			if (!silentMode) {
            		Toast.makeText(this, Html.fromHtml(
						"<h1>" + getString(R.string.operation_completed) + "</h1>" + 
						operationMessage + 
						"<br>" +
						"<br><b>" + m_chosen + "</b>" +
						"<br>" +
						"<br>" + getString(R.string.operation_completed)), Toast.LENGTH_LONG).show();
			}
			return(true);
		} else {
			if (!silentMode) {
				Toast.makeText(this, Html.fromHtml(
            	"<h1><font color='#E00000'>" + getString(R.string.operation_failed) + "</font></h1>" + 
            		operationMessage + 
            		"<br>" +
            		"<br><b>" + errorMessage + "</b>" +
            		"<br>" +
            		"<br>" + getString(R.string.operation_failed)), Toast.LENGTH_LONG).show();
			}
			return(false);
		}
	}
	
	private Spanned importCallogBackup(String chosenDir) {
		String m_chosen = chosenDir;
		boolean bDone = true;
		String errorMessage = "";
		Spanned message;
		String operationMessage = getString(R.string.import_callog_from_file_summary);
		// Entries are extracted here, and restoreCallogItems then deletes the extracted XML files
		// and slot icons.
		String path = Utils.getExternalFilesDir(this) + "/";
		getVersionFromArchive(m_chosen);
		
		if (bDone) {
			try  {
				InputStream is = new FileInputStream(m_chosen); 
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
				ZipEntry ze;
				byte[] buffer = new byte[1024];
				int count;
				String targetDir = new File(path).getCanonicalPath() + File.separator;

				while((ze = zis.getNextEntry()) != null) {
					String filename = ze.getName();
					// entries that would land outside the target directory are skipped
					if (!new File(path + filename).getCanonicalPath().startsWith(targetDir)) {
						zis.closeEntry();
						continue;
					}
					if(ze.isDirectory()) {
						File fmd = new File(path + filename);
						fmd.mkdirs();
						zis.closeEntry();
						continue;
					}
					// Only .png and .xml entries are extracted. Others, including
					// setting_version.dat, are skipped.
					if(filename.endsWith(".png") || filename.endsWith(".xml")) {

						FileOutputStream fout = new FileOutputStream(path + filename);

						while ((count = zis.read(buffer)) != -1) {
							fout.write(buffer, 0, count);             
						}

						fout.close();               
					}
					zis.closeEntry();
				}

				zis.close();

			} catch(IOException e) {
				errorMessage = e.getMessage();
				bDone = false;
			}
		}

		
		if (!bDone) {
        	message = Html.fromHtml(
            	"<h1><font color='#E00000'>" + getString(R.string.operation_failed) + "</font></h1>" + 
            		operationMessage + 
            		"<br>" +
            		"<br><b>" + errorMessage + "</b>" +
            		"<br>" +
            		"<br>" + getString(R.string.operation_failed));
    	}
		else {
			restoreCallogItems(path + backupCallogItemsFileName, path + backupCallogSlotsFileName, path);
			
			if (bDone) {
        		message = Html.fromHtml(
					"<h1>" + getString(R.string.operation_completed) + "</h1>" + 
					operationMessage + 
					"<br>" +
					"<br><b>" + m_chosen + "</b>" +
					"<br>" +
					"<br>" + getString(R.string.operation_completed));
        	} else {
        		message = Html.fromHtml(
                	"<h1><font color='#E00000'>" + getString(R.string.operation_failed) + "</font></h1>" + 
                		operationMessage + 
                		"<br>" +
                		"<br><b>" + errorMessage + "</b>" +
                		"<br>" +
                		"<br>" + getString(R.string.operation_failed));
        	}
		}
		return(message);
	}
	

	
	private void backupSettings() {
		exportSettingsBackup(getBackupDir() + "/settings_backup.acn.settings.zip", false, true);
		// backup files of the old format are removed once the archive is written
		File oldBackup = new File(getBackupDir() + "/" + getBackupFileName());
		if (oldBackup.exists()) clearBackupFiles(getBackupDir() + "/", "1.0");
	}

	private void mPreferenceRestoreSettings_SetSummary() {
		
	    File file = new File(getBackupDir() + "/settings_backup.acn.settings.zip");

		// Prefers the zip archive, then falls back to the old single-file backup. If neither
		// exists the restore entry is disabled.
		if (!file.exists()) file = new File(getBackupDir() + "/" + getBackupFileName());
		if (file.exists()) {
			Date lastModified = new Date(file.lastModified());
			String prsLastModified = new SimpleDateFormat().format(lastModified);
			if (prsLastModified.length() > 0) {
				mPreferenceRestoreSettings.setEnabled(true);
				mPreferenceRestoreSettings.setSummary(getResources().getString(R.string.pref_summury_restore_settings) + " (" + prsLastModified + ")");
				return;
			}
		}
		mPreferenceRestoreSettings.setEnabled(false);
	}
	
	public boolean checkDialRulesBackupExists(String path) {
		File source = new File((path.length() == 0) ? (getBackupDir() + "/" + backupDialRulesFileName) : path);
		return (source.exists());
	}
	

	public boolean restoreDialRules() {
		return restoreDialRules("");
	}
	
	public boolean restoreDialRules(String path) {
		if (!mBound || mService == null) return false;
		if (mService.dbContacts == null) return false;
		
		boolean bDone = false;
		
		if (checkDialRulesBackupExists(path)) {
			Serializer serializer = new Persister();
			File source = new File((path.length() == 0) ? (getBackupDir() + "/" + backupDialRulesFileName) : path);
			try {
				// Parsing happens before deleteAllDialRules, so an unreadable file leaves the
				// existing rules untouched. An exception while inserting leaves only the rules put
				// so far. Any failure returns false.
				ClassDialRulesList alListDialRules = serializer.read(
						ClassDialRulesList.class, source);
				mService.dbContacts.deleteAllDialRules();
				// The reload flag is set as soon as the old rules are gone, so a partial insert
				// still forces a reload.
				MainActivity.bNeedForceDialRulesReload = true;
				for (int i = 0; i < alListDialRules.list.size(); i++) {
					ClassDialRule cdrRule = alListDialRules.list.get(i);
					mService.dbContacts.putDialRule(cdrRule);
				}
				bDone = true;
			} catch (Exception e) {}
		}
		return(bDone);
	}
	




	public boolean saveBlockedNumbers(ClassBlockedNumbersList blockedNumbers) {
		Serializer serializer = new Persister();
		File out = new File(
				Utils.getExternalFilesDirPath(this, backupBlockedNumbersFileName));
		boolean bDone = false;


		try {
			serializer.write(blockedNumbers, out);
			bDone = true;
		} catch (Exception e) {}	
		
		// notifies the call receiver that the blocked numbers list has changed
		Intent i = new Intent();
		i.setAction("ru.lanlaren.acontactnext.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS");
		sendBroadcast(i);	
		return(bDone);
	}
	

	public boolean restoreBlockedNumbers() {
		return restoreBlockedNumbers("");
	}
	

}
