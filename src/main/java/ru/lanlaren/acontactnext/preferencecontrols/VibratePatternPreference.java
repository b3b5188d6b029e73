package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * Edits a vibration pattern, "on,off,on..." in milliseconds (MainActivity.readPreferences reads
 * it). The field takes digits and commas only, and the summary shows the pattern.
 */
public class VibratePatternPreference extends EditTextPreference {

	public VibratePatternPreference(Context context) {
		super(context);
		getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
	}

	public VibratePatternPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		setSummary(text);
	}
}
