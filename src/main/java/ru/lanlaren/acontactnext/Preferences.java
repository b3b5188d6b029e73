package ru.lanlaren.acontactnext;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import ru.lanlaren.acontactnext.dataitems.PreferencesSearchItem;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.ui.ActivityPreview;
import ru.lanlaren.acontactnext.ui.BasePreview;
import ru.lanlaren.acontactnext.ui.DialogsPreview;
import ru.lanlaren.acontactnext.ui.MainActivityPreview;
import ru.lanlaren.acontactnext.ui.PreferencesSearchDialog;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import java.io.BufferedInputStream;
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
import java.util.Calendar;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import android.app.AlertDialog;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.util.Xml;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.xmlpull.v1.XmlSerializer;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettingsList;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettingsList;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColorList;
import ru.lanlaren.acontactnext.preferencecontrols.AGCPreferenceList;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;
import ru.lanlaren.acontactnext.preferencecontrols.UnlimitedSummaryPreference;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Adapter;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.VibratePatternPreference;
import android.preference.EditTextPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.PreferenceSIMBGCategory;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;
import android.provider.CallLog;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.GravityPickerPreference;
import android.preference.ListPreference;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.dataitems.ClassGesturesActions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.EditText;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogItemsList;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogSlot;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogSlotsList;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDialRulesList;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRulesList;
import android.text.SpannableString;

public class Preferences extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {


    @SuppressWarnings("unused")
    private static final String TAG = "aContact+++ Preferences";

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    
    private static final int ACTIVITY_REQUEST_CODE_SWITH_THEME = 101;

    private static final int ACTIVITY_REQUEST_CODE_CATALOG_OF_CUSTOM_THEMES = 102;

    private static final int ACTIVITY_REQUEST_CODE_REORDER_LIST = 103;

            
    private Preference mPreferenceWebsite;

    private Preference mPreferenceDonate;

    private Preference mPreferenceChangeLog;

    private Preference mPreferenceResetSettings;

    private Preference mPreferenceMonitorLogs;

    private Preference mPreferenceSendLogs;

    private Preference mPreferenceDetectPossibleMissedCallsColumns;

    private Preference mPreferenceDetectPossibleSIMIDColumns;

    private Preference mPreferenceBackupSettings;

    private Preference mPreferenceCreateShortcuts;

    private Preference mPreferenceRestoreSettings;

    private Preference mPreferenceSelectAccountsToShow;


    private Preference mPreference_direct_reset_notifications;


    private Preference mPreference_sync_with_android;

    private Preference mPreference_enable_status_bar_notification_service;


    private Preference mPreferenceSelectUserTheme;


    DBService mService;

    boolean mBound = false;
    boolean mBindRequested = false;

    
    static boolean bPurshasedScreenDialogCloseFlag = true;

    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {	   
        super.onConfigurationChanged(newConfig);	   
    }
    
    
    private ServiceConnection mConnection = new ServiceConnection() 
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
            // Bound to DBService: cast the IBinder and get the service instance
            DBService.LocalBinder binder = (DBService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            if(mainActivityPreview != null)
                mainActivityPreview.setDBService(mService);
            // The index is built only while the list is null, on a background thread so walking
            // the whole tree does not block the UI. The stored items are replaced as a whole:
            // delete all, then put the fresh list.
            if(preferencesSearchItemList == null) {
	            // Build the settings search index in the background
	            new Thread(new Runnable(){
	            	@Override
	            	public void run(){
	            		// The list is assigned before the walk because createPreferencesTreeIndex
	            		// appends to it.
	            		preferencesSearchItemList = new ArrayList<PreferencesSearchItem>();
	            		createPreferencesTreeIndex(getPreferenceScreen(), "");
	            		mService.dbContacts.deleteAllPreferencesSearchItems();
	            		mService.dbContacts.putPreferencesSearchItems(preferencesSearchItemList);
	            	}
	            }).start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) 
        {
            // The preview's service is cleared so it does not keep using a lost connection.
            mBound = false;
            if(mainActivityPreview != null)
                mainActivityPreview.setDBService(null);
        }
    };
    

    @Override
    protected void onDestroy()
    {
        // Unbinds whenever the bind request succeeded, connected yet or not.
        if(mBindRequested)
        {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
    }


    View.OnClickListener searchClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            searchSettings();
        }
    };


    private int androidRIdUp;

    
    public String getBackupDir()
	{
		String backupDir;
	
		// Uses external storage when it is mounted and otherwise the app's internal files dir. The
		// directory is created if missing, and the result of mkdirs is not checked.
		String ext_storage_state = Environment.getExternalStorageState();
		File backupDirFile;
		if(Environment.MEDIA_MOUNTED.equals(ext_storage_state))
		{
			backupDirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/aContactNext");
		}
		else
			backupDirFile = new File(getFilesDir() + "/data/aContactNext");
	
		// Make sure the path directory exists.
		if(!backupDirFile.exists()) {
			// Make it, if it doesn't exist
			backupDirFile.mkdirs();
		}

		backupDir = backupDirFile.getAbsolutePath();
		return backupDir;
	}

    
    /**
     * Stays null when no preview is attached; icon changes then skip the preview update.
     */
    public MainActivityPreview mainActivityPreview = null;

    public DialogsPreview dialogsPreview = null;

    public ActivityPreview activityPreview = null;

    public BasePreview basePreview= null;

	public boolean isPreviewsReady = false;

	
	/**
	 * isPreviewsReady is set only after all three previews exist; headers are added only when it
	 * is true.
	 */
	public void initPreviews()
	{
		mainActivityPreview = new MainActivityPreview(this, R.layout.main);	
		dialogsPreview = new DialogsPreview(this, R.layout.dialogs_preview_layout);
		activityPreview = new ActivityPreview(this, R.layout.activity_preview_layout);
		isPreviewsReady = true;
	}

	
	/**
	 * Depth first over the view tree; returns the first ListView found, or null if there is none
	 * or vContent is null.
	 */
	public ListView findPreferenceScreenLV(View vContent) {

		ListView dialogListView = null;

		ViewGroup viewParent;

		if (vContent != null) {

			if (vContent instanceof ListView) {
				dialogListView = (ListView) vContent;
			}

			else if (vContent instanceof ViewGroup) {
				viewParent = (ViewGroup) vContent;
				for (int ip = 0; ip < viewParent.getChildCount(); ip++) {
					dialogListView = findPreferenceScreenLV(viewParent
							.getChildAt(ip));
					if (dialogListView != null)
						return dialogListView;
				}
			}
		}

		return dialogListView;
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
        // The action bar's up button closes the activity.
        case android.R.id.home:
            this.finish();
            break;
        default:
            retval = super.onOptionsItemSelected(item);
            break;
        }
        return retval;
    }


	/**
	 * Walks the tree depth first. Only preferences with a key and a non-empty title are indexed,
	 * and of the groups only screens; categories are skipped but still searched, and their titles
	 * go into the path. A child of "Theme" inside "Colors" gets the path "Theme -> Colors".
	 */
	public void createPreferencesTreeIndex(PreferenceGroup root, String path)
	{
		int nItems = root.getPreferenceCount();
		for (int i = 0; i < nItems; i++)
		{
			Preference p = root.getPreference(i);
			boolean groupPreference = PreferenceGroup.class.isInstance(p);
			boolean preferenceScreenPreference = PreferenceScreen.class.isInstance(p);
			// Index keyed, titled preferences; of the groups only the screens
			if (p.hasKey() && !TextUtils.isEmpty(p.getTitle()) && (!groupPreference || preferenceScreenPreference))
			{
				PreferencesSearchItem psi = new PreferencesSearchItem(p.getTitle(), p.getSummary(), path, p.getKey(),
						p.getClass().getSimpleName());
				preferencesSearchItemList.add(psi);
			}
			if (groupPreference)
			{
				createPreferencesTreeIndex((PreferenceGroup) p,
						path + (path.length() > 0 ? " -> " : "") + p.getTitle());
			}
		}
	}


	private void searchSettings()
	{
		// The search dialog opens only once the service and its contact database are available;
		// otherwise the tap does nothing.
		if (mBound && mService != null && mService.dbContacts != null)
		{
			PreferencesSearchDialog searchDialog = new PreferencesSearchDialog(this, mService.dbContacts);
			searchDialog.show();
			myApplication.themeDrawables.DialogFullScreen(searchDialog);
		}
	}


	@SuppressWarnings("deprecation")
	private void setSearchToolButton(ActionBar actionBar, Dialog dialog)
	{
		if (actionBar == null)
			return;
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
		LinearLayout linearLayout = new LinearLayout(this);
		ImageView ivSearch = new ImageView(this);
		ivSearch.setImageDrawable(myApplication.themeDrawables.ic_search.getSettingsIcon());
		ivSearch.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_preferences_items());
		ivSearch.setOnClickListener(searchClickListener);
		// Sizes are in dp: at density 2.0 the padding is 16 px, the button 96 px square, and the
		// bar's right padding 8 px.
		int padding = (int) (8.0f * myApplication.metricsDensity);
		ivSearch.setPadding(padding, padding, padding, padding);
		int size = (int) (48.0f * myApplication.metricsDensity);
		linearLayout.setPadding(0, 0, padding / 2, 0);
		linearLayout.addView(ivSearch, new LinearLayout.LayoutParams(size, size));
		ActionBar.LayoutParams abLP = new ActionBar.LayoutParams(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		actionBar.setCustomView(linearLayout, abLP);
		actionBar.setDisplayShowCustomEnabled(true);
		// The up image is themed only when androidRIdUp holds a positive view id.
		if (androidRIdUp > 0)
		{
			ImageView imageViewUp;
			if (dialog == null)
				imageViewUp = (ImageView) findViewById(androidRIdUp);
			else
				imageViewUp = (ImageView) dialog.findViewById(androidRIdUp);
			if (imageViewUp != null)
			{
				if (imageViewUp.getVisibility() == View.VISIBLE)
				{
					imageViewUp.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
				}
				else
				{
					// Look for the "up" image next to the home button
					View homeBtn;
					if (dialog == null)
						homeBtn = findViewById(android.R.id.home);
					else
						homeBtn = dialog.findViewById(android.R.id.home);
					if (homeBtn != null)
					{
						ViewParent homeBtnContainer = homeBtn.getParent();
						if (homeBtnContainer != null && homeBtnContainer instanceof FrameLayout)
						{
							FrameLayout frameLayoutHomeView = (FrameLayout) homeBtnContainer;
							for (int iChild = 0; iChild < frameLayoutHomeView.getChildCount(); iChild++)
							{
								View viewChild = frameLayoutHomeView.getChildAt(iChild);
								if (viewChild != null && viewChild.getId() == androidRIdUp)
								{
									((ImageView) viewChild).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
									return;
								}
							}
						}
					}
				}
			}
		}
	}


	public void initializeActionBar(PreferenceScreen preferenceScreen)
	{
		final Dialog dialog = preferenceScreen.getDialog();
		// A screen that has not been opened has no dialog, so there is nothing to style.
		if (dialog == null)
			return;

		// Track the dialogs opened while navigating from a search result
		if (navigate_from_search)
		{
			navigate_search_Dialog = dialog;
			navigate_search_subDialogs = new ArrayList<Dialog>();
			navigate_from_search = false;
		}
		else if (navigate_search_Dialog != null && navigate_search_Dialog != dialog)
		{
			navigate_search_subDialogs.add(dialog);
		}

		ActionBar abDialog = dialog.getActionBar();
		setSearchToolButton(abDialog, dialog);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				// Dismissing the root clears and nulls the sub-dialog list; dismissing a
				// sub-dialog only removes that dialog.
				if (navigate_search_Dialog == dialog)
				{
					navigate_search_Dialog = null;
					navigate_search_subDialogs.clear();
					navigate_search_subDialogs = null;
				}
				else if (navigate_search_Dialog != null && navigate_search_subDialogs != null
						&& navigate_search_subDialogs.contains(dialog))
				{
					navigate_search_subDialogs.remove(dialog);
				}
			}
		});

		// If the standard list id is not found, the first ListView under the content view is used.
		ListView dialogListView = (ListView) dialog.findViewById(android.R.id.list);
		if (dialogListView == null)
			dialogListView = findPreferenceScreenLV(dialog.findViewById(android.R.id.content));
		if (dialogListView != null)
		{
			dialogListView.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
			dialogListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
					new int[] { myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
							myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
							myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider }));
			// Rounds one dp to whole pixels with at least one pixel at density 1.0; density 1.5
			// gives 2 px and 0.75 gives 1 px.
			dialogListView.setDividerHeight((int) (myApplication.metricsDensity + 0.5));
		}

		// The mask drops the alpha byte so the HTML font colour gets six hex digits; 0xFF336699
		// becomes "#336699".
		dialog.setTitle(Html.fromHtml("<font color='"
				+ String.format("#%06X", 0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)
				+ "'>" + preferenceScreen.getTitle() + "</font>"));

		String key = preferenceScreen.getKey();
		if (key != null)
		{
			boolean bAddHeader = false;
			ViewParent parentItem;
			// Choose the preview shown above the screen's list
			if (key.startsWith("cbs_"))
			{
				bAddHeader = true;
				// "cbs_dialog_" is tested inside "cbs_" so dialog keys get the dialog preview;
				// every other "cbs_" key gets the main preview.
				if (key.startsWith("cbs_dialog_"))
					basePreview = dialogsPreview;
				else
					basePreview = mainActivityPreview;
			}
			else if (key.startsWith("clr_"))
			{
				// A "clr_" key that matches none of these prefixes gets no preview.
				if (key.startsWith("clr_theme_color_dialog_"))
				{
					bAddHeader = true;
					basePreview = dialogsPreview;
				}
				else if (key.startsWith("clr_theme_color_listview_"))
				{
					bAddHeader = true;
					basePreview = mainActivityPreview;
				}
				else if (key.startsWith("clr_theme_color_headerfooter_"))
				{
					bAddHeader = true;
					basePreview = mainActivityPreview;
				}
				else if (key.startsWith("clr_theme_color_bottommenu_"))
				{
					bAddHeader = true;
					basePreview = mainActivityPreview;
				}
				else if (key.startsWith("clr_theme_color_numpad_"))
				{
					bAddHeader = true;
					basePreview = mainActivityPreview;
				}
				else if (key.startsWith("clr_theme_color_activity_"))
				{
					bAddHeader = true;
					basePreview = activityPreview;
				}
			}
			else if (key.equals("theme_customize_main_settings_screen"))
			{
				bAddHeader = true;
				basePreview = mainActivityPreview;
			}
			else if (key.equals("fully_customize_theme_screen") && (!mainActivityPreview.bPositionInited
					|| !dialogsPreview.bPositionInited || !activityPreview.bPositionInited))
			{
				ListView listView = (ListView) dialog.findViewById(android.R.id.list);
				if (listView != null)
				{
					for (parentItem = listView.getParent(); parentItem != null; parentItem = parentItem.getParent())
					{
						if (parentItem instanceof FrameLayout)
						{
							if (!mainActivityPreview.bPositionInited && mainActivityPreview.getParent() == null)
							{
								((FrameLayout) parentItem).addView(mainActivityPreview);
								mainActivityPreview.initPosition(key);
							}
							if (!dialogsPreview.bPositionInited && dialogsPreview.getParent() == null)
							{
								((FrameLayout) parentItem).addView(dialogsPreview);
								dialogsPreview.initPosition(key);
							}
							if (!activityPreview.bPositionInited && activityPreview.getParent() == null)
							{
								((FrameLayout) parentItem).addView(activityPreview);
								activityPreview.initPosition(key);
							}
							break;
						}
					}
				}
			}
			if (bAddHeader && isPreviewsReady)
			{
				ListView listView = (ListView) dialog.findViewById(android.R.id.list);
				if (listView != null)
				{
					// A view can have only one parent, so the shared preview is detached from the
					// screen that last showed it before it is added here.
					if (basePreview.getParent() != null)
					{
						ViewGroup viewGroup = (ViewGroup) basePreview.getParent();
						viewGroup.removeView(basePreview);
					}
					for (parentItem = listView.getParent(); parentItem != null; parentItem = parentItem.getParent())
					{
						if (parentItem instanceof FrameLayout)
						{
							((FrameLayout) parentItem).addView(basePreview);
							basePreview.initPosition(key);
							break;
						}
					}
				}
			}
		}

		// Make the home button close the screen's dialog
		View homeBtn = dialog.findViewById(android.R.id.home);
		if (homeBtn != null)
		{
			View.OnClickListener dismissDialogClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			};
			ViewParent homeBtnContainer = homeBtn.getParent();
			if (homeBtnContainer != null)
			{
				if (homeBtnContainer instanceof FrameLayout)
				{
					// When the home icon sits in a FrameLayout inside a LinearLayout, the listener
					// goes on the LinearLayout so the whole up area dismisses the dialog.
					ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();
					if (containerParent instanceof LinearLayout)
						((LinearLayout) containerParent).setOnClickListener(dismissDialogClickListener);
					else
						((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
				}
				else
				{
					homeBtn.setOnClickListener(dismissDialogClickListener);
				}
			}
		}
	}

    
    @SuppressWarnings("deprecation")
    private void ChoiceImageFile(final AGCheckboxPreference mCheckBoxPreference, String imagepath, Boolean boolVal)
    {
    	// The restart flag is set whether the image is being added or removed.
    	MainActivity.bNeedActivityRestart = true;    
    	final File dstPath = new File(Utils.getDataFilesDir() + "/" + imagepath);
    	
		if(boolVal)
		{				
			SimpleFileDialog    m_SimpleFileDialogFileSaveDialog;
	    			
			m_SimpleFileDialogFileSaveDialog =  new SimpleFileDialog(this, "FileOpen",
					new SimpleFileDialog.SimpleFileDialogSelectListener() 
					{
						public void onChosenDir(String chosenDir)
						{				                                                                        
	        				String m_chosen = chosenDir;
	        				// Any old image is deleted before the copy, so after a failed copy no
	        				// image is left.
	        				if(dstPath.exists())
	        				{
	        					dstPath.delete();
	        				}
							try { CopyFile(new File(m_chosen), dstPath);}
							catch(IOException e){Toast.makeText(Preferences.this, "Can't create image file...", Toast.LENGTH_SHORT).show();}				
						}
					},
					new SimpleFileDialog.SimpleFileDialogCancelListener()
					{
						public void onCancel()
						{
							// On cancel the checkbox is set to whether the image file exists, not
							// simply unchecked.
							mCheckBoxPreference.setChecked(dstPath.exists());							
						}
					},myApplication.themeDrawablesPreferences);
			m_SimpleFileDialogFileSaveDialog.Default_File_Ext = ".png";
			m_SimpleFileDialogFileSaveDialog.Default_File_Name = "";
			m_SimpleFileDialogFileSaveDialog.chooseFile_or_Dir();								
		}
		else
		{
			// Unchecking deletes the stored image.
			if(dstPath.exists())
			{
				dstPath.delete();
			}
		}
    }

    
	/**
	 * Overwrites dst and copies in 1 KB chunks until read returns no more bytes.
	 */
	public void CopyFile(File src, File dst) throws IOException 
	{
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
		{
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) 
			{
				out.write(buf, 0, len);
			}
		}
	}

	
	CharSequence[] charSequencesContactsEntries;

	CharSequence[] charSequencesContactsValues;

	CharSequence[] charSequencesListsEntries;

	CharSequence[] charSequencesListsValues;

	CharSequence[] charSequencesHistoryEntries;

	CharSequence[] charSequencesHistoryValues;
	
	CharSequence[] charSequencesFavoritesEntries;

	CharSequence[] charSequencesFavoritesValues;


	int preferencesTreeListStatisticCategoryCounter;

	int preferencesTreeListStatisticOptionCounter;

	int preferencesTreeListStatisticScreenCounter;

	
	int[] mUsedSIMSlots = null;

	

	public List<PreferencesSearchItem> preferencesSearchItemList = null;

	private int navigate_to_order = -1;

	private boolean navigate_from_search = false;

	private Dialog navigate_search_Dialog = null;

	private List<Dialog> navigate_search_subDialogs = null;

	
    public String backupDialRulesFileName = "ru.lanlaren.acontactnext_dialrules_backup.xml";

    public String backupCallogItemsFileName = "ru.lanlaren.acontactnext_calllog_backup.xml";

    public String backupCallogSlotsFileName = "ru.lanlaren.acontactnext_calllog_slots_backup.xml";

    public String backupBlockedNumbersFileName = "ru.lanlaren.acontactnext_blockednumbers.xml";

	public String backupFormattingRulesFileName = "ru.lanlaren.acontactnext_formattingrules_backup.xml";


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


	/**
	 * Writes the current icon settings to iconset.xml beside the chosen archive, then zips that
	 * file with every icon PNG into the chosen path. Returns false on any failure, with a toast
	 * unless silentMode is set.
	 */
	private boolean saveIconsetSettings(String m_chosen, boolean storeThemeIDAndName, boolean silentMode) {
		// m_chosen must contain '/' and end with ".acn.iconset.zip". For example,
		// "/sdcard/t/Blue.acn.iconset.zip" gives "/sdcard/t/iconset.xml" and the name "Blue".
		// Without '/' or that suffix, substring throws.
		String m_theme_file = m_chosen.substring(0, m_chosen.lastIndexOf('/')) + "/iconset.xml";
		String m_theme_name = m_chosen.substring(m_chosen.lastIndexOf('/') + 1);
		m_theme_name = m_theme_name.substring(0, m_theme_name.length()-".acn.iconset.zip".length());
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
		loadThemeSettings(path + "/default.acn.theme.zip", true, false, attr_theme_standard_style_type, needRestart);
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


    /**
     * Looks up methodName among the no-argument methods declared on Preferences itself, not
     * inherited ones. If none matches, the call does nothing at all: no dialog is shown and no
     * error is raised.
     */
    private void callPurshasedItemAction(final String productID,
                                         final String preferenceKey,
                                         final String methodName) {
        Method methodrefl = null;
        Class[] noparams = new Class[0];
        try {
            methodrefl = Preferences.class.getDeclaredMethod(methodName, noparams);
        } catch (NoSuchMethodException e) {
        }

        if (methodrefl != null) {
            final Method method = methodrefl;
            boolean isProductNotPurshased = checkNotPurchasedItem(productID);
            if (isProductNotPurshased) {
                // Unboxes the stored Integer, so productID must be a key in hashMapProductTimes or
                // this throws.
                int productInitTryCounter = MainActivity.hashMapProductTimes.get(productID);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Until a try has been stored for this product, the counter starts at the
                // product's initial value.
                final int iTryCounter = prefs.getInt("try_counter_" + productID, productInitTryCounter);

                String title = getString(R.string.buy_now);
                Preference pref = getPreferenceScreen().findPreference(preferenceKey);
                if (pref != null) {
                    title = pref.getTitle().toString();
                } else if (MainActivity.hasPurchaseDetails(productID)) {
                    title = StringUtils.getPurchasedProductTitle(MainActivity.hashMapSkuDetails.get(productID).title);
                }

                // The "buy for permanent use" suffix is dropped only when iSettingsDat is 5 or
                // more and no tries are left.
                String message = this.getString(R.string.this_is_paid_feature) +
                        ((MainActivity.iSettingsDat >= 5) && (iTryCounter <= 0) ?
                                "" : " " + getString(R.string.for_permanent_use_you_need_to_buy_it));

                String stringTrial;
                if (MainActivity.iSettingsDat < 5) {
                    // A daysToDisable of exactly 15 omits "(left)". For example, 7 days with 3
                    // tries gives "trial period (left): 7 days + 3 times". Plural forms come from
                    // resource strings split on "-".
                    stringTrial = getString(R.string.trial_period) +
                            ((MainActivity.daysToDisable == 15) ? "" : (" (" + getString(R.string.left) + ")"))
                            + ": " + String.valueOf(MainActivity.daysToDisable) + " " + Utils.getPlurals((int) (MainActivity.daysToDisable),
                            getString(R.string.day_days).split("-"))
                            + (productInitTryCounter <= 0 ? "" : (" + " + String.valueOf(iTryCounter) + " " +
                            Utils.getPlurals(iTryCounter, getString(R.string.time_times).split("-"))));
                } else {
                    if ((productInitTryCounter > 0) && (iTryCounter > 0))
                        stringTrial = getString(R.string.trial_period) + " (" + getString(R.string.left) + "): " + String.valueOf(iTryCounter) + " " +
                                Utils.getPlurals(iTryCounter, getString(R.string.time_times).split("-"));
                    else
                        stringTrial = getString(R.string.trial_period_has_expired) + " " +
                                getString(R.string.for_further_use_you_should_purchase_this_feature);
                }
                message = message + "\n\n" + stringTrial;
                boolean todayNotification = checkItemNotificationToday(productID);
                boolean bAction = false;
                // Mode 1 always runs the feature, with a long toast when
                // checkItemNotificationToday is true. Mode 2 runs it silently when that check is
                // false. Mode 3 runs it with a short toast when that check is false. Every other
                // case falls through to the dialog below.
                if (MainActivity.iSettingsDat < 5)
                    if (MainActivity.iSettingsDat == 1) {
                        bAction = true;
                        if (todayNotification)
                            Toast.makeText(this,
                                    Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                            getString(R.string.buy_later)), Toast.LENGTH_LONG).show();
                    } else if (MainActivity.iSettingsDat == 2) {
                        if (!todayNotification)
                            bAction = true;
                    } else if (MainActivity.iSettingsDat == 3) {
                        if (!todayNotification) {
                            bAction = true;
                            Toast.makeText(this,
                                    Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                            getString(R.string.buy_later)), Toast.LENGTH_SHORT).show();
                        }
                    }
                // Running the feature here leaves the try counter untouched.
                if (bAction)
                    try {
                        method.invoke(this);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton(R.string.preference_screen_shop_title,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            openScreenPreferenceScreen("preference_screen_shop");
                                        }
                                    })
                            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // The Try button appears only while tries remain.
                    if (iTryCounter > 0) {
                        // The activity is captured because `this` inside the listener is the
                        // listener, not the activity.
                        final Preferences preferences = this;
                        builder.setNeutralButton(R.string.try_it, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only iSettingsDat == 5 uses up a try; other values of 5 or more
                                // keep the count. The new value is based on the counter read when
                                // the dialog was built.
                                if (MainActivity.iSettingsDat == 5) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("try_counter_" + productID, iTryCounter - 1);
                                    // commit() writes synchronously, so the decrement is stored
                                    // before the feature starts.
                                    editor.commit();
                                }

                                try {
                                    method.invoke(preferences);
                                } catch (IllegalAccessException | InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    final AlertDialog alert = builder.create();
                    alert.show();
                    // Runs after show(), once the dialog's views exist.
                    myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                }
            } else {
                try {
                    // Purchased products run the feature directly, and any reflection failure is
                    // ignored.
                    method.invoke(this);
                } catch (IllegalAccessException | InvocationTargetException ignore) {
                }
            }
        }
    }


    /**
     * All three theme modes share request code 101, so results arrive under one code and differ
     * only in the "switch_theme_mode" extra.
     */
    public void callProductMethod_e4() {
        Intent i = new Intent(this, SwitchThemeActivity.class);
        i.putExtra("switch_theme_mode", 1);
        startActivityForResult(i, 101);
    }


    public void callProductMethod_e4_3() {
        Intent i = new Intent(this, SwitchThemeActivity.class);
        i.putExtra("switch_theme_mode", 3);
        startActivityForResult(i, 101);
    }


    public void callProductMethod_e4_2() {
        Intent i = new Intent(this, SwitchThemeActivity.class);
        i.putExtra("switch_theme_mode", 2);
        startActivityForResult(i, 101);
    }


    public void callProductMethod_e5() {
        Intent i = new Intent(this, ActivityCatalogCustomThemes.class);
        startActivityForResult(i, 102);
    }


    public void callProductMethod_e8() {
        Intent i = new Intent(this, ActivityFormattingRulesList.class);
        startActivity(i);
    }


    /** The theme file that callProductMethod_e7 loads instead of asking for one; set by onCreate. */
    private String mInstallThemeFile;

    public void callProductMethod_e7() {
        if (mInstallThemeFile != null) {
            loadThemeSettings(mInstallThemeFile);
            mInstallThemeFile = null;
            return;
        }
        SimpleFileDialog FileSaveDialog =  new SimpleFileDialog(Preferences.this, "FileOpen",
                new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        loadThemeSettings(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
        // Restricts the file chooser to theme archives. The chosen path goes to loadThemeSettings.
        FileSaveDialog.Default_File_Ext = ".acn.theme.zip";
        FileSaveDialog.Default_File_Name = "";
        FileSaveDialog.chooseFile_or_Dir();
    }


    public void callProductMethod_e9() {
        Intent i = new Intent(this, ActivityDialRulesList.class);
        startActivity(i);
        // Set right after launching, so MainActivity reloads dial rules even though this activity
        // continues without waiting.
        MainActivity.bNeedForceDialRulesReload = true;
    }


    public void callProductMethod_e11() {
        Intent i = new Intent(this, ActivityBlockedNumbers.class);
        startActivity(i);
    }


    /**
     * Gates entry to a whole preference screen rather than a single action. The screen has already
     * opened; this decides whether it stays open.
     */
    private void callPurshasedScreenAction(final String productID,
                                           final String preferenceKey) {
        boolean isProductNotPurshased = checkNotPurchasedItem(productID);
        if (isProductNotPurshased) {
            String title = getString(R.string.buy_now);
            Preference pref = getPreferenceScreen().findPreference(preferenceKey);
            // Reset on every call, because the static flag is shared across dialogs and activity
            // instances.
            bPurshasedScreenDialogCloseFlag = true;
            if (pref != null) {
                title = pref.getTitle().toString();
            } else if (MainActivity.hasPurchaseDetails(productID)) {
                title = StringUtils.getPurchasedProductTitle(MainActivity.hashMapSkuDetails.get(productID).title);
            }

            // Unlike the per-item version, this suffix appears only while iSettingsDat is below 5,
            // and no try counter applies.
            String message = getString(R.string.this_is_paid_feature) +
                    ((MainActivity.iSettingsDat < 5) ?
                            " " + getString(R.string.for_permanent_use_you_need_to_buy_it) : "");

            String stringTrial;
            if (MainActivity.iSettingsDat < 5)
                stringTrial = getString(R.string.trial_period) +
                        ((MainActivity.daysToDisable == 15) ? "" : (" (" + getString(R.string.left) + ")")) + ": " + String.valueOf(MainActivity.daysToDisable) + " " +
                        Utils.getPlurals((int) (MainActivity.daysToDisable),
                                getString(R.string.day_days).split("-"));
            else
                stringTrial = getString(R.string.trial_period_has_expired) + " " + getString(R.string.for_further_use_you_should_purchase_this_feature);
            message = message + "\n\n" + stringTrial;
            boolean todayNotification = checkItemNotificationToday(productID);
            boolean bAction = false;
            if (MainActivity.iSettingsDat < 5)
                if (MainActivity.iSettingsDat == 1) {
                    bAction = true;
                    if (todayNotification)
                        Toast.makeText(this,
                                Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                        getString(R.string.buy_later)), Toast.LENGTH_LONG).show();
                } else if (MainActivity.iSettingsDat == 2) {
                    if (!todayNotification)
                        bAction = true;
                } else if (MainActivity.iSettingsDat == 3) {
                    if (!todayNotification) {
                        bAction = true;
                        Toast.makeText(this,
                                Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                        getString(R.string.buy_later)), Toast.LENGTH_SHORT).show();
                    }
                }
            // When bAction is true nothing is done, so the screen simply stays open.
            if (!bAction) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Because the dialog is not cancelable, back and outside taps do not reach the
                // cancel listener. Only the Cancel and Try buttons do, through dialog.cancel().
                builder.setMessage(message)
                        .setTitle(title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.preference_screen_shop_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A button click dismisses rather than cancels the dialog,
                                        // so the screen is closed here explicitly before the shop
                                        // opens.
                                        closePreferenceScreen(preferenceKey);
                                        openScreenPreferenceScreen("preference_screen_shop");
                                    }
                                })
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                if (MainActivity.iSettingsDat < 5) {
                    builder.setNeutralButton(R.string.try_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the flag before cancel() lets the cancel listener keep the
                            // screen open for trial use.
                            Preferences.bPurshasedScreenDialogCloseFlag = false;
                            dialog.cancel();
                        }
                    });
                }
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel closes the screen because the flag is still true from the start
                        // of this call.
                        if (Preferences.bPurshasedScreenDialogCloseFlag)
                            closePreferenceScreen(preferenceKey);
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
            }
        }
    }

    // Imports call log items from a backup file in the background, then restarts the program
    class ImportCalllogItemsTask extends AsyncTask<String, Void, Spanned> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog loadingProgressDialog = null;


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the import. The dialog cannot be cancelled, so the user
            // cannot leave the screen mid-import.
            loadingProgressDialog = new ProgressDialog(Preferences.this);
            loadingProgressDialog.setCancelable(false);
            loadingProgressDialog.setMessage(Preferences.this.getString(R.string.loading_please_wait));
            loadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingProgressDialog.show();
        }


        @Override
        protected Spanned doInBackground(String... params) {
            // This runs on a worker thread, so importCallogBackup must not touch views. Its
            // Spanned result, or null, is handed to onPostExecute.
            return Preferences.this.importCallogBackup(params[0]);
        }


        @Override
        protected void onPostExecute(Spanned result) {
            // Checked because the dialog may already have been dismissed, for example with the
            // window.
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
            // A null result shows no toast.
            if (result != null) {
                Toast.makeText(Preferences.this, result, Toast.LENGTH_LONG).show();
            }
            // The program restarts whether the import returned a message or not.
            Preferences.this.program_restart();
        }
}



    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before the preference XML is inflated and the list and action bar are styled
        // below.
        setTheme(myApplication.mThemePreferencesId);

        // getIdentifier returns 0 when the system has no id named "up".
        androidRIdUp = android.content.res.Resources.getSystem()
                .getIdentifier("up", "id", "android");

        // Every key looked up below must exist in this XML. The chained
        // findPreference(...).setOn... calls throw on a missing key.
        addPreferencesFromResource(R.xml.preferences);

        setSearchToolButton(getActionBar(), null);

        getListView().setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
        // Three equal colour stops give a solid line. GradientDrawable needs at least two colours.
        getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
                myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider}));
        // One density unit rounded to whole pixels: density 1.5 gives 2, 2.0 gives 2, and 0.75
        // gives 1, so the divider is never 0 px.
        getListView().setDividerHeight((int)(myApplication.metricsDensity + 0.5));

        getActionBar().setBackgroundDrawable(
                new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
        // The mask drops the alpha byte, because a font colour attribute takes only six hex
        // digits. 0x80FF8800 becomes "#FF8800".
        getActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + getString(R.string.action_settings) + "</font>"));

        // The look of a contact widget or quick-call slot (WidgetContactConfigureActivity): only the
        // editor of that background or font, which the configure screen lends to the theme's maps
        String widgetLookKey = getIntent().getStringExtra("widget_look_key");
        if (widgetLookKey != null) {
            PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this);
            ps.setKey(widgetLookKey);
            setPreferenceScreen(ps);
            setBackgroundSettingsPreferenceScreen(ps, widgetLookKey);
            setFontSettingsPreferenceScreen(ps, widgetLookKey);
            return;
        }

        makeButtonActionsArrays();

        Intent intent = getIntent();
        // Null when the launching intent has no usedsimslots extra.
        mUsedSIMSlots = intent.getIntArrayExtra("usedsimslots");
        // False unless the caller asks for it.
        boolean bOpenShop = intent.getBooleanExtra("open_shop", false);

        setSalesItemIcon("fully_customize_theme_screen", "e6");
        setSalesItemIcon("today_events_settings_screen", "e3");
        setSalesItemIcon("direct_call_settings_screen", "e10");

        mPreferenceSelectUserTheme = (Preference) getPreferenceScreen().findPreference("select_user_theme");
        mPreferenceSelectUserTheme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e4", "select_user_theme", "callProductMethod_e4");
                return true;
            }
        });

        setSalesItemIcon("select_user_theme", "e4");
        getPreferenceScreen().findPreference("select_user_theme_preferences_only").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e4", "select_user_theme_preferences_only", "callProductMethod_e4_2");
                return true;
            }
        });
        setSalesItemIcon("select_user_theme_preferences_only", "e4");
        getPreferenceScreen().findPreference("select_user_theme_wo_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e4", "select_user_theme_wo_settings", "callProductMethod_e4_3");
                return true;
            }
        });
        setSalesItemIcon("select_user_theme_wo_settings", "e4");

        getPreferenceScreen().findPreference("interface_settings_screen_mainmenu").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 0);
                // All nine reorder items share request code 103, and ordered_list_id 0 to 8
                // selects the list. The result handler cannot tell the lists apart by request code
                // alone.
                startActivityForResult(i, 103);

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_bottom_menu_classic_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 1);
                startActivityForResult(i, 103);

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_top_menu_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 2);
                startActivityForResult(i, 103);

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_dialpad_menu_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 3);
                startActivityForResult(i, 103);

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_bottom_menu_compact_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 4);
                startActivityForResult(i, 103);

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_mainlist_contextmenu_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 5);
                startActivityForResult(i, 103);

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_dialpad_contextmenu_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 6);
                startActivityForResult(i, 103);

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_communications_channels_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 7);
                startActivityForResult(i, 103);

                // The reread flag is set when the list is opened, not when it returns, so it stays
                // set even if the user backs out.
                MainActivity.bNeedForceReread = true;

                return true;
            }
        });
        getPreferenceScreen().findPreference("reaorder_listitem_main_items").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferences.this, OrderedListActivity.class);
                i.putExtra("ordered_list_id", 8);
                startActivityForResult(i, 103);

                // Same as above: the reread is requested at launch time.
                MainActivity.bNeedForceReread = true;

                return true;
            }
        });

        getPreferenceScreen().findPreference("catalog_of_custom_themes").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e5", "catalog_of_custom_themes", "callProductMethod_e5");
                return true;
            }
        });
        setSalesItemIcon("catalog_of_custom_themes", "e5");
        getPreferenceScreen().findPreference("format_number_rules_dialog").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e8", "format_number_rules_dialog", "callProductMethod_e8");
                return true;
            }
        });
        setSalesItemIcon("format_number_rules_dialog", "e8");

        // The icon comes from the current theme. Only Boolean values are forwarded, and the
        // listener returns true either way, so the checkbox state is always saved.
        AGCheckboxPreference iconCheckBoxPreference =
                (AGCheckboxPreference)getPreferenceScreen().findPreference("select_png_icon_file_contact_list_picture");
        iconCheckBoxPreference.setIcon(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
        iconCheckBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Preferences.this.onIconCheckBoxPreferenceChange(myApplication.themeDrawables.ic_contact_list_picture, (Boolean)newValue, true);
                }
                return true;
            }
        });

        getPreferenceScreen().findPreference("save_the_current_themes_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
                builder.setMessage(R.string.save_the_current_themes_settings_summary)
                        .setTitle(R.string.are_you_sure)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The toast reports whichever result
                                        // saveDefaultThemeSettings returns.
                                        boolean bDone = saveDefaultThemeSettings(true);
                                        if (bDone) {
                                            Toast.makeText(
                                                    Preferences.this,
                                                    Html.fromHtml(
                                                            "<h1>"+Preferences.this.getString(R.string.operation_completed)+"</h1>" +
                                                                    Preferences.this.getString(R.string.save_the_current_themes_settings_summary)+"<br><br>" +
                                                                    Preferences.this.getString(R.string.operation_completed)
                                                    ), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(
                                                    Preferences.this,
                                                    Html.fromHtml(
                                                            "<h1><font color='#E00000'>"+Preferences.this.getString(R.string.operation_failed)+"</font></h1>" +
                                                                    Preferences.this.getString(R.string.save_the_current_themes_settings_summary)+"<br><br>" +
                                                                    Preferences.this.getString(R.string.operation_failed)
                                                    ), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                // Called after show(), because the dialog's views exist only once it is shown.
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });

        getPreferenceScreen().findPreference("load_the_current_themes_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
                builder.setMessage(R.string.load_the_current_themes_settings_summary)
                        .setTitle(R.string.are_you_sure)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        loadDefaultThemeSettings();
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });

        getPreferenceScreen().findPreference("reset_the_current_themes_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
                builder.setMessage(R.string.reset_the_current_themes_settings_summary)
                        .setTitle(R.string.are_you_sure)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        resetThemeSettings();
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });

        getPreferenceScreen().findPreference("save_current_theme_to_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        saveThemeSettings(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
                // Saved theme files carry this extension, and the load handler offers the same
                // extension.
                FileSaveDialog.Default_File_Ext = ".acn.theme.zip";
                // The default name is the current theme name with " Custom" appended.
                FileSaveDialog.Default_File_Name = myApplication.mThemeName + " Custom";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("load_custom_theme_from_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e7", "load_custom_theme_from_file", "callProductMethod_e7");
                return true;
            }
        });
        setSalesItemIcon("load_custom_theme_from_file", "e7");

        getPreferenceScreen().findPreference("export_settings_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        exportSettingsBackup(chosenDir, false, false);
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.settings.zip";
                // The pattern has no colons or slashes, so the formatted time is usable in a file
                // name.
                SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd--HH-mm");
                FileSaveDialog.Default_File_Name = "AGContacts-" + fmtOut.format(new Date());
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_settings_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        importSettingsBackup(chosenDir, false, false);
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.settings.zip";
                // Open dialogs start with an empty name, so the user picks an existing file.
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_calllog_to_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        exportCallogBackup(chosenDir, false, false);
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.callog.zip";
                // Underscore-separated date and time, again with no colons or slashes.
                SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy_MM_dd-HH_mm");
                // Spaces in brand and model become underscores, so the default file name has none.
                FileSaveDialog.Default_File_Name = "AGContacts-Callog-" + Build.BRAND.replace(' ', '_') + "-" + Build.MODEL.replace(' ', '_') + "-" + fmtOut.format(new Date());
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_callog_from_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        // The call log import runs on a background task. That task shows its own
                        // progress dialog and restarts the program when done.
                        new ImportCalllogItemsTask().execute(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.callog.zip";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_other_theme_settings_to_XML_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        ClassPreferenceItemList classPreferenceItemList = new ClassPreferenceItemList();

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);


                        // Values are collected from the current stored settings under the
                        // customize_current_selected_theme group. That preference must be a
                        // PreferenceGroup for the cast to pass.
                        Preferences.this.getThemePreferencesList(prefs.getAll(), classPreferenceItemList,
                                (PreferenceGroup) Preferences.this.getPreferenceScreen().findPreference("customize_current_selected_theme"), false);

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage = Preferences.this.getString(R.string.export_other_theme_settings_to_XML_file_summary);

                        // Any exception from the write, including I/O errors, becomes the failure
                        // toast with its message. A null message shows as "null".
                        Serializer serializer = new Persister();
                        File out = new File(m_chosen);

                        try {
                            serializer.write(classPreferenceItemList, out);
                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.other.xml";
                FileSaveDialog.Default_File_Name = "custom other";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_other_theme_settings_from_XML_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage = Preferences.this.getString(R.string.import_other_theme_settings_from_XML_file_summary);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                        SharedPreferences.Editor editor = prefs.edit();

                        Serializer serializer = new Persister();
                        File source = new File(m_chosen);

                        try {
                            // A parse failure throws here, before any entry is staged.
                            ClassPreferenceItemList classPreferenceItemList = serializer.read(ClassPreferenceItemList.class, source);

                            // Each entry is staged with the putter for its runtime type. Values of
                            // any other type, such as string sets, are skipped without any error.
                            // Nothing reaches storage until the commit in the success branch, so a
                            // read or cast failure anywhere leaves the stored settings as they
                            // were.
                            for (int i = 0; i < classPreferenceItemList.list.size(); i++) {
                                ClassPreferenceItem classPreferenceItem = classPreferenceItemList.list.get(i);
                                if (classPreferenceItem.itemValue instanceof Boolean) {
                                    editor.putBoolean(classPreferenceItem.itemKey, (Boolean)classPreferenceItem.itemValue);
                                } else
                                if (classPreferenceItem.itemValue instanceof Float) {
                                    editor.putFloat(classPreferenceItem.itemKey, (Float)classPreferenceItem.itemValue);
                                } else
                                if (classPreferenceItem.itemValue instanceof Integer) {
                                    editor.putInt(classPreferenceItem.itemKey, (Integer)classPreferenceItem.itemValue);
                                } else
                                if (classPreferenceItem.itemValue instanceof Long) {
                                    editor.putLong(classPreferenceItem.itemKey, (Long)classPreferenceItem.itemValue);
                                } else
                                if (classPreferenceItem.itemValue instanceof String) {
                                    editor.putString(classPreferenceItem.itemKey, (String)classPreferenceItem.itemValue);
                                }
                            }

                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            // This is the only commit in the handler, and it runs only after every
                            // entry has been staged. On failure the editor is simply dropped.
                            editor.commit();
                            // The restart flag is set before finish so that it is in place when
                            // the screen closes.
                            MainActivity.bNeedApplicationRestart = true;

                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                            // The screen closes only after a successful import. On failure it
                            // stays open.
                            Preferences.this.finish();

                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.other.xml";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_custom_backgrounds_to_XML_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        ClassBackgroundSettingsList classBackgroundSettingsList = new ClassBackgroundSettingsList();

                        Collection<ClassBackgroundSettings> collectionAccounts = myApplication.themeDrawables.mapClassBackgroundSettings.values();

                        Iterator<ClassBackgroundSettings> itr = collectionAccounts.iterator();
                        while(itr.hasNext()) {
                            ClassBackgroundSettings accrec = itr.next();

                            // Each entry is copied, so the file is written from a snapshot of the
                            // live settings.
                            classBackgroundSettingsList.list.add(new ClassBackgroundSettings(accrec));
                        }

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.export_custom_backgrounds_to_XML_file_summary);

                        Serializer serializer = new Persister();
                        File out = new File(m_chosen);

                        try {
                            serializer.write(classBackgroundSettingsList, out);
                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                        "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                        operationMessage +
                                        "<br><br><b>" + m_chosen + "</b><br><br>" +
                                        Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                        "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                        operationMessage +
                                        "<br><br><b>" + errorMessage + "</b><br><br>" +
                                        Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.grounds.xml";
                FileSaveDialog.Default_File_Name = "custom backgrounds";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_custom_backgrounds_from_XML_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.import_custom_backgrounds_from_XML_file_summary);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);

                        Serializer serializer = new Persister();
                        File source = new File(m_chosen);

                        try {
                            // A parse failure throws before any entry is saved.
                            ClassBackgroundSettingsList cbsList = serializer.read(ClassBackgroundSettingsList.class, source);

                            for (int i = 0; i < cbsList.list.size(); i++) {
                                ClassBackgroundSettings classThemeColor = cbsList.list.get(i);

                                // Entries whose preference_prefix is not in the current map are
                                // skipped. A file with other sections imports only the sections
                                // the two have in common.
                                if (myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(classThemeColor.preference_prefix)) {
                                    ClassBackgroundSettings classThemeColor1 =
                                            myApplication.themeDrawables.mapClassBackgroundSettings.get(classThemeColor.preference_prefix);

                                    // The imported entry takes a copy of the live entry's
                                    // defaults. Its fallback values therefore come from the
                                    // current theme, not from the file.
                                    classThemeColor.defaultvalues = new ClassBackgroundSettings(classThemeColor1.defaultvalues);
                                    classThemeColor.afterValuesChanged();
                                    // Entries are saved one at a time. If a later entry throws,
                                    // the earlier ones are already stored even though the failure
                                    // toast is shown.
                                    classThemeColor.SavePreferences(prefs);

                                    PreferenceScreen ps =
                                            (PreferenceScreen) Preferences.this.getPreferenceScreen().findPreference(
                                                    classThemeColor.preference_prefix);
                                    // The screen for this prefix is emptied and rebuilt so that
                                    // its controls show the imported values. The live map entry
                                    // itself is not replaced; the new values reach it only through
                                    // storage, which is why the restart flag is set below.
                                    // findPreference must return a PreferenceScreen for the
                                    // prefix. A null result or any other type throws, and the
                                    // import is reported as failed.
                                    ps.removeAll();
                                    Preferences.this.setBackgroundSettingsPreferenceScreen(ps, classThemeColor.preference_prefix);
                                }
                            }

                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            // Set only when every matching entry was saved and rebuilt without an
                            // exception.
                            MainActivity.bNeedApplicationRestart = true;
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                        "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                        operationMessage +
                                        "<br><br><b>" + m_chosen + "</b><br><br>" +
                                        Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                        "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                        operationMessage +
                                        "<br><br><b>" + errorMessage + "</b><br><br>" +
                                        Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.grounds.xml";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_custom_backgrounds_to_XML_file_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        ClassBackgroundSettingsList classBackgroundSettingsList = new ClassBackgroundSettingsList();

                        Collection<ClassBackgroundSettings> collectionAccounts = myApplication.themeDrawables.mapClassBackgroundSettings.values();

                        Iterator<ClassBackgroundSettings> itr = collectionAccounts.iterator();
                        while(itr.hasNext()) {
                            ClassBackgroundSettings accrec = itr.next();

                            // Copies again, as in the first background export.
                            classBackgroundSettingsList.list.add(new ClassBackgroundSettings(accrec));
                        }

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.export_custom_backgrounds_to_XML_file_summary);

                        Serializer serializer = new Persister();
                        File out = new File(m_chosen);

                        try {
                            serializer.write(classBackgroundSettingsList, out);
                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.grounds.xml";
                FileSaveDialog.Default_File_Name = "custom backgrounds";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_custom_backgrounds_from_XML_file_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.import_custom_backgrounds_from_XML_file_summary);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);

                        Serializer serializer = new Persister();
                        File source = new File(m_chosen);

                        try {
                            // A parse failure throws before any entry is saved.
                            ClassBackgroundSettingsList cbsList = serializer.read(ClassBackgroundSettingsList.class, source);

                            for (int i = 0; i < cbsList.list.size(); i++) {
                                ClassBackgroundSettings classThemeColor = cbsList.list.get(i);

                                // Same rules as the first background import: unknown prefixes
                                // skipped, live defaults copied, entries saved one by one, screens
                                // rebuilt.
                                if (myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(classThemeColor.preference_prefix)) {
                                    ClassBackgroundSettings classThemeColor1 =
                                            myApplication.themeDrawables.mapClassBackgroundSettings.get(classThemeColor.preference_prefix);

                                    classThemeColor.defaultvalues = new ClassBackgroundSettings(classThemeColor1.defaultvalues);
                                    classThemeColor.afterValuesChanged();
                                    classThemeColor.SavePreferences(prefs);

                                    PreferenceScreen ps =
                                            (PreferenceScreen) Preferences.this.getPreferenceScreen().findPreference(
                                                    classThemeColor.preference_prefix);
                                    // The screen is rebuilt to show the imported values. A missing
                                    // or non-screen preference is reported as failure.
                                    ps.removeAll();
                                    Preferences.this.setBackgroundSettingsPreferenceScreen(ps, classThemeColor.preference_prefix);
                                }
                            }

                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            // Same as the first background import.
                            MainActivity.bNeedApplicationRestart = true;
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.grounds.xml";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_base_colors_to_xml_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        ClassThemeColorList classThemeColorList = new ClassThemeColorList();

                        for (int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++) {
                             // Colour objects are added as they are, without copies, so the file
                             // reflects the live objects at write time.
                             classThemeColorList.list.add(myApplication.themeDrawables.arrayListClassThemeColor.get(i));
                        }

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.export_base_colors_to_xml_file_summary);

                        Serializer serializer = new Persister();
                        File out = new File(m_chosen);

                        try {
                            serializer.write(classThemeColorList, out);
                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.colors.xml";
                FileSaveDialog.Default_File_Name = "custom colors";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_base_colors_from_xml_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                        SharedPreferences.Editor editor = prefs.edit();

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.import_base_colors_from_xml_file_summary);

                        Serializer serializer = new Persister();
                        File source = new File(m_chosen);

                        try {
                            // A parse failure throws before any colour is touched.
                            ClassThemeColorList ctcList = serializer.read(ClassThemeColorList.class, source);

                            for (int i = 0; i < ctcList.list.size(); i++) {
                                ClassThemeColor classThemeColor = ctcList.list.get(i);

                                if (myApplication.themeDrawables.mapClassThemeColor.containsKey(classThemeColor.ID)) {
                                    ClassThemeColor classThemeColor1 = myApplication.themeDrawables.mapClassThemeColor.get(classThemeColor.ID);
                                    // The live colour object changes at once, but the stored value
                                    // waits for the commit. If a later entry throws, the colours
                                    // already changed stay changed in memory while none of them
                                    // are stored.
                                    classThemeColor1.color = classThemeColor.color;

                                    editor.putInt(classThemeColor.ID, classThemeColor.color);
                                }
                            }

                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            // The override switch is turned on together with the imported colours.
                            // It is set both in the editor and on the bound checkbox, so the
                            // screen shows it without being reopened. The checkbox is touched only
                            // when it is present in the hierarchy.
                            editor.putBoolean("override_base_colors_of_theme", true);
                            AGCheckboxPreference cb_override_base_colors_of_theme =
                                    (AGCheckboxPreference) Preferences.this.getPreferenceScreen().findPreference(
                                            "override_base_colors_of_theme"
                                    );
                            if (cb_override_base_colors_of_theme != null) {
                                cb_override_base_colors_of_theme.setChecked(true);
                            }

                            editor.commit();

                            // This runs after the commit, when the new colours are both in the map
                            // and in storage.
                            Preferences.this.setBaseColorsOfTheme();

                            MainActivity.bNeedApplicationRestart = true;

                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.colors.xml";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_fonts_and_sizes_to_XML_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        ClassFontSettingsList classBackgroundSettingsList = new ClassFontSettingsList();

                        Collection<ClassFontSettings> collectionAccounts = myApplication.themeDrawables.mapClassFontSettings.values();

                        Iterator<ClassFontSettings> itr = collectionAccounts.iterator();
                        while(itr.hasNext()) {
                            ClassFontSettings accrec = itr.next();

                            // Each font entry is copied into the list before writing.
                            classBackgroundSettingsList.list.add(new ClassFontSettings(accrec));
                        }

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.export_fonts_and_sizes_to_XML_file_summary);

                        Serializer serializer = new Persister();
                        File out = new File(m_chosen);

                        try {
                            serializer.write(classBackgroundSettingsList, out);
                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.fonts.xml";
                FileSaveDialog.Default_File_Name = "custom fonts";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_fonts_and_sizes_from_XML_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.import_fonts_and_sizes_from_XML_file_summary);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);

                        Serializer serializer = new Persister();
                        File source = new File(m_chosen);

                        try {
                            // A parse failure throws before any entry is saved.
                            ClassFontSettingsList cgsList = serializer.read(ClassFontSettingsList.class, source);

                            for (int i = 0; i < cgsList.list.size(); i++) {
                                ClassFontSettings classThemeColor = cgsList.list.get(i);

                                // Fonts follow the same rules as backgrounds. Unknown prefixes are
                                // skipped, defaults come from the live entry, each entry is saved
                                // at once, and its screen is rebuilt.
                                if (myApplication.themeDrawables.mapClassFontSettings.containsKey(classThemeColor.preference_prefix)) {
                                    ClassFontSettings classThemeColor1 =
                                            myApplication.themeDrawables.mapClassFontSettings.get(classThemeColor.preference_prefix);

                                    // The fallback values come from the current theme's entry, not
                                    // from the file.
                                    classThemeColor.defaultvalues = new ClassFontSettings(classThemeColor1.defaultvalues);
                                    classThemeColor.afterValuesChanged();
                                    classThemeColor.SavePreferences(prefs);

                                    PreferenceScreen ps =
                                            (PreferenceScreen) Preferences.this.getPreferenceScreen().findPreference(
                                                    classThemeColor.preference_prefix);
                                    // findPreference must return a PreferenceScreen here, or the
                                    // import is reported as failed.
                                    ps.removeAll();
                                    Preferences.this.setFontSettingsPreferenceScreen(ps, classThemeColor.preference_prefix);
                                }
                            }

                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            // Same as the background import: set only when every entry went
                            // through.
                            MainActivity.bNeedApplicationRestart = true;
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.fonts.xml";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("dialing_rules_dialog").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e9", "dialing_rules_dialog", "callProductMethod_e9");
                return true;
            }
        });
        setSalesItemIcon("dialing_rules_dialog", "e9");
        getPreferenceScreen().findPreference("blocked_numbers_dialog").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                callPurshasedItemAction("e11", "dialing_rules_dialog", "callProductMethod_e11");
                return true;
            }
        });
        setSalesItemIcon("blocked_numbers_dialog", "e11");

        mPreference_enable_status_bar_notification_service = (Preference) getPreferenceScreen().findPreference("enable_status_bar_notification_service");
        mPreference_enable_status_bar_notification_service.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // The catch swallows the case where no activity handles the action.
                            // The restart flag follows startActivity, so it is set only when the
                            // screen actually opened.
                            Preferences.this.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                            MainActivity.bNeedActivityRestart = true;
                        } catch (Exception e) {

                        }
                        return true;
                    }
                }
        );
        // The field is typed Preference but holds an AGCheckboxPreference. The cast throws if the
        // XML item is of another type.
        mPreference_direct_reset_notifications = (AGCheckboxPreference) getPreferenceScreen().findPreference("direct_reset_notifications");

        mPreferenceSelectAccountsToShow = getPreferenceScreen().findPreference("select_accounts_to_show");
        mPreferenceSelectAccountsToShow.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        HashMap<String, String> mapAccounts = new HashMap<>();

                        Cursor cur = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                                new String[]{ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
                                null,
                                null,
                                null);

                        if (cur != null && cur.moveToFirst()) {
                            do {
                                String accountName = cur.getString(0);
                                String accountType = cur.getString(1);

                                // Each row is one raw contact, so the map collapses the rows to
                                // one entry per account. The key is type|name and the value is
                                // name|type. A null name or type is concatenated as the text
                                // "null".
                                if (!mapAccounts.containsKey(accountType + "|" + accountName)) {
                                    mapAccounts.put(accountType + "|" + accountName, accountName + "|" + accountType);
                                }
                            } while (cur.moveToNext());
                        }
                        if (cur != null) {
                            cur.close();
                        }

                        Collection<String> collectionAccounts = mapAccounts.values();

                        ArrayList<String> accounts = new ArrayList<>();

                        Iterator<String> itr = collectionAccounts.iterator();
                        while(itr.hasNext()) {
                            String accrec = itr.next();

                            // The value is split at its first '|' into name, newline, type. For
                            // name A and type T this gives "A\nT". That exact string is what
                            // accounts_to_show_list stores and what the lookup below compares
                            // against.
                            accounts.add(accrec.substring(0, accrec.indexOf('|')) +
                                    "\n" + accrec.substring(accrec.indexOf('|') + 1));
                        }

                        // The order comes from HashMap values, so it can change between openings.
                        // Ticks are matched by string, not by position. The arrays are final so
                        // the dialog listeners can capture them; their contents stay mutable.
                        final int nItems = accounts.size();
                        final String[] itemsNames = new String[nItems];
                        final boolean[] itemsChecked = new boolean[nItems];

                        Set<String> setAccounts = new HashSet<>();

                        // The set returned by getStringSet is only read here. The OK handler
                        // builds a new set, because SharedPreferences requires that the returned
                        // instance not be modified. The empty HashSet created just above is always
                        // overwritten.
                        setAccounts = PreferenceManager.getDefaultSharedPreferences(Preferences.this).getStringSet("accounts_to_show_list", new HashSet<String>());
                        for (int i = 0; i < nItems; i++) {
                            itemsNames[i] = accounts.get(i);

                            if (setAccounts.contains(itemsNames[i])) {
                                itemsChecked[i] = true;
                            } else {
                                itemsChecked[i] = false;
                            }
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
                        builder.setTitle(R.string.disable_accounts_title);
                        // The adapter gets a null listener, so tapping an item does not close the
                        // dialog. Toggling is handled by the list listener attached after show().
                        builder.setAdapter(
                                new AlertDialogMultiChoiseAdapter(Preferences.this, itemsNames, myApplication.themeDrawablesPreferences),
                                null)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Set<String> setAccounts = new HashSet<>();

                                                // Only ticked entries are written. When none are
                                                // ticked, an empty set replaces the old one.
                                                for (int i = 0; i < nItems; i++) {
                                                    if (itemsChecked[i]) {
                                                        setAccounts.add(itemsNames[i]);
                                                    }
                                                }

                                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putStringSet("accounts_to_show_list", setAccounts);
                                                // commit writes synchronously, so the set is stored
                                                // before the dialog closes.
                                                editor.commit();
                                                // Closes the dialog after the commit.
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton(android.R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // The list's choice mode, click handling and initial ticks are applied
                        // after show(), once the dialog is on screen.
                        ListView list = dialog.getListView();

                        list.setItemsCanFocus(false);
                        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (view instanceof CheckedTextView) {
                                    CheckedTextView ctv = (CheckedTextView) view;
                                    // OK reads only itemsChecked. The view's checked state just
                                    // mirrors it for display, and views that are not
                                    // CheckedTextView are ignored.
                                    itemsChecked[position] = !itemsChecked[position];

                                    ctv.setChecked(itemsChecked[position]);
                                }
                            }
                        });

                        // Initial ticks are copied into the list so the rows open in their stored
                        // state.
                        for (int iii = 0; iii < nItems; iii++) {
                            list.setItemChecked(iii, itemsChecked[iii]);
                        }

                        // Divider removal comes after show(), as with the other dialogs.
                        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);
                        return true;
                    }
                }
        );
        mPreferenceSendLogs = getPreferenceScreen().findPreference("store_or_send_logs");
        mPreferenceSendLogs.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The request is handed over through a static flag that is set before
                        // finish, not through a result.
                        MainActivity.bNeedActivitySendLogs = true;
                        Preferences.this.finish();
                        return true;
                    }
                }
        );
        mPreference_sync_with_android = getPreferenceScreen().findPreference("sync_with_android");
        mPreference_sync_with_android.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The reload is requested through a static flag before closing, as with
                        // the log request above.
                        MainActivity.bNeedForceDataReload = true;
                        Preferences.this.finish();
                        return true;
                    }
                }
        );
        mPreferenceMonitorLogs = getPreferenceScreen().findPreference("monitor_and_send_logs");
        mPreferenceMonitorLogs.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // A new collector is created for each click and starts monitoring at once.
                        LogCollector mLogCollector = new LogCollector(Preferences.this);
                        mLogCollector.monitor();
                        return true;
                    }
                }
        );
        mPreferenceWebsite = getPreferenceScreen().findPreference("about_www");
        mPreferenceWebsite.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String sdata = preference.getSummary().toString();
                        if (!sdata.startsWith("http://") && !sdata.startsWith("https://")) {
                            sdata = "http://" + sdata;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sdata));
                        try {
                            Preferences.this.startActivity(intent);
                        } catch (Exception e) {
                            Utils.writeLog('e', false, "aContact+++ Preferences", "mPreferenceWebsite - Application not found " + e.toString());
                        }
                        return true;
                    }
                }
        );
        getPreferenceScreen().findPreference("about_support_forum").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String sdata = preference.getSummary().toString();
                        // Same scheme rule as the website item.
                        if (!sdata.startsWith("http://") && !sdata.startsWith("https://")) {
                            sdata = "http://" + sdata;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sdata));
                        try {
                            Preferences.this.startActivity(intent);
                        } catch (Exception e) {
                            Utils.writeLog('e', false, "aContact+++ Preferences", "mPreferenceWebsite - Application not found " + e.toString());
                        }
                        return true;
                    }
                }
        );
        getPreferenceScreen().findPreference("about_facebook").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // No scheme is added here, so this summary must already carry a full
                        // address.
                        String sdata = preference.getSummary().toString();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sdata));
                        try {
                            Preferences.this.startActivity(intent);
                        } catch (Exception e) {
                            Utils.writeLog('e', false, "aContact+++ Preferences", "mPreferenceWebsite - Application not found " + e.toString());
                        }
                        return true;
                    }
                }
        );
        getPreferenceScreen().findPreference("about_vkontakte").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Same as the item above: the summary is used as given.
                        String sdata = preference.getSummary().toString();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sdata));
                        try {
                            Preferences.this.startActivity(intent);
                        } catch (Exception e) {
                            Utils.writeLog('e', false, "aContact+++ Preferences", "mPreferenceWebsite - Application not found " + e.toString());
                        }
                        return true;
                    }
                }
        );
        getPreferenceScreen().findPreference("about_feedback").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String email = preference.getSummary().toString();
                        String subject = "";
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            subject = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        // If the version lookup failed, the subject ends in ", v" with nothing
                        // after it.
                        subject = getResources().getString(R.string.app_name) + ", v" + subject;

                        // The text-compose variant is tried first, and the send variant is used
                        // only when it reports false.
                        if (!Utils.composeEmail_text(Preferences.this, new String[]{email}, subject, "")) {
                            Utils.composeEmail_send(Preferences.this, new String[]{email}, subject, "", null);
                        }

                        return true;
                    }
                }
        );
        getPreferenceScreen().findPreference("about_privacy_policy").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String sdata = "http://www.site.example/en_EN/?page_id=409";
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sdata));
                        try {
                            Preferences.this.startActivity(intent);
                        } catch (Exception e) {
                            Utils.writeLog('e', false, "aContact+++ Preferences", "mPreferenceWebsite - Application not found " + e.toString());
                        }
                        return true;
                    }
                }
        );
        getPreferenceScreen().findPreference("rate_this_app").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String data = Preferences.this.getPackageName();
                        try {
                            // The market: scheme is handled by a store app. When none is installed
                            // the web page opens instead; that second call has no catch of its
                            // own.
                            Preferences.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + data)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Preferences.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + data)));
                        }
                        return true;
                    }
                }
        );
        mPreferenceBackupSettings = (Preference) getPreferenceScreen().findPreference("backup_settings_file");
        mPreferenceBackupSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                backupSettings();
                // The restore item's summary is recomputed after each backup. It is also set once
                // at startup below.
                mPreferenceRestoreSettings_SetSummary();

                return true;
            }
        });

        mPreferenceRestoreSettings = (Preference) getPreferenceScreen().findPreference("restore_settings_file");
        mPreferenceRestoreSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The restart happens only when restoreSettings reports success. Otherwise the
                // screen stays open.
                if (restoreSettings()) {
                    program_restart();
                }
                return true;
            }
        });
        mPreferenceRestoreSettings_SetSummary();

        mPreferenceResetSettings = (Preference) getPreferenceScreen().findPreference("reset_settings_file");
        mPreferenceResetSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
                builder.setTitle(R.string.reset_settings_file_title)
                        .setMessage(Preferences.this.getString(R.string.reset_settings_file_message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The dialog is closed before the reset. The restart
                                        // follows unconditionally.
                                        dialog.cancel();
                                        resetSettings();
                                        program_restart();
                                    }
                                })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // Divider removal again comes after show().
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });

        mPreferenceDonate = (Preference) getPreferenceScreen().findPreference("about_donate");
        mPreferenceDonate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Preferences.this.startActivity(new Intent(Preferences.this, ActivityDonate.class));
                return true;
            }
        });

        mPreferenceDetectPossibleSIMIDColumns = (Preference) getPreferenceScreen().findPreference("detect_possible_simid_columns");
        mPreferenceDetectPossibleSIMIDColumns.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);

                String sMsg = DetectPossibleSIMIDColumn();
                // An empty detection result is replaced by a fixed message. The dual-SIM mode line
                // is appended in every case.
                if (sMsg.length() == 0) {
                    sMsg = getString(R.string.msg_cant_detect_possible_simid_column);
                }

                // The current manual dual-SIM mode is appended as a number.
                sMsg += "\n6. " + getResources().getString(R.string.pref_title_unknown_dualsim_mode) + ": " + String.valueOf(MainActivity.iManuaDualSIMMode);

                // A final copy, so the button handlers can use the message.
                final String sColumnsData = sMsg;

                builder.setTitle(R.string.detect_possible_simid_columns_title)
                        .setMessage(sMsg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.logcollector_sendlog,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendLog("support@mail.example", "aContact Next Detect Possible SIMID Column", "ru.lanlaren.acontactnext", sColumnsData);
                                        dialog.cancel();
                                    }
                                })
                        .setNeutralButton(R.string.copy,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendToClipboard("aContact Next Detect Possible SIMID Column", "ru.lanlaren.acontactnext", sColumnsData);
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton(R.string.logcollector_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_settings_tree").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                List<String> prefTree = new ArrayList<>();

                getPreferencesTreeList(prefTree, getPreferenceScreen(), "", 0, 0);

                // saveStringList returns an empty string when it could not save.
                String retfile = Utils.saveStringList("agcontacts_preferences_tree_" + myApplication.sProgramLocaleLanguage + ".txt", prefTree, true);
                if (retfile.length() > 0) {
                    Toast.makeText(Preferences.this, "Saved to " + retfile, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Preferences.this, "Can't save", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_settings_tree_xml").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String outMsg;
                try {
                    @SuppressLint("SdCardPath") File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/agcontacts_preferences_tree_" + myApplication.sProgramLocaleLanguage + ".xml");
                    if (!outFile.getParentFile().exists())
                        outFile.getParentFile().mkdirs();

                    // Any existing file is deleted and recreated, so each export starts from an
                    // empty file. The file sits in the external storage root, and its name carries
                    // the language code so that exports for different languages do not overwrite
                    // each other.
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                    }

                    FileOutputStream fileos;

                    fileos = new FileOutputStream(outFile);

                    XmlSerializer xmlSerializer = Xml.newSerializer();
                    // The whole document is built in memory and written in one go. getBytes uses
                    // the platform default charset, which is UTF-8 on Android and matches the
                    // declared encoding.
                    StringWriter writer = new StringWriter();
                    xmlSerializer.setOutput(writer);

                    xmlSerializer.startDocument("UTF-8", true);

                    xmlSerializer.startTag("", "Settings");
                    xmlSerializer.attribute("", "title", Preferences.this.getString(R.string.action_settings));
                    xmlSerializer.attribute("", "product", Preferences.this.getString(R.string.app_name));
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    xmlSerializer.attribute("", "version", pInfo.versionName);
                    xmlSerializer.attribute("", "country", myApplication.sProgramLocaleCountry);
                    xmlSerializer.attribute("", "language", myApplication.sProgramLocaleLanguage);
                    // This fills the three counters, so it must run before they are written as
                    // attributes. With 30 screens, 100 categories and 800 options,
                    // totalItemsNumber is 930.
                    getPreferencesTreeListStatistic();
                    xmlSerializer.attribute("", "screensNumber", String.valueOf(preferencesTreeListStatisticScreenCounter));
                    xmlSerializer.attribute("", "categoriesNumber", String.valueOf(preferencesTreeListStatisticCategoryCounter));
                    xmlSerializer.attribute("", "optionsNumber", String.valueOf(preferencesTreeListStatisticOptionCounter));
                    xmlSerializer.attribute("", "totalItemsNumber", String.valueOf(preferencesTreeListStatisticScreenCounter + preferencesTreeListStatisticCategoryCounter + preferencesTreeListStatisticOptionCounter));
                    xmlSerializer.attribute("", "settingsVersion", "7.09.09");
                    xmlSerializer.attribute("", "fileVersion", "1.0");
                    getPreferencesTreeListXML(getPreferenceScreen(), xmlSerializer);
                    xmlSerializer.endTag("", "Settings");

                    xmlSerializer.endDocument();

                    xmlSerializer.flush();
                    String dataWrite = writer.toString();

                    fileos.write(dataWrite.getBytes());
                    fileos.close();

                    outMsg = "Saved to " + outFile.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    outMsg = e.getMessage();
                } catch (IllegalArgumentException e) {
                    outMsg = e.getMessage();
                } catch (IllegalStateException e) {
                    outMsg = e.getMessage();
                } catch (IOException e) {
                    outMsg = e.getMessage();
                } catch (PackageManager.NameNotFoundException e) {
                    outMsg = e.getMessage();
                }

                Toast.makeText(Preferences.this, outMsg, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        getPreferenceScreen().findPreference("export_settings_tree_named_xml").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String outMsg;
                try {
                    @SuppressLint("SdCardPath") File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/agcontacts_preferences_tree_named_" + myApplication.sProgramLocaleLanguage + ".xml");
                    if (!outFile.getParentFile().exists())
                        outFile.getParentFile().mkdirs();

                    // Same delete-and-recreate as the plain tree export, with a separate file
                    // name.
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                    }

                    FileOutputStream fileos;

                    fileos = new FileOutputStream(outFile);

                    XmlSerializer xmlSerializer = Xml.newSerializer();
                    StringWriter writer = new StringWriter();
                    xmlSerializer.setOutput(writer);

                    xmlSerializer.startDocument("UTF-8", true);

                    // The root tag name is the localized settings title passed through
                    // filterNameToXMLTag. The closing tag must go through the same call so the
                    // names match.
                    xmlSerializer.startTag("", StringUtils.filterNameToXMLTag(Preferences.this.getString(R.string.action_settings)));

                    xmlSerializer.attribute("", "type", "PreferenceScreen");
                    xmlSerializer.attribute("", "product", Preferences.this.getString(R.string.app_name));
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    xmlSerializer.attribute("", "version", pInfo.versionName);

                    xmlSerializer.attribute("", "country", myApplication.sProgramLocaleCountry);
                    xmlSerializer.attribute("", "language", myApplication.sProgramLocaleLanguage);
                    // Counters are filled before they are written, as in the plain export.
                    getPreferencesTreeListStatistic();
                    xmlSerializer.attribute("", "screensNumber", String.valueOf(preferencesTreeListStatisticScreenCounter));
                    xmlSerializer.attribute("", "categoriesNumber", String.valueOf(preferencesTreeListStatisticCategoryCounter));
                    xmlSerializer.attribute("", "optionsNumber", String.valueOf(preferencesTreeListStatisticOptionCounter));
                    xmlSerializer.attribute("", "totalItemsNumber", String.valueOf(preferencesTreeListStatisticScreenCounter + preferencesTreeListStatisticCategoryCounter + preferencesTreeListStatisticOptionCounter));
                    xmlSerializer.attribute("", "settingsVersion", "7.09.09");
                    xmlSerializer.attribute("", "fileVersion", "1.0");

                    getPreferencesTreeListNamedXML(getPreferenceScreen(), xmlSerializer);

                    xmlSerializer.endTag("", StringUtils.filterNameToXMLTag(Preferences.this.getString(R.string.action_settings)));

                    xmlSerializer.endDocument();

                    xmlSerializer.flush();
                    String dataWrite = writer.toString();

                    fileos.write(dataWrite.getBytes());
                    fileos.close();

                    outMsg = "Saved to " + outFile.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    outMsg = e.getMessage();
                } catch (IllegalArgumentException e) {
                    outMsg = e.getMessage();
                } catch (IllegalStateException e) {
                    outMsg = e.getMessage();
                } catch (IOException e) {
                    outMsg = e.getMessage();
                } catch (PackageManager.NameNotFoundException e) {
                    outMsg = e.getMessage();
                }

                Toast.makeText(Preferences.this, outMsg, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        mPreferenceDetectPossibleMissedCallsColumns = (Preference) getPreferenceScreen().findPreference("detect_possible_missed_calls_columns");
        mPreferenceDetectPossibleMissedCallsColumns.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);

                // Same empty-result fallback as the SIM column detection, without the mode line.
                String sMsg = DetectPossibleMissedCallsAdditionalColumn();
                if (sMsg.length() == 0) {
                    sMsg = getString(R.string.msg_cant_detect_possible_simid_column);
                }
                final String sColumnsData = sMsg;

                builder.setTitle(R.string.detect_possible_missed_calls_columns_title)
                        .setMessage(sMsg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.logcollector_sendlog,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendLog("support@mail.example", "aContact Next Detect Possible Column of Missed Calls", "ru.lanlaren.acontactnext", sColumnsData);
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton(R.string.logcollector_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });

        // The same lookup as getPreferenceScreen().findPreference on this activity.
        mPreferenceChangeLog = (Preference) findPreference("about_program_change_log");
        mPreferenceChangeLog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The change log task is started with "1" as its only parameter.
                new WhatsNewTask().execute("1");
                return true;
            }
        });

        // use_mtk_sim_select_dialog is kept only for sub types 3 and 4.
        if (MainActivity.iDualSIMSubType != 3 &&
            MainActivity.iDualSIMSubType != 4) {
            removePreferenceFromScreen("preferencescreen_dualsim_support", "use_mtk_sim_select_dialog");
        }
        // autocreate_dial_rule_when_call is removed when iDualSIMType is 0, or when dial_mode
        // parses to 0. dial_mode is stored as a string with default "3". A non-numeric stored
        // value makes parseInt throw here, and onCreate fails.
        if (MainActivity.iDualSIMType == 0) {
            removePreferenceFromScreen("preference_screen_before_calling", "autocreate_dial_rule_when_call");
        } else {
            if (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("dial_mode", "3")) == 0) {
                removePreferenceFromScreen("preference_screen_before_calling", "autocreate_dial_rule_when_call");
            }
        }
        // Exactly one set remains, split at API 22. From 22 up, dial_over_phone and
        // unknown_dualsim_test_modes go; below 22, old_send_call_method_51 goes.
        if (Build.VERSION.SDK_INT >= 22) {
            removePreferenceFromScreen("preferencescreen_dualsim_support", "dial_over_phone");
            removePreferenceFromScreen("preferencescreen_dualsim_support", "unknown_dualsim_test_modes");
        } else {
            removePreferenceFromScreen("preferencescreen_dualsim_support", "old_send_call_method_51");
        }
        if (Build.VERSION.SDK_INT < 21) {
            removePreferenceFromScreen("theme_customize_main_settings_screen", "transparent_status_bar");
        }

        // These staff items are removed on every start, so they never appear. Their click handlers
        // above are still attached to the detached preferences.
        removePreferenceFromScreen("pref_screen_service_and_support", "export_settings_tree");
        removePreferenceFromScreen("pref_screen_service_and_support", "export_settings_tree_xml");
        removePreferenceFromScreen("pref_screen_service_and_support", "export_settings_tree_named_xml");
        removePreferenceFromScreen("pref_screen_service_and_support", "monitor_and_send_logs");
        removePreferenceFromScreen("pref_screen_service_and_support", "preference_category_staff_only");

        // Also removed on every start.
        removePreferenceFromScreen("", "about_donate");
        removePreferenceFromScreen("", "preference_screen_shop");

        // Below API 18 the notification-listener settings screen opened by
        // enable_status_bar_notification_service does not exist. These items and the missed-call
        // column detection are therefore removed. The listeners attached to them earlier stay on
        // detached preferences.
        if (Build.VERSION.SDK_INT < 18) {
            removePreferenceFromScreen("preference_category_missed_call_notification", "reset_notifications_old_standard_method");
            removePreferenceFromScreen("preference_category_missed_call_notification", "enable_status_bar_notification_service");
            removePreferenceFromScreen("preference_category_missed_call_notification", "direct_reset_notifications");

            removePreferenceFromCategory("preference_category_service_and_support_debug", "detect_possible_missed_calls_columns");
        }

        mPreferenceCreateShortcuts = (Preference) findPreference("create_program_shortcuts");
        mPreferenceCreateShortcuts.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
                builder.setTitle(R.string.pref_title_create_program_shortcuts)
                        .setMessage(
                                Preferences.this.getResources().getString(R.string.pref_summury_create_program_shortcuts)
                                        + "?")
                        .setCancelable(false)
                        .setPositiveButton(Preferences.this.getString(R.string.Classic),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        SharedPreferences sharedPreferences =
                                                PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Stores 1 for Classic and 2 for Circle. The commit comes
                                        // before finish so the value is on disk when the main
                                        // screen restarts.
                                        editor.putInt("create_program_shortcuts", 1);
                                        editor.commit();
                                        MainActivity.bNeedActivityRestart = true;
                                        Preferences.this.finish();
                                        dialog.cancel();
                                    }
                                })
                        .setNeutralButton(Preferences.this.getString(R.string.Circle),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        SharedPreferences sharedPreferences =
                                                PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Stores 2 for Circle, committed before finish as above.
                                        editor.putInt("create_program_shortcuts", 2);
                                        editor.commit();
                                        MainActivity.bNeedActivityRestart = true;
                                        Preferences.this.finish();
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });

        try {
            // The cast needs about_name to be an UnlimitedSummaryPreference. If the package lookup
            // fails, the title is set but the summary stays unchanged.
            UnlimitedSummaryPreference about_name = (UnlimitedSummaryPreference) findPreference("about_name");
            about_name.setTitle(R.string.app_name);
            // The summary is "v" followed by the package version name.
            String stringSummaryText = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            about_name.setSummary(stringSummaryText);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Each launcher activity is paired with the preference key that controls its icon.
        setLauncherIconVisibleSettings(LaunchContactsActivity.class.getName(), "visible_launcher_icon_contacts");
        setLauncherIconVisibleSettings(LaunchHistoryActivity.class.getName(), "visible_launcher_icon_history");
        setLauncherIconVisibleSettings(LaunchFavoritesActivity.class.getName(), "visible_launcher_icon_favorites");

        // Below API 21 the four precise-state categories are removed. The three remaining outgoing
        // items then depend on pseudo_recognition_of_outgoing_call_statuses and show its title as
        // their summary. setDependency needs that key to be present in the same hierarchy.
        if (Build.VERSION.SDK_INT < 21) {
            removePreferenceFromScreen("preference_screen_vibrate_when_call", "vibrate_when_outgoing_call_answered_category");
            removePreferenceFromScreen("preference_screen_vibrate_when_call", "vibrate_when_outgoing_call_alerting_category");
            removePreferenceFromScreen("preference_screen_vibrate_when_call", "vibrate_when_incoming_call_rejected_category");
            removePreferenceFromScreen("preference_screen_vibrate_when_call", "vibrate_when_outgoing_call_rejected_category");

            findPreference("vibrate_when_outgoing_call_busy").setDependency("pseudo_recognition_of_outgoing_call_statuses");
            findPreference("vibrate_when_outgoing_call_cancelled").setDependency("pseudo_recognition_of_outgoing_call_statuses");
            findPreference("vibrate_when_outgoing_call_not_answered").setDependency("pseudo_recognition_of_outgoing_call_statuses");
            findPreference("vibrate_when_outgoing_call_not_answered").setSummary(R.string.pseudo_recognition_of_outgoing_call_statuses_title);
            findPreference("vibrate_when_outgoing_call_busy").setSummary(R.string.pseudo_recognition_of_outgoing_call_statuses_title);
            findPreference("vibrate_when_outgoing_call_cancelled").setSummary(R.string.pseudo_recognition_of_outgoing_call_statuses_title);

            removePreferenceFromCategory("preference_category_service_and_support_debug", "debug_precise_call_state");
        } else {
            boolean bRPPS = false;
            // READ_PRECISE_PHONE_STATE is granted only to privileged apps. Without it, the
            // precise-state items stay visible but are disabled and say so in their summary, and
            // the pseudo-recognition dependency is applied as on older versions.
            if (checkCallingOrSelfPermission("android.permission.READ_PRECISE_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                bRPPS = true;
            }

            // Without the permission these items are disabled, but they keep their stored values.
            findPreference("vibrate_when_outgoing_call_answered").setEnabled(bRPPS);
            findPreference("vibrate_when_outgoing_call_alerting").setEnabled(bRPPS);
            findPreference("vibrate_when_incoming_call_rejected").setEnabled(bRPPS);
            findPreference("vibrate_when_outgoing_call_rejected").setEnabled(bRPPS);
            findPreference("debug_precise_call_state").setEnabled(bRPPS);

            if (!bRPPS) {
                findPreference("vibrate_when_outgoing_call_answered").setSummary(R.string.application_must_be_system);
                findPreference("vibrate_when_outgoing_call_alerting").setSummary(R.string.application_must_be_system);
                findPreference("vibrate_when_incoming_call_rejected").setSummary(R.string.application_must_be_system);
                findPreference("vibrate_when_outgoing_call_rejected").setSummary(R.string.application_must_be_system);

                findPreference("vibrate_when_outgoing_call_busy").setDependency("pseudo_recognition_of_outgoing_call_statuses");
                findPreference("vibrate_when_outgoing_call_cancelled").setDependency("pseudo_recognition_of_outgoing_call_statuses");
                findPreference("vibrate_when_outgoing_call_not_answered").setDependency("pseudo_recognition_of_outgoing_call_statuses");
                findPreference("vibrate_when_outgoing_call_not_answered").setSummary(R.string.pseudo_recognition_of_outgoing_call_statuses_title);
                findPreference("vibrate_when_outgoing_call_busy").setSummary(R.string.pseudo_recognition_of_outgoing_call_statuses_title);
                findPreference("vibrate_when_outgoing_call_cancelled").setSummary(R.string.pseudo_recognition_of_outgoing_call_statuses_title);

                findPreference("debug_precise_call_state").setSummary(R.string.application_must_be_system);
            } else {
                // When precise states are available, the pseudo-recognition option is removed
                // instead.
                removePreferenceFromScreen("preference_screen_before_calling", "pseudo_recognition_of_outgoing_call_statuses");
            }
        }

        findPreference("vibrate_when_call_restore_default_values").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each event is switched on and its pattern reset. The checkbox and pattern
                // setters must both run for an item to be fully restored.
                setCheckboxPreferenceValue("vibrate_when_incoming_call_started", true);
                setVibratePatternPreferenceValue("vibrate_when_incoming_call_started_pattern", "500");
                setCheckboxPreferenceValue("vibrate_when_incoming_call_answered", true);
                setVibratePatternPreferenceValue("vibrate_when_incoming_call_answered_pattern", "100,100,100");
                setCheckboxPreferenceValue("vibrate_when_incoming_call_ended", true);
                setVibratePatternPreferenceValue("vibrate_when_incoming_call_ended_pattern", "100,100,200,200,100");
                setCheckboxPreferenceValue("vibrate_when_missed_call", true);
                setVibratePatternPreferenceValue("vibrate_when_missed_call_pattern", "100,100,100,100,100,100,100,100,100");
                setCheckboxPreferenceValue("vibrate_when_incoming_call_rejected", true);
                setVibratePatternPreferenceValue("vibrate_when_incoming_call_rejected_pattern", "100,100,100");
                setCheckboxPreferenceValue("vibrate_when_incoming_call_blocked", true);
                setVibratePatternPreferenceValue("vibrate_when_incoming_call_blocked_pattern", "100");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_started", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_started_pattern", "100");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_alerting", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_alerting_pattern", "500");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_answered", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_answered_pattern", "100,100,100");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_ended", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_ended_pattern", "100,100,200,200,100");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_not_answered", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_not_answered_pattern", "100,100,100,100,100,100,100,100,100");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_busy", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_busy_pattern", "1000");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_cancelled", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_cancelled_pattern", "100");
                setCheckboxPreferenceValue("vibrate_when_outgoing_call_rejected", true);
                setVibratePatternPreferenceValue("vibrate_when_outgoing_call_rejected_pattern", "500,500,500");

                PreferenceScreen ps = (PreferenceScreen) findPreference("preference_screen_vibrate_when_call");
                if (ps != null) {
                    // The values were written without going through the visible controls. The root
                    // adapter of the open sub-screen is refreshed so its rows show them.
                    BaseAdapter adapter = (BaseAdapter) ps.getRootAdapter();
                    adapter.notifyDataSetChanged();
                }

                Toast.makeText(Preferences.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();

                // This returns false, unlike the other click handlers, so the preference's default
                // click handling still runs.
                return false;
            }
        });

        // Builds the background settings screens. The background imports above later look these
        // screens up by prefix.
        createBackgroundSettingsPreferenceScreen(getPreferenceScreen(), null);

        setBaseColorsOfTheme();
        setCustomIconsOfTheme();
        setBackgroundSettingsPreferenceScreenIcons();
        setCallTypesIcons();

        getPreferenceScreen().findPreference("export_base_colors_to_xml_file_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        ClassThemeColorList classThemeColorList = new ClassThemeColorList();

                        for (int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++) {
                            // Live objects are added without copies, as in the first colour
                            // export.
                            classThemeColorList.list.add(myApplication.themeDrawables.arrayListClassThemeColor.get(i));
                        }

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.export_base_colors_to_xml_file_summary);

                        Serializer serializer = new Persister();
                        File out = new File(m_chosen);

                        try {
                            serializer.write(classThemeColorList, out);
                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.colors.xml";
                FileSaveDialog.Default_File_Name = "custom colors";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("import_base_colors_from_xml_file_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                        SharedPreferences.Editor editor = prefs.edit();

                        boolean bDone = true;
                        String errorMessage = "";
                        String operationMessage =
                                Preferences.this.getString(R.string.import_base_colors_from_xml_file_summary);

                        Serializer serializer = new Persister();
                        File source = new File(m_chosen);

                        try {
                            // Same as the first colour import: a parse failure leaves everything
                            // untouched.
                            ClassThemeColorList ctcList = serializer.read(ClassThemeColorList.class, source);

                            for (int i = 0; i < ctcList.list.size(); i++) {
                                ClassThemeColor classThemeColor = ctcList.list.get(i);

                                if (myApplication.themeDrawables.mapClassThemeColor.containsKey(classThemeColor.ID)) {
                                    ClassThemeColor classThemeColor1 = myApplication.themeDrawables.mapClassThemeColor.get(classThemeColor.ID);
                                    // Same rule as the first colour import: the live object
                                    // changes at once, and storage changes only on commit.
                                    classThemeColor1.color = classThemeColor.color;

                                    editor.putInt(classThemeColor.ID, classThemeColor.color);
                                }
                            }

                        } catch (Exception e) {
                            errorMessage = e.getMessage();
                            bDone = false;
                        }

                        if (bDone) {
                            // Same as the first colour import: the override switch is forced on in
                            // storage and on the checkbox.
                            editor.putBoolean("override_base_colors_of_theme", true);
                            AGCheckboxPreference cb_override_base_colors_of_theme =
                                    (AGCheckboxPreference) Preferences.this.getPreferenceScreen().findPreference(
                                            "override_base_colors_of_theme"
                                    );
                            if (cb_override_base_colors_of_theme != null) {
                                cb_override_base_colors_of_theme.setChecked(true);
                            }

                            editor.commit();

                            Preferences.this.setBaseColorsOfTheme();

                            MainActivity.bNeedApplicationRestart = true;

                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1>" + Preferences.this.getString(R.string.operation_completed) + "</h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + m_chosen + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_completed)
                                    ), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    Preferences.this,
                                    Html.fromHtml(
                                            "<h1><font color='#E00000'>" + Preferences.this.getString(R.string.operation_failed) + "</font></h1>" +
                                                    operationMessage +
                                                    "<br><br><b>" + errorMessage + "</b><br><br>" +
                                                    Preferences.this.getString(R.string.operation_failed)
                                    ), Toast.LENGTH_LONG).show();
                        }
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.colors.xml";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("load_iconset_from_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        loadIconsetSettings(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
                // Load and save dialogs use the same extension, so saved iconsets can be picked
                // again.
                FileSaveDialog.Default_File_Ext = ".acn.iconset.zip";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("save_iconset_to_file").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        saveIconsetSettings(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.iconset.zip";
                // The default name is the current theme name with " Iconset" appended.
                FileSaveDialog.Default_File_Name = myApplication.mThemeName + " Iconset";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("load_iconset_from_file_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        loadIconsetSettings(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.iconset.zip";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        getPreferenceScreen().findPreference("save_iconset_to_file_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
                        Preferences.this, "FileSave", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        saveIconsetSettings(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
                FileSaveDialog.Default_File_Ext = ".acn.iconset.zip";
                FileSaveDialog.Default_File_Name = myApplication.mThemeName + " Iconset";
                FileSaveDialog.chooseFile_or_Dir();
                return true;
            }
        });

        // The preference may be missing from the XML, hence the null check. The local is captured
        // by the listener and read for the old value.
        AGCPreferenceList dialpad_keyboard_style = (AGCPreferenceList) findPreference("dialpad_keyboard_style");
        if (dialpad_keyboard_style != null) {
            dialpad_keyboard_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // -1 marks a value that failed to parse. If the old value fails, the new one
                    // is never parsed, both stay -1, and the hook is skipped.
                    int old_value = -1;
                    int new_value = -1;
                    try {
                        // The old value is read from the preference because the change listener
                        // runs before the new value is stored.
                        old_value = Integer.parseInt(dialpad_keyboard_style.getValue());
                        new_value = Integer.parseInt((String)newValue);
                    } catch (Exception e) {
                        Utils.writeLog('e', false, "aContact+++ Preferences", e.toString());
                    }
                    // The hook runs only when the old value parsed and differs from the new one.
                    // If only the new value fails to parse, the hook receives -1 as the new value.
                    // The listener returns true regardless, so the new value is always saved.
                    if ((old_value != new_value) && (old_value != -1)) {
                        Utils.writeLog('e', true, "aContact+++ Preferences", "dialpad_keyboard_style: " + String.valueOf(old_value) + "/" + String.valueOf(new_value));
                        onDialpadKeyboardStyleChange(old_value, new_value);
                    }
                    return true;
                }
            });
        }

        // The hardware buttons option is shown only on devices that report such buttons.
        if (!Utils.hasHardwareButtons(this)) {
            removePreferenceFromCategory("user_interface_basic_settings_common_settings_category", "hardware_buttons");
        }

        // The mode is stored as a string. 0, 1 and 2 map to unspecified, portrait and landscape;
        // any other number leaves the orientation as it is. A non-numeric value makes parseInt
        // throw.
        switch (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("screen_orientation_mode", "0"))) {
            case 0:setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);break;
            case 1:setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);break;
            case 2:setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);break;
        }

        // The rules dialog is enabled only when the type is "3". The default is "3", so it is
        // enabled when the setting was never written.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("format_number_rules_type", "3").equals("3")) {
            findPreference("format_number_rules_dialog").setEnabled(true);
        } else {
            findPreference("format_number_rules_dialog").setEnabled(false);
        }

        // The two options are mutually exclusive in the UI: exactly one of them is enabled. The
        // default is true.
        boolean zero_as_space_for_text_fields = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("manual_insert_spaces_between_words", true);

        findPreference("zero_as_space_for_text_fields").setEnabled(zero_as_space_for_text_fields);
        findPreference("rotate_query_when_search").setEnabled(!zero_as_space_for_text_fields);

        setSIMUsedSlots();

        Intent intentDBService = new Intent(this, DBService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binding holds until
        // unbindService is called with the same connection.
        mBindRequested = bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);

        if (bOpenShop) {
            openScreenPreferenceScreen("preference_screen_shop");
        }

        initPreviews();

        initBaseColorsPreferencesVisible();

        setTopBottomMenuStyleAsDialpadEnabled();

        setOnOverrideBaseColorsOfThemeEnabled();

        onBottomMenuViewModeChange(false);

        SeekBarPreference seekBarPreference = (SeekBarPreference) findPreference("listview_section_divider_height");
        if (seekBarPreference != null) {
            // Six density units truncated to pixels. Density 2.0 gives 12, and 2.625 gives 15
            // (15.75 truncated).
            seekBarPreference.setMaxValue((int) (myApplication.themeDrawables.metricsDensity * 6.0F));
        }

        // Any toast shown while this screen was launching is cancelled once setup is done.
        if (myApplication.mPreferencesLaunchToast != null) {
            myApplication.mPreferencesLaunchToast.cancel();
        }

        // A theme file that MainActivity was asked to install: loaded as "load theme from file", through its gate
        mInstallThemeFile = intent.getStringExtra("install_theme_file");
        if (mInstallThemeFile != null) {
            callPurshasedItemAction("e7", "load_custom_theme_from_file", "callProductMethod_e7");
        }

    }


    private void setPreferenceIcon(String preferenceName, Drawable icon) {
        Preference preference = findPreference(preferenceName);
        if (preference != null)
            preference.setIcon(icon);
    }


    private void setCheckboxPreferenceValue(String preferenceName, boolean preferenceValue) {
        final AGCheckboxPreference agCheckboxPreference = (AGCheckboxPreference) findPreference(preferenceName);
        // Skipped when the value is unchanged, which avoids a redundant write to the preference.
        if (agCheckboxPreference == null || agCheckboxPreference.isChecked() == preferenceValue)
            return;
        agCheckboxPreference.setChecked(preferenceValue);
    }


    private void setVibratePatternPreferenceValue(String preferenceName, String preferenceValue) {
        final VibratePatternPreference preference = (VibratePatternPreference) findPreference(preferenceName);
        if (preference == null) return;
        String curValue = "";
        // A null text counts as empty, so setting "" on a preference with no text does nothing.
        if (preference.getText() != null) curValue = preference.getText();
        if (curValue.equals(preferenceValue)) return;
        preference.setText(preferenceValue);
    }


    private void getPreferencesTreeListXML(
            PreferenceGroup root, XmlSerializer xmlSerializer) {
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            Preference p = root.getPreference(i);
            String type = p.getClass().getSimpleName();
            try {
                xmlSerializer.startTag(null, type);

                if (p.getTitle() != null) {
                    xmlSerializer.attribute("", "title", p.getTitle().toString());
                }

                if (p.getSummary() != null) {
                    xmlSerializer.attribute("", "summary", p.getSummary().toString());
                }

                if (p.hasKey())
                    xmlSerializer.attribute("", "key", p.getKey());

                if (PreferenceGroup.class.isInstance(p))
                    getPreferencesTreeListXML((PreferenceGroup) p, xmlSerializer);
                xmlSerializer.endTag(null, type);

            } catch (Exception e) {
                // A failing item is printed and skipped, and the loop carries on with its
                // siblings.
                e.printStackTrace();
            }
        }
    }


    private void getPreferencesTreeListNamedXML(
            PreferenceGroup root, XmlSerializer xmlSerializer) {
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            Preference p = root.getPreference(i);

            String type = p.getClass().getSimpleName();
            // In the named variant, the filtered title becomes the tag name. The real class is
            // then kept in the "type" attribute, which is written only when a title exists.
            if (p.getTitle() != null)
                type = StringUtils.filterNameToXMLTag(p.getTitle().toString());
            try {
                xmlSerializer.startTag(null, type);

                if (p.getTitle() != null) {
                    xmlSerializer.attribute("", "title", p.getTitle().toString());
                }

                if (p.getSummary() != null) {
                    xmlSerializer.attribute("", "summary", p.getSummary().toString());
                }

                if (p.getTitle() != null)
                    xmlSerializer.attribute("", "type", p.getClass().getSimpleName());

                if (p.hasKey())
                    xmlSerializer.attribute("", "key", p.getKey());

                if (PreferenceGroup.class.isInstance(p))
                    getPreferencesTreeListNamedXML((PreferenceGroup) p, xmlSerializer);
                // The closing tag must use the same name that was passed to startTag.
                xmlSerializer.endTag(null, type);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void getPreferencesTreeListStatistic() {
        // Starts at 1 to count the root screen, which the recursion never visits as a child.
        preferencesTreeListStatisticScreenCounter = 1;
        preferencesTreeListStatisticCategoryCounter = 0;
        preferencesTreeListStatisticOptionCounter = 0;
        getPreferencesTreeListStatistic(getPreferenceScreen());
    }


    private void getPreferencesTreeListStatistic(PreferenceGroup root) {
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            Preference p = root.getPreference(i);

            if (p instanceof PreferenceScreen) {
                preferencesTreeListStatisticScreenCounter++;
            } else if (p instanceof AGCategoryPreference) {
                preferencesTreeListStatisticCategoryCounter++;
            } else {
                preferencesTreeListStatisticOptionCounter++;
            }

            if (PreferenceGroup.class.isInstance(p))
                getPreferencesTreeListStatistic((PreferenceGroup) p);
        }
    }


    /**
     * Writes one line per preference into the list and returns the last number used at this level.
     * Categories do not open a new level: their children carry on the parent's numbering and
     * indentation. Screens do open one: with number "" and a screen at 3, its children become
     * "3.1", "3.2", and so on, indented one step deeper.
     */
    private int getPreferencesTreeList(List<String> preferencesTreeList, PreferenceGroup root, String number, int _offs, int level) {
        int offs = _offs;
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            offs++;
            Preference p = root.getPreference(i);

            boolean bSkipNextLevel = false;
            String title = "";
            if (p.getTitle() != null) title = p.getTitle().toString();
            String summary = "";
            if (p.getSummary() != null)
                summary = p.getSummary().toString().replace('\n', ' ') + " ";
            if (p.hasKey()) summary = summary + "(" + p.getKey() + ")";
            boolean bCategory = false;
            String postFix = "";
            if (p instanceof PreferenceScreen) {
                title = "> " + title;
                postFix = "Screen";
                if (p.hasKey()) {
                    String screenKey = p.getKey();
                    // Screens whose keys start with these prefixes are listed, but their children
                    // are not walked.
                    if (screenKey.startsWith("font_")) {
                        bSkipNextLevel = true;
                        postFix = "Font";
                    } else if (screenKey.startsWith("cbs_")) {
                        bSkipNextLevel = true;
                        postFix = "Background";
                    } else if (screenKey.startsWith("cba_")) {
                        bSkipNextLevel = true;
                        postFix = "Action";
                    }
                }
            } else if (p instanceof AGCategoryPreference) {
                title = "--- " + title + " ---";
                bCategory = true;
                postFix = "Category";
            } else {
                postFix = p.getClass().getSimpleName();
            }

            StringBuilder sb = new StringBuilder();
            // For example, number "3." at offset 2 and level 1 gives "3.2. " followed by four
            // spaces and then the title.
            sb.append(number).append(offs).append(". ");
            for (int jjj = 0; jjj < level; jjj++) {
                sb.append("    ");
            }
            sb.append(title);
            if (postFix.length() > 0)
                sb.append("(*").append(postFix).append("*)");
            if (summary.length() > 0)
                sb.append("/*").append(summary).append("*/");
            preferencesTreeList.add(sb.toString());
            if (PreferenceGroup.class.isInstance(p) && !bSkipNextLevel) {
                // categories continue the numbering of their parent level
                int newoffs = getPreferencesTreeList(
                        preferencesTreeList, (PreferenceGroup) p, number + (bCategory ? "" : offs + "."), (bCategory ? offs : 0), (bCategory ? level : level + 1));
                // Adopting the category's final counter means the next sibling after a category
                // holding items 4 and 5 is numbered 6, not 4.
                if (bCategory) offs = newoffs;
            }
        }
        return offs;
    }


    private boolean checkNotPurchasedItem(String productID) {
        return false;
    }


    private void setSalesItemIcon(String preferenceKey, String productID) {
    }


    public void openPreferenceScreenFromSearch(String preferenceKey) {
        final Preference preference = findPreference(preferenceKey);
        if (preference != null) {
            if (navigate_search_Dialog != null) {
                if (navigate_search_subDialogs != null && navigate_search_subDialogs.size() > 0) {
                    Dialog lastDialog;
                    // Nested dialogs are dismissed from the newest to the oldest before the outer
                    // one. The fields are then cleared so the next search starts with no open
                    // dialogs.
                    while (navigate_search_subDialogs.size() > 0) {
                        lastDialog = navigate_search_subDialogs.get(navigate_search_subDialogs.size() - 1);
                        lastDialog.dismiss();
                        navigate_search_subDialogs.remove(lastDialog);
                    }
                }
                navigate_search_Dialog.dismiss();
                navigate_search_Dialog = null;
                navigate_search_subDialogs = null;
            }
            // Set before opening, so code reacting to the opened screen can tell it came from a
            // search.
            navigate_from_search = true;
            // Both branches end in the same openPreference call with a null screen.
            if (preference.getClass().equals(PreferenceScreen.class)) {
                openScreenPreferenceScreen(preferenceKey);
            } else {
                openPreference(preferenceKey, null, null, 0, null, 0);
            }
        }
    }


    public void navigatePreferenceScreenItem(PreferenceScreen preferenceScreen, int order) {
        Dialog dialog = preferenceScreen.getDialog();
        if (dialog != null) {
            ListView dialogListView = (ListView) dialog.findViewById(android.R.id.list);
            // Falls back to searching the dialog's content view when no view has the standard list
            // id.
            if (dialogListView == null)
                dialogListView = findPreferenceScreenLV(dialog.findViewById(android.R.id.content));
            if (dialogListView != null) {
                // Scroll first, then wait 500 ms so the list has laid out its rows before the row
                // is animated.
                dialogListView.setSelection(order);
                final ListView dialogListViewCurrent = dialogListView;
                final int animated_item_position = order;
                dialogListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scales the row to 80% around its centre over 100 ms. With reverse mode
                        // and three repeats, it shrinks and grows back twice in 400 ms.
                        Animation animation = new ScaleAnimation(
                                1, 0.8f, 1, 0.8f,
                                Animation.RELATIVE_TO_SELF, (float) 0.5,
                                Animation.RELATIVE_TO_SELF, (float) 0.5
                        );
                        animation.setDuration(100);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setRepeatCount(3);
                        // getChildAt indexes only the visible rows, so the adapter position is
                        // shifted by the first visible position.
                        dialogListViewCurrent.
                                getChildAt(animated_item_position -
                                        dialogListViewCurrent.getFirstVisiblePosition()).
                                startAnimation(animation);
                    }
                }, 500);
            }
        }
    }


    // Recursively searches the screen tree for the key and opens the screen that holds it.
    private boolean openPreference(String key, PreferenceScreen screen, PreferenceScreen parentScreeen, int parentOrder, PreferenceScreen parentParentScreeen, int parentParentOrder) {
        // A null screen means the search starts at the root screen.
        if (screen == null) screen = (PreferenceScreen) getPreferenceScreen();
        Adapter ada = screen.getRootAdapter();
        // The index i is the row position in the root adapter. It is used both as the click
        // position and as the row to highlight later.
        for (int i = 0; i < ada.getCount(); i++) {
            String itemKey = ((Preference) ada.getItem(i)).getKey();
            Class itemClass = ((Preference) ada.getItem(i)).getClass();
            if (itemKey != null && itemKey.equals(key)) {
                if (itemClass.equals(PreferenceScreen.class)) {
                    if (((Preference) ada.getItem(i)).isEnabled()) {
                        // An enabled screen is opened directly by simulating a click on its row.
                        screen.onItemClick(null, null, i, 0);
                    } else {
                        if (parentScreeen != null) {
                            // A disabled screen cannot be opened, so its parent is opened instead
                            // and its own row is remembered for highlighting.
                            navigate_to_order = i;
                            parentScreeen.onItemClick(null, null, parentOrder, 0);
                        }
                    }
                } else {
                    // For a plain preference, the screen that holds it is opened through its
                    // parent, and row i is marked. When the item sits on the root screen, nothing
                    // is clicked and only the row is marked.
                    navigate_to_order = i;
                    if (parentScreeen != null) {
                        if (screen.isEnabled()) {
                            parentScreeen.onItemClick(null, null, parentOrder, 0);
                        } else {
                            if (parentParentScreeen != null) {
                                // If the holding screen is disabled, the grandparent is opened
                                // instead, and the holding screen's row is highlighted.
                                navigate_to_order = parentOrder;
                                parentParentScreeen.onItemClick(null, null, parentParentOrder, 0);
                            }
                        }
                    }
                }
                return true;
            } else if (itemClass.equals(PreferenceScreen.class)) {
                // Depth-first search where the first match wins. Only exact PreferenceScreen items
                // are descended into, and the current parent becomes the grandparent one level
                // down.
                if (openPreference(key, (PreferenceScreen) ada.getItem(i), screen, i, parentScreeen, parentOrder))
                    return true;
            }
        }
        return false;
    }


    private void openScreenPreferenceScreen(String preferenceScreenKey) {
        openPreference(preferenceScreenKey, null, null, 0, null, 0);
    }



    private void closePreferenceScreen(String prefScreenName) {
        PreferenceScreen prefScreen = (PreferenceScreen) findPreference(prefScreenName);
        if (prefScreen != null) {
            prefScreen.getDialog().dismiss();
        }
    }


    private boolean saveDefaultThemeSettings(boolean bForceOverrite) {
        String defaultThemeSettingsPath = Utils.getDataFilesDir() + "/default.acn.theme.zip";
        File defaultThemeSettingsFile = new File(defaultThemeSettingsPath);
        // An existing default file is kept unless overwriting is forced. Skipping the save reports
        // success.
        if (bForceOverrite || !defaultThemeSettingsFile.exists()) {
            return saveThemeSettings(defaultThemeSettingsPath, false, true, false);
        } else {
            return true;
        }
    }


    private void loadDefaultThemeSettings() {
        // Uses -1 for the style type and asks for a restart.
        loadDefaultThemeSettings(-1, true);
    }


    private void loadDefaultThemeSettings(int attr_theme_standard_style_type, boolean needRestart) {
        String defaultThemeSettingsPath = Utils.getDataFilesDir() + "/default.acn.theme.zip";
        File defaultThemeSettingsFile = new File(defaultThemeSettingsPath);
        // With no saved default file, the theme settings are reset instead.
        if (defaultThemeSettingsFile.exists()) {
            loadThemeSettings(defaultThemeSettingsPath, true, false, attr_theme_standard_style_type, needRestart);
        } else {
            resetThemeSettings();
        }
    }


    private void setLauncherIconVisibleSettings(String _activity, String _checkboxpreference) {
        final AGCheckboxPreference checkBoxPreperence = (AGCheckboxPreference) getPreferenceManager().findPreference(_checkboxpreference);
        final PackageManager packageManager = this.getPackageManager();
        final ComponentName componentName = new ComponentName("ru.lanlaren.acontactnext", _activity);
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        // The DEFAULT component state counts as shown, the same rule the listener uses below.
        checkBoxPreperence.setChecked((componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                || (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT));
        checkBoxPreperence.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // The listener always returns true, so the checkbox value is stored even when
                    // the component is left unchanged or toggling it throws.
                    if (!(newValue instanceof Boolean)) return true;
                    int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
                    boolean bCurrentState = (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                    bCurrentState = bCurrentState || (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
                    boolean bNewState = ((Boolean) newValue);
                    if (bCurrentState != bNewState) {
                        if (bNewState) {
                            // DONT_KILL_APP keeps the app process running while the component
                            // state changes.
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        } else {
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                } catch (Exception e) {
                    return true;
                }
                return true;
            }
        });
    }


    private void removePreferenceFromCategory(String category, String preference) {
        AGCategoryPreference preferenceCategory = (AGCategoryPreference) getPreferenceScreen().findPreference(category);
        Preference preferenceRemoved = findPreference(preference);
        // Does nothing if either the category or the preference is missing.
        if (preferenceRemoved == null || preferenceCategory == null) return;
        preferenceCategory.removePreference(preferenceRemoved);
    }


    private void removePreferenceFromScreen(String screen, String preference) {
        PreferenceScreen screen1;
        // An empty screen name means the root screen.
        if (screen.length() > 0)
            screen1 = (PreferenceScreen) getPreferenceScreen().findPreference(screen);
        else
            screen1 = getPreferenceScreen();
        Preference preferenceRemoved = findPreference(preference);
        if (preferenceRemoved == null || screen1 == null) return;
        screen1.removePreference(preferenceRemoved);
    }


	private void setSIMUsedSlots()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Holds the inverse of the stored flag: true when "three_sim_cards" is off or not yet
		// stored. Only slot 3 passes it on to setBackgroundDrawable.
		boolean three_sim_cards = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("three_sim_cards", false);

		PreferenceScreen preferenceScreen = 
				(PreferenceScreen) findPreference("callbuttons_sim_slot_names");
		
		AGCategoryPreference preferenceCategory = new AGCategoryPreference(this);
		preferenceCategory.setTitle(R.string.pref_category_basic_options);
		preferenceScreen.addPreference(preferenceCategory);

		AGCheckboxPreference iconCheckBoxPreference = new AGCheckboxPreference(this);
		iconCheckBoxPreference.setKey("dualsim_callbtn_show_custom_icons");
		iconCheckBoxPreference.setTitle(R.string.dualsim_callbtn_show_custom_icons_title);
		iconCheckBoxPreference.setSummary(R.string.dualsim_callbtn_show_custom_icons_summary);
		iconCheckBoxPreference.setDefaultValue(false);
		preferenceCategory.addPreference(iconCheckBoxPreference);

		iconCheckBoxPreference = new AGCheckboxPreference(this);
		iconCheckBoxPreference.setKey("dualsim_callbtn_use_transparent_background");
		iconCheckBoxPreference.setTitle(R.string.dualsim_callbtn_use_transparent_background_title);
		iconCheckBoxPreference.setSummary(R.string.dualsim_callbtn_use_transparent_background_summary);
		iconCheckBoxPreference.setDefaultValue(false);
		preferenceCategory.addPreference(iconCheckBoxPreference);

		// SIM1, SIM2, SIM3
		for (int i = 1; i <= 3; i++)
		{
			String snum = String.valueOf(i);
			String basekey = "dualsim_sim" + snum;
			String curname = prefs.getString(basekey + "_title", "SIM" + snum);
			// The stored value is a numeric string. Until one is saved, slot N uses N as its
			// index, for example SIM2 gives 2.
			int bgidx = Integer.parseInt(prefs.getString(basekey + "_background_color", String.valueOf(i)));

			final PreferenceSIMBGCategory pc = new PreferenceSIMBGCategory(this);
			pc.setKey(basekey + "_category");
			pc.setTitle(curname);
			// A stored index outside the background array only leaves the category without a
			// background. It does not index past the array.
			if ( MainActivity.mSIMSlotsBackground != null && bgidx >= 0 && bgidx < MainActivity.mSIMSlotsBackground.length)
			{
				pc.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[bgidx], ((i<3) ? false : three_sim_cards));
			}
			preferenceScreen.addPreference(pc);
			{
				EditTextPreference editTextPreference = new EditTextPreference(this);
				editTextPreference.setKey(basekey + "_title");
				editTextPreference.setTitle(R.string.pref_title_sim_slot_N);
				editTextPreference.setDefaultValue("SIM" + snum);
				editTextPreference.setDialogTitle(R.string.pref_title_sim_slot_N);
				editTextPreference.setIcon(myApplication.themeDrawables.ic_edit.getSettingsIcon());
				pc.addPreference(editTextPreference);
				if ( i == 3 )
				{
					editTextPreference.setDependency("three_sim_cards");
				}

				SIMBGPreference simbgPreference = new SIMBGPreference(this);
				simbgPreference.setDefaultValue("0");
				simbgPreference.setKey(basekey + "_background_color");
				simbgPreference.setTitle(R.string.background);
				simbgPreference.setDialogTitle(R.string.background);
				simbgPreference.setEntries(R.array.sim_slots_color_names);
				simbgPreference.setEntryValues(R.array.sim_slots_color_values);
				simbgPreference.setIcon(myApplication.themeDrawables.ic_format_color_fill.getSettingsIcon());
				pc.addPreference(simbgPreference);
				if ( i == 3 )
				{
					simbgPreference.setDependency("three_sim_cards");
				}

				final ClassDrawableIcon classDrawableIcon = new ClassDrawableIcon(
						myApplication.themeDrawables,
						5, R.string.custom_icon, R.drawable.ic_call_white_48dp, 
						basekey + "_customicon",
						new boolean[] { true, true, true });

				AGCheckboxPreference iconCheckBoxPreference2 = new AGCheckboxPreference(this);
				iconCheckBoxPreference2.setKey("select_png_icon_file_" + classDrawableIcon.Key);
				iconCheckBoxPreference2.setTitle(R.string.custom_icon);
				iconCheckBoxPreference2.setDefaultValue(classDrawableIcon.isCustomIcon);
				iconCheckBoxPreference2.setIcon(classDrawableIcon.getSettingsIcon());
				iconCheckBoxPreference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
				{
					// Only Boolean values are forwarded to the icon handler. Returning true lets
					// every change be stored.
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						if ( newValue instanceof Boolean )
						{
							onIconCheckBoxPreferenceChange(classDrawableIcon, (Boolean) newValue);
						}
						return true;
					}
				});
				pc.addPreference(iconCheckBoxPreference2);
				if ( i == 3 )
				{
					iconCheckBoxPreference2.setDependency("three_sim_cards");
				}

			}
			// The "three_sim_cards" checkbox is created after slot 2 and before slot 3, because
			// the slot 3 preferences below name it as their dependency.
			if ( i == 2 )
			{
				AGCategoryPreference preferenceCategory1 = new AGCategoryPreference(this);
				preferenceCategory1.setTitle(R.string.three_sim_cards_title);
				preferenceScreen.addPreference(preferenceCategory1);

				AGCheckboxPreference checkBoxPreference = new AGCheckboxPreference(this);
				checkBoxPreference.setKey("three_sim_cards");
				checkBoxPreference.setTitle(R.string.three_sim_cards_title);
				checkBoxPreference.setDefaultValue(false);
				preferenceCategory1.addPreference(checkBoxPreference);

			}
		}

		// The history-slot section is built only if mUsedSIMSlots was set before this runs. While
		// it is null, "history_sim_slot_names" gets no entries.
		if ( mUsedSIMSlots != null )
		{
			PreferenceScreen preferenceScreen1 = 
					(PreferenceScreen) findPreference("history_sim_slot_names");

			AGCategoryPreference preferenceCategory1 = new AGCategoryPreference(this);
			preferenceCategory1.setTitle(R.string.pref_category_basic_options);
			preferenceScreen1.addPreference(preferenceCategory1);

			// The constructor's 27 repeats the default set below, so keep the two equal.
			SeekBarPreference seekBarPreference = new SeekBarPreference(this, 27, 18, 36);
			seekBarPreference.setKey("dual_sim_call_information_block_icon_size");
			seekBarPreference.setTitle(R.string.icon_size);
			seekBarPreference.setDialogTitle(R.string.icon_size);
			seekBarPreference.setSummary(R.string.icon_size_summary);
			seekBarPreference.setDefaultValue(27);
			seekBarPreference.setPersistent(true);
			preferenceCategory1.addPreference(seekBarPreference);

			for (int i = 0; i < mUsedSIMSlots.length; i++)
			{
				String snum = String.valueOf(mUsedSIMSlots[i]);
				String basekey = "sim_slot_" + snum;
				String curname = prefs.getString(basekey + "_name", "Slot " + snum);
				// Until a color is saved, the index is the slot number mod 9, for example slot 11
				// gives 2.
				int bgidx = Integer.parseInt(prefs.getString(basekey + "_color", String.valueOf(mUsedSIMSlots[i] % 9)));

				PreferenceSIMBGCategory pc = new PreferenceSIMBGCategory(this);
				pc.setKey(basekey + "_category");
				pc.setTitle(curname);
				if ( MainActivity.mSIMSlotsBackground != null && bgidx >= 0 && bgidx < MainActivity.mSIMSlotsBackground.length )
				{
					// History slots always pass false here, unlike SIM slot 3 above.
					pc.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[bgidx], false);
				}
				preferenceScreen1.addPreference(pc);
				{
					EditTextPreference editTextPreference = new EditTextPreference(this);
					editTextPreference.setKey(basekey + "_name");
					editTextPreference.setTitle(R.string.pref_title_sim_slot_N);
					editTextPreference.setDefaultValue("Slot " + snum);
					editTextPreference.setDialogTitle(R.string.pref_title_sim_slot_N);
					editTextPreference.setIcon(myApplication.themeDrawables.ic_edit.getSettingsIcon());
					pc.addPreference(editTextPreference);

					SIMBGPreference simbgPreference = new SIMBGPreference(this);
					// The default stored value is the slot number mod 5, for example slot 7 gives
					// "2".
					simbgPreference.setDefaultValue(String.valueOf(mUsedSIMSlots[i] % 5));
					simbgPreference.setKey(basekey + "_color");
					simbgPreference.setTitle(R.string.background);
					simbgPreference.setDialogTitle(R.string.background);
					simbgPreference.setEntries(R.array.sim_slots_color_names);
					simbgPreference.setEntryValues(R.array.sim_slots_color_values);
					simbgPreference.setIcon(myApplication.themeDrawables.ic_format_color_fill.getSettingsIcon());
					pc.addPreference(simbgPreference);

					final ClassDrawableIcon classDrawableIcon = new ClassDrawableIcon(
							myApplication.themeDrawables,
							4, R.string.custom_icon, R.drawable.ic_call_white_48dp, 
							basekey + "_customicon",
							new boolean[] { false, true }, null, true);

					AGCheckboxPreference iconCheckBoxPreference2 = new AGCheckboxPreference(this);
					iconCheckBoxPreference2.setKey("select_png_icon_file_" + classDrawableIcon.Key);
					iconCheckBoxPreference2.setTitle(R.string.custom_icon);
					iconCheckBoxPreference2.setDefaultValue(classDrawableIcon.isCustomIcon);
					iconCheckBoxPreference2.setIcon(classDrawableIcon.getSettingsIcon());
					iconCheckBoxPreference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							if ( newValue instanceof Boolean )
							{
								onIconCheckBoxPreferenceChange(classDrawableIcon, (Boolean) newValue);
							}
							return true;
						}
					});
					pc.addPreference(iconCheckBoxPreference2);
				}
			}
		}
	}


	private void setShopItems()
	{
	}


	/**
	 * The three mappers below share one numbering. 6 has an icon but no key prefix, so this method
	 * never returns it. Anything unmatched gives -1.
	 */
	private int getBaseColorsSettingsPreferenceBaseKeyID(String preferenceKey)
	{
		return
				preferenceKey.startsWith("clr_theme_color_activity") ? 0 :
					preferenceKey.startsWith("clr_theme_color_headerfooter") ? 1 :
						preferenceKey.startsWith("clr_theme_color_listview") ? 2 :
							preferenceKey.startsWith("clr_theme_color_numpad") ? 3 :
								preferenceKey.startsWith("clr_theme_color_dialog") ? 4 :
									preferenceKey.startsWith("clr_theme_color_bottommenu") ? 5 :
											preferenceKey.startsWith("clr_theme_color_glassdialog") ? 7 : 
												preferenceKey.startsWith("clr_theme_color_visualhints") ? 8 : -1;
	}


	/**
	 * Reverse of the prefix lookup above. 6 and unknown ids give "".
	 */
	private String getBaseColorsSettingsPreferenceBaseKey(int preferenceKeyId)
	{
		return
				preferenceKeyId == 0 ? "clr_theme_color_activity" :
					preferenceKeyId == 1 ? "clr_theme_color_headerfooter" :
						preferenceKeyId == 2 ? "clr_theme_color_listview" :
							preferenceKeyId == 3 ? "clr_theme_color_numpad" :
								preferenceKeyId == 4 ? "clr_theme_color_dialog" :
									preferenceKeyId == 5 ? "clr_theme_color_bottommenu" :
											preferenceKeyId == 7 ? "clr_theme_color_glassdialog" :
												preferenceKeyId == 8 ? "clr_theme_color_visualhints" : "";
	}


	private Drawable getBaseColorsSettingsPreferenceBaseKeyIcon(int preferenceKeyId)
	{
		return
				preferenceKeyId == 0 ? myApplication.themeDrawables.bc_application_36dp_black :
					preferenceKeyId == 1 ? myApplication.themeDrawables.bc_headerfooter_36dp_black :
						preferenceKeyId == 2 ? myApplication.themeDrawables.bc_lists_36dp_black :
							preferenceKeyId == 3 ? myApplication.themeDrawables.bc_numpad_36dp_black :
								preferenceKeyId == 4 ? myApplication.themeDrawables.bc_dialogs_36dp_black :
									preferenceKeyId == 5 ? myApplication.themeDrawables.bc_bottommenu_36dp_black :
										preferenceKeyId == 6 ? myApplication.themeDrawables.bc_mainmenu_36dp_black : 
											preferenceKeyId == 7 ? myApplication.themeDrawables.bc_glassdialogs_36dp_black :
												preferenceKeyId == 8 ? myApplication.themeDrawables.bc_visualhints_36dp_black : null;
	}


	private void setBaseColorsOfTheme()
	{
		PreferenceScreen preferenceScreen = (PreferenceScreen)getPreferenceScreen().findPreference("preference_screen_base_colors_of_theme");
		// Clears the screen first, because this method runs again after the colors are reset.
		// Without this, every entry would appear twice.
		preferenceScreen.removeAll();
		AGCheckboxPreference agCheckboxPreference = new AGCheckboxPreference(this);
		agCheckboxPreference.setKey("override_base_colors_of_theme");
		agCheckboxPreference.setTitle(R.string.override_base_colors_of_theme_title);
		agCheckboxPreference.setSummary(R.string.override_base_colors_of_theme_summary);
		agCheckboxPreference.setDefaultValue(false);
		preferenceScreen.addPreference(agCheckboxPreference);

		AGCategoryPreference pc = new AGCategoryPreference(this);
		pc.setTitle(R.string.preference_screen_base_colors_of_theme_title);
		preferenceScreen.addPreference(pc);

		String prevColorCategory = "";
		PreferenceScreen preferenceScreenColorCategory = null;
		for ( int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++ )
		{
			ClassThemeColor classThemeColor = myApplication.themeDrawables.arrayListClassThemeColor.get(i);
			
			String curColorCategory = "";
			String curColorName = classThemeColor.Name;
			
			// A colon at index 0 does not count, so the whole name is used with an empty category.
			// The name part starts two characters after the colon. For example "Lists: background"
			// gives category "Lists" and title "Background".
			if ( classThemeColor.Name.indexOf((int)(':')) > 0 )
			{
				curColorCategory = classThemeColor.Name.substring(0, classThemeColor.Name.indexOf((int)(':')));
				curColorName = classThemeColor.Name.substring(classThemeColor.Name.indexOf((int)(':'))+2);
				if ( curColorName.length() > 0 )
				{
					curColorName = curColorName.substring(0, 1).toUpperCase() + curColorName.substring(1);
				}
			}
			
			// A new sub-screen starts only when the category text changes, so colors of one
			// category must sit next to each other in the list; a category that shows up again
			// later gets a second screen. The screen's key and icon come from the ID of the first
			// color in that run.
			if ( !prevColorCategory.equals(curColorCategory) )
			{
				int prefKeyID = getBaseColorsSettingsPreferenceBaseKeyID(classThemeColor.ID);
				// If that ID matches no known prefix, no screen is made and
				// preferenceScreenColorCategory keeps its old value. These colors then go into the
				// previous category's screen, or are not shown at all when no screen exists yet.
				if ( prefKeyID >= 0 )
				{
					preferenceScreenColorCategory = getPreferenceManager().createPreferenceScreen(this);
					preferenceScreenColorCategory.setTitle(curColorCategory);
					preferenceScreenColorCategory.setKey(getBaseColorsSettingsPreferenceBaseKey(prefKeyID) + "_preferencescreen");
					preferenceScreenColorCategory.setIcon(getBaseColorsSettingsPreferenceBaseKeyIcon(prefKeyID));
					preferenceScreen.addPreference(preferenceScreenColorCategory);
					// The dependency is set after the screen is added, and
					// "override_base_colors_of_theme" was added at the top, so its key is already
					// in the hierarchy.
					preferenceScreenColorCategory.setDependency("override_base_colors_of_theme");
				}
				prevColorCategory = curColorCategory;
			}
			
			ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
			colorPickerPreference.setDefaultValue(classThemeColor.color);
			colorPickerPreference.setKey(classThemeColor.ID);
			colorPickerPreference.setTitle(curColorName);
			colorPickerPreference.setDialogTitle(classThemeColor.Name);
			colorPickerPreference.setSummary(R.string.color_summary);
			colorPickerPreference.setPersistent(true);
			if ( preferenceScreenColorCategory != null )
			{
				preferenceScreenColorCategory.addPreference(colorPickerPreference);
			}
			colorPickerPreference.setDependency("override_base_colors_of_theme");
		}
		pc = new AGCategoryPreference(this);
		pc.setTitle(R.string.service_title);
		preferenceScreen.addPreference(pc);
		
		PreferenceScreen preferenceMaintenance = getPreferenceManager().createPreferenceScreen(this);
		preferenceMaintenance.setTitle(R.string.service_title);
		preferenceMaintenance.setSummary(R.string.service_summary);
		preferenceScreen.addPreference(preferenceMaintenance);
		{
			Preference pref = new Preference(this);
			pref.setTitle(R.string.copy_base_colors_from_current_theme_title);
			pref.setSummary(R.string.copy_base_colors_from_current_theme_summary);
			pref.setKey("reset_base_colors_to_current_theme");
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
			{
				public boolean onPreferenceClick(Preference preference)
				{
					String basekey = preference.getKey();
					String s = basekey.substring(0, basekey.length() - 23);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
					builder.setTitle(R.string.copy_base_colors_from_current_theme_title)
							.setMessage(R.string.do_you_want_to_import_base_colors_query)
							.setCancelable(false)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id) 
								{
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
									SharedPreferences.Editor editor = prefs.edit();
									for (int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++)
									{
										ClassThemeColor classThemeColor = myApplication.themeDrawables.arrayListClassThemeColor.get(i);
										// Replaces each in-memory override with the theme's own
										// color and stores it under the color's ID. The screen is
										// then rebuilt so the pickers show the new values.
										classThemeColor.color = classThemeColor.themecolor;
										editor.putInt(classThemeColor.ID, classThemeColor.color);
									}
									// commit() writes synchronously, so the values are stored
									// before the screen is rebuilt and the restart flag is set.
									editor.commit();
									setBaseColorsOfTheme();
									MainActivity.bNeedApplicationRestart = true;
									Toast.makeText(Preferences.this, R.string.operation_completed, Toast.LENGTH_SHORT).show();
									dialog.cancel();
								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
					// Called after show(), once the dialog's views exist.
					myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
					return true;
				}
			});
			preferenceMaintenance.addPreference(pref);
			pref.setDependency("override_base_colors_of_theme");
			
			pc = new AGCategoryPreference(this);
			pc.setTitle(R.string.import_export);
			preferenceMaintenance.addPreference(pc);
			
			pref = new Preference(this);
			pref.setTitle(R.string.export_to_XML_file_title);
			pref.setSummary(R.string.export_base_colors_to_xml_file_summary);
			pref.setKey("export_base_colors_to_xml_file_2");
			pc.addPreference(pref);

			pref = new Preference(this);
			pref.setTitle(R.string.import_from_xml_file_title);
			pref.setSummary(R.string.import_base_colors_from_xml_file_summary);
			pref.setKey("import_base_colors_from_xml_file_2");
			pc.addPreference(pref);
		}
	}


	/**
	 * Forwards with false as the third argument.
	 */
	private void onIconCheckBoxPreferenceChange(ClassDrawableIcon classDrawableIcon, Boolean boolVal)
	{
		onIconCheckBoxPreferenceChange(classDrawableIcon, boolVal, false);
	}

    
    /**
     * Applies or clears a custom PNG for one icon. With val true it opens a file picker and copies
     * the chosen file to <Key>.png. With val false it deletes that file. Nothing happens if no
     * checkbox preference exists for this key.
     */
    private void onIconCheckBoxPreferenceChange(final ClassDrawableIcon classDrawableIcon, Boolean val, final boolean updatePreview) {
        final AGCheckboxPreference mCheckBoxPreference = (AGCheckboxPreference)findPreference("select_png_icon_file_" + classDrawableIcon.Key);
        if (mCheckBoxPreference != null)
        {
            // This is set as soon as the dialog opens, so even a cancelled pick still asks for an
            // activity restart.
            MainActivity.bNeedActivityRestart = true;
            // For example, Key "ic_ring" gives <data files dir>/ic_ring.png.
            final File dstPath = new File(Utils.getDataFilesDir() + "/" + classDrawableIcon.Key + ".png");
            if (val)
            {
                // Let the user pick a png file and copy it over the icon file
                final SimpleFileDialog FileSaveDialog =  new SimpleFileDialog(Preferences.this, "FileOpen",
                        new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    public void onChosenDir(String chosenDir) {
                        String m_chosen = chosenDir;
                        // The old file is removed before copying, so if the copy fails, the icon
                        // falls back to no custom file rather than the previous one.
                        if (dstPath.exists())
                            dstPath.delete();
                        try {
                            CopyFile(new File(m_chosen), dstPath);
                        } catch (IOException e) {
                            Toast.makeText(Preferences.this, "Can't create image file...", Toast.LENGTH_SHORT).show();
                        }
                        // The box shows whether the file exists, not the value the user picked, so
                        // a failed copy leaves it unchecked.
                        mCheckBoxPreference.setChecked(dstPath.exists());
                        // Icons are rebuilt before getSettingsIcon is called, so the preference
                        // shows the new file.
                        classDrawableIcon.createIcons();
                        mCheckBoxPreference.setIcon(classDrawableIcon.getSettingsIcon());
                        // The preview is notified under the same key the checkbox uses.
                        if (updatePreview && mainActivityPreview != null)
                            mainActivityPreview.onSettingsKeyChanged("select_png_icon_file_"+classDrawableIcon.Key);
                    }
                }, new SimpleFileDialog.SimpleFileDialogCancelListener() {
                    @Override
                    public void onCancel() {
                        // On cancel the file is left alone and only the box is realigned with it;
                        // the preview is not notified.
                        mCheckBoxPreference.setChecked(dstPath.exists());
                    }
                }, myApplication.themeDrawablesPreferences);
                
                // Format new file name
                FileSaveDialog.Default_File_Ext = ".png";
                FileSaveDialog.Default_File_Name = "";
                FileSaveDialog.chooseFile_or_Dir();
            }
            else
            {
                if (dstPath.exists())
                    dstPath.delete();
                classDrawableIcon.createIcons();
                mCheckBoxPreference.setIcon(classDrawableIcon.getSettingsIcon());
                if (updatePreview && mainActivityPreview != null)
                    mainActivityPreview.onSettingsKeyChanged("select_png_icon_file_"+classDrawableIcon.Key);
            }
        }
    }


    /**
     * The vibration preferences reuse the call-list icons of the matching call types. Only the
     * started, answered and alerting entries use settings icons.
     */
    private void setCallTypesIcons() {
        setPreferenceIcon("highlight_calls_incoming_displayname", myApplication.themeDrawables.ic_call_received.getListscallsIcon());
        setPreferenceIcon("highlight_calls_missed_displayname", myApplication.themeDrawables.ic_call_missed.getListscallsIcon());
        setPreferenceIcon("highlight_calls_rejected_displayname", myApplication.themeDrawables.ic_call_rejected.getListscallsIcon());
        setPreferenceIcon("highlight_calls_blocked_displayname", myApplication.themeDrawables.ic_call_blocked.getListscallsIcon());
        setPreferenceIcon("highlight_calls_answer_externally_displayname", myApplication.themeDrawables.ic_call_answer_externally.getListscallsIcon());
        setPreferenceIcon("highlight_calls_outgoing_displayname", myApplication.themeDrawables.ic_call_made.getListscallsIcon());
        setPreferenceIcon("highlight_calls_outgoing_missed_displayname", myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon());
        setPreferenceIcon("highlight_calls_outgoing_busy_displayname", myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon());
        setPreferenceIcon("highlight_calls_outgoing_cancelled_displayname", myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon());
        setPreferenceIcon("highlight_calls_outgoing_rejected_displayname", myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon());
        setPreferenceIcon("highlight_calls_voicemail_displayname", myApplication.themeDrawables.ic_call_voicemail.getListscallsIcon());
        setPreferenceIcon("vibrate_when_incoming_call_ended", myApplication.themeDrawables.ic_call_received.getListscallsIcon());
        setPreferenceIcon("vibrate_when_missed_call", myApplication.themeDrawables.ic_call_missed.getListscallsIcon());
        setPreferenceIcon("vibrate_when_incoming_call_rejected", myApplication.themeDrawables.ic_call_rejected.getListscallsIcon());
        setPreferenceIcon("vibrate_when_incoming_call_blocked", myApplication.themeDrawables.ic_call_blocked.getListscallsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_ended", myApplication.themeDrawables.ic_call_made.getListscallsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_not_answered", myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_busy", myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_cancelled", myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_rejected", myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon());
        setPreferenceIcon("vibrate_when_incoming_call_started", myApplication.themeDrawables.ic_ring.getSettingsIcon());
        setPreferenceIcon("vibrate_when_incoming_call_answered", myApplication.themeDrawables.ic_call.getSettingsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_started", myApplication.themeDrawables.ic_dialing.getSettingsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_alerting", myApplication.themeDrawables.ic_ring.getSettingsIcon());
        setPreferenceIcon("vibrate_when_outgoing_call_answered", myApplication.themeDrawables.ic_call.getSettingsIcon());
    }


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


	// Codes 100-103 are the application's own outgoing call types
	private int getCallTypeIconIndex(String icon)
	{
		// Unknown names give -1, which the caller treats as no matching type. Codes 100-103 must
		// match in every method below.
		return
				icon.equals("incoming") ? CallLog.Calls.INCOMING_TYPE :
					icon.equals("outgoing") ? CallLog.Calls.OUTGOING_TYPE :
						icon.equals("missed") ? CallLog.Calls.MISSED_TYPE :
							icon.equals("voicemail") ? CallLog.Calls.VOICEMAIL_TYPE :
								icon.equals("rejected") ? CallLog.Calls.REJECTED_TYPE :
									icon.equals("blocked") ? CallLog.Calls.BLOCKED_TYPE :
										icon.equals("answer_externally") ? CallLog.Calls.ANSWERED_EXTERNALLY_TYPE :
										icon.equals("outgoing_missed") ? 100 :
											icon.equals("outgoing_busy") ? 101 :
												icon.equals("outgoing_rejected") ? 102 :
													icon.equals("outgoing_cancelled") ? 103 :
										-1;
	}

	

	private int getCallTypeIconDefaultColor(int iconIndex)
	{
		// Some types share a default color: missed with 100, rejected with 101, blocked with 103,
		// and voicemail with answered externally. Any other index falls back to the theme's
		// preference list icon color.
		return iconIndex == CallLog.Calls.INCOMING_TYPE ? -13990505 :
			iconIndex == CallLog.Calls.OUTGOING_TYPE ? -16737676 :
				iconIndex == CallLog.Calls.MISSED_TYPE || iconIndex == 100 ? -4379064 :
					iconIndex == CallLog.Calls.VOICEMAIL_TYPE ? -7448278 :
						iconIndex == CallLog.Calls.REJECTED_TYPE ? -3321568 :
								iconIndex == CallLog.Calls.BLOCKED_TYPE ? -8885107 :
									iconIndex == CallLog.Calls.ANSWERED_EXTERNALLY_TYPE ? -7448278 :
										iconIndex == 101 ? -3321568 :
											iconIndex == 102 ? -4292076 :
												iconIndex == 103 ? -8885107 :
													myApplication.themeDrawables.clr_theme_color_preferences_list_icons;
	}

	
	
	/**
	 * An index with no icon returns null, and updateCallTypeIcon then skips the update.
	 */
	private ClassDrawableIcon getCallTypeIconDrawableIcon(int iconIndex)
	{
		return iconIndex == CallLog.Calls.INCOMING_TYPE ? myApplication.themeDrawables.ic_call_received :
			iconIndex == CallLog.Calls.OUTGOING_TYPE ? myApplication.themeDrawables.ic_call_made :
				iconIndex == CallLog.Calls.MISSED_TYPE ? myApplication.themeDrawables.ic_call_missed :
					iconIndex == CallLog.Calls.VOICEMAIL_TYPE ? myApplication.themeDrawables.ic_call_voicemail :
						iconIndex == CallLog.Calls.REJECTED_TYPE ? myApplication.themeDrawables.ic_call_rejected :
							iconIndex == CallLog.Calls.BLOCKED_TYPE ? myApplication.themeDrawables.ic_call_blocked :
								iconIndex == CallLog.Calls.ANSWERED_EXTERNALLY_TYPE ? myApplication.themeDrawables.ic_call_answer_externally :
						iconIndex == 100 ? myApplication.themeDrawables.ic_call_outgoing_missed :
							iconIndex == 101 ? myApplication.themeDrawables.ic_call_outgoing_busy :
								iconIndex == 102 ? myApplication.themeDrawables.ic_call_outgoing_rejected :
									iconIndex == 103 ? myApplication.themeDrawables.ic_call_outgoing_cancelled :
														 null;
	}

	
	
	/**
	 * The type icon and display name preferences get the same icon. Voicemail and answered
	 * externally have no vibrate preference, so only those two entries are set for them.
	 */
	private void updateCallTypeIcons(int iconIndex, String icon, ClassDrawableIcon ic_call_type_icon)
	{
		setPreferenceIcon("highlight_calls_" + icon + "_typeicon", ic_call_type_icon.getListscallsIcon());
		setPreferenceIcon("highlight_calls_" + icon + "_displayname", ic_call_type_icon.getListscallsIcon());
		
		if (iconIndex == CallLog.Calls.INCOMING_TYPE)
			setPreferenceIcon("vibrate_when_incoming_call_ended", myApplication.themeDrawables.ic_call_received.getListscallsIcon());
		else if (iconIndex == CallLog.Calls.OUTGOING_TYPE)
			setPreferenceIcon("vibrate_when_outgoing_call_ended", myApplication.themeDrawables.ic_call_made.getListscallsIcon());
		else if (iconIndex == CallLog.Calls.MISSED_TYPE)
			setPreferenceIcon("vibrate_when_missed_call", myApplication.themeDrawables.ic_call_missed.getListscallsIcon());
		else if (iconIndex == CallLog.Calls.REJECTED_TYPE)
			setPreferenceIcon("vibrate_when_incoming_call_rejected", myApplication.themeDrawables.ic_call_rejected.getListscallsIcon());
		else if (iconIndex == CallLog.Calls.BLOCKED_TYPE)
			setPreferenceIcon("vibrate_when_incoming_call_blocked", myApplication.themeDrawables.ic_call_blocked.getListscallsIcon());
		else if (iconIndex == 100)
			setPreferenceIcon("vibrate_when_outgoing_call_not_answered", myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon());
		else if (iconIndex == 101)
			setPreferenceIcon("vibrate_when_outgoing_call_busy", myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon());
		else if (iconIndex == 102)
			setPreferenceIcon("vibrate_when_outgoing_call_rejected", myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon());
		else if (iconIndex == 103)
			setPreferenceIcon("vibrate_when_outgoing_call_cancelled", myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon());
	}

	
	
	@SuppressWarnings("deprecation")
	private void updateCallTypeIcon(SharedPreferences prefs, String key)
	{
		// The key must start with "highlight_calls_" and contain "_typeicon", or indexOf gives -1
		// and substring throws. For example, "highlight_calls_outgoing_missed_typeicon" yields
		// "outgoing_missed".
		String icon = key.substring("highlight_calls_".length()); // Убираем начальный текст
		icon = icon.substring(0, icon.indexOf("_typeicon")); // Убираем конечный текст
		
		final int iconIndex = getCallTypeIconIndex(icon);
		
		// A result of -1 means the name is not a known call type, and nothing is updated.
		if (iconIndex != -1)
		{
			ClassDrawableIcon ic_call_type_icon = getCallTypeIconDrawableIcon(iconIndex);
			
			if (ic_call_type_icon != null)
			{
				boolean colorize_custom_icons_of_theme = prefs.getBoolean("colorize_custom_icons_of_theme_2", false);
				
				boolean highlight_calls_typeicon = prefs.getBoolean("highlight_calls_" + icon + "_typeicon", false);
				

				/////////////////////////////////////////////////////////////////////
				// Заливка иконок цветом, кроме иконок пользователя
				/////////////////////////////////////////////////////////////////////
				int default_clr_icon = getCallTypeIconDefaultColor(iconIndex);
				// The stored color is used only while highlighting is on. Turning highlighting off
				// shows the default color but keeps the stored one.
				int clr_icon = prefs.getInt("highlight_calls_" + icon + "_typeicon_color", default_clr_icon);
				
				// Если иконка не кастомная, или задано в настройках перекрашивать кастомные иконки из темы
				if (colorize_custom_icons_of_theme || !ic_call_type_icon.isCustomIcon)
					myApplication.themeDrawables.fillDrawable_WhiteToColor(
						ic_call_type_icon.getListscallsIcon(),
						!highlight_calls_typeicon ? default_clr_icon : clr_icon
						);

				// This runs even when the fill is skipped, so custom theme icons still appear on
				// the preference entries.
				updateCallTypeIcons(iconIndex, icon, ic_call_type_icon);
			}
		}
	}


	/**
	 * Builds the font, margin, padding, gravity, size, color, shadow and background preferences
	 * for one settings class into ps, keyed by basekey. If basekey has no entry in
	 * mapClassFontSettings, ps is left unchanged. Every key here is basekey plus a fixed suffix,
	 * so two classes never share a stored value.
	 */
	private void setFontSettingsPreferenceScreen(PreferenceScreen ps, final String basekey) {
		// ps must already be attached to this activity's hierarchy and carry the key basekey. The
		// restore handler below finds it again by that key, and children added to a detached group
		// get no PreferenceManager.
		if (myApplication.themeDrawables.mapClassFontSettings.containsKey(basekey)) {
			final ClassFontSettings cfs = myApplication.themeDrawables.mapClassFontSettings.get(basekey);

			// use default
			final AGCategoryPreference mFontCategory = new AGCategoryPreference(this);
			mFontCategory.setTitle(R.string.customize_font_title);
			// Each category is added to ps before any child is added to it. A child added to a
			// group that is not yet attached gets a null PreferenceManager when it attaches.
			ps.addPreference(mFontCategory);

			AGCheckboxPreference sc = new AGCheckboxPreference(this);
			sc.setKey(basekey + "_change_default");
			sc.setTitle(R.string.font_settings_use_default);
			sc.setSummary(R.string.font_settings_use_default_summury);
			// setKey and setDefaultValue come before addPreference. Attaching reads the stored
			// value for the key, or the default if none is stored. A default set after attaching
			// is not applied, and a stored value always wins over the theme default from cfs.
			sc.setDefaultValue(cfs.change_font);
			mFontCategory.addPreference(sc);
			// font size
			SeekBarPreference sbp = new SeekBarPreference(this, cfs.font_size, 8, 36);
			sbp.setKey(basekey + "_font_size");
			sbp.setTitle(R.string.font_settings_font_size);
			sbp.setDialogTitle(R.string.font_settings_font_size);
			sbp.setSummary(R.string.font_settings_font_size_summury);
			sbp.setDefaultValue(cfs.font_size);
			sbp.setPersistent(true);
			mFontCategory.addPreference(sbp);
			// The dependency is set only after both this preference and the checkbox it names are
			// in the hierarchy. The platform looks the key up when the dependency is set and
			// throws if it is not found. The checkbox is therefore always added first in each
			// category.
			sbp.setDependency(basekey + "_change_default");
			// font typeface
			AGCPreferenceList fontTypefaceList = new AGCPreferenceList(this);
			fontTypefaceList.setKey(basekey + "_font_typeface");
			// List preferences store strings, so the int default is turned into a string that has
			// to equal one of the entry values to be shown as selected.
			fontTypefaceList.setDefaultValue(String.valueOf(cfs.font_typeface));
			fontTypefaceList.setEntries(R.array.font_typeface);
			fontTypefaceList.setEntryValues(R.array.font_typeface_values);
			fontTypefaceList.setTitle(R.string.font_settings_font_typeface);
			fontTypefaceList.setDialogTitle(R.string.font_settings_font_typeface);

			mFontCategory.addPreference(fontTypefaceList);
			fontTypefaceList.setDependency(basekey + "_change_default");
			// all_caps
			AGCheckboxPreference sc1 = new AGCheckboxPreference(this);
			sc1.setKey(basekey + "_all_caps");
			sc1.setTitle(R.string.all_caps);
			sc1.setSummary(R.string.all_caps_summary);
			sc1.setDefaultValue(cfs.all_caps);
			mFontCategory.addPreference(sc1);
			sc1.setDependency(basekey + "_change_default");

			// word_wrap
			AGCheckboxPreference sc2 = new AGCheckboxPreference(this);
			sc2.setKey(basekey + "_word_wrap");
			sc2.setTitle(R.string.font_settings_text_wordwrap);
			sc2.setSummary(R.string.font_settings_text_wordwrap_summury);
			sc2.setDefaultValue(cfs.word_wrap);
			mFontCategory.addPreference(sc2);
			sc2.setDependency(basekey + "_change_default");
			// max lines
			SeekBarPreference max_lines = new SeekBarPreference(this, cfs.maxlines, 0, 10);
			max_lines.setKey(basekey + "_maxlines");
			max_lines.setTitle(R.string.font_settings_max_lines_title);
			max_lines.setDialogTitle(R.string.font_settings_max_lines_title);
			max_lines.setSummary(R.string.font_settings_max_lines_summury);
			max_lines.setDefaultValue(cfs.maxlines);
			max_lines.setPersistent(true);
			mFontCategory.addPreference(max_lines);
			max_lines.setDependency(basekey + "_change_default");

			// margins
			final AGCategoryPreference mMarginsCategory = new AGCategoryPreference(this);
			mMarginsCategory.setTitle(R.string.customize_margins_title);
			ps.addPreference(mMarginsCategory);

			AGCheckboxPreference scm = new AGCheckboxPreference(this);
			scm.setKey(basekey + "_change_margins");
			scm.setTitle(R.string.font_settings_use_default);
			scm.setSummary(R.string.font_settings_use_default_summury);
			scm.setDefaultValue(cfs.change_margins);
			// Each group has its own checkbox key (_change_margins, _change_paddings and so on).
			// Its dependents are enabled or disabled together, independently of the other groups.
			mMarginsCategory.addPreference(scm);

			SeekBarPreference marginLeft = new SeekBarPreference(this, cfs.margin_left, -300, 300);
			marginLeft.setDefaultValue(cfs.margin_left);
			marginLeft.setKey(basekey + "_margin_left");
			marginLeft.setTitle(R.string.font_settings_margin_left);
			marginLeft.setDialogTitle(R.string.font_settings_margin_left);
			marginLeft.setSummary(R.string.font_settings_margin_summury);
			marginLeft.setPersistent(true);
			mMarginsCategory.addPreference(marginLeft);
			marginLeft.setDependency(basekey + "_change_margins");

			SeekBarPreference marginTop = new SeekBarPreference(this, cfs.margin_top, -300, 300);
			marginTop.setDefaultValue(cfs.margin_top);
			marginTop.setKey(basekey + "_margin_top");
			marginTop.setTitle(R.string.font_settings_margin_top);
			marginTop.setDialogTitle(R.string.font_settings_margin_top);
			marginTop.setSummary(R.string.font_settings_margin_summury);
			marginTop.setPersistent(true);
			mMarginsCategory.addPreference(marginTop);
			marginTop.setDependency(basekey + "_change_margins");

			SeekBarPreference marginRight = new SeekBarPreference(this, cfs.margin_right, -300, 300);
			marginRight.setDefaultValue(cfs.margin_right);
			marginRight.setKey(basekey + "_margin_right");
			marginRight.setTitle(R.string.font_settings_margin_right);
			marginRight.setDialogTitle(R.string.font_settings_margin_right);
			marginRight.setSummary(R.string.font_settings_margin_summury);
			marginRight.setPersistent(true);
			mMarginsCategory.addPreference(marginRight);
			marginRight.setDependency(basekey + "_change_margins");

			SeekBarPreference marginBottom = new SeekBarPreference(this, cfs.margin_bottom, -300, 300);
			marginBottom.setDefaultValue(cfs.margin_bottom);
			marginBottom.setKey(basekey + "_margin_bottom");
			marginBottom.setTitle(R.string.font_settings_margin_bottom);
			marginBottom.setDialogTitle(R.string.font_settings_margin_bottom);
			marginBottom.setSummary(R.string.font_settings_margin_summury);
			marginBottom.setPersistent(true);
			mMarginsCategory.addPreference(marginBottom);
			marginBottom.setDependency(basekey + "_change_margins");

			// paddings
			final AGCategoryPreference mPaddingsCategory = new AGCategoryPreference(this);
			mPaddingsCategory.setTitle(R.string.customize_paddings_title);
			ps.addPreference(mPaddingsCategory);

			AGCheckboxPreference scpm = new AGCheckboxPreference(this);
			scpm.setKey(basekey + "_change_paddings");
			scpm.setTitle(R.string.font_settings_use_default);
			scpm.setSummary(R.string.font_settings_use_default_summury);
			scpm.setDefaultValue(cfs.change_paddings);
			mPaddingsCategory.addPreference(scpm);

			SeekBarPreference paddingLeft = new SeekBarPreference(this, cfs.padding_left, -300, 300);
			paddingLeft.setDefaultValue(cfs.padding_left);
			paddingLeft.setKey(basekey + "_padding_left");
			paddingLeft.setTitle(R.string.font_settings_padding_left);
			paddingLeft.setDialogTitle(R.string.font_settings_padding_left);
			paddingLeft.setSummary(R.string.font_settings_padding_summury);
			paddingLeft.setPersistent(true);
			mPaddingsCategory.addPreference(paddingLeft);
			paddingLeft.setDependency(basekey + "_change_paddings");

			SeekBarPreference paddingTop = new SeekBarPreference(this, cfs.padding_top, -300, 300);
			paddingTop.setDefaultValue(cfs.padding_top);
			paddingTop.setKey(basekey + "_padding_top");
			paddingTop.setTitle(R.string.font_settings_padding_top);
			paddingTop.setDialogTitle(R.string.font_settings_padding_top);
			paddingTop.setSummary(R.string.font_settings_padding_summury);
			paddingTop.setPersistent(true);
			mPaddingsCategory.addPreference(paddingTop);
			paddingTop.setDependency(basekey + "_change_paddings");

			SeekBarPreference paddingRight = new SeekBarPreference(this, cfs.padding_right, -300, 300);
			paddingRight.setDefaultValue(cfs.padding_right);
			paddingRight.setKey(basekey + "_padding_right");
			paddingRight.setTitle(R.string.font_settings_padding_right);
			paddingRight.setDialogTitle(R.string.font_settings_padding_right);
			paddingRight.setSummary(R.string.font_settings_padding_summury);
			paddingRight.setPersistent(true);
			mPaddingsCategory.addPreference(paddingRight);
			paddingRight.setDependency(basekey + "_change_paddings");

			SeekBarPreference paddingBottom = new SeekBarPreference(this, cfs.padding_bottom, -300, 300);
			paddingBottom.setDefaultValue(cfs.padding_bottom);
			paddingBottom.setKey(basekey + "_padding_bottom");
			paddingBottom.setTitle(R.string.font_settings_padding_bottom);
			paddingBottom.setDialogTitle(R.string.font_settings_padding_bottom);
			paddingBottom.setSummary(R.string.font_settings_padding_summury);
			paddingBottom.setPersistent(true);
			mPaddingsCategory.addPreference(paddingBottom);
			paddingBottom.setDependency(basekey + "_change_paddings");

			// gravity
			final AGCategoryPreference mGravityCategory = new AGCategoryPreference(this);
			mGravityCategory.setTitle(R.string.customize_gravity_title);
			ps.addPreference(mGravityCategory);

			AGCheckboxPreference cpg = new AGCheckboxPreference(this);
			cpg.setKey(basekey + "_change_gravity");
			cpg.setTitle(R.string.font_settings_use_default);
			cpg.setSummary(R.string.font_settings_use_default_summury);
			cpg.setDefaultValue(cfs.change_gravity);
			mGravityCategory.addPreference(cpg);

			GravityPickerPreference mgp = new GravityPickerPreference(this, cfs.gravity);
			mgp.setDefaultValue(cfs.gravity);
			mgp.setKey(basekey + "_gravity");
			mgp.setTitle(R.string.gravity_title);
			mgp.setDialogTitle(R.string.gravity_title);
			mgp.setSummary(R.string.gravity_summary);
			mgp.setPersistent(true);
			mGravityCategory.addPreference(mgp);
			mgp.setDependency(basekey + "_change_gravity");

			final AGCategoryPreference mHeightCategory = new AGCategoryPreference(this);
			mHeightCategory.setTitle(R.string.customize_height_title);
			ps.addPreference(mHeightCategory);

			AGCheckboxPreference chd = new AGCheckboxPreference(this);
			chd.setKey(basekey + "_change_height");
			chd.setTitle(R.string.font_settings_use_default);
			chd.setSummary(R.string.font_settings_use_default_summury);
			chd.setDefaultValue(cfs.change_height);
			mHeightCategory.addPreference(chd);

			SeekBarPreference text_height = new SeekBarPreference(this, cfs.height, 0, 300);
			text_height.setDefaultValue(cfs.height);
			text_height.setKey(basekey + "_height");
			text_height.setTitle(R.string.font_settings_height_title);
			text_height.setDialogTitle(R.string.font_settings_height_title);
			text_height.setSummary(R.string.font_settings_height_summary);
			text_height.setPersistent(true);
			mHeightCategory.addPreference(text_height);
			text_height.setDependency(basekey + "_change_height");

			final AGCategoryPreference mWidthCategory = new AGCategoryPreference(this);
			mWidthCategory.setTitle(R.string.customize_width_title);
			ps.addPreference(mWidthCategory);

			AGCheckboxPreference chw = new AGCheckboxPreference(this);
			chw.setKey(basekey + "_change_width");
			chw.setTitle(R.string.font_settings_use_default);
			chw.setSummary(R.string.font_settings_use_default_summury);
			chw.setDefaultValue(cfs.change_width);
			mWidthCategory.addPreference(chw);

			SeekBarPreference text_width = new SeekBarPreference(this, cfs.width, 0, 300);
			text_width.setDefaultValue(cfs.width);
			text_width.setKey(basekey + "_width");
			text_width.setTitle(R.string.font_settings_width_title);
			text_width.setDialogTitle(R.string.font_settings_width_title);
			text_width.setSummary(R.string.font_settings_width_summary);
			text_width.setPersistent(true);
			mWidthCategory.addPreference(text_width);
			text_width.setDependency(basekey + "_change_width");

			// text color
			final AGCategoryPreference mForecolorCategory = new AGCategoryPreference(this);
			mForecolorCategory.setTitle(R.string.customize_forecolor_title);
			ps.addPreference(mForecolorCategory);
			AGCheckboxPreference cpc = new AGCheckboxPreference(this);
			cpc.setKey(basekey + "_change_forecolor");
			cpc.setTitle(R.string.change_color_title);
			cpc.setSummary(R.string.change_color_summury);
			cpc.setDefaultValue(cfs.change_forecolor);
			mForecolorCategory.addPreference(cpc);
			ColorPickerPreference cp = new ColorPickerPreference(this);
			cp.setDefaultValue(cfs.forecolor);
			cp.setKey(basekey + "_forecolor");
			cp.setTitle(R.string.color_title);
			cp.setDialogTitle(R.string.color_title);
			cp.setSummary(R.string.color_summary);
			cp.setPersistent(true);
			mForecolorCategory.addPreference(cp);
			cp.setDependency(basekey + "_change_forecolor");
			
			// shadow preferences
			AGCategoryPreference mShadowCategory=new AGCategoryPreference(this);
			mShadowCategory.setTitle(R.string.customize_shadow_title);
			ps.addPreference(mShadowCategory);
			
			final AGCheckboxPreference shadow_enabled=new AGCheckboxPreference(this);
			shadow_enabled.setKey(basekey+"_change_shadow");
			shadow_enabled.setTitle(R.string.change_shadow_setttings_title);
			shadow_enabled.setSummary(R.string.change_shadow_setttings_summary);
			shadow_enabled.setDefaultValue(cfs.change_shadow);
			mShadowCategory.addPreference(shadow_enabled);
			
			SeekBarPreference radius=new SeekBarPreference(this, cfs.shadow_radius, 1, 10);
			radius.setDefaultValue(cfs.shadow_radius);
			radius.setKey(basekey+"_shadow_radius");
			radius.setTitle(R.string.radius_title);
			radius.setDialogTitle(R.string.radius_title);
			radius.setSummary(R.string.radius_summary);
			radius.setPersistent(true);
			mShadowCategory.addPreference(radius);
			radius.setDependency(basekey+"_change_shadow");
			
			SeekBarPreference distx=new SeekBarPreference(this, cfs.shadow_dx, -10, 10);
			distx.setDefaultValue(cfs.shadow_dx);
			distx.setKey(basekey+"_shadow_dx");
			distx.setTitle(R.string.distancex_title);
			distx.setDialogTitle(R.string.distancex_title);
			distx.setSummary(R.string.distancex_summary);
			distx.setPersistent(true);
			mShadowCategory.addPreference(distx);
			distx.setDependency(basekey+"_change_shadow");
			
			SeekBarPreference disty=new SeekBarPreference(this, cfs.shadow_dy, -10, 10);
			disty.setDefaultValue(cfs.shadow_dy);
			disty.setKey(basekey+"_shadow_dy");
			disty.setTitle(R.string.distancey_title);
			disty.setDialogTitle(R.string.distancey_title);
			disty.setSummary(R.string.distancey_summary);
			disty.setPersistent(true);
			mShadowCategory.addPreference(disty);
			disty.setDependency(basekey+"_change_shadow");

			ColorPickerPreference shadow_color=new ColorPickerPreference(this);
			shadow_color.setDefaultValue(cfs.shadow_color);
			shadow_color.setKey(basekey+"_shadow_color");
			shadow_color.setTitle(R.string.color_title);
			shadow_color.setDialogTitle(R.string.color_title);
			shadow_color.setSummary(R.string.color_summary);
			shadow_color.setPersistent(true);
			mShadowCategory.addPreference(shadow_color);
			shadow_color.setDependency(basekey+"_change_shadow");
			
			// Backgroundcolor preferences
			final AGCategoryPreference mBackgroundColorCategory = new AGCategoryPreference(this);
			mBackgroundColorCategory.setTitle(R.string.customize_backgroundcolor_title);
			ps.addPreference(mBackgroundColorCategory);
			AGCheckboxPreference cpbc = new AGCheckboxPreference(this);
			cpbc.setKey(basekey + "_change_backgroundcolor");
			cpbc.setTitle(R.string.change_color_title);
			cpbc.setSummary(R.string.change_color_summury);
			cpbc.setDefaultValue(cfs.change_backgroundcolor);
			mBackgroundColorCategory.addPreference(cpbc);
			ColorPickerPreference cpbc_color1 = new ColorPickerPreference(this);
			cpbc_color1.setDefaultValue(cfs.backgroundcolor);
			cpbc_color1.setKey(basekey + "_backgroundcolor");
			cpbc_color1.setTitle(R.string.color_title);
			cpbc_color1.setDialogTitle(R.string.color_title);
			cpbc_color1.setSummary(R.string.color_summary);
			cpbc_color1.setPersistent(true);
			mBackgroundColorCategory.addPreference(cpbc_color1);
			cpbc_color1.setDependency(basekey + "_change_backgroundcolor");

			BackgroundsListPreference mBackgroundTypeList = new BackgroundsListPreference(this);
			mBackgroundTypeList.setKey(basekey + "_backgroundtype");
			// The two background lists differ only in the dialog type passed, the entry arrays and
			// the key.
			mBackgroundTypeList.setDialogType(5);
			mBackgroundTypeList.setDefaultValue(String.valueOf(cfs.backgroundtype));
			mBackgroundTypeList.setEntries(R.array.background_type_entries);
			mBackgroundTypeList.setEntryValues(R.array.background_type_values);
			mBackgroundTypeList.setTitle(R.string.background_type_title);
			mBackgroundTypeList.setDialogTitle(R.string.background_type_title);
			mBackgroundTypeList.setSummary(getString(R.string.background_type_summary));
			mBackgroundColorCategory.addPreference(mBackgroundTypeList);
			mBackgroundTypeList.setDependency(basekey + "_change_backgroundcolor");
					
			BackgroundsListPreference mGradientTypeList = new BackgroundsListPreference(this);
			mGradientTypeList.setKey(basekey + "_backgroundgradient");
			mGradientTypeList.setDialogType(4);
			mGradientTypeList.setDefaultValue(String.valueOf(cfs.backgroundgradient));
			mGradientTypeList.setEntries(R.array.gradient_orientation_entries);
			mGradientTypeList.setEntryValues(R.array.gradient_orientation_values);
			mGradientTypeList.setTitle(R.string.gradient_orientation_title);
			mGradientTypeList.setDialogTitle(R.string.gradient_orientation_title);
			mGradientTypeList.setSummary(getString(R.string.gradient_orientation_summury));
			mBackgroundColorCategory.addPreference(mGradientTypeList);
			mGradientTypeList.setDependency(basekey + "_change_backgroundcolor");
			
			ColorPickerPreference cpbc_color2 = new ColorPickerPreference(this);
			cpbc_color2.setDefaultValue(cfs.backgroundcolor2);
			cpbc_color2.setKey(basekey + "_backgroundcolor2");
			cpbc_color2.setTitle(R.string.color2_title);
			cpbc_color2.setDialogTitle(R.string.color2_title);
			cpbc_color2.setSummary(R.string.color_summary);
			cpbc_color2.setPersistent(true);
			mBackgroundColorCategory.addPreference(cpbc_color2);
			cpbc_color2.setDependency(basekey + "_change_backgroundcolor");

			ColorPickerPreference cpbc_color3 = new ColorPickerPreference(this);
			cpbc_color3.setDefaultValue(cfs.backgroundcolor3);
			cpbc_color3.setKey(basekey + "_backgroundcolor3");
			cpbc_color3.setTitle(R.string.color3_title);
			cpbc_color3.setDialogTitle(R.string.color3_title);
			cpbc_color3.setSummary(R.string.color_summary);
			cpbc_color3.setPersistent(true);
			mBackgroundColorCategory.addPreference(cpbc_color3);
			cpbc_color3.setDependency(basekey + "_change_backgroundcolor");

			// restore default values
			final AGCategoryPreference mRestoreDefaultValues = new AGCategoryPreference(this);
			mRestoreDefaultValues.setTitle(R.string.pref_title_restore_settings);
			ps.addPreference(mRestoreDefaultValues);

			Preference pfs = new Preference(this);
			pfs.setTitle(R.string.restore_default_values_title);
			// The button's key is basekey plus "_restore_default_values". The click handler relies
			// on this suffix to recover basekey.
			pfs.setKey(basekey + "_restore_default_values");
			pfs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					String basekey = preference.getKey();
					// Strips the 23-character suffix. For example, "abc_restore_default_values"
					// (26 characters) becomes "abc" (26 - 23 = 3).
					basekey = basekey.substring(0, basekey.length() - "_restore_default_values".length()); // 23
					final String _basekey = basekey;
					AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
					builder.setTitle(R.string.pref_title_restore_settings)
							.setMessage(getResources().getString(R.string.restore_default_values_title) + "?")
							.setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int id) {
									// restore default values for class with key = _basekey;
									ClassFontSettings _cfs = myApplication.themeDrawables.mapClassFontSettings.get(_basekey);
									// Order matters here. The class settings are reset and saved
									// first, and only then is the screen rebuilt. The rebuilt
									// preferences read the saved values when they attach, so
									// rebuilding before saving would show the old values again.
									_cfs.RestoreDefaultValues();
									_cfs.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
									// reread ps
									PreferenceScreen ps = (PreferenceScreen) getPreferenceScreen().findPreference(_basekey);
									// Clears the old children so the rebuild below does not append
									// a second copy of every category.
									ps.removeAll();
									// The rebuild re-adds this restore button and repeats the
									// background update at the end of this method.
									setFontSettingsPreferenceScreen(ps, _basekey);
									// Raised only after the stored values have been replaced.
									MainActivity.bNeedForceReread = true;
									Toast.makeText(Preferences.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();

									d.cancel();
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

					AlertDialog alert = builder.create();

					alert.show();
					// Runs after show(), once the dialog's views exist.
					myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
					
					return true;
				}
			});
			
			ps.addPreference(pfs);
			
			// Called last, when every preference this method adds is already in ps.
			onFontSettingsChange_Background(basekey);
		} // containsKey
	}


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


    /**
     * Registered only while the activity is in front; onPause removes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the listener
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }


    /**
     * Builds a report of the header, a blank line and the message, then copies it to the
     * clipboard. A toast is shown only when a clip was made.
     */
    public void sendToClipboard(String subject, String preface, String message) {
        StringBuilder sb = new StringBuilder();
        String content = getReportHeader(preface);
        sb.append(content).append(LINE_SEPARATOR).append(LINE_SEPARATOR);

        sb.append(message);

        content = sb.toString();
        // On Android the separator is "\n", so every line break, including the literal "\n" in the
        // phone and CPU info, becomes "\r\n".
        content = content.replace(LINE_SEPARATOR, "\r\n");

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(subject, content);
        if (clip != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, R.string.operation_completed, Toast.LENGTH_SHORT).show();
        }
    }


    private String getReportHeader(String preface) {
        StringBuilder sb = new StringBuilder(preface).append(LINE_SEPARATOR);
        sb.append(LINE_SEPARATOR).append(getReportProgramVersion());
        sb.append(LINE_SEPARATOR).append(collectPhoneInfo());
        sb.append(LINE_SEPARATOR).append(collectCPUInfo()).append(LINE_SEPARATOR);

        return sb.toString();
    }


    /**
     * The version line is left out when the package lookup fails. The date and time use the
     * default locale format.
     */
    private String getReportProgramVersion() {
        StringBuilder sb = new StringBuilder().append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        try {
            sb.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName).append(LINE_SEPARATOR);
        } catch (PackageManager.NameNotFoundException e) {
        }

        sb.append(DateFormat.getDateTimeInstance().format(new Date())).append(LINE_SEPARATOR).append(LINE_SEPARATOR);

        return sb.toString();
    }


    private String collectPhoneInfo() {
        StringBuilder sb = new StringBuilder("Phone Info:\n");
        sb.append(String.format("BRAND:%s\nDEVICE:%s\nBOARD:%s\nDISPLAY:%s\nMODEL:%s\nPRODUCT:%s\nRELEASE:%s\n", Build.BRAND, Build.DEVICE, Build.BOARD,
                Build.DISPLAY, Build.MODEL, Build.PRODUCT, Build.VERSION.RELEASE));

        return sb.toString();
    }


    /**
     * Returns the header plus whatever was read before an IOException. Bytes are decoded in
     * 1024-byte chunks with the default charset.
     */
    private String collectCPUInfo() {
        String result = "CPU Info:\n";
        try {
            String[] args = {"cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int len;
            while ((len = in.read(re)) != -1) {
                byte[] reout = Arrays.copyOfRange(re, 0, len);
                result += new String(reout);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * Looks up the raw resource by name. Lines are trimmed. An empty file, or a read error at any
     * point, gives an empty array, and partly read lines are dropped.
     */
    public String[] readRawTextFile(Context ctx, String sTxtResName) {
        ArrayList<String> alFileData = new ArrayList<String>();
        String sLine;
        boolean bDone = false;
        InputStream inputStream = ctx.getResources().openRawResource(ctx.getResources().getIdentifier(sTxtResName, "raw", ctx.getPackageName()));
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);

        try {
            while ((sLine = buffreader.readLine()) != null) {
                alFileData.add(sLine.trim());
                bDone = true;
            }
        } catch (IOException e) {
            bDone = false;
        }

        return bDone ? alFileData.toArray(new String[alFileData.size()]) : new String[0];
    }


    public static void changeAlertDialog(ListPreference preference) {
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);
    }


    /**
     * Also sets the edit field's text color from the theme.
     */
    public static void changeAlertDialog(EditTextPreference preference) {
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);

        EditText edittext = preference.getEditText();
        edittext.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_numpad_digit_symbol);
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The super call opens the clicked preference's dialog first, so the code below restyles a
        // dialog that is already showing. The result is ignored and false is always returned.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        if (preference instanceof PreferenceScreen) {
            initializeActionBar((PreferenceScreen) preference);

            String key = preference.getKey();
            if (key != null) {
                // Screens that belong to purchasable product classes
                if (key.equals("fully_customize_theme_screen")) {
                    callPurshasedScreenAction("e6", key);
                } else if (key.equals("today_events_settings_screen")) {
                    callPurshasedScreenAction("e3", key);
                } else if (key.equals("direct_call_settings_screen")) {
                    callPurshasedScreenAction("e10", key);
                }
            }

            // navigate_to_order is used once. It is reset so later screen opens do not jump again.
            if (navigate_to_order >= 0) {
                navigatePreferenceScreenItem((PreferenceScreen) preference, navigate_to_order);
                navigate_to_order = -1;
            }
        } else if (preference instanceof SIMBGPreference) {
            AlertDialog dialog = (AlertDialog) ((SIMBGPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);

            ListView lv = dialog.getListView();
            if (lv != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // The stored string is parsed as the list index to select. A non-numeric value
                // throws NumberFormatException.
                int idx = Integer.valueOf(sharedPreferences.getString(preference.getKey(), ((SIMBGPreference) preference).getValue()));
                lv.setSelection(idx);
            }
        } else if (preference instanceof ListPreference) {
            changeAlertDialog((ListPreference) preference);
        } else if (preference instanceof EditTextPreference) {
            changeAlertDialog((EditTextPreference) preference);
        } else if (preference instanceof SeekBarPreference) {
            Dialog dialog = ((SeekBarPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        } else if (preference instanceof GravityPickerPreference) {
            Dialog dialog = ((GravityPickerPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        } else if (preference instanceof ColorPickerPreference) {
            Dialog dialog = ((ColorPickerPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        }

        return false;
    }


    /**
     * The flag tells the main activity to restart once this screen finishes.
     */
    public void ChangeLanguage() {
        ((myApplication) getApplication()).ChangeLanguage();

        MainActivity.bNeedActivityRestart = true;
        finish();
    }


    /**
     * Asks before resetting the options linked to dual SIM mode. The listed items follow the same
     * changeMode values as doDualSIMModeChange.
     */
    private void onDualSIMModeChange(final int changeMode) {

        String buttonName_cba_bottommenu_middleleftbutton = "";
        String buttonName_cba_bottommenu_middlerightbutton = "";

        if ((changeMode == 0) || (changeMode == 1)) {
            ClassButtonActions cba_bottommenu_middleleftbutton = MainActivity.mapClassButtonActions.get("cba_bottommenu_middleleftbutton");
            ClassButtonActions cba_bottommenu_middlerightbutton = MainActivity.mapClassButtonActions.get("cba_bottommenu_middlerightbutton");

            // An empty button name falls back to the default name, so the message never shows a
            // blank title.
            if (cba_bottommenu_middleleftbutton.buttonName.length() > 0) {
                buttonName_cba_bottommenu_middleleftbutton = cba_bottommenu_middleleftbutton.buttonName;
            } else {
                buttonName_cba_bottommenu_middleleftbutton = cba_bottommenu_middleleftbutton.defaultvalues.buttonName;
            }

            if (cba_bottommenu_middlerightbutton.buttonName.length() > 0) {
                buttonName_cba_bottommenu_middlerightbutton = cba_bottommenu_middlerightbutton.buttonName;
            } else {
                buttonName_cba_bottommenu_middlerightbutton = cba_bottommenu_middlerightbutton.defaultvalues.buttonName;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.do_you_want_to_set_default_values_of_linked_options);

        message += "\n\n";

        if ((changeMode == 0) || (changeMode == 1)) {
            message += "1. " + "\"" + getString(R.string.cba_button_title).replace("%s", buttonName_cba_bottommenu_middleleftbutton) + "\"" + "\n";
            message += "(" + "\"" + getString(R.string.pref_screen_user_interface) + "\"" + " / " + "\"" + getString(R.string.bottom_menu_settings_title) + "\"" + " / " + "\"" + getString(R.string.compact_view_mode_category) + "\"" + ")\n";
            message += "\n";

            message += "2. " + "\"" + getString(R.string.cba_button_title).replace("%s", buttonName_cba_bottommenu_middlerightbutton) + "\"" + "\n";
            message += "(" + "\"" + getString(R.string.pref_screen_user_interface) + "\"" + " / " + "\"" + getString(R.string.bottom_menu_settings_title) + "\"" + " / " + "\"" + getString(R.string.compact_view_mode_category) + "\"" + ")\n";
            message += "\n";
        }

        if ((changeMode == 0) || (changeMode == 2)) {
            // The "3." number is shown only in mode 0, where three items are listed. Mode 2 lists
            // just this one item.
            message += ((changeMode == 0) ? "3. " : "") + "\"" + getString(R.string.pref_title_communications_channels_actions) + "\"" + "\n";
            message += "(" + "\"" + getString(R.string.pref_screen_user_interface) + "\"" + " / " + "\"" + getString(R.string.listview_title) + "\"" + " / " + "\"" + getString(R.string.lists_of_main_modes_title) + "\"" + " / " + "\"" + getString(R.string.pref_title_communications_channels_actions) + "\"" + ")\n";
        }

        // The dialog is not cancelable, so only Yes applies the change and No closes it without
        // changes.
        builder.setTitle(R.string.actions_for_clicks)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        doDualSIMModeChange(changeMode);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

        // Called after show(), once the dialog's content has been created.
        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
    }


    private String getListPreferenceValue(String _preference_name) {
        ListPreference listPreference = (ListPreference) findPreference(_preference_name);
        return (listPreference != null) ? listPreference.getValue() : "";
    }


    /**
     * A missing checkbox counts as unchecked.
     */
    private boolean getCheckBoxPreferenceValue(String _preference_name) {
        AGCheckboxPreference agCheckboxPreference = (AGCheckboxPreference) findPreference(_preference_name);
        return ((agCheckboxPreference != null) ? agCheckboxPreference.isChecked() : false);
    }


    /**
     * changeMode 0 resets both groups, 1 only the bottom menu middle buttons, 2 only the list item
     * buttons. Each action array has three entries.
     */
    private void doDualSIMModeChange(int changeMode) {
        AGCheckboxPreference checkBoxPreference_disable_dualsim_support = (AGCheckboxPreference) findPreference("disable_dualsim_support");
        // The checkbox is read from the preference on the current screen, not from stored
        // preferences.
        boolean bEnabled_disable_dualsim_support = checkBoxPreference_disable_dualsim_support.isChecked();

        if ((changeMode == 0) || (changeMode == 1)) {
            // getListPreferenceValue returns "" when the list is missing, so this is then false.
            boolean bEnabled_compact_view_mode_numbers_of_call_button = "1".equals(getListPreferenceValue("compact_view_mode_numbers_of_call_button"));

            ClassButtonActions cba_bottommenu_middleleftbutton = MainActivity.mapClassButtonActions.get("cba_bottommenu_middleleftbutton");
            ClassButtonActions cba_bottommenu_middlerightbutton = MainActivity.mapClassButtonActions.get("cba_bottommenu_middlerightbutton");

            // The first set is used only when both options are on. In that case the right button
            // is passed visibility false, and in the other case true.
            if (bEnabled_compact_view_mode_numbers_of_call_button && bEnabled_disable_dualsim_support) {
                cba_bottommenu_middleleftbutton.setClickAndLongpressActions(new int[]{47, 47, 47}, new int[]{49, 49, 49}, new int[]{9, 9, 9}, new int[]{5, 5, 5});
                cba_bottommenu_middlerightbutton.setClickAndLongpressActionsAndVisiblity(new int[]{48, 48, 48}, new int[]{50, 50, 50}, new int[]{52, 52, 52}, new int[]{5, 5, 5}, false);
            } else {
                cba_bottommenu_middleleftbutton.setClickAndLongpressActions(new int[]{45, 45, 45}, new int[]{46, 46, 46}, new int[]{9, 9, 9}, new int[]{5, 5, 5});
                cba_bottommenu_middlerightbutton.setClickAndLongpressActionsAndVisiblity(new int[]{5, 5, 5}, new int[]{9, 9, 9}, new int[]{9, 9, 9}, new int[]{9, 9, 9}, true);
            }

            // The new actions are stored right away. The screen entries are then refreshed to
            // match.
            cba_bottommenu_middleleftbutton.SavePreferences(PreferenceManager.getDefaultSharedPreferences(this));
            cba_bottommenu_middlerightbutton.SavePreferences(PreferenceManager.getDefaultSharedPreferences(this));

            updateTopBottomMenuScreenSettings(null, cba_bottommenu_middleleftbutton, "cba_bottommenu_middleleftbutton");
            updateTopBottomMenuScreenSettings(null, cba_bottommenu_middlerightbutton, "cba_bottommenu_middlerightbutton");
        }

        if ((changeMode == 0) || (changeMode == 2)) {
            boolean bEnabled_add_2_call_buttons_in_phones_list = getCheckBoxPreferenceValue("add_2_call_buttons_in_phones_list");

            ClassButtonActions cba_lists_expandeditem_additional_button1 = MainActivity.mapClassButtonActions.get("cba_lists_expandeditem_additional_button1");
            ClassButtonActions cba_lists_expandeditem_additional_button2 = MainActivity.mapClassButtonActions.get("cba_lists_expandeditem_additional_button2");
            ClassButtonActions cba_lists_expandeditem_action_button = MainActivity.mapClassButtonActions.get("cba_lists_expandeditem_action_button");

            // Same rule as above: the first set is used only when both options are on.
            if (bEnabled_add_2_call_buttons_in_phones_list && bEnabled_disable_dualsim_support) {
                cba_lists_expandeditem_additional_button1.setClickAndLongpressActions(new int[]{47, 47, 47}, new int[]{1002, 1002, 1002}, new int[]{17, 17, 17}, new int[]{17, 17, 17});
                cba_lists_expandeditem_additional_button2.setClickAndLongpressActionsAndVisiblity(new int[]{48, 48, 48}, new int[]{1002, 1002, 1002}, new int[]{17, 17, 17}, new int[]{17, 17, 17}, false);
                cba_lists_expandeditem_action_button.setClickAndLongpressActionsAndVisiblity(new int[]{45, 45, 45}, new int[]{1002, 1002, 1002}, new int[]{17, 17, 17}, new int[]{17, 17, 17}, false);
            } else {
                cba_lists_expandeditem_additional_button1.setClickAndLongpressActions(new int[]{45, 45, 45}, new int[]{1002, 1002, 1002}, new int[]{17, 17, 17}, new int[]{17, 17, 17});
                cba_lists_expandeditem_additional_button2.setClickAndLongpressActionsAndVisiblity(new int[]{45, 45, 45}, new int[]{1002, 1002, 1002}, new int[]{17, 17, 17}, new int[]{17, 17, 17}, true);
                cba_lists_expandeditem_action_button.setClickAndLongpressActionsAndVisiblity(new int[]{45, 45, 45}, new int[]{1002, 1002, 1002}, new int[]{17, 17, 17}, new int[]{17, 17, 17}, true);
            }

            cba_lists_expandeditem_additional_button1.SavePreferences(PreferenceManager.getDefaultSharedPreferences(this));
            cba_lists_expandeditem_additional_button2.SavePreferences(PreferenceManager.getDefaultSharedPreferences(this));
            cba_lists_expandeditem_action_button.SavePreferences(PreferenceManager.getDefaultSharedPreferences(this));

            updateTopBottomMenuScreenSettings(null, cba_lists_expandeditem_additional_button1, "cba_lists_expandeditem_additional_button1");
            updateTopBottomMenuScreenSettings(null, cba_lists_expandeditem_additional_button2, "cba_lists_expandeditem_additional_button2");
            updateTopBottomMenuScreenSettings(null, cba_lists_expandeditem_action_button, "cba_lists_expandeditem_action_button");
        }
    }


    /**
     * Keeps per-style copies of the dialpad heights and fonts. The values now in use are saved
     * under keys with the old style as a suffix, and the new style's saved copies become the
     * active values. For example, with old_style 1 and new_style 2,
     * "dialpad_button_height_portrait" is copied to "dialpad_button_height_portrait_1" and then
     * refilled from "dialpad_button_height_portrait_2".
     */
    private void onDialpadKeyboardStyleChange(int old_style, int new_style) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        String[] fontIDs = new String[]{"font_keyb_port_numbers", "font_keyb_port_alphabet1", "font_keyb_port_alphabet2",
                "font_keyb_land_numbers", "font_keyb_land_alphabet1", "font_keyb_land_alphabet2"};

        String[] heightIDs = new String[]{"dialpad_button_height_landscape", "dialpad_button_height_portrait",
                "dialed_number_field_height_landscape", "dialed_number_field_height_portrait"};


        int old_dialpad_keypad_button_height_default = myApplication.themeDrawables.getDialpadDefaultButtonHeight(old_style);
        int new_dialpad_keypad_button_height_default = myApplication.themeDrawables.getDialpadDefaultButtonHeight(new_style);

        // The first two entries are the style's default button height; the dialed number field
        // heights fall back to a fixed 42. The order must match heightIDs.
        int heightOldValues[] = new int[]{old_dialpad_keypad_button_height_default, old_dialpad_keypad_button_height_default,
                42, 42};

        int heightNewValues[] = new int[]{new_dialpad_keypad_button_height_default, new_dialpad_keypad_button_height_default,
                42, 42};

        // Store the current heights and fonts under the old style's keys
        int i;
        for (i = 0; i < heightIDs.length; i++) {
            int value = heightOldValues[i];
            // Reads the value as currently stored, falling back to the old style's default when
            // the key was never written.
            int iValue = prefs.getInt(heightIDs[i], value);
            editor.putInt(heightIDs[i] + "_" + String.valueOf(old_style), iValue);
        }

        for (String fontID : fontIDs) {
            ClassFontSettings _cfs = myApplication.themeDrawables.mapClassFontSettings.get(fontID);

            // Loads under the plain font ID before the prefix changes, so the values saved next
            // are the ones now in effect.
            _cfs.LoadPreferences(prefs);

            _cfs.preference_prefix = fontID + "_" + String.valueOf(old_style);
            _cfs.SavePreferences(prefs);

            // The prefix must return to the plain ID, or later loads and saves through this shared
            // object would use the suffixed keys.
            _cfs.preference_prefix = fontID;
        }

        // Restore the heights and fonts saved for the new style
        for (i = 0; i < heightIDs.length; i++) {
            int value = heightNewValues[i];
            // Reads through prefs, not the editor, so the height writes queued above are not
            // visible here. When the new style was never used, its default height applies.
            int iValue = prefs.getInt(heightIDs[i] + "_" + String.valueOf(new_style), value);

            editor.putInt(heightIDs[i], iValue);

            SeekBarPreference seekBarPreference = (SeekBarPreference) getPreferenceScreen().findPreference(heightIDs[i]);
            // The on-screen seek bar is updated too, so the open screen shows the restored value.
            seekBarPreference.setValue(iValue);
        }

        // Applies the new style's font setup before the saved per-style fonts are loaded, so those
        // loads come last.
        myApplication.themeDrawables.setDialpadFontsSettings(new_style);

        for (String fontID : fontIDs) {
            ClassFontSettings _cfs = myApplication.themeDrawables.mapClassFontSettings.get(fontID);

            _cfs.preference_prefix = fontID + "_" + String.valueOf(new_style);
            _cfs.LoadPreferences(prefs);

            _cfs.preference_prefix = fontID;
            _cfs.SavePreferences(prefs);

            PreferenceScreen ps = ((PreferenceScreen) getPreferenceScreen().findPreference(fontID));
            // The font screen is cleared and rebuilt so its child preferences show the values just
            // restored.
            ps.removeAll();

            setFontSettingsPreferenceScreen(ps, fontID);
        }

        // The height writes queued in the editor are stored only here.
        editor.commit();

        // Tells the main activity to reread its settings.
        MainActivity.bNeedForceReread = true;
    }


	/**
	 * Asks whether to reset two options linked to the dial mode. Choosing "no" leaves both options
	 * and the stored preferences untouched.
	 */
	private void onDialModeChanged() {
		// These controls and their current values are read before the dialog opens. The click
		// handler acts on these captured values, not on the values at click time.
		final AGCheckboxPreference checkBoxPreference_add_2_call_buttons_in_phones_list = (AGCheckboxPreference) findPreference(
				"add_2_call_buttons_in_phones_list");
		final boolean bEnabled_add_2_call_buttons_in_phones_list = checkBoxPreference_add_2_call_buttons_in_phones_list.isChecked();
		final ListPreference listPreference_compact_view_mode_numbers_of_call_button = (ListPreference) findPreference(
				"compact_view_mode_numbers_of_call_button");
		final String val_compact_view_mode_numbers_of_call_button = listPreference_compact_view_mode_numbers_of_call_button.getValue();
		final ListPreference listPreference = (ListPreference) findPreference("dial_mode");

		// Only dial mode "3" selects the two-button defaults. Any other value selects one button
		// and turns the list's two-call-buttons option off.
		final boolean b2buttons = listPreference.getValue().equals("3");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = getString(R.string.do_you_want_to_set_default_values_of_linked_options);
		message += "\n\n";
		// Each entry gives the option title, the value it will get, and its path in the settings
		// tree, so the user can find it later.
		message += "1. \"" + getString(R.string.add_2_call_buttons_in_phones_list_title) + "\"\n";
		message += "    = " + (b2buttons ? getString(R.string.enable) : getString(R.string.disable)) + "\n";
		message += "(\"" + getString(R.string.pref_screen_user_interface)
				+ "\" / \"" + getString(R.string.listview_title)
				+ "\" / \"" + getString(R.string.lists_of_main_modes_title) + "\")\n";
		message += "\n";
		message += "2. \"" + getString(R.string.compact_view_mode_numbers_call_button_title) + "\"\n";
		message += "    = " + (b2buttons ? getString(R.string.two_buttons) : getString(R.string.one_button)) + "\n";
		message += "(\"" + getString(R.string.pref_screen_user_interface)
				+ "\" / \"" + getString(R.string.bottom_menu_settings_title) +
				"\" / \"" + getString(R.string.compact_view_mode_category) + "\")";

		builder.setTitle(R.string.dial_mode_title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
								final SharedPreferences.Editor editor = sharedPreferences.edit();
								// Writes the new values to storage and also moves the on-screen
								// controls. A control is only touched when its captured value
								// differs from the target.
								if (!b2buttons) {
									editor.putString("compact_view_mode_numbers_of_call_button", "0");
									editor.putBoolean("add_2_call_buttons_in_phones_list", false);
									if (!val_compact_view_mode_numbers_of_call_button.equals("0")) {
										listPreference_compact_view_mode_numbers_of_call_button.setValue("0");
									}
									if (bEnabled_add_2_call_buttons_in_phones_list) {
										checkBoxPreference_add_2_call_buttons_in_phones_list.setChecked(false);
									}
								} else {
									editor.putString("compact_view_mode_numbers_of_call_button", "1");
									editor.putBoolean("add_2_call_buttons_in_phones_list", true);
									if (!val_compact_view_mode_numbers_of_call_button.equals("1")) {
										listPreference_compact_view_mode_numbers_of_call_button.setValue("1");
									}
									if (!bEnabled_add_2_call_buttons_in_phones_list) {
										checkBoxPreference_add_2_call_buttons_in_phones_list.setChecked(true);
									}
								}
								// commit() writes synchronously, so the values are stored before
								// the dialog closes.
								editor.commit();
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

		// Runs on the dialog only after show() has been called.
		myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
	}


	/**
	 * Refreshes every color group once. The button groups read the normal, pressed and selected
	 * checkboxes together, so one "normal" key per group is enough.
	 */
	public void initBaseColorsPreferencesVisible() {
		final String[] baseBackgroundsBaseKeys = {"cbs_listview_normal",
				"cbs_listview_pressed",
				"cbs_listview_section_normal",
				"cbs_headerfooter_buttons_normal",
				"cbs_bottommenu_buttons_normal",
				"cbs_headerfooter_iconsbuttons_pressed",
				"cbs_numpad_buttons_normal",
				"cbs_dialog_buttons_normal"};
		for (String baseBackgroundKey : baseBackgroundsBaseKeys) {
			onBackgroundSettingsChange_ChangeBaseColorsVisible(baseBackgroundKey);
		}
	}


	/**
	 * If the override checkbox is absent, the theme selector keeps its current state.
	 */
	public void setOnOverrideBaseColorsOfThemeEnabled() {
		Preference preference = findPreference("override_base_colors_of_theme");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			setOnOverrideBaseColorsOfThemeEnabled(checkboxPreference.isChecked());
		}
	}


	/**
	 * The theme selector stays disabled while the theme's base colors are overridden.
	 */
	public void setOnOverrideBaseColorsOfThemeEnabled(boolean bEnabled) {
		Preference preference = findPreference("select_user_theme_wo_settings");
		if (preference != null) {
			preference.setEnabled(!bEnabled);
		}
	}


	/**
	 * On enabling, every current theme color is stored under its ID, so the override starts from
	 * the colors now in use. If two entries share an ID, the later one wins. On disabling, only
	 * the theme selector is re-enabled and the stored colors stay.
	 */
	public void onBackgroundSettingsChange_override_base_colors_of_theme() {
		Preference preference = findPreference("override_base_colors_of_theme");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			final boolean bEnabled = checkboxPreference.isChecked();
			setOnOverrideBaseColorsOfThemeEnabled(bEnabled);
			if (bEnabled) {
				// Save colors
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = prefs.edit();
				for (int i = 0; i < myApplication.themeDrawables.arrayListClassThemeColor.size(); i++) {
					ClassThemeColor classThemeColor = myApplication.themeDrawables.arrayListClassThemeColor.get(i);
					editor.putInt(classThemeColor.ID, classThemeColor.color);
				}
				editor.commit();
				setBaseColorsOfTheme();
				// The restart flag is set only when the override is turned on, not when it is
				// turned off.
				MainActivity.bNeedApplicationRestart = true;
				initBaseColorsPreferencesVisible();
			}
		}
	}


	/**
	 * Greyscale and the dialpad grid cannot be changed while the theme's base colors are
	 * overridden.
	 */
	public void setTopBottomMenuStyleAsDialpadEnabled() {
		Preference preference = findPreference("top_menu_style_as_dialpad");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(myApplication.themeDrawables.isTopMenuStyleAsDialpadCanEnabled());
		}
		preference = findPreference("bottom_menu_style_as_dialpad");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(myApplication.themeDrawables.isBottomMenuStyleAsDialpadCanEnabled());
		}
		preference = findPreference("theme_colors_greyscaled");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(!myApplication.themeDrawables.override_base_colors_of_theme);
		}
		preference = findPreference("show_grid_on_dialpad");
		if (preference != null) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
			checkboxPreference.setEnabled(!myApplication.themeDrawables.override_base_colors_of_theme);
		}
	}


	// Enables or disables the theme color preferences that a custom background of the given base key overrides
	public void onBackgroundSettingsChange_ChangeBaseColorsVisible(String _basekey) {
		// Keys starting with "cbs_" and the gradient key are handled. All other keys change
		// nothing, and so does a "cbs_" key with no matching "_change_background" checkbox.
		if (_basekey.startsWith("cbs_")) {
			Preference preference = findPreference(_basekey + "_change_background");
			if (preference != null) {
				AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) preference;
				final boolean bEnabled = checkboxPreference.isChecked();
				// This is read once up front because several groups below depend on it.
				final boolean bEnabled_buttons_background_use_gradient =
						((AGCheckboxPreference) findPreference("buttons_background_use_gradient")).isChecked();
				if (_basekey.equals("cbs_listview_normal")) {
					findPreference("clr_theme_color_listview_backgroud_color").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_listview_pressed")) {
					findPreference("clr_theme_color_listview_item_pressed").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_headerfooter_iconsbuttons_pressed")) {
					findPreference("clr_theme_color_headerfooter_pressed").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_listview_section_normal")) {
					// The end color depends only on the custom background. The start color also
					// needs the gradient to be on.
					findPreference("clr_theme_color_listview_section_background_endcolor").setEnabled(!bEnabled);
					if (bEnabled_buttons_background_use_gradient) {
						findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(!bEnabled);
					} else {
						findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(false);
					}
					findPreference("listview_section_new_style").setEnabled(!bEnabled);
				} else if (_basekey.equals("cbs_headerfooter_buttons_normal")
						|| _basekey.equals("cbs_headerfooter_buttons_pressed")
						|| _basekey.equals("cbs_headerfooter_buttons_selected")) {
					// The checkbox state of the passed key is not used here. The whole group is
					// re-evaluated, and the colors are disabled only when all three button states
					// have custom backgrounds.
					if (((AGCheckboxPreference) findPreference("cbs_headerfooter_buttons_normal_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_headerfooter_buttons_pressed_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_headerfooter_buttons_selected_change_background")).isChecked()) {
						findPreference("clr_theme_color_headerfooter_background").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_startcolor").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_topline").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_leftline").setEnabled(false);
						findPreference("clr_theme_color_headerfooter_background_rightline").setEnabled(false);
					} else {
						findPreference("clr_theme_color_headerfooter_background").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_startcolor").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_topline").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_leftline").setEnabled(true);
						findPreference("clr_theme_color_headerfooter_background_rightline").setEnabled(true);
					}
				} else if (_basekey.equals("cbs_bottommenu_buttons_normal")
						|| _basekey.equals("cbs_bottommenu_buttons_pressed")
						|| _basekey.equals("cbs_bottommenu_buttons_selected")) {
					if (((AGCheckboxPreference) findPreference("cbs_bottommenu_buttons_normal_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_bottommenu_buttons_pressed_change_background")).isChecked()
							&& ((AGCheckboxPreference) findPreference("cbs_bottommenu_buttons_selected_change_background")).isChecked()) {
						findPreference("clr_theme_color_bottommenu_background_startcolor").setEnabled(false);
						findPreference("clr_theme_color_bottommenu_background_topline").setEnabled(false);
						findPreference("clr_theme_color_bottommenu_background_leftline").setEnabled(false);
						findPreference("clr_theme_color_bottommenu_background_rightline").setEnabled(false);
					} else {
						findPreference("clr_theme_color_bottommenu_background_startcolor").setEnabled(true);
						findPreference("clr_theme_color_bottommenu_background_topline").setEnabled(true);
						findPreference("clr_theme_color_bottommenu_background_leftline").setEnabled(true);
						findPreference("clr_theme_color_bottommenu_background_rightline").setEnabled(true);
					}
				} else if (_basekey.equals("cbs_numpad_buttons_normal")
						|| _basekey.equals("cbs_numpad_buttons_pressed")
						|| _basekey.equals("cbs_numpad_buttons_selected")) {
					// Pressed and selected colors each follow their own checkbox. The start color
					// needs the gradient on and a non-custom normal background.
					final boolean bcbs_numpad_buttons_normal_change_background =
							((AGCheckboxPreference) findPreference("cbs_numpad_buttons_normal_change_background")).isChecked();
					final boolean bcbs_numpad_buttons_pressed_change_background =
							((AGCheckboxPreference) findPreference("cbs_numpad_buttons_pressed_change_background")).isChecked();
					final boolean bcbs_numpad_buttons_selected_change_background =
							((AGCheckboxPreference) findPreference("cbs_numpad_buttons_selected_change_background")).isChecked();
					if (bEnabled_buttons_background_use_gradient) {
						findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(!bcbs_numpad_buttons_normal_change_background);
					} else {
						findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(false);
					}
					findPreference("clr_theme_color_numpad_buttons_pressed").setEnabled(!bcbs_numpad_buttons_pressed_change_background);
					findPreference("clr_theme_color_numpad_buttons_selected").setEnabled(!bcbs_numpad_buttons_selected_change_background);
					// Frame lines stay editable while any of the three states still uses the theme
					// background.
					if (bcbs_numpad_buttons_normal_change_background
							&& bcbs_numpad_buttons_pressed_change_background
							&& bcbs_numpad_buttons_selected_change_background) {
						findPreference("clr_theme_color_numpad_buttons_frame_lines").setEnabled(false);
					} else {
						findPreference("clr_theme_color_numpad_buttons_frame_lines").setEnabled(true);
					}
				} else if (_basekey.equals("cbs_dialog_buttons_normal")
						|| _basekey.equals("cbs_dialog_buttons_pressed")
						|| _basekey.equals("cbs_dialog_buttons_selected")) {
					final boolean bcbs_dialog_buttons_normal_change_background =
							((AGCheckboxPreference) findPreference("cbs_dialog_buttons_normal_change_background")).isChecked();
					final boolean bcbs_dialog_buttons_pressed_change_background =
							((AGCheckboxPreference) findPreference("cbs_dialog_buttons_pressed_change_background")).isChecked();
					final boolean bcbs_dialog_buttons_selected_change_background =
							((AGCheckboxPreference) findPreference("cbs_dialog_buttons_selected_change_background")).isChecked();
					if (bEnabled_buttons_background_use_gradient) {
						findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(!bcbs_dialog_buttons_normal_change_background);
					} else {
						findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(false);
					}
					findPreference("clr_theme_color_dialog_buttons_pressed").setEnabled(!bcbs_dialog_buttons_pressed_change_background);
					findPreference("clr_theme_color_dialog_buttons_selected").setEnabled(!bcbs_dialog_buttons_selected_change_background);
					// The selected state is ignored here. The end color is disabled as soon as
					// both normal and pressed have custom backgrounds.
					if (bcbs_dialog_buttons_normal_change_background
							&& bcbs_dialog_buttons_pressed_change_background) {
						findPreference("clr_theme_color_dialog_buttons_background_endcolor").setEnabled(false);
					} else {
						findPreference("clr_theme_color_dialog_buttons_background_endcolor").setEnabled(true);
					}
					if (bcbs_dialog_buttons_normal_change_background
							&& bcbs_dialog_buttons_pressed_change_background
							&& bcbs_dialog_buttons_selected_change_background) {
						findPreference("clr_theme_color_dialog_buttons_frame_lines").setEnabled(false);
					} else {
						findPreference("clr_theme_color_dialog_buttons_frame_lines").setEnabled(true);
					}
				}
			}
		} else if (_basekey.equals("buttons_background_use_gradient")) {
			AGCheckboxPreference checkboxPreference = (AGCheckboxPreference) findPreference(_basekey);
			final boolean bEnabled = checkboxPreference.isChecked();
			if (((AGCheckboxPreference) findPreference("cbs_listview_section_normal_change_background")).isChecked()) {
				findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(false);
			} else {
				findPreference("clr_theme_color_listview_section_background_startcolor").setEnabled(bEnabled);
			}
			if (((AGCheckboxPreference) findPreference("cbs_numpad_buttons_normal_change_background")).isChecked()) {
				findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(false);
			} else {
				findPreference("clr_theme_color_numpad_buttons_background_startcolor").setEnabled(bEnabled);
			}
			if (((AGCheckboxPreference) findPreference("cbs_dialog_buttons_normal_change_background")).isChecked()) {
				findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(false);
			} else {
				findPreference("clr_theme_color_dialog_buttons_background_startcolor").setEnabled(bEnabled);
			}
		}
	}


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
    	else if(key.startsWith("font_") || key.startsWith(ProgramConstants.WIDGET_CONTACT_PREFERENCES_PREFIX) && key.contains("_font_")) {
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
    	else if (key.startsWith("cbs_") || key.startsWith(ProgramConstants.WIDGET_CONTACT_PREFERENCES_PREFIX)) {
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
    	return getApplicationInfo().dataDir +
    				"/shared_prefs/" +
    				(settingsFileName.length()==0 ? getPreferencesFileName() : settingsFileName);
    }


    public boolean backupDialRules() {
    	return backupDialRules("");
    }


	

	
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
			try {
				// Parent directories are created so a copy into a new subdirectory does not fail.
				if (!dstFile.getParentFile().exists()) dstFile.getParentFile().mkdirs();
				if (!dstFile.exists()) dstFile.createNewFile();
				try (FileInputStream srcStream = new FileInputStream(srcFile);
						FileOutputStream dstStream = new FileOutputStream(dstFile)) {
					byte[] buffer = new byte[1024];
					int noOfBytes = 0;

					while ( (noOfBytes = srcStream.read(buffer)) > 0 ) {
						dstStream.write(buffer, 0, noOfBytes);
					}
				}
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
			bDone = restoreCallogItems(path + backupCallogItemsFileName, path + backupCallogSlotsFileName, path);
			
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
		i.setPackage(getPackageName());
		sendBroadcast(i);	
		return(bDone);
	}

	

	public boolean restoreBlockedNumbers() {
		return restoreBlockedNumbers("");
	}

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
}
