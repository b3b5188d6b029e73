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

/**
 * The settings activity. It binds to DBService for the settings search index, themes each nested
 * screen's dialog, and attaches live previews to colour and style screens.
 */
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
        // Unbinds only if bound, and resets the flag so the connection is never unbound twice.
        if(mBound)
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
    
	public MainActivityPreview mainActivityPreview;
	public DialogsPreview dialogsPreview;
	public ActivityPreview activityPreview;
	public BasePreview basePreview;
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
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) 
		{
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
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
}
