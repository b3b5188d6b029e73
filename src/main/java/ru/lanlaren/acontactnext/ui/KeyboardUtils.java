package ru.lanlaren.acontactnext.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells an activity when the soft keyboard opens or closes, and its height. The keyboard is taken
 * as open when it covers more than a sixth of the activity's window.
 */
public class KeyboardUtils {

	public interface SoftKeyboardToggleListener {
		void onToggleSoftKeyboard(boolean isVisible, int keybHeight);
	}

	public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
		final View rootView = activity.findViewById(android.R.id.content).getRootView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private Boolean wasVisible = null;

			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				rootView.getWindowVisibleDisplayFrame(visible);
				int keybHeight = rootView.getHeight() - visible.bottom;
				boolean isVisible = keybHeight > rootView.getHeight() / 6;
				if (wasVisible == null || wasVisible != isVisible) {
					wasVisible = isVisible;
					listener.onToggleSoftKeyboard(isVisible, isVisible ? keybHeight : 0);
				}
			}
		});
	}
}
