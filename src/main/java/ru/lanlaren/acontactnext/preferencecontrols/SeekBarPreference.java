/*
 * Holds an int between a minimum and a maximum and edits it in a dialog that shows the number
 * above a seek bar. The bar's progress is always the value minus the minimum. Both
 * onSetInitialValue and a dialog closed with OK go through setValue, which stores the int and
 * refreshes the row. onCreateDialogView builds a new seek bar each time, and onDialogClosed reads
 * that bar, so the dialog view must be created before the dialog closes.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A whole number from minValue to maxValue, chosen on a seek bar in a dialog and stored as an
 * int.
 */
public class SeekBarPreference extends DialogPreference {
	private int mValue;
	private final int mMinValue;
	/**
	 * Not final because setMaxValue can change it; the change takes effect only in the next
	 * dialog, since the bar's range is set in onCreateDialogView.
	 */
	private int mMaxValue;
	private SeekBar mSeekBar;

	public SeekBarPreference(Context context, int defaultValue, int minValue, int maxValue) {
		super(context);
		mValue = defaultValue;
		mMinValue = minValue;
		mMaxValue = maxValue;
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}

	/** From xml/preferences: android:min (0 when absent) to android:max. */
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max, android.R.attr.min });
		// Index 0 is android.R.attr.max and index 1 is android.R.attr.min, following the order of
		// the array above; an absent max gives 100.
		mMaxValue = a.getInt(0, 100);
		mMinValue = a.getInt(1, 0);
		a.recycle();
		mValue = mMinValue;
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Reads android:defaultValue as an int, falling back to the minimum when it is absent.
		return a.getInt(index, mMinValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
	}

	public int getValue() {
		return mValue;
	}

	/** Stores the value and shows it. */
	public void setValue(int value) {
		mValue = value;
		persistInt(value);
		notifyChanged();
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// On restore, the stored int is used, falling back to mValue; otherwise the default comes
		// from onGetDefaultValue. Both paths go through setValue, so the value is written back and
		// shown.
		setValue(restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue);
	}

	@Override
	protected View onCreateDialogView() {
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		final TextView valueText = new TextView(getContext());
		valueText.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(valueText);

		mSeekBar = new SeekBar(getContext());
		// The bar runs from 0 to max − min. For example, min 5 and max 20 give 0..15, and progress
		// 3 shows and stores 8.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueText.setText(String.valueOf(progress + mMinValue));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// An out-of-range value is clamped first, so a stored 25 with max 20 starts at progress
		// 15. The next line sets the text directly because the listener does not fire when the
		// progress stays the same, for example when the value is at the minimum.
		mSeekBar.setProgress(Math.min(Math.max(mValue, mMinValue), mMaxValue) - mMinValue);
		valueText.setText(String.valueOf(mSeekBar.getProgress() + mMinValue));
		layout.addView(mSeekBar);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Cancel leaves mValue as it was; the change listener can still veto OK.
			final int value = mSeekBar.getProgress() + mMinValue;
			if (callChangeListener(value)) setValue(value);
		}
	}
}
