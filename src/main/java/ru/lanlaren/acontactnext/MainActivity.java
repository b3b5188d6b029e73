/*
 * Runs the app's main screen and holds its settings as statics. readPreferences fills them from
 * the default preferences, or with defaults when class loading runs it with null, and other
 * screens set the bNeed flags that onResume acts on in a fixed order. Taps, long taps, double
 * taps, swipes, menu items and menu dialogs all come down to numeric action ids that runAction
 * carries out for the shown view mode, using the touched row's number and contact or else the
 * typed number. Number calls, apart from voicemail, go through callNumber, which rewrites the
 * number with the first matching dial rule and picks a SIM phone account. The ordered menus are
 * stored as "id:checked" strings that readOrderedList and saveOrderedLists convert. The binding to
 * DBService hands its service to the main screen view, which must exist before the binding is made
 * and before the launch intent is handled.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassGesturesActions;
import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.ui.MainActivityPreview;
import stubs.billing.SkuDetails;

/**
 * The launcher activity. It builds the theme engine at start and holds the settings that the rest
 * of the program reads as statics, each loaded from the default preferences under its own name.
 */
public class MainActivity extends Activity {

	// Flags that the settings screen and the rule editors set before they finish
	public static boolean bNeedForceReread = false;
	/**
	 * Set before another screen finishes; onResume clears it and calls recreate, which runs
	 * onCreate again and so reads the settings anew.
	 */
	public static boolean bNeedActivityRestart = false;
	/**
	 * Checked first in onResume: applicationRestart schedules a new start and kills the process,
	 * so no other flag is handled in that pass.
	 */
	public static boolean bNeedApplicationRestart = false;
	/**
	 * Makes onResume show the current view mode again; set after the permission dialog and after a
	 * settings reread.
	 */
	public static boolean bNeedForceDataReload = false;
	/**
	 * Makes getDialRules read the rules from DBContacts again at its next call, which clears it.
	 */
	public static boolean bNeedForceDialRulesReload = false;
	public static boolean bNeedActivitySendLogs = false;
	public static boolean bNeedActivityBuyTrial = false;
	public static boolean bNeedRefreshSalesItemsList = false;

	// Store members: this build has no store, so nothing is purchased
	public static int iSettingsDat = 0;
	public static long daysToDisable = 0;

	/**
	 * Empty until readSettings fills both from the string resources, so they follow the program's
	 * language; code that runs before the first onCreate sees empty strings.
	 */
	public static String PRIVATE_NUMBER_NAME = "";
	public static String UNKNOWN_NUMBER_NAME = "";

	// Lists and dialogs
	public static boolean b_forms_background_rounded_edge;
	public static boolean b_menu_button_on_screen;
	/**
	 * True only when the stored bottom_menu_mode is "0"; the default "1", or any other number,
	 * makes it false.
	 */
	public static boolean bottom_menu_classic_mode;
	public static boolean bottom_menu_compact_mode_dual;
	public static boolean lists_drawing_cache_enabled;
	public static boolean lists_scrolling_cache_enabled;
	public static boolean lists_animation_cache_enabled;
	public static boolean little_friction_on_scrolling_lists;
	public static boolean listview_divider_use_gradient;
	public static boolean listview_details_divider_use_gradient;
	public static boolean dialogs_divider_use_gradient;
	/**
	 * True only for dialpad_keyboard_style "2"; the default "1" and any other number leave it
	 * false.
	 */
	public static boolean dialpad_keyboard_style_float;
	public static boolean direct_call_for_selected_phone;
	public static boolean manual_insert_spaces_between_words;
	public static boolean rotate_query_when_search;
	public static boolean voice_recognize_enabled;
	public static boolean matchedBold;
	public static boolean matchedItalics;
	public static boolean matchedDigits;
	public static boolean matchedHighlight;
	/**
	 * ARGB colours; the highlight default has alpha 0x60, so it is partly transparent.
	 */
	public static int imatchedDigitsColor;
	public static int imatchedHighlightColor;
	public static int listview_divider_height;
	public static int listview_details_divider_height;
	public static int dialogs_divider_height;
	public static int listview_right_button_width;
	public static int listview_callloginfo_width;
	public static int listview_calllog_type_button_height;
	public static int dialogs_listitem_padding_left;
	public static int dialogs_listitem_padding_top;
	public static int dialogs_listitem_padding_right;
	public static int dialogs_listitem_padding_bottom;
	/**
	 * These come from string preferences, as list preferences store them; a stored value that is
	 * not a whole number makes Integer.parseInt throw inside readPreferences.
	 */
	public static int photo_drawtype;
	/**
	 * 0 unspecified, 1 portrait, 2 landscape, as readSettings applies it; any other value leaves
	 * the requested orientation as it was.
	 */
	public static int screen_orientation_mode;
	/**
	 * One per view mode; setListMode stores them under keys of the same names as strings, and
	 * chooseGroupingOrFiltering offers them as single choices.
	 */
	public static int iCurrentFilteringMode_Favorites;
	public static int iCurrentFilteringMode_History;
	/**
	 * Value 2 filters the contacts by the group that chooseGroup stored.
	 */
	public static int iCurrentFilteringMode_Contacts;
	public static int iCurrentGroupingMode_Favorites;
	public static int iCurrentGroupingMode_History;
	public static int iCurrentGroupingMode_Contacts;

	// Call types in the lists
	public static boolean highlight_calls_incoming_displayname;
	public static boolean highlight_calls_missed_displayname;
	public static boolean highlight_calls_outgoing_displayname;
	public static boolean highlight_calls_incoming_typeicon;
	public static boolean highlight_calls_missed_typeicon;
	public static boolean highlight_calls_outgoing_typeicon;
	public static boolean highlight_calls_outgoing_busy_typeicon;
	public static boolean highlight_calls_outgoing_cancelled_typeicon;
	public static boolean highlight_calls_outgoing_missed_typeicon;
	public static boolean highlight_calls_outgoing_rejected_typeicon;
	public static boolean highlight_calls_rejected_typeicon;
	public static boolean highlight_calls_blocked_typeicon;
	public static boolean highlight_calls_voicemail_typeicon;
	public static boolean highlight_calls_answer_externally_typeicon;
	public static int highlight_calls_incoming_typeicon_color;
	public static int highlight_calls_missed_typeicon_color;
	public static int highlight_calls_outgoing_typeicon_color;
	public static int highlight_calls_outgoing_busy_typeicon_color;
	public static int highlight_calls_outgoing_cancelled_typeicon_color;
	public static int highlight_calls_outgoing_missed_typeicon_color;
	public static int highlight_calls_outgoing_rejected_typeicon_color;
	public static int highlight_calls_rejected_typeicon_color;
	public static int highlight_calls_blocked_typeicon_color;
	public static int highlight_calls_voicemail_typeicon_color;
	public static int highlight_calls_answer_externally_typeicon_color;
	public static boolean shadow_call_type_icons;
	/**
	 * Read with getInt and widened to float, so the stored size is always a whole number.
	 */
	public static float shadow_size_call_type_icons;

	// Dual SIM
	public static boolean enable_dualsim_support;
	public static boolean colorize_dualsim_call_buttons_list;
	public static boolean colorize_dualsim_call_buttons_menu;
	public static boolean shadow_dualsim_call_buttons_list;
	public static boolean shadow_dualsim_call_buttons_menu;
	public static float shadow_size_dualsim_call_buttons_list;
	public static float shadow_size_dualsim_call_buttons_menu;
	public static int iDualSIMType;
	public static int iDualSIMSubType;
	public static int iManuaDualSIMMode;
	/** Colours of the SIM backgrounds, indexed by the values of R.array.sim_slots_color_values. */
	public static int[] mSIMSlotsBackgroundColor = { 0xff1e88e5, 0xff43a047, 0xfffb8c00, 0xff8e24aa, 0xffe53935 };
	/**
	 * Rebuilt by every readPreferences call, one rounded rectangle for each colour of
	 * mSIMSlotsBackgroundColor.
	 */
	public static Drawable[] mSIMSlotsBackground;
	/**
	 * Slot ids run from 1 to this value; the two arrays below hold one entry per slot id, at index
	 * id minus 1.
	 */
	public static final int MAX_DUALSIM_SLOT_NUMBER = 70;
	public static String[] sSIMSlotsNames = new String[MAX_DUALSIM_SLOT_NUMBER];
	/**
	 * Values index mSIMSlotsBackgroundColor and mSIMSlotsBackground; by default slot id N gets N %
	 * 5, so slot 4 gets 4 and slot 5 wraps to 0.
	 */
	public static int[] sSIMSlotsBGValues = new int[MAX_DUALSIM_SLOT_NUMBER];

	// Calls
	public static boolean correction_of_calllog_counter;
	public static boolean pseudo_recognition_of_outgoing_call_statuses;
	public static boolean debug_precise_call_state;
	public static boolean debug_send_outgoind_calls;
	/**
	 * 0 shows no badge count; resetMissedCalls clears the badge on the history launcher entry for
	 * 1 and on MainActivity for any other value.
	 */
	public static int missed_calls_counter_icon;

	public static boolean vibrate_when_incoming_call_started;
	public static boolean vibrate_when_incoming_call_answered;
	public static boolean vibrate_when_incoming_call_ended;
	public static boolean vibrate_when_incoming_call_blocked;
	public static boolean vibrate_when_incoming_call_rejected;
	public static boolean vibrate_when_missed_call;
	public static boolean vibrate_when_outgoing_call_started;
	public static boolean vibrate_when_outgoing_call_alerting;
	public static boolean vibrate_when_outgoing_call_answered;
	public static boolean vibrate_when_outgoing_call_ended;
	public static boolean vibrate_when_outgoing_call_rejected;
	public static boolean vibrate_when_outgoing_call_cancelled;
	public static boolean vibrate_when_outgoing_call_busy;
	public static boolean vibrate_when_outgoing_call_not_answered;
	/**
	 * Each built by getPattern: a leading 0 delay, then the stored on and off times; empty when no
	 * part of the stored value parses.
	 */
	public static long[] vibrate_when_incoming_call_started_pattern;
	public static long[] vibrate_when_incoming_call_answered_pattern;
	public static long[] vibrate_when_incoming_call_ended_pattern;
	public static long[] vibrate_when_incoming_call_blocked_pattern;
	public static long[] vibrate_when_incoming_call_rejected_pattern;
	public static long[] vibrate_when_missed_call_pattern;
	public static long[] vibrate_when_outgoing_call_started_pattern;
	public static long[] vibrate_when_outgoing_call_alerting_pattern;
	public static long[] vibrate_when_outgoing_call_answered_pattern;
	public static long[] vibrate_when_outgoing_call_ended_pattern;
	public static long[] vibrate_when_outgoing_call_rejected_pattern;
	public static long[] vibrate_when_outgoing_call_cancelled_pattern;
	public static long[] vibrate_when_outgoing_call_busy_pattern;
	public static long[] vibrate_when_outgoing_call_not_answered_pattern;

	// The menus and lists that OrderedListActivity reorders in place (and switches items on and off
	// where it shows checkboxes). An item's id is its menu action id where the item is one, else its place in its row.
	public static final List<OrderedListItem> listMainMenu = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listTopMenu = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listBottomMenuClassic = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listBottomMenuCompact = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listMainlistContextMenu = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listDialpadMenu = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listDialpadContextMenu = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listCommunicationsChannels = new ArrayList<OrderedListItem>();
	public static final List<OrderedListItem> listItemMain = new ArrayList<OrderedListItem>();
	/** The lists by OrderedListActivity's ordered_list_id, with their preference keys and default items {id, label}. */
	private static final List<List<OrderedListItem>> orderedLists = Arrays.asList(listMainMenu, listBottomMenuClassic, listTopMenu,
			listDialpadMenu, listBottomMenuCompact, listMainlistContextMenu, listDialpadContextMenu, listCommunicationsChannels, listItemMain);
	/**
	 * Parallel to orderedLists and orderedListsDefaults by index: list i is stored under key i and
	 * built from default row i, so a new list needs an entry at the same place in all three.
	 */
	private static final String[] orderedListsKeys = { "ordered_list_main_menu", "ordered_list_bottom_menu_classic", "ordered_list_top_menu",
			"ordered_list_dialpad_menu", "ordered_list_bottom_menu_compact", "ordered_list_mainlist_context_menu", "ordered_list_dialpad_context_menu",
			"ordered_list_communications_channels", "ordered_list_listitem_main" };
	/**
	 * Each row holds one list's default items as {id, string resource of the label}; their order
	 * here is the order in which items missing from the stored value are appended, checked.
	 */
	private static final int[][][] orderedListsDefaults = {
		{ { 6, R.string.full_text_search_title }, { 5, R.string.quick_navigator_title }, { 8, R.string.action_create_new_contact },
			{ 10, R.string.contact_details_events }, { 11, R.string.title_grouping }, { 12, R.string.title_filtering },
			{ 13, R.string.title_visibility }, { 18, R.string.contact_details_groups }, { 14, R.string.dial_rules_title }, { 15, R.string.action_settings } },
		{ { 0, R.string.bottom_navigator_favorites }, { 1, R.string.bottom_navigator_history }, { 2, R.string.bottom_navigator_contacts },
			{ 9, R.string.bottom_navigator_keypad } },
		{ { 12, R.string.title_filtering }, { 11, R.string.title_grouping }, { 13, R.string.title_visibility }, { 16, R.string.menu } },
		{ { 0, R.string.action_voice_search_and_dialing }, { 1, R.string.pref_subscreen_set_font_phonenumber_name }, { 2, R.string.backspace } },
		{ { 0, R.string.bottom_menu_left_button }, { 1, R.string.bottom_menu_call_select_icon_title }, { 2, R.string.bottom_menu_call_sim2_select_icon_title },
			{ 3, R.string.bottom_menu_right_button } },
		{ { 45, R.string.bottom_menu_call_select_icon_title }, { 47, R.string.bottom_menu_call_sim1_select_icon_title },
			{ 48, R.string.bottom_menu_call_sim2_select_icon_title }, { 54, R.string.sms }, { 1003, R.string.communication_channels_title },
			{ 101, R.string.substitution_of_phone_number }, { 1005, R.string.contact_card }, { 44, R.string.delete_title } },
		{ { 46, R.string.action_call_number }, { 49, R.string.call_number_over_sim1 }, { 50, R.string.call_number_over_sim2 },
			{ 55, R.string.sms_number }, { 53, R.string.action_add_to_contacts }, { 101, R.string.substitution_of_phone_number } },
		{ { 0, R.string.contact_details_phone }, { 1, R.string.contact_details_email }, { 2, R.string.contact_details_im },
			{ 3, R.string.contact_details_website }, { 4, R.string.contact_details_postal_address } },
		{ { 45, R.string.bottom_menu_call_select_icon_title }, { 54, R.string.sms }, { 1003, R.string.communication_channels_title },
			{ 1005, R.string.contact_card }, { 1002, R.string.context_menu }, { 1004, R.string.substitution_of_phone_number } } };

	static {
		// Runs when the class loads, so every setting has its default before any activity or
		// service reads it. It reads only fields declared above this block; moving it higher would
		// leave those arrays and lists null.
		readPreferences(null);
	}

	/** The main screen: header, list, keypad and bottom menu; its data come from DBService. */
	private MainActivityPreview mainActivityPreview;

	/**
	 * The binding made in onCreate and ended in onDestroy; the service reaches the main screen
	 * only through these callbacks.
	 */
	private final ServiceConnection mDBServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// setDBService opens the contacts; a mode that an intent asked for before stays
			final int iViewMode = mainActivityPreview.iCurrentViewMode;
			mainActivityPreview.setDBService(((DBService.LocalBinder) service).getService());
			// Only favourites (0) or history (1) are chosen again; for 2, the contacts, the mode
			// setDBService leaves already fits.
			if (iViewMode != 2) mainActivityPreview.ChangeViewMode(iViewMode);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the service's process dies; the BIND_AUTO_CREATE binding stays, so
			// onServiceConnected runs again when the service is back.
			mainActivityPreview.setDBService(null);
		}
	};

	/**
	 * Loads the settings; with null preferences (before the application exists) the defaults.
	 */
	public static void readPreferences(SharedPreferences p) {
		// Each line reads one key with its own default; with p null every getter returns that
		// default, so the class initializer and a call with preferences agree on the values of
		// unset keys.
		b_forms_background_rounded_edge = getBoolean(p, "forms_background_rounded_edge", false);
		b_menu_button_on_screen = getBoolean(p, "b_menu_button_on_screen", true);
		// Example: bottom_menu_mode "0" gives the classic bottom menu; "1" or "2" gives false.
		bottom_menu_classic_mode = Integer.parseInt(getString(p, "bottom_menu_mode", "1")) == 0;
		bottom_menu_compact_mode_dual = getBoolean(p, "bottom_menu_compact_mode_dual", false);
		lists_drawing_cache_enabled = getBoolean(p, "lists_drawing_cache_enabled", true);
		lists_scrolling_cache_enabled = getBoolean(p, "lists_scrolling_cache_enabled", true);
		lists_animation_cache_enabled = getBoolean(p, "lists_animation_cache_enabled", true);
		little_friction_on_scrolling_lists = getBoolean(p, "little_friction_on_scrolling_lists", false);
		listview_divider_use_gradient = getBoolean(p, "listview_divider_use_gradient", false);
		listview_details_divider_use_gradient = getBoolean(p, "listview_details_divider_use_gradient", false);
		dialogs_divider_use_gradient = getBoolean(p, "dialogs_divider_use_gradient", false);
		dialpad_keyboard_style_float = Integer.parseInt(getString(p, "dialpad_keyboard_style", "1")) == 2;
		direct_call_for_selected_phone = getBoolean(p, "direct_call_for_selected_phone", false);
		manual_insert_spaces_between_words = getBoolean(p, "manual_insert_spaces_between_words", true);
		rotate_query_when_search = getBoolean(p, "rotate_query_when_search", false);
		voice_recognize_enabled = getBoolean(p, "voice_recognize_enabled", true);
		matchedBold = getBoolean(p, "matchedBold", true);
		matchedItalics = getBoolean(p, "matchedItalics", false);
		matchedDigits = getBoolean(p, "matchedDigits", true);
		matchedHighlight = getBoolean(p, "matchedHighlight", false);
		imatchedDigitsColor = getInt(p, "imatchedDigitsColor", 0xff1e88e5);
		imatchedHighlightColor = getInt(p, "imatchedHighlightColor", 0x601e88e5);
		listview_divider_height = getInt(p, "listview_divider_height", 1);
		listview_details_divider_height = getInt(p, "listview_details_divider_height", 1);
		dialogs_divider_height = getInt(p, "dialogs_divider_height", 1);
		listview_right_button_width = getInt(p, "listview_details_right_button_width", 48);
		listview_callloginfo_width = getInt(p, "listview_callloginfo_width", 36);
		listview_calllog_type_button_height = getInt(p, "listview_calllog_type_button_height", 36);
		dialogs_listitem_padding_left = getInt(p, "dialogs_listitem_padding_left", 16);
		dialogs_listitem_padding_top = getInt(p, "dialogs_listitem_padding_top", 12);
		dialogs_listitem_padding_right = getInt(p, "dialogs_listitem_padding_right", 16);
		dialogs_listitem_padding_bottom = getInt(p, "dialogs_listitem_padding_bottom", 12);
		// List preferences keep numbers as strings, so these are parsed; a value that is not an
		// integer makes readPreferences throw NumberFormatException.
		photo_drawtype = Integer.parseInt(getString(p, "photo_drawtype", "2"));
		screen_orientation_mode = Integer.parseInt(getString(p, "screen_orientation_mode", "0"));
		iCurrentFilteringMode_Favorites = Integer.parseInt(getString(p, "iCurrentFilteringMode_Favorites", "0"));
		iCurrentFilteringMode_History = Integer.parseInt(getString(p, "iCurrentFilteringMode_History", "0"));
		iCurrentFilteringMode_Contacts = Integer.parseInt(getString(p, "iCurrentFilteringMode_Contacts", "0"));
		iCurrentGroupingMode_Favorites = Integer.parseInt(getString(p, "iCurrentGroupingMode_Favorites", "0"));
		iCurrentGroupingMode_History = Integer.parseInt(getString(p, "iCurrentGroupingMode_History", "0"));
		iCurrentGroupingMode_Contacts = Integer.parseInt(getString(p, "iCurrentGroupingMode_Contacts", "0"));

		highlight_calls_incoming_displayname = getBoolean(p, "highlight_calls_incoming_displayname", false);
		highlight_calls_missed_displayname = getBoolean(p, "highlight_calls_missed_displayname", true);
		highlight_calls_outgoing_displayname = getBoolean(p, "highlight_calls_outgoing_displayname", false);
		highlight_calls_incoming_typeicon = getBoolean(p, "highlight_calls_incoming_typeicon", false);
		highlight_calls_missed_typeicon = getBoolean(p, "highlight_calls_missed_typeicon", false);
		highlight_calls_outgoing_typeicon = getBoolean(p, "highlight_calls_outgoing_typeicon", false);
		highlight_calls_outgoing_busy_typeicon = getBoolean(p, "highlight_calls_outgoing_busy_typeicon", false);
		highlight_calls_outgoing_cancelled_typeicon = getBoolean(p, "highlight_calls_outgoing_cancelled_typeicon", false);
		highlight_calls_outgoing_missed_typeicon = getBoolean(p, "highlight_calls_outgoing_missed_typeicon", false);
		highlight_calls_outgoing_rejected_typeicon = getBoolean(p, "highlight_calls_outgoing_rejected_typeicon", false);
		highlight_calls_rejected_typeicon = getBoolean(p, "highlight_calls_rejected_typeicon", false);
		highlight_calls_blocked_typeicon = getBoolean(p, "highlight_calls_blocked_typeicon", false);
		highlight_calls_voicemail_typeicon = getBoolean(p, "highlight_calls_voicemail_typeicon", false);
		highlight_calls_answer_externally_typeicon = getBoolean(p, "highlight_calls_answer_externally_typeicon", false);
		highlight_calls_incoming_typeicon_color = getInt(p, "highlight_calls_incoming_typeicon_color", 0xff2a8597);
		highlight_calls_missed_typeicon_color = getInt(p, "highlight_calls_missed_typeicon_color", 0xffbd2e48);
		highlight_calls_outgoing_typeicon_color = getInt(p, "highlight_calls_outgoing_typeicon_color", 0xff009a74);
		highlight_calls_outgoing_busy_typeicon_color = getInt(p, "highlight_calls_outgoing_busy_typeicon_color", 0xffcd5120);
		highlight_calls_outgoing_cancelled_typeicon_color = getInt(p, "highlight_calls_outgoing_cancelled_typeicon_color", 0xff786c8d);
		highlight_calls_outgoing_missed_typeicon_color = getInt(p, "highlight_calls_outgoing_missed_typeicon_color", 0xffbd2e48);
		highlight_calls_outgoing_rejected_typeicon_color = getInt(p, "highlight_calls_outgoing_rejected_typeicon_color", 0xffbe8214);
		highlight_calls_rejected_typeicon_color = getInt(p, "highlight_calls_rejected_typeicon_color", 0xffcd5120);
		highlight_calls_blocked_typeicon_color = getInt(p, "highlight_calls_blocked_typeicon_color", 0xff786c8d);
		highlight_calls_voicemail_typeicon_color = getInt(p, "highlight_calls_voicemail_typeicon_color", 0xff8e592a);
		highlight_calls_answer_externally_typeicon_color = getInt(p, "highlight_calls_answer_externally_typeicon_color", 0xff8e592a);
		shadow_call_type_icons = getBoolean(p, "shadow_call_type_icons", false);
		shadow_size_call_type_icons = getInt(p, "shadow_size_call_type_icons", 1);

		// Stored inverted: the key disables, the field enables, so an unset key keeps dual SIM
		// support on.
		enable_dualsim_support = !getBoolean(p, "disable_dualsim_support", false);
		colorize_dualsim_call_buttons_list = getBoolean(p, "colorize_dualsim_call_buttons_list", true);
		colorize_dualsim_call_buttons_menu = getBoolean(p, "colorize_dualsim_call_buttons_menu", true);
		shadow_dualsim_call_buttons_list = getBoolean(p, "shadow_dualsim_call_buttons_list", false);
		shadow_dualsim_call_buttons_menu = getBoolean(p, "shadow_dualsim_call_buttons_menu", true);
		shadow_size_dualsim_call_buttons_list = getInt(p, "shadow_size_dualsim_call_buttons_list", 1);
		shadow_size_dualsim_call_buttons_menu = getInt(p, "shadow_size_dualsim_call_buttons_menu", 1);
		iDualSIMType = Integer.parseInt(getString(p, "iDualSIMType", "0"));
		iDualSIMSubType = Integer.parseInt(getString(p, "iDualSIMSubType", "0"));
		iManuaDualSIMMode = Integer.parseInt(getString(p, "iManuaDualSIMMode", "0"));
		// A new array on each call, so drawables handed out earlier keep the density they were
		// made with.
		mSIMSlotsBackground = new Drawable[mSIMSlotsBackgroundColor.length];
		for (int i = 0; i < mSIMSlotsBackgroundColor.length; i++) {
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(mSIMSlotsBackgroundColor[i]);
			// The radius is 4 dp in pixels; before onCreate sets the density, as in the class
			// initializer, it is taken as 1, giving 4 px. Density 2.75 gives 11 px.
			gd.setCornerRadius(4 * (myApplication.metricsDensity > 0 ? myApplication.metricsDensity : 1));
			mSIMSlotsBackground[i] = gd;
		}
		// Index i is slot id i + 1, as the history reads them; the settings keep slot id N under "sim_slot_N"
		for (int i = 0; i < MAX_DUALSIM_SLOT_NUMBER; i++) {
			// Index 0 reads keys such as sim_slot_1_name and sim_slot_1_color.
			final String basekey = "sim_slot_" + (i + 1);
			// An unset name falls back to "Slot N", N being the slot id.
			sSIMSlotsNames[i] = getString(p, basekey + "_name", "Slot " + (i + 1));
			// An unset colour defaults to N % 5 as a string, so slot 7 gets "2".
			sSIMSlotsBGValues[i] = Integer.parseInt(getString(p, basekey + "_color", String.valueOf((i + 1) % 5)));
		}

		correction_of_calllog_counter = getBoolean(p, "correction_of_calllog_counter", true);
		pseudo_recognition_of_outgoing_call_statuses = getBoolean(p, "pseudo_recognition_of_outgoing_call_statuses", true);
		debug_precise_call_state = getBoolean(p, "debug_precise_call_state", false);
		debug_send_outgoind_calls = getBoolean(p, "debug_send_outgoind_calls", false);
		missed_calls_counter_icon = Integer.parseInt(getString(p, "missed_calls_counter_icon", "1"));

		vibrate_when_incoming_call_started = getBoolean(p, "vibrate_when_incoming_call_started", false);
		vibrate_when_incoming_call_answered = getBoolean(p, "vibrate_when_incoming_call_answered", false);
		vibrate_when_incoming_call_ended = getBoolean(p, "vibrate_when_incoming_call_ended", false);
		vibrate_when_incoming_call_blocked = getBoolean(p, "vibrate_when_incoming_call_blocked", false);
		vibrate_when_incoming_call_rejected = getBoolean(p, "vibrate_when_incoming_call_rejected", false);
		vibrate_when_missed_call = getBoolean(p, "vibrate_when_missed_call", false);
		vibrate_when_outgoing_call_started = getBoolean(p, "vibrate_when_outgoing_call_started", false);
		vibrate_when_outgoing_call_alerting = getBoolean(p, "vibrate_when_outgoing_call_alerting", false);
		vibrate_when_outgoing_call_answered = getBoolean(p, "vibrate_when_outgoing_call_answered", false);
		vibrate_when_outgoing_call_ended = getBoolean(p, "vibrate_when_outgoing_call_ended", false);
		vibrate_when_outgoing_call_rejected = getBoolean(p, "vibrate_when_outgoing_call_rejected", false);
		vibrate_when_outgoing_call_cancelled = getBoolean(p, "vibrate_when_outgoing_call_cancelled", false);
		vibrate_when_outgoing_call_busy = getBoolean(p, "vibrate_when_outgoing_call_busy", false);
		vibrate_when_outgoing_call_not_answered = getBoolean(p, "vibrate_when_outgoing_call_not_answered", false);
		// The defaults are the patterns that the settings' "restore defaults" writes
		vibrate_when_incoming_call_started_pattern = getPattern(p, "vibrate_when_incoming_call_started_pattern", "500");
		vibrate_when_incoming_call_answered_pattern = getPattern(p, "vibrate_when_incoming_call_answered_pattern", "100,100,100");
		vibrate_when_incoming_call_ended_pattern = getPattern(p, "vibrate_when_incoming_call_ended_pattern", "100,100,200,200,100");
		vibrate_when_missed_call_pattern = getPattern(p, "vibrate_when_missed_call_pattern", "100,100,100,100,100,100,100,100,100");
		vibrate_when_incoming_call_rejected_pattern = getPattern(p, "vibrate_when_incoming_call_rejected_pattern", "100,100,100");
		vibrate_when_incoming_call_blocked_pattern = getPattern(p, "vibrate_when_incoming_call_blocked_pattern", "100");
		vibrate_when_outgoing_call_started_pattern = getPattern(p, "vibrate_when_outgoing_call_started_pattern", "100");
		vibrate_when_outgoing_call_alerting_pattern = getPattern(p, "vibrate_when_outgoing_call_alerting_pattern", "500");
		vibrate_when_outgoing_call_answered_pattern = getPattern(p, "vibrate_when_outgoing_call_answered_pattern", "100,100,100");
		vibrate_when_outgoing_call_ended_pattern = getPattern(p, "vibrate_when_outgoing_call_ended_pattern", "100,100,200,200,100");
		vibrate_when_outgoing_call_not_answered_pattern = getPattern(p, "vibrate_when_outgoing_call_not_answered_pattern", "100,100,100,100,100,100,100,100,100");
		vibrate_when_outgoing_call_busy_pattern = getPattern(p, "vibrate_when_outgoing_call_busy_pattern", "1000");
		vibrate_when_outgoing_call_cancelled_pattern = getPattern(p, "vibrate_when_outgoing_call_cancelled_pattern", "100");
		vibrate_when_outgoing_call_rejected_pattern = getPattern(p, "vibrate_when_outgoing_call_rejected_pattern", "500,500,500");

		// Rebuilds all nine ordered lists in place, so the list objects other screens hold stay
		// the same; a missing key gives "" and so the defaults, all checked.
		for (int i = 0; i < orderedLists.size(); i++) {
			readOrderedList(orderedLists.get(i), getString(p, orderedListsKeys[i], ""), orderedListsDefaults[i]);
		}
		// Last, so button and gesture actions load after every other setting.
		loadButtonActions(p);
	}

	/**
	 * The null checks in these three getters let the class initializer run without a Context or
	 * preferences.
	 */
	private static boolean getBoolean(SharedPreferences p, String key, boolean def) {
		return p == null ? def : p.getBoolean(key, def);
	}

	private static int getInt(SharedPreferences p, String key, int def) {
		return p == null ? def : p.getInt(key, def);
	}

	private static String getString(SharedPreferences p, String key, String def) {
		return p == null ? def : p.getString(key, def);
	}

	/**
	 * A pattern is stored as "on,off,on..." in milliseconds; the vibrator's pattern starts with a
	 * delay, so a 0 is put before it. An empty value gives an empty pattern.
	 */
	private static long[] getPattern(SharedPreferences p, String key, String def) {
		// Split on commas, each part is one on or off time in milliseconds; a default such as
		// "500" is a single part.
		String[] items = getString(p, key, def).split(",");
		// One slot more than the parts, for the leading 0 delay that stays at index 0.
		long[] pattern = new long[items.length + 1];
		int n = 1;
		for (String item : items) {
			try {
				// Parts that are not numbers are skipped without leaving a gap, because n moves on
				// only after a successful parse: "100,x,200" gives {0, 100, 200}.
				pattern[n] = Long.parseLong(item.trim());
				n++;
			} catch (NumberFormatException e) {
			}
		}
		// n is still 1 when nothing parsed, as for an empty stored value, whose split yields one
		// empty part; otherwise the array is cut to the parts read, so "100,100,100" gives {0,
		// 100, 100, 100}.
		return n == 1 ? new long[0] : java.util.Arrays.copyOf(pattern, n);
	}

	/**
	 * Returns false for every product id.
	 */
	public static boolean hasPurchaseDetails(String productID) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the window and every view built below use
		// it.
		setTheme(myApplication.mThemeId);
		super.onCreate(savedInstanceState);
		// Stored before readSettings, since readPreferences sizes the SIM slot backgrounds'
		// corners with it.
		myApplication.metricsDensity = getResources().getDisplayMetrics().density;
		// Before anything else is built, so every step below sees the stored settings rather than
		// the class defaults.
		readSettings();
		// The manifest's label is read before the program's language is applied
		setTitle(R.string.app_name);
		// Must precede createProgramShortcuts, whose icons take the header colour from
		// myApplication.themeDrawables.
		initThemeDrawables(this);
		createProgramShortcuts();
		// Started as well as bound below: a started service keeps running after this activity
		// unbinds.
		startDBService();
		mainActivityPreview = new MainActivityPreview(this, R.layout.main);
		// A new main screen starts with nothing typed
		mainActivityPreview.setFullTextSearchMode(false, "");
		mainActivityPreview.stringCurrentContactsGroupFilteringMode = PreferenceManager.getDefaultSharedPreferences(this).getString("contacts_group_title", "");
		setContentView(mainActivityPreview);
		// Bound only after the main screen exists, since onServiceConnected hands the service to
		// it.
		bindService(new Intent(this, DBService.class), mDBServiceConnection, Context.BIND_AUTO_CREATE);
		registerNotificationListenerReceiver();
		// Only on a fresh start: a recreated activity, after rotation or the recreate() in
		// onResume, has a saved state and neither acts on its launch intent nor asks for
		// permissions again.
		if (savedInstanceState == null) handleIntent(getIntent());
		if (savedInstanceState == null) requestMissingPermissions();
	}

	/** Asks for the manifest's runtime permissions not held; the lists load again with those granted. */
	private void requestMissingPermissions() {
		// Runtime permissions exist from Android 6; before it they are granted at install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
		ArrayList<String> missing = new ArrayList<String>();
		// ANSWER_PHONE_CALLS exists from Android 8 and POST_NOTIFICATIONS from Android 13; on
		// older versions their places hold null and are skipped below.
		for (String permission : new String[] { android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_CALL_LOG,
				android.Manifest.permission.WRITE_CALL_LOG, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE,
				android.Manifest.permission.PROCESS_OUTGOING_CALLS, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? android.Manifest.permission.ANSWER_PHONE_CALLS : null,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.POST_NOTIFICATIONS : null }) {
			if (permission != null && checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) missing.add(permission);
		}
		// Request code 0 is not checked later: onRequestPermissionsResult handles any answer the
		// same way.
		if (!missing.isEmpty()) requestPermissions(missing.toArray(new String[0]), 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Whatever was granted or refused, the list is shown again in onResume, which runs once
		// the permission dialog has closed.
		bNeedForceDataReload = true;
	}

	@Override
	protected void onDestroy() {
		// Undoes the binding and the receiver of onCreate; the started DBService keeps running.
		unbindService(mDBServiceConnection);
		unregisterReceiver(notificationListenerReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that a later getIntent sees this one, not the intent that
		// first started the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	/** The actions that the notifications, widgets, receivers and launcher entries send. */
	private void handleIntent(Intent intent) {
		// A null intent or action becomes "" so that the equals checks below need no null tests.
		String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
		// ".dbserviceaction.main" (a tap on the launcher notification) only opens the app.
		if (action.equals("ru.lanlaren.acontactnext.call_contact")) {
			// A contact widget or quick-call slot, whose sender this app made, is called at once; the same
			// intent from another app once confirmed. One without a number opens the app only
			final String phoneNumber = intent.getStringExtra("phoneNumber");
			// -1 means no contact; callNumber then applies only dial rules of zone 0.
			final long contactID = intent.getLongExtra("contactID", -1);
			final PendingIntent sender = intent.getParcelableExtra("sender");
			if (!android.text.TextUtils.isEmpty(phoneNumber)) {
				// getCreatorPackage names the app that made the PendingIntent, so a match means
				// the request came through a sender this app created.
				if (sender != null && getPackageName().equals(sender.getCreatorPackage())) callNumber(phoneNumber, contactID);
				else new AlertDialog.Builder(this).setTitle(R.string.action_call_number).setMessage(phoneNumber)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callNumber(phoneNumber, contactID);
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		}
		// Mode numbers: 0 favourites, 1 history, 2 contacts, as in VIEW_MODE_NAMES.
		if (action.equals(ProgramConstants.DBSERVICE_ACTION.LAUNCH_CONTACTS_ACTION)) mainActivityPreview.ChangeViewMode(2);
		if (action.equals(ProgramConstants.DBSERVICE_ACTION.LAUNCH_HISTORY_ACTION)) mainActivityPreview.ChangeViewMode(1);
		if (action.equals(ProgramConstants.DBSERVICE_ACTION.LAUNCH_FAVORITES_ACTION)) mainActivityPreview.ChangeViewMode(0);
		// Opening the history from its launcher entry, or the mark-as-viewed action, counts the
		// missed calls as seen.
		if (action.equals("ru.lanlaren.acontactnext.history") || action.equals("ru.lanlaren.acontactnext.markasviewed")) {
			resetMissedCalls();
		}
		if (action.equals("ru.lanlaren.acontactnext.launchapponboot")) {
			// true moves the whole task back even when this is not its root activity, so a start
			// on boot leaves the app loaded but in the background.
			moveTaskToBack(true);
		}
		if (action.equals("ru.lanlaren.acontactnext.install")) {
			// A theme zip that ThemeInstallActivity took from another app; the settings load it as
			// "load theme from file" does, through the same gate
			Intent i = new Intent(this, Preferences.class);
			// Preferences receives the path of downloaded.acn.theme.zip in the app's data files
			// directory through the install_theme_file extra.
			i.putExtra("install_theme_file", Utils.getDataFilesDir() + "/downloaded.acn.theme.zip");
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flags are checked from the widest to the narrowest: a restart makes the lesser work
		// pointless, so each of the first two returns at once.
		if (bNeedApplicationRestart) {
			bNeedApplicationRestart = false;
			applicationRestart();
			return;
		}
		if (bNeedActivityRestart) {
			bNeedActivityRestart = false;
			// recreate runs onCreate, which reads the settings again anyway, so a pending reread
			// is dropped.
			bNeedForceReread = false;
			recreate();
			return;
		}
		if (bNeedForceReread) {
			bNeedForceReread = false;
			// The statics are refreshed first, then the theme drawables and the main screen's row
			// order are updated after them.
			readSettings();
			myApplication.themeDrawables.applySettings();
			mainActivityPreview.orderRows();
			// The rows already shown are drawn again with what the settings changed
			bNeedForceDataReload = true;
		}
		if (bNeedForceDataReload) {
			bNeedForceDataReload = false;
			// Re-enters the current view mode, the same call the permission and settings paths
			// rely on to show the list again.
			mainActivityPreview.ChangeViewMode(mainActivityPreview.iCurrentViewMode);
		}
	}

	private void readSettings() {
		readPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		// Only 0, 1 and 2 are handled; any other value keeps the orientation already requested.
		switch (screen_orientation_mode) {
			case 0: setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); break;
			case 1: setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
			case 2: setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
		}
		// Read on every settings pass, so a change of the program's language reaches these names.
		UNKNOWN_NUMBER_NAME = getString(R.string.contact_details_unknown);
		PRIVATE_NUMBER_NAME = getString(R.string.private_number);
	}

	/**
	 * The preferences theme is built first: the main theme copies its preference colours from it.
	 * When both themes are one style, one object serves both. context has the main theme's style.
	 */
	static void initThemeDrawables(Context context) {
		// Same style: one ThemeDrawables object, so both fields point at it and a change through
		// either shows in both.
		if (myApplication.mThemeId == myApplication.mThemePreferencesId) {
			myApplication.themeDrawables = new ThemeDrawables(context);
			myApplication.themeDrawablesPreferences = myApplication.themeDrawables;
		} else {
			int themeId = myApplication.mThemeId;
			// Built as the main theme of its own style, so that it takes its colours from its attrs
			myApplication.mThemeId = myApplication.mThemePreferencesId;
			myApplication.themeDrawablesPreferences = new ThemeDrawables(new android.view.ContextThemeWrapper(context, myApplication.mThemePreferencesId));
			myApplication.mThemeId = themeId;
			myApplication.themeDrawables = new ThemeDrawables(context);
		}
	}

	/**
	 * Places a call to the number; the first dial rule by priority that applies to the contact and
	 * matches the number changes the number, and the SIM if the rule chooses one.
	 */
	public void callNumber(String phoneNumber, long contactID) {
		callNumber(phoneNumber, contactID, 0);
	}

	/** The same over SIM simId (1 or 2; 0 the dial rule's or the device's choice). */
	public void callNumber(String phoneNumber, long contactID, int simCard) {
		// number and simId start as given; the first matching rule below may replace the number
		// and, without an explicit SIM, the SIM.
		String number = phoneNumber;
		int simId = simCard;
		// Rules match against the number without formatting, a leading plus kept; the original
		// text is dialled only when no rule applies.
		final String unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(phoneNumber);
		for (ClassDialRule rule : getDialRules(contactID)) {
			// A null result means the rule does not match; the rules come highest priority first,
			// so the break keeps the highest matching one.
			String result = DBContacts.applyDialRule(rule, unformatted);
			if (result != null) {
				number = result;
				// An explicit SIM wins: callNumber(n, id, 2) stays on SIM 2 even when the rule
				// names SIM 1; with 0 the rule's SIM is taken, and a rule SIM of 0 leaves the
				// choice to the device.
				if (simCard == 0) simId = rule._DIALRULES_COLUMN_DUALSIMID;
				break;
			}
		}
		// Uri.fromParts encodes the number, so characters such as # reach the dialler intact.
		Intent intent = new Intent(Intent.ACTION_CALL, android.net.Uri.fromParts("tel", number, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The phone account is added only when a SIM was chosen and dual SIM support is on.
		if (simId > 0 && enable_dualsim_support) putPhoneAccount(intent, simId);
		startActivity(intent);
	}

	/**
	 * DBService keeps running (it restarts itself and starts on boot): it holds the shared
	 * database and posts the status-bar launcher and the missed-calls notification.
	 */
	private void startDBService() {
		Intent intent = new Intent(this, DBService.class);
		// Started with its own action before onCreate binds to it.
		intent.setAction("ru.lanlaren.acontactnext.dbserviceaction.startforeground");
		startService(intent);
	}

	/** Restarts the process the way the settings screen does. */
	private void applicationRestart() {
		AlarmManager alm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 100 ms later and starts MainActivity in a new process; it must be set
		// before the kill, which ends this code.
		alm.set(AlarmManager.RTC, System.currentTimeMillis() + 100, PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
		finish();
		// SIGNAL_KILL ends the process at once, so all static settings and caches start afresh.
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
	}

	private ClassDrawableIcon getDynamicButtonActionDrawableIcon(int actionId) {
		ThemeDrawables td = myApplication.themeDrawables;
		// Action ids without an icon of their own, such as 0 to 39, get ic_quick_contacts_dialer.
		switch (actionId) {
		case 40: return td.ic_space_bar;
		case 43: return td.ic_backspace;
		case 44: return td.ic_delete;
		case 45: return td.ic_call;
		case 46: return td.ic_call_number;
		case 47: return td.ic_call_sim1;
		case 48: return td.ic_call_sim2;
		case 49: return td.ic_call_sim1_number;
		case 50: return td.ic_call_sim2_number;
		case 51: return td.ic_edit;
		case 53: return td.ic_person_add;
		case 54: return td.ic_textsms;
		case 55: return td.ic_textsms_number;
		case 1000: case 1001: return td.ic_chevron_right;
		case 1002: return td.ic_arrow_drop_down;
		case 1003: return td.ic_phones;
		case 1004: return td.ic_substitute_number;
		case 1005: return td.ic_contact_card;
		default: return td.ic_quick_contacts_dialer;
		}
	}

	/** The icon of a menu action that the main screen shows for the action's current state. */
	public Drawable getDynamicButtonActionIcon(int actionId, int onClickActionNotAvaible, int orientation, int view_mode, boolean isOpen, Object attachedObject) {
		// Only actionId and orientation choose the icon; the other arguments do not change it.
		return myApplication.themeDrawables.getTopBottomMenuActionsIconByType(getDynamicButtonActionDrawableIcon(actionId), orientation);
	}

	public int getDynamicButtonActionLabel(int actionId, int onClickActionNotAvaible, int actionType, int iViewMode, boolean isDialpadShown, Object attachedObject) {
		// The label is the name resource of the same icon that getDynamicButtonActionDrawableIcon
		// picks for the action.
		return getDynamicButtonActionDrawableIcon(actionId).nameID;
	}


	// Store members: the products' details and their numbers of tries; empty, since nothing is sold
	public static Map<String, SkuDetails> hashMapSkuDetails = new HashMap<String, SkuDetails>();
	public static Map<String, Integer> hashMapProductTimes = new HashMap<String, Integer>();

	/** The buttons and gestures whose actions the settings edit, by their "cba_" and "cga_" keys. */
	public static Map<String, ClassButtonActions> mapClassButtonActions = new HashMap<String, ClassButtonActions>();
	/**
	 * Holds the two entries made in the static block below, cga_listview and cga_dialpad.
	 */
	public static Map<String, ClassGesturesActions> mapClassGesturesActions = new HashMap<String, ClassGesturesActions>();

	static {
		// 17 is the action that does nothing; na sets it for all three view modes.
		final int[] na = { 17, 17, 17 };
		// The map is keyed by preference_prefix; a key that is not in it makes runButtonAction
		// throw a NullPointerException.
		putButtonActions(new ClassButtonActions("cba_bottommenu_favoritesbutton", "Favorites", 0, 0, 1, 0, 0, 17));
		putButtonActions(new ClassButtonActions("cba_bottommenu_historybutton", "History", 0, 0, 1, 1, 1, 17));
		putButtonActions(new ClassButtonActions("cba_bottommenu_contactsbutton", "Contacts", 0, 0, 1, 2, 2, 17));
		putButtonActions(new ClassButtonActions("cba_bottommenu_dialpadbutton", "Keypad", 0, 0, 1, 9, 9, 17));
		putButtonActions(new ClassButtonActions("cba_bottommenu_leftbutton", "Left", 0, 0, 0, 3, 3, 4));
		putButtonActions(new ClassButtonActions("cba_bottommenu_rightbutton", "Right", 0, 0, 0, 16, 16, 15));
		// The defaults the settings give the middle and list buttons for one SIM card
		ClassButtonActions cba = new ClassButtonActions("cba_bottommenu_middleleftbutton", "Call", 0, 0, 0, 45, 45, 46);
		// Each array has three entries, one for each view mode 0 to 2, the index by which
		// runButtonAction reads the action arrays.
		cba.setClickAndLongpressActions(new int[] { 45, 45, 45 }, new int[] { 46, 46, 46 }, new int[] { 9, 9, 9 }, new int[] { 5, 5, 5 });
		putButtonActions(cba);
		cba = new ClassButtonActions("cba_bottommenu_middlerightbutton", "Call 2", 0, 0, 0, 48, 5, 9);
		cba.setClickAndLongpressActionsAndVisiblity(new int[] { 5, 5, 5 }, new int[] { 9, 9, 9 }, new int[] { 9, 9, 9 }, new int[] { 9, 9, 9 }, true);
		putButtonActions(cba);
		cba = new ClassButtonActions("cba_dialpad_leftbutton", "Dialpad left", 2, 0, 0, 7, 7, 5);
		putButtonActions(cba);
		cba = new ClassButtonActions("cba_lists_expandeditem_action_button", "Action", 5, 0, 0, 45, 45, 1002);
		cba.setClickAndLongpressActionsAndVisiblity(new int[] { 45, 45, 45 }, new int[] { 1002, 1002, 1002 }, na, na, true);
		putButtonActions(cba);
		putButtonActions(new ClassButtonActions("cba_lists_expandeditem_additional_button1", "Button 1", 5, 0, 0, 45, 45, 1002));
		cba = new ClassButtonActions("cba_lists_expandeditem_additional_button2", "Button 2", 5, 0, 0, 48, 45, 1002);
		cba.setClickAndLongpressActionsAndVisiblity(new int[] { 45, 45, 45 }, new int[] { 1002, 1002, 1002 }, na, na, true);
		putButtonActions(cba);

		// Made here, after the first static block ran readPreferences(null); a later call with
		// preferences loads their stored values.
		mapClassGesturesActions.put("cga_listview", new ClassGesturesActions("cga_listview", 5, 4, 3, 17, 17));
		mapClassGesturesActions.put("cga_dialpad", new ClassGesturesActions("cga_dialpad", 2, 4, 3, 20, 19));
	}

	/** A tap that waits to see whether a second tap makes it a double tap, and its button. */
	private Runnable pendingTap;
	private String pendingTapKey;
	/**
	 * Bound to the main looper, so a delayed single tap runs on the UI thread like the taps that
	 * start it.
	 */
	private final android.os.Handler tapHandler = new android.os.Handler(android.os.Looper.getMainLooper());

	/**
	 * Runs a button's tap (0), long tap (1) or double tap (2) for the shown view mode; without
	 * differentActions the actions of mode 2 serve every mode. item is the list row (its holder) that
	 * the button belongs to. A button with a double tap action waits for a second tap before the
	 * tap runs.
	 */
	public void runButtonAction(String key, int tap, final Object item) {
		// mode falls back to 2 when the button has the same actions in every view mode.
		final ClassButtonActions cba = mapClassButtonActions.get(key);
		final int mode = cba.differentActions ? mainActivityPreview.iCurrentViewMode : 2;
		// A tap waits only when the double tap has a real action; with 17 it runs at once through
		// the general path below.
		if (tap == 0 && cba.onDblTap[mode] != 17) {
			// A second tap on the same button within the timeout cancels the waiting single tap
			// and runs the double-tap action with this tap's item.
			if (pendingTap != null && key.equals(pendingTapKey)) {
				tapHandler.removeCallbacks(pendingTap);
				pendingTap = null;
				runAction(cba.onDblTap[mode], cba.onDblTapNotAvaible[mode], item);
				return;
			}
			pendingTapKey = key;
			// The single tap keeps the mode and item of the first tap and runs only if no second
			// tap arrives in time.
			pendingTap = new Runnable() {
				@Override
				public void run() {
					pendingTap = null;
					runAction(cba.onClick[mode], cba.onClickNotAvaible[mode], item);
				}
			};
			// The system's double-tap timeout, the same window that gesture detection uses.
			tapHandler.postDelayed(pendingTap, android.view.ViewConfiguration.getDoubleTapTimeout());
			return;
		}
		// tap 0, 1 or 2 picks the array; notAvailable has the same layout, giving the fallback for
		// the same tap and mode.
		int[][] actions = { cba.onClick, cba.onLongTap, cba.onDblTap };
		int[][] notAvailable = { cba.onClickNotAvaible, cba.onLongTapNotAvaible, cba.onDblTapNotAvaible };
		runAction(actions[tap][mode], notAvailable[tap][mode], item);
	}

	/** Runs a swipe, 0 left, 1 right, 2 up, 3 down, of the list (cga_listview) or the keypad (cga_dialpad). */
	public void runGestureAction(String key, int swipe) {
		ClassGesturesActions cga = mapClassGesturesActions.get(key);
		// An unknown key throws as for buttons; mode is 2 again when the actions do not differ by
		// view mode.
		int mode = cga.differentActions ? mainActivityPreview.iCurrentViewMode : 2;
		int[][] actions = { cga.onSwipeLeft, cga.onSwipeRight, cga.onSwipeUp, cga.onSwipeDown };
		int[][] notAvailable = { cga.onSwipeLeftNotAvaible, cga.onSwipeRightNotAvaible, cga.onSwipeUpNotAvaible, cga.onSwipeDownNotAvaible };
		// A null item means the number is the typed one, and actions that need a row or a contact
		// fall back.
		runAction(actions[swipe][mode], notAvailable[swipe][mode], null);
	}

	/**
	 * Speech input returns under 7; speed dial keys use 30 plus the key, 32 to 39, which
	 * onActivityResult maps back by subtraction.
	 */
	private static final int REQUEST_VOICE_SEARCH = 7;
	private static final int REQUEST_SPEED_DIAL = 30;

	/**
	 * Runs an action, an id of R.array.button_actions_values, for the shown view mode. row is the
	 * list row's holder, or null for the menus and the keypad: the number is then the typed one. An
	 * action that needs a number, a row or a contact runs notAvailableId instead when there is none;
	 * 17 does nothing, and so do 52 and 56 (a hidden and an invisible button).
	 */
	public void runAction(int actionId, int notAvailableId, Object item) {
		// Any other item, or null, counts as no row.
		final MainActivityPreview.MainListViewItemViewHolder row = item instanceof MainActivityPreview.MainListViewItemViewHolder
				? (MainActivityPreview.MainListViewItemViewHolder) item : null;
		// A row that cannot be called gives an empty number, so number actions on it fall back as
		// if there were none.
		final String number = row == null ? mainActivityPreview.getTypedNumber() : row.canCall ? row.number : "";
		final long contactId = row == null ? -1 : row.contact_id;
		// Actions 45 to 55 need a number, except 52.
		final boolean needsNumber = actionId >= 45 && actionId <= 55 && actionId != 52;
		// 101, 1000 and every id from 1003 need a contact id, which only a row supplies.
		final boolean needsContact = actionId == 101 || actionId == 1000 || actionId >= 1003;
		// Example: action 47 (call over SIM 1) on the keypad with nothing typed runs
		// notAvailableId; that one runs with 17 as its own fallback, so the chain stops after one
		// step.
		if ((needsNumber && TextUtils.isEmpty(number)) || ((actionId == 1001 || actionId == 1002) && row == null) || (needsContact && contactId < 0)) {
			if (notAvailableId != 17) runAction(notAvailableId, 17, item);
			return;
		}
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		switch (actionId) {
		case 0: case 1: case 2: mainActivityPreview.ChangeViewMode(actionId); break;
		// 3 goes one mode forward and 4 one back, wrapping: from the contacts (2), 3 gives (2+1)%3
		// = 0 and 4 gives (2+2)%3 = 1.
		case 3: case 4: mainActivityPreview.ChangeViewMode((mainActivityPreview.iCurrentViewMode + actionId - 2) % 3); break;
		case 5: {
			// The list's adapter must be a SectionIndexer whose sections are CharSequences, since
			// they are copied into a CharSequence array; otherwise the cast or the copy throws.
			final AbsListView list = (AbsListView) findViewById(R.id.lvMainListView);
			final SectionIndexer indexer = (SectionIndexer) list.getAdapter();
			showItems(R.string.quick_navigator_title, Arrays.asList(indexer.getSections()).toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen section index is turned into that section's first list position.
					list.setSelection(indexer.getPositionForSection(which));
				}
			});
			break;
		}
		case 6: mainActivityPreview.setFullTextSearchMode(true, ""); break;
		case 7:
			// The free-form result comes back to onActivityResult under REQUEST_VOICE_SEARCH.
			startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
					.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), REQUEST_VOICE_SEARCH);
			break;
		case 8: startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)); break;
		case 9: mainActivityPreview.toggleDialpad(!mainActivityPreview.isDialpadShown()); break;
		case 10: showTodayEvents(); break;
		case 11: case 12: chooseGroupingOrFiltering(actionId == 11); break;
		case 13: chooseVisibility(); break;
		case 14: startActivity(new Intent(this, ActivityDialRulesList.class)); break;
		case 15: openSettings(); break;
		case 16: showMenu(listMainMenu, R.string.menu, null); break;
		case 18: chooseGroup(); break;
		case 19: mainActivityPreview.toggleDialpad(false); break;
		case 20: mainActivityPreview.toggleDialpad(true); break;
		// Digit keys: action 21 types "1" up to 29 for "9", so action 24 types "4".
		case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: case 29: mainActivityPreview.typeQuery(String.valueOf(actionId - 20)); break;
		case 30: mainActivityPreview.typeQuery("0"); break;
		// Voicemail is called through its own scheme, without dial rules or a SIM choice.
		case 31: startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail", "", null))); break;
		case 32: case 33: case 34: case 35: case 36: case 37: case 38: case 39: {
			// Action 32 is key 2 up to 39 for key 9: action 35 reads speed_dial_5 and, when that
			// is empty, picks a contact's phone with request code 35.
			final int key = actionId - 30;
			if (p.getString("speed_dial_" + key, "").length() > 0) {
				callNumber(p.getString("speed_dial_" + key, ""), -1);
			} else {
				new AlertDialog.Builder(this).setTitle(getString(R.string.speed_dial_screen_title) + " " + key)
						.setMessage(R.string.click_the_button_to_assign_speed_dial_number)
						.setPositiveButton(R.string.bottom_navigator_contacts, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_SPEED_DIAL + key);
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
			break;
		}
		case 40: mainActivityPreview.typeQuery(" "); break;
		case 41: mainActivityPreview.typeQuery("*"); break;
		case 42: mainActivityPreview.typeQuery("#"); break;
		case 43: mainActivityPreview.typeQuery(""); break;
		case 44: mainActivityPreview.typeQuery(null); break;
		// These act on the row's or typed number without asking which of a contact's numbers to
		// use.
		case 45: case 47: case 48: case 54: runNumberAction(actionId, number, row); break;
		case 46: case 49: case 50: case 55: case 101: case 1004: {
			// Which of the contact's numbers: asked when there is more than one
			final List<String> numbers = contactId < 0 ? new ArrayList<String>() : getContactData(contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			// With no contact or no stored phone the row's or typed number is used; with one phone
			// it is that phone, not the row's number.
			if (numbers.size() < 2) {
				runNumberAction(actionId, numbers.isEmpty() ? number : numbers.get(0), row);
			} else {
				showItems(R.string.contact_details_phone, numbers.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						runNumberAction(actionId, numbers.get(which), row);
					}
				});
			}
			break;
		}
		case 51:
			// The number, unformatted with a leading plus kept, is put into the query before the
			// keypad is shown for editing.
			mainActivityPreview.setQuery(StringUtils.GetUnformattedPhoneNumberWithPlus(number));
			mainActivityPreview.toggleDialpad(true);
			break;
		case 53:
			// Opens the contacts app's picker to add the number to a new or existing contact.
			startActivity(new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
					.putExtra(ContactsContract.Intents.Insert.PHONE, number));
			break;
		case 102: showMenu(listDialpadContextMenu, R.string.context_menu, null); break;
		case 1000: startActivity(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))); break;
		case 1001: mainActivityPreview.toggleDetails(row); break;
		case 1002: showMenu(listMainlistContextMenu, R.string.context_menu, row); break;
		case 1003: showCommunicationsChannels(contactId); break;
		case 1005:
			// The large QuickContact card is anchored on the main screen view.
			ContactsContract.QuickContact.showQuickContact(this, mainActivityPreview, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
					ContactsContract.QuickContact.MODE_LARGE, null);
			break;
		default: break;
		}
	}

	/** The actions that take a number: the row's or the typed one, or the one chosen among a contact's numbers. */
	private void runNumberAction(int actionId, String number, MainActivityPreview.MainListViewItemViewHolder row) {
		// -1 without a row; callNumber then applies only zone 0 dial rules.
		long contactId = row == null ? -1 : row.contact_id;
		// 45 and 46 leave the SIM to the rule or the device; 47 and 49 use SIM 1, 48 and 50 SIM 2;
		// 54 and 55 write an SMS.
		if (actionId == 45 || actionId == 46) callNumber(number, contactId);
		else if (actionId >= 47 && actionId <= 50) callNumber(number, contactId, actionId == 47 || actionId == 49 ? 1 : 2);
		else if (actionId == 54 || actionId == 55) startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number, null)));
		else {
			// The row of this contact uses the number from now on
			substitutedNumbers.put(contactId, number);
			// Only 101 and 1004 reach here, and both passed runAction's contact check, which needs
			// a row, so row is not null.
			row.number = StringUtils.GetNumberFromPhone(number);
		}
	}

	/** The numbers that rows use instead of a contact's main number (actions 101 and 1004), by contact id. */
	public static final Map<Long, String> substitutedNumbers = new HashMap<Long, String>();

	/** A dialog of items; a tap runs the listener. */
	private void showItems(int titleId, CharSequence[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(titleId).setItems(items, listener).show();
	}

	/** A menu of the checked items of an ordered list, in their order; each runs its action for the row. */
	private void showMenu(List<OrderedListItem> list, int titleId, final Object row) {
		// A copy of the checked items, so sorting does not reorder the shared list.
		final List<OrderedListItem> items = new ArrayList<OrderedListItem>();
		for (OrderedListItem item : list) {
			if (item.checked) items.add(item);
		}
		// OrderedListItem's own ordering sets the menu order.
		Collections.sort(items);
		CharSequence[] labels = new CharSequence[items.size()];
		for (int i = 0; i < labels.length; i++) labels[i] = getString(items.get(i).nameID);
		showItems(titleId, labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Menu items have no fallback: an unavailable action does nothing.
				runAction(items.get(which).id, 17, row);
			}
		});
	}

	/** The data1 of the contact's data rows of the mimetype. */
	private List<String> getContactData(long contactId, String mimetype) {
		List<String> values = new ArrayList<String>();
		// Rows whose data1 is empty are left out; a null cursor gives an empty list.
		Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.DATA1 },
				ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] { String.valueOf(contactId), mimetype }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (!TextUtils.isEmpty(cursor.getString(0))) values.add(cursor.getString(0));
			}
			cursor.close();
		}
		return values;
	}

	/**
	 * The contact's phones, e-mails, IM, websites and addresses in the order of
	 * listCommunicationsChannels (ids 0 to 4); a tap calls, writes, opens or shows it on the map.
	 */
	private void showCommunicationsChannels(final long contactId) {
		final String[] mimetypes = { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
		final int[] names = { R.string.contact_details_phone, R.string.contact_details_email, R.string.contact_details_im, R.string.contact_details_website,
				R.string.contact_details_postal_address };
		// Sorted on a copy so listCommunicationsChannels keeps its order.
		List<OrderedListItem> channels = new ArrayList<OrderedListItem>(listCommunicationsChannels);
		Collections.sort(channels);
		final List<Integer> kinds = new ArrayList<Integer>();
		final List<String> values = new ArrayList<String>();
		final List<CharSequence> labels = new ArrayList<CharSequence>();
		for (OrderedListItem channel : channels) {
			if (!channel.checked) continue;
			// channel.id indexes mimetypes and names, so the ids must be 0 to 4, the ids of the
			// defaults.
			for (String value : getContactData(contactId, mimetypes[channel.id])) {
				// kinds, values and labels grow together, so dialog item which finds its kind and
				// value at the same index.
				kinds.add(channel.id);
				values.add(value);
				labels.add(getString(names[channel.id]) + ": " + value);
			}
		}
		showItems(R.string.communication_channels_title, labels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = values.get(which);
				switch (kinds.get(which)) {
				case 0: callNumber(value, contactId); break;
				case 1: startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null))); break;
				case 2: startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("imto", value, null))); break;
				// A value without "://" gets an http scheme in front; one with a scheme is opened
				// as stored.
				case 3: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value.contains("://") ? value : "http://" + value))); break;
				// Addresses go to a geo query with the text URI-encoded; 0,0 only fills the
				// coordinate part.
				default: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value)))); break;
				}
			}
		});
	}

	/**
	 * Today's events of the contacts, birthdays only unless the Events of today setting asks for
	 * all (2); a tap opens the contact.
	 */
	private void showTodayEvents() {
		// Only "2" lists every event type; the default "1" and any other value list birthdays
		// only.
		boolean all = "2".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("today_events", "1"));
		// Indexed by the Event TYPE values: 0 custom, 1 anniversary, 2 other, 3 birthday.
		int[] types = { R.string.contact_details_events_custom, R.string.contact_details_events_anniversary, R.string.contact_details_events_other,
				R.string.contact_details_events_birthday };
		// Today as "-MM-dd", which a stored event date ends with whether or not it has a year.
		String today = android.text.format.DateFormat.format("-MM-dd", System.currentTimeMillis()).toString();
		final List<Long> contacts = new ArrayList<Long>();
		List<CharSequence> labels = new ArrayList<CharSequence>();
		Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID,
				ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2 }, ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE }, ContactsContract.Data.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int type = cursor.getInt(3);
				// Types outside 0 to 3 are skipped so types[type] stays in range.
				if (cursor.getString(2) == null || !cursor.getString(2).endsWith(today) || (!all && type != 3) || type < 0 || type > 3) continue;
				// contacts and labels are parallel, so a tap opens the contact of its label.
				contacts.add(cursor.getLong(0));
				labels.add(cursor.getString(1) + ": " + getString(types[type]));
			}
			cursor.close();
		}
		showItems(R.string.contact_details_events, labels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contacts.get(which))));
			}
		});
	}

	/**
	 * The index is the view mode; the names form preference keys, so they must match the suffixes
	 * readPreferences reads, and chooseVisibility lower-cases them.
	 */
	private static final String[] VIEW_MODE_NAMES = { "Favorites", "History", "Contacts" };

	/**
	 * The grouping or filtering modes of the shown view mode; the choice is stored as the settings
	 * store it. The contacts' filtering by a group chooses the group.
	 */
	private void chooseGroupingOrFiltering(final boolean grouping) {
		// Captured so the answer applies to the mode shown when the dialog opened.
		final int mode = mainActivityPreview.iCurrentViewMode;
		int[] arrays = grouping ? new int[] { R.array.grouping_modes_favorites, R.array.grouping_modes_history, R.array.grouping_modes_contacts }
				: new int[] { R.array.filtering_modes_favorites, R.array.filtering_modes_history, R.array.filtering_modes_contacts };
		int[] current = grouping ? new int[] { iCurrentGroupingMode_Favorites, iCurrentGroupingMode_History, iCurrentGroupingMode_Contacts }
				: new int[] { iCurrentFilteringMode_Favorites, iCurrentFilteringMode_History, iCurrentFilteringMode_Contacts };
		new AlertDialog.Builder(this).setTitle(grouping ? R.string.title_grouping : R.string.title_filtering)
				.setSingleChoiceItems(arrays[mode], current[mode], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Single-choice items do not close the dialog by themselves.
						dialog.dismiss();
						// Filtering 2 of the contacts is by group: the group is chosen first and
						// chooseGroup stores the mode.
						if (!grouping && mode == 2 && which == 2) {
							chooseGroup();
						} else {
							// Example: grouping in the history with choice 1 stores "1" under
							// iCurrentGroupingMode_History.
							setListMode((grouping ? "iCurrentGroupingMode_" : "iCurrentFilteringMode_") + VIEW_MODE_NAMES[mode], which);
						}
					}
				}).show();
	}

	/** Stores a grouping or filtering mode, reads the settings again and shows the list in it. */
	private void setListMode(String key, int value) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// Stored as a string, the form readPreferences parses.
		p.edit().putString(key, String.valueOf(value)).commit();
		// Reads every setting again, ordered lists and button actions included, so the static for
		// this key takes the new value.
		readPreferences(p);
		mainActivityPreview.ChangeViewMode(mainActivityPreview.iCurrentViewMode);
	}

	/** The contact groups; the chosen one filters the contacts (filtering 2, DBContacts reads contacts_group_id). */
	private void chooseGroup() {
		final List<Long> ids = new ArrayList<Long>();
		final List<CharSequence> titles = new ArrayList<CharSequence>();
		// Groups are sorted by title; ids and titles stay parallel to the dialog's items.
		Cursor cursor = getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE },
				null, null, ContactsContract.Groups.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
				titles.add(cursor.getString(1));
			}
			cursor.close();
		}
		showItems(R.string.contact_details_groups, titles.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// contacts_group_id is what DBContacts filters by; the title is what onCreate
				// hands the main screen at the next start.
				PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putLong("contacts_group_id", ids.get(which))
						.putString("contacts_group_title", titles.get(which).toString()).commit();
				mainActivityPreview.stringCurrentContactsGroupFilteringMode = titles.get(which).toString();
				setListMode("iCurrentFilteringMode_Contacts", 2);
			}
		});
	}

	/**
	 * The shown mode's MainListViewModeSettings: what a row shows, its photo, sections and order,
	 * saved under the keys that it reads; "Columns" chooses the columns in portrait and landscape
	 * (more than one is the grid).
	 */
	private void chooseVisibility() {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// Example: in the history the prefix is listview_mode_history_.
		final String prefix = "listview_mode_" + VIEW_MODE_NAMES[mainActivityPreview.iCurrentViewMode].toLowerCase(Locale.ROOT) + "_";
		// The section key carries the current grouping mode, so each grouping keeps its own
		// setting; the order must match R.array.visibility_entries.
		final String[] keys = { "show_photo", "show_right_button", "show_divider", "show_sections_" + mainActivityPreview.iCurrentGroupingMode, "direct_order",
				"hide_displayname", "hide_nickname", "hide_orgtitle", "hide_phones", "hide_lastcontacted", "hide_note" };
		final boolean[] checked = new boolean[keys.length];
		// The dialog shows what is visible: hide_ keys are inverted, and by default every box is
		// checked (show_ keys true, hide_ keys false).
		for (int i = 0; i < keys.length; i++) checked[i] = keys[i].startsWith("hide_") ? !p.getBoolean(prefix + keys[i], false) : p.getBoolean(prefix + keys[i], true);
		new AlertDialog.Builder(this).setTitle(R.string.title_visibility)
				.setMultiChoiceItems(R.array.visibility_entries, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = p.edit();
						// Inverted back: hide_note unchecked stores true, show_photo unchecked
						// stores false. Nothing is written unless OK is pressed.
						for (int i = 0; i < keys.length; i++) editor.putBoolean(prefix + keys[i], keys[i].startsWith("hide_") != checked[i]);
						editor.commit();
						mainActivityPreview.ChangeViewMode(mainActivityPreview.iCurrentViewMode);
					}
				}).setNeutralButton(R.string.visibility_columns, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showItems(R.string.visibility_columns, getResources().getStringArray(R.array.visibility_columns_entries), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Items 0 to 2 are portrait and 3 to 5 landscape, each for 1 to 3
								// columns: item 4 stores "2" under columns_landscape. It is stored
								// at once, without the checkbox changes, which only OK writes.
								p.edit().putString(prefix + (which < 3 ? "columns_portrait" : "columns_landscape"), String.valueOf(which % 3 + 1)).commit();
								mainActivityPreview.ChangeViewMode(mainActivityPreview.iCurrentViewMode);
							}
						});
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled activity or one without data changes nothing.
		if (resultCode != RESULT_OK || data == null) return;
		if (requestCode == REQUEST_VOICE_SEARCH) {
			// The words heard search the list
			ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first, most likely result is used.
			if (words != null && !words.isEmpty()) mainActivityPreview.setFullTextSearchMode(true, words.get(0));
		} else if (requestCode > REQUEST_SPEED_DIAL && requestCode <= REQUEST_SPEED_DIAL + 9 && data.getData() != null) {
			// The number picked for a speed dial key is kept and called
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Request code 35 is stored as speed_dial_5, the key the speed dial action
					// reads, and the number is called at once.
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("speed_dial_" + (requestCode - REQUEST_SPEED_DIAL), cursor.getString(0)).commit();
					callNumber(cursor.getString(0), -1);
				}
				cursor.close();
			}
		}
	}

	/** The values set after construction are the defaults too. */
	private static void putButtonActions(ClassButtonActions cba) {
		// The copy is taken after the setters ran, so it holds the full default state.
		cba.defaultvalues = new ClassButtonActions(cba);
		mapClassButtonActions.put(cba.preference_prefix, cba);
	}

	/** Null preferences (the defaults) keep the values the maps were built with. */
	private static void loadButtonActions(SharedPreferences p) {
		// Returns before touching mapClassButtonActions, which is not yet created when the class
		// initializer calls readPreferences(null).
		if (p == null) {
			return;
		}
		for (ClassButtonActions cba : mapClassButtonActions.values()) {
			// Each object reads its stored values into itself; the map entries stay the same
			// objects.
			cba.LoadPreferences(p);
		}
		for (ClassGesturesActions cga : mapClassGesturesActions.values()) {
			cga.LoadPreferences(p);
		}
	}

	/**
	 * Fills list in place from its stored value "id:checked,id:checked,..." (checked 1 or 0), in
	 * that order; default items that the value lacks (all of them at first) follow, checked.
	 */
	private static void readOrderedList(List<OrderedListItem> list, String value, int[][] defaults) {
		// Cleared and refilled, never replaced, since the lists are final and shared.
		list.clear();
		// An empty value splits into one empty part, which matches no item.
		List<String> stored = Arrays.asList(value.split(","));
		for (String item : stored) {
			for (int[] d : defaults) {
				// Stored ids that are not among the defaults are dropped; the last argument is the
				// item's position, its place in the list so far.
				if (item.equals(d[0] + ":1") || item.equals(d[0] + ":0")) list.add(new OrderedListItem(d[0], d[1], item.endsWith(":1"), list.size()));
			}
		}
		for (int[] d : defaults) {
			// Example, main menu stored as "5:0,6:1": 5 unchecked, then 6 checked, then 8, 10, 11,
			// 12, 13, 18, 14 and 15 checked in default order.
			if (!stored.contains(d[0] + ":1") && !stored.contains(d[0] + ":0")) list.add(new OrderedListItem(d[0], d[1], true, list.size()));
		}
	}

	/** Stores the lists as OrderedListActivity leaves them. */
	public static void saveOrderedLists(SharedPreferences p) {
		// Every list is written in one commit.
		SharedPreferences.Editor editor = p.edit();
		for (int i = 0; i < orderedLists.size(); i++) {
			StringBuilder sb = new StringBuilder();
			for (OrderedListItem item : orderedLists.get(i)) {
				// Example: item 6 checked, then 5 unchecked give "6:1,5:0", which readOrderedList
				// reads back in that order.
				sb.append(sb.length() > 0 ? "," : "").append(item.id).append(item.checked ? ":1" : ":0");
			}
			editor.putString(orderedListsKeys[i], sb.toString());
		}
		editor.commit();
	}


	/** The main menu (listMainMenu's checked items in their order); an item's id is its action. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt at every showing so changes to listMainMenu's order or checks appear.
		menu.clear();
		List<OrderedListItem> items = new ArrayList<OrderedListItem>(listMainMenu);
		Collections.sort(items);
		for (OrderedListItem item : items) {
			// The item id is the action id, which onOptionsItemSelected passes to runAction.
			if (item.checked) menu.add(Menu.NONE, item.id, Menu.NONE, item.nameID);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No row: the number is the typed one, and 17 means an unavailable action does nothing.
		runAction(item.getItemId(), 17, null);
		return true;
	}

	/**
	 * Opens the settings. What they change is read again when this activity resumes; for changes
	 * that need more the settings set the restart flags themselves.
	 */
	public void openSettings() {
		// Set before the settings open, so the next onResume rereads the settings whatever
		// changed.
		bNeedForceReread = true;
		// The SIM slot ids of the history, for the settings to name and colour
		int[] slots = new int[0];
		// The array grows by one for each value of the SIM id map, duplicates included.
		for (int id : DBContacts.getInstance(this).getDualSIMStringsSIMIDsMap().values()) {
			slots = Arrays.copyOf(slots, slots.length + 1);
			slots[slots.length - 1] = id;
		}
		startActivity(new Intent(this, Preferences.class).putExtra("usedsimslots", slots));
	}

	/**
	 * Pins the launcher shortcuts of the contacts, history and favorites once the settings asked
	 * for them (create_program_shortcuts: 1 classic, rounded square icons; 2 round ones), then
	 * clears the request. Launchers before Android 8 take the install broadcast instead.
	 */
	private void createProgramShortcuts() {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		int style = p.getInt("create_program_shortcuts", 0);
		// 0 means no request; any other value creates the shortcuts once.
		if (style == 0) {
			return;
		}
		// Cleared before the shortcuts are made, so a failure part way does not repeat them at the
		// next start.
		p.edit().putInt("create_program_shortcuts", 0).commit();
		// The three arrays are parallel: target, label and icon.
		Class<?>[] targets = { LaunchContactsActivity.class, LaunchHistoryActivity.class, LaunchFavoritesActivity.class };
		int[] names = { R.string.bottom_navigator_contacts, R.string.bottom_navigator_history, R.string.bottom_navigator_favorites };
		int[] icons = { R.drawable.ic_contacts_white_48dp, R.drawable.ic_history_white_48dp, R.drawable.ic_star_white_48dp };
		for (int i = 0; i < targets.length; i++) {
			Intent launch = new Intent(this, targets[i]).setAction(Intent.ACTION_MAIN);
			Bitmap icon = getShortcutIcon(icons[i], style);
			if (Build.VERSION.SDK_INT >= 26) {
				// The id is the class's simple name, so each entry always uses the same shortcut
				// id.
				getSystemService(ShortcutManager.class).requestPinShortcut(new ShortcutInfo.Builder(this, targets[i].getSimpleName())
						.setShortLabel(getString(names[i])).setIcon(Icon.createWithBitmap(icon)).setIntent(launch).build(), null);
			} else {
				// Older launchers take the legacy broadcast, with the intent, name and bitmap as
				// extras.
				Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
				install.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(names[i]));
				install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
				sendBroadcast(install);
			}
		}
	}

	/** The white icon on the header colour of the theme, cut to a rounded square (style 1) or a circle. */
	private Bitmap getShortcutIcon(int drawableId, int style) {
		// 48 dp in pixels: at density 2 it is 96 px, and the icon fills the middle two thirds,
		// from 16 to 80.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		canvas.drawColor(myApplication.themeDrawables.clr_theme_color_headerfooter_background);
		canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), drawableId), null, new Rect(size / 6, size / 6, size * 5 / 6, size * 5 / 6), null);
		// Style 2 gives the circle; 1 and any other style give the rounded square.
		return Utils.getMaskedBitmap(icon, style == 2 ? 2 : 1);
	}

	/**
	 * Every dial rule, highest priority first; read on the first call and again after a change to
	 * the rules set bNeedForceDialRulesReload.
	 */
	private static ArrayList<ClassDialRule> listDialRules = null;

	/**
	 * The active dial rules whose zone covers the contact (-1 for none): zone 0 all numbers, zone 1
	 * an account the contact has a raw contact in, zone 2 the contact ("id|name").
	 */
	private ArrayList<ClassDialRule> getDialRules(long contactID) {
		// Reloaded on first use or after the flag, which is cleared at once; the copy keeps the
		// cache apart from the list DBContacts returns.
		if (listDialRules == null || bNeedForceDialRulesReload) {
			bNeedForceDialRulesReload = false;
			listDialRules = new ArrayList<ClassDialRule>(DBContacts.getInstance(this).getDialRulesList().list);
		}
		ArrayList<String> accounts = new ArrayList<String>();
		if (contactID >= 0) {
			// The accounts of every raw contact merged into the contact; skipped for -1.
			Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts.ACCOUNT_NAME},
					ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] {String.valueOf(contactID)}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) accounts.add(cursor.getString(0));
				cursor.close();
			}
		}
		ArrayList<ClassDialRule> rules = new ArrayList<ClassDialRule>();
		for (ClassDialRule rule : listDialRules) {
			// Inactive rules are left out.
			if (rule._DIALRULES_COLUMN_ISACTIVE != 1) continue;
			// Zone 2 compares the id before the bar: for contact 42, "42|Name" matches and
			// "420|Name" does not. The rules keep their priority order.
			if (rule._DIALRULES_COLUMN_ZONEID == 0
					|| (rule._DIALRULES_COLUMN_ZONEID == 1 && accounts.contains(rule._DIALRULES_COLUMN_ZONEVALUE))
					|| (rule._DIALRULES_COLUMN_ZONEID == 2 && contactID >= 0 && rule._DIALRULES_COLUMN_ZONEVALUE.startsWith(contactID + "|")))
				rules.add(rule);
		}
		return rules;
	}

	/**
	 * Asks for SIM simId (1 to 3) through the standard extra: the phone account of that place in
	 * the device's list of call-capable accounts. Without that account, or without the
	 * READ_PHONE_STATE permission that the list needs, the device's default is used.
	 */
	private void putPhoneAccount(Intent intent, int simId) {
		// The account list needs READ_PHONE_STATE; without it the intent is left as it is.
		if (checkPermission(android.Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid())
				!= android.content.pm.PackageManager.PERMISSION_GRANTED) return;
		List<PhoneAccountHandle> accounts = ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).getCallCapablePhoneAccounts();
		// simId is 1-based: with two accounts, 2 picks the second and 3 adds nothing.
		if (simId <= accounts.size()) intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(simId - 1));
	}


	/**
	 * The missed calls are seen: the counter and the badge back to 0, the dialer's missed-call
	 * notifications and the call log's new flags cleared by the notification listener, and
	 * DBService's missed-calls notification back to the launcher.
	 */
	private void resetMissedCalls() {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		p.edit().putInt("missed_calls_count", 0).commit();
		if (missed_calls_counter_icon > 0) {
			ShortcutBadger.applyCount(this, new ComponentName(this, missed_calls_counter_icon == 1 ? LaunchHistoryActivity.class : MainActivity.class), 0);
		}
		// The notification listener clears the dialer's notifications only when
		// direct_reset_notifications is on, which it is by default.
		if (p.getBoolean("direct_reset_notifications", true)) {
			sendBroadcast(new Intent("ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_SERVICE").putExtra("command", "resetmissedcalls"));
		}
		sendBroadcast(new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT").putExtra("command", "missedcallscounter").putExtra("counter", 0));
	}

	/** The notification listener asks for notification access when it cannot read the notifications. */
	private final BroadcastReceiver notificationListenerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any value of the extra, even an empty one, opens the notification access settings;
			// without it nothing happens.
			if (intent.getStringExtra("requery_notification_access") != null) {
				startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
			}
		}
	};

	private void registerNotificationListenerReceiver() {
		IntentFilter filter = new IntentFilter("ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_LISTENER");
		// From Android 13 the receiver is registered not exported, so only this app's broadcasts
		// reach it; before that, senders need the app's broadcast permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(notificationListenerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(notificationListenerReceiver, filter, ProgramConstants.BROADCAST_PERMISSION, null);
		}
	}
}
