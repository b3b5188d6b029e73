/*
 * Holds the four swipe actions of one view, each with a fallback action, separately for three view
 * modes. It loads and saves them as strings under preference_prefix. The six-argument constructor
 * sets one action per direction for all modes and snapshots the result as defaultvalues.
 * LoadPreferences and RestoreDefaultValues both read that snapshot. All four directions are stored
 * and loaded for every actionType; this class does not itself limit a list to left and right.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;

/**
 * The swipe actions of one view, stored under preference_prefix (a "cga_" key of the settings),
 * per view mode like ClassButtonActions. A list (actionType 5) has left and right swipes only.
 */
public class ClassGesturesActions {
	public String preference_prefix;
	/** 0 bottom menu, 1 top menu, 2 dialpad, 5 list. */
	public int actionType;
	/**
	 * Only stored and loaded here. It stays false unless the preferences set it, since the
	 * constructor never assigns it.
	 */
	public boolean differentActions;
	/**
	 * Each action array has one entry per view mode, indexed 0 to 2; each NotAvaible array holds
	 * the fallback for the same direction and mode.
	 */
	public int[] onSwipeLeft = new int[3];
	public int[] onSwipeLeftNotAvaible = new int[3];
	public int[] onSwipeRight = new int[3];
	public int[] onSwipeRightNotAvaible = new int[3];
	public int[] onSwipeUp = new int[3];
	public int[] onSwipeUpNotAvaible = new int[3];
	public int[] onSwipeDown = new int[3];
	public int[] onSwipeDownNotAvaible = new int[3];

	/**
	 * Only the six-argument constructor sets it; an instance made by the copy constructor has null
	 * defaults and cannot run LoadPreferences or RestoreDefaultValues.
	 */
	public ClassGesturesActions defaultvalues;

	/** The same actions in every mode, fallbacks doing nothing (17); kept as the defaults. */
	public ClassGesturesActions(String _preference_prefix, int _actionType, int _onSwipeLeft, int _onSwipeRight,
			int _onSwipeUp, int _onSwipeDown) {
		preference_prefix = _preference_prefix;
		actionType = _actionType;
		for (int i = 0; i < 3; i++) {
			onSwipeLeft[i] = _onSwipeLeft;
			onSwipeRight[i] = _onSwipeRight;
			onSwipeUp[i] = _onSwipeUp;
			onSwipeDown[i] = _onSwipeDown;
			onSwipeLeftNotAvaible[i] = 17;
			onSwipeRightNotAvaible[i] = 17;
			onSwipeUpNotAvaible[i] = 17;
			onSwipeDownNotAvaible[i] = 17;
		}
		// Taken after all arrays are filled; since the copy clones them, later edits to this
		// object do not alter the defaults.
		defaultvalues = new ClassGesturesActions(this);
	}

	public ClassGesturesActions(ClassGesturesActions src) {
		preference_prefix = src.preference_prefix;
		actionType = src.actionType;
		copyValues(src);
	}

	private void copyValues(ClassGesturesActions src) {
		differentActions = src.differentActions;
		// Cloned so the two objects never share an array.
		onSwipeLeft = src.onSwipeLeft.clone();
		onSwipeLeftNotAvaible = src.onSwipeLeftNotAvaible.clone();
		onSwipeRight = src.onSwipeRight.clone();
		onSwipeRightNotAvaible = src.onSwipeRightNotAvaible.clone();
		onSwipeUp = src.onSwipeUp.clone();
		onSwipeUpNotAvaible = src.onSwipeUpNotAvaible.clone();
		onSwipeDown = src.onSwipeDown.clone();
		onSwipeDownNotAvaible = src.onSwipeDownNotAvaible.clone();
	}

	/** Back to the default values. */
	public void RestoreDefaultValues() {
		copyValues(defaultvalues);
	}

	/** The actions of the view mode become those of every mode. */
	public void setAllModesSomeActions(int mode) {
		// mode must be 0 to 2. With mode 1, entries 0 and 2 take entry 1's values; entry 1 is
		// assigned to itself, so reading from it during the loop is unaffected.
		for (int i = 0; i < 3; i++) {
			onSwipeLeft[i] = onSwipeLeft[mode];
			onSwipeLeftNotAvaible[i] = onSwipeLeftNotAvaible[mode];
			onSwipeRight[i] = onSwipeRight[mode];
			onSwipeRightNotAvaible[i] = onSwipeRightNotAvaible[mode];
			onSwipeUp[i] = onSwipeUp[mode];
			onSwipeUpNotAvaible[i] = onSwipeUpNotAvaible[mode];
			onSwipeDown[i] = onSwipeDown[mode];
			onSwipeDownNotAvaible[i] = onSwipeDownNotAvaible[mode];
		}
	}

	/** Reads the values stored under preference_prefix, with the defaults for missing keys. */
	public void LoadPreferences(SharedPreferences prefs) {
		differentActions = prefs.getBoolean(preference_prefix + "_different_actions", defaultvalues.differentActions);
		for (int i = 0; i < 3; i++) {
			// For mode 2, for example, the up-swipe key is preference_prefix + "_onswipeup_2".
			onSwipeLeft[i] = getAction(prefs, "_onswipeleft_", i, defaultvalues.onSwipeLeft[i]);
			onSwipeLeftNotAvaible[i] = getAction(prefs, "_onswipeleft_notavaible_", i, defaultvalues.onSwipeLeftNotAvaible[i]);
			onSwipeRight[i] = getAction(prefs, "_onswiperight_", i, defaultvalues.onSwipeRight[i]);
			onSwipeRightNotAvaible[i] = getAction(prefs, "_onswiperight_notavaible_", i, defaultvalues.onSwipeRightNotAvaible[i]);
			onSwipeUp[i] = getAction(prefs, "_onswipeup_", i, defaultvalues.onSwipeUp[i]);
			onSwipeUpNotAvaible[i] = getAction(prefs, "_onswipeup_notavaible_", i, defaultvalues.onSwipeUpNotAvaible[i]);
			onSwipeDown[i] = getAction(prefs, "_onswipedown_", i, defaultvalues.onSwipeDown[i]);
			onSwipeDownNotAvaible[i] = getAction(prefs, "_onswipedown_notavaible_", i, defaultvalues.onSwipeDownNotAvaible[i]);
		}
	}

	/** Writes every value under preference_prefix and commits. */
	public void SavePreferences(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(preference_prefix + "_different_actions", differentActions);
		for (int i = 0; i < 3; i++) {
			editor.putString(preference_prefix + "_onswipeleft_" + i, String.valueOf(onSwipeLeft[i]));
			editor.putString(preference_prefix + "_onswipeleft_notavaible_" + i, String.valueOf(onSwipeLeftNotAvaible[i]));
			editor.putString(preference_prefix + "_onswiperight_" + i, String.valueOf(onSwipeRight[i]));
			editor.putString(preference_prefix + "_onswiperight_notavaible_" + i, String.valueOf(onSwipeRightNotAvaible[i]));
			editor.putString(preference_prefix + "_onswipeup_" + i, String.valueOf(onSwipeUp[i]));
			editor.putString(preference_prefix + "_onswipeup_notavaible_" + i, String.valueOf(onSwipeUpNotAvaible[i]));
			editor.putString(preference_prefix + "_onswipedown_" + i, String.valueOf(onSwipeDown[i]));
			editor.putString(preference_prefix + "_onswipedown_notavaible_" + i, String.valueOf(onSwipeDownNotAvaible[i]));
		}
		editor.commit();
	}

	private int getAction(SharedPreferences prefs, String subkey, int mode, int def) {
		// The default is turned into a string so a missing key parses back to def. A stored
		// non-numeric string throws NumberFormatException.
		return Integer.parseInt(prefs.getString(preference_prefix + subkey + mode, String.valueOf(def)));
	}
}
