package ru.lanlaren.acontactnext;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

/**
 * Holds one ClassDrawableIcon per action glyph. Each one carries separate drawables for the bottom
 * menu, top menu, dialpad, settings, white and list styles, and the methods below pick between
 * them.
 */
@SuppressLint("NewApi") public class ThemeDrawables {

    
    //TopBottomMenus
    public ClassDrawableIcon ic_person;
    public ClassDrawableIcon ic_group;
    public ClassDrawableIcon ic_history;
    public ClassDrawableIcon ic_grade;
    public ClassDrawableIcon ic_keyboard_voice;
    public ClassDrawableIcon ic_keyboard;
    public ClassDrawableIcon ic_search;
    public ClassDrawableIcon ic_keyboard_hide;
    public ClassDrawableIcon ic_keyboard_show;    
    public ClassDrawableIcon ic_buttonstar;
    public ClassDrawableIcon ic_buttonpound;
    public ClassDrawableIcon ic_backspace;
    public ClassDrawableIcon ic_call;
    public ClassDrawableIcon ic_directions;
    public ClassDrawableIcon ic_person_add;
    public ClassDrawableIcon ic_sort;
    public ClassDrawableIcon ic_filter;
    public ClassDrawableIcon ic_visibility;
    public ClassDrawableIcon ic_dialing_rules;
    public ClassDrawableIcon ic_event;
    public ClassDrawableIcon ic_settings;
    public ClassDrawableIcon ic_edit;    
    public ClassDrawableIcon ic_delete;
    public ClassDrawableIcon ic_more_vert;
    public ClassDrawableIcon ic_call_number;
    public ClassDrawableIcon ic_call_sim1;    
    public ClassDrawableIcon ic_call_sim2;    
    public ClassDrawableIcon ic_call_sim1_number;    
    public ClassDrawableIcon ic_call_sim2_number;  
    public ClassDrawableIcon ic_textsms;
    public ClassDrawableIcon ic_textsms_number;
    public ClassDrawableIcon ic_block_white;
    public ClassDrawableIcon ic_quick_contacts_dialer;
    public ClassDrawableIcon ic_visiblity_off;
    public ClassDrawableIcon ic_substitute_number;
    public ClassDrawableIcon ic_arrow_drop_down;
    public ClassDrawableIcon ic_none;
    public ClassDrawableIcon ic_space_bar;
    
    public ClassDrawableIcon ic_chevron_right;
    public ClassDrawableIcon ic_voicemail;
    public ClassDrawableIcon ic_phones;
    public ClassDrawableIcon ic_contact_card;
    
    public ClassDrawableIcon ic_button1;
    public ClassDrawableIcon ic_button2;
    public ClassDrawableIcon ic_button3;
    public ClassDrawableIcon ic_button4;
    public ClassDrawableIcon ic_button5;
    public ClassDrawableIcon ic_button6;
    public ClassDrawableIcon ic_button7;
    public ClassDrawableIcon ic_button8;
    public ClassDrawableIcon ic_button9;
    public ClassDrawableIcon ic_button0;
    
	/**
	 * Picks the style variant of icon for an orientation code from 0 to 5. Any other code returns
	 * null, and a null icon throws before the switch result is used.
	 */
	public Drawable getTopBottomMenuActionsIconByType(ClassDrawableIcon icon, int orientation)
	{
		Drawable icon_drawable = null;
		
		switch (orientation)
		{
			case 0://Bottom
				icon_drawable = icon.getBottommenuIcon();
				break;
			case 1://Top
				icon_drawable = icon.getTopmenuIcon();
				break;
			case 2://Dialpad
				icon_drawable = icon.getDialpadIcon();
				break;
			case 3://Settings
				icon_drawable = icon.getSettingsIcon();
				break;
			case 4://White
				icon_drawable = icon.getWhiteIcon();
				break;
			case 5://List
				icon_drawable = icon.getListsIcon();
				break;
		}		
		
		return icon_drawable;
	}
	
	
	/**
	 * Maps an action id to its drawable. Ids with no case below (57 to 100, 103 to 999, above
	 * 1005, negatives) return null, so callers must tolerate a missing icon.
	 */
	public Drawable getTopBottomMenuActionsIcon(Context context, int orientation, int view_mode, int actionId, int onClickActionNotAvaible, boolean isOpen, Object attachedObject)
	{
		Drawable icon_drawable = null;
		
		switch (actionId)
		{
			case 0:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_grade, orientation);				
				break;
			case 1:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_history, orientation);				
				break;
			case 2:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_person, orientation);				
				break;
			// Shows the icon of the next view mode, not a fixed glyph. View modes are 0 to 2 and
			// reuse action ids 0 to 2, so the recursive call lands on a plain case.
			case 3:
			{
				// Icon of the next view mode
				int next_view_mode = view_mode + 1;
				// Wraps 2 back to 0, so view_mode 2 shows the ic_grade icon of mode 0. The
				// recursion assumes view_mode is 0 to 2; for example, view_mode -5 gives id -4,
				// which has no case and yields null.
				if (next_view_mode > 2) {
					next_view_mode = 0;
				}
				icon_drawable = getTopBottomMenuActionsIcon(context, orientation, view_mode, next_view_mode, onClickActionNotAvaible, isOpen, attachedObject);				
				break;
			}
			// Mirror of case 3. With view_mode 0 the previous mode wraps to 2, which shows
			// ic_person.
			case 4:
			{
				// Icon of the previous view mode
				int prev_view_mode = view_mode - 1;
				if (prev_view_mode < 0) {
					prev_view_mode = 2;
				}
				icon_drawable = getTopBottomMenuActionsIcon(context, orientation, view_mode, prev_view_mode, onClickActionNotAvaible, isOpen, attachedObject);				
				break;
			}
			case 5:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_directions, orientation);				
				break;
			case 6:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_search, orientation);				
				break;
			case 7:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_keyboard_voice, orientation);				
				break;
			case 8:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_person_add, orientation);				
				break;
			// In the settings style (orientation 3) the glyph ignores isOpen. Elsewhere it
			// reflects the keyboard state: the hide icon while open, the show icon while closed.
			case 9:
				if (orientation == 3) {
					icon_drawable = ic_keyboard.getSettingsIcon();
				} else {
					icon_drawable = getTopBottomMenuActionsIconByType((isOpen) ? ic_keyboard_hide : ic_keyboard_show, orientation);				
				}																
				break;
			case 10:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_event, orientation);
				break;
			case 11:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_sort, orientation);
				break;
			case 12:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_filter, orientation);
				break;
			case 13:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_visibility, orientation);
				break;
			case 14:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_dialing_rules, orientation);
				break;
			case 15:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_settings, orientation);				
				break;
			case 16:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_more_vert, orientation);
				break;
			case 17:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_none, orientation);
				break;
			case 18:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_group, orientation);
				break;
			case 19://HIDE
				icon_drawable = getTopBottomMenuActionsIconByType(ic_keyboard_hide, orientation);
				break;
			case 20://SHOW
				icon_drawable = getTopBottomMenuActionsIconByType(ic_keyboard_show, orientation);
				break;
			case 21:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button1, orientation);
				break;
			case 22:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button2, orientation);
				break;
			case 23:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button3, orientation);
				break;
			case 24:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button4, orientation);
				break;
			case 25:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button5, orientation);
				break;
			case 26:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button6, orientation);
				break;
			case 27:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button7, orientation);
				break;
			case 28:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button8, orientation);
				break;
			case 29:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button9, orientation);
				break;
			case 30:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_button0, orientation);
				break;
			case 31:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_voicemail, orientation);
				break;
			// Ids 32 to 39 all share the ic_quick_contacts_dialer glyph in the settings list. In
			// other styles the glyph depends on runtime state, so MainActivity supplies it.
			case 32:
			case 33:
			case 34:
			case 35:			
			case 36:
			case 37:
			case 38:
			case 39:
				if (orientation == 3) {
					icon_drawable = getTopBottomMenuActionsIconByType(ic_quick_contacts_dialer, orientation);
				} else {
					// This branch requires context to be a MainActivity, or the cast throws
					// ClassCastException. The settings branch never touches context.
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			// The orientation 3 test is the same pattern used for the dynamic ids below. The
			// settings screen shows a static representative glyph, and every other style asks
			// MainActivity for the current one.
			case 40:
				if (orientation == 3) {
					icon_drawable = ic_space_bar.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject);
				}
				break;
			case 41:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_buttonstar, orientation);
				break;
			case 42:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_buttonpound, orientation);
				// Unlike ids 41 and 42, this id goes through MainActivity outside settings, so its
				// glyph can change at run time.
				break;
			case 43:
				if (orientation == 3) {
					icon_drawable = ic_backspace.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject);
				}
				break;
			case 44:
				if (orientation == 3) {
					icon_drawable = ic_delete.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 45:
				if (orientation == 3) {
					icon_drawable = ic_call.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 46:
				if (orientation == 3) {
					icon_drawable = ic_call_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 47:
				if (orientation == 3) {
					icon_drawable = ic_call_sim1.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 48:
				if (orientation == 3) {
					icon_drawable = ic_call_sim2.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 49:
				if (orientation == 3) {
					icon_drawable = ic_call_sim1_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 50:
				if (orientation == 3) {
					icon_drawable = ic_call_sim2_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 51:
				if (orientation == 3) {
					icon_drawable = ic_edit.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 52:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_block_white, orientation);
				break;
			case 53:
				if (orientation == 3) {
					icon_drawable = ic_person_add.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 54:
				if (orientation == 3) {
					icon_drawable = ic_textsms.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 55:
				if (orientation == 3) {
					icon_drawable = ic_textsms_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			// Ids 101 and 102 always use fixed glyphs. Their dynamic counterparts 1004 and 1002
			// below use the same glyphs only in settings.
			case 56:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_visiblity_off, orientation);
				break;
			case 101:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_substitute_number, orientation);
				break;
			case 102:
				icon_drawable = getTopBottomMenuActionsIconByType(ic_arrow_drop_down, orientation);
				break;
			case 1005:
				if (orientation == 3) {
					icon_drawable = ic_contact_card.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;	
			case 1004:
				if (orientation == 3) {
					icon_drawable = ic_substitute_number.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 1003:
				if (orientation == 3) {
					icon_drawable = ic_phones.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			case 1002:
				if (orientation == 3) {
					icon_drawable = ic_arrow_drop_down.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}
				break;
			// Ids 1000 and 1001 share the chevron glyph in settings; elsewhere MainActivity still
			// receives the exact id, so it can tell them apart.
			case 1000:
			case 1001:
				if (orientation == 3) {
					icon_drawable = ic_chevron_right.getSettingsIcon();
				} else {
					icon_drawable = ((MainActivity) context).getDynamicButtonActionIcon(actionId, onClickActionNotAvaible, orientation, view_mode, isOpen, attachedObject); 
				}				
				break;
		}
		
		return icon_drawable;
	}
	
}
