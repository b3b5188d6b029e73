/*
 * Keeps a colour as one persisted int and edits it by splitting it into four 8-bit channels, one
 * seek bar each. onCreateDialogView fills the bars from mColor, and every bar move recombines all
 * four in getDialogColor to repaint the sample. On OK the recombined value is persisted. mSeekBars
 * is filled only when onCreateDialogView runs, and getDialogColor reads the bars of the dialog
 * built last.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;

/**
 * A colour (stored as an int), set in a dialog on four seek bars (opacity, red, green, blue) over
 * a sample of it.
 */
public class ColorPickerPreference extends DialogPreference {
	private static final int[] CHANNEL_NAMES = {R.string.color_alpha, R.string.color_red, R.string.color_green, R.string.color_blue};
	/**
	 * Bit offset of each channel, in the same order as CHANNEL_NAMES: alpha in the top byte, blue
	 * in the lowest.
	 */
	private static final int[] CHANNEL_SHIFTS = {24, 16, 8, 0};

	private int mColor = Color.BLACK;
	private final SeekBar[] mSeekBars = new SeekBar[4];

	public ColorPickerPreference(Context context) {
		super(context);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When not restoring, defaultValue is cast to Integer, so a default has to be given as an
		// integer. The value is persisted again in either case.
		mColor = restorePersistedValue ? getPersistedInt(mColor) : (Integer) defaultValue;
		persistInt(mColor);
	}

	private int getDialogColor() {
		int color = 0;
		// Progress values 255, 18, 52 and 86 give 0xff000000 | 0x120000 | 0x3400 | 0x56 =
		// 0xff123456. Each bar stops at 255, so no channel spills into the next.
		for (int i = 0; i < mSeekBars.length; i++) color |= mSeekBars[i].getProgress() << CHANNEL_SHIFTS[i];
		return color;
	}

	@Override
	protected View onCreateDialogView() {
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		final View sample = new View(getContext());
		sample.setBackgroundColor(mColor);
		layout.addView(sample, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));

		for (int i = 0; i < mSeekBars.length; i++) {
			final TextView name = new TextView(getContext());
			name.setText(CHANNEL_NAMES[i]);
			layout.addView(name);
			mSeekBars[i] = new SeekBar(getContext());
			mSeekBars[i].setMax(255);
			// Shifting and masking takes out one byte: 0xff123456 gives 255, 0x12, 0x34 and 0x56
			// for the four bars.
			mSeekBars[i].setProgress((mColor >>> CHANNEL_SHIFTS[i]) & 0xff);
			mSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					sample.setBackgroundColor(getDialogColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(mSeekBars[i]);
		}
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			final int color = getDialogColor();
			// Cancel leaves mColor and the stored value unchanged, and a listener that returns
			// false also discards the dialog's colour.
			if (callChangeListener(color)) {
				mColor = color;
				persistInt(color);
			}
		}
	}
}
