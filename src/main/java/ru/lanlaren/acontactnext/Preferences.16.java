package ru.lanlaren.acontactnext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.GravityPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

public class Preferences extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String LINE_SEPARATOR = System
            .getProperty("line.separator");

    private int navigate_to_order = -1;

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
}
