/*
 * Settings screen for the notification launcher. It loads the preference XML, wires four entries
 * to open WidgetContactConfigureActivity with the ids -1 to -4, and offers a confirmed reset that
 * restores default visual styles for those same four ids. Lists, dividers, action bars and dialogs
 * are coloured from myApplication's theme values, and onPreferenceTreeClick restyles each
 * preference dialog as it opens. While the screen is resumed, changes to selected keys become
 * broadcasts on the DB_SERVICE_RECEIVER_EVENT action, each with a "command" extra. The
 * androidRIdUp field is filled in onCreate and reused by initializeActionBar for nested screens.
 */
package ru.lanlaren.acontactnext;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.GravityPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

public class NotificationAppLauncherPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Platform id of the action bar "up" view, or 0 when the platform has none. It is written in
	 * onCreate and read in initializeActionBar, so that method depends on onCreate having run; the
	 * field's default is also 0.
	 */
	int androidRIdUp;
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setTheme(myApplication.mThemePreferencesId);
		getActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come before the findPreference calls below, because they look up keys defined in
        // this resource.
        addPreferencesFromResource(R.xml.notification_app_launcher_preferences);
        
        // The four widget entries start the same configuration activity and differ only in the
        // negative id put in EXTRA_APPWIDGET_ID (-1 here, then -2, -3 and -4). Returning true
        // marks the click as handled.
        getPreferenceScreen().findPreference("notification_app_launcher_widget1_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent configIntent = new Intent(NotificationAppLauncherPreferences.this,
                        WidgetContactConfigureActivity.class);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				// With CLEAR_TOP, an instance of the configure activity already in the task is
				// brought forward and the activities above it are cleared, rather than a second
				// copy being stacked.
				configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NotificationAppLauncherPreferences.this.startActivity(configIntent);
				return true;
			}
		});
        
        getPreferenceScreen().findPreference("notification_app_launcher_widget2_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent configIntent = new Intent(NotificationAppLauncherPreferences.this,
                        WidgetContactConfigureActivity.class);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -2);
				configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NotificationAppLauncherPreferences.this.startActivity(configIntent);
				return true;					
			}
		});

        getPreferenceScreen().findPreference("notification_app_launcher_widget3_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent configIntent = new Intent(NotificationAppLauncherPreferences.this,
                        WidgetContactConfigureActivity.class);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -3);
				configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NotificationAppLauncherPreferences.this.startActivity(configIntent);
				return true;				
			}
		});

        getPreferenceScreen().findPreference("notification_app_launcher_widget4_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent configIntent = new Intent(NotificationAppLauncherPreferences.this,
                        WidgetContactConfigureActivity.class);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -4);
				configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NotificationAppLauncherPreferences.this.startActivity(configIntent);
				return true;
			}
		});
        
        // Asks for confirmation before overwriting the styles. setCancelable(false) means the
        // dialog closes only through Yes or No, not through the back key or a touch outside it.
        getPreferenceScreen().findPreference("notification_app_launcher_reset_visual_styles").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationAppLauncherPreferences.this);
		        builder.setMessage(R.string.reset_visual_styles_summary)
		               .setTitle(R.string.are_you_sure)
		               .setCancelable(false)
		               .setPositiveButton(android.R.string.yes,
		                       new DialogInterface.OnClickListener() {
		                           public void onClick(DialogInterface dialog, int id) {
		                        	   
		                        	   	// Walks the same ids, -4 through -1, that the four widget
		                        	   	// entries pass. Each id gets a full load, reset-to-default
		                        	   	// and save cycle, so one id's stored config never
		                        	   	// overwrites another's.
		                        	   	for (int i = -4; i <= -1; i++){
		                        	   		WidgetItemConfig widgetItemConfig = new WidgetItemConfig(i)
		                    						.loadPreferences(NotificationAppLauncherPreferences.this);
		                    				widgetItemConfig.setDefaultVisualStyles();
		                    				widgetItemConfig.savePreferences(NotificationAppLauncherPreferences.this);
		                        	   }

		                                // Sent only after all four configs are saved. The toast
		                                // then shows the completion text as an h1 heading,
		                                // followed by the summary text.
		                                NotificationAppLauncherPreferences.this.updateNotificationAppLauncher();
		            	        		Toast.makeText(NotificationAppLauncherPreferences.this, Html.fromHtml(
		            	        				"<h1>" + 
		                     					NotificationAppLauncherPreferences.this.getString(R.string.operation_completed) +
		                     					"</h1>" +
		                     					NotificationAppLauncherPreferences.this.getString(R.string.reset_visual_styles_summary) + 
		                     					"<br><br>" +
		                     					NotificationAppLauncherPreferences.this.getString(R.string.operation_completed) 
		                     					),
		            	        				Toast.LENGTH_LONG).show();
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
		        
				// The dialog is handed over only after show(), because an AlertDialog builds its
				// views on first show.
				myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
		        
		        return true;						
			}
		});
        
		// getIdentifier returns 0 when the platform has no "up" id, and an action bar drawn as a
		// toolbar has no view with it; either skips the icon swap.
		androidRIdUp = Resources.getSystem().getIdentifier("up", "id", "android");
		if (androidRIdUp > 0 && findViewById(androidRIdUp) != null){
			((ImageView)findViewById(androidRIdUp)).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
		}
		
		getListView().setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
		// Three equal colours in the gradient give a solid line. The height rounds the density to
		// the nearest pixel: density 1.5 gives (int)2.0 = 2 px, and 2.625 gives (int)3.125 = 3 px.
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  
				new int[] {myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
						myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
						myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider }));
		getListView().setDividerHeight((int)(myApplication.metricsDensity + 0.5));

		getActionBar().setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
		// The title is coloured through an HTML font tag. Masking with 0xFFFFFF drops the alpha
		// byte, so the colour 0xFF3366CC formats as "#3366CC".
		getActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + getString(R.string.action_settings) + "</font>"));
    }
    
    /**
     * Reads the stored missed-call count (0 when absent) and broadcasts it with the command
     * "missedcallscounter". It is called only from the reset dialog's Yes button.
     */
    @SuppressWarnings("deprecation")
	private void updateNotificationAppLauncher(){
		int missedcallscounter = Utils.ReadPreferencesIntegerKey(this, "missed_calls_count", 0);
    	
		Intent i = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
		i.putExtra("command", "missedcallscounter");
		i.putExtra("counter", missedcallscounter);
		sendBroadcast(i);
    }

	/**
	 * Static, so it needs no activity instance. getDialog() is cast to AlertDialog, which means
	 * the preference's dialog must already exist and be an AlertDialog.
	 */
	@SuppressWarnings("deprecation")
	public static void changeAlertDialog(ListPreference preference){
        AlertDialog dialog = (AlertDialog)preference.getDialog();
		myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);
    }
	
	/**
	 * Does the same as the ListPreference variant, then sets the edit field's text colour from the
	 * theme's numpad digit colour.
	 */
	@SuppressWarnings("deprecation")
	public static void changeAlertDialog(EditTextPreference preference){
        AlertDialog dialog = (AlertDialog)preference.getDialog();
		myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);
        EditText edittext = preference.getEditText();
        edittext.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_numpad_digit_symbol);    
    }

	/**
	 * Styles the dialog that a nested PreferenceScreen opens, the way onCreate styles the
	 * activity: action bar, list colours and divider, coloured title and up icon. It also makes
	 * the home control dismiss that dialog. Nothing happens when the screen has no dialog.
	 */
	@SuppressWarnings("deprecation")
	public void initializeActionBar(PreferenceScreen preferenceScreen) {
		final Dialog dialog = preferenceScreen.getDialog();

		if (dialog != null) {
			ActionBar abDialog = dialog.getActionBar();
			if (abDialog != null) {
				abDialog.setDisplayHomeAsUpEnabled(true);
				abDialog.setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
			}

			// android.R.id.list is the id of the ListView inside a PreferenceScreen dialog. The
			// null check skips the styling when the layout has no such list.
			ListView dialogListView = (ListView) dialog.findViewById(android.R.id.list);
			if (dialogListView != null){
				dialogListView.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
				dialogListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  
						new int[] {myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
								myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
								myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider }));
				dialogListView.setDividerHeight((int)(myApplication.metricsDensity + 0.5));
			}
			
			// Uses the same alpha-stripping font tag as onCreate, but with the nested screen's own
			// title.
			dialog.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + preferenceScreen.getTitle() + "</font>"));

			final View homeBtn = dialog.findViewById(android.R.id.home);
			// androidRIdUp comes from onCreate; 0 means the platform lacks the id, and a dialog
			// may have no view with it.
			if (androidRIdUp > 0 && dialog.findViewById(androidRIdUp) != null){
				((ImageView)dialog.findViewById(androidRIdUp)).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
			}
			
			// If homeBtn has no parent at all, no dismiss listener is attached anywhere.
			if (homeBtn != null) {
				View.OnClickListener dismissDialogClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				};

				// Prepare yourselves for some hacky programming
				ViewParent homeBtnContainer = homeBtn.getParent();

				// The home button is an ImageView inside a FrameLayout
				if (homeBtnContainer != null){
					if (homeBtnContainer instanceof FrameLayout) {
						ViewGroup containerParent = (ViewGroup) homeBtnContainer
								.getParent();

						if (containerParent instanceof LinearLayout) {
							// This view also contains the title text, set the whole view as clickable
							((LinearLayout) containerParent)
							.setOnClickListener(dismissDialogClickListener);
						} else {
							// Just set it on the home button
							((FrameLayout) homeBtnContainer)
							.setOnClickListener(dismissDialogClickListener);
						}
					} else {
						// The 'If all else fails' default case
						homeBtn.setOnClickListener(dismissDialogClickListener);
					}            	
				}
			}
		}
	}

	/**
	 * Preference.performClick shows a DialogPreference's or PreferenceScreen's dialog in onClick
	 * before calling this, so each getDialog() below returns the dialog already on screen. Only
	 * the first matching branch runs, so SIMBGPreference is tested before the general
	 * ListPreference branch.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);

		if (preference instanceof PreferenceScreen) {
			initializeActionBar((PreferenceScreen) preference);
		}else if (preference instanceof SIMBGPreference) {
			AlertDialog dialog = (AlertDialog)((SIMBGPreference)preference).getDialog();
			myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(dialog);

			ListView lv = dialog.getListView();
			if (lv != null){
				// The stored string, or the preference's current value when nothing is stored, is
				// parsed as a row index and the list is scrolled to it. For example, a stored "2"
				// selects the third row.
				int idx = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(preference.getKey(), ((SIMBGPreference)preference).getValue()));
				lv.setSelection(idx);	            
			}
		}else if (preference instanceof ListPreference) {
			changeAlertDialog((ListPreference)preference);
		}else if (preference instanceof EditTextPreference) {
			changeAlertDialog((EditTextPreference)preference);
		}else if (preference instanceof SeekBarPreference) {
			Dialog dialog = ((SeekBarPreference)preference).getDialog();
			myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
		}else if (preference instanceof GravityPickerPreference) {
			Dialog dialog = ((GravityPickerPreference)preference).getDialog();
			myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
		}else if (preference instanceof ColorPickerPreference) {
			Dialog dialog = ((ColorPickerPreference)preference).getDialog();
			myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
		}

		// Returning false lets performClick go on, for example to start an Intent attached to the
		// preference.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// The action bar's up arrow simply finishes this activity.
		if (android.R.id.home == item.getItemId()) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means changes are acted on only while this
        // screen is in front. Writes made while it is paused send no broadcast.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onPause() {
        super.onPause();
    	getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The status-bar switch (default true) maps to "startforeground" or "stopforeground";
		// turning it off sends "stopforeground".
		if (key.equals("application_launcher_in_status_bar")){
			boolean application_launcher_in_status_bar = sharedPreferences.getBoolean("application_launcher_in_status_bar", true);
			Intent intentDBServiceForeground = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
			intentDBServiceForeground.putExtra("command", application_launcher_in_status_bar ? "startforeground" : "stopforeground");
			sendBroadcast(intentDBServiceForeground);
		} else if (key.equals("notification_app_launcher_show_widget_call_statistics")
				|| key.equals("notification_app_launcher_show_widgets_quick_call")
				|| key.equals("notification_app_launcher_show_start_buttons")){
			// Keys not named in either branch produce no broadcast. The count is 0 when it was
			// never stored.
			int missedcallscounter = sharedPreferences.getInt("missed_calls_count", 0);

    		// The settings update is broadcast together with the current missed-call count.
    		Intent i = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
    		i.putExtra("command", "updatesettings");
    		i.putExtra("counter", missedcallscounter);
    		sendBroadcast(i);
		}
	}

}
