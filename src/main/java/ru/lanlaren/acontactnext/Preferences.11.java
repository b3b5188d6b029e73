package ru.lanlaren.acontactnext;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.preferencecontrols.AGCPreferenceList;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.GravityPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Builds the font, margin, padding, gravity, size, color, shadow and background preferences
	 * for one settings class into ps, keyed by basekey. If basekey has no entry in
	 * mapClassFontSettings, ps is left unchanged. Every key here is basekey plus a fixed suffix,
	 * so two classes never share a stored value.
	 */
	private void setFontSettingsPreferenceScreen(PreferenceScreen ps, final String basekey) {
		// ps must already be attached to this activity's hierarchy and carry the key basekey. The
		// restore handler below finds it again by that key, and children added to a detached group
		// get no PreferenceManager.
		if (myApplication.themeDrawables.mapClassFontSettings.containsKey(basekey)) {
			final ClassFontSettings cfs = myApplication.themeDrawables.mapClassFontSettings.get(basekey);

			// use default
			final AGCategoryPreference mFontCategory = new AGCategoryPreference(this);
			mFontCategory.setTitle(R.string.customize_font_title);
			// Each category is added to ps before any child is added to it. A child added to a
			// group that is not yet attached gets a null PreferenceManager when it attaches.
			ps.addPreference(mFontCategory);

			AGCheckboxPreference sc = new AGCheckboxPreference(this);
			sc.setKey(basekey + "_change_default");
			sc.setTitle(R.string.font_settings_use_default);
			sc.setSummary(R.string.font_settings_use_default_summury);
			// setKey and setDefaultValue come before addPreference. Attaching reads the stored
			// value for the key, or the default if none is stored. A default set after attaching
			// is not applied, and a stored value always wins over the theme default from cfs.
			sc.setDefaultValue(cfs.change_font);
			mFontCategory.addPreference(sc);
			// font size
			SeekBarPreference sbp = new SeekBarPreference(this, cfs.font_size, 8, 36);
			sbp.setKey(basekey + "_font_size");
			sbp.setTitle(R.string.font_settings_font_size);
			sbp.setDialogTitle(R.string.font_settings_font_size);
			sbp.setSummary(R.string.font_settings_font_size_summury);
			sbp.setDefaultValue(cfs.font_size);
			sbp.setPersistent(true);
			mFontCategory.addPreference(sbp);
			// The dependency is set only after both this preference and the checkbox it names are
			// in the hierarchy. The platform looks the key up when the dependency is set and
			// throws if it is not found. The checkbox is therefore always added first in each
			// category.
			sbp.setDependency(basekey + "_change_default");
			// font typeface
			AGCPreferenceList fontTypefaceList = new AGCPreferenceList(this);
			fontTypefaceList.setKey(basekey + "_font_typeface");
			// List preferences store strings, so the int default is turned into a string that has
			// to equal one of the entry values to be shown as selected.
			fontTypefaceList.setDefaultValue(String.valueOf(cfs.font_typeface));
			fontTypefaceList.setEntries(R.array.font_typeface);
			fontTypefaceList.setEntryValues(R.array.font_typeface_values);
			fontTypefaceList.setTitle(R.string.font_settings_font_typeface);
			fontTypefaceList.setDialogTitle(R.string.font_settings_font_typeface);

			mFontCategory.addPreference(fontTypefaceList);
			fontTypefaceList.setDependency(basekey + "_change_default");
			// all_caps
			AGCheckboxPreference sc1 = new AGCheckboxPreference(this);
			sc1.setKey(basekey + "_all_caps");
			sc1.setTitle(R.string.all_caps);
			sc1.setSummary(R.string.all_caps_summary);
			sc1.setDefaultValue(cfs.all_caps);
			mFontCategory.addPreference(sc1);
			sc1.setDependency(basekey + "_change_default");

			// word_wrap
			AGCheckboxPreference sc2 = new AGCheckboxPreference(this);
			sc2.setKey(basekey + "_word_wrap");
			sc2.setTitle(R.string.font_settings_text_wordwrap);
			sc2.setSummary(R.string.font_settings_text_wordwrap_summury);
			sc2.setDefaultValue(cfs.word_wrap);
			mFontCategory.addPreference(sc2);
			sc2.setDependency(basekey + "_change_default");
			// max lines
			SeekBarPreference max_lines = new SeekBarPreference(this, cfs.maxlines, 0, 10);
			max_lines.setKey(basekey + "_maxlines");
			max_lines.setTitle(R.string.font_settings_max_lines_title);
			max_lines.setDialogTitle(R.string.font_settings_max_lines_title);
			max_lines.setSummary(R.string.font_settings_max_lines_summury);
			max_lines.setDefaultValue(cfs.maxlines);
			max_lines.setPersistent(true);
			mFontCategory.addPreference(max_lines);
			max_lines.setDependency(basekey + "_change_default");

			// margins
			final AGCategoryPreference mMarginsCategory = new AGCategoryPreference(this);
			mMarginsCategory.setTitle(R.string.customize_margins_title);
			ps.addPreference(mMarginsCategory);

			AGCheckboxPreference scm = new AGCheckboxPreference(this);
			scm.setKey(basekey + "_change_margins");
			scm.setTitle(R.string.font_settings_use_default);
			scm.setSummary(R.string.font_settings_use_default_summury);
			scm.setDefaultValue(cfs.change_margins);
			// Each group has its own checkbox key (_change_margins, _change_paddings and so on).
			// Its dependents are enabled or disabled together, independently of the other groups.
			mMarginsCategory.addPreference(scm);

			SeekBarPreference marginLeft = new SeekBarPreference(this, cfs.margin_left, -300, 300);
			marginLeft.setDefaultValue(cfs.margin_left);
			marginLeft.setKey(basekey + "_margin_left");
			marginLeft.setTitle(R.string.font_settings_margin_left);
			marginLeft.setDialogTitle(R.string.font_settings_margin_left);
			marginLeft.setSummary(R.string.font_settings_margin_summury);
			marginLeft.setPersistent(true);
			mMarginsCategory.addPreference(marginLeft);
			marginLeft.setDependency(basekey + "_change_margins");

			SeekBarPreference marginTop = new SeekBarPreference(this, cfs.margin_top, -300, 300);
			marginTop.setDefaultValue(cfs.margin_top);
			marginTop.setKey(basekey + "_margin_top");
			marginTop.setTitle(R.string.font_settings_margin_top);
			marginTop.setDialogTitle(R.string.font_settings_margin_top);
			marginTop.setSummary(R.string.font_settings_margin_summury);
			marginTop.setPersistent(true);
			mMarginsCategory.addPreference(marginTop);
			marginTop.setDependency(basekey + "_change_margins");

			SeekBarPreference marginRight = new SeekBarPreference(this, cfs.margin_right, -300, 300);
			marginRight.setDefaultValue(cfs.margin_right);
			marginRight.setKey(basekey + "_margin_right");
			marginRight.setTitle(R.string.font_settings_margin_right);
			marginRight.setDialogTitle(R.string.font_settings_margin_right);
			marginRight.setSummary(R.string.font_settings_margin_summury);
			marginRight.setPersistent(true);
			mMarginsCategory.addPreference(marginRight);
			marginRight.setDependency(basekey + "_change_margins");

			SeekBarPreference marginBottom = new SeekBarPreference(this, cfs.margin_bottom, -300, 300);
			marginBottom.setDefaultValue(cfs.margin_bottom);
			marginBottom.setKey(basekey + "_margin_bottom");
			marginBottom.setTitle(R.string.font_settings_margin_bottom);
			marginBottom.setDialogTitle(R.string.font_settings_margin_bottom);
			marginBottom.setSummary(R.string.font_settings_margin_summury);
			marginBottom.setPersistent(true);
			mMarginsCategory.addPreference(marginBottom);
			marginBottom.setDependency(basekey + "_change_margins");

			// paddings
			final AGCategoryPreference mPaddingsCategory = new AGCategoryPreference(this);
			mPaddingsCategory.setTitle(R.string.customize_paddings_title);
			ps.addPreference(mPaddingsCategory);

			AGCheckboxPreference scpm = new AGCheckboxPreference(this);
			scpm.setKey(basekey + "_change_paddings");
			scpm.setTitle(R.string.font_settings_use_default);
			scpm.setSummary(R.string.font_settings_use_default_summury);
			scpm.setDefaultValue(cfs.change_paddings);
			mPaddingsCategory.addPreference(scpm);

			SeekBarPreference paddingLeft = new SeekBarPreference(this, cfs.padding_left, -300, 300);
			paddingLeft.setDefaultValue(cfs.padding_left);
			paddingLeft.setKey(basekey + "_padding_left");
			paddingLeft.setTitle(R.string.font_settings_padding_left);
			paddingLeft.setDialogTitle(R.string.font_settings_padding_left);
			paddingLeft.setSummary(R.string.font_settings_padding_summury);
			paddingLeft.setPersistent(true);
			mPaddingsCategory.addPreference(paddingLeft);
			paddingLeft.setDependency(basekey + "_change_paddings");

			SeekBarPreference paddingTop = new SeekBarPreference(this, cfs.padding_top, -300, 300);
			paddingTop.setDefaultValue(cfs.padding_top);
			paddingTop.setKey(basekey + "_padding_top");
			paddingTop.setTitle(R.string.font_settings_padding_top);
			paddingTop.setDialogTitle(R.string.font_settings_padding_top);
			paddingTop.setSummary(R.string.font_settings_padding_summury);
			paddingTop.setPersistent(true);
			mPaddingsCategory.addPreference(paddingTop);
			paddingTop.setDependency(basekey + "_change_paddings");

			SeekBarPreference paddingRight = new SeekBarPreference(this, cfs.padding_right, -300, 300);
			paddingRight.setDefaultValue(cfs.padding_right);
			paddingRight.setKey(basekey + "_padding_right");
			paddingRight.setTitle(R.string.font_settings_padding_right);
			paddingRight.setDialogTitle(R.string.font_settings_padding_right);
			paddingRight.setSummary(R.string.font_settings_padding_summury);
			paddingRight.setPersistent(true);
			mPaddingsCategory.addPreference(paddingRight);
			paddingRight.setDependency(basekey + "_change_paddings");

			SeekBarPreference paddingBottom = new SeekBarPreference(this, cfs.padding_bottom, -300, 300);
			paddingBottom.setDefaultValue(cfs.padding_bottom);
			paddingBottom.setKey(basekey + "_padding_bottom");
			paddingBottom.setTitle(R.string.font_settings_padding_bottom);
			paddingBottom.setDialogTitle(R.string.font_settings_padding_bottom);
			paddingBottom.setSummary(R.string.font_settings_padding_summury);
			paddingBottom.setPersistent(true);
			mPaddingsCategory.addPreference(paddingBottom);
			paddingBottom.setDependency(basekey + "_change_paddings");

			// gravity
			final AGCategoryPreference mGravityCategory = new AGCategoryPreference(this);
			mGravityCategory.setTitle(R.string.customize_gravity_title);
			ps.addPreference(mGravityCategory);

			AGCheckboxPreference cpg = new AGCheckboxPreference(this);
			cpg.setKey(basekey + "_change_gravity");
			cpg.setTitle(R.string.font_settings_use_default);
			cpg.setSummary(R.string.font_settings_use_default_summury);
			cpg.setDefaultValue(cfs.change_gravity);
			mGravityCategory.addPreference(cpg);

			GravityPickerPreference mgp = new GravityPickerPreference(this, cfs.gravity);
			mgp.setDefaultValue(cfs.gravity);
			mgp.setKey(basekey + "_gravity");
			mgp.setTitle(R.string.gravity_title);
			mgp.setDialogTitle(R.string.gravity_title);
			mgp.setSummary(R.string.gravity_summary);
			mgp.setPersistent(true);
			mGravityCategory.addPreference(mgp);
			mgp.setDependency(basekey + "_change_gravity");

			final AGCategoryPreference mHeightCategory = new AGCategoryPreference(this);
			mHeightCategory.setTitle(R.string.customize_height_title);
			ps.addPreference(mHeightCategory);

			AGCheckboxPreference chd = new AGCheckboxPreference(this);
			chd.setKey(basekey + "_change_height");
			chd.setTitle(R.string.font_settings_use_default);
			chd.setSummary(R.string.font_settings_use_default_summury);
			chd.setDefaultValue(cfs.change_height);
			mHeightCategory.addPreference(chd);

			SeekBarPreference text_height = new SeekBarPreference(this, cfs.height, 0, 300);
			text_height.setDefaultValue(cfs.height);
			text_height.setKey(basekey + "_height");
			text_height.setTitle(R.string.font_settings_height_title);
			text_height.setDialogTitle(R.string.font_settings_height_title);
			text_height.setSummary(R.string.font_settings_height_summary);
			text_height.setPersistent(true);
			mHeightCategory.addPreference(text_height);
			text_height.setDependency(basekey + "_change_height");

			final AGCategoryPreference mWidthCategory = new AGCategoryPreference(this);
			mWidthCategory.setTitle(R.string.customize_width_title);
			ps.addPreference(mWidthCategory);

			AGCheckboxPreference chw = new AGCheckboxPreference(this);
			chw.setKey(basekey + "_change_width");
			chw.setTitle(R.string.font_settings_use_default);
			chw.setSummary(R.string.font_settings_use_default_summury);
			chw.setDefaultValue(cfs.change_width);
			mWidthCategory.addPreference(chw);

			SeekBarPreference text_width = new SeekBarPreference(this, cfs.width, 0, 300);
			text_width.setDefaultValue(cfs.width);
			text_width.setKey(basekey + "_width");
			text_width.setTitle(R.string.font_settings_width_title);
			text_width.setDialogTitle(R.string.font_settings_width_title);
			text_width.setSummary(R.string.font_settings_width_summary);
			text_width.setPersistent(true);
			mWidthCategory.addPreference(text_width);
			text_width.setDependency(basekey + "_change_width");

			// text color
			final AGCategoryPreference mForecolorCategory = new AGCategoryPreference(this);
			mForecolorCategory.setTitle(R.string.customize_forecolor_title);
			ps.addPreference(mForecolorCategory);
			AGCheckboxPreference cpc = new AGCheckboxPreference(this);
			cpc.setKey(basekey + "_change_forecolor");
			cpc.setTitle(R.string.change_color_title);
			cpc.setSummary(R.string.change_color_summury);
			cpc.setDefaultValue(cfs.change_forecolor);
			mForecolorCategory.addPreference(cpc);
			ColorPickerPreference cp = new ColorPickerPreference(this);
			cp.setDefaultValue(cfs.forecolor);
			cp.setKey(basekey + "_forecolor");
			cp.setTitle(R.string.color_title);
			cp.setDialogTitle(R.string.color_title);
			cp.setSummary(R.string.color_summary);
			cp.setPersistent(true);
			mForecolorCategory.addPreference(cp);
			cp.setDependency(basekey + "_change_forecolor");
			
			// shadow preferences
			AGCategoryPreference mShadowCategory=new AGCategoryPreference(this);
			mShadowCategory.setTitle(R.string.customize_shadow_title);
			ps.addPreference(mShadowCategory);
			
			final AGCheckboxPreference shadow_enabled=new AGCheckboxPreference(this);
			shadow_enabled.setKey(basekey+"_change_shadow");
			shadow_enabled.setTitle(R.string.change_shadow_setttings_title);
			shadow_enabled.setSummary(R.string.change_shadow_setttings_summary);
			shadow_enabled.setDefaultValue(cfs.change_shadow);
			mShadowCategory.addPreference(shadow_enabled);
			
			SeekBarPreference radius=new SeekBarPreference(this, cfs.shadow_radius, 1, 10);
			radius.setDefaultValue(cfs.shadow_radius);
			radius.setKey(basekey+"_shadow_radius");
			radius.setTitle(R.string.radius_title);
			radius.setDialogTitle(R.string.radius_title);
			radius.setSummary(R.string.radius_summary);
			radius.setPersistent(true);
			mShadowCategory.addPreference(radius);
			radius.setDependency(basekey+"_change_shadow");
			
			SeekBarPreference distx=new SeekBarPreference(this, cfs.shadow_dx, -10, 10);
			distx.setDefaultValue(cfs.shadow_dx);
			distx.setKey(basekey+"_shadow_dx");
			distx.setTitle(R.string.distancex_title);
			distx.setDialogTitle(R.string.distancex_title);
			distx.setSummary(R.string.distancex_summary);
			distx.setPersistent(true);
			mShadowCategory.addPreference(distx);
			distx.setDependency(basekey+"_change_shadow");
			
			SeekBarPreference disty=new SeekBarPreference(this, cfs.shadow_dy, -10, 10);
			disty.setDefaultValue(cfs.shadow_dy);
			disty.setKey(basekey+"_shadow_dy");
			disty.setTitle(R.string.distancey_title);
			disty.setDialogTitle(R.string.distancey_title);
			disty.setSummary(R.string.distancey_summary);
			disty.setPersistent(true);
			mShadowCategory.addPreference(disty);
			disty.setDependency(basekey+"_change_shadow");

			ColorPickerPreference shadow_color=new ColorPickerPreference(this);
			shadow_color.setDefaultValue(cfs.shadow_color);
			shadow_color.setKey(basekey+"_shadow_color");
			shadow_color.setTitle(R.string.color_title);
			shadow_color.setDialogTitle(R.string.color_title);
			shadow_color.setSummary(R.string.color_summary);
			shadow_color.setPersistent(true);
			mShadowCategory.addPreference(shadow_color);
			shadow_color.setDependency(basekey+"_change_shadow");
			
			// Backgroundcolor preferences
			final AGCategoryPreference mBackgroundColorCategory = new AGCategoryPreference(this);
			mBackgroundColorCategory.setTitle(R.string.customize_backgroundcolor_title);
			ps.addPreference(mBackgroundColorCategory);
			AGCheckboxPreference cpbc = new AGCheckboxPreference(this);
			cpbc.setKey(basekey + "_change_backgroundcolor");
			cpbc.setTitle(R.string.change_color_title);
			cpbc.setSummary(R.string.change_color_summury);
			cpbc.setDefaultValue(cfs.change_backgroundcolor);
			mBackgroundColorCategory.addPreference(cpbc);
			ColorPickerPreference cpbc_color1 = new ColorPickerPreference(this);
			cpbc_color1.setDefaultValue(cfs.backgroundcolor);
			cpbc_color1.setKey(basekey + "_backgroundcolor");
			cpbc_color1.setTitle(R.string.color_title);
			cpbc_color1.setDialogTitle(R.string.color_title);
			cpbc_color1.setSummary(R.string.color_summary);
			cpbc_color1.setPersistent(true);
			mBackgroundColorCategory.addPreference(cpbc_color1);
			cpbc_color1.setDependency(basekey + "_change_backgroundcolor");

			BackgroundsListPreference mBackgroundTypeList = new BackgroundsListPreference(this);
			mBackgroundTypeList.setKey(basekey + "_backgroundtype");
			// The two background lists differ only in the dialog type passed, the entry arrays and
			// the key.
			mBackgroundTypeList.setDialogType(5);
			mBackgroundTypeList.setDefaultValue(String.valueOf(cfs.backgroundtype));
			mBackgroundTypeList.setEntries(R.array.background_type_entries);
			mBackgroundTypeList.setEntryValues(R.array.background_type_values);
			mBackgroundTypeList.setTitle(R.string.background_type_title);
			mBackgroundTypeList.setDialogTitle(R.string.background_type_title);
			mBackgroundTypeList.setSummary(getString(R.string.background_type_summary));
			mBackgroundColorCategory.addPreference(mBackgroundTypeList);
			mBackgroundTypeList.setDependency(basekey + "_change_backgroundcolor");
					
			BackgroundsListPreference mGradientTypeList = new BackgroundsListPreference(this);
			mGradientTypeList.setKey(basekey + "_backgroundgradient");
			mGradientTypeList.setDialogType(4);
			mGradientTypeList.setDefaultValue(String.valueOf(cfs.backgroundgradient));
			mGradientTypeList.setEntries(R.array.gradient_orientation_entries);
			mGradientTypeList.setEntryValues(R.array.gradient_orientation_values);
			mGradientTypeList.setTitle(R.string.gradient_orientation_title);
			mGradientTypeList.setDialogTitle(R.string.gradient_orientation_title);
			mGradientTypeList.setSummary(getString(R.string.gradient_orientation_summury));
			mBackgroundColorCategory.addPreference(mGradientTypeList);
			mGradientTypeList.setDependency(basekey + "_change_backgroundcolor");
			
			ColorPickerPreference cpbc_color2 = new ColorPickerPreference(this);
			cpbc_color2.setDefaultValue(cfs.backgroundcolor2);
			cpbc_color2.setKey(basekey + "_backgroundcolor2");
			cpbc_color2.setTitle(R.string.color2_title);
			cpbc_color2.setDialogTitle(R.string.color2_title);
			cpbc_color2.setSummary(R.string.color_summary);
			cpbc_color2.setPersistent(true);
			mBackgroundColorCategory.addPreference(cpbc_color2);
			cpbc_color2.setDependency(basekey + "_change_backgroundcolor");

			ColorPickerPreference cpbc_color3 = new ColorPickerPreference(this);
			cpbc_color3.setDefaultValue(cfs.backgroundcolor3);
			cpbc_color3.setKey(basekey + "_backgroundcolor3");
			cpbc_color3.setTitle(R.string.color3_title);
			cpbc_color3.setDialogTitle(R.string.color3_title);
			cpbc_color3.setSummary(R.string.color_summary);
			cpbc_color3.setPersistent(true);
			mBackgroundColorCategory.addPreference(cpbc_color3);
			cpbc_color3.setDependency(basekey + "_change_backgroundcolor");

			// restore default values
			final AGCategoryPreference mRestoreDefaultValues = new AGCategoryPreference(this);
			mRestoreDefaultValues.setTitle(R.string.pref_title_restore_settings);
			ps.addPreference(mRestoreDefaultValues);

			Preference pfs = new Preference(this);
			pfs.setTitle(R.string.restore_default_values_title);
			// The button's key is basekey plus "_restore_default_values". The click handler relies
			// on this suffix to recover basekey.
			pfs.setKey(basekey + "_restore_default_values");
			pfs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					String basekey = preference.getKey();
					// Strips the 23-character suffix. For example, "abc_restore_default_values"
					// (26 characters) becomes "abc" (26 - 23 = 3).
					basekey = basekey.substring(0, basekey.length() - "_restore_default_values".length()); // 23
					final String _basekey = basekey;
					AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
					builder.setTitle(R.string.pref_title_restore_settings)
							.setMessage(getResources().getString(R.string.restore_default_values_title) + "?")
							.setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int id) {
									// restore default values for class with key = _basekey;
									ClassFontSettings _cfs = myApplication.themeDrawables.mapClassFontSettings.get(_basekey);
									// Order matters here. The class settings are reset and saved
									// first, and only then is the screen rebuilt. The rebuilt
									// preferences read the saved values when they attach, so
									// rebuilding before saving would show the old values again.
									_cfs.RestoreDefaultValues();
									_cfs.SavePreferences(PreferenceManager.getDefaultSharedPreferences(Preferences.this));
									// reread ps
									PreferenceScreen ps = (PreferenceScreen) getPreferenceScreen().findPreference(_basekey);
									// Clears the old children so the rebuild below does not append
									// a second copy of every category.
									ps.removeAll();
									// The rebuild re-adds this restore button and repeats the
									// background update at the end of this method.
									setFontSettingsPreferenceScreen(ps, _basekey);
									// Raised only after the stored values have been replaced.
									MainActivity.bNeedForceReread = true;
									Toast.makeText(Preferences.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();

									d.cancel();
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

					AlertDialog alert = builder.create();

					alert.show();
					// Runs after show(), once the dialog's views exist.
					myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
					
					return true;
				}
			});
			
			ps.addPreference(pfs);
			
			// Called last, when every preference this method adds is already in ps.
			onFontSettingsChange_Background(basekey);
		} // containsKey
	}
	
}
