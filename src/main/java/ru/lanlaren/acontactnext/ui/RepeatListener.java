/*
 * Repeats a click while a view is held down. ACTION_DOWN clicks at once and schedules
 * handlerRunnable on the main looper; handlerRunnable re-posts itself and clicks again. ACTION_UP
 * or ACTION_CANCEL removes the pending run and clears the pressed state.
 */
package ru.lanlaren.acontactnext.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a button that repeats its click while held: one click on touch, then after
 * initialInterval ms one every normalInterval ms until the touch ends.
 */
public class RepeatListener implements View.OnTouchListener {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int initialInterval;
	private final int normalInterval;
	private final View.OnClickListener clickListener;
	private View downView;

	private final Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable re-posts itself before clicking, so the rhythm stays at normalInterval.
			// For example, intervals of 400 and 100 give clicks at 0, 400, 500 and 600 ms.
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);
		}
	};

	public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any run left from an earlier touch is dropped, so only one repeat chain is ever
			// queued.
			handler.removeCallbacks(handlerRunnable);
			handler.postDelayed(handlerRunnable, initialInterval);
			downView = view;
			downView.setPressed(true);
			clickListener.onClick(view);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(handlerRunnable);
			if (downView != null) downView.setPressed(false);
			downView = null;
			return true;
		}
		// Other actions, such as ACTION_MOVE, are not consumed.
		return false;
	}
}
