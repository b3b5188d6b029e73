package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

/**
 * Holds the theme's icon set and the tinting helpers that recolor those icons for menus, lists and
 * dialogs.
 */
public class ThemeDrawables {
	
	public int clr_theme_color_headerfooter_icons;
	public int clr_theme_color_headerfooter_background;
	public int clr_theme_color_dialog_icons;
	public int clr_theme_color_dialog_background;
	private Context context;
	/**
	 * Only index 1 is read in this class, as the switch that lets the SIM call icons be tinted
	 * even when they are custom theme icons.
	 */
	public boolean[] colorize_custom_icons_of_theme;
	
	public ClassDrawableIcon ic_grade;
	public ClassDrawableIcon ic_history;
	public ClassDrawableIcon ic_person;
	public ClassDrawableIcon ic_directions;
	public ClassDrawableIcon ic_search;
	public ClassDrawableIcon ic_keyboard_voice;
	public ClassDrawableIcon ic_person_add;
	public ClassDrawableIcon ic_keyboard;
	public ClassDrawableIcon ic_event;
	public ClassDrawableIcon ic_sort;
	public ClassDrawableIcon ic_filter;
	public ClassDrawableIcon ic_visibility;
	public ClassDrawableIcon ic_settings;
	public ClassDrawableIcon ic_more_vert;
	public ClassDrawableIcon ic_none;
	public ClassDrawableIcon ic_group;
	public ClassDrawableIcon ic_keyboard_hide;
	public ClassDrawableIcon ic_keyboard_show;
	public ClassDrawableIcon ic_dialing_rules;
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
	public ClassDrawableIcon ic_buttonstar;
	public ClassDrawableIcon ic_buttonpound;
	public ClassDrawableIcon ic_space_bar;
	public ClassDrawableIcon ic_backspace;
	public ClassDrawableIcon ic_delete;
	public ClassDrawableIcon ic_call;
	public ClassDrawableIcon ic_call_number;
	public ClassDrawableIcon ic_call_sim1;
	public ClassDrawableIcon ic_call_sim2;
	public ClassDrawableIcon ic_call_sim1_number;
	public ClassDrawableIcon ic_call_sim2_number;
	public ClassDrawableIcon ic_edit;
	public ClassDrawableIcon ic_block_white;
	public ClassDrawableIcon ic_textsms;
	public ClassDrawableIcon ic_textsms_number;
	public ClassDrawableIcon ic_quick_contacts_dialer;
	public ClassDrawableIcon ic_visiblity_off;
	public ClassDrawableIcon ic_substitute_number;
	public ClassDrawableIcon ic_arrow_drop_down;
	public ClassDrawableIcon ic_chevron_right;
	public ClassDrawableIcon ic_voicemail;
	public ClassDrawableIcon ic_phones;
	public ClassDrawableIcon ic_contact_card;
	

	/**
	 * Cases 3 and 4 step the view mode one forward or back within 0..2 and recurse with that value
	 * as the action. That call always lands in case 0, 1 or 2, so the recursion is exactly one
	 * level deep. For example, iViewMode 2 with action 3 wraps to 0 and returns ic_grade's label.
	 */
	public int getTopBottomMenuActionsLabel(Context context, int actionType, int iViewMode, int onClickAction, int onClickActionNotAvaible, boolean isDialpadShown, Object attachedObject) {
		int labelID = R.string.contact_details_unknown;
		switch(onClickAction) {
		case 0:
			labelID = ic_grade.nameID;
			break;
		case 1:
			labelID = ic_history.nameID;
			break;
		case 2:
			labelID = ic_person.nameID;
			break;
		case 3:
			// label of the next view mode
			int onClickAction2 = iViewMode+1;
			if (onClickAction2 > 2) {
				onClickAction2 = 0;
			}
			labelID = getTopBottomMenuActionsLabel(context, actionType, iViewMode, onClickAction2, onClickActionNotAvaible, isDialpadShown, attachedObject);
			break;
		case 4:
			// label of the previous view mode
			onClickAction2 = iViewMode-1;
			if (onClickAction2 < 0) {
				onClickAction2 = 2;
			}
			labelID = getTopBottomMenuActionsLabel(context, actionType, iViewMode, onClickAction2, onClickActionNotAvaible, isDialpadShown, attachedObject);
			break;
		case 5:
			labelID = ic_directions.nameID;
			break;
		case 6:
			labelID = ic_search.nameID;
			break;
		case 7:
			labelID = ic_keyboard_voice.nameID;
			break;
		case 8:
			labelID = ic_person_add.nameID;
			break;
		case 9:
			labelID = ic_keyboard.nameID;
			break;
		case 10:
			labelID = ic_event.nameID;
			break;
		case 11:
			labelID = ic_sort.nameID;
			break;
		case 12:
			labelID = ic_filter.nameID;
			break;
		case 13:
			labelID = ic_visibility.nameID;
			break;
		case 14:
			labelID = ic_dialing_rules.nameID;
			break;
		case 15:
			labelID = ic_settings.nameID;
			break;
		case 16:
			labelID = ic_more_vert.nameID;
			break;
		case 17:
			labelID = ic_none.nameID;
			break;
		case 18:
			labelID = ic_group.nameID;
			break;
		case 19:
			labelID = ic_keyboard_hide.nameID;
			break;
		case 20:
			labelID = ic_keyboard_show.nameID;
			break;
		case 21:
			labelID = ic_button1.nameID;
			break;
		case 22:
			labelID = ic_button2.nameID;
			break;
		case 23:
			labelID = ic_button3.nameID;
			break;
		case 24:
			labelID = ic_button4.nameID;
			break;
		case 25:
			labelID = ic_button5.nameID;
			break;
		case 26:
			labelID = ic_button6.nameID;
			break;
		case 27:
			labelID = ic_button7.nameID;
			break;
		case 28:
			labelID = ic_button8.nameID;
			break;
		case 29:
			labelID = ic_button9.nameID;
			break;
		case 30:
			labelID = ic_button0.nameID;
			break;
		case 31:
			labelID = ic_voicemail.nameID;
			break;
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
			// With actionType 3 the label comes from the fixed icon. Any other type casts context
			// to MainActivity, so those calls throw ClassCastException for any other Context.
			if (actionType == 3) {
				labelID = ic_quick_contacts_dialer.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 40:
			if (actionType == 3) {
				labelID = ic_space_bar.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 41:
			labelID = ic_buttonstar.nameID;
			break;
		case 42:
			labelID = ic_buttonpound.nameID;
			break;
		case 43:
			if (actionType == 3) {
				labelID = ic_backspace.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 44:
			if (actionType == 3) {
				labelID = ic_delete.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 45:
			if (actionType == 3) {
				labelID = ic_call.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 46:
			if (actionType == 3) {
				labelID = ic_call_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 47:
			if (actionType == 3) {
				labelID = ic_call_sim1.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 48:
			if (actionType == 3) {
				labelID = ic_call_sim2.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 49:
			if (actionType == 3) {
				labelID = ic_call_sim1_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 50:
			if (actionType == 3) {
				labelID = ic_call_sim2_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 51:
			if (actionType == 3) {
				labelID = ic_edit.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 52:
			labelID = ic_block_white.nameID;
			break;
		case 53:
			if (actionType == 3) {
				labelID = R.string.action_add_to_contacts;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 54:
			if (actionType == 3) {
				labelID = ic_textsms.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 55:
			if (actionType == 3) {
				labelID = ic_textsms_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 56:
			labelID = ic_visiblity_off.nameID;
			break;
		case 101:
			labelID = ic_substitute_number.nameID;
			break;
		case 102:
			labelID = ic_arrow_drop_down.nameID;
			break;
		case 1000:
		case 1001:
			if (actionType == 3) {
				labelID = ic_chevron_right.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1002:
			if (actionType == 3) {
				labelID = ic_arrow_drop_down.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1003:
			if (actionType == 3) {
				labelID = ic_phones.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1004:
			if (actionType == 3) {
				labelID = ic_substitute_number.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		case 1005:
			if (actionType == 3) {
				labelID = ic_contact_card.nameID;
			} else {
				labelID = ((MainActivity)context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
			}
			break;
		}
		
		// An action value with no case, such as 57 or 100, keeps the contact_details_unknown
		// string.
		return labelID;
	}
	
	/**
	 * The drawable is cleared first because the disabled branch puts a filter on this same
	 * drawable object through mutate(). Without the clear, re-enabling would still show the gray
	 * tint. The gray is the icon color blended 40% toward the background.
	 */
	public void setImageButtonEnabled(Context ctxt, boolean enabled, ImageButton item, Drawable originalIcon) {
	    item.setEnabled(enabled);
	    originalIcon.clearColorFilter();
	    item.setImageDrawable(enabled  ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_headerfooter_icons, clr_theme_color_headerfooter_background, 0.4f)));
	}

	public void setImageButtonColorFilter(ImageButton imageButton, int colorFilter) {
		imageButton.clearColorFilter();
	    imageButton.setColorFilter(colorFilter);
	}

	public void setImageViewColorFilter(ImageView imageButton, int colorFilter) {
		imageButton.clearColorFilter();
	    imageButton.setColorFilter(colorFilter);
	}

	/**
	 * Same as setImageButtonEnabled, but the disabled gray is derived from the dialog colors
	 * instead of the header/footer colors.
	 */
	public void setDialogsImageButtonEnabled(Context ctxt, boolean enabled, ImageButton item, Drawable originalIcon) {
	    item.setEnabled(enabled);
	    originalIcon.clearColorFilter();
	    item.setImageDrawable(enabled  ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_dialog_icons, clr_theme_color_dialog_background, 0.4f)));
	}

	public Drawable convertDrawableToGrayScale(Drawable drawable) {
        return convertDrawableToGrayScale(drawable, Color.GRAY);
    }
	/**
	 * SRC_IN keeps each pixel's alpha and replaces its color with clr, so the icon becomes a flat
	 * silhouette. A null drawable returns null.
	 */
	public Drawable convertDrawableToGrayScale(Drawable drawable, int clr) {
		Drawable res = null;
		if (drawable == null) {
			return null;
		}
        // mutate() keeps the filter off other drawables that share this resource's state.
        res = drawable.mutate();
        res.setColorFilter(clr, PorterDuff.Mode.SRC_IN);
        return res;
    }

    /**
     * Multiplies each channel by the target color, so white becomes exactly that color and black
     * stays black. For example, 0xFF8040 gives factors 1, 0.502 and 0.251, so a white pixel turns
     * into (255, 128, 64). The alpha of color is ignored.
     */
    private Drawable convertDrawableToColor(Drawable drawable, int color) {
    	float rW = Color.red(color) / 255f;
	    float gW = Color.green(color) / 255f;
	    float bW = Color.blue(color) / 255f;

	    // scales each RGB channel by the target color, alpha unchanged
	    float[] mat = { rW, 0, 0, 0, 0,
	                    0, gW, 0, 0, 0,
	                    0, 0, bW, 0, 0,
	                    0, 0, 0, 1f, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    Drawable res = drawable.mutate();
	    res.setColorFilter(cf);
		
	    return res;
	}

    /**
     * Default icons are always processed, and custom theme icons only when index 1 of
     * colorize_custom_icons_of_theme is set. The shadow is added before the tint, and its black
     * stays black under the multiplying filter. The icon must be a BitmapDrawable or the cast
     * throws.
     */
    public void ColorizeSim12IconsMenu() {
    	if (MainActivity.shadow_dualsim_call_buttons_menu) {
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
    			ic_call_sim1.setBottommenuIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim1.getBottommenuIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu)));
    		}
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
    			ic_call_sim2.setBottommenuIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim2.getBottommenuIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu)));
    		}
    	}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
			// The preference holds a numeric index into mSIMSlotsBackgroundColor. A non-numeric
			// value throws NumberFormatException, and an index past the array throws. The defaults
			// "0" and "1" give the two SIMs different colors.
			fillDrawable_WhiteToColor(ic_call_sim1.getBottommenuIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim1_background_color","0"))]);
		}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
			fillDrawable_WhiteToColor(ic_call_sim2.getBottommenuIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim2_background_color","1"))]);
		}
    }
	
    /**
     * Same as ColorizeSim12IconsMenu, but for the list-sized icons and the list shadow settings.
     */
    public void ColorizeSim12IconsList() {
    	if (MainActivity.shadow_dualsim_call_buttons_list) {
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
    			ic_call_sim1.setListsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim1.getListsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list)));
    		}
    		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
    			ic_call_sim2.setListsIcon(new BitmapDrawable(context.getResources(), createDropShadow(((BitmapDrawable)ic_call_sim2.getListsIcon()).getBitmap(), Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list)));
    		}
    	}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim1.isCustomIcon) {
			fillDrawable_WhiteToColor(ic_call_sim1.getListsIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim1_background_color","0"))]);
		}
		if (colorize_custom_icons_of_theme[1] || !ic_call_sim2.isCustomIcon) {
			fillDrawable_WhiteToColor(ic_call_sim2.getListsIcon(), MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("dualsim_sim2_background_color","1"))]);
		}
    }

    /**
     * The result is the bounding box of the rotated image. A 40x20 bitmap rotated 90 degrees comes
     * back as 20x40, and 45 degrees gives a larger box with transparent corners.
     */
    public Bitmap rotateImage(Bitmap src, float degree) {
    	Matrix matrix = new Matrix();
    	matrix.postRotate(degree);
    	Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    	return bmp;
	}

	/**
	 * Multiplies each channel by color, with the same arithmetic as convertDrawableToColor. It is
	 * meant for white artwork, where the output equals color.
	 */
	public void fillDrawable_WhiteToColor(Drawable drawable, int color) {
		float rW = Color.red(color) / 255f;
	    float gW = Color.green(color) / 255f;
	    float bW = Color.blue(color) / 255f;

	    float[] mat = { rW, 0, 0, 0, 0,
	                    0, gW, 0, 0, 0,
	                    0, 0, bW, 0, 0,
	                    0, 0, 0, 1f, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    drawable.setColorFilter(cf);
	}

	/**
	 * The output stays w x h, so any blur that reaches past the source edges is cut off. A null
	 * bitmap returns null.
	 */
	public Bitmap createDropShadow(Bitmap bitmap, int color, float radious) {
        if(bitmap == null) {
            return null;
        } else {
            Paint ptBlur = new Paint(Paint.ANTI_ALIAS_FLAG);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            // Only the alpha of the source is used, so the shadow follows the icon's shape
            // whatever its colors.
            Bitmap mask = bitmap.extractAlpha();
            ptBlur.setColor(color);
            // This first pass fills the shape itself with the shadow color.
            c.drawBitmap(mask, 0.0F, 0.0F, ptBlur);
            // OUTER draws only the blur outside the shape, which leaves the halo around the solid
            // fill.
            BlurMaskFilter maskFilter = new BlurMaskFilter(radious, BlurMaskFilter.Blur.OUTER);
            ptBlur.setMaskFilter(maskFilter);
            c.drawBitmap(mask, 0.0F, 0.0F, ptBlur);
            // The original goes on last so the icon sits on top of its shadow.
            c.drawBitmap(bitmap, 0.0F, 0.0F, (Paint)null);
            return bm;
        }
    }

	/**
	 * Decodes a fresh bitmap, so the resource's own drawable is never tinted.
	 */
	public BitmapDrawable getBitmapDrawable_WhiteToColor(int drawableID, int color) {
		float rW = Color.red(color) / 255f;
	    float gW = Color.green(color) / 255f;
	    float bW = Color.blue(color) / 255f;

	    float[] mat = { rW, 0, 0, 0, 0,
	                    0, gW, 0, 0, 0,
	                    0, 0, bW, 0, 0,
	                    0, 0, 0, 1f, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    // decodeResource returns null if the resource cannot be decoded as a bitmap, and copy()
	    // then throws.
	    Bitmap item = BitmapFactory.decodeResource(this.context.getResources(), drawableID);
	    // The copy is mutable ARGB_8888 because a Canvas can only draw into a mutable bitmap.
	    Bitmap result = item.copy(Bitmap.Config.ARGB_8888, true);
		
	    Canvas c = new Canvas(result);
	    Paint p = new Paint();
	    p.setColorFilter(cf);
	    // The tinted bitmap is drawn over itself with the default blend. Opaque pixels end up
	    // fully tinted, and translucent pixels are blended with their own untinted values.
	    c.drawBitmap(result, 0, 0, p);
	    return new BitmapDrawable(this.context.getResources(), result);
	}

	/**
	 * Output RGB is R times colorRed plus G times colorGreen, and blue input is ignored. Pure red
	 * becomes colorRed and pure green becomes colorGreen. Yellow (255, 255, 0) becomes the sum of
	 * the two, clamped at 255 per channel.
	 */
	public void fillDrawable_RedGreenToColors(Drawable drawable, int colorRed, int colorGreen) {
		float rR = Color.red(colorRed) / 255f;
	    float gR = Color.green(colorRed) / 255f;
	    float bR = Color.blue(colorRed) / 255f;
		float rG = Color.red(colorGreen) / 255f;
	    float gG = Color.green(colorGreen) / 255f;
	    float bG = Color.blue(colorGreen) / 255f;
	    // Every pixel's alpha is scaled by colorRed's alpha alone, and colorGreen's alpha is
	    // ignored. For example, a colorRed alpha of 128 halves the opacity of the whole drawable.
	    float aA = Color.alpha(colorRed) / 255f;

	    // red channel maps to colorRed, green channel maps to colorGreen
	    float[] mat = { rR, rG, 0, 0, 0,
	                    gR, gG, 0, 0, 0,
	                    bR, bG, 0, 0, 0,
	                    0, 0, 0, aA, 0f};
	
	    ColorMatrix cm = new ColorMatrix(mat);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	
	    drawable.setColorFilter(cf);
	}
}
