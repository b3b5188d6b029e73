package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * The check box of the settings screen; the settings code creates it in code as well as from
 * xml/preferences.
 */
public class AGCheckboxPreference extends CheckBoxPreference {

	public AGCheckboxPreference(Context context) {
		super(context);
	}

	public AGCheckboxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
