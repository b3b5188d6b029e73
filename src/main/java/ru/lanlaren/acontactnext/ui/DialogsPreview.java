/*
 * Paints a sample dialog from the app-wide myApplication.themeDrawables and keeps that object
 * current as dialog settings change. initViews finds the views, and applyTheme paints them from
 * the theme fields. On a key change, the matching background or colours are first reloaded into
 * the shared theme, then everything is repainted, and only then does the base class blink the
 * affected views. Because the theme object and MainActivity.bNeedApplicationRestart are shared,
 * changes made here are visible outside the preview.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.myApplication;

/**
 * The live preview of the dialog settings (R.layout.dialogs_preview_layout): a dialog drawn in
 * the theme's dialog colours and custom backgrounds. A changed "clr_theme_color_dialog" colour or
 * "cbs_dialog_" background is reloaded into the theme and redrawn at once; the program restarts
 * with it when the settings close.
 */
public class DialogsPreview extends BasePreview {
	private View mFrame;
	private TextView mTitle;
	private View mDivider;
	private View mItem1;
	private TextView mPrimary;
	private TextView mSecondary;
	private View mListDivider;
	private TextView mItem2;
	private TextView mButton1;
	private TextView mButton2;

	public DialogsPreview(Context context, int layoutRes) {
		super(context, layoutRes);
	}

	@Override
	protected void initViews() {
		// The base constructor calls this before setupViews, so these fields are set before
		// applyTheme first uses them.
		super.initViews();
		mFrame = findViewById(R.id.dialogs_preview_frame);
		mTitle = (TextView) findViewById(R.id.dialogs_preview_title);
		mDivider = findViewById(R.id.dialogs_preview_divider);
		mItem1 = findViewById(R.id.dialogs_preview_item1);
		mPrimary = (TextView) findViewById(R.id.dialogs_preview_primary);
		mSecondary = (TextView) findViewById(R.id.dialogs_preview_secondary);
		mListDivider = findViewById(R.id.dialogs_preview_list_divider);
		mItem2 = (TextView) findViewById(R.id.dialogs_preview_item2);
		mButton1 = (TextView) findViewById(R.id.dialogs_preview_button1);
		mButton2 = (TextView) findViewById(R.id.dialogs_preview_button2);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		// Paints the starting colours. This runs from the base constructor, after initViews has
		// found every view.
		applyTheme();
	}

	/**
	 * Reloads what the key changed: a dialog background, or the dialog colours (all of them when
	 * the base colours are switched between the theme's and the stored ones).
	 */
	@Override
	public void onSettingsKeyChanged(String key) {
		// This is set for every key, including ones that neither branch below handles.
		MainActivity.bNeedApplicationRestart = true;
		ThemeDrawables td = myApplication.themeDrawables;
		// A "cbs_dialog" key that is not in the map falls past both branches, so nothing is
		// reloaded, but the view is still repainted.
		if (key.startsWith("cbs_dialog") && td.mapClassBackgroundSettings.containsKey(key)) {
			td.mapClassBackgroundSettings.get(key).LoadPreferences(mSharedPreferences);
		} else if (key.startsWith("clr_theme_color_dialog") || key.equals("override_base_colors_of_theme")) {
			// reloadThemeColors updates only the colour list. The theme fields below must be
			// copied from it afterwards, because applyTheme reads those fields, not the list.
			reloadThemeColors("clr_theme_color_dialog");
			td.clr_theme_color_dialog_background = color("clr_theme_color_dialog_background");
			td.clr_theme_color_dialog_title = color("clr_theme_color_dialog_title");
			td.clr_theme_color_dialog_divider = color("clr_theme_color_dialog_divider");
			td.clr_theme_color_dialog_text = color("clr_theme_color_dialog_text");
			td.clr_theme_color_dialog_primary = color("clr_theme_color_dialog_primary");
			td.clr_theme_color_dialog_secondary = color("clr_theme_color_dialog_secondary");
			td.clr_theme_color_dialog_list_divider = color("clr_theme_color_dialog_list_divider");
			td.clr_theme_color_dialog_buttons_background_endcolor = color("clr_theme_color_dialog_buttons_background_endcolor");
			td.clr_theme_color_dialog_buttons_text = color("clr_theme_color_dialog_buttons_text");
		}
		// Runs for every key, so the repaint happens whichever branch was taken.
		applyTheme();
		// Called last so that the base blinks the views only after they show the new colours.
		super.onSettingsKeyChanged(key);
	}

	/** A custom background in use, else the colour. */
	private static Drawable background(ClassBackgroundSettings cbs, int color) {
		// Each call returns a fresh Drawable, either a new copy from the custom background's
		// constant state or a new ColorDrawable, so no two views hold the same Drawable object.
		return cbs.change_background ? cbs.backgroundDrawable.getConstantState().newDrawable() : new ColorDrawable(color);
	}

	private void applyTheme() {
		ThemeDrawables td = myApplication.themeDrawables;
		mFrame.setBackground(background(td.cbs_dialog_normal, td.clr_theme_color_dialog_background));
		mTitle.setTextColor(td.clr_theme_color_dialog_title);
		mDivider.setBackgroundColor(td.clr_theme_color_dialog_divider);
		mItem1.setBackground(background(td.cbs_dialog_items_normal, td.clr_theme_color_dialog_background));
		mPrimary.setTextColor(td.clr_theme_color_dialog_primary);
		mSecondary.setTextColor(td.clr_theme_color_dialog_secondary);
		mListDivider.setBackgroundColor(td.clr_theme_color_dialog_list_divider);
		// Uses the same items background as mItem1, but with the plain text colour instead of the
		// primary and secondary ones.
		mItem2.setBackground(background(td.cbs_dialog_items_normal, td.clr_theme_color_dialog_background));
		mItem2.setTextColor(td.clr_theme_color_dialog_text);
		for (TextView button : new TextView[] { mButton1, mButton2 }) {
			// Without a custom buttons background, the buttons fall back to the buttons background
			// end colour.
			button.setBackground(background(td.cbs_dialog_buttons_normal, td.clr_theme_color_dialog_buttons_background_endcolor));
			button.setTextColor(td.clr_theme_color_dialog_buttons_text);
		}
	}

	/** The views of the element that the key names; the whole dialog for any other key. */
	@Override
	protected void initLinkedViewArray(String settingsKeyName) {
		super.initLinkedViewArray(settingsKeyName);
		// The contains tests come first and order decides the match.
		// "clr_theme_color_dialog_list_divider" matches "list" and blinks both items rather than
		// mDivider, and "clr_theme_color_dialog_buttons_text" matches "buttons" before it reaches
		// "_text".
		if (settingsKeyName.contains("buttons")) {
			linkedViewArray.add(mButton1);
			linkedViewArray.add(mButton2);
		} else if (settingsKeyName.contains("items") || settingsKeyName.contains("list")) {
			linkedViewArray.add(mItem1);
			linkedViewArray.add(mItem2);
		} else if (settingsKeyName.contains("primary") || settingsKeyName.contains("secondary")) {
			linkedViewArray.add(mItem1);
		} else if (settingsKeyName.endsWith("_text")) {
			linkedViewArray.add(mItem2);
		} else if (settingsKeyName.endsWith("_title")) {
			linkedViewArray.add(mTitle);
		} else if (settingsKeyName.endsWith("_divider")) {
			linkedViewArray.add(mDivider);
		} else {
			// Catches keys such as "clr_theme_color_dialog_background", "cbs_dialog_normal" and
			// "override_base_colors_of_theme", which all blink the whole frame.
			linkedViewArray.add(mFrame);
		}
	}
}
