package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

/**
 * The category of one SIM slot, drawn on the slot's background colour. A greyed category (a slot
 * not in use) shows the colour faded.
 */
public class PreferenceSIMBGCategory extends PreferenceCategory {
	private Drawable mBackground;
	private boolean mGreyed;

	public PreferenceSIMBGCategory(Context context) {
		super(context);
	}

	public PreferenceSIMBGCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The background is copied, so the shared slot drawable keeps its alpha. */
	public void setBackgroundDrawable(Drawable background, boolean greyed) {
		mBackground = (background != null && background.getConstantState() != null)
				? background.getConstantState().newDrawable().mutate() : background;
		mGreyed = greyed;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if (mBackground != null) {
			mBackground.setAlpha(mGreyed ? 80 : 255);
			view.setBackground(mBackground);
		}
	}
}
