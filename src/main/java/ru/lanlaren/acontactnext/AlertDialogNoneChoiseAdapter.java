/*
 * Turns a string array into plain, non-selectable rows of a dialog list. Each row the platform
 * builds is made full width and given the theme's dialog text colour, its item background and
 * padding scaled by the display density.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AlertDialogNoneChoiseAdapter extends ArrayAdapter<String>
{
	float			mScrDensity;
	ThemeDrawables	themeDrawables;

	public AlertDialogNoneChoiseAdapter(final Context context, final String[] objects, ThemeDrawables _themeDrawables)
	{
		super(context, android.R.layout.simple_list_item_1, objects);

		themeDrawables = _themeDrawables;

		// Density comes from the value cached in myApplication rather than from the context passed
		// in.
		mScrDensity = myApplication.metricsDensity;
	}

	@Override
	public View getView(final int position, final View recycledView, final ViewGroup parent)
	{
		View newView = super.getView(position, recycledView, parent);

		if (newView instanceof TextView)
		{
			// Принимаем объект
			TextView tv = (TextView) newView;
			// Устанавливаем нужные нам параметры
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setTextColor(themeDrawables.clr_theme_color_dialog_text);
			tv.setBackgroundDrawable(themeDrawables.getBackground_dialogs_items());
			// Each dp padding is rounded to the nearest pixel by adding 0.5 before truncating, so
			// 7 dp at density 1.5 gives 11 px.
			tv.setPadding((int) (MainActivity.dialogs_listitem_padding_left * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_top * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_right * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_bottom * mScrDensity + 0.5));
		}
		return newView;
	}
}
