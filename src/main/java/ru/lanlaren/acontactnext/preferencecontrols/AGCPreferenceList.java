package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of choices of the settings screen; the settings code creates the action lists of the
 * button and gesture editors with it.
 */
public class AGCPreferenceList extends ListPreference {

	public AGCPreferenceList(Context context) {
		super(context);
	}

	public AGCPreferenceList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
