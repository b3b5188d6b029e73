package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * A category of the settings screen. The settings code counts and removes items by this type.
 */
public class AGCategoryPreference extends PreferenceCategory {

	public AGCategoryPreference(Context context) {
		super(context);
	}

	public AGCategoryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
