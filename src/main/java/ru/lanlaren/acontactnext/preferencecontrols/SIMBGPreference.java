package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.lanlaren.acontactnext.MainActivity;

/**
 * Chooses the background of a SIM slot. The entry values are indexes into
 * MainActivity.mSIMSlotsBackground, and each entry of the list shows that background as a swatch.
 */
public class SIMBGPreference extends ListPreference {
	private int mClickedDialogEntryIndex;

	public SIMBGPreference(Context context) {
		super(context);
	}

	public SIMBGPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();
		Drawable[] swatches = new Drawable[entries.length];
		for (int i = 0; i < entries.length; i++) {
			int idx = Integer.parseInt(entryValues[i].toString());
			if (MainActivity.mSIMSlotsBackground != null && idx >= 0 && idx < MainActivity.mSIMSlotsBackground.length
					&& MainActivity.mSIMSlotsBackground[idx] != null) {
				Drawable bg = MainActivity.mSIMSlotsBackground[idx];
				swatches[i] = bg.getConstantState() != null ? bg.getConstantState().newDrawable().mutate() : bg;
			}
		}

		mClickedDialogEntryIndex = findIndexOfValue(getValue());
		builder.setSingleChoiceItems(new ColorSelectArrayAdapter(getContext(), entries, swatches), mClickedDialogEntryIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mClickedDialogEntryIndex = which;
						SIMBGPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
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
	 * The list of the choice dialog: each entry's text with a swatch. The swatch goes after the
	 * text when the row layout draws its radio button as a start drawable, else before the text.
	 */
	public static class ColorSelectArrayAdapter extends ArrayAdapter<String> {
		private final Drawable[] mSwatches;
		private final int mWidth, mHeight, mPadding;

		public ColorSelectArrayAdapter(Context context, CharSequence[] entries, Drawable[] swatches) {
			super(context, android.R.layout.select_dialog_singlechoice);
			for (CharSequence entry : entries) {
				add(entry.toString());
			}
			mSwatches = swatches;
			float density = context.getResources().getDisplayMetrics().density;
			mWidth = (int) (48 * density + 0.5);
			mHeight = (int) (24 * density + 0.5);
			mPadding = (int) (12 * density + 0.5);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) super.getView(position, convertView, parent);
			Drawable[] drawables = tv.getCompoundDrawablesRelative();
			// Remembered on first use, since a reused row already holds a swatch.
			if (tv.getTag() == null) {
				tv.setTag(Boolean.valueOf(drawables[0] != null));
			}
			Drawable swatch = position < mSwatches.length ? mSwatches[position] : null;
			if (swatch != null) {
				swatch.setBounds(0, 0, mWidth, mHeight);
			}
			if ((Boolean) tv.getTag()) {
				tv.setCompoundDrawablesRelative(drawables[0], null, swatch, null);
			} else {
				tv.setCompoundDrawablesRelative(swatch, null, null, null);
				tv.setCompoundDrawablePadding(mPadding);
			}
			return tv;
		}
	}
}
