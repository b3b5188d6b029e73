package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;

/**
 * The actions of one button of the menus, the dialpad or a list item, stored under
 * preference_prefix (a "cba_" key of the settings). Each action array holds one action id (the
 * values of R.array.button_actions_values) per view mode: 0 favorites, 1 history, 2 contacts;
 * without differentActions mode 2 serves all three. The "NotAvaible" actions run instead when the
 * action needs a phone number or an item and there is none.
 */
public class ClassButtonActions {
	public String preference_prefix;
	public String buttonName;
	/** 0 bottom menu, 1 top menu, 2 dialpad, 5 list item. */
	public int actionType;
	/** 3 when the place has no button of its own (the actions belong to a view). */
	public int actionDrawableType;
	/**
	 * 1 the button has a selected state and a label, 2 no click action, 4 and 8 no icon of its
	 * own (8 also no click and long tap), 0x10 the button cannot be hidden.
	 */
	public int actionFlags;
	/** The action whose icon the button shows by default, -1 none. */
	public int actionDrawableID;
	public boolean differentActions;
	public boolean hideButton;
	public boolean invisibleButton;
	public boolean actionShowIcon;
	public boolean actionShowSelected;
	public boolean buttonLabel;
	public int[] staticicon = new int[3];
	public int[] onClick = new int[3];
	public int[] onClickNotAvaible = new int[3];
	public int[] onLongTap = new int[3];
	public int[] onLongTapNotAvaible = new int[3];
	public int[] onDblTap = new int[3];
	public int[] onDblTapNotAvaible = new int[3];

	public ClassButtonActions defaultvalues;

	/**
	 * The same actions in every mode; the double tap and the fallbacks do nothing (17). The
	 * values given are kept as the default values.
	 */
	public ClassButtonActions(String _preference_prefix, String _buttonName, int _actionType, int _actionDrawableType,
			int _actionFlags, int _actionDrawableID, int _onClick, int _onLongTap) {
		preference_prefix = _preference_prefix;
		buttonName = _buttonName;
		actionType = _actionType;
		actionDrawableType = _actionDrawableType;
		actionFlags = _actionFlags;
		actionDrawableID = _actionDrawableID;
		actionShowIcon = true;
		actionShowSelected = true;
		buttonLabel = true;
		for (int i = 0; i < 3; i++) {
			staticicon[i] = _actionDrawableID;
			onClick[i] = _onClick;
			onClickNotAvaible[i] = 17;
			onLongTap[i] = _onLongTap;
			onLongTapNotAvaible[i] = 17;
			onDblTap[i] = 17;
			onDblTapNotAvaible[i] = 17;
		}
		defaultvalues = new ClassButtonActions(this);
	}

	public ClassButtonActions(ClassButtonActions src) {
		preference_prefix = src.preference_prefix;
		actionType = src.actionType;
		actionDrawableType = src.actionDrawableType;
		actionFlags = src.actionFlags;
		actionDrawableID = src.actionDrawableID;
		copyValues(src);
	}

	private void copyValues(ClassButtonActions src) {
		buttonName = src.buttonName;
		differentActions = src.differentActions;
		hideButton = src.hideButton;
		invisibleButton = src.invisibleButton;
		actionShowIcon = src.actionShowIcon;
		actionShowSelected = src.actionShowSelected;
		buttonLabel = src.buttonLabel;
		staticicon = src.staticicon.clone();
		onClick = src.onClick.clone();
		onClickNotAvaible = src.onClickNotAvaible.clone();
		onLongTap = src.onLongTap.clone();
		onLongTapNotAvaible = src.onLongTapNotAvaible.clone();
		onDblTap = src.onDblTap.clone();
		onDblTapNotAvaible = src.onDblTapNotAvaible.clone();
	}

	/** Back to the default values. */
	public void RestoreDefaultValues() {
		copyValues(defaultvalues);
	}

	/** The actions of the view mode become those of every mode. */
	public void setAllModesSomeActions(int mode) {
		for (int i = 0; i < 3; i++) {
			staticicon[i] = staticicon[mode];
			onClick[i] = onClick[mode];
			onClickNotAvaible[i] = onClickNotAvaible[mode];
			onLongTap[i] = onLongTap[mode];
			onLongTapNotAvaible[i] = onLongTapNotAvaible[mode];
			onDblTap[i] = onDblTap[mode];
			onDblTapNotAvaible[i] = onDblTapNotAvaible[mode];
		}
	}

	public void setClickAndLongpressActions(int[] _onClick, int[] _onLongTap) {
		onClick = _onClick.clone();
		onLongTap = _onLongTap.clone();
	}

	public void setClickAndLongpressActions(int[] _onClick, int[] _onLongTap, int[] _onClickNotAvaible, int[] _onLongTapNotAvaible) {
		setClickAndLongpressActions(_onClick, _onLongTap);
		onClickNotAvaible = _onClickNotAvaible.clone();
		onLongTapNotAvaible = _onLongTapNotAvaible.clone();
	}

	public void setClickAndLongpressActionsAndVisiblity(int[] _onClick, int[] _onLongTap, int[] _onClickNotAvaible,
			int[] _onLongTapNotAvaible, boolean _hideButton) {
		setClickAndLongpressActions(_onClick, _onLongTap, _onClickNotAvaible, _onLongTapNotAvaible);
		hideButton = _hideButton;
	}

	/**
	 * Reads the values stored under preference_prefix, with the default values for missing keys.
	 * The action lists store their ids as strings.
	 */
	public void LoadPreferences(SharedPreferences prefs) {
		buttonName = prefs.getString(preference_prefix + "_buttonname", defaultvalues.buttonName);
		differentActions = prefs.getBoolean(preference_prefix + "_different_actions", defaultvalues.differentActions);
		hideButton = prefs.getBoolean(preference_prefix + "_hidebutton", defaultvalues.hideButton);
		invisibleButton = prefs.getBoolean(preference_prefix + "_invisiblebutton", defaultvalues.invisibleButton);
		actionShowIcon = prefs.getBoolean(preference_prefix + "_showaction", defaultvalues.actionShowIcon);
		actionShowSelected = prefs.getBoolean(preference_prefix + "_showselected", defaultvalues.actionShowSelected);
		buttonLabel = prefs.getBoolean(preference_prefix + "_buttonlabel", defaultvalues.buttonLabel);
		for (int i = 0; i < 3; i++) {
			staticicon[i] = getAction(prefs, "_staticicon_", i, defaultvalues.staticicon[i]);
			onClick[i] = getAction(prefs, "_onclick_", i, defaultvalues.onClick[i]);
			onClickNotAvaible[i] = getAction(prefs, "_onclick_notavaible_", i, defaultvalues.onClickNotAvaible[i]);
			onLongTap[i] = getAction(prefs, "_onlongtap_", i, defaultvalues.onLongTap[i]);
			onLongTapNotAvaible[i] = getAction(prefs, "_onlongtap_notavaible_", i, defaultvalues.onLongTapNotAvaible[i]);
			onDblTap[i] = getAction(prefs, "_ondbltap_", i, defaultvalues.onDblTap[i]);
			onDblTapNotAvaible[i] = getAction(prefs, "_ondbltap_notavaible_", i, defaultvalues.onDblTapNotAvaible[i]);
		}
	}

	/** Writes every value under preference_prefix and commits. */
	public void SavePreferences(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(preference_prefix + "_buttonname", buttonName);
		editor.putBoolean(preference_prefix + "_different_actions", differentActions);
		editor.putBoolean(preference_prefix + "_hidebutton", hideButton);
		editor.putBoolean(preference_prefix + "_invisiblebutton", invisibleButton);
		editor.putBoolean(preference_prefix + "_showaction", actionShowIcon);
		editor.putBoolean(preference_prefix + "_showselected", actionShowSelected);
		editor.putBoolean(preference_prefix + "_buttonlabel", buttonLabel);
		for (int i = 0; i < 3; i++) {
			editor.putString(preference_prefix + "_staticicon_" + i, String.valueOf(staticicon[i]));
			editor.putString(preference_prefix + "_onclick_" + i, String.valueOf(onClick[i]));
			editor.putString(preference_prefix + "_onclick_notavaible_" + i, String.valueOf(onClickNotAvaible[i]));
			editor.putString(preference_prefix + "_onlongtap_" + i, String.valueOf(onLongTap[i]));
			editor.putString(preference_prefix + "_onlongtap_notavaible_" + i, String.valueOf(onLongTapNotAvaible[i]));
			editor.putString(preference_prefix + "_ondbltap_" + i, String.valueOf(onDblTap[i]));
			editor.putString(preference_prefix + "_ondbltap_notavaible_" + i, String.valueOf(onDblTapNotAvaible[i]));
		}
		editor.commit();
	}

	private int getAction(SharedPreferences prefs, String subkey, int mode, int def) {
		return Integer.parseInt(prefs.getString(preference_prefix + subkey + mode, String.valueOf(def)));
	}
}
