package ru.lanlaren.acontactnext.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.myApplication;

/*
 * Reacts to preference changes: when a settings key changes, the matching theme colours,
 * drawables and view lists are reloaded and reapplied to the main screen.
 */
public class MainActivityPreview extends BasePreview {
	TextView digitsView;
	private TextView tvHeaderMain;
	TextView tvItemsCount;
	TextView tvSubModeInfo;
	EditText editFullTextSearchQuery;
	MainListViewAdapter mainListViewAdapter;
	MainGridView mainListView;
	ImageButton ibFullTextSearchQueryClose;
	ImageButton ibFullTextSearchQueryClear;
	private TextView dialingNumberView;
	private TextView dialingNumberLabelView;
	private TextView dialingNumberContact;
	private Button btnFavorites;
	private Button btnHistory;
	private Button btnContacts;
	private Button btnDialpad;
	ImageButton dialButton;
	ImageButton deleteButton;
	/**
	 * Initial view mode 2. Branches reapply the current mode through
	 * ChangeViewMode(iCurrentViewMode).
	 */
	public int iCurrentViewMode = 2;
	/**
	 * Static, so one value is shared by every instance. It is read together with
	 * MainActivity.voice_recognize_enabled when choosing the dial button icon.
	 */
	public static boolean show_voice_recognize_button;
	/**
	 * Copied from MainActivity once, when the instance is created. Afterwards only the
	 * forms_background_rounded_edge branch changes it, and MainActivity's field is not updated.
	 */
	public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;
	
	/**
	 * Applies one changed setting to the live screen. Each branch reloads the stored value into
	 * the shared theme state, rebuilds the drawables that depend on it and collects the affected
	 * views in linkedViewArray for the closing animation. Exactly one branch runs per key, and a
	 * key that matches no branch still reaches the closing call.
	 */
	@Override
	public void onSettingsKeyChanged(String key) {
		// Set unconditionally for every key, including keys whose change is applied live below.
		// Nothing in this method clears it.
		MainActivity.bNeedApplicationRestart = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The three numpad state keys share one rule. Only the changed state's preferences are
		// reloaded, but all three backgrounds are passed again because
		// setBackground_numpad_buttons takes them together. A state uses its own
		// backgroundDrawable only when change_background is set, otherwise it falls back to the
		// theme layer drawable for that state. The header/footer, bottom-menu, icon-button and
		// list branches below repeat this pattern with their own fallbacks.
		if (key.equals("cbs_numpad_buttons_normal")) {
			myApplication.themeDrawables.cbs_numpad_buttons_normal.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_numpad_buttons(
					myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_normal,
							myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_pressed,
							myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_selected);
			set_cbs_numpad_buttons();
		}
		else if (key.equals("cbs_numpad_buttons_pressed")) {
			myApplication.themeDrawables.cbs_numpad_buttons_pressed.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_numpad_buttons(
					myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_normal,
							myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_pressed,
							myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_selected);
			set_cbs_numpad_buttons();
		}
		else if (key.equals("cbs_numpad_buttons_selected")) {
			myApplication.themeDrawables.cbs_numpad_buttons_selected.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_numpad_buttons(
					myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_normal,
							myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_pressed,
							myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_selected);
			set_cbs_numpad_buttons();
		}
		else if (key.equals("cbs_headerfooter_buttons_normal")) {
			myApplication.themeDrawables.cbs_headerfooter_buttons_normal.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_headerfooter_buttons( 
					myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_normal, 
							myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_pressed, 
							myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_selected);
			set_cbs_headerfooter_buttons();
		}
		else if (key.equals("cbs_headerfooter_buttons_pressed")) {
			myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_headerfooter_buttons( 
					myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_normal, 
							myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_pressed, 
							myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_selected);
			set_cbs_headerfooter_buttons();
		}
		else if (key.equals("cbs_headerfooter_buttons_selected")) {
			myApplication.themeDrawables.cbs_headerfooter_buttons_selected.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_headerfooter_buttons( 
					myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_normal, 
							myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_pressed, 
							myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_selected);
			set_cbs_headerfooter_buttons();
		}
		else if (key.equals("cbs_bottommenu_buttons_normal")) {
			myApplication.themeDrawables.cbs_bottommenu_buttons_normal.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_bottommenu_buttons( 
					myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_normal, 
							myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_pressed, 
							myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_selected);
			set_cbs_bottommenu_buttons();
		}
		else if (key.equals("cbs_bottommenu_buttons_pressed")) {
			myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_bottommenu_buttons( 
					myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_normal, 
							myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_pressed, 
							myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_selected);
			set_cbs_bottommenu_buttons();
		}
		else if (key.equals("cbs_bottommenu_buttons_selected")) {
			myApplication.themeDrawables.cbs_bottommenu_buttons_selected.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_bottommenu_buttons( 
					myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_normal, 
							myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_pressed, 
							myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_selected);
			set_cbs_bottommenu_buttons();
		}
		else if (key.equals("cbs_headerfooter_iconsbuttons_normal")) {
			myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.LoadPreferences(prefs);
			// Icon buttons have no theme drawable for the normal state. Without a custom
			// background they get a transparent ColorDrawable, created anew on each call.
			myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons( 
					myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.headerfooter_button_pressed);
			set_cbs_headerfooter_iconsbuttons();
		}
		else if (key.equals("cbs_headerfooter_iconsbuttons_pressed")) {
			myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons( 
					myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.headerfooter_button_pressed);
			set_cbs_headerfooter_iconsbuttons();
		}
		else if (key.equals("cbs_listview_normal")) {
			myApplication.themeDrawables.cbs_listview_normal.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_listview_main( 
					myApplication.themeDrawables.cbs_listview_normal.change_background ? myApplication.themeDrawables.cbs_listview_normal.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_normal, 
							myApplication.themeDrawables.cbs_listview_pressed.change_background ? myApplication.themeDrawables.cbs_listview_pressed.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_pressed);
			set_cbs_listview();
		}
		else if (key.equals("cbs_listview_pressed")) {
			myApplication.themeDrawables.cbs_listview_pressed.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_listview_main( 
					myApplication.themeDrawables.cbs_listview_normal.change_background ? myApplication.themeDrawables.cbs_listview_normal.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_normal, 
							myApplication.themeDrawables.cbs_listview_pressed.change_background ? myApplication.themeDrawables.cbs_listview_pressed.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_pressed);
			set_cbs_listview();
		}
		else if (key.equals("cbs_listview_section_normal")) {
			myApplication.themeDrawables.cbs_listview_section_normal.LoadPreferences(prefs);
			// Section settings are recomputed before the section background and title views are
			// restyled.
			update_listsection_settings();
			set_cbs_listview_section();
			addLinkedViewArray_ListView_Item(5);
			set_clr_theme_color_listview_item_TextView(5);
		}
		else if (key.equals("cbs_listview_iconsbuttons_normal")) {
			myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_listview_iconsbuttons( 
					myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_pressed);
			set_cbs_listview_iconsbuttons();
		}
		else if (key.equals("cbs_listview_iconsbuttons_pressed")) {
			myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.LoadPreferences(prefs);
			myApplication.themeDrawables.setBackground_listview_iconsbuttons( 
					myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_pressed);
			set_cbs_listview_iconsbuttons();
		}
		else if (key.equals("clr_theme_color_listview_backgroud_color")) {
			// The colour branches all take this form. The map must hold an entry for the key,
			// since a missing entry fails on the next line with a NullPointerException. The int
			// stored under c.ID wins, and c.themecolor is used when nothing is stored. The value
			// is then copied into the matching themeDrawables field.
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_backgroud_color = c.color;

			// Repaints the background layer of the normal list-item drawable. The cast requires
			// that layer to be a GradientDrawable.
			myApplication.themeDrawables.fillDrawable_SolidDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background), 
					myApplication.themeDrawables.clr_theme_color_listview_backgroud_color);

			// The icon-button backgrounds are set again with the same fallbacks as in their own
			// branches.
			myApplication.themeDrawables.setBackground_listview_iconsbuttons( 
					myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_pressed);

			addLinkedViewArray_ListView_Item(0);

			set_cbs_listview();
		}
		else if (key.equals("clr_theme_color_listview_item_pressed")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_item_pressed = c.color;

			myApplication.themeDrawables.fillDrawable_SolidDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_listview_item_background_pressed.findDrawableByLayerId(R.id.menu_pressed_background), 
					myApplication.themeDrawables.clr_theme_color_listview_item_pressed);

			myApplication.themeDrawables.setBackground_listview_iconsbuttons( 
					myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_pressed);

			addLinkedViewArray_ListView_Item(0);

			set_cbs_listview();
		}
		else if (key.equals("clr_theme_color_listview_icons")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_icons = c.color;
			// Every icon's list variant is regenerated before the getListsIcon() reads below,
			// which must come after it. SIM 1/2 list icons get their extra colouring only while
			// colorize_dualsim_call_buttons_list is on.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_lists(); }
			if (MainActivity.colorize_dualsim_call_buttons_list) { myApplication.themeDrawables.ColorizeSim12IconsList(); }

			// mActionsItems needs at least ten slots. Slots 0, 6 and 7 all take the empty ic_none
			// icon, and slots 8 and 9 take the SIM 1 and SIM 2 call icons. Slot 8 is filled before
			// slot 7, which does not change the result.
			mainListViewAdapter.mActionsItems[0] = myApplication.themeDrawables.ic_none.getListsIcon();
			mainListViewAdapter.mActionsItems[1] = myApplication.themeDrawables.ic_chevron_right.getListsIcon();
			mainListViewAdapter.mActionsItems[2] = myApplication.themeDrawables.ic_call.getListsIcon();
			mainListViewAdapter.mActionsItems[3] = myApplication.themeDrawables.ic_phones.getListsIcon();
			mainListViewAdapter.mActionsItems[4] = myApplication.themeDrawables.ic_textsms.getListsIcon();
			mainListViewAdapter.mActionsItems[5] = myApplication.themeDrawables.ic_arrow_drop_down.getListsIcon();
			mainListViewAdapter.mActionsItems[6] = myApplication.themeDrawables.ic_none.getListsIcon();
			mainListViewAdapter.mActionsItems[8] = myApplication.themeDrawables.ic_call_sim1.getListsIcon();
			mainListViewAdapter.mActionsItems[7] = myApplication.themeDrawables.ic_none.getListsIcon();
			mainListViewAdapter.mActionsItems[9] = myApplication.themeDrawables.ic_call_sim2.getListsIcon();

			addLinkedViewArray_ListView_Item(1);

			set_clr_theme_color_listview_icons();
			// Forces the list to redraw so rows show the new icons.
			mainListView.invalidate();
		}    		
		else if (key.equals("select_png_icon_file_contact_list_picture")) {
			// No colour or drawable is reloaded here. Setting the adapter again makes the list
			// rebuild its rows from the adapter.
			mainListView.setAdapter(mainListViewAdapter);
		}
		else if (key.equals("clr_theme_color_listview_list_divider")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_list_divider = c.color;

			// A fresh horizontal gradient, transparent at both ends with the divider colour in the
			// middle, so the line fades toward the edges. It replaces the previous drawable
			// instead of recolouring it.
			myApplication.themeDrawables.theme_drawable_Divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { Color.TRANSPARENT, myApplication.themeDrawables.clr_theme_color_listview_list_divider, Color.TRANSPARENT });

			// With listview_section_new_view on, section settings are recomputed here, and the
			// section views (index 5) are relinked and restyled below. With it off, only the
			// divider views change.
			if (myApplication.themeDrawables.listview_section_new_view) {
				update_listsection_settings();
			}

			addLinkedViewArray_ListView_Item(2);

			set_clr_theme_color_listview_list_divider();
			if (myApplication.themeDrawables.listview_section_new_view) {
				addLinkedViewArray_ListView_Item(5);
				set_cbs_listview_section();
			}
		}    		
		else if (key.equals("clr_theme_color_listview_section_title")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_section_title = c.color;

			addLinkedViewArray_ListView_Item(5);

			set_clr_theme_color_listview_item_TextView(5);
		}
		else if (key.equals("clr_theme_color_listview_section_background_endcolor")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_section_background_endcolor = c.color;

			update_listsection_settings();

			addLinkedViewArray_ListView_Item(5);

			set_cbs_listview_section();
		}
		else if (key.equals("clr_theme_color_listview_section_background_startcolor")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_section_background_startcolor = c.color;

			update_listsection_settings();

			addLinkedViewArray_ListView_Item(5);

			set_cbs_listview_section();
		}
		else if (key.equals("forms_background_rounded_edge")) {
			// Defaults to false when the preference is missing. The rounded-edge image is hidden
			// with GONE rather than INVISIBLE, so it takes no layout space.
			b_forms_background_rounded_edge = prefs.getBoolean("forms_background_rounded_edge", false);

			if (!b_forms_background_rounded_edge) { findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
			} else {  findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.VISIBLE); }

			addLinkedViewArray_main_frame_layout();
		}
		else if (key.equals("listview_section_new_style")) {
			// Defaults to true when the preference is missing.
			myApplication.themeDrawables.listview_section_new_style = prefs.getBoolean("listview_section_new_style", true);
			update_listsection_settings();
			addLinkedViewArray_ListView_Item(5);
			set_cbs_listview_section();
			addLinkedViewArray_ListView_Item(5);
			set_clr_theme_color_listview_item_TextView(5);
		}
		else if (key.equals("listview_section_divider_height")) {
			// The default is one density unit in pixels, rounded to nearest. Density 2.0 gives
			// (int) 2.5 = 2, density 1.5 gives 2, and density 0.75 gives 1. With metricsDensity 0
			// the default is 0.
			myApplication.themeDrawables.listview_section_divider_height = prefs.getInt("listview_section_divider_height", (int) (metricsDensity + 0.5));
			update_listsection_settings();
			addLinkedViewArray_ListView_Item(5);
			set_cbs_listview_section();
			addLinkedViewArray_ListView_Item(5);
			set_clr_theme_color_listview_item_TextView(5);
		}   		
		else if (key.equals("buttons_background_use_gradient")) {
			// The gradient flag is shared by the numpad, dialog, header/footer and bottom-menu
			// buttons. Every one of their gradient layers is therefore refilled below, and all
			// button groups are relinked.
			myApplication.themeDrawables.b_buttons_background_use_gradient = prefs.getBoolean("buttons_background_use_gradient", false);
			update_listsection_settings();

			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_background),
					myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, 
					myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);

			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_background),
					myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_startcolor, 
					myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_endcolor);

			// Header/footer layers are filled with colour pairs whose order differs by state. The
			// normal left line takes (background, leftline), while pressed and selected take
			// (leftline, background). The right line and body pairs also differ between states.
			// Keep each pair as written when editing one state.
			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline),
					myApplication.themeDrawables.clr_theme_color_headerfooter_background, 
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline);
			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline),
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline,
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background),
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, 
					myApplication.themeDrawables.clr_theme_color_headerfooter_background);

			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline),
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, 
					myApplication.themeDrawables.clr_theme_color_headerfooter_background);
			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline),
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, 
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
			myApplication.themeDrawables.fillDrawable_GradientDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), 
					myApplication.themeDrawables.clr_theme_color_headerfooter_background, 
					myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);

			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background), myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);

			// The bottom-menu layer drawables use the same button_dark_* layer ids as the
			// header/footer ones. Only the colours come from the bottom-menu fields, with the same
			// per-state pair order as above.
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background);

			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);

			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);

			addLinkedViewArray_cbs_numpad_buttons();
			set_cbs_numpad_buttons();

			addLinkedViewArray_ListView_Item(5);
			set_cbs_listview_section();

			addLinkedViewArray_cbs_headerfooter_buttons();
			set_cbs_headerfooter_buttons();

			addLinkedViewArray_cbs_bottommenu_buttons();
			set_cbs_bottommenu_buttons();

			addLinkedViewArray_main_frame_layout();
		}
		else if (key.equals("photo_drawtype")) {
			// The list preference stores a string, which is parsed here with "2" as the default. A
			// non-numeric value throws NumberFormatException.
			MainActivity.photo_drawtype = Integer.parseInt(prefs.getString("photo_drawtype", "2"));
			addLinkedViewArray_ListView_Item(4); 
			set_photo_drawtype();
		}
		else if (key.equals("bottom_menu_mode")) {
			// Stored as a string: "0" selects classic mode, and anything else turns it off (the
			// default is "1"). A non-numeric value throws NumberFormatException.
			MainActivity.bottom_menu_classic_mode = ((Integer.parseInt(prefs.getString("bottom_menu_mode", "1")) == 0) ? true : false);
			// Views are set up again for the new menu layout, then the current view mode is
			// applied to them. The mode itself does not change.
			setupViews();
			ChangeViewMode(iCurrentViewMode);
			addLinkedViewArray_main_frame_layout();
		}
		else if (key.equals("override_base_colors_of_theme") || key.equals("bottom_menu_style_as_dialpad") || key.equals("top_menu_style_as_dialpad") || 
				key.equals("theme_colors_greyscaled") || key.equals("show_grid_on_dialpad")) {
			// These keys affect the whole theme, so theme state is rebuilt first and every view
			// group is then restyled and relinked. The SIM icon colouring runs after
			// applySettings() and only while its flag is on.
			myApplication.themeDrawables.applySettings();
			if (MainActivity.colorize_dualsim_call_buttons_menu) { myApplication.themeDrawables.ColorizeSim12IconsMenu(); }
			if (MainActivity.colorize_dualsim_call_buttons_list) { myApplication.themeDrawables.ColorizeSim12IconsList(); }

			setupViewsColorsBackgroundsImages();
			ChangeViewMode(iCurrentViewMode);
			// Toggling twice leaves the dialpad as it was (shown becomes hidden, then shown
			// again). On the way it runs the code for both states with the new theme.
			toggleDialpad(!isDialpadShown());toggleDialpad(!isDialpadShown());
			apply_clr_theme_color_numpad_digit_symbol();apply_clr_theme_color_numpad_primary_text();apply_clr_theme_color_numpad_secondary_text();
			addLinkedViewArray_cbs_numpad_buttons();
			set_cbs_numpad_buttons();
			addLinkedViewArray_ListView_Item(5);
			set_cbs_listview_section();
			set_clr_theme_color_listview_item_TextView(5);
			addLinkedViewArray_cbs_headerfooter_buttons();
			set_cbs_headerfooter_buttons();
			addLinkedViewArray_cbs_bottommenu_buttons();
			set_cbs_bottommenu_buttons();

			addLinkedViewArray_ListView_Item(2);
			set_clr_theme_color_listview_list_divider();

			addLinkedViewArray_cbs_headerfooter_iconsbuttons();set_cbs_headerfooter_iconsbuttons();

			addLinkedViewArray_ListView_Item(1);
			set_cbs_listview_iconsbuttons();
			addLinkedViewArray_ListView_Item(0);
			set_cbs_listview();
			addLinkedViewArray_ListView_Item(1);
			set_clr_theme_color_listview_icons();
			addLinkedViewArray_ListView_Item(3);
			set_clr_theme_color_listview_buttons_divider();
			addLinkedViewArray_ListView_Item(6);
			set_clr_theme_color_listview_item_TextView(6);
			addLinkedViewArray_ListView_Item(7);
			set_clr_theme_color_listview_item_TextView(7);
			addLinkedViewArray_ListView_Item(8);
			set_clr_theme_color_listview_item_TextView(8);
			addLinkedViewArray_ListView_Item(9);
			set_clr_theme_color_listview_item_TextView(9);
			addLinkedViewArray_ListView_Item(10);
			set_clr_theme_color_listview_item_TextView(10);
			addLinkedViewArray_ListView_Item(11);
			set_clr_theme_color_listview_item_TextView(11);

			addLinkedViewArray_main_frame_layout();
		}
		else if (key.equals("clr_theme_color_listview_buttons_divider")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_buttons_divider = c.color;

			addLinkedViewArray_ListView_Item(3);
			set_clr_theme_color_listview_buttons_divider();
		}
		else if (key.equals("clr_theme_color_listview_item_line1_color")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_item_line1_color = c.color;

			addLinkedViewArray_ListView_Item(6);
			set_clr_theme_color_listview_item_TextView(6);
		}
		else if (key.equals("clr_theme_color_listview_item_line2_color")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_item_line2_color = c.color;

			addLinkedViewArray_ListView_Item(7);
			set_clr_theme_color_listview_item_TextView(7);
			addLinkedViewArray_ListView_Item(8);
			set_clr_theme_color_listview_item_TextView(8);
			addLinkedViewArray_ListView_Item(7,false);
		}
		else if (key.equals("clr_theme_color_listview_item_line3_color")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_item_line3_color = c.color;

			addLinkedViewArray_ListView_Item(9);
			set_clr_theme_color_listview_item_TextView(9);
			addLinkedViewArray_ListView_Item(10);
			set_clr_theme_color_listview_item_TextView(10);
			addLinkedViewArray_ListView_Item(11);
			set_clr_theme_color_listview_item_TextView(11);
			addLinkedViewArray_ListView_Item(10,false);
			addLinkedViewArray_ListView_Item(9,false);
		}
		else if (key.equals("clr_theme_color_listview_item_small_color")) {
			// The list is switched to view mode 1 before colouring, unless it is already there.
			// The switch is not undone afterwards.
			if (iCurrentViewMode != 1) {ChangeViewMode(1);}
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_item_small_color = c.color;

			addLinkedViewArray_ListView_Item(12);
			set_clr_theme_color_listview_item_TextView(12);
			addLinkedViewArray_ListView_Item(14);
			set_clr_theme_color_listview_item_TextView(14);
			addLinkedViewArray_ListView_Item(12,false);
		}
		else if (key.equals("clr_theme_color_listview_item_dualsim_color")) {
			// Same switch to view mode 1 as for the small colour.
			if (iCurrentViewMode != 1) {ChangeViewMode(1);}
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color = c.color;

			addLinkedViewArray_ListView_Item(13);
			set_clr_theme_color_listview_item_TextView(13);
		}
		else if (key.equals("clr_theme_color_headerfooter_background")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_background = c.color;
			apply_clr_theme_color_headerfooter_background();
			
			addLinkedViewArray_cbs_headerfooter_buttons();
			set_cbs_headerfooter_buttons();
			
			// keyboardUpDnView is appended after the header/footer buttons so that it is animated
			// as well.
			linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
		}
		else if ((key.equals("clr_theme_color_headerfooter_background_startcolor")) ||
				(key.equals("clr_theme_color_headerfooter_background_topline")) ||
				(key.equals("clr_theme_color_headerfooter_background_leftline")) ||
				(key.equals("clr_theme_color_headerfooter_background_rightline"))) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			// Each of the four keys above matches exactly one suffix here. The c.color lookup is
			// shared by all four.
			if (key.endsWith("_startcolor")) { myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor = c.color;
			} else if (key.endsWith("_topline")) { myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline = c.color;
			} else if (key.endsWith("_leftline")) { myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline = c.color;
			} else if (key.endsWith("_rightline")) { myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline = c.color;
			}

			apply_clr_theme_color_headerfooter_background();

			addLinkedViewArray_cbs_headerfooter_buttons();
			set_cbs_headerfooter_buttons();
		}
		else if (key.equals("clr_theme_color_bottommenu_background")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_bottommenu_background = c.color;

			apply_clr_theme_color_bottommenu_background();

			// The down-display drawable is filled from both the bottom-menu background colour and
			// the bottom-menu icon colour, so this branch and the icons branch both rebuild it
			// from the resource. keyboardUpDnView carries this drawable only while the dialpad is
			// hidden. The numpad branches give it bg_num_key_display while the dialpad is shown.
			myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
			myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display, myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
			// With the dialpad hidden, the new drawable is set at once. If the dialpad is shown,
			// it is closed instead, so this change always leaves the dialpad closed.
			if (!isDialpadShown()) {findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
			} else { toggleDialpad(false); }

			addLinkedViewArray_cbs_bottommenu_buttons();
			set_cbs_bottommenu_buttons();

			// keyboardUpDnView is appended after the bottom-menu buttons so its new background is
			// animated too.
			linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
		}
		else if ((key.equals("clr_theme_color_bottommenu_background_startcolor")) || 
				(key.equals("clr_theme_color_bottommenu_background_topline")) ||
				(key.equals("clr_theme_color_bottommenu_background_leftline")) ||
				(key.equals("clr_theme_color_bottommenu_background_rightline"))) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			// Same suffix dispatch as the header/footer group. Each accepted key matches exactly
			// one suffix.
			if (key.endsWith("_startcolor")) { myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor = c.color;
			} else if (key.endsWith("_topline")) { myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline = c.color;
			} else if (key.endsWith("_leftline")) { myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline = c.color;
			} else if (key.endsWith("_rightline")) { myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline = c.color;
			}
			apply_clr_theme_color_bottommenu_background();

			addLinkedViewArray_cbs_bottommenu_buttons();
			set_cbs_bottommenu_buttons();
		}
		else if (key.equals("clr_theme_color_headerfooter_pressed")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_pressed = c.color;

			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.headerfooter_button_pressed.findDrawableByLayerId(R.id.menu_pressed_background), myApplication.themeDrawables.clr_theme_color_headerfooter_pressed);

			myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons( 
					myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.headerfooter_button_pressed);

			addLinkedViewArray_cbs_headerfooter_iconsbuttons();
			set_cbs_headerfooter_iconsbuttons();
		}
		else if (key.equals("clr_theme_color_headerfooter_header")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_header = c.color;
			tvHeaderMain.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);

			// The header branches replace the linked views outright with the few text views they
			// touched.
			linkedViewArray.clear();
			linkedViewArray.add(tvHeaderMain);			
		}
		else if (key.equals("clr_theme_color_headerfooter_subheader")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_subheader = c.color;
			tvItemsCount.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
			tvSubModeInfo.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);

			linkedViewArray.clear();
			linkedViewArray.add(tvItemsCount);			
			linkedViewArray.add(tvSubModeInfo);			
		}
		else if (key.equals("clr_theme_color_headerfooter_text")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_text = c.color;
			editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);

			linkedViewArray.clear();
			linkedViewArray.add(editFullTextSearchQuery);			
		}
		else if (key.equals("clr_theme_color_headerfooter_icons")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_icons = c.color;
			// Top-menu icon variants are regenerated before any getTopmenuIcon() read below.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_topmenu(); }

			((ImageButton) findViewById(R.id.ib_mainOptionsMenu)).setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());

			((ImageButton) findViewById(R.id.ib_mainFilteringMode)).setImageDrawable(myApplication.themeDrawables.ic_filter.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainGroupingMode)).setImageDrawable(myApplication.themeDrawables.ic_sort.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainVisibilityMode)).setImageDrawable(myApplication.themeDrawables.ic_visibility.getTopmenuIcon());

			ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
			ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());

			// Reapplies the current view mode after the icons change, without changing the mode.
			ChangeViewMode(iCurrentViewMode);

			addLinkedViewArray_cbs_headerfooter_buttons();
		}
		else if (key.equals("clr_theme_color_bottommenu_text")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_bottommenu_text = c.color;
			btnFavorites.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
			btnHistory.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
			btnContacts.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
			btnDialpad.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);

			linkedViewArray.clear();
			linkedViewArray.add(btnFavorites);			
			linkedViewArray.add(btnHistory);			
			linkedViewArray.add(btnContacts);			
			linkedViewArray.add(btnDialpad);			
		}
		else if (key.equals("clr_theme_color_bottommenu_icons")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_bottommenu_icons = c.color;
			// Bottom-menu icon variants are regenerated before the reads below. SIM menu icons are
			// recoloured only while colorize_dualsim_call_buttons_menu is on.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_bottommenu(); }
			if (MainActivity.colorize_dualsim_call_buttons_menu) { myApplication.themeDrawables.ColorizeSim12IconsMenu(); }

			// Each icon goes in the top slot of the compound drawables, above the button text.
			btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
			btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
			btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
			btnContacts.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);

			myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
			myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display, myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
			if (!isDialpadShown()) {findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
			} else { toggleDialpad(false); }

			ChangeViewMode(iCurrentViewMode);

			addLinkedViewArray_cbs_bottommenu_buttons();
		}
		else if (key.startsWith("clr_theme_color_numpad_buttons_")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			// Only the end colour feeds the key display drawable, together with the numpad icon
			// colour, so only an _endcolor change rebuilds it.
			boolean bUDKeyUpdate = false;
			// Suffixes are tested in this order. A key under this prefix that matches none of them
			// changes only c.color, and the drawables below are refilled with unchanged values.
			if (key.endsWith("_endcolor")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor = c.color;
			bUDKeyUpdate = true;
			} else if (key.endsWith("_startcolor")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor = c.color;
			} else if (key.endsWith("_frame_lines")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines = c.color;
			} else if (key.endsWith("_pressed")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed = c.color;
			} else if (key.endsWith("_selected")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected = c.color;
			}

			// All numpad layers are refilled whichever suffix changed, because several layers
			// share one colour.
			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame), myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_background), myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);

			// The pressed frame takes the background end colour, not the frame-line colour.
			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame), myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background), myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed);

			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_selected.findDrawableByLayerId(R.id.button_selected_background), myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected);

			myApplication.themeDrawables.setBackground_numpad_buttons(
					myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_normal,
							myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_pressed,
									myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_selected);

			if (bUDKeyUpdate) {
				// Rebuilt from the resource, then filled from the numpad end colour and the numpad
				// icon colour. The numpad icons branch rebuilds it the same way.
				myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
				myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor, myApplication.themeDrawables.clr_theme_color_numpad_icons);
				// This is the inverse of the bottom-menu case. When the dialpad is shown the new
				// drawable is set at once, otherwise the dialpad is opened, so this change always
				// leaves the dialpad open.
				if (isDialpadShown()) {findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
				} else { toggleDialpad(true); }
			}

			addLinkedViewArray_cbs_numpad_buttons();

			set_cbs_numpad_buttons();
		}
		else if (key.equals("clr_theme_color_numpad_icons")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_numpad_icons = c.color;
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_dialpad(); }

			// Rebuilt here as well because the numpad icon colour is one of its two fill colours.
			myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
			myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor, myApplication.themeDrawables.clr_theme_color_numpad_icons);

			((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(null);((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(null);((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(null);dialButton.setImageDrawable(null);deleteButton.setImageDrawable(null);

			((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
			((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
			((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());
			// The dialpad icons were set to null just above before being set again. ImageView
			// ignores setImageDrawable when given the drawable it already holds, so the null step
			// makes sure a recoloured icon is taken again even if it is the same object.
			deleteButton.setImageDrawable(myApplication.themeDrawables.ic_backspace.getDialpadIcon());

			// Rule for dialButton visibility. Outside classic mode it shows only when voice
			// recognition is enabled and show_voice_recognize_button is set, and then with the
			// voice icon. In classic mode it is always visible, with the voice icon under the same
			// condition and the keyboard-hide icon otherwise.
			if (!MainActivity.bottom_menu_classic_mode) {
				if (MainActivity.voice_recognize_enabled && MainActivityPreview.show_voice_recognize_button) {
					if (dialButton.getVisibility() != View.VISIBLE) { dialButton.setVisibility(View.VISIBLE);}
					dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
				} else {
					if (dialButton.getVisibility() == View.VISIBLE) { dialButton.setVisibility(View.GONE);}
				}
			} else {
				if (dialButton.getVisibility() != View.VISIBLE) { dialButton.setVisibility(View.VISIBLE);}
				dialButton.setImageDrawable((MainActivity.voice_recognize_enabled && MainActivityPreview.show_voice_recognize_button) ? myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() : myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon());
			}

			toggleDrawable();

			// As in the end-colour case, this branch always leaves the dialpad open.
			if (isDialpadShown()) {findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
			} else { toggleDialpad(true); }

			addLinkedViewArray_cbs_numpad_buttons();
		}
		else if (key.equals("clr_theme_color_numpad_digit_symbol")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol = c.color;

			apply_clr_theme_color_numpad_digit_symbol();

			// Opens the dialpad if it is closed so the recoloured keys are on screen. An open
			// dialpad is left as it is.
			if (!isDialpadShown()) { toggleDialpad(true); }

			addLinkedViewArray_cbs_numpad_buttons();
		}
		else if (key.equals("clr_theme_color_numpad_primary_text")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_numpad_primary_text = c.color;

			apply_clr_theme_color_numpad_primary_text();

			if (!isDialpadShown()) { toggleDialpad(true); }

			addLinkedViewArray_cbs_numpad_buttons();
		}
		else if (key.equals("clr_theme_color_numpad_secondary_text")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_numpad_secondary_text = c.color;

			apply_clr_theme_color_numpad_secondary_text();

			if (!isDialpadShown()) { toggleDialpad(true); }

			addLinkedViewArray_cbs_numpad_buttons();
		}
		else if (key.equals("clr_theme_color_numpad_phone_number")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_numpad_phone_number = c.color;

			digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
			dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
			dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
			dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);

			if (!isDialpadShown()) { toggleDialpad(true); }

			addLinkedViewArray_cbs_numpad_buttons();
		}
		// Runs after every branch and also for keys no branch matches, so it animates whatever
		// linkedViewArray holds by then.
		animateChangeLinkedViewArray();
	}
}
