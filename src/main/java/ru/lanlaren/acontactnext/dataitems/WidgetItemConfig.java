package ru.lanlaren.acontactnext.dataitems;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;

import ru.lanlaren.acontactnext.ProgramConstants;

/**
 * The settings of one contact widget (by its app widget id) or quick-call slot of the status-bar
 * launcher (ids -1 to -4): the contact and number it calls, what it shows and its look. They are
 * kept in the default preferences, each under ProgramConstants.WIDGET_CONTACT_PREFERENCES_PREFIX
 * + id + "_" + name (the font and button styles under that prefix + their field name, as their
 * classes store them).
 */
public class WidgetItemConfig {
	public final int appWidgetId;

	public long contactID = -1;
	public String phoneNumber = "";
	public String displayName = "";

	public boolean showDisplayName = true;
	public boolean showSendSMSButton = false;
	public boolean showConfigButton = false;
	/** The shape of the picture (Utils.getMaskedBitmap): 0 square, 1 rounded corners, 2 circle. */
	public int photoType = 2;
	/** The contact's photo as the picture; without it (or a photo) the app's contact picture. */
	public boolean contactPicture = true;

	public ClassFontSettings cfs_font_displayname;
	public ClassBackgroundSettings cwbs_button_widgetbackground;
	public ClassBackgroundSettings cwbs_button_contactpicture;
	public ClassBackgroundSettings cwbs_button_sendsms;
	public ClassBackgroundSettings cwbs_button_config;

	public WidgetItemConfig(int id) {
		appWidgetId = id;
		setDefaultVisualStyles();
	}

	private String getPrefix() {
		return ProgramConstants.WIDGET_CONTACT_PREFERENCES_PREFIX + appWidgetId + "_";
	}

	/**
	 * The default font of the name and backgrounds of the buttons; none of them changes the
	 * layout's look until the user sets it.
	 */
	public void setDefaultVisualStyles() {
		final String prefix = getPrefix();
		cfs_font_displayname = new ClassFontSettings(prefix + "font_displayname", false, 12, 0, false,
				false, 0, 0, 0, 0, false, 0, 0, 0, 0, false, Gravity.CENTER, false, 0, false, 0,
				false, 0xffffffff, false, 0x60000000, 0, 6, 0x60000000, 0x60000000, false, 1, 1, 1, 0xff000000);
		cwbs_button_widgetbackground = new ClassBackgroundSettings(prefix + "button_widgetbackground", 0x60000000);
		cwbs_button_contactpicture = new ClassBackgroundSettings(prefix + "button_contactpicture", 0);
		cwbs_button_sendsms = new ClassBackgroundSettings(prefix + "button_sendsms", 0x60000000);
		cwbs_button_config = new ClassBackgroundSettings(prefix + "button_config", 0x60000000);
	}

	/** No contact chosen yet. */
	public boolean isEmpty() {
		return contactID < 0;
	}

	public WidgetItemConfig loadPreferences(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String prefix = getPrefix();
		contactID = prefs.getLong(prefix + "contactID", -1);
		phoneNumber = prefs.getString(prefix + "phoneNumber", "");
		displayName = prefs.getString(prefix + "displayName", "");
		showDisplayName = prefs.getBoolean(prefix + "showDisplayName", true);
		showSendSMSButton = prefs.getBoolean(prefix + "showSendSMSButton", false);
		showConfigButton = prefs.getBoolean(prefix + "showConfigButton", false);
		photoType = prefs.getInt(prefix + "photoType", 2);
		contactPicture = prefs.getBoolean(prefix + "contactPicture", true);
		cfs_font_displayname.LoadPreferences(prefs);
		cwbs_button_widgetbackground.LoadPreferences(prefs);
		cwbs_button_contactpicture.LoadPreferences(prefs);
		cwbs_button_sendsms.LoadPreferences(prefs);
		cwbs_button_config.LoadPreferences(prefs);
		return this;
	}

	public void savePreferences(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String prefix = getPrefix();
		prefs.edit()
				.putLong(prefix + "contactID", contactID)
				.putString(prefix + "phoneNumber", phoneNumber)
				.putString(prefix + "displayName", displayName)
				.putBoolean(prefix + "showDisplayName", showDisplayName)
				.putBoolean(prefix + "showSendSMSButton", showSendSMSButton)
				.putBoolean(prefix + "showConfigButton", showConfigButton)
				.putInt(prefix + "photoType", photoType)
				.putBoolean(prefix + "contactPicture", contactPicture)
				.commit();
		cfs_font_displayname.SavePreferences(prefs);
		cwbs_button_widgetbackground.SavePreferences(prefs);
		cwbs_button_contactpicture.SavePreferences(prefs);
		cwbs_button_sendsms.SavePreferences(prefs);
		cwbs_button_config.SavePreferences(prefs);
	}

	/** Removes every setting of this widget. */
	public void deletePreferences(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String prefix = getPrefix();
		final SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(prefix)) editor.remove(key);
		}
		editor.commit();
	}
}
