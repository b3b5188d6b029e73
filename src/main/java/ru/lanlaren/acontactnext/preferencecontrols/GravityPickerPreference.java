/*
 * Persists a gravity int and edits it through a single-choice list of nine row and column pairs in
 * row-major order, so the index is row * 3 + column. onPrepareDialogBuilder builds the labels and
 * finds the checked entry from mGravity. A click turns the index back into a gravity, persists it
 * and closes the dialog, which has no OK button.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.view.Gravity;

import ru.lanlaren.acontactnext.R;

/**
 * The alignment of a text (a Gravity value, stored as an int): one of the nine places from top
 * left to bottom right, chosen from a list in a dialog.
 */
public class GravityPickerPreference extends DialogPreference {
	private static final int[] ROWS = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
	private static final int[] COLUMNS = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
	private static final int[] ROW_NAMES = {R.string.gravity_top, R.string.gravity_center, R.string.gravity_bottom};
	private static final int[] COLUMN_NAMES = {R.string.gravity_left, R.string.gravity_center, R.string.gravity_right};

	private int mGravity;

	public GravityPickerPreference(Context context, int gravity) {
		super(context);
		mGravity = gravity;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// The gravity passed to the constructor is the fallback when nothing is persisted yet.
		mGravity = restorePersistedValue ? getPersistedInt(mGravity) : (Integer) defaultValue;
		persistInt(mGravity);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		final CharSequence[] items = new CharSequence[ROWS.length * COLUMNS.length];
		int checked = -1;
		for (int r = 0; r < ROWS.length; r++) {
			for (int c = 0; c < COLUMNS.length; c++) {
				items[r * COLUMNS.length + c] = getContext().getString(ROW_NAMES[r]) + ", " + getContext().getString(COLUMN_NAMES[c]);
				// Only the vertical and horizontal bits are compared, so other flags are ignored.
				// Gravity.CENTER matches index 4, while a gravity with no matching pair, such as
				// 0, leaves checked at -1 and selects nothing.
				if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == ROWS[r] && (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == COLUMNS[c]) {
					checked = r * COLUMNS.length + c;
				}
			}
		}
		builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 5 gives ROWS[1] | COLUMNS[2], that is CENTER_VERTICAL | RIGHT.
				final int gravity = ROWS[which / COLUMNS.length] | COLUMNS[which % COLUMNS.length];
				if (callChangeListener(gravity)) {
					mGravity = gravity;
					persistInt(gravity);
				}
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(null, null);
	}
}
