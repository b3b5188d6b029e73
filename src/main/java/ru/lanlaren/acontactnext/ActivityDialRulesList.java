/*
 * Lists every dial rule from DBService's database in sections by priority band, and opens
 * ActivityDialRule when a row or the add button is tapped. onCreate themes the views and binds
 * DBService, and the list stays empty until the connection arrives. LoadListViewItemsTask then
 * builds the cursor, the sections and the row to scroll to off the UI thread and hands them to the
 * adapter. The connection, the editor's result and a restore each start that reload. Backup and
 * restore write and read one XML file through the Simple XML Persister.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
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

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDialRulesList;

/**
 * Activity to view all Dial Rules, grouped by priority; a rule is added or edited in
 * ActivityDialRule. Started by the settings (Preferences.callProductMethod_e9).
 */
public class ActivityDialRulesList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set once in onCreate; when true, each icon button gets a content description taken from its
	 * icon's name.
	 */
	public boolean mIsTalkbackActive = false;

	private ListView mListView;
	private ListViewAdapterClass mListViewAdapter;

	/**
	 * onActivityResult checks this code before reloading the list after the editor closes.
	 */
	private static final int ACTIVITY_REQUEST_CODE_DIAL_RULES = 106;
	private static final int MENU_SAVE_DIAL_RULES = 4;
	private static final int MENU_LOAD_DIAL_RULES = 5;

	/**
	 * Kept so that backupDialRules can refresh the restore item's visibility and title after
	 * writing a new file.
	 */
	private MenuItem mMENU_RESTORE_DIAL_RULES;
	// The file that Preferences.backupDialRules writes and restoreDialRules reads
	public static String backupDialRulesFileName = "ru.lanlaren.acontactnext_dialrules_backup.xml";

	/**
	 * Start positions of the priority sections in cursor order. loadListViewCursor replaces the
	 * whole list on each reload, and the adapter reads it for section headers.
	 */
	public ArrayList<SectionIndexerItem> alListViewSections = new ArrayList<SectionIndexerItem>();

	/**
	 * Id of the rule to scroll to after the next reload, -1 for none. A row tap or the editor's
	 * result sets it, and a restore clears it.
	 */
	private long lSelectedItemID = -1;
	/**
	 * Cursor position where the loading pass found that rule, or -1; with -1, onPostExecute
	 * scrolls to the top.
	 */
	private int lSelectedItemPos = -1;

	// Column indexes of DBContacts.getDialRulesCursor
	final int CDMP_ITEMID = 0,
			CDMP_NAME = 1,
			CDMP_ZONEID = 3,
			CDMP_ZONEVALUE = 4,
			CDMP_PRIORITY = 5,
			CDMP_MASK = 6,
			CDMP_RULE = 7,
			CDMP_DUALSIMID = 8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated views take its attributes.
		setTheme(myApplication.mThemeId);
		mIsTalkbackActive = Utils.isTalkbackActive(this);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dial_rules_list);

		// The layout's own colors stay unless the theme overrides its base colors.
		if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
			findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
			((TextView) findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
			findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);
		}

		findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);
		if (!MainActivity.b_forms_background_rounded_edge) {
			findViewById(R.id.iv_groupsdetailsRoundedEdge).setVisibility(View.GONE);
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

		View headerView = findViewById(R.id.activity_header);
		headerView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		headerView.setOnClickListener(this);
		// When the task bar can be transparent and the top menu is styled like the dial pad, an
		// empty spacer above the header takes the header color, and the transparency is applied to
		// that spacer.
		if (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) {
			findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
			findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);
		}
		Utils.setTaskBarTransparent(this, (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) ? R.id.activity_header_empty : R.id.activity_header);

		((TextView) findViewById(R.id.tv_activity_title)).setText(R.string.dial_rules_title);

		ImageView imageView = (ImageView) findViewById(R.id.groups_action_add);
		imageView.setImageDrawable(myApplication.themeDrawables.ic_add_circle_outline.getTopmenuIcon());
		imageView.setOnClickListener(this);
		imageView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		if (mIsTalkbackActive) {
			imageView.setContentDescription(getString(myApplication.themeDrawables.ic_add_circle_outline.nameID));
		}

		// Rows appear after the service connects and the first load finishes.
		mListViewAdapter = new ListViewAdapterClass(this);
		mListView = (ListView) findViewById(R.id.groupsdetailslistview);
		mListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
		mListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
		mListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
		if (MainActivity.little_friction_on_scrolling_lists)
			mListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		// Each row draws its own divider (sectionDivider in newView), so the list's divider is
		// turned off.
		mListView.setDividerHeight(0);
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(this);

		// Only the values 0, 1 and 2 change the orientation; any other value leaves the activity's
		// default.
		switch (MainActivity.screen_orientation_mode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}

		// The bind result is kept so that onDestroy unbinds only a bind that was accepted. The
		// first rows load in onServiceConnected.
		mBindRequested = bindService(new Intent(this, DBService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.setNavBarPaddingTransparent(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SAVE_DIAL_RULES, 0, R.string.dialrules_backup_title);
		// The reference is kept because restore's visibility and title depend on whether the
		// backup file exists.
		mMENU_RESTORE_DIAL_RULES = menu.add(0, MENU_LOAD_DIAL_RULES, 0, R.string.dialrules_restore_title);
		mMENU_RESTORE_DIAL_RULES_SetSummary();
		return true;
	}

	/** Restore is offered only when a backup exists; its title carries the backup's date. */
	private void mMENU_RESTORE_DIAL_RULES_SetSummary() {
		// This is the same path that backupDialRules writes and restoreDialRules reads.
		File backupFile = new File(getBackupDir() + "/" + backupDialRulesFileName);
		if (backupFile.exists()) {
			mMENU_RESTORE_DIAL_RULES.setVisible(true);
			// SimpleDateFormat with no pattern uses the locale's default short date and time
			// format.
			mMENU_RESTORE_DIAL_RULES.setTitle(getString(R.string.dialrules_restore_title) + "\n(" + new SimpleDateFormat().format(new Date(backupFile.lastModified())) + ")");
		} else {
			mMENU_RESTORE_DIAL_RULES.setVisible(false);
		}
	}

	/** The visible menu items as a themed list dialog, in place of the system options menu. */
	public void mainOptionsMenu(final Menu menu) {
		// The two lists are filled in step, so the dialog's item index picks the matching
		// MenuItem.
		final ArrayList<MenuItem> alMenuItems = new ArrayList<MenuItem>();
		ArrayList<String> alStrings = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				alMenuItems.add(menu.getItem(i));
				alStrings.add(menu.getItem(i).getTitle().toString());
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(alStrings.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				onOptionsItemSelected(alMenuItems.get(item));
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Counts MENU key releases within this dialog. The first ACTION_UP makes 1 and the
			// dialog stays; the second makes 2 and closes it. Other keys return false, so the
			// dialog handles them itself, Back included.
			int nKEYCODE_MENU = 0;

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The release of the press that opened the dialog does not close it.
				if (keyCode != KeyEvent.KEYCODE_MENU) return false;
				if (event.getAction() == KeyEvent.ACTION_UP) nKEYCODE_MENU++;
				if (nKEYCODE_MENU > 1) dialog.dismiss();
				return true;
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mainOptionsMenu(menu);
		// Returning false keeps the platform menu from opening after the dialog is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE_DIAL_RULES:
			backupDialRules();
			break;
		case MENU_LOAD_DIAL_RULES:
			// setCancelable(false) means only Yes or No closes the question, and only Yes replaces
			// the rules.
			AlertDialog alert = new AlertDialog.Builder(this).setTitle(R.string.dial_rules_title).setMessage(R.string.dialrules_restore_query_text).setCancelable(false)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							restoreDialRules();
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).create();
			alert.show();
			myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Opens the editor for a rule; -1 adds a new one. */
	public void editListViewItem(long _id) {
		Intent intentDialRuleActivity = new Intent().setClass(this, ActivityDialRule.class);
		// ActivityDialRule reads this extra; -1 asks it for a new rule.
		intentDialRuleActivity.putExtra("_DIALRULES_COLUMN_ID", _id);
		startActivityForResult(intentDialRuleActivity, ACTIVITY_REQUEST_CODE_DIAL_RULES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTIVITY_REQUEST_CODE_DIAL_RULES) {
			// A saved rule comes back with its id, and the reload scrolls to it.
			if (data != null) lSelectedItemID = data.getLongExtra("_DIALRULES_COLUMN_ID", -1);
			// The list reloads for every result code. When data is null, the id chosen by the row
			// tap is kept for scrolling.
			new LoadListViewItemsTask().execute();
		}
	}

	/** The folder of the rule backups, the same as Preferences.getBackupDir. */
	public String getBackupDir() {
		File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/aContactNext");
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			localFile = new File(getFilesDir() + "/data/aContactNext");
		}
		if (!localFile.exists()) localFile.mkdirs();
		return localFile.getAbsolutePath();
	}

	/** Writes every rule to the backup file, as Preferences.backupDialRules does. */
	public void backupDialRules() {
		ClassDialRulesList alListDialRules = mService.dbContacts.getDialRulesList();
		boolean bDone = true;
		// Any exception from the Persister, such as an unwritable folder, only turns the toast
		// into the error message.
		Serializer serializer = new Persister();
		try {
			serializer.write(alListDialRules, new File(getBackupDir() + "/" + backupDialRulesFileName));
		} catch (Exception e) {
			bDone = false;
		}
		Toast.makeText(this, bDone ? R.string.backup_completed : R.string.backup_error, Toast.LENGTH_SHORT).show();
		// After a successful write the restore item becomes visible with the new file date.
		mMENU_RESTORE_DIAL_RULES_SetSummary();
	}

	/**
	 * Replaces the rules with the backup's, as Preferences.restoreDialRules does. The file is read
	 * before anything is deleted, so an unreadable backup leaves the rules as they are.
	 */
	public void restoreDialRules() {
		boolean bDone = false;
		File source = new File(getBackupDir() + "/" + backupDialRulesFileName);
		if (source.exists()) {
			Serializer serializer = new Persister();
			try {
				ClassDialRulesList alListDialRules = serializer.read(ClassDialRulesList.class, source);
				// After deleting all rules, putDialRule's update by the backup's id matches no
				// row. Each rule is therefore inserted again and gets a new id. The flag tells
				// MainActivity to reload its rules.
				mService.dbContacts.deleteAllDialRules();
				MainActivity.bNeedForceDialRulesReload = true;
				for (ClassDialRule cdrRule : alListDialRules.list) {
					mService.dbContacts.putDialRule(cdrRule);
				}
				bDone = true;
			} catch (Exception e) {
			}
		}
		Toast.makeText(this, bDone ? R.string.restore_completed : R.string.restore_error, Toast.LENGTH_SHORT).show();
		// Restored rules have new ids, so there is no previously chosen row to scroll back to.
		lSelectedItemID = -1;
		new LoadListViewItemsTask().execute();
	}

	/**
	 * Runs in LoadListViewItemsTask: the rules, highest priority first, with a section at each
	 * change of priority band, and the position of the rule to scroll to.
	 */
	public Cursor loadListViewCursor() {
		ArrayList<SectionIndexerItem> sections = new ArrayList<SectionIndexerItem>();
		// allRules true returns every rule sorted by priority DESC, so each band forms one run of
		// rows and needs one section.
		Cursor mDataCursor = mService.dbContacts.getDialRulesCursor(true, -1L, "");
		int prevPriorityLevel = -1;
		lSelectedItemPos = -1;
		// A single pass finds both the chosen rule's position and the start of each band.
		while (mDataCursor.moveToNext()) {
			if (lSelectedItemID >= 0 && mDataCursor.getLong(CDMP_ITEMID) == lSelectedItemID) {
				lSelectedItemPos = mDataCursor.getPosition();
			}
			int priorityLevel = getPriorityLevel(mDataCursor.getInt(CDMP_PRIORITY));
			// Example: priorities 900, 850, 450 and 100 give levels 4, 4, 2 and 0, so sections
			// begin at positions 0, 2 and 3 with the ultrahigh, medium and ultralow titles.
			if (priorityLevel != prevPriorityLevel) {
				prevPriorityLevel = priorityLevel;
				sections.add(new SectionIndexerItem(getString(PRIORITY_LEVEL_TITLES[priorityLevel]), mDataCursor.getPosition()));
			}
		}
		// The cursor is rewound so the adapter starts at the first row after the scan.
		mDataCursor.moveToPosition(-1);
		alListViewSections = sections;
		return mDataCursor;
	}

	private static final int[] PRIORITY_LEVEL_TITLES = {R.string.priority_ultralow_title, R.string.priority_low_title, R.string.priority_medium_title,
			R.string.priority_high_title, R.string.priority_ultrahigh_title};
	private static final int[] PRIORITY_LEVEL_COLORS = {Color.GRAY, Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED};

	/** Bands of 200 as in ActivityDialRule: 0 ultralow ... 4 ultrahigh (800 and above). */
	private int getPriorityLevel(int priority) {
		// Bands are 200 wide: 450/200 = 2 (medium), 1000/200 = 5 clamped to 4, and a negative
		// priority is also put in band 4. The result always indexes both PRIORITY_LEVEL arrays
		// safely.
		return priority < 0 ? 4 : Math.min(priority / 200, 4);
	}

	/**
	 * newView stores this holder in each row's tag. bindView, getView and onItemClick read it
	 * instead of calling findViewById again.
	 */
	static final class ListViewItemCache {
		public long itemID;
		public TextView headerText;
		public ImageView ivZone;
		public TextView viewText;
		public TextView viewData;
		public TextView viewPriority;
		public View viewBottomDivider;
	}

	private class ListViewAdapterClass extends ResourceCursorAdapter implements SectionIndexer {

		public ListViewAdapterClass(Context context) {
			// The adapter starts with no cursor and autoRequery off; each reload supplies a new
			// cursor through changeCursor.
			super(context, R.layout.formattingrules_details_list_item, null, false);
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
			cache.ivZone = (ImageView) view.findViewById(R.id.view_zone_id);
			cache.viewText = (TextView) view.findViewById(R.id.view_label);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewText, myApplication.themeDrawables.cfs_font_details_header_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
			cache.viewData = (TextView) view.findViewById(R.id.view_data);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewData, myApplication.themeDrawables.cfs_font_details_text_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			cache.viewPriority = (TextView) view.findViewById(R.id.view_priority);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewPriority, myApplication.themeDrawables.cfs_font_details_text_name, myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);

			cache.viewBottomDivider = view.findViewById(R.id.sectionDivider);
			// A height of 0 hides the divider, 1 keeps the layout's height, and any other value
			// becomes the divider's height in pixels.
			if (MainActivity.listview_details_divider_height != 0) {
				if (MainActivity.listview_details_divider_use_gradient) {
					cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				} else {
					cache.viewBottomDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
				}
				if (MainActivity.listview_details_divider_height != 1) {
					cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.listview_details_divider_height));
				}
			}
			view.setTag(cache);
			return view;
		}

		/** Zone icon, name, "mask → rule" with the zone's account or contact and the SIM, priority. */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ListViewItemCache cache = (ListViewItemCache) view.getTag();
			cache.itemID = cursor.getLong(CDMP_ITEMID);
			int zoneId = cursor.getInt(CDMP_ZONEID);
			// Zone 0 shows the call icon, zone 1 the group icon, and any other zone the person
			// icon.
			cache.ivZone.setImageDrawable((zoneId == 0 ? myApplication.themeDrawables.ic_call : zoneId == 1 ? myApplication.themeDrawables.ic_people_outline
					: myApplication.themeDrawables.ic_person).getListsIcon());
			cache.viewText.setText(cursor.getString(CDMP_NAME));
			String data = cursor.getString(CDMP_MASK) + " \u2192 " + cursor.getString(CDMP_RULE);
			String zoneValue = cursor.getString(CDMP_ZONEVALUE);
			if (zoneId != 0 && !TextUtils.isEmpty(zoneValue)) {
				// Zone 2 values are "id|name", so only the text after the first '|' is shown.
				// Without a '|', indexOf gives -1 and the whole value is shown.
				data += ", " + (zoneId == 2 ? zoneValue.substring(zoneValue.indexOf('|') + 1) : zoneValue);
			}
			int simId = cursor.getInt(CDMP_DUALSIMID);
			if (MainActivity.enable_dualsim_support && simId > 0) {
				// The SIM label comes from the preference "dualsim_simN_title"; for simId 2 with
				// no saved title it is "SIM2". SIM 0 adds no label.
				data += ", " + PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim" + simId + "_title", "SIM" + simId);
			}
			cache.viewData.setText(data);
			int priority = cursor.getInt(CDMP_PRIORITY);
			cache.viewPriority.setText(String.valueOf(priority));
			int color = PRIORITY_LEVEL_COLORS[getPriorityLevel(priority)];
			// The priority badge is a vertical gradient from the band color made half darker to
			// the same color made half lighter.
			cache.viewPriority.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {ActivityFormattingRulesList.colorDarker(color, 0.5f), ActivityFormattingRulesList.colorLighter(color, 0.5f)}));
		}

		/** The section title shows on the first rule of each section, which then has no divider. */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ListViewItemCache cache = (ListViewItemCache) view.getTag();
			int section = getSectionForPosition(position);
			// A row starts a section when its position equals the recorded start of that section.
			// With no sections, getPositionForSection returns -1, so no row gets a header.
			boolean first = getPositionForSection(section) == position;
			cache.headerText.setVisibility(first ? View.VISIBLE : View.GONE);
			if (first) cache.headerText.setText(alListViewSections.get(section).name);
			cache.viewBottomDivider.setVisibility(!first && MainActivity.listview_details_divider_height != 0 ? View.VISIBLE : View.GONE);
			return view;
		}

		public int getPositionForSection(int sectionIndex) {
			// An index outside the list gives -1 rather than throwing.
			return (sectionIndex >= 0 && sectionIndex < alListViewSections.size()) ? alListViewSections.get(sectionIndex).index : -1;
		}

		public int getSectionForPosition(int position) {
			// Linear scan for the last section starting at or before the position. With starts 0,
			// 2 and 3, position 2 gives section 1 and position 5 gives section 2; an empty list
			// gives 0.
			int section = 0;
			while (section + 1 < alListViewSections.size() && alListViewSections.get(section + 1).index <= position) section++;
			return section;
		}

		public Object[] getSections() {
			return alListViewSections.toArray();
		}
	}

	public void onClick(View view) {
		// Tapping the header closes the screen just as the back button does.
		switch (view.getId()) {
		case R.id.activity_header:
		case R.id.ib_Backward:
			finish();
			break;
		case R.id.groups_action_add:
			editListViewItem(-1);
			break;
		case R.id.ib_OptionsMenu:
			openOptionsMenu();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		// The rule id is read from the holder that bindView filled for this row.
		ListViewItemCache lviCache = (ListViewItemCache) view.getTag();
		// Remembered so that the reload after editing scrolls back to this rule even if the editor
		// returns no data.
		lSelectedItemID = lviCache.itemID;
		editListViewItem(lviCache.itemID);
	}

	class LoadListViewItemsTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			// Runs on a worker thread and reads rules through mService, which onServiceConnected
			// has already set by the time any task is started.
			return loadListViewCursor();
		}

		@Override
		protected void onPostExecute(Cursor result) {
			// changeCursor closes the previous cursor, so each reload releases the one before it.
			mListViewAdapter.changeCursor(result);
			mListView.setSelection(lSelectedItemPos >= 0 ? lSelectedItemPos : 0);
		}
	}

	/**
	 * Null until onServiceConnected; every database access on this screen goes through it.
	 */
	DBService mService;
	boolean mBound = false;
	boolean mBindRequested = false;

	@Override
	protected void onDestroy() {
		// Closing the adapter's cursor before unbinding lets the service go without an open cursor
		// remaining on this screen.
		mListViewAdapter.changeCursor(null);
		if (mBindRequested) {
			unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The LocalBinder cast works because DBService runs in this process and returns its
			// own instance.
			mService = ((DBService.LocalBinder) service).getService();
			mBound = true;
			// The first load can only run here, once the service is available.
			new LoadListViewItemsTask().execute();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; mService keeps its last reference.
			mBound = false;
		}
	};
}
