package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.myApplication;

/**
 * The live preview of the activity colours (R.layout.activity_preview_layout): a screen of the
 * rule editors and lists in the theme's "clr_theme_color_activity" colours, redrawn at once when
 * one of them changes; the program restarts with it when the settings close.
 */
public class ActivityPreview extends BasePreview {
	private View mFrame;
	private ImageView mIcon;
	private TextView mTitle;
	private View mDivider;
	private TextView mText;
	private TextView mComment;

	public ActivityPreview(Context context, int layoutRes) {
		super(context, layoutRes);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mFrame = findViewById(R.id.activity_preview_frame);
		mIcon = (ImageView) findViewById(R.id.activity_preview_icon);
		mTitle = (TextView) findViewById(R.id.activity_preview_title);
		mDivider = findViewById(R.id.activity_preview_divider);
		mText = (TextView) findViewById(R.id.activity_preview_text);
		mComment = (TextView) findViewById(R.id.activity_preview_comment);
		mIcon.setImageDrawable(myApplication.themeDrawables.ic_edit.getActivityIcon());
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		applyTheme();
	}

	/**
	 * Reloads the activity colours (the stored ones while the base colours are overridden, else
	 * the theme's) when one of them or the override changes.
	 */
	@Override
	public void onSettingsKeyChanged(String key) {
		MainActivity.bNeedApplicationRestart = true;
		if (key.startsWith("clr_theme_color_activity") || key.equals("override_base_colors_of_theme")) {
			ThemeDrawables td = myApplication.themeDrawables;
			reloadThemeColors("clr_theme_color_activity");
			td.clr_theme_color_activity_backgroud = color("clr_theme_color_activity_backgroud");
			td.clr_theme_color_activity_icons = color("clr_theme_color_activity_icons");
			td.clr_theme_color_activity_title = color("clr_theme_color_activity_title");
			td.clr_theme_color_activity_divider = color("clr_theme_color_activity_divider");
			td.clr_theme_color_activity_text = color("clr_theme_color_activity_text");
			td.clr_theme_color_activity_comment = color("clr_theme_color_activity_comment");
			applyTheme();
		}
		super.onSettingsKeyChanged(key);
	}

	private void applyTheme() {
		ThemeDrawables td = myApplication.themeDrawables;
		mFrame.setBackgroundColor(td.clr_theme_color_activity_backgroud);
		mIcon.setColorFilter(td.clr_theme_color_activity_icons, PorterDuff.Mode.SRC_IN);
		mTitle.setTextColor(td.clr_theme_color_activity_title);
		mDivider.setBackgroundColor(td.clr_theme_color_activity_divider);
		mText.setTextColor(td.clr_theme_color_activity_text);
		mComment.setTextColor(td.clr_theme_color_activity_comment);
	}

	/** The views of the element that the key names; the whole screen for any other key. */
	@Override
	protected void initLinkedViewArray(String settingsKeyName) {
		super.initLinkedViewArray(settingsKeyName);
		if (settingsKeyName.endsWith("_icons")) {
			linkedViewArray.add(mIcon);
		} else if (settingsKeyName.endsWith("_title")) {
			linkedViewArray.add(mTitle);
		} else if (settingsKeyName.endsWith("_divider")) {
			linkedViewArray.add(mDivider);
		} else if (settingsKeyName.endsWith("_text")) {
			linkedViewArray.add(mText);
		} else if (settingsKeyName.endsWith("_comment")) {
			linkedViewArray.add(mComment);
		} else {
			linkedViewArray.add(mFrame);
		}
	}
}
