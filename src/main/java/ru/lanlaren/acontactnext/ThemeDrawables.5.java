package ru.lanlaren.acontactnext;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;

/**
 * Holds dialpad font settings, numpad colors and button background flags. The methods read these
 * fields each time they run, so set the fields before calling them.
 */
public class ThemeDrawables {
    
    // Dialpad:
        public ClassFontSettings cfs_font_keyb_port_numbers;
        public ClassFontSettings cfs_font_keyb_port_alphabet1;
        public ClassFontSettings cfs_font_keyb_port_alphabet2;
        public ClassFontSettings cfs_font_keyb_land_numbers;
        public ClassFontSettings cfs_font_keyb_land_alphabet1;
        public ClassFontSettings cfs_font_keyb_land_alphabet2;
        public int clr_theme_color_numpad_digit_symbol;
        public int clr_theme_color_numpad_primary_text;
        public int clr_theme_color_numpad_secondary_text;
    // Themes:
        public boolean b_buttons_background_use_gradient;
        /**
         * Set this true only on API 16 or later. GradientDrawable.setColors(int[]) exists only
         * from API 16, and fillDrawable_GradientDrawable calls it only when this is true.
         */
        public boolean SDK_VER_GE_16;
    
    public void fillDrawable_SolidDrawable(GradientDrawable gradientdrawable,final int solid)
    {
        gradientdrawable.setColor(solid);
    }
    
    /**
     * Applies a two-color gradient only when both flags are true. Every other path paints solid
     * gradient_end, so gradient_end is the color seen on older devices and when gradients are off.
     */
    public void fillDrawable_GradientDrawable(GradientDrawable gradientdrawable,final int gradient_start,final int gradient_end)
    {
        if(SDK_VER_GE_16)
        {
            if(b_buttons_background_use_gradient)
            {
                // The start color comes first. Which edge it lands on depends on the orientation
                // already set on the drawable.
                gradientdrawable.setColors(new int[] { gradient_start, gradient_end });
            }else
            {
                gradientdrawable.setColor(gradient_end);
            }
        }else
        {
            gradientdrawable.setColor(gradient_end);
        }
    }
    
    /**
     * Styles 0, 1 and 2 overwrite all six font settings, and any other value leaves them
     * unchanged. All six fields must be non-null. The numpad colors are copied in as ints at call
     * time, so a later color change needs another call.
     */
    public void setDialpadFontsSettings(final int dialpad_style)
    {
        switch(dialpad_style)
        {
            // Within each style, portrait and landscape get identical values. Keep each pair in
            // step when editing.
            case 0:
                cfs_font_keyb_port_numbers.set("font_keyb_port_numbers",false,34,1,false,false,5,2,0,0, false,0,0,0,0,false,19,false,34,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,51,false,16,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,83,false,16,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_numbers.set("font_keyb_land_numbers",false,34,1,false,false,5,2,0,0, false,0,0,0,0,false,19,false,34,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,51,false,16,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2",false,16,0,false,false,2,0,0,0, false,0,0,0,0,false,83,false,16,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                break;
            case 1:
                cfs_font_keyb_port_numbers.set("font_keyb_port_numbers",false,30,1,false,false,0 ,0,  0,0,  false,0,0,0,0,false,49,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1",false,13,0,false,false,0 ,-5, 0,0,  false,0,0,0,0,false,49,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2",false,12,0,false,false,0 ,-2, 0,0,  false,0,0,0,0,false,49,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_numbers.set("font_keyb_land_numbers",false,30,1,false,false,0 ,0,  0,0,  false,0,0,0,0,false,49,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1",false,13,0,false,false,0 ,-5, 0,0,  false,0,0,0,0,false,49,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2",false,12,0,false,false,0 ,-2, 0,0,  false,0,0,0,0,false,49,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                break;
            case 2:
                cfs_font_keyb_port_numbers.set("font_keyb_port_numbers",false,30,1,false,false,0, 0,  0,12, false,0,0,0,0,false,17,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1",false,13,0,false,false,0, 7, 0,0,  false,0,0,0,0,false,17,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2",false,12,0,false,false,0, 19,0,0,  false,0,0,0,0,false,17,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_land_numbers.set("font_keyb_land_numbers",false,30,1,false,false,0, 0,  0,12, false,0,0,0,0,false,17,false,30,false,0,false, clr_theme_color_numpad_digit_symbol,  false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1",false,13,0,false,false,0, 7, 0,0,  false,0,0,0,0,false,17,false,13,false,0,false, clr_theme_color_numpad_primary_text,   false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
        cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2",false,12,0,false,false,0, 19,0,0,  false,0,0,0,0,false,17,false,12,false,0,false, clr_theme_color_numpad_secondary_text, false,Color.BLACK,0,6,Color.RED,Color.BLUE,false,1,0,0,Color.BLACK);
                break;
            default:
                break;
        }
    }
    
    /**
     * Style 0 gets 42. Styles 1, 2 and any unknown value get 60, even though
     * setDialpadFontsSettings leaves fonts unchanged for unknown styles.
     */
    public int getDialpadDefaultButtonHeight(int dialpad_style)
    {
        return dialpad_style==0 ? 42 : 60;
    }
}
