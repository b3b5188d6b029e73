package ru.lanlaren.acontactnext;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * How the main list shows one view mode (0 favorites, 1 history, 2 contacts), read from the
 * default preferences under "listview_mode_<favorites|history|contacts>_<setting>". One column is
 * a list, more columns a grid; the columns are set apart for portrait and landscape.
 */
public class MainListViewModeSettings {

	private static final String[] VIEW_MODE_KEYS = {"favorites", "history", "contacts"};

	public int ColumnsNumber;

	/** The photo's side in dp; the item layouts are drawn for 56. */
	public int PhotoSize;

	/** The side of the list's fast-scroll navigator: View.SCROLLBAR_POSITION_DEFAULT, _LEFT or _RIGHT. */
	public int NavigatorPosition;

	public boolean ShowPhoto;

	public boolean ShowRightButton;

	public boolean ShowDivider;

	/** Section headers of the current grouping. */
	public boolean ShowSections;

	/** Rows in their natural order: A to Z, the newest call first. */
	public boolean DirectOrder;

	public boolean HideDisplayName;

	public boolean HideNickName;

	public boolean HideOrgTitle;

	public boolean HidePhones;

	public boolean HideLastContacted;

	public boolean HideNote;

	public boolean SearchDisplayName;

	public boolean SearchNickName;

	public boolean SearchOrgTitle;

	public boolean SearchPhones;

	public boolean SearchNote;


	/**
	 * The section headers are set for each grouping of the view mode (key show_sections_<grouping>).
	 */
	public MainListViewModeSettings(Context context, boolean portrait, int viewMode, int groupingMode) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "listview_mode_" + VIEW_MODE_KEYS[viewMode] + "_";

		ColumnsNumber = Integer.parseInt(p.getString(key + (portrait ? "columns_portrait" : "columns_landscape"), "1"));
		PhotoSize = p.getInt(key + "photo_size", 56);
		NavigatorPosition = Integer.parseInt(p.getString(key + "navigator_position", "2"));
		ShowPhoto = p.getBoolean(key + "show_photo", true);
		ShowRightButton = p.getBoolean(key + "show_right_button", true);
		ShowDivider = p.getBoolean(key + "show_divider", true);
		ShowSections = p.getBoolean(key + "show_sections_" + groupingMode, true);
		DirectOrder = p.getBoolean(key + "direct_order", true);

		HideDisplayName = p.getBoolean(key + "hide_displayname", false);
		HideNickName = p.getBoolean(key + "hide_nickname", false);
		HideOrgTitle = p.getBoolean(key + "hide_orgtitle", false);
		HidePhones = p.getBoolean(key + "hide_phones", false);
		HideLastContacted = p.getBoolean(key + "hide_lastcontacted", false);
		HideNote = p.getBoolean(key + "hide_note", false);

		SearchDisplayName = p.getBoolean(key + "search_displayname", true);
		SearchNickName = p.getBoolean(key + "search_nickname", true);
		SearchOrgTitle = p.getBoolean(key + "search_orgtitle", true);
		SearchPhones = p.getBoolean(key + "search_phones", true);
		SearchNote = p.getBoolean(key + "search_note", true);
	}
}
