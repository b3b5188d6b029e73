package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout of the main screen's panels (header, keypad, bottom menu) that carries the
 * panel's visual hints.
 */
public class AGLinearLayout extends LinearLayout {

	public final AGVisualHints agVisualHints = new AGVisualHints();

	public AGLinearLayout(Context context) {
		super(context);
	}

	public AGLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * The hints of a panel; the screen turns their gesture detector off where the panel's own
	 * taps must not be taken for hint gestures.
	 */
	public static class AGVisualHints {

		private boolean bDetectorEnabled = true;

		public void setDetectorEnabled(boolean enabled) {
			bDetectorEnabled = enabled;
		}
	}
}
