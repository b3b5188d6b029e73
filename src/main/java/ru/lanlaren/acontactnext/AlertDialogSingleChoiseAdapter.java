/*
 * Turns a string array into the rows of a single-choice dialog list. The stock radio mark is
 * replaced by a themed radio-button image on the right, and each row is styled with the theme's
 * text colour, item background and padding. The constructor fixes the image choice and display
 * metrics once, and getView applies them to every row.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class AlertDialogSingleChoiseAdapter extends ArrayAdapter<String>
{
	boolean			bSettingsDrawable;
	int				mSrcWidth;
	int				mSrcHeight;
	int				mItemWidth;
	float			mScrDensity;
	ThemeDrawables	themeDrawables;

	public AlertDialogSingleChoiseAdapter(final Context context, final String[] objects, ThemeDrawables _themeDrawables)
	{
		super(context, android.R.layout.simple_list_item_single_choice, objects);

		themeDrawables = _themeDrawables;

		bSettingsDrawable = false;
		// The settings-screen radio button is chosen only when the active theme differs from the
		// preferences theme and the adapter holds that exact preferences drawables object, since
		// the check compares references.
		if (myApplication.mThemeId != myApplication.mThemePreferencesId && themeDrawables == myApplication.themeDrawablesPreferences)
			bSettingsDrawable = true;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mSrcWidth = dm.widthPixels;
		mSrcHeight = dm.heightPixels;
		mScrDensity = dm.density;

		// Screen width minus, on each side, the corner radius plus 10 dp and 20 dp, each rounded
		// to pixels. For example, at density 2 with radius 8 this removes 2×76=152 px from 1080,
		// leaving 928.
		mItemWidth = mSrcWidth - ((int) (themeDrawables.dialogs_corners_radius * mScrDensity + 0.5) + (int) (10.0f * mScrDensity + 0.5) + (int) (20.0f * mScrDensity + 0.5)) * 2;
	}

	@Override
	public View getView(final int position, final View recycledView, final ViewGroup parent)
	{
		View newView = super.getView(position, recycledView, parent);

		if (newView instanceof CheckedTextView)
		{
			// Принимаем объект
			CheckedTextView tv = (CheckedTextView) newView;
			// Устанавливаем нужные нам параметры
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setTextColor(themeDrawables.clr_theme_color_dialog_text);
			tv.setSingleLine(false);
			tv.setCheckMarkDrawable(null);
			// The radio image is taken from the application-wide myApplication.themeDrawables,
			// while colour and background come from the adapter's own theme.
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, bSettingsDrawable ? myApplication.themeDrawables.getRadiobutton_drawable_settings_dialogs() : myApplication.themeDrawables.getRadiobutton_drawable_dialogs(), null);
			tv.setBackgroundDrawable(themeDrawables.getBackground_dialogs_items());
			// Padding is rounded to the nearest pixel, so 7 dp at density 1.5 gives 11 px.
			tv.setPadding((int) (MainActivity.dialogs_listitem_padding_left * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_top * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_right * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_bottom * mScrDensity + 0.5));
		}
		return newView;
	}
}
