package ru.lanlaren.acontactnext;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRulesList;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	DBService mService;
	boolean mBound = false;
	
	int[] mUsedSIMSlots = null;
	
	public String backupDialRulesFileName = "ru.lanlaren.acontactnext_dialrules_backup.xml";
	public String backupBlockedNumbersFileName = "ru.lanlaren.acontactnext_blockednumbers.xml";
	public String backupFormattingRulesFileName = "ru.lanlaren.acontactnext_formattingrules_backup.xml";
	
	
	class WhatsNewTask extends AsyncTask <String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return params[0];
		}

		@Override
		protected void onPostExecute(String result)
		{
			// An empty argument shows no dialog at all.
			if (result.length() > 0)
			{
				final String iResult = result;
				runOnUiThread(new Runnable()
		        {
		            public void run()
		            {
		        		String VERSION_NAME = "";
		        		try
		        		{
		        			VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		        		}
		        		catch (PackageManager.NameNotFoundException e1)
		        		{
		        		}

		        		AlertDialog.Builder dcbuilder = new AlertDialog.Builder(Preferences.this);
		        		String[] whatsnew = readRawTextFile(Preferences.this, "whatsnew_text");
		        		String changelog = "";
		        		// Page "1" is the opening page: it starts with the installed version and
		        		// collects lines from the top of the file up to the first version header.
		        		// Any other value is a version header to show.
		        		if (iResult.equals("1"))
		        		{
		        			changelog = "v" + VERSION_NAME + "\n\n";
		        		}
		        		
		        		boolean bAdd = false;
		        		
		        		String sStart = "!!!";
		        		String sPrev = "";
		        		String sCurrent = "";
		        		
		        		// For a header page, sPrev starts as "1", so the Back button returns to
		        		// the opening page when the requested header is the first one in the file.
		        		// Otherwise sPrev ends as the last header seen before the requested one.
		        		if (iResult.equals("1"))
		        		{
		        			bAdd = true;
		        		}
		        		else
		        		{
		        			sPrev = "1";
		        			sStart = iResult;
		        		}
		        		
						for (String str : whatsnew)
						{
							if (bAdd)
							{
								if (checkVersionString(str))
								{
									// the next version header starts the following page
									sStart = str;
									bAdd = false;
									// Only trailing "\n" characters are removed. The loop stops at
									// the first other character, so the " " spacer of the last
									// entry stays.
									for (;changelog.endsWith("\n");)
									{
										changelog = changelog.substring(0, changelog.length() - 1);
									}
									break;
								}
								else if (str.length() > 0)
								{
									changelog += str + "\n \n";
								}
							}
							else
							{
								// Until the requested header is reached, every header passed is
								// remembered as the previous page. If the header never appears,
								// the changelog stays empty and no dialog is shown.
								if (checkVersionString(str))
								{
									if (str.equals(sStart))
									{
										sCurrent = sStart;
										changelog += sCurrent + "\n\n";
										bAdd = true;
									}
									else
									{
										sPrev = str;
									}
								}
							}
						}
						
		                // Still collecting at the end of the file means there is no later header,
		                // so the Next button is suppressed.
		                if (bAdd)
		                {
		                	sStart = "";
		                }
						
						if (changelog.length() > 0)
				        {
		 	                Spannable messageText = new SpannableString(changelog);
		 	                VersionDescriptionSpannable(messageText, changelog);
		 		            dcbuilder.setTitle(iResult.equals("1") ? getResources().getString(R.string.app_name) + "\n" + VersionToDate(VERSION_NAME) : getResources().getString(R.string.about_program_change_log_title) + "\n" + VersionToDate(sCurrent))
		 		                .setMessage(messageText)
			    	            .setCancelable(false).setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener()
										{
		 		                            		public void onClick(DialogInterface dialog, int id)
		 		                            		{
		 		                            			dialog.cancel();
		 		                            		}
										});
		 		            
		 		            // With a previous page, Back takes the negative button and Next the
		 		            // neutral one. On the opening page Next takes the negative button
		 		            // instead.
		 		            if (sPrev.length() > 0)
		 		            {
		 		            	final String sPrevision = sPrev;
		 		            	dcbuilder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener()
				    			{
		 		            		public void onClick(DialogInterface dialog, int id)
				                	{
		 		            			dialog.cancel();
				                		new Preferences.WhatsNewTask().execute(sPrevision);
				                	}
				    			});
		 		            	
		 		            	if (sStart.length() > 0)
		 		            	{
		 		            		final String sNext = sStart;
		 		            		dcbuilder.setNeutralButton(R.string.next, new DialogInterface.OnClickListener()
					    			{
			 		            		public void onClick(DialogInterface dialog, int id)
					                	{
			 		            			dialog.cancel();
			 		            			new Preferences.WhatsNewTask().execute(sNext);
					                	}
					    			});
		 		            	}
		 		            }
		 		            else
		 		            {
		 		            	if (sStart.length() > 0)
		 		            	{
		 		            		final String sNext = sStart;
		 		            		dcbuilder.setNegativeButton(R.string.next, new DialogInterface.OnClickListener()
					    			{
			 		            		public void onClick(DialogInterface dialog, int id)
					                	{
			 		            			dialog.cancel();
			 		            			new Preferences.WhatsNewTask().execute(sNext);
					                	}
					    			});
		 		            	}
		 		            }
		                    AlertDialog alert = dcbuilder.create();
		 					alert.show();
		 					myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
		 					myApplication.themeDrawablesPreferences.AlertDialogFullScreen(Preferences.this, alert);
		 					myApplication.themeDrawablesPreferences.setDialogLinksClicable(alert);
				        }
		            }
		        });
			}
		}

	}
	

	
	public boolean restoreBlockedNumbers(String path)
	{
		boolean bDone = false;
		// An empty path means the default file in the backup directory. Any read or save exception
		// gives false.
		File m_f = new File(path.length() == 0 ? (getBackupDir() + "/" + backupBlockedNumbersFileName) : path);
		if (m_f.exists())
		{
			ClassBlockedNumbersList blockedNumbers = null;
			Serializer serializer = new Persister();
			try
			{
				blockedNumbers = serializer.read(ClassBlockedNumbersList.class, m_f);
				blockedNumbers.updateValues();
				bDone = saveBlockedNumbers(blockedNumbers);
			}
			catch (Exception e)
			{
				bDone = false;
			}
		}
		return bDone;
	}
	
	public boolean checkFormattingRulesBackupExists(String path)
	{
		return (new File(path.length() == 0 ? (getBackupDir() + "/" + backupFormattingRulesFileName) : path)).exists();
	}
	
	public boolean restoreFormattingRules()
	{
		return restoreFormattingRules("");
	}
	
	public boolean restoreFormattingRules(String path)
	{
		// Needs a bound service with an open database. Otherwise nothing changes and the result is
		// false.
		if (mBound && mService != null && mService.dbContacts != null && checkFormattingRulesBackupExists(path))
		{
			ClassFormattingRulesList alListFormattingRules = null;
			Serializer serializer = new Persister();
			File m_f = new File(path.length() == 0 ? (getBackupDir() + "/" + backupFormattingRulesFileName) : path);
			try
			{
				// The whole file is parsed before the existing rules are deleted, so a file that
				// fails to parse leaves the current rules in place. If an insert fails after the
				// delete, false is returned and the rules deleted so far stay deleted.
				alListFormattingRules = serializer.read(ClassFormattingRulesList.class, m_f);
				
				mService.dbContacts.deleteAllFormattingRules();
				MainActivity.bNeedForceDataReload = true;
				
				for (int i = 0; i < alListFormattingRules.list.size(); i++)
				{
					ClassFormattingRule cdrRule = alListFormattingRules.list.get(i);
					mService.dbContacts.putFormattingRule(cdrRule);
				}
				
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Returns "1.0" when the archive has no setting_version.dat, cannot be read, or the entry is
	 * empty. Only the first read of up to 1024 bytes is used, decoded with the platform default
	 * charset.
	 */
	private String getVersionFromArchive(String archiveName)
	{
		String version = "1.0";
		try
		{
			InputStream is = new FileInputStream(archiveName);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
	        ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null)
			{
				if (ze.getName().equals("setting_version.dat"))
				{
					byte[] buffer = new byte[1024];
		            int count = zis.read(buffer);
		            if (count != -1)
		            {
		            	version = new String(buffer, 0, count);
		            }
		            zis.closeEntry();
		            break;
				}
				zis.closeEntry();
			}
	        zis.close();
	        return version;
		}
		catch(IOException e)
		{
			return version;
		}
	}
	
	/**
	 * The path must end with a separator, because file names are appended to it directly.
	 */
	private void clearBackupFiles(String path, String version)
	{
		File f_delete;
		
		f_delete = new File(path + getBackupFileName());
		if(f_delete.exists()) f_delete.delete();

		f_delete = new File(path + "SIMIDs.xml");
		if(f_delete.exists()) f_delete.delete();
		
		// Widget-style files are removed only for non-"1.0" archives, matching the files that
		// importSettingsBackup copies for them.
		if(!version.equals("1.0"))
		{
			for (int iStyle = 0; iStyle < 6; iStyle ++)
			{
				f_delete = new File(path + "contact_appwidget_style" + String.valueOf(iStyle) + ".xml");
				if(f_delete.exists()) f_delete.delete();
			}
		}
		
		f_delete = new File(path + "THEMES.xml");
		if(f_delete.exists()) f_delete.delete();

		f_delete = new File(path + backupDialRulesFileName);
		if(f_delete.exists()) f_delete.delete();
		
		f_delete = new File(path + backupBlockedNumbersFileName);
		if(f_delete.exists()) f_delete.delete();
		
		f_delete = new File(path + backupFormattingRulesFileName);
		if(f_delete.exists()) f_delete.delete();
	}
	
	/**
	 * bMode only selects the operation title used in messages: restoring settings versus importing
	 * from a file. silentMode suppresses all toasts.
	 */
	private boolean importSettingsBackup(String chosenDir, boolean silentMode, boolean bMode)
	{
		String m_chosen = chosenDir;
		boolean bDone = true;
		String errorMessage = "";
		String operationMessage;
		if (bMode)
		{
			operationMessage = getString(R.string.pref_title_restore_settings);
		}
		else
		{
			operationMessage = getString(R.string.import_settings_from_file_summary);
		}
		
		String path = Utils.getDataFilesDir() + "/";

		String version = getVersionFromArchive(m_chosen);

		File m_f;
		
        // Existing theme icons are deleted before extraction, so an icon missing from the archive
        // does not survive the restore.
        for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons)
        {
			m_f = new File(path + classDrawableIcon.Key + ".png");
			if (m_f.exists())
			{
				m_f.delete();
			}
        }
        
        // Archives of version "1.0" carry no SIM or widget-style files, so the current SIM icons
        // are kept for them.
        if (!version.equals("1.0"))
		{
			if (mUsedSIMSlots != null)
			{
		        for (int i = 0; i < mUsedSIMSlots.length; i++)
		        {
		        	m_f = new File(path + "sim_slot_" + String.valueOf(mUsedSIMSlots[i]) + "_customicon.png");
					if (m_f.exists())
					{
						m_f.delete();
					}
		        }
			}
			
			for (int i = 0; i < 3; i++)
			{
	        	m_f = new File(path + "dualsim_sim" + String.valueOf(i + 1) + "_customicon.png");
				if (m_f.exists())
				{
					m_f.delete();
				}
			}
		}
        
		try
		{
			InputStream is = new FileInputStream(m_chosen);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
			String filename;
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            while ((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();
                // skip entries that would escape the target directory
                if (filename.contains(".."))
                {
                    zis.closeEntry();
                    continue;
                }
                if (ze.isDirectory())
                {
                	File fmd = new File(path + filename);
                	fmd.mkdirs();
                    zis.closeEntry();
                    continue;
                }
                // Only .png and .xml entries are written. Other entries are read past without
                // being stored. An entry whose parent folder does not exist makes the open fail,
                // which aborts the whole import.
                if (filename.endsWith(".png") || filename.endsWith(".xml"))
                {
	                FileOutputStream fout = new FileOutputStream(path + filename);
	                while ((count = zis.read(buffer)) != -1)
	                {
	                    fout.write(buffer, 0, count);
	                }
	                fout.close();
                }
                zis.closeEntry();
            }
            zis.close();
		}
		catch(IOException e)
		{
			errorMessage = e.getMessage();
			bDone = false;
		}
		
		if(!bDone)
		{
			if (!silentMode)
			{
				Toast.makeText(this, Html.fromHtml("<h1><font color='#E00000'>" + getString(R.string.operation_failed) + "</font></h1>" + operationMessage + "<br><br><b>" + errorMessage + "</b><br><br>" + getString(R.string.operation_failed)), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// The main settings copy decides success. The later copies and rule restores run only
			// if it succeeds, and their results are ignored.
			bDone = copyFile(new File(path + getBackupFileName()), new File(getSettingsFilePath("")), false);
			if (bDone)
			{
				copyFile(new File(path + "SIMIDs.xml"), new File(getSettingsFilePath("SIMIDs.xml")), false);
				copyFile(new File(path + "THEMES.xml"), new File(getSettingsFilePath("THEMES.xml")), false);
				
				if(!version.equals("1.0"))
				{
					for (int iStyle = 0; iStyle < 6; iStyle ++)
					{
						copyFile(new File(path + "contact_appwidget_style" + String.valueOf(iStyle) + ".xml"), new File(getSettingsFilePath("contact_appwidget_style" + String.valueOf(iStyle) + ".xml")), false);
					}
				}
				
				restoreDialRules(path + backupDialRulesFileName);
				
				restoreBlockedNumbers(path + backupBlockedNumbersFileName);
				
				restoreFormattingRules(path + backupFormattingRulesFileName);
			}
			
			// The extracted temporary files are removed whether or not the main copy succeeded.
			// Only a successful import restarts the program.
			clearBackupFiles(path, version);
			
			if(bDone)
			{
				if (!silentMode)
				{
					Toast.makeText(this, Html.fromHtml("<h1>" + getString(R.string.operation_completed) + "</h1>" + operationMessage + "<br><br><b>" + m_chosen + "</b><br><br>" + getString(R.string.operation_completed)), Toast.LENGTH_LONG).show();
				}
				program_restart();
			}
			else
			{
				if (!silentMode)
				{
					Toast.makeText(this, Html.fromHtml("<h1><font color='#E00000'>" + getString(R.string.operation_failed) + "</font></h1>" + operationMessage + "<br><br><b>" + errorMessage + "</b><br><br>" + getString(R.string.operation_failed)), Toast.LENGTH_LONG).show();
				}
			}
		}
		return bDone;
	}

	public boolean resetDialRules()
	{
		boolean bDone = false;
		if (mBound && mService != null && mService.dbContacts != null)
		{
			mService.dbContacts.deleteAllDialRules();
			MainActivity.bNeedForceDialRulesReload = true;
			bDone = true;
		}
		return bDone;
	}
	
	/**
	 * Always reports true, whatever saveBlockedNumbers returns.
	 */
	public boolean resetBlockedNumbers()
	{
		ClassBlockedNumbersList blockedNumbers = new ClassBlockedNumbersList();
		saveBlockedNumbers(blockedNumbers);
		MainActivity.bNeedForceDataReload = true;
		return true;
	}
	
	public boolean resetFormattingRules()
	{
		boolean bDone = false;
		if (mBound && mService != null && mService.dbContacts != null)
		{
			mService.dbContacts.deleteAllFormattingRules();
			MainActivity.bNeedForceDataReload = true;
			bDone = true;
		}
		return bDone;
	}
	
	@SuppressWarnings("deprecation")
	private boolean resetSettings()
	{
	    try
		{
	        File localFile2 = new File(getSettingsFilePath(""));
	        if (!localFile2.exists())
	        {
	        	if (!localFile2.getParentFile().exists())
	        	{
	        		localFile2.getParentFile().mkdirs();
	        	}
	        	if (!localFile2.exists())
	        	{
	        		localFile2.createNewFile();
	        	}
	        }

	        // The settings file is overwritten with the bundled defaults. On any exception the
	        // reset stops at that point and returns false, leaving the steps already done in
	        // effect.
	        InputStream is = getResources().openRawResource(R.raw.default_program_preferences);
            FileOutputStream fout = new FileOutputStream(localFile2);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1)
            {
                fout.write(buffer, 0, count);
            }
            fout.close();
            is.close();
            
	        File localFile1 = new File(getSettingsFilePath("THEMES.xml"));
	        if (localFile1.exists())
	        {
	        	localFile1.delete();
	        }
	        
	        localFile1 = new File(getSettingsFilePath("SIMIDs.xml"));
	        if (localFile1.exists())
	        {
	        	localFile1.delete();
	        }
	        
			for (int iStyle = 0; iStyle < 6; iStyle ++)
			{
		        localFile1 = new File(getSettingsFilePath("contact_appwidget_style" + String.valueOf(iStyle) + ".xml"));
		        if (localFile1.exists())
		        {
		        	localFile1.delete();
		        }
			}
    
			// These results are ignored. Dial and formatting rules stay unchanged when the service
			// is not bound.
			resetDialRules();
	        resetBlockedNumbers();
	        resetFormattingRules();
	        
	        String path = Utils.getDataFilesDir() + "/";
	        
	        File m_f;
	        
	        for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons)
	        {
    			m_f = new File(path + classDrawableIcon.Key + ".png");
    			if (m_f.exists())
    			{
    				m_f.delete();
    			}
	        }
			
			// With no known SIM slots, no per-slot icons are deleted.
			if (mUsedSIMSlots != null)
			{
		        for (int i = 0; i < mUsedSIMSlots.length; i++)
		        {
		        	m_f = new File(path + "sim_slot_" + String.valueOf(mUsedSIMSlots[i]) + "_customicon.png");
					if (m_f.exists())
					{
						m_f.delete();
					}
		        }
			}
			
			// i runs 0 to 2, so the files removed are dualsim_sim1 to dualsim_sim3.
			for (int i = 0; i < 3; i++)
			{
	        	m_f = new File(path + "dualsim_sim" + String.valueOf(i + 1) + "_customicon.png");
				if (m_f.exists())
				{
					m_f.delete();
				}
			}

	        return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private boolean restoreSettings()
	{
		boolean bDone = false;
        
		File m_f = new File(getBackupDir() + "/settings_backup.acn.settings.zip");
		if (m_f.exists())
		{
			// The zip archive takes precedence over loose backup files. importSettingsBackup shows
			// its own toast, so the short toasts below belong only to the loose-file branch.
			bDone = importSettingsBackup(getBackupDir() + "/settings_backup.acn.settings.zip", false, true);
		}
		else
		{
			// The loose-file restore copies no widget-style files.
			m_f = new File(getBackupDir() + "/" + getBackupFileName());
			if (m_f.exists())
			{
				String sBackupDir = getBackupDir() + "/";
    			bDone = copyFile(new File(sBackupDir + getBackupFileName()), new File(getSettingsFilePath("")), false);
    			if (bDone)
    			{
    				copyFile(new File(sBackupDir + "SIMIDs.xml"), new File(getSettingsFilePath("SIMIDs.xml")), false);
    				copyFile(new File(sBackupDir + "THEMES.xml"), new File(getSettingsFilePath("THEMES.xml")), false);
    				
    				restoreDialRules();
    				
    				restoreBlockedNumbers();
    				
    				restoreFormattingRules();
    			}
			}
			if (bDone)
			{
    			Toast.makeText(this, R.string.restore_completed, Toast.LENGTH_SHORT).show();
			}
			else
			{
    			Toast.makeText(this, R.string.restore_error, Toast.LENGTH_SHORT).show();
			}
		}
		
		return bDone;
	}
	
	class ImportCalllogItemsTask extends AsyncTask <String, Void, Spanned>
	{
		ProgressDialog loadingProgressDialog = null;
		
		@Override
		protected void onPreExecute()
		{
			loadingProgressDialog = new ProgressDialog(Preferences.this);
			// The spinner cannot be dismissed by the user. It stays up until the import returns.
			loadingProgressDialog.setCancelable(false);
			loadingProgressDialog.setMessage(Preferences.this.getString(R.string.loading_please_wait));
			loadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingProgressDialog.show();
		}

		@Override
		protected Spanned doInBackground(String... params)
		{
			return importCallogBackup(params[0]);
		}

		@Override
		protected void onPostExecute(Spanned result)
		{
			if ((loadingProgressDialog != null) && loadingProgressDialog.isShowing())
			{
				loadingProgressDialog.dismiss();
			}
			// A null result shows no message, but the program restarts in either case.
			if (result != null)
			{
    			Toast.makeText(Preferences.this, result, Toast.LENGTH_LONG).show();
			}
			Preferences.this.program_restart();
		}
	}

}
