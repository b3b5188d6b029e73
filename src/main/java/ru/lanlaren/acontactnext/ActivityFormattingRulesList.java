/*
 * Shows the stored phone-number formatting rules as a list grouped into five priority bands, and
 * lets the user add or edit a rule, back all rules up to an XML file, or restore them from it.
 * Data comes only through the bound DBService: once it connects, LoadListViewItemsTask reads the
 * rules cursor in the background and builds matching section headers. The cursor and sections are
 * then handed to the adapter together on the UI thread. After the rule editor returns, or after a
 * restore, the same task runs again and the list reselects the rule last opened.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRulesList;

/**
 * Activity to view all Formatting Rules used to rewrite telephone numbers
 */
public class ActivityFormattingRulesList extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "aContact+++ FormattingRulesList";

	/**
	 * Set once in onCreate; when true, the header buttons get spoken content descriptions.
	 */
	public boolean mIsTalkbackActive = false;

	private ListView mListView;
	/**
	 * Created in onCreate with no cursor and given one only by setListViewCursor, so the list
	 * stays empty until the service connects.
	 */
	private ListViewAdapterClass mListViewAdapter;

	/**
	 * Request code for the rule editor; onActivityResult reloads the list only for this code.
	 */
	private static final int ACTIVITY_REQUEST_CODE_DIAL_RULES = 106;
	private static final int ACTIVITY_RESULT_CODE_REFRESH = 1;
	/**
	 * Item ids for the two options-menu entries, matched in onOptionsItemSelected.
	 */
	private static final int MENU_LOAD_DIAL_RULES = 5;
	private static final int MENU_SAVE_DIAL_RULES = 4;

	public static float metricsDensity = 0;
	/**
	 * Static, so it is shared by every instance; setPreferences overwrites it from the preference
	 * of the same name, defaulting to 48.
	 */
	public static int listview_details_right_button_width = 48;

	private MenuItem mMENU_BACKUP_DIAL_RULES;
	private MenuItem mMENU_RESTORE_DIAL_RULES;
	/**
	 * One fixed file name inside getBackupDir(), so each backup overwrites the previous one.
	 */
	public static String backupFormattingRulesFileName = "ru.lanlaren.acontactnext_formattingrules.xml";

	/**
	 * Section starts read by the adapter's SectionIndexer methods; replaced only in
	 * setListViewCursor, at the same moment as the cursor, so section indexes always match the
	 * cursor on screen.
	 */
	public ArrayList<SectionIndexerItem> alListViewSections;
	/**
	 * Written by loadListViewCursor on the background thread and picked up by setListViewCursor in
	 * onPostExecute.
	 */
	private ArrayList<SectionIndexerItem> mPendingSections;

	// Column indexes of the formatting rules cursor
	final int CDMP_ITEMID = 0,
			CDMP_PRIORITY = 1,
			CDMP_MASK = 2,
			CDMP_RULE = 3;
	
	/**
	 * Copies display density from the application object and reads the button width preference;
	 * called in onCreate before any list row is built.
	 */
	private void setPreferences() {
		SharedPreferences prdSettings = PreferenceManager.getDefaultSharedPreferences(this);
		metricsDensity = myApplication.metricsDensity;
		listview_details_right_button_width = prdSettings.getInt("listview_details_right_button_width", 48);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the inflated layout uses the chosen theme.
		setTheme(myApplication.mThemeId);
		mIsTalkbackActive = Utils.isTalkbackActive(this);
        
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_formatting_rules_list);

		// Theme colours are applied only when the theme overrides the base colours; otherwise the
		// layout's own colours stay.
		if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
			findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
			((TextView) findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
		}

		setPreferences();

		if (!MainActivity.b_forms_background_rounded_edge) {
			findViewById(R.id.iv_groupsdetailsRoundedEdge).setVisibility(View.GONE); // remove the round corner
		}
		if (!MainActivity.b_menu_button_on_screen) {
			findViewById(R.id.ib_OptionsMenu).setVisibility(View.GONE);
		}

		ImageButton imgbtn = (ImageButton) findViewById(R.id.ib_OptionsMenu);
		imgbtn.setOnClickListener(this);
		imgbtn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		imgbtn.setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
		if (mIsTalkbackActive) {
			imgbtn.setContentDescription(getString(myApplication.themeDrawables.ic_more_vert.nameID));
		}

		ImageButton backwardButton = (ImageButton) findViewById(R.id.ib_Backward);
		backwardButton.setOnClickListener(this);
		backwardButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		backwardButton.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
		if (mIsTalkbackActive) {
			backwardButton.setContentDescription(getString(myApplication.themeDrawables.ic_chevron_left.nameID));
		}

		this.alListViewSections = new ArrayList<SectionIndexerItem>();

		View headerView = findViewById(R.id.activity_header);
		headerView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		headerView.setOnClickListener(this);
		if (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) {
			findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
			findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);
		}
		// The header that gets the transparent task-bar treatment is the spare empty strip when
		// the dial-pad header style is on, else the normal header.
		Utils.setTaskBarTransparent(this, (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) ? R.id.activity_header_empty : R.id.activity_header);

		((TextView) findViewById(R.id.tv_activity_title)).setText(R.string.formatting_rules_title);

		ImageView imageView = (ImageView) findViewById(R.id.groups_action_add);
		imageView.setImageDrawable(myApplication.themeDrawables.ic_add_circle_outline.getTopmenuIcon());
		imageView.setOnClickListener(this);
		imageView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		if (mIsTalkbackActive) {
			imageView.setContentDescription(getString(myApplication.themeDrawables.ic_add_circle_outline.nameID));
		}

		// No cursor yet; the first real cursor comes after the service connects.
		this.mListViewAdapter = new ListViewAdapterClass(this, null);

		this.mListView = (ListView) findViewById(R.id.groupsdetailslistview);
		this.mListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
		this.mListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
		this.mListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
		
		// Halving the default friction lets a fling travel about twice as far.
		if (MainActivity.little_friction_on_scrolling_lists)
			this.mListView.setFriction(ViewConfiguration.getScrollFriction() / 2); // for fast scrolling of lists.

		this.mListView.setDividerHeight(0);
		this.mListView.setOnCreateContextMenuListener(this);
		this.mListView.setAdapter(this.mListViewAdapter);
		this.mListView.setFastScrollEnabled(false);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setOnScrollListener(this);

		// ############
		// Orientation
		// ############
		switch (MainActivity.screen_orientation_mode) {
		// Any value other than 0, 1 or 2 leaves the requested orientation unchanged.
		case 0: // AUTO
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 1: // PORTRAIT
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2: // LANDSCAPE
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}

		// Bind to DBService
		Intent intentDBService = new Intent(this, DBService.class);
		// Only a successful bind is remembered, so onDestroy unbinds only when a binding exists.
		mBindRequested = bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
		
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the navigation-bar padding, which can change with orientation.
        Utils.setNavBarPaddingTransparent(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Both items are created on every call; the restore item's visibility and title are then
		// set from the backup file.
		mMENU_BACKUP_DIAL_RULES = menu.add(0, MENU_SAVE_DIAL_RULES, 0, R.string.formatting_rules_backup_title);
		mMENU_RESTORE_DIAL_RULES = menu.add(0, MENU_LOAD_DIAL_RULES, 0, R.string.formatting_rules_restore_title);

		mMENU_RESTORE_DIAL_RULES_SetSummary();

		return true;
	}

	/**
	 * Shows the restore item only when the backup file exists, and appends its last-modified time
	 * in the default locale format, e.g. the title plus a new line and the time in brackets. If no
	 * file exists the item is hidden. It needs mMENU_RESTORE_DIAL_RULES to be set by
	 * onCreateOptionsMenu first.
	 */
	private void mMENU_RESTORE_DIAL_RULES_SetSummary() {
		File backupFile = new File(getBackupDir() + "/" + backupFormattingRulesFileName);

		if (backupFile.exists()) {
			Date lastModified = new Date(backupFile.lastModified());
			String prsLastModified = new SimpleDateFormat().format(lastModified);
			if (prsLastModified.length() > 0) {
				mMENU_RESTORE_DIAL_RULES.setVisible(true);
				mMENU_RESTORE_DIAL_RULES.setTitle(getResources().getString(R.string.formatting_rules_restore_title) + "\n(" + prsLastModified + ")");
				return;
			}
		}
		mMENU_RESTORE_DIAL_RULES.setVisible(false);
	}

	/**
	 * Replaces the system options menu with a list dialog of the visible items only. The items and
	 * titles arrays are filled in the same loop, so dialog row n maps to items[n], and a tap is
	 * sent to onOptionsItemSelected.
	 */
	public void mainOptionsMenu(final Menu menu) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayList<MenuItem> alMenuItems = new ArrayList<MenuItem>();
		ArrayList<String> alStrings = new ArrayList<String>();
		MenuItem mi;
		String miTitle;
		for (int i = 0; i < menu.size(); i++) {
			mi = menu.getItem(i);
			if (!mi.isVisible()) {
				continue;
			}
			miTitle = mi.getTitle().toString();
			alMenuItems.add(mi);
			alStrings.add(miTitle);
		}
		final MenuItem[] items = alMenuItems.toArray(new MenuItem[0]);
		final String[] itemsString = alStrings.toArray(new String[0]);
		builder.setItems(itemsString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				ActivityFormattingRulesList.this.onOptionsItemSelected(items[item]);
			}
		});

		// Counts MENU key releases seen by the dialog and dismisses only once more than one has
		// arrived. Any other key returns false so the dialog handles it normally.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			int nKEYCODE_MENU = 0;

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean processed = true;
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						nKEYCODE_MENU++;
					}
					if (nKEYCODE_MENU > 1) {
						dialog.dismiss();
					}
				} else {
					processed = false;
				}
				return processed;
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);

	}

	/**
	 * Returning false stops the system menu from showing; the custom dialog from mainOptionsMenu
	 * is shown instead.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mainOptionsMenu(menu);
		return false;
	}

	/**
	 * Opens the editor to add a new formatting rule
	 */
	public void addListViewItem() {
		Intent intentFormattingRuleActivity = new Intent().setClass(this, ActivityFormattingRule.class);
		startActivityForResult(intentFormattingRuleActivity, ACTIVITY_REQUEST_CODE_DIAL_RULES);
	}

	/**
	 * The editor receives the row id under "_FORMATTINGRULES_COLUMN_ID" and is started with the
	 * same request code as for a new rule, so both paths end in the same reload.
	 */
	public void editListViewItem(long _id) {
		Intent intentFormattingRuleActivity = new Intent().setClass(this, ActivityFormattingRule.class);
		intentFormattingRuleActivity.putExtra("_FORMATTINGRULES_COLUMN_ID", _id);
		startActivityForResult(intentFormattingRuleActivity, ACTIVITY_REQUEST_CODE_DIAL_RULES);
	}

	/**
	 * Id of the rule to select after a reload; -1 means none. loadListViewCursor turns it into
	 * lSelectedItemPos, which is -1 when the id is not found, and the list then scrolls to row 0.
	 */
	private long lSelectedItemID = -1;
	private int lSelectedItemPos = -1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded for any result code. The selection changes only when the editor
		// returns data, taking the id it sends back; otherwise the id kept from onItemClick stays.
		switch (requestCode) {
		case ACTIVITY_REQUEST_CODE_DIAL_RULES:
			if (data != null) {
				lSelectedItemID = data.getLongExtra("_FORMATTINGRULES_COLUMN_ID", -1);
			}
			new LoadListViewItemsTask().execute();			
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE_DIAL_RULES:
			backupFormattingRules();
			break;
		case MENU_LOAD_DIAL_RULES:
			// Restore replaces every stored rule, so it asks for confirmation first; the dialog
			// cannot be cancelled with Back.
			AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
			dcbuilder.setTitle(R.string.formatting_rules_title).setMessage(R.string.formatting_rules_restore_query_text).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					restoreFormattingRules();
				}
			}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = dcbuilder.create();
			alert.show();
			myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
			break;
		}
		// Every path, including the two handled ids, still falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Prefers a folder under external storage and falls back to the app's private files folder
	 * when external storage is not mounted. The folder is created on each call if it is missing.
	 */
	public String getBackupDir() {
		String state = Environment.getExternalStorageState();
		File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/aContactNext");
		if (!Environment.MEDIA_MOUNTED.equals(state)) { // External storage is not mounted.
			// Uses internal storage.
			localFile = new File(getFilesDir() + "/data/aContactNext");
		}
		if (!localFile.exists()) { // If the directory to save does not exist, create it.
			localFile.mkdirs();
		}
		return localFile.getAbsolutePath();
	}

	/**
	 * Copies every row of the rules cursor into a ClassFormattingRulesList using the fixed column
	 * indexes, then writes it as XML with the Simple XML Persister. Any write exception shows the
	 * error toast instead of the success one. The restore menu title is refreshed afterwards so it
	 * shows the new file time.
	 */
	public void backupFormattingRules() {
		ClassFormattingRule cdrRule;
		ClassFormattingRulesList alListFormattingRules = new ClassFormattingRulesList();

		Cursor cursor = mService.dbContacts.getFormattingRulesCursor();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {	
					cdrRule = new ClassFormattingRule();
					cdrRule._FORMATTINGRULES_COLUMN_ID = cursor.getLong(CDMP_ITEMID);
					cdrRule._FORMATTINGRULES_COLUMN_PRIORITY = cursor.getInt(CDMP_PRIORITY);
					cdrRule._FORMATTINGRULES_COLUMN_MASK = cursor.getString(CDMP_MASK);
					cdrRule._FORMATTINGRULES_COLUMN_RULE = cursor.getString(CDMP_RULE);
					
					alListFormattingRules.list.add(cdrRule);
				} while (cursor.moveToNext());
			}
		}
		// The cursor is closed whether or not it had rows.
		if (cursor != null)
			cursor.close();
		
		boolean bDone = true;
		
		Serializer serializer = new Persister();
		File out = new File(getBackupDir() + "/" + backupFormattingRulesFileName);
		try {
			serializer.write(alListFormattingRules, out);
		} catch (Exception e) {
			bDone = false;
		}

		if (bDone) {
			Toast.makeText(this, R.string.backup_completed, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.backup_error, Toast.LENGTH_SHORT).show();
		}
		mMENU_RESTORE_DIAL_RULES_SetSummary();
	}

	public boolean checkFormattingRulesBackupExists() {
		return (new File(getBackupDir() + "/" + backupFormattingRulesFileName).exists());
	}

	/**
	 * The file is parsed before anything is deleted, so a file that fails to parse leaves the
	 * stored rules as they were. Each parsed rule is then written back with putFormattingRule. The
	 * selection is cleared and the list reloaded on both success and failure.
	 */
	public void restoreFormattingRules() {
		boolean bDone = false;
		if (checkFormattingRulesBackupExists()) {
			ClassFormattingRule cdrRule;

			Serializer serializer = new Persister();
			File source = new File(getBackupDir() + "/" + backupFormattingRulesFileName);
			try {
				ClassFormattingRulesList alListFormattingRules = serializer.read(ClassFormattingRulesList.class, source);
				mService.dbContacts.deleteAllFormattingRules();
				// Set as soon as the old rules are gone, as a flag shared through MainActivity.
				MainActivity.bNeedForceDataReload = true;
				for (int i = 0; i < alListFormattingRules.list.size(); i++) {
					cdrRule = alListFormattingRules.list.get(i);
					mService.dbContacts.putFormattingRule(cdrRule);
				}
				bDone = true;
			} catch (Exception e) {
			}
		}
		if (bDone) {
			Toast.makeText(this, R.string.restore_completed, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.restore_error, Toast.LENGTH_SHORT).show();
		}
		
		lSelectedItemID = -1;
		new LoadListViewItemsTask().execute();			
	}

	/**
	 * Walks the whole cursor once and starts a new section whenever the priority band differs from
	 * the previous row. For example, priorities 100, 150, 300 give sections (ultra-low at 0) and
	 * (low at 2). A band that shows up again after another band starts another section. The cursor
	 * position is restored afterwards so the adapter starts where the cursor was.
	 */
	public Cursor loadListViewCursor() {

		final ArrayList<SectionIndexerItem> sections = new ArrayList<SectionIndexerItem>();

		// Runs in LoadListViewItemsTask.doInBackground. A new section list is built to match this
		// cursor and handed to the list together with it on the UI thread, and lSelectedItemPos is
		// recomputed from lSelectedItemID.
		Cursor mDataCursor = mService.dbContacts.getFormattingRulesCursor();

		int priorityLevel;
		int savedCursorPos;
		String priorityLevelText;
		int prevPriorityLevel = -1;
		long curItemID;
		int iPriority;
		int iCursorPos = 0;
		
		// Reset first, so the position stays -1 when the wanted id is not in the cursor.
		lSelectedItemPos = -1;
		
		if (mDataCursor != null) {
			savedCursorPos = mDataCursor.getPosition();
			if (mDataCursor.moveToFirst()){
				do {
					curItemID = mDataCursor.getLong(CDMP_ITEMID);
					if (lSelectedItemID >= 0 && curItemID == lSelectedItemID) {
						lSelectedItemPos = iCursorPos;
					}
					iPriority = mDataCursor.getInt(CDMP_PRIORITY);
					priorityLevel = getPriorityLevel(iPriority);
					if (priorityLevel != prevPriorityLevel) {
						prevPriorityLevel = priorityLevel;
						priorityLevelText = getPriorityLevelName(iPriority);
						sections.add(new SectionIndexerItem(priorityLevelText, iCursorPos));
					}
					iCursorPos++;
				}while(mDataCursor.moveToNext());
				
				mDataCursor.moveToPosition(savedCursorPos);
			}
		}

		mPendingSections = sections;
		return mDataCursor;
		
	}

	/**
	 * Maps a priority to one of five bands in steps of 200: 0-199 gives 0, 200-399 gives 1,
	 * 400-599 gives 2, 600-799 gives 3. Anything else, including 800 and above and any negative
	 * value, gives 4. For example, 450 gives 2.
	 */
	private int getPriorityLevel(int progress) {
		return progress >= 0 && progress < 200 ? 0 : progress >= 200 && progress < 400 ? 1 : progress >= 400 && progress < 600 ? 2 : progress >= 600 && progress < 800 ? 3 : 4;
	}

	/**
	 * Uses the same band limits as getPriorityLevel, so a negative priority is named with the
	 * ultra-high title.
	 */
	private String getPriorityLevelName(int progress) {
		return progress >= 0 && progress < 200 ? getString(R.string.priority_ultralow_title) :
				progress >= 200 && progress < 400 ? getString(R.string.priority_low_title) :
						progress >= 400 && progress < 600 ? getString(R.string.priority_medium_title) :
								progress >= 600 && progress < 800 ? getString(R.string.priority_high_title) : getString(R.string.priority_ultrahigh_title);
	}

	/**
	 * Scales each colour channel by factor and keeps alpha. For example, a channel of 200 with
	 * factor 0.5 becomes 100.
	 */
	public static int colorDarker(final int color, final float factor) {
		final int a = Color.alpha(color), r = Color.red(color), g = Color.green(color), b = Color.blue(color);

		return Color.argb(a, Math.max((int) (r * factor), 0), Math.max((int) (g * factor), 0), Math.max((int) (b * factor), 0));
	}

	/**
	 * Moves each channel toward 255 by factor, since the result is c*(1-f)+255*f. With factor 0.5,
	 * 0 becomes 127 and 255 stays 255. Alpha is kept.
	 */
	public static int colorLighter(final int color, final float factor) {
		final int red = (int) ((Color.red(color) * (1 - factor) / 255 + factor) * 255);
		final int green = (int) ((Color.green(color) * (1 - factor) / 255 + factor) * 255);
		final int blue = (int) ((Color.blue(color) * (1 - factor) / 255 + factor) * 255);
		return Color.argb(Color.alpha(color), red, green, blue);
	}

	/**
	 * Fills the view with a top-to-bottom gradient from a half-darkened to a half-lightened
	 * version of the colour.
	 */
	public void setPriorityBGColor(TextView textView, int newColor) {
		textView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorDarker(newColor, 0.5f), colorLighter(newColor, 0.5f) }));
	}

	/**
	 * Uses the same 200-wide bands as getPriorityLevel, from grey for ultra-low to red for the top
	 * band and anything outside 0-799.
	 */
	private void setPriorityLevelBGColor(TextView tv, int progress) {
		if (progress >= 0 && progress < 200) {
			setPriorityBGColor(tv, Color.GRAY);
		} else if (progress >= 200 && progress < 400) {
			setPriorityBGColor(tv, Color.BLUE);
		} else if (progress >= 400 && progress < 600) {
			setPriorityBGColor(tv, Color.GREEN);
		} else if (progress >= 600 && progress < 800) {
			setPriorityBGColor(tv, Color.YELLOW);
		} else {
			setPriorityBGColor(tv, Color.RED);
		}
	}

	/**
	 * Per-row holder stored as the view tag in newView, then read by bindView, bindSectionHeader
	 * and onItemClick to avoid repeated findViewById calls.
	 */
	static final class ListViewItemCache {
		public long itemID;
		public TextView headerText;
		public ImageView ivAction;
		public TextView viewText;
		public TextView viewData;
		public TextView viewPriority;
		public View viewBottomDivider;
	}

	// ####################################
	// ### ListViewAdapter Implementation of ListViewAdapterClass
	// ####################################
	private class ListViewAdapterClass extends ResourceCursorAdapter implements SectionIndexer {

		/**
		 * One drawable is taken when the adapter is built and shared by every row.
		 */
		private Drawable mIconsAction = myApplication.themeDrawables.ic_call.getListsIcon();

		public ListViewAdapterClass(Context context, Cursor cur) {

			// Auto-requery is off; new data arrives only through changeCursor from
			// setListViewCursor.
			super(context, R.layout.formattingrules_details_list_item, cur, false);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			ListViewItemCache cache = new ListViewItemCache();

			view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

			cache.headerText = (TextView) view.findViewById(R.id.header_text);
			cache.headerText.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
			myApplication.themeDrawables.setTextViewFontSettings(cache.headerText, myApplication.themeDrawables.cfs_font_details_section_name, myApplication.themeDrawables.clr_theme_color_listview_section_title,
					myApplication.themeDrawables.listview_section_new_view, false, true);

			cache.ivAction = (ImageView) view.findViewById(R.id.view_zone_id);
			cache.viewText = (TextView) view.findViewById(R.id.view_label);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewText, myApplication.themeDrawables.cfs_font_details_header_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
			cache.viewData = (TextView) view.findViewById(R.id.view_data);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewData, myApplication.themeDrawables.cfs_font_details_text_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

			cache.viewPriority = (TextView) view.findViewById(R.id.view_priority);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewPriority, myApplication.themeDrawables.cfs_font_details_text_name, myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);

			cache.viewBottomDivider = view.findViewById(R.id.sectionDivider);
			// A divider height of 0 hides the divider and 1 keeps the layout's own height. Any
			// other value is set as the height, in pixels, through LayoutParams.
			if (MainActivity.listview_details_divider_height != 0) {
				cache.viewBottomDivider.setVisibility(View.VISIBLE);
				if (MainActivity.listview_details_divider_use_gradient) {
					cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				} else {
					cache.viewBottomDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
				}
				if (MainActivity.listview_details_divider_height != 1) {
					cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.listview_details_divider_height));
				}
			} else {
				cache.viewBottomDivider.setVisibility(View.GONE);
			}

			view.setTag(cache);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Relies on the tag set in newView; itemID is kept so onItemClick can open the editor
			// for this row.
			ListViewItemCache cache = (ListViewItemCache) view.getTag();
			cache.itemID = cursor.getLong(CDMP_ITEMID);
			cache.ivAction.setImageDrawable(mIconsAction);
			cache.viewText.setText(cursor.getString(CDMP_MASK));			
			cache.viewData.setText(cursor.getString(CDMP_RULE));			
			// The priority is shown as text and also decides the badge colour through
			// setPriorityLevelBGColor.
			cache.viewPriority.setText(cursor.getString(CDMP_PRIORITY));
			setPriorityLevelBGColor(cache.viewPriority, cursor.getInt(CDMP_PRIORITY));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView runs newView and bindView. The section header is set afterwards
			// because it depends on the position, which bindView does not get.
			final View v = super.getView(position, convertView, parent);
			bindSectionHeader(v, position);
			return v;
		}

		/**
		 * Bind the section header for the given entry to the list item.
		 */
		private void bindSectionHeader(View view, final int position) {
			// The header shows only on the first row of a section. On that row the bottom divider
			// is hidden, and it is shown again on other rows when dividers are on.
			final ListViewItemCache cache = (ListViewItemCache) view.getTag();

			if (cache.headerText == null) {
				return;
			}
			final int section = getSectionForPosition(position);
			// Because getPositionForSection returns -1 for any out-of-range index and positions
			// are never negative, the get below only runs with a valid section index.
			if (getPositionForSection(section) == position) {
				String title = ActivityFormattingRulesList.this.alListViewSections.get(section).name;
				if (!TextUtils.isEmpty(title)) {
					cache.headerText.setText(title);
					cache.headerText.setVisibility(View.VISIBLE);
					cache.viewBottomDivider.setVisibility(View.GONE);
				} else {
					cache.headerText.setVisibility(View.GONE);
					if (MainActivity.listview_details_divider_height != 0) {
						cache.viewBottomDivider.setVisibility(View.VISIBLE);
					}
				}
			} else {
				cache.headerText.setVisibility(View.GONE);
				if (MainActivity.listview_details_divider_height != 0) {
					cache.viewBottomDivider.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
		}

		@Override
		public String convertToString(Cursor cursor) {
			// The mask column serves as the text form of a row.
			return cursor.getString(CDMP_MASK);
		}

		/**
		 * Returns the starting row of a section, or -1 when the index is outside the list.
		 */
		public int getPositionForSection(int sectionIndex) {
			return (sectionIndex >= 0 && sectionIndex < ActivityFormattingRulesList.this.alListViewSections.size()) ? ActivityFormattingRulesList.this.alListViewSections.get(sectionIndex).index : -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			int start = 0;
			int end = ActivityFormattingRulesList.this.alListViewSections.size();
			while (start != end) {
				final int pivot = start + (end - start) / 4;
				final int value = getPositionForSection(pivot);
				if (value <= position) {
					start = pivot + 1;
				} else {
					end = pivot;
				}
			}
			return start - 1;
		}

		@Override
		public Object[] getSections() {
			// The array holds SectionIndexerItem objects, not strings.
			return ActivityFormattingRulesList.this.alListViewSections.toArray();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Tapping the header bar or the back button closes the screen; the options button opens the
	 * custom menu through onPrepareOptionsMenu.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_header:
		case R.id.ib_Backward:
			finish(); // Back
			break;
		case R.id.groups_action_add:
			addListViewItem();
			break;
		case R.id.ib_OptionsMenu:
			openOptionsMenu();
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		// The id is stored before the editor opens, so the reload after the editor returns can
		// reselect this row even when the editor returns no data.
		final ListViewItemCache lviCache = (ListViewItemCache) view.getTag();
		if (lviCache != null) {
			lSelectedItemID = lviCache.itemID;
			editListViewItem(lviCache.itemID);
		}
	}

	/**
     * AsyncTask Class to load the data for the listView (Cursor)
     */
    class LoadListViewItemsTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected void onPostExecute(Cursor result) {
        	setListViewCursor(result);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return loadListViewCursor();
        }

    }

	/**
	 * A null cursor leaves the list, sections and selection unchanged. Otherwise the pending
	 * sections and the new cursor are switched together, and the list jumps to the selected rule
	 * or to row 0.
	 */
	private void setListViewCursor(Cursor cur) {
		if (cur != null) {
			this.alListViewSections = mPendingSections;
			if (cur.getCount() == 0) {
			}
			if (mListViewAdapter == null) {
				// Lets the activity manage the cursor life cycle when the adapter has to be
				// created here.
				startManagingCursor(cur);
				this.mListViewAdapter = new ListViewAdapterClass(this, cur);
			} else {
				// The adapter's cursor is null on the first load because onCreate built the
				// adapter without one, so the NullPointerException from deactivate is expected
				// then and ignored.
				try {
					this.mListViewAdapter.getCursor().deactivate();
				} catch (NullPointerException e) {
				}
			    // CursorAdapter.changeCursor also closes the previous cursor.
			    this.mListViewAdapter.changeCursor(cur);
			}
			mListView.invalidate();
			mListView.setSelection((lSelectedItemPos >= 0)? lSelectedItemPos : 0);
		}		
	}

    // ############
    // Local service
    // ############
    DBService mService;
    /**
     * Set when the service connects and cleared on disconnect or unbind.
     */
    boolean mBound = false;
    boolean mBindRequested = false;

    @Override
    protected void onDestroy() {
        if (mListViewAdapter != null) {
            // Swapping in null closes the current cursor before the activity goes away.
            mListViewAdapter.changeCursor(null);
        }
        // Unbind from the service
        if (mBindRequested) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    /**
     * Connection callbacks; the service reference is usable only after onServiceConnected, which
     * is also where the first list load starts.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to DBService: cast the IBinder and get the DBService instance
            DBService.LocalBinder binder = (DBService.LocalBinder) service;
            // Every database call on this screen goes through this reference, so none can run
            // before the connection is made.
            mService = binder.getService();
            mBound = true;
            new LoadListViewItemsTask().execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; mService keeps the old reference.
            mBound = false;
        }
    };

}
