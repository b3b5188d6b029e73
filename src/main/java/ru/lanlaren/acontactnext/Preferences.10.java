package ru.lanlaren.acontactnext;

import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.provider.CallLog;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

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

}
