package ru.lanlaren.acontactnext.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview that re-applies theme colours and backgrounds to views held in linkedViewArray and to
 * views found by id, so theme edits can be seen in place.
 */
public class MainActivityPreview extends BasePreview {

	/**
	 * Read by set_photo_drawtype, so it must be set before that method runs.
	 */
	public MainListViewModeSettings mainListViewModeSettings;

	/**
	 * Recolours the layers of the normal, pressed and selected header/footer button drawables,
	 * then installs either these drawables or each state's custom background.
	 */
	private void apply_clr_theme_color_headerfooter_background(){
		// top line - сплошной цвет
		myApplication.themeDrawables.fillDrawable_SolidDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_topline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
		// left line - градиент от цвета фона к цвету линии
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline);
		// right line - градиент от цвета линии к цвету фона
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline,
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
		// background - градиент от стартового цвета к конечному
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background
				);
		// top line - сплошной цвет
		myApplication.themeDrawables.fillDrawable_SolidDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
		// Unlike the normal state, the pressed left line runs from line colour to background
		// colour.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background);
		// right line - градиент от цвета линии к цвету фона
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline,
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
		// The pressed background gradient runs the opposite way to the normal one, from background
		// colour to start colour.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
				);
		// top line - сплошной цвет
		myApplication.themeDrawables.fillDrawable_SolidDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
		// The selected left line uses the same reversed order as the pressed state.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background);
		// Only the selected state runs the right line from start colour to line colour, the
		// reverse of normal and pressed.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor,
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline);
		// The selected background is reversed in the same way as the pressed background.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
				);
		// A state whose change_background flag is set gets its own backgroundDrawable, and the
		// layered drawables filled above are ignored for that state.
		myApplication.themeDrawables.setBackground_headerfooter_buttons(
				myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_normal,
						myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_pressed,
								myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_selected
				);
	}

	/**
	 * Same layering as the header/footer method, but with the bottom menu colours and drawables.
	 */
	private void apply_clr_theme_color_bottommenu_background(){
		// top line - сплошной цвет
		myApplication.themeDrawables.fillDrawable_SolidDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_topline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
		// left line - градиент от цвета фона к цвету линии
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background, 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline);
		// right line - градиент от цвета линии к цвету фона
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline,
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
		// background - градиент от стартового цвета к конечному
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background
				);
		// top line - сплошной цвет
		myApplication.themeDrawables.fillDrawable_SolidDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
		// The bottom menu layer lists are looked up with the button_dark_* layer ids, so they must
		// carry those same ids.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background);
		// right line - градиент от цвета линии к цвету фона
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline,
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background, 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
				);
		// top line - сплошной цвет
		myApplication.themeDrawables.fillDrawable_SolidDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background);
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor,
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline);
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background,
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
				);
		// A set change_background flag takes precedence over the layered drawable, as for the
		// header/footer buttons.
		myApplication.themeDrawables.setBackground_bottommenu_buttons(
				myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_normal,
						myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_pressed,
								myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_selected
				);
	}

	//* clr_theme_color_... *//

	private void set_clr_theme_color_listview_item_TextView(final int itemId){
		// Entries that are not TextViews, including nulls, are skipped.
		for (final View linkedView : linkedViewArray){
			if (linkedView instanceof TextView){
				final TextView tv = (TextView)linkedView;
				// The text is captured before styling so it can be put back after the reset below.
				final String hdr = tv.getText().toString();

				// Only item ids 5 to 14 restyle the view. Any other id changes nothing except the
				// text round-trip.
				switch (itemId){
				case 5:
					myApplication.themeDrawables.setTextViewFontSettings(tv, 
							myApplication.themeDrawables.cfs_font_section_name, 
							myApplication.themeDrawables.clr_theme_color_listview_section_title, 
							true, false);
					break;
				case 6:
					myApplication.themeDrawables.setTextViewFontSettings(tv, 
							myApplication.themeDrawables.cfs_font_first_last_name, 
							myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, 
							true, true);
					break;
				case 7:
					myApplication.themeDrawables.setTextViewFontSettings(tv, 
							myApplication.themeDrawables.cfs_font_nickname_name, 
							myApplication.themeDrawables.clr_theme_color_listview_item_line2_color, 
							true, true);
					break;
				case 8:
					myApplication.themeDrawables.setTextViewFontSettings(tv, 
							myApplication.themeDrawables.cfs_font_orgtitle_name, 
							myApplication.themeDrawables.clr_theme_color_listview_item_line2_color, 
							true, true);
					break;
				case 9:
					myApplication.themeDrawables.setTextViewFontSettings(tv, 
							myApplication.themeDrawables.cfs_font_note_name, 
							myApplication.themeDrawables.clr_theme_color_listview_item_line3_color, 
							true, true);
					break;
				case 10:
					myApplication.themeDrawables.setTextViewFontSettings(tv, 
							myApplication.themeDrawables.cfs_font_phonenumber_name, 
							myApplication.themeDrawables.clr_theme_color_listview_item_line3_color, 
							true, true);
					break;
				case 11:
					myApplication.themeDrawables.setTextViewFontSettings(tv, 
							myApplication.themeDrawables.cfs_font_contactedsummary_name, 
							myApplication.themeDrawables.clr_theme_color_listview_item_line3_color, 
							true, true);
					break;
				// Ids 12 and 14 both use the small item colour.
				case 12:
					tv.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
					break;
				case 13:
					tv.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
					break;
				case 14:
					tv.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
					break;
				}
				// update
				tv.setText("Update...");
				tv.setText(hdr);
			}
		}

	}
	private void set_clr_theme_color_listview_buttons_divider(){
		// Null entries are skipped here. The set_cbs_* loops below do not skip them.
		for (final View linkedView : linkedViewArray){
			if ( linkedView != null )
				linkedView.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
		}
	}
	private void set_photo_drawtype(){
		for (final View linkedView : linkedViewArray){
			if (linkedView instanceof RoundedQuickContactBadge) {
				final RoundedQuickContactBadge roundedQuickContactBadgePhoto = (RoundedQuickContactBadge)linkedView;
				// The mask is only changed while photos are shown. When they are hidden the badges
				// keep their current mask.
				if (mainListViewModeSettings.ShowPhoto)
					roundedQuickContactBadgePhoto.changeMask();
				
			}
		}
	}
	private void set_clr_theme_color_listview_list_divider(){
		for (final View linkedView : linkedViewArray){
			if ( linkedView != null ){
				// The static flag chooses between the gradient divider drawable and a plain
				// divider colour.
				if (MainActivity.listview_divider_use_gradient){
					linkedView.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				} else {
					linkedView.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
				}
			}
		}
	}
	private void set_clr_theme_color_listview_icons(){
		for (final View linkedView : linkedViewArray){
			// The image is cleared first because ImageView ignores a drawable identical to its
			// current one. Clearing forces the icon to be re-applied.
			if (linkedView instanceof ImageButton){
				((ImageButton)linkedView).setImageDrawable(null);
				((ImageButton)linkedView).setImageDrawable(myApplication.themeDrawables.ic_chevron_right.getListsIcon());
			}
		}
	}
	private void set_cbs_listview_iconsbuttons(){
		// Every entry must be non-null, since there is no null check here.
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
		}
	}
	private void set_cbs_listview_section(){
		for (final View linkedView : linkedViewArray){
			// Clearing first forces the background to be re-applied even when the getter returns
			// the drawable already set, because View ignores setting the same background twice.
			linkedView.setBackgroundDrawable(null);
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
		}
	}
	/**
	 * Each entry must be a row that contains mainListViewRowHighligh. The row gets the static
	 * background and the inner highlight view gets the main one.
	 */
	private void set_cbs_listview(){
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_static_main());
			linkedView.findViewById(R.id.mainListViewRowHighligh).setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
		}
	}
	private void set_cbs_numpad_buttons(){
		// Every entry must be non-null, as in the other set_cbs_* loops.
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
		}
	}
	private void set_cbs_headerfooter_buttons(){
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		}
	}
	private void set_cbs_bottommenu_buttons(){
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		}
	}
	private void set_cbs_headerfooter_iconsbuttons(){
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		}
	}

	/**
	 * The keypad, delete button and keyboardUpDnView must all be present in the layout, because
	 * none of the lookups is null-checked.
	 */
	private void toggleDialpad(boolean showDialPad) {
		final View vdialPad = findViewById(R.id.keypad);
		final View vdial_digits_delete = findViewById(R.id.dial_digits_delete);
		final View vkeyboardUpDnView = findViewById(R.id.keyboardUpDnView);

		if(showDialPad) {
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
			vdial_digits_delete.setVisibility(View.VISIBLE);
			vdialPad.setVisibility(View.VISIBLE);

			// Clickability is only set when showing. Hiding the pad leaves it as it was.
			vkeyboardUpDnView.setClickable(true);
		} else {
			vdialPad.setVisibility(View.GONE);
			// The delete button stays visible with the pad hidden while direct calling for a
			// selected phone is on.
			if (!MainActivity.direct_call_for_selected_phone){
				vdial_digits_delete.setVisibility(View.GONE);
			} else
			{
				vdial_digits_delete.setVisibility(View.VISIBLE);
			}
					
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
		}

		// Runs after the visibility changes in both branches.
		toggleDrawable();
	}

}
