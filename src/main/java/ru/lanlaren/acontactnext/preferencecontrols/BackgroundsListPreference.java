package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Chooses the type (solid, two or three colour gradient) or the gradient orientation of a custom
 * background. The preference's icon and each entry of the list show the background it gives,
 * drawn from the stored colours. The dialog type tells which value the list sets; the key is the
 * settings' base key plus the suffix:
 * 0 "_backgroundgradient" and 2 "_backgroundtype" of a ClassBackgroundSettings,
 * 1 "_basebackgroundgradient" and 3 "_basebackgroundtype" of its base background,
 * 4 "_backgroundgradient" and 5 "_backgroundtype" of a ClassFontSettings.
 */
public class BackgroundsListPreference extends ListPreference {
	private static final String[] SUFFIXES = new String[] { "_backgroundgradient", "_basebackgroundgradient",
			"_backgroundtype", "_basebackgroundtype", "_backgroundgradient", "_backgroundtype" };

	private int mDialogType = 0;
	private int mClickedDialogEntryIndex;

	public BackgroundsListPreference(Context context) {
		super(context);
	}

	public BackgroundsListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getDialogType() {
		return mDialogType;
	}

	/** Sets the dialog type and redraws the icon from the stored values. */
	public void setDialogType(int dialogType) {
		mDialogType = dialogType;
		setIcon(getPreviewDrawable(null));
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		setIcon(getPreviewDrawable(null));
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();
		Drawable[] swatches = new Drawable[entries.length];
		for (int i = 0; i < entries.length; i++) {
			swatches[i] = getPreviewDrawable(entryValues[i].toString());
		}

		mClickedDialogEntryIndex = findIndexOfValue(getValue());
		builder.setSingleChoiceItems(new BackgroundsArrayAdapter(getContext(), entries, swatches), mClickedDialogEntryIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mClickedDialogEntryIndex = which;
						BackgroundsListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && mClickedDialogEntryIndex >= 0 && getEntryValues() != null) {
			String value = getEntryValues()[mClickedDialogEntryIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	/**
	 * The background of the stored settings of the base key (defaults from the theme's settings),
	 * with this list's value replaced by value unless it is null.
	 */
	private Drawable getPreviewDrawable(String value) {
		String key = getKey();
		if (key == null || mDialogType < 0 || mDialogType >= SUFFIXES.length || !key.endsWith(SUFFIXES[mDialogType])) {
			return null;
		}
		String basekey = key.substring(0, key.length() - SUFFIXES[mDialogType].length());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		GradientDrawable drawable;
		if (mDialogType < 4) {
			ClassBackgroundSettings cbs = myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(basekey)
					? new ClassBackgroundSettings(myApplication.themeDrawables.mapClassBackgroundSettings.get(basekey))
					: new ClassBackgroundSettings(basekey, 0);
			cbs.LoadPreferences(prefs);
			if (value != null) {
				int v = Integer.parseInt(value);
				switch (mDialogType) {
					case 0: cbs.backgroundgradient = v; break;
					case 1: cbs.basebackgroundgradient = v; break;
					case 2: cbs.backgroundtype = v; break;
					default: cbs.basebackgroundtype = v; break;
				}
			}
			if (mDialogType == 0 || mDialogType == 2) {
				drawable = ClassBackgroundSettings.createGradientDrawable(cbs.backgroundtype, cbs.backgroundgradient,
						cbs.backgroundcolor, cbs.backgroundcolor2, cbs.backgroundcolor3);
			} else {
				drawable = ClassBackgroundSettings.createGradientDrawable(cbs.basebackgroundtype, cbs.basebackgroundgradient,
						cbs.basebackgroundcolor, cbs.basebackgroundcolor2, cbs.basebackgroundcolor3);
			}
		} else {
			ClassFontSettings cfs = myApplication.themeDrawables.mapClassFontSettings.containsKey(basekey)
					? new ClassFontSettings(myApplication.themeDrawables.mapClassFontSettings.get(basekey))
					: new ClassFontSettings();
			cfs.preference_prefix = basekey;
			cfs.LoadPreferences(prefs);
			if (value != null) {
				int v = Integer.parseInt(value);
				if (mDialogType == 4) {
					cfs.backgroundgradient = v;
				} else {
					cfs.backgroundtype = v;
				}
			}
			drawable = ClassBackgroundSettings.createGradientDrawable(cfs.backgroundtype, cfs.backgroundgradient,
					cfs.backgroundcolor, cfs.backgroundcolor2, cfs.backgroundcolor3);
		}

		float density = getContext().getResources().getDisplayMetrics().density;
		drawable.setSize((int) (48 * density + 0.5), (int) (24 * density + 0.5));
		return drawable;
	}


	/**
	 * The list of the choice dialog: each entry's text with the background it gives.
	 */
	public static class BackgroundsArrayAdapter extends SIMBGPreference.ColorSelectArrayAdapter {
		public BackgroundsArrayAdapter(Context context, CharSequence[] entries, Drawable[] swatches) {
			super(context, entries, swatches);
		}
	}
}
