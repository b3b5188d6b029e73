package ru.lanlaren.acontactnext;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlSerializer;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettingsList;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettingsList;
import ru.lanlaren.acontactnext.dataitems.ClassPreferenceItem;
import ru.lanlaren.acontactnext.dataitems.ClassPreferenceItemList;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColorList;
import ru.lanlaren.acontactnext.preferencecontrols.AGCPreferenceList;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;
import ru.lanlaren.acontactnext.preferencecontrols.UnlimitedSummaryPreference;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;

/**
 * The settings screen built from R.xml.preferences. Requests for the main screen are handed over
 * through static flags on MainActivity, which are set before this activity finishes.
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private Preference mPreference_enable_status_bar_notification_service;
    private Preference mPreference_direct_reset_notifications;
    private Preference mPreference_sync_with_android;
    private Preference mPreferenceSelectAccountsToShow;
    private Preference mPreferenceSendLogs;
    private Preference mPreferenceMonitorLogs;
    private Preference mPreferenceWebsite;
    private Preference mPreferenceBackupSettings;
    private Preference mPreferenceResetSettings;
    private Preference mPreferenceDonate;
    private Preference mPreferenceRestoreSettings;
    private Preference mPreferenceDetectPossibleSIMIDColumns;
    private Preference mPreferenceDetectPossibleMissedCallsColumns;
    private Preference mPreferenceCreateShortcuts;
    private Preference mPreferenceChangeLog;

    private Preference mPreferenceSelectUserTheme;

    /**
     * Holds the system "up" view id, or 0 when the system defines none.
     */
    private int androidRIdUp;

    /**
     * The SIM slots passed by the caller. Null when none were passed.
     */
    int[] mUsedSIMSlots = null;

    /**
     * Filled by getPreferencesTreeListStatistic and read only by the tree XML exports.
     */
    int preferencesTreeListStatisticCategoryCounter;
    int preferencesTreeListStatisticScreenCounter;
    int preferencesTreeListStatisticOptionCounter;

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
        bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);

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

    }
}
