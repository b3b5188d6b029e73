package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout of the main screen's panels (header, keypad, bottom menu) that carries the
 * panel's visual hints.
 */
public class AGLinearLayout extends LinearLayout {

	public final AGVisualHints agVisualHints = new AGVisualHints();

	/** Sees every touch of the panel, its buttons' too (the keypad's swipes). */
	public View.OnTouchListener swipeListener;

	public AGLinearLayout(Context context) {
		super(context);
	}

	public AGLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (swipeListener != null) swipeListener.onTouch(this, event);
		return super.dispatchTouchEvent(event);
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
