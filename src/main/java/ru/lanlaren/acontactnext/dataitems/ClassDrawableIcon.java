/*
 * Builds, caches and re-tints the themed variants of one icon, such as settings, menu, dialpad,
 * list, dialog and white variants. Each getter calls createIcons the first time its field is null;
 * createIcons fills every variant whose flag is on, either from a PNG named after Key in
 * Utils.getDataFilesDir() or from the drawableID resource. Flags and resource IDs come from the
 * constructor, and colors are read from the shared themeDrawables. The update_ methods re-apply
 * the current theme colors as color filters, so createIcons must have filled the fields first.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;

public class ClassDrawableIcon {
	/**
	 * Sizes and paddings in dp; RescaleDrawable multiplies them by myApplication.metricsDensity to
	 * get pixels.
	 */
	final float fixedSize150dp = 150;
	
	final float fixedSize18dp = 18;
	final float fixedSize22dp = 24;
	final float fixedSize24dp = 24;
	final float fixedSize27dp = 27;
	final float fixedSize36dp = 36;
	final float padding2dp = 2;
	final float padding4dp = 4;
	final float padding6dp = 8;
	public String Key;
	public boolean isCustomIcon;
	public int nameID;
	public int Category;
	public boolean notPadding;
	
	/**
	 * Main resource, used for every variant of a non-custom icon that has no dedicated resource.
	 */
	int drawableID; //Resource
	/**
	 * This and the next three IDs come from drawableDialpad slots 0 to 3, with -1 meaning none.
	 * For a custom icon only whether they are -1 matters, because that picks the size the file is
	 * rescaled to.
	 */
	int drawableDialpadID = -1; //Resource
	int drawableListsCallsID = -1; //Resource
	int drawableDlgActLVID = -1; //Resource
	int drawableSmallWhiteID = -1; //Resource
	/**
	 * Variant switches taken from the constructor's hasDrawables array; createIcons builds, and
	 * the update_ methods touch, only the variants whose switch is on.
	 */
	boolean hasMenuDialpadDrawables;
	boolean hasListDrawable;
	boolean hasDialogsDrawable;
	boolean hasActivityDrawable;
	boolean hasWhiteDrawable;
	boolean hasDialogsButtonDrawable;
	boolean hasListsCallsDrawable;
	boolean hasSmallWhiteDrawable;
	boolean hasCallWhiteDrawable;
	boolean hasSettingsDisabledDrawable;
	boolean hasSettingsDialogsDrawable;
	
	/**
	 * Lazily built variants, all null until createIcons runs.
	 */
	private Drawable settingsIcon;
	private Drawable settingsDisabledIcon;
	private Drawable settingsDialogsIcon;
	private Drawable bottommenuIcon;
	private Drawable topmenuIcon;
	private Drawable listsIcon;
	private Drawable dialpadIcon;
	private Drawable dialogsIcon;
	private Drawable activityIcon;
	private Drawable dialogsbuttonIcon;
	private Drawable whiteIcon, callwhiteIcon;
	private Drawable listscallsIcon;
	private Drawable smallwhiteIcon;
	ThemeDrawables themeDrawables;

	/**
	 * The shorter constructors pass null or false for the trailing arguments, which leaves every
	 * optional variant off.
	 */
	public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables) { 
		this(_themeDrawables, _category, _name, _drawable, _key, hasDrawables, null, false, null);	
	}
	public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables, int[] drawableDialpad) { 
		this(_themeDrawables, _category, _name, _drawable, _key, hasDrawables, drawableDialpad, false, null);	
	}
	public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables, int[] drawableDialpad, boolean _notPadding) { 
		this(_themeDrawables, _category, _name, _drawable, _key, hasDrawables, drawableDialpad, _notPadding, null);	
	}
	public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables, int[] drawableDialpad, boolean _notPadding, boolean[] specialFlags) {
		notPadding = _notPadding;
		themeDrawables = _themeDrawables;
		drawableID = _drawable;
		Category = _category;
		// Small white is on only when drawableDialpad slot 3 holds an ID, and call white only when
		// specialFlags[0] is true.
		hasSmallWhiteDrawable = false;
		hasCallWhiteDrawable = false;
		if (specialFlags != null) {
			hasCallWhiteDrawable = specialFlags.length > 0 ? specialFlags[0] : false;
		}
		if (drawableDialpad != null) {
			// Slots past the end of a short array fall back to -1, so an array of length 1 sets
			// only the dialpad ID.
			drawableDialpadID = drawableDialpad.length > 0 ? drawableDialpad[0] : -1;
			drawableListsCallsID = drawableDialpad.length > 1 ? drawableDialpad[1] : -1;
			drawableDlgActLVID = drawableDialpad.length > 2 ? drawableDialpad[2] : -1;
			drawableSmallWhiteID = drawableDialpad.length > 3 ? drawableDialpad[3] : -1;
			if (drawableSmallWhiteID != -1) {
				hasSmallWhiteDrawable = true;
			}
		} else {
			drawableDialpadID = -1;
			drawableListsCallsID = -1;
			drawableDlgActLVID = -1;
			drawableSmallWhiteID = -1;
		}
		
		Key = _key;
		nameID = _name;
		if (hasDrawables != null) {
			// Slot order is menu/dialpad, list, dialogs, activity, white, dialogs button,
			// lists-calls, settings-disabled, settings-dialogs; any slot past the end reads as
			// false.
			hasMenuDialpadDrawables = hasDrawables.length > 0 ? hasDrawables[0] : false;
			hasListDrawable = hasDrawables.length > 1 ? hasDrawables[1] : false;
			hasDialogsDrawable = hasDrawables.length > 2 ? hasDrawables[2] : false;
			hasActivityDrawable = hasDrawables.length > 3 ? hasDrawables[3] : false;
			hasWhiteDrawable = hasDrawables.length > 4 ? hasDrawables[4] : false;
			hasDialogsButtonDrawable = hasDrawables.length > 5 ? hasDrawables[5] : false;
			hasListsCallsDrawable = hasDrawables.length > 6 ? hasDrawables[6] : false;
			hasSettingsDisabledDrawable = hasDrawables.length > 7 ? hasDrawables[7] : false;
			hasSettingsDialogsDrawable = hasDrawables.length > 8 ? hasDrawables[8] : false;
		} else {
			hasMenuDialpadDrawables = false;
			hasListDrawable = false;
			hasDialogsDrawable = false;
			hasActivityDrawable = false;
			hasWhiteDrawable = false;
			hasDialogsButtonDrawable = false;
			hasListsCallsDrawable = false;
			hasSettingsDisabledDrawable = false;
			hasSettingsDialogsDrawable = false;
		}
		// Menu/dialpad and list switch each other on, and both switch on white; for example
		// hasDrawables {false, true} ends with menu/dialpad, list and white all true.
		if (hasMenuDialpadDrawables) {
			hasWhiteDrawable = true;
			hasListDrawable = true;
		} else if (hasListDrawable) {
			hasWhiteDrawable = true;
			hasMenuDialpadDrawables = true;
		}
	}
	public Drawable getSettingsIcon() {
		// When a variant's flag is off, createIcons leaves its field null, so each call runs
		// createIcons again and returns null.
		if (settingsIcon == null) {
			createIcons();
		}
		return settingsIcon;
	}
	public Drawable getSettingsDisabledIcon() {
		if (settingsDisabledIcon == null) {
			createIcons();
		}
		return settingsDisabledIcon;
	}
	
	public Drawable getSettingsDialogsIcon() {
		if (settingsDialogsIcon == null) {
			createIcons();
		}
		return settingsDialogsIcon;
	}
	
	public Drawable getBottommenuIcon() {
		if (bottommenuIcon == null) {
			createIcons();
		}
		return bottommenuIcon;
	}
	/**
	 * createIcons overwrites this field when the menu/dialpad flag is on, so a drawable set here
	 * is replaced if any getter later triggers a rebuild.
	 */
	public void setBottommenuIcon(Drawable _icon) {
		bottommenuIcon = _icon;
	}
	public Drawable getTopmenuIcon() {
		if (topmenuIcon == null) {
			createIcons();
		}
		return topmenuIcon;
	}
	public Drawable getDialpadIcon() {
		if (dialpadIcon == null) {
			createIcons();
		}
		return dialpadIcon;
	}
	
	public Drawable getListsIcon() {
		if (listsIcon == null) {
			createIcons();
		}
		return listsIcon;
	}
	
	/**
	 * Replaced by createIcons on any later rebuild while the list flag is on.
	 */
	public void setListsIcon(Drawable _icon) {
		listsIcon = _icon;
	}
	public Drawable getDialogsIcon() {
		if (dialogsIcon == null) {
			createIcons();
		}
		return dialogsIcon;
	}

	public Drawable getDialogsbuttonIcon() {
		if (dialogsbuttonIcon == null) {
			createIcons();
		}
		return dialogsbuttonIcon;
	}
	
	public Drawable getActivityIcon() {
		if (activityIcon == null) {
			createIcons();
		}
		return activityIcon;
	}
	
	public Drawable getWhiteIcon() {
		if (whiteIcon == null) {
			createIcons();
		}
		return whiteIcon;
	}
	
	public Drawable getCallWhiteIcon() {
		if (callwhiteIcon == null) {
			createIcons();
		}
		return callwhiteIcon;
	}
	
	public Drawable getSmallWhiteIcon() {
		if (smallwhiteIcon == null) {
			createIcons();
		}
		return smallwhiteIcon;
	}
	public Drawable getListscallsIcon() {
		if (listscallsIcon == null) {
			createIcons();
		}
		return listscallsIcon;
	}
	/**
	 * Replaced by createIcons on any later rebuild while the lists-calls flag is on.
	 */
	public void setListscallsIcon(Drawable _icon) {
		listscallsIcon = _icon;
	}
	/**
	 * Rebuilds every enabled variant each time it is called. Custom files are rescaled; resource
	 * icons are used at their own size.
	 */
	public void createIcons() {
		// A file named Key plus ".png" in the data files directory makes the icon custom.
		final File iconFile = new File(Utils.getDataFilesDir() + "/" + Key + ".png");
		if (iconFile.exists()) {
			isCustomIcon = true;
			// Category 6 gets a 150 dp tall icon without padding; every other category gets 24 dp
			// tall plus 4 dp of padding on each side.
			if (Category == 6) {
				settingsIcon = (RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, fixedSize150dp, 0));
			} else {
				settingsIcon = (RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, fixedSize24dp, padding4dp));	
			}
			if (hasSettingsDisabledDrawable) {
				// Most variants wrap the same Bitmap as settingsIcon in a new BitmapDrawable, so
				// each wrapper can carry its own color filter without decoding the file again.
				settingsDisabledIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
			}
			if (hasSettingsDialogsDrawable) {
				settingsDialogsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
			}
			if (hasMenuDialpadDrawables) {
				bottommenuIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
				topmenuIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
				// A dedicated dialpad resource only means the dialpad gets its own 27 dp rescale
				// of the custom file; the resource itself is not drawn.
				if (drawableDialpadID == -1) {
					dialpadIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
				} else {
					dialpadIcon = RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, fixedSize27dp, padding4dp);
				}
			}
			if (hasListDrawable) {
				if (drawableDlgActLVID == -1) {
					// With no dialog/activity/list resource the longer side is scaled to the size;
					// otherwise the height is fixed with 2 dp padding. notPadding swaps in the
					// theme's dual-SIM block size and no padding.
					listsIcon = RescaleDrawable(Drawable.createFromPath(iconFile.toString()), false, (notPadding ? themeDrawables.dual_sim_call_information_block_icon_size: fixedSize24dp), (notPadding ? 0 : padding4dp));
				} else {
					listsIcon = RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, (notPadding ? themeDrawables.dual_sim_call_information_block_icon_size: fixedSize24dp), (notPadding ? 0 : padding2dp));	
				}
			}
			if (hasDialogsDrawable) {
				if (drawableDlgActLVID == -1) {
					dialogsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
				} else {
					dialogsIcon = (RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, fixedSize24dp, padding2dp));	
				}
			}
			if (hasActivityDrawable) {
				if (drawableDlgActLVID == -1) {
					activityIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
				} else {
					activityIcon = (RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, fixedSize24dp, padding2dp));	
				}
			}
			if (hasWhiteDrawable) {
				whiteIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
			}
			if (hasCallWhiteDrawable) {
				callwhiteIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
			}
			if (hasSmallWhiteDrawable) {
				if (drawableSmallWhiteID == -1) {
					smallwhiteIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
				} else {
					// Small white is rescaled to 18 dp tall with no padding when a dedicated
					// small-white resource exists.
					smallwhiteIcon = (RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, fixedSize18dp, 0));
				}
			}
			if (hasDialogsButtonDrawable) {
				dialogsbuttonIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
			}
			// This block must follow the list block, because with no lists-calls resource it
			// reuses listsIcon's bitmap.
			if (hasListsCallsDrawable) {
				if (drawableListsCallsID == -1) {
					listscallsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)listsIcon).getBitmap());
				} else {
					// padding6dp holds 8, so this variant is 36 dp tall with 8 dp of padding on
					// each side.
					listscallsIcon = (RescaleDrawable(Drawable.createFromPath(iconFile.toString()), true, fixedSize36dp, padding6dp));	
				}
			}
			
			// Category is used as an index into colorize_custom_icons_of_theme, so it must lie
			// within that array. Small white and lists-calls are never tinted here.
			if (themeDrawables.colorize_custom_icons_of_theme[Category]) {
				fillDrawable_WhiteToColor(settingsIcon, themeDrawables.clr_theme_color_preferences_list_icons);
				if (hasSettingsDisabledDrawable) {
					fillDrawable_WhiteToColor(settingsDisabledIcon, themeDrawables.clr_theme_color_preferences_list_icons_disabled);
				}
				if (hasSettingsDialogsDrawable) {
					fillDrawable_WhiteToColor(settingsDialogsIcon, themeDrawables.clr_theme_color_preferences_list_icons_dialogs);
				}
				if (hasMenuDialpadDrawables) {
					fillDrawable_WhiteToColor(bottommenuIcon, themeDrawables.clr_theme_color_bottommenu_icons);
					fillDrawable_WhiteToColor(topmenuIcon, themeDrawables.clr_theme_color_headerfooter_icons);
					fillDrawable_WhiteToColor(dialpadIcon, themeDrawables.clr_theme_color_numpad_icons);
				}
				if (hasListDrawable) fillDrawable_WhiteToColor(listsIcon, themeDrawables.clr_theme_color_listview_icons);	
				if (hasDialogsDrawable) fillDrawable_WhiteToColor(dialogsIcon, themeDrawables.clr_theme_color_dialog_icons);
				if (hasActivityDrawable) fillDrawable_WhiteToColor(activityIcon, themeDrawables.clr_theme_color_activity_icons);
				if (hasCallWhiteDrawable) fillDrawable_WhiteToColor(callwhiteIcon, Color.WHITE);
				if (hasWhiteDrawable) fillDrawable_WhiteToColor(whiteIcon, themeDrawables.clr_theme_color_visualhints_icons);
				if (hasDialogsButtonDrawable) fillDrawable_WhiteToColor(dialogsbuttonIcon, themeDrawables.clr_theme_color_dialog_buttons_text);
			}
		} else { // not contains custom icons
			isCustomIcon = false;
			// A category 6 resource icon is used as is, with no tint.
			if (Category == 6) {
				settingsIcon = myApplication.getContext().getResources().getDrawable(drawableID);	
			} else {
				// The settings, disabled, dialogs-settings, white, call white, small white and
				// dialogs-button variants have their color baked into new bitmaps; the other
				// tinted variants keep the resource bitmap with a color filter that the update_
				// methods can replace.
				settingsIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_preferences_list_icons);
			}
			if (hasSettingsDisabledDrawable) {
				settingsDisabledIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_preferences_list_icons_disabled);
			}
			if (hasSettingsDialogsDrawable) {
				settingsDialogsIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_preferences_list_icons_dialogs);
			}
			if (hasMenuDialpadDrawables) {
				// The resource is fetched again for each variant, so each gets its own
				// BitmapDrawable and can carry its own filter.
				bottommenuIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
				fillDrawable_WhiteToColor(bottommenuIcon, themeDrawables.clr_theme_color_bottommenu_icons);
				topmenuIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
				fillDrawable_WhiteToColor(topmenuIcon, themeDrawables.clr_theme_color_headerfooter_icons);
				if (drawableDialpadID == -1) {
					dialpadIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
				} else {
					dialpadIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableDialpadID)).getBitmap());
				}
				fillDrawable_WhiteToColor(dialpadIcon, themeDrawables.clr_theme_color_numpad_icons);
			}
			if (hasListDrawable) {
				listsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
				fillDrawable_WhiteToColor(listsIcon, themeDrawables.clr_theme_color_listview_icons);
			}
			if (hasDialogsDrawable) {
				dialogsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
				fillDrawable_WhiteToColor(dialogsIcon, themeDrawables.clr_theme_color_dialog_icons);
			}
			if (hasActivityDrawable) {
				activityIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
				fillDrawable_WhiteToColor(activityIcon, themeDrawables.clr_theme_color_activity_icons);
			}
			if (hasWhiteDrawable) whiteIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_visualhints_icons);
			if (hasCallWhiteDrawable) callwhiteIcon = getBitmapDrawable_WhiteToColor(drawableID, Color.WHITE);
			if (hasSmallWhiteDrawable) {
				if (drawableSmallWhiteID == -1) {
					smallwhiteIcon = getBitmapDrawable_WhiteToColor(drawableID, Color.WHITE);
				} else {
					smallwhiteIcon = getBitmapDrawable_WhiteToColor(drawableSmallWhiteID, Color.WHITE);
				}
			}
			if (hasDialogsButtonDrawable) dialogsbuttonIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_dialog_buttons_text);
			// Lists-calls from a resource gets no tint, whichever resource it uses.
			if (hasListsCallsDrawable) {
				if (drawableListsCallsID == -1) {
					listscallsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
				} else {
					listscallsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)myApplication.getContext().getResources().getDrawable(drawableListsCallsID)).getBitmap());
				}
			}
			
		}
	}
	/**
	 * Acts only on custom icons; resource icons keep the colors set by createIcons. Each enabled
	 * field must already be built, because it is dereferenced without a null check.
	 */
	public void update_settings() {
		if (isCustomIcon) {
			if (themeDrawables.colorize_custom_icons_of_theme[Category]) {
				fillDrawable_WhiteToColor(settingsIcon, themeDrawables.clr_theme_color_preferences_list_icons);
				if (hasSettingsDisabledDrawable) fillDrawable_WhiteToColor(settingsDisabledIcon, themeDrawables.clr_theme_color_preferences_list_icons_disabled);
				if (hasSettingsDialogsDrawable) fillDrawable_WhiteToColor(settingsDialogsIcon, themeDrawables.clr_theme_color_preferences_list_icons_dialogs);
				if (hasMenuDialpadDrawables) {
					fillDrawable_WhiteToColor(bottommenuIcon, themeDrawables.clr_theme_color_bottommenu_icons);
					fillDrawable_WhiteToColor(topmenuIcon, themeDrawables.clr_theme_color_headerfooter_icons);
					fillDrawable_WhiteToColor(dialpadIcon, themeDrawables.clr_theme_color_numpad_icons);
				}
				if (hasListDrawable) fillDrawable_WhiteToColor(listsIcon, themeDrawables.clr_theme_color_listview_icons);	
				if (hasDialogsDrawable) fillDrawable_WhiteToColor(dialogsIcon, themeDrawables.clr_theme_color_dialog_icons);
				if (hasActivityDrawable) fillDrawable_WhiteToColor(activityIcon, themeDrawables.clr_theme_color_activity_icons);
				if (hasWhiteDrawable) fillDrawable_WhiteToColor(whiteIcon, themeDrawables.clr_theme_color_visualhints_icons);
				if (hasCallWhiteDrawable) fillDrawable_WhiteToColor(callwhiteIcon, Color.WHITE);
				if (hasDialogsButtonDrawable) fillDrawable_WhiteToColor(dialogsbuttonIcon, themeDrawables.clr_theme_color_dialog_buttons_text);
			} else { //DEFAULT - set all colors to null
				settingsIcon.setColorFilter(null);
				if (hasSettingsDisabledDrawable) settingsDisabledIcon.setColorFilter(null);
				if (hasSettingsDialogsDrawable) settingsDialogsIcon.setColorFilter(null);
				if (hasMenuDialpadDrawables) {
					bottommenuIcon.setColorFilter(null);
					topmenuIcon.setColorFilter(null);
					dialpadIcon.setColorFilter(null);
				}
				if (hasListDrawable) {
					listsIcon.setColorFilter(null);	
				}
				if (hasDialogsDrawable) {
					dialogsIcon.setColorFilter(null);
				}
				if (hasActivityDrawable) {
					activityIcon.setColorFilter(null);
				}
				if (hasWhiteDrawable) {
					whiteIcon.setColorFilter(null);
				}
				if (hasCallWhiteDrawable) {
					callwhiteIcon.setColorFilter(null);
				}
				if (hasDialogsButtonDrawable) {
					dialogsbuttonIcon.setColorFilter(null);
				}
			}
		}
	}
	/**
	 * Re-tints when the theme colors custom icons of this category, or when the icon comes from a
	 * resource; a custom icon whose category is not colorized keeps its own colors.
	 */
	public void update_activity() {
		if (hasActivityDrawable && (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)) {
			fillDrawable_WhiteToColor(activityIcon, themeDrawables.clr_theme_color_activity_icons);
		}
	}
	public void update_dialogsbutton() {
		if (hasDialogsButtonDrawable && (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)) {
			fillDrawable_WhiteToColor(dialogsbuttonIcon, themeDrawables.clr_theme_color_dialog_buttons_text);
		}
	}
	public void update_dialogs() {
		if (hasDialogsDrawable && (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)) {
			fillDrawable_WhiteToColor(dialogsIcon, themeDrawables.clr_theme_color_dialog_icons);
		}
	}
	public void update_bottommenu() {
		if (hasMenuDialpadDrawables && (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)) {
			fillDrawable_WhiteToColor(bottommenuIcon, themeDrawables.clr_theme_color_bottommenu_icons);
		}
	}
	public void update_topmenu() {
		if (hasMenuDialpadDrawables && (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)) {
			fillDrawable_WhiteToColor(topmenuIcon, themeDrawables.clr_theme_color_headerfooter_icons);
		}
	}
	public void update_dialpad() {
		if (hasMenuDialpadDrawables && (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)) {
			fillDrawable_WhiteToColor(dialpadIcon, themeDrawables.clr_theme_color_numpad_icons);
		}
	}
	public void update_lists() {
		if (hasListDrawable && (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)) {
			fillDrawable_WhiteToColor(listsIcon, themeDrawables.clr_theme_color_listview_icons);
		}
	}
	/**
	 * Color.red, green and blue give 0 to 255, so each factor lies between 0 and 1 and the alpha
	 * of color is ignored. The matrix multiplies each channel by its factor, so white becomes
	 * exactly color and black stays black. For example, color 0xFF3366CC gives factors 0.2, 0.4
	 * and 0.8, and it maps white to (51, 102, 204) and mid-gray 128 to (25, 51, 102).
	 */
	public void fillDrawable_WhiteToColor(Drawable drawable, int color) {
		float rW = Color.red(color) / 255f;
		float gW = Color.green(color) / 255f;
		float bW = Color.blue(color) / 255f;
		//make color matrix and set [18] to 1 for no transparent
		ColorMatrix cm = new ColorMatrix(new float[]
	    		{
	    		rW,0,0,0,0,
	    		0,gW,0,0,0,
        		0,0,bW, 0,0,
        		0,0,0,1,0,
        	});
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		// The filter lives on the drawable, so a later call or setColorFilter(null) replaces it.
		drawable.setColorFilter(cf);
	}
	
	/**
	 * Uses the same channel-multiplying matrix as fillDrawable_WhiteToColor, but it bakes the tint
	 * into a new bitmap instead of setting a filter on a drawable.
	 */
	public BitmapDrawable getBitmapDrawable_WhiteToColor(int drawableID, int color) {
		float rW = Color.red(color) / 255f;
		float gW = Color.green(color) / 255f;
		float bW = Color.blue(color) / 255f;
		//make color matrix and set [18] to 1 for no transparent
		ColorMatrix cm = new ColorMatrix(new float[]
	    		{
	    		rW,0,0,0,0,
	    		0,gW,0,0,0,
        		0,0,bW, 0,0,
        		0,0,0,1,0,
        	});
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		Bitmap immutable = BitmapFactory.decodeResource(
                myApplication.getContext().getResources(), drawableID);
		// decodeResource gives an immutable bitmap, and a Canvas can draw only into a mutable one,
		// hence the ARGB_8888 copy.
		Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(mutable);
		Paint p = new Paint();
		p.setColorFilter(cf);
		// The copy is drawn onto itself through the filtered Paint, so the returned pixels already
		// carry the tint.
		c.drawBitmap(mutable, 0, 0, p);
		return new BitmapDrawable(myApplication.getContext().getResources(), mutable);
	}
	/**
	 * Returns null when drawable is null. Scales by the display density, then pads the result to a
	 * square. For example, a 96x48 bitmap with fixedHeight false, fixedSize 24, padding 4 and
	 * density 2 scales to 48x24 and pads by 8 px to 64x64. With fixedHeight true the same bitmap
	 * becomes 96x48.
	 */
	private Drawable RescaleDrawable(Drawable drawable, boolean fixedHeight, float fixedSize, float paddings) {
        Drawable drawableNew = null;

        if ( drawable != null ) {
            Bitmap bitmapOrg = ( (BitmapDrawable)drawable ).getBitmap();
            // Get current dimensions
            int width = bitmapOrg.getWidth();
            int height = bitmapOrg.getHeight();
            int newWidth, newHeight;
            // Scale the longer side (or the height when it is fixed) to fixedSize dp
            if (fixedHeight) {
            	// Width keeps the aspect ratio and the results are truncated to int. A zero height
            	// or width would divide by zero.
            	newWidth = (int)((float)width * (float)ru.lanlaren.acontactnext.myApplication.metricsDensity * (float)fixedSize/height);
            	newHeight = (int)((float)ru.lanlaren.acontactnext.myApplication.metricsDensity * (float)fixedSize);
            } else {
	            if (width >= height) {
	            	newHeight = (int)((float)height * (float)ru.lanlaren.acontactnext.myApplication.metricsDensity * (float)fixedSize/width);
	            	newWidth = (int)((float)ru.lanlaren.acontactnext.myApplication.metricsDensity * (float)fixedSize);
	            } else {
	            	newWidth = (int)((float)width * (float)ru.lanlaren.acontactnext.myApplication.metricsDensity * (float)fixedSize/height);
	            	newHeight = (int)((float)ru.lanlaren.acontactnext.myApplication.metricsDensity * (float)fixedSize);
	            }
            }
            // Calculate the scale
            float scaleWidth = ((float) newWidth)/width;
            float scaleHeight = ((float) newHeight)/height;
            // Create a matrix for the scaling and add the scaling data
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
  
            // Create the scaled bitmap
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true); 
            
            // Setting the bitmap density to the display's densityDpi stops BitmapDrawable from
            // scaling the already pixel-sized bitmap again.
            resizedBitmap.setDensity(ru.lanlaren.acontactnext.myApplication.getContext().getResources().getDisplayMetrics().densityDpi);


          //create drawable
            
            Resources resources = ru.lanlaren.acontactnext.myApplication.getContext().getResources();
            
            if (paddings > 0) {
            	// Padding in dp becomes pixels here and is truncated to int.
            	resizedBitmap = padBitmap(resizedBitmap, (int)((float)ru.lanlaren.acontactnext.myApplication.metricsDensity * paddings));
            }
            drawableNew = new BitmapDrawable(resources, resizedBitmap);            
        }

        return drawableNew;
    }
	/**
	 * Always returns a square bitmap: the longer side plus twice insetPadding. For example, 48x24
	 * with inset 8 gives paddingX 16 and paddingY 40, so the result is 64x64 with the source drawn
	 * at (8, 20).
	 */
	public static Bitmap padBitmap(Bitmap bitmap, int insetPadding) {
		int paddingX = 0;
		int paddingY = 0;
		int doublePadding = insetPadding*2;
		//if width == height = return 2*padding over, else pad to equal one
		if (bitmap.getWidth() == bitmap.getHeight()) {
			paddingX = doublePadding;
			paddingY = doublePadding;
		} else if (bitmap.getWidth() > bitmap.getHeight()) {
			paddingX = doublePadding;
			paddingY = (bitmap.getWidth() - bitmap.getHeight()) + doublePadding;
		} else {
			paddingX = (bitmap.getHeight() - bitmap.getWidth()) + doublePadding;
			paddingY = doublePadding;
		}
		Bitmap paddedBitmap = Bitmap.createBitmap(
		    bitmap.getWidth() + paddingX, bitmap.getHeight() + paddingY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(paddedBitmap);
		canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
		// Integer halving puts the extra pixel of an odd padding at the right or bottom edge.
		canvas.drawBitmap(bitmap, paddingX/2, paddingY/2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return paddedBitmap;
	}
}
