/*
 * Screen for viewing, adding, editing and deleting blocked phone numbers, kept as an XML file
 * written and read with the Simple XML Persister. onCreate themes the layout and reads an optional
 * "_BLOCK_NUMBER" extra. It then starts LoadListViewItemsTask with 0, which loads the working file
 * off the UI thread, adds the extra's number once, and sorts the list; onPostExecute binds the
 * adapter and scrolls to the target number. Each edit or delete changes both blockedNumbers.list
 * and blockedNumbers.values, then saveListViewData writes the file and sends a package-local
 * update broadcast. Backup and restore copy the whole list to and from a second file in
 * getBackupDir.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumber;
import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;

public class ActivityBlockedNumbers extends Activity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

  private static final String TAG = "aContact+++ BlockedNumbers";

  /**
   * Static, so every instance shares it; setPreferences copies it from myApplication each time the
   * screen is created.
   */
  public static float metricsDensity = 0.0f;
  /**
   * Starts at 48 and is replaced in setPreferences by the "listview_details_right_button_width"
   * preference, which also defaults to 48.
   */
  public static int listview_details_right_button_width = 48;

  /**
   * The same file name is used for the working data file under Utils.getExternalFilesDirPath and
   * for the backup copy under getBackupDir; only the directory differs.
   */
  public static String backupBlockedNumbersFileName = "ru.lanlaren.acontactnext_blockednumbers.xml";

  private ListView mListView;
  private ListViewAdapterClass mListViewAdapter;

  /**
   * In-memory model: list holds the entries shown in the ListView, and values is used for
   * membership checks by unformatted number. Every add or remove in this class touches both, so
   * they stay in step. loadListViewData guarantees it is non-null once it has run.
   */
  ClassBlockedNumbersList blockedNumbers;

  /**
   * Raw number from the launching intent, or "" when there is none. The task reads it only on its
   * first run, to add that number.
   */
  String _BLOCK_NUMBER;
  /**
   * Doubles as the scroll target for setListViewData, which selects the matching row and then
   * clears it. Editing and deleting set it before rebinding so the list lands on the affected row.
   */
  String _BLOCK_NUMBER_UNFORMATTED;
  /**
   * Makes sure the intent's number is added only by the first load task, not by later reloads.
   */
  boolean bFirstRun = true;
  public boolean mIsTalkbackActive = false;

  /**
   * Assigned in onCreateOptionsMenu; the restore item's visibility and title are refreshed by
   * mMENU_RESTORE_DIAL_RULES_SetSummary after each backup.
   */
  private MenuItem mMENU_BACKUP_DIAL_RULES;
  private MenuItem mMENU_RESTORE_DIAL_RULES;
  private MenuItem mMENU_SHOWHIDE_DISABLED_GROUPS;
  private MenuItem mMENU_SHOW_ALL_ITEMS;

  private static final int MENU_SHOW_HIDE_DELETED_GROUPS = Menu.FIRST + 1;
  private static final int MENU_SAVE_DIAL_RULES = Menu.FIRST + 3;
  private static final int MENU_LOAD_DIAL_RULES = Menu.FIRST + 4;

  private static final int ACTIVITY_REQUEST_CODE_DIAL_RULES = 106;

  private static final int ACTIVITY_RESULT_CODE_REFRESH = 1;
  private long lSelectedItemID = -1;
  private int lSelectedItemPos = -1;

  private void setPreferences() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    metricsDensity = myApplication.metricsDensity;
    listview_details_right_button_width = prefs.getInt("listview_details_right_button_width", 48);
  }

  boolean bShowInActiveItems;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reapplies the navigation bar padding after a rotation or other configuration change that the
    // activity handles itself.
    Utils.setNavBarPaddingTransparent(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The theme is applied before setContentView so the layout is inflated with it.
    setTheme(myApplication.mThemeId);

    mIsTalkbackActive = Utils.isTalkbackActive(this);

    // requestWindowFeature must come before setContentView; calling it after content is set
    // throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.listactivity_layout);

    // Per-view colour overrides are applied only when the theme replaces its base colours;
    // otherwise the layout keeps its own colours.
    if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
      findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
      ((TextView) findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
      ((TextView) findViewById(R.id.tv_activity_subtitle)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
      ((TextView) findViewById(R.id.textListViewComment)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
      findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);
    }

    bFirstRun = true;

    // A missing extra is normalised to "" for both fields, so later length() checks never meet
    // null.
    _BLOCK_NUMBER = getIntent().getStringExtra("_BLOCK_NUMBER");
    if (_BLOCK_NUMBER == null) {
      _BLOCK_NUMBER = "";
      _BLOCK_NUMBER_UNFORMATTED = "";
    } else _BLOCK_NUMBER_UNFORMATTED = StringUtils.GetUnformattedPhoneNumberWithPlus(_BLOCK_NUMBER);

    // load preferences
    setPreferences();

    findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);
    if (MainActivity.b_forms_background_rounded_edge == false) findViewById(R.id.iv_groupsdetailsRoundedEdge).setVisibility(View.GONE);

    // The button is hidden but still wired up, so this only affects visibility.
    if (MainActivity.b_menu_button_on_screen == false) findViewById(R.id.ib_OptionsMenu).setVisibility(View.GONE);
    ImageButton optionsButton = (ImageButton) findViewById(R.id.ib_OptionsMenu);
    optionsButton.setOnClickListener(this);
    optionsButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
    optionsButton.setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
    if (mIsTalkbackActive) optionsButton.setContentDescription(getString(myApplication.themeDrawables.ic_more_vert.nameID));

    ImageButton backButton = (ImageButton) findViewById(R.id.ib_Backward);
    backButton.setOnClickListener(this);
    backButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
    backButton.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
    if (mIsTalkbackActive) backButton.setContentDescription(getString(myApplication.themeDrawables.ic_chevron_left.nameID));

    bShowInActiveItems = false;
    {
      View headerView = (View) findViewById(R.id.activity_header);
      headerView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
      headerView.setOnClickListener(this);
      // When the task bar can be transparent and the top menu is styled like the dialpad, a
      // separate empty header strip is coloured and shown and becomes the transparent area.
      // Otherwise the header itself is used.
      if (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) {
        findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
        findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);
      }
      Utils.setTaskBarTransparent(this
          , (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) ? R.id.activity_header_empty : R.id.activity_header);
      ((TextView) findViewById(R.id.tv_activity_title)).setText(R.string.blocked_numbers);
    }
    {
      ImageView imageView = (ImageView) findViewById(R.id.groups_action_add);
      imageView.setImageDrawable(myApplication.themeDrawables.ic_add_circle_outline.getTopmenuIcon());
      imageView.setOnClickListener(this);
      imageView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
      if (mIsTalkbackActive) imageView.setContentDescription(getString(myApplication.themeDrawables.ic_add_circle_outline.nameID));
    }

    mListView = (ListView) findViewById(R.id.groupsdetailslistview);

    mListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
    mListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
    mListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);

    if (MainActivity.little_friction_on_scrolling_lists) {
      // Halving the platform friction makes flings travel further.
      mListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
    }

    mListView.setOnCreateContextMenuListener(this);

    mListView.setFastScrollEnabled(false);
    mListView.setOnItemClickListener(this);

    // A colour of 0 is fully transparent ARGB, so the gradient divider fades out at both ends; the
    // else branch draws a solid divider of one colour.
    if (MainActivity.listview_details_divider_use_gradient) {
      mListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0, myApplication.themeDrawables.clr_theme_color_listview_list_divider, 0}));
    } else {
      mListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{myApplication.themeDrawables.clr_theme_color_listview_list_divider, myApplication.themeDrawables.clr_theme_color_listview_list_divider, myApplication.themeDrawables
          .clr_theme_color_listview_list_divider}));
    }
    mListView.setDividerHeight(MainActivity.listview_details_divider_height);

    // Mode 0 lets the system decide, 1 locks portrait and 2 locks landscape; any other value
    // leaves the orientation unchanged.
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

    // Argument 0 means read the file and apply the intent number. Argument 1, used after edits,
    // only re-sorts the in-memory list before rebinding.
    new LoadListViewItemsTask().execute(0);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    mMENU_BACKUP_DIAL_RULES = menu.add(0, MENU_SAVE_DIAL_RULES, 0, R.string.blockednumbers_backup_title);
    mMENU_RESTORE_DIAL_RULES = menu.add(0, MENU_LOAD_DIAL_RULES, 0, R.string.blockednumbers_restore_title);
    // Hides the restore item at once when no backup file exists yet.
    mMENU_RESTORE_DIAL_RULES_SetSummary();
    return true;
  }

  /**
   * Shows the restore item only when the backup file exists and its last-modified time formats to
   * a non-empty string. The title then gets a second line with that time, formatted by
   * SimpleDateFormat's default locale pattern. In every other case the item is hidden.
   */
  private void mMENU_RESTORE_DIAL_RULES_SetSummary() {
    File backupFile = new File(getBackupDir() + "/" + backupBlockedNumbersFileName);
    if (backupFile.exists() == true) {
      Date lastModified = new Date(backupFile.lastModified());
      SimpleDateFormat sdf = new SimpleDateFormat();
      String lastModifiedText = sdf.format(lastModified);
      if (lastModifiedText.length() > 0) {
        mMENU_RESTORE_DIAL_RULES.setVisible(true);
        mMENU_RESTORE_DIAL_RULES.setTitle(getResources().getString(R.string.blockednumbers_restore_title) + "\n" + "(" + lastModifiedText + ")");
        return;
      }
    }
    mMENU_RESTORE_DIAL_RULES.setVisible(false);
  }

  /**
   * Shows the menu as a list dialog instead of the system menu. Only visible items are added, and
   * items and itemsString are filled in the same loop, so the tapped index maps straight back to
   * its MenuItem.
   */
  public void mainOptionsMenu(final Menu menu) {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    final ArrayList<MenuItem> alMenuItems = new ArrayList<MenuItem>();
    ArrayList<String> alStrings = new ArrayList<String>();

    for (int i = 0; i < menu.size(); i++) {
      MenuItem mi = menu.getItem(i);
      if (mi.isVisible()) {
        alMenuItems.add(mi);
        alStrings.add(mi.getTitle().toString());
      }
    }
    final MenuItem[] items = alMenuItems.toArray(new MenuItem[0]);
    String[] itemsString = alStrings.toArray(new String[0]);

    builder.setItems(itemsString, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        onOptionsItemSelected(items[item]);
      }
    });
    // Consumes every MENU key event while the dialog is open. Releases are counted and the dialog
    // closes on the second ACTION_UP, so the first release seen does not close it.
    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
      int nKEYCODE_MENU = 0;

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
          if (event.getAction() == KeyEvent.ACTION_UP) nKEYCODE_MENU++;
          if (nKEYCODE_MENU > 1) {
            dialog.dismiss();
          }
          return true;
        } else return false;
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
    myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false after showing the dialog keeps the system from showing its own options menu;
    // the dialog is built again each time the menu is requested.
    mainOptionsMenu(menu);
    return false;
  }

  public void addListViewItem() {
    // Adding is editing an empty number. An empty old number never matches a stored entry, so
    // nothing is removed first.
    editListViewItem("");
  }

  /**
   * On confirm, empty input and an exact no-op are ignored. Otherwise the old entry is removed,
   * any entry already equal to the new number is removed, the new one is appended, the file is
   * saved, and the task re-sorts and scrolls to it. Example: editing A to B when B is already
   * blocked removes both A and the old B and adds one B, so the list shrinks by one.
   */
  public void editListViewItem(String _number) {

    final String number = _number;
    final String number_unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(_number);

    final EditText input = new EditText(this);
    input.setHint(R.string.pref_subscreen_set_font_phonenumber_name);
    input.setText(_number);
    input.setInputType(EditorInfo.TYPE_CLASS_PHONE);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    input.setLayoutParams(lp);
    if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) input.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);

    AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
    dcbuilder.setTitle(R.string.block_number)
        .setView(input)
        .setCancelable(false)
        .setPositiveButton(R.string.block, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {

            String newnumber = input.getText().toString();
            String newnumber_unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(newnumber);

            // Input that normalises to an empty string closes the dialog without changing
            // anything.
            if (newnumber_unformatted.length() > 0) {

              // Both raw and unformatted forms must match to skip. If only the formatting changed,
              // the old entry is removed, the duplicate check then finds nothing, and the same
              // number is re-added with the new raw text.
              if (!(number.equals(newnumber) && number_unformatted.equals(newnumber_unformatted))) {

                if ((number_unformatted.length() > 0) && blockedNumbers.values.contains(number_unformatted)) {
                  for (int i = 0; i < blockedNumbers.list.size(); i++) {
                    ClassBlockedNumber cbn = blockedNumbers.list.get(i);
                    if (number_unformatted.equals(cbn.number_unformatted)) {
                      blockedNumbers.values.remove(number_unformatted);
                      blockedNumbers.list.remove(i);
                      break;
                    }
                  }
                }

                // Keeps unformatted numbers unique: a number that is already blocked is dropped
                // before it is appended again.
                if (blockedNumbers.values.contains(newnumber_unformatted)) {
                  for (int i = 0; i < blockedNumbers.list.size(); i++) {
                    ClassBlockedNumber cbn = blockedNumbers.list.get(i);
                    if (newnumber_unformatted.equals(cbn.number_unformatted)) {
                      blockedNumbers.values.remove(newnumber_unformatted);
                      blockedNumbers.list.remove(i);
                      break;
                    }
                  }
                }

                // Set before the reload so setListViewData scrolls to the newly added row after
                // sorting.
                _BLOCK_NUMBER_UNFORMATTED = newnumber_unformatted;
                blockedNumbers.list.add(new ClassBlockedNumber(0, 0, newnumber, newnumber_unformatted, ""));
                blockedNumbers.values.add(_BLOCK_NUMBER_UNFORMATTED);
                saveListViewData();
                // Re-sorting is needed because the new entry was appended at the end of the list.
                new LoadListViewItemsTask().execute(1);
              }
            }
          }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });
    AlertDialog alert = dcbuilder.create();
    alert.show();
    myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
  }

  @Override
  public boolean onOptionsItemSelected(android.view.MenuItem item) {
    switch (item.getItemId()) {
    // Both menu cases fall through to the superclass call after handling.
    case MENU_SAVE_DIAL_RULES: {
      backupBlockedNumbers();
    }
      break;
    case MENU_LOAD_DIAL_RULES: {
      // Restore replaces the current list, so it asks for confirmation first.
      AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
      dcbuilder.setTitle(R.string.blocked_numbers)
          .setMessage(R.string.blockednumbers_restore_query_text)
          .setCancelable(false)
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              restoreBlockedNumbers();
            }
          })
          .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });

      AlertDialog alert = dcbuilder.create();
      alert.show();
      myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
    }
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Uses "data/aContactNext" on external storage when it is mounted, and otherwise the same
   * relative path under the app's internal files directory. The directory is created when it is
   * missing, and the absolute path is returned.
   */
  public String getBackupDir() {
    String state = android.os.Environment.getExternalStorageState();
    File dataDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "data/aContactNext");
    if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) dataDir = new File(getFilesDir() + "/" + "data/aContactNext");
    if (!dataDir.exists()) {
      dataDir.mkdirs();
    }
    return dataDir.getAbsolutePath();
  }

  /**
   * Any exception from the write shows the error toast instead of the success toast. The restore
   * item is refreshed afterwards, so it appears with the new timestamp after the first backup.
   */
  public void backupBlockedNumbers() {
    boolean bDone = true;
    Serializer serializer = new Persister();

    File out = new File(getBackupDir() + "/" + backupBlockedNumbersFileName);
    try {
      serializer.write(blockedNumbers, out);
    }
    catch (Exception e) {
      bDone = false;
    }
    if (bDone) Toast.makeText(this, R.string.backup_completed, Toast.LENGTH_SHORT).show();
    else Toast.makeText(this, R.string.backup_error, Toast.LENGTH_SHORT).show();

    mMENU_RESTORE_DIAL_RULES_SetSummary();
  }

  public boolean checkBlockedNumbersBackupExists() {
    File source = new File(getBackupDir() + "/" + backupBlockedNumbersFileName);
    return source.exists();
  }

  /**
   * Checks the working data file, not the backup copy that checkBlockedNumbersBackupExists looks
   * for.
   */
  public boolean checkBlockedNumbersDataExists() {
    File source = new File(Utils.getExternalFilesDirPath(this, backupBlockedNumbersFileName));
    return source.exists();
  }

  /**
   * If the read throws, the assignment never happens and the current list is kept. On success the
   * restored list is also written to the working file, which sends the update broadcast. The task
   * with 1 rebinds in both cases.
   */
  public void restoreBlockedNumbers() {
    boolean bDone = false;
    if (checkBlockedNumbersBackupExists()) {
      Serializer serializer = new Persister();
      File source = new File(getBackupDir() + "/" + backupBlockedNumbersFileName);
      try {
        blockedNumbers = serializer.read(ClassBlockedNumbersList.class, source);
        blockedNumbers.updateValues();
        saveListViewData();
        bDone = true;
      }
      catch (Exception e) {

      }
    }
    if (bDone) Toast.makeText(this, R.string.restore_completed, Toast.LENGTH_SHORT).show();
    else Toast.makeText(this, R.string.restore_error, Toast.LENGTH_SHORT).show();
    new LoadListViewItemsTask().execute(1);
  }

  /**
   * Writes the working file and then sends the update broadcast whether or not the write
   * succeeded. setPackage limits delivery to receivers in this app.
   */
  public void saveListViewData() {
    Serializer serializer = new Persister();

    File out = new File(Utils.getExternalFilesDirPath(this, backupBlockedNumbersFileName));
    try {
      serializer.write(blockedNumbers, out);
    }
    catch (Exception e) {

    }
    Intent i = new Intent();
    i.setAction("ru.lanlaren.acontactnext.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS");
    i.setPackage(getPackageName());
    sendBroadcast(i);
  }

  /**
   * When the file is missing or cannot be read, any list already in memory is kept. A new empty
   * list is created only when none exists, so callers can rely on blockedNumbers being non-null.
   */
  public void loadListViewData() {
    if (checkBlockedNumbersDataExists()) {
      Serializer serializer = new Persister();
      File source = new File(Utils.getExternalFilesDirPath(this, backupBlockedNumbersFileName));
      try {
        blockedNumbers = serializer.read(ClassBlockedNumbersList.class, source);
        blockedNumbers.updateValues();
      }
      catch (Exception e) {
      }
    }
    if (blockedNumbers == null) blockedNumbers = new ClassBlockedNumbersList();
  }

  /**
   * A new adapter is created on blockedNumbers.list itself, so it shows the list's current order.
   * With a scroll target, the first matching row is selected and the target is cleared, even if no
   * row matched. Without a target, the view goes to the top.
   */
  private void setListViewData() {
    mListViewAdapter = new ListViewAdapterClass(this, R.layout.activity_blocked_numbers_item_list_layout, blockedNumbers.list);
    mListView.setAdapter(mListViewAdapter);
    if (mListViewAdapter.getCount() > 0) {
      if (_BLOCK_NUMBER_UNFORMATTED.length() > 0) {
        for (int i = 0; i < blockedNumbers.list.size(); i++) {
          ClassBlockedNumber cbn = blockedNumbers.list.get(i);
          if (_BLOCK_NUMBER_UNFORMATTED.equals(cbn.number_unformatted)) {
            mListView.setSelection(i);
            break;
          }
        }
        _BLOCK_NUMBER_UNFORMATTED = "";
        _BLOCK_NUMBER = "";
      } else {
        mListView.setSelection(0);
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    // Tapping the header and tapping the back button both close the screen.
    case R.id.activity_header:
    case R.id.ib_Backward: {
      finish();
    }
      break;
    case R.id.groups_action_add: {
      addListViewItem();
    }
      break;
    case R.id.ib_OptionsMenu: {
      openOptionsMenu();
    }
      break;
    // The button's tag is the row's number TextView, set in ViewHolder, so the number is read from
    // the row without needing its position. It is normalised again before lookup, and nothing
    // happens unless it is currently in values.
    case R.id.button_action: {
      TextView textView = (TextView) view.getTag();
      if (textView != null) {

        final String number = textView.getText().toString();
        final String number_unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(number);

        if (number_unformatted.length() > 0) {

          if (blockedNumbers.values.contains(number_unformatted)) {

            AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
            dcbuilder.setTitle(R.string.blocked_numbers)
                .setMessage(getString(R.string.unblock) + " " + number + "?")
                .setCancelable(false)
                .setPositiveButton(R.string.unblock, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    // Tracks the unformatted number of the entry just before the one removed and
                    // uses it as the scroll target. Example: in [A, B, C], deleting C scrolls to
                    // B; deleting A leaves "" and setListViewData goes to the top. The rebind is
                    // direct, since removal keeps the sort order.
                    String prevNumber = "";
                    for (int i = 0; i < blockedNumbers.list.size(); i++) {
                      ClassBlockedNumber cbn = blockedNumbers.list.get(i);
                      if (number_unformatted.equals(cbn.number_unformatted)) {
                        blockedNumbers.values.remove(number_unformatted);
                        blockedNumbers.list.remove(i);
                        saveListViewData();
                        _BLOCK_NUMBER_UNFORMATTED = prevNumber;
                        setListViewData();
                        break;
                      }
                      prevNumber = cbn.number_unformatted;
                    }
                  }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                  }
                });
            AlertDialog alert = dcbuilder.create();
            alert.show();
            myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
          }
        }
      }
    }
      break;
    }
  }

  @Override
  public boolean onLongClick(View view) {
    // Long clicks are not consumed.
    return false;
  }

  /**
   * Themes each row once, when it is inflated, and caches its views. Tagging the delete button
   * with the number TextView lets the shared onClick find the row's number.
   */
  private class ViewHolder {
    final TextView view_Number;
    final View viewRightButtonDivider;
    final ImageButton button_action;

    ViewHolder(View row) {
      row.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
      view_Number = (TextView) row.findViewById(R.id.view_Number);
      myApplication.themeDrawables.setTextViewFontSettings(view_Number, myApplication.themeDrawables.cfs_font_details_header_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
      viewRightButtonDivider = (View) row.findViewById(R.id.viewRightButtonDivider);
      if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
        viewRightButtonDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
      }
      button_action = (ImageButton) row.findViewById(R.id.button_action);
      button_action.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
      button_action.setImageDrawable(myApplication.themeDrawables.ic_delete.getListsIcon());
      button_action.setOnClickListener(ActivityBlockedNumbers.this);
      button_action.setTag(view_Number);
    }
  }

  private class ListViewAdapterClass extends ArrayAdapter<ClassBlockedNumber> {

    private LayoutInflater mInflater;

    public ListViewAdapterClass(Context context, int layoutid, List<ClassBlockedNumber> arrayList) {
      super(context, layoutid, arrayList);

      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder viewHolder;
      // Rows are recycled: a fresh row gets a new holder stored in its tag, and a reused row
      // brings its holder back, so theming is not repeated.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.activity_blocked_numbers_item_list_layout, null);

        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else viewHolder = (ViewHolder) convertView.getTag();

      final ClassBlockedNumber blockedNumber = getItem(position);

      // Shows the raw, formatted number; sorting and matching use number_unformatted.
      viewHolder.view_Number.setText(blockedNumber.number);

      return convertView;
    }
  }

  /**
   * doInBackground runs off the UI thread and can change and save blockedNumbers there.
   * onPostExecute runs on the UI thread and rebinds the list. The result value is always 0 and is
   * not used.
   */
  class LoadListViewItemsTask extends AsyncTask<Integer, Void, Integer> {

    @Override
    protected void onPostExecute(Integer result) {
      setListViewData();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
      if (params[0] == 0) {
        loadListViewData();
        // The extra's number is added only when it is non-empty and not already blocked, and the
        // list is saved only in that case.
        if (bFirstRun) {
          bFirstRun = false;
          if (_BLOCK_NUMBER.length() > 0) {
            if (!blockedNumbers.values.contains(_BLOCK_NUMBER_UNFORMATTED)) {
              blockedNumbers.list.add(new ClassBlockedNumber(0, 0, _BLOCK_NUMBER, _BLOCK_NUMBER_UNFORMATTED, ""));
              blockedNumbers.values.add(_BLOCK_NUMBER_UNFORMATTED);
              saveListViewData();
            }
          }
        }
      }
      // Sorts by plain String.compareTo on the unformatted number. Example: "+79" sorts before
      // "123" because '+' has a lower code than any digit. Lists of zero or one entry are skipped.
      if (blockedNumbers.list.size() > 1) Collections.sort(blockedNumbers.list, new Comparator<ClassBlockedNumber>() {
        @Override
        public int compare(ClassBlockedNumber obj1, ClassBlockedNumber obj2) {
          return (obj1.number_unformatted.compareTo(obj2.number_unformatted));
        }
      });

      return 0;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
    // The row's tag is the ViewHolder set in getView. Editing starts from the displayed raw
    // number, so the edit dialog's unchanged check compares against that text.
    ViewHolder lviCache = (ViewHolder) view.getTag();
    if (lviCache != null) {
      editListViewItem(lviCache.view_Number.getText().toString());

    }
  }
}
