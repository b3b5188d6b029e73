/*
 * Builds a list of every standard theme in code, with no layout file, and saves the theme the user
 * taps. onCreate reads each style's colour attributes into a ClassStandardTheme through
 * getStandardTheme and wraps it in a ThemeDrawables preview. The arrays mNames, mStyles and
 * mPreviews run in parallel, each indexed by list position, and they are filled before the adapter
 * is set, because the adapter reads them. A tap hands that position to onThemeSelected, which
 * stores the style through myApplication, sets the result code and closes the screen.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;

/**
 * Lists the standard themes (R.array.themes_names, their styles in R.array.themes_values), each
 * previewed in its own colours, and stores the one tapped. The extra switch_theme_mode says what
 * it is for:
 * 1 the program's theme, whose settings are then reset: result 2 with the theme's
 * attr_theme_standard_style_type;
 * 2 the theme of the settings screen only: result 3;
 * 3 the program's theme, keeping the current theme settings: result 3.
 * Results of 3 and more make the settings restart the program.
 */
public class SwitchThemeActivity extends Activity {

	/**
	 * Comes from the extra switch_theme_mode, which defaults to 1. Any value other than 1 or 2
	 * takes the path of mode 3.
	 */
	private int mMode;
	/**
	 * Always the same length as mStyles and mPreviews, so a list position indexes all three
	 * arrays.
	 */
	private String[] mNames;
	private ThemeDrawables[] mPreviews;
	private int[] mStyles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate and before any view is made, or the list would not
		// take the settings screen's theme.
		setTheme(myApplication.mThemePreferencesId);
		super.onCreate(savedInstanceState);
		mMode = getIntent().getIntExtra("switch_theme_mode", 1);
		setTitle(R.string.select_theme);

		mNames = getResources().getStringArray(R.array.themes_names);
		// Read together with themes_names by position, so the two arrays must list the themes in
		// the same order.
		TypedArray styles = getResources().obtainTypedArray(R.array.themes_values);
		mStyles = new int[mNames.length];
		mPreviews = new ThemeDrawables[mNames.length];
		for (int i = 0; i < mNames.length; i++) {
			// This gives 0 when an entry of themes_values is not a resource reference.
			mStyles[i] = styles.getResourceId(i, 0);
			// Level 3 keeps the current theme settings, level 1 shows the theme's defaults
			mPreviews[i] = new ThemeDrawables(getStandardTheme(this, mStyles[i]), mMode == 3 ? 3 : 1);
		}
		// Recycled only after the loop, because reading a TypedArray after recycle is not allowed.
		styles.recycle();

		ListView listView = new ListView(this);
		listView.setAdapter(new ThemesAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so the position given here is the index into the
				// parallel arrays.
				onThemeSelected(position);
			}
		});
		setContentView(listView);
	}

	private void onThemeSelected(int position) {
		// Mode 2 only changes the theme of the settings screen. The program's theme id is left as
		// it is.
		if (mMode == 2) {
			myApplication.setThemePreferencesId(mStyles[position], mNames[position]);
			setResult(3);
		} else {
			myApplication.setThemeId(mStyles[position], mNames[position]);
			// Mode 1 passes back the style type so the caller can reset the theme settings for it.
			// The type is -1 when the style does not set that attribute.
			if (mMode == 1) {
				Intent data = new Intent();
				data.putExtra("attr_theme_standard_style_type", mPreviews[position].attr_theme_standard_style_type);
				setResult(2, data);
			} else {
				setResult(3);
			}
		}
		// setResult is called before finish so the caller receives the code.
		finish();
	}

	/**
	 * The base colours of a style, read from its attrs the way ThemeDrawables(Context) reads
	 * those of its theme.
	 */
	static ClassStandardTheme getStandardTheme(Context context, int styleId) {
		// The order of this array fixes the indexes read below. An attribute added here must be
		// read at its matching index, or every later field would be shifted by one. The values
		// come from the given style, not from the activity's current theme.
		TypedArray tacl = context.obtainStyledAttributes(styleId, new int[] {
				R.attr.theme_color_dialer_button_number,
				R.attr.theme_color_application_backgroud_color,
				R.attr.theme_color_light_buttons_background,
				R.attr.theme_color_light_buttons_foreground,
				R.attr.theme_color_dark_buttons_background,
				R.attr.theme_color_dark_buttons_foreground,
				R.attr.theme_color_light_buttons_pressed,
				R.attr.theme_color_dialog_title_background,
				R.attr.theme_color_dialog_title_stroke,
				R.attr.theme_color_dialog_title_text,
				R.attr.theme_drawable_Divider,
				R.attr.theme_drawable_DividerDark,
				R.attr.theme_color_light_buttons_background_startcolor,
				R.attr.theme_color_listview_item_highlight,
				R.attr.theme_color_dialer_button_primary,
				R.attr.theme_color_dialer_button_secondary,
				R.attr.theme_color_list_section_foreground,
				R.attr.theme_color_listview_item_line1_color,
				R.attr.theme_color_listview_item_line2_color,
				R.attr.theme_color_listview_item_line3_color,
				R.attr.theme_color_middle_buttons_background_startcolor,
				R.attr.theme_color_middle_buttons_background_endcolor,
				R.attr.theme_color_dark_buttons_background_startcolor,
				R.attr.theme_color_dark_buttons_background_endcolor,
				R.attr.theme_color_dark_buttons_background_topline,
				R.attr.theme_color_dark_buttons_background_leftline,
				R.attr.theme_color_dark_buttons_background_rightline,
				R.attr.theme_color_digits_text_color,
				R.attr.theme_color_listview_backgroud_color,
				R.attr.theme_color_listview_item_small_color,
				R.attr.theme_color_listview_dualsim_textcolor,
				R.attr.theme_color_list_header_foreground,
				R.attr.theme_color_detail_name,
				R.attr.theme_color_detail_orgtitle,
				R.attr.theme_color_detail_nickname,
				R.attr.theme_color_navigator_buttons,
				R.attr.theme_color_dialog_icon_disabled,
				R.attr.theme_standard_style_type,
		});
		ClassStandardTheme st = new ClassStandardTheme();
		st.attr_theme_color_dialer_button_number = getColor(tacl, 0);
		st.attr_theme_color_application_backgroud_color = getColor(tacl, 1);
		st.attr_theme_color_light_buttons_background = getColor(tacl, 2);
		st.attr_theme_color_light_buttons_foreground = getColor(tacl, 3);
		st.attr_theme_color_dark_buttons_background = getColor(tacl, 4);
		st.attr_theme_color_dark_buttons_foreground = getColor(tacl, 5);
		st.attr_theme_color_light_buttons_pressed = getColor(tacl, 6);
		st.attr_theme_color_dialog_title_background = getColor(tacl, 7);
		st.attr_theme_color_dialog_title_stroke = getColor(tacl, 8);
		st.attr_theme_color_dialog_title_text = getColor(tacl, 9);
		st.attr_theme_drawable_Divider = getColor(tacl, 10);
		st.attr_theme_drawable_DividerDark = getColor(tacl, 11);
		st.attr_theme_color_light_buttons_background_startcolor = getColor(tacl, 12);
		st.attr_theme_color_listview_item_highlight = getColor(tacl, 13);
		st.attr_theme_color_dialer_button_primary = getColor(tacl, 14);
		st.attr_theme_color_dialer_button_secondary = getColor(tacl, 15);
		st.attr_theme_color_list_section_foreground = getColor(tacl, 16);
		st.attr_theme_color_listview_item_line1_color = getColor(tacl, 17);
		st.attr_theme_color_listview_item_line2_color = getColor(tacl, 18);
		st.attr_theme_color_listview_item_line3_color = getColor(tacl, 19);
		st.attr_theme_color_middle_buttons_background_startcolor = getColor(tacl, 20);
		st.attr_theme_color_middle_buttons_background_endcolor = getColor(tacl, 21);
		st.attr_theme_color_dark_buttons_background_startcolor = getColor(tacl, 22);
		st.attr_theme_color_dark_buttons_background_endcolor = getColor(tacl, 23);
		st.attr_theme_color_dark_buttons_background_topline = getColor(tacl, 24);
		st.attr_theme_color_dark_buttons_background_leftline = getColor(tacl, 25);
		st.attr_theme_color_dark_buttons_background_rightline = getColor(tacl, 26);
		st.attr_theme_color_digits_text_color = getColor(tacl, 27);
		st.attr_theme_color_listview_backgroud_color = getColor(tacl, 28);
		st.attr_theme_color_listview_item_small_color = getColor(tacl, 29);
		st.attr_theme_color_listview_dualsim_textcolor = getColor(tacl, 30);
		st.attr_theme_color_list_header_foreground = getColor(tacl, 31);
		st.attr_theme_color_detail_name = getColor(tacl, 32);
		st.attr_theme_color_detail_orgtitle = getColor(tacl, 33);
		st.attr_theme_color_detail_nickname = getColor(tacl, 34);
		st.attr_theme_color_navigator_buttons = getColor(tacl, 35);
		st.attr_theme_color_dialog_icon_disabled = getColor(tacl, 36);
		// This is -1 when the style has no integer for theme_standard_style_type.
		st.attr_theme_standard_style_type = tacl.getInteger(37, -1);
		// Recycled only after all 38 values have been read.
		tacl.recycle();
		return st;
	}

	private static int getColor(TypedArray tacl, int index) {
		// Each attribute must point to a colour resource. A literal colour gives id 0, which
		// getColor cannot resolve, so it throws Resources.NotFoundException.
		return tacl.getResources().getColor(tacl.getResourceId(index, 0));
	}


	/**
	 * A row per theme: its name on the header colours (on the title colours of the settings for
	 * mode 2) over a strip of its list colours.
	 */
	private class ThemesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mNames.length;
		}

		@Override
		public Object getItem(int position) {
			return mNames[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, which is the same index that onThemeSelected uses.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call builds a fresh row from this preview's colours, so nothing is carried
			// over from convertView.
			ThemeDrawables td = mPreviews[position];
			// Sixteen dp are turned into pixels. At a density of 2 this gives 32 px on each side
			// of both strips.
			int padding = (int) (16 * getResources().getDisplayMetrics().density);

			TextView name = new TextView(SwitchThemeActivity.this);
			name.setText(mNames[position]);
			name.setPadding(padding, padding, padding, padding);
			// Mode 2 themes only the settings screen, so its rows show the settings title colours
			// instead of the header and footer colours.
			name.setBackgroundColor(mMode == 2 ? td.clr_theme_color_preferences_title_background : td.clr_theme_color_headerfooter_background);
			name.setTextColor(mMode == 2 ? td.clr_theme_color_preferences_title_color : td.clr_theme_color_headerfooter_text);

			TextView list = new TextView(SwitchThemeActivity.this);
			list.setText(R.string.listview_title);
			list.setPadding(padding, padding, padding, padding);
			// The lower strip shows the theme's list background and first text line colour, or the
			// settings list colours in mode 2.
			list.setBackgroundColor(mMode == 2 ? td.clr_theme_color_preferences_list_background : td.clr_theme_color_listview_backgroud_color);
			list.setTextColor(mMode == 2 ? td.clr_theme_color_preferences_list_color_primary : td.clr_theme_color_listview_item_line1_color);

			LinearLayout row = new LinearLayout(SwitchThemeActivity.this);
			// The layout is vertical, so the name sits above the list strip.
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(name);
			row.addView(list);
			return row;
		}
	}
}
