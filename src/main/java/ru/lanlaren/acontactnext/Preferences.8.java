package ru.lanlaren.acontactnext;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.widget.Toast;
import java.io.File;
import java.io.IOException;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.ui.MainActivityPreview;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;

public class Preferences	extends 	PreferenceActivity
	implements
		SharedPreferences.OnSharedPreferenceChangeListener {
    
    /**
     * Stays null when no preview is attached; icon changes then skip the preview update.
     */
    public MainActivityPreview mainActivityPreview = null;
    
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
}
