package ru.lanlaren.acontactnext;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassPreferenceItem;
import ru.lanlaren.acontactnext.dataitems.ClassPreferenceItemList;

public class Preferences extends PreferenceActivity 
		implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private void VersionDescriptionSpannable(Spannable spn, String sVersionDescription)
	{
		// title
		int nStart = 0;
		// The description must contain a newline. Everything before the first one is underlined
		// and bold as the title.
		int nStop = sVersionDescription.indexOf('\n');
	    spn.setSpan(new UnderlineSpan(), nStart, nStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(
		    		new StyleSpan(android.graphics.Typeface.BOLD), 
		    		nStart, 
		    		nStop,
		    		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // quotes
		nStart = 0;
		int nNext, nLen = sVersionDescription.length();
		while(true)
		{
			// Quotes are paired in order, and only the text between them is styled. For example,
			// in `a "x" b` the quotes at 2 and 4 give the span 3..4.
			nStart = sVersionDescription.indexOf('"', nStart);
			if(nStart > 0)
			{
				nStop = sVersionDescription.indexOf('"', nStart + 1);
				if(nStop > 0)
				{
		            spn.setSpan(
		            		new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 
		            		nStart + 1, 
		            		nStop,
		            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            // The search resumes after the closing quote, so that quote cannot open the
		            // next pair.
		            nNext = nStop + 1;
					if(nNext >= nLen) break;
					nStart = nNext;
					continue;
				}
			}
			break;
		}

		// messages
		nStart = 0;
		while(true)
		{
			nStart = sVersionDescription.indexOf("...", nStart);
			if(nStart > 0)
			{
				nStop = sVersionDescription.indexOf("...", nStart + 1);
				if(nStop > 0)
				{
		            // The span skips the three dots of the opening marker and ends before the
		            // closing one.
		            spn.setSpan(
		            		new StyleSpan(android.graphics.Typeface.ITALIC), 
		            		nStart + 3, 
		            		nStop,
		            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            nNext = nStop + 1;
					if(nNext >= nLen) break;
					nStart = nNext;
					continue;
				}
			}
			break;
		}

		// arrows
		nStart = 0;
		while(true)
		{
			nStart = sVersionDescription.indexOf("->", nStart);
			if(nStart > 0)
			{
				nStop = nStart + 2;
	            // Each "->" is styled on its own and has no closing partner.
	            spn.setSpan(
	            		new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 
	            		nStart, 
	            		nStop,
	            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            nNext = nStart + 1;
				if(nNext >= nLen) break;
				nStart = nNext;
				continue;
			}
			break;
		}
        
		// small new line
		nStart = 0;
		while(true)
		{
			nStart = sVersionDescription.indexOf("\n \n", nStart);
			if(nStart > 0)
			{
				nStop = nStart + 3;
	            // This shrinks the blank-looking line "\n \n" to 0.3 of the text size.
	            spn.setSpan(
	            		new RelativeSizeSpan(0.3f), 
	            		nStart, 
	            		nStop,
	            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            nNext = nStart + 1;
				if(nNext >= nLen) break;
				nStart = nNext;
				continue;
			}
			break;
		}
	}

	private boolean checkVersionString(String sVersion)
	{
		// A valid string has at least six characters and starts with 'v', a digit and a dot, as in
		// "v3.1.50101".
		if(sVersion.length() <= 5) return false;
		if(sVersion.charAt(0) != 'v') return false;
		if(sVersion.charAt(2) != '.') return false;
		char c = sVersion.charAt(1);
		if(c < '0' || c > '9') return false;
		return true;
	}
	private String VersionToDate(String sVersion)
	{
		Date dt = null;
		String DateVer = "";
		if(		sVersion.startsWith("v2.")
			||	sVersion.startsWith("v3."))
		{
			// after the second dot: one digit of year, two of month, two of day
			String y = "";
			String m = "";
			String d = "";
			String s = sVersion.substring(sVersion.indexOf('.') + 1);
			s = s.substring(s.indexOf('.') + 1);
			y = s.substring(0, 1);
			m = s.substring(1, 3);
			d = s.substring(3, 5);

			// The last digit of the middle part is 2010 + y, because Date counts years from 1900.
			// For example, "v3.5.20415" leaves "20415", which gives Date(112, 3, 15), or 15 April
			// 2012. At least five characters must follow the second dot.
			dt = new Date(Integer.valueOf(y) + 110, Integer.valueOf(m) - 1, Integer.valueOf(d));
			DateFormat dfmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
			DateVer = dfmt.format(dt);
		}
		else
		{
			// dot separated year, month and day
			String y = "";
			String m = "";
			String d = "";
			String s = sVersion;
			if(s.startsWith("v"))
			{
				s = s.substring(1);
			}
			// The text must contain at least three dots after the optional leading 'v'.
			y = s.substring(0, s.indexOf('.'));
			s = s.substring(s.indexOf('.') + 1);
			m = s.substring(0, s.indexOf('.'));
			s = s.substring(s.indexOf('.') + 1);
			d = s.substring(0, s.indexOf('.'));

			dt = new Date(Integer.valueOf(y) + 110, Integer.valueOf(m) - 1, Integer.valueOf(d));
			DateFormat dfmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
			DateVer = dfmt.format(dt);
		}
		return DateVer;
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode)
		{
	    	case 101:
	            if(resultCode == 2)// reset
	            {
	            	int iResetThemeType = -1;
	            	if(data != null)
	            	{
	            		// When there is no intent or no extra, -1 is passed as the theme type.
	            		iResetThemeType = data.getIntExtra("attr_theme_standard_style_type", -1);
	            	}
	            	resetThemeSettings(iResetThemeType, true);
	            }
	            else if(resultCode >= 3)
	            {
	            	// finish and restart activity
	            	MainActivity.bNeedActivityRestart = true;
	            	finish();
	            }
	            break;
	            
	    	case 102:
	            if(resultCode == 2)//import
	            {
	            	// Only the fixed download file in the data directory is imported. If it is
	            	// absent, nothing happens.
	            	File downloadFile = new File(Utils.getDataFilesDir() + "/download.acn.theme.zip");
	            	if(downloadFile.exists())
	            	{
	            		String importFileName = downloadFile.getAbsolutePath();
	            		loadThemeSettings(importFileName);
	            	}
	            }
	            break;

	        default:
	            break;
		}
    }

	private void getThemePreferencesList(Map<String, ?> sharedPrefsMap, ClassPreferenceItemList classPreferenceItemList, PreferenceGroup preferenceGroup, boolean isAllItems)
	{
		String keyPref;
		String keyItem;

		for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++)
		{
			Preference preference = preferenceGroup.getPreference(i);
			
			// In the filtered mode, sub-screens keyed font_ or cbs_ are skipped whole, and leaf
			// keys starting with clr_ are skipped below.
			if(		(!isAllItems)
				&&	preference instanceof PreferenceScreen)
			{
				if(preference.hasKey())
				{
					keyPref = preference.getKey();
					if(keyPref.startsWith("font_")) continue;
					if(keyPref.startsWith("cbs_")) continue;
				}
			}

			if (PreferenceGroup.class.isInstance(preference))
				getThemePreferencesList(sharedPrefsMap, classPreferenceItemList, (PreferenceGroup) preference, isAllItems);
			else
			{
				if(preference.hasKey())
				{
					keyItem = preference.getKey();
					if(			isAllItems
							||	(!keyItem.startsWith("clr_")))
					{
						// Only values actually present in storage are exported. Preferences still
						// at their XML default are not.
						if(sharedPrefsMap.containsKey(keyItem))
						{
							ClassPreferenceItem classPreferenceItem = new ClassPreferenceItem(keyItem, sharedPrefsMap.get(keyItem)); 
							classPreferenceItemList.list.add(classPreferenceItem);
						}
					}
				}
			}
		}
	}

	private void addFileToArchive(ZipOutputStream outputStreamArchive, String filepath, boolean bDelete) throws IOException
	{
        byte[] buf = new byte[1024];
		int len;
		
		File dstFile = new File(filepath);
		if(dstFile.exists())
		{
			FileInputStream dstStream = new FileInputStream(dstFile);

			// The entry is named after the file without its directory. A missing file adds nothing
			// and raises no error.
			outputStreamArchive.putNextEntry(new ZipEntry(dstFile.getName()));
			while ((len = dstStream.read(buf)) > 0)
			{
				outputStreamArchive.write(buf, 0, len);
			}
	        outputStreamArchive.closeEntry();
			dstStream.close();
		}
		
		// remove the source file
		if(bDelete)
		{
			// The source is deleted after it is archived. When bDelete is set this happens even if
			// no entry was added.
			if(dstFile.exists())
			{
				dstFile.delete();
			}
		}
	}

	private void addFileToArchive(ZipOutputStream outputStreamArchive, String filepath, String filenameInArchive, boolean bDelete) throws IOException
	{
        byte[] buf = new byte[1024];
		int len;
		
		File dstFile = new File(filepath);
		if(dstFile.exists())
		{
			FileInputStream dstStream = new FileInputStream(dstFile);

			outputStreamArchive.putNextEntry(new ZipEntry(filenameInArchive));
			while ((len = dstStream.read(buf)) > 0)
			{
				outputStreamArchive.write(buf, 0, len);
			}
	        outputStreamArchive.closeEntry();
			dstStream.close();
		}
		
		// remove the source file
		if(bDelete)
		{
			if(dstFile.exists())
			{
				dstFile.delete();
			}
		}
	}
	
	private void addImageToArchive(ZipOutputStream outputStreamArchive, String filename) throws IOException
	{
		// The image is looked up in the data files directory by bare name.
		File dstFile = new File(Utils.getDataFilesDir() + "/" + filename);
        byte[] buf = new byte[1024];
		int len;
		
        if (dstFile.exists())
		{
			FileInputStream dstStream = new FileInputStream(dstFile);

			outputStreamArchive.putNextEntry(new ZipEntry(dstFile.getName()));
			while ((len = dstStream.read(buf)) > 0)
			{
				outputStreamArchive.write(buf, 0, len);
			}
	        outputStreamArchive.closeEntry();
	        dstStream.close();
		}
	}

	private void saveThemeSettings(String exportFileName)
	{
		saveThemeSettings(exportFileName, true, false, true);
	}

	private boolean saveThemeSettings(String exportFileName, boolean saveThemeIDandName, boolean bShowNoStatus, boolean bApplyThemeAfterSave)
	{
		final String fileName = exportFileName;
        // The XML is written as theme.xml beside the export file, archived, and then deleted. The
        // export path must contain a '/'.
        String tempFileName = exportFileName.substring(0, exportFileName.lastIndexOf('/')) + "/theme.xml";
        String themeArchiveName = exportFileName.substring(exportFileName.lastIndexOf('/') + 1);
        // This assumes the name ends in ".acn.theme.zip". For example,
        // "/sdcard/Dark.acn.theme.zip" gives "Dark".
        themeArchiveName = themeArchiveName.substring(0, themeArchiveName.length() - ".acn.theme.zip".length());
		
        boolean bResult = true;
		ClassPreferenceItemList classPreferenceItemList = new ClassPreferenceItemList();
		// The header items go before the preferences, so they lead the XML.
		if(saveThemeIDandName)
		{
			classPreferenceItemList.list.add(new ClassPreferenceItem("PREF_THEME_ID", new Integer(myApplication.mThemeId)));
			classPreferenceItemList.list.add(new ClassPreferenceItem("PREF_THEME_NAME", new String(themeArchiveName)));
			classPreferenceItemList.list.add(new ClassPreferenceItem("PREF_THEME_VER", new String("1.5")));
			classPreferenceItemList.list.add(new ClassPreferenceItem("PREF_THEME_PREFERENCES_ID", new Integer(myApplication.mThemePreferencesId)));
			classPreferenceItemList.list.add(new ClassPreferenceItem("PREF_THEME_PREFERENCES_NAME", new String(myApplication.mThemePreferencesName)));
		}
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // Passing true exports every keyed preference, including the font_, cbs_ and clr_ ones.
	    // The key "customize_current_selected_theme" must name a PreferenceGroup.
	    getThemePreferencesList(sharedPrefs.getAll(), classPreferenceItemList, (PreferenceGroup) getPreferenceScreen().findPreference("customize_current_selected_theme"), true);

		bResult = true;
		String strErr = "";
		String strInfo = getString(R.string.save_current_theme_to_file_summary);
		// save xml to file
		Serializer serializer = new Persister();
		File out = new File(tempFileName);
        try
		{
        	serializer.write(classPreferenceItemList, out);
		}
        catch (Exception e)
		{
			strErr = e.getMessage();
        	bResult = false;
		}

        if(bResult)
        {
            try
            {
				ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(fileName));

            	addFileToArchive(zout, tempFileName, true);

				// There is one entry per known icon key. Icons without a PNG file are skipped.
				for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons)
				{
					addImageToArchive(zout, classDrawableIcon.Key + ".png");
				}
	            zout.close();
			}
	        catch (IOException e)
	        {
				strErr = e.getMessage();
				bResult = false;
	        }
        }

        if(bResult)
        {
			if(bApplyThemeAfterSave)
			{
				// This renames the current theme to the archive name, keeping its id and
				// preferences id.
				myApplication.setThemeId(myApplication.mThemeId, themeArchiveName, myApplication.mThemePreferencesId, myApplication.mThemePreferencesName);
			}
			if(!bShowNoStatus)
			{
				Toast toast = Toast.makeText(
						this, 
						Html.fromHtml(
								"<h1>"
								+ getString(R.string.operation_completed) 
								+ "</h1>"
								+ strInfo 
								+ "<br><br><b>" + fileName + "</b><br><br>"
								+ getString(R.string.operation_completed)), 
						Toast.LENGTH_LONG);
				toast.show();
	        }
    		// The result is true only when both the XML and the zip were written.
    		return true;
        }
		else
		{
			if(!bShowNoStatus)
			{
				Toast toast = Toast.makeText(
						this, 
						Html.fromHtml(
								"<h1><font color='#E00000'>" 
								+ getString(R.string.operation_failed) 
								+ "</font></h1>"
								+ strInfo 
								+ "<br><br><b>" + strErr + "</b><br><br>"
								+ getString(R.string.operation_failed)), 
						Toast.LENGTH_LONG);
				toast.show();
	        }
		}
		
		return false;
	}

	private void loadIconsetSettings(String importFileName)
	{
		loadIconsetSettings(importFileName, false);
	}
	private void loadIconsetSettings(String importFileName, boolean bShowNoStatus)
	{
    	String fileName = importFileName;
    	
		boolean bResult = true;
		String strErr = "";
		String strInfo = getString(R.string.load_iconset_from_file_summary);

    	String path = Utils.getDataFilesDir();

    	// delete old iconset
		for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons)
		{
			File f = new File(path + "/" + classDrawableIcon.Key + ".png");
			if(f.exists()) f.delete();
		}
		
        try
        {
	        InputStream is = new FileInputStream(fileName);
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(is));
	        byte[] buf = new byte[1024];

			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null)
			{
				String filename = ze.getName();
	            File entryFile = new File(path + "/" + filename);
	            // Canonical paths are compared, so an entry such as "../x.png" that resolves
	            // outside the data directory is skipped and never written.
	            if (!isInsideFolder(new File(path + "/"), entryFile))
	            {
	                zin.closeEntry();
	                continue;
	            }
	            if (ze.isDirectory())
	            {
	                // create directory entry
	            	File f = entryFile;
	            	f.mkdirs();
	                zin.closeEntry();
	                continue;
	            }
	            
	            // Only PNG images and the iconset description are written. Any other entry is read
	            // past and dropped.
	            if(	filename.endsWith(".png")
	            		||	filename.equals("iconset.xml"))
	            {
	                FileOutputStream fout = new FileOutputStream(entryFile);
	                int length;
		            while ((length = zin.read(buf)) != -1 )
		            {
		            	fout.write(buf, 0, length);
		            }
		            
		            fout.close();
	            }
	            
                zin.closeEntry();
			}
            zin.close();
		}
        catch (IOException e)
        {
			strErr = e.getMessage();
			bResult = false;
        }
        

        SharedPreferences.Editor editor = null;
        if(bResult)
        {
	        boolean isOk = true;
        	String version = "1.2";
    		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        	editor = sharedPrefs.edit();
    		Serializer serializer = new Persister();
    		String xmlFileName = path + "/iconset.xml";
    		File source = new File(xmlFileName);
            try
            {
		        ClassPreferenceItemList classPreferenceItemList = serializer.read(ClassPreferenceItemList.class, source);

		        // check version
		        for(int i = 0; i < classPreferenceItemList.list.size(); i++)
		        {
		        	ClassPreferenceItem classPreferenceItem = classPreferenceItemList.list.get(i);
		        	if(classPreferenceItem.itemKey.equals("PREF_ICONSET_VER"))
		        	{
		        		// If the key appears more than once, the last value wins.
		        		version = (String) classPreferenceItem.itemValue;
		        	}
		        }
	
		        // check version
				String versions = "|1.0|1.1|1.2|";
				// The pipes delimit whole versions, so "1.1" matches only "|1.1|" and not a longer
				// version. With no PREF_ICONSET_VER item, version stays "1.2".
				if(!versions.contains("|" + version + "|"))
		        {
		        	isOk = false;
		        	strErr = getString(R.string.unknown_version_of_iconset);
		        }

				if(isOk)
				{
			        for(int i = 0; i < classPreferenceItemList.list.size(); i++)
			        {
			        	ClassPreferenceItem classPreferenceItem = classPreferenceItemList.list.get(i);
	            		if(classPreferenceItem.itemKey.equals("PREF_ICONSET_NAME"))
	            		{
	            			String iconsetName = (String) classPreferenceItem.itemValue;
	            		}
	            		else if(classPreferenceItem.itemKey.equals("PREF_ICONSET_VER"))
	            		{
	            			String iconsetVersion = (String) classPreferenceItem.itemValue;
	            		}
	            		else if(classPreferenceItem.itemValue instanceof Boolean)
	            		{
	            			editor.putBoolean(classPreferenceItem.itemKey, (Boolean) classPreferenceItem.itemValue);
	            		}
	            		else if(classPreferenceItem.itemValue instanceof Float)
	            		{
	            			editor.putFloat(classPreferenceItem.itemKey, (Float) classPreferenceItem.itemValue);
	            		}
	            		else if(classPreferenceItem.itemValue instanceof Integer)
	            		{
	            			editor.putInt(classPreferenceItem.itemKey, (Integer) classPreferenceItem.itemValue);
	            		}
	            		else if(classPreferenceItem.itemValue instanceof Long)
	            		{
	            			editor.putLong(classPreferenceItem.itemKey, (Long) classPreferenceItem.itemValue);
	            		}
	            		else if(classPreferenceItem.itemValue instanceof String)
	            		{
	            			editor.putString(classPreferenceItem.itemKey, (String) classPreferenceItem.itemValue);
	            		}
			        }
				}
            }
            catch (Exception e)
            {
        		isOk = false;
    			strErr = e.getMessage();
            }
			
            // The extracted description is removed whether or not parsing succeeded.
            if(source.exists()) source.delete();

            bResult = isOk;
        }

        if(bResult)
        {
			editor.commit();
			if(!bShowNoStatus)
			{
				Toast toast = Toast.makeText(
						this, 
						Html.fromHtml(
								"<h1>" 
								+ getString(R.string.operation_completed) 
								+ "</h1>"
								+ strInfo 
								+ "<br><br><b>" + fileName + "</b><br><br>"
								+ getString(R.string.operation_completed)), 
						Toast.LENGTH_LONG);
				toast.show();
			}
			// On success the whole application restarts so the new icons and preferences load.
			MainActivity.bNeedApplicationRestart = true;
			finish();
        }
        else
        {
			if(!bShowNoStatus)
			{
				Toast toast = Toast.makeText(
						this, 
						Html.fromHtml(
								"<h1><font color='#E00000'>" 
								+ getString(R.string.operation_failed) 
								+ "</font></h1>"
								+ strInfo 
								+ "<br><br><b>" + strErr + "</b><br><br>"
								+ getString(R.string.operation_failed)), 
						Toast.LENGTH_LONG);
				toast.show();
	        }
        }
	}

	private void saveIconsetSettings(String exportFileName)
	{
		saveIconsetSettings(exportFileName, true, false);
	}

	private static boolean isInsideFolder(File baseDir, File file) throws IOException
	{
		// getCanonicalPath resolves ".." and symbolic links, which is why the comparison below
		// cannot be fooled by relative segments.
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as ".../files2" from matching base
		// ".../files". The base path itself counts as inside.
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(basePrefix);
	}
	
}
