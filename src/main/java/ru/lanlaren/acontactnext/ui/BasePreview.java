package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.myApplication;

/**
 * A screen drawn into a FrameLayout from its layout: the main screen shows it as its content, and
 * the settings show it as a live preview of the theme elements a key changes. The constructor
 * inflates the layout into this view and then calls initViews() and setupViews(); subclasses
 * override both and call the base first.
 */
public class BasePreview extends FrameLayout implements View.OnClickListener {

	protected Context mContext;

	protected boolean mDisplayModePortrait = true;

	protected int mDisplayWidth;

	protected int mDisplayHeight;

	protected SharedPreferences mSharedPreferences;

	/** The views that the last changed settings key concerns; animateChangeLinkedViewArray shows them. */
	protected ArrayList<View> linkedViewArray = new ArrayList<View>();

	public static float metricsDensity = 1.0f;

	/** Set once the settings have placed the preview (initPosition). */
	public boolean bPositionInited = false;


	public BasePreview(Context context, int layoutRes) {
		super(context);
		mContext = context;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		LayoutInflater.from(context).inflate(layoutRes, this, true);
		initViews();
		setupViews();
	}


	protected void initViews() {
	}


	/**
	 * Reads the display size and density, which setupViews of the subclasses lay the views out by.
	 */
	protected void setupViews() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		metricsDensity = dm.density;
		mDisplayWidth = dm.widthPixels;
		mDisplayHeight = dm.heightPixels;
	}


	/**
	 * Collects the views that the settings key concerns into linkedViewArray; the base knows none.
	 */
	protected void initLinkedViewArray(String settingsKeyName) {
		linkedViewArray.clear();
	}


	/**
	 * Takes the theme colours whose ids start with prefix from the settings when the base colours
	 * are overridden, else from the theme.
	 */
	protected void reloadThemeColors(String prefix) {
		boolean override = mSharedPreferences.getBoolean("override_base_colors_of_theme", false);
		for (ClassThemeColor c : myApplication.themeDrawables.arrayListClassThemeColor) {
			if (c.ID.startsWith(prefix)) c.color = override ? mSharedPreferences.getInt(c.ID, c.themecolor) : c.themecolor;
		}
	}


	/** A theme colour's current value. */
	protected static int color(String id) {
		return myApplication.themeDrawables.mapClassThemeColor.get(id).color;
	}


	/**
	 * Applies a changed setting to the preview: the base only shows the views the key concerns.
	 */
	public void onSettingsKeyChanged(String key) {
		initLinkedViewArray(key);
		animateChangeLinkedViewArray();
	}


	@Override
	public void onClick(View view) {
	}


	/**
	 * Blinks each view in linkedViewArray once, so that the changed elements stand out.
	 */
	protected void animateChangeLinkedViewArray() {
		for (View view : linkedViewArray) {
			if (view != null) {
				AlphaAnimation blink = new AlphaAnimation(1.0f, 0.3f);
				blink.setDuration(300);
				blink.setRepeatCount(1);
				blink.setRepeatMode(Animation.REVERSE);
				view.startAnimation(blink);
			}
		}
	}


	/**
	 * Called by the settings once the preview is added to a settings screen for a key: marks it
	 * placed and shows the views that the key concerns. The preview is a miniature of the whole
	 * screen in the lower corner, so that the settings list stays usable beside it.
	 */
	public void initPosition(String settingsKeyName) {
		setLayoutParams(new FrameLayout.LayoutParams(mDisplayWidth, mDisplayHeight, Gravity.BOTTOM | Gravity.END));
		setPivotX(mDisplayWidth);
		setPivotY(mDisplayHeight);
		setScaleX(0.4f);
		setScaleY(0.4f);
		bPositionInited = true;
		initLinkedViewArray(settingsKeyName);
		animateChangeLinkedViewArray();
	}
}
