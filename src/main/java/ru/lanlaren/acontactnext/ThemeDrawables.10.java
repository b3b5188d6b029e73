package ru.lanlaren.acontactnext;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.StateSet;
import android.view.Gravity;

/**
 * Holds the theme's drawables: builds the backgrounds for spinners, buttons,
 * dialogs and lists and hands out fresh copies of them.
 */
public class ThemeDrawables {
    private StateListDrawable dark_buttons_selector, dialogs_buttons_selector, numpad_buttons_selector;
    private StateListDrawable dialogs_buttons_internal_selector, bottommenu_buttons_selector, glassdialog_buttons_background;
    private StateListDrawable bd_menus_background;
    private Drawable bd_dialogs_background, bd_list_section, bd_list_section_bottom;

    private StateListDrawable bd_preferences_buttons_background;

    public LayerDrawable ld_dialogs_spinner, ld_activity_spinner;
    public InsetDrawable backgroundDrawableGlasDialogs;
    public InsetDrawable backgroundDrawableVisualHints;

    public int clr_theme_color_dialog_divider;
    public int clr_theme_color_dialog_icons;
    public int clr_theme_color_activity_divider;
    public int clr_theme_color_activity_icons;
    public int clr_theme_color_glassdialog_background;
    public int clr_theme_color_glassdialog_stroke;
    public int clr_theme_color_glassdialog_pressed;
    public int clr_theme_color_glassdialog_delimiter;
    public int clr_theme_color_visualhints_background;
    public int clr_theme_color_visualhints_stroke;

    public Drawable category_bg_background;

    /**
     * Stays 0 until set. Every method that builds a shape here reads it, so set it first; with 0,
     * all radii, insets, margins and outline widths come out 0.
     */
    public float metricsDensity = 0;

    public StateListDrawable getBackground_dialogs_items() {
        return (StateListDrawable)bd_menus_background.getConstantState().newDrawable();
    }

    public void setBackground_preferences_items(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // Pressed is added before WILD_CARD, because the first matching entry wins and the
        // wildcard matches every state.
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(StateSet.WILD_CARD, normal);
        bd_preferences_buttons_background = selector;
    }

    public StateListDrawable getBackground_preferences_items() {
        // Throws NullPointerException until setBackground_preferences_items has run.
        return (StateListDrawable)bd_preferences_buttons_background.getConstantState().newDrawable();
    }

    public InsetDrawable getBackground_glassdialog()  {
        // Each call returns a new drawable from the shared constant state, so views do not share
        // one instance's bounds or state. It throws NullPointerException if
        // setBackground_glassdialog has not run.
        return (InsetDrawable)backgroundDrawableGlasDialogs.getConstantState().newDrawable();
    }

    public void setBackground_glassdialog_buttons()  {
        // The colour fields and metricsDensity are read when this runs. Later changes to them need
        // another call before the getter reflects them.
        StateListDrawable selector = new StateListDrawable();

        GradientDrawable background;
        background = new GradientDrawable();
        background.setColor(clr_theme_color_glassdialog_pressed);
        // The stroke width is 1 raw pixel, not scaled by density, unlike the corner radius.
        background.setStroke(1, clr_theme_color_glassdialog_delimiter);
        background.setCornerRadius(5 * metricsDensity);
        selector.addState(new int[]{android.R.attr.state_pressed}, background);

        // Fully transparent, so the button shows the glass dialog behind it except while pressed.
        ColorDrawable dd = new ColorDrawable(0x00000000);
        selector.addState(StateSet.WILD_CARD, dd);

        glassdialog_buttons_background = selector;
    }

    public StateListDrawable getBackground_glassdialog_buttons()  {
        return  (StateListDrawable)glassdialog_buttons_background.getConstantState().newDrawable();
    }

    public void setBackground_glassdialog()  {
        GradientDrawable background;

        // Adding 0.5f before the int cast rounds to the nearest pixel. At density 1.5 this gives
        // 6px top and bottom and 12px on the sides.
        int marginTab = (int) (4 * metricsDensity + 0.5f);
        int marginSides = (int) (8 * metricsDensity + 0.5f);

        final float radius = 10f;

        background = new GradientDrawable();
        background.setColor(clr_theme_color_glassdialog_background);
        // The radius is scaled by density but the stroke stays 1 raw pixel. At density 2 the
        // corners are 20px and the border is still 1px.
        background.setCornerRadius(radius * metricsDensity);
        background.setStroke(1, clr_theme_color_glassdialog_stroke);
        backgroundDrawableGlasDialogs = new InsetDrawable(background, marginSides, marginTab, marginSides, marginTab);
    }

    public InsetDrawable getBackground_visualhints()  {
        return (InsetDrawable)backgroundDrawableVisualHints.getConstantState().newDrawable();
    }

    public void setBackground_visualhints()  {
        GradientDrawable background;

        int marginTab = (int) (4 * metricsDensity + 0.5f);
        int marginSides = (int) (8 * metricsDensity + 0.5f);

        final float radius = 10f;

        background = new GradientDrawable();
        background.setColor(clr_theme_color_visualhints_background);
        background.setCornerRadius(radius * metricsDensity);
        background.setStroke(1, clr_theme_color_visualhints_stroke);
        backgroundDrawableVisualHints = new InsetDrawable(background, marginSides, marginTab, marginSides, marginTab);
    }

    public void setBackground_dialogs_spinner() {
        float arrowShadowGeneralRound = 5f * metricsDensity;
        float arrowShadowSquareVertOffset = arrowShadowGeneralRound;
        float arrowShadowStrokeWidth = 1f * metricsDensity;
        int ll, tt, rr, bb;

        ll = 0;
        rr = 0;
        tt = (int) (2 * metricsDensity + 0.5f);
        bb = (int) (2 * metricsDensity + 0.5f);

        float[] m_arrfTopHalfOuterRadii = new float[] { arrowShadowGeneralRound, arrowShadowGeneralRound, 0, 0, arrowShadowGeneralRound, arrowShadowGeneralRound
                , 0, 0 };
        float[] m_arrfBottomHalfInnerRadii = new float[] { 0,0,0,0, arrowShadowSquareVertOffset, arrowShadowSquareVertOffset
                , arrowShadowSquareVertOffset, arrowShadowSquareVertOffset };

        RectF m_rclBottomHalfInnerInset = new RectF( arrowShadowStrokeWidth , arrowShadowStrokeWidth
                , arrowShadowStrokeWidth, arrowShadowStrokeWidth);

        int m_nTopColor = clr_theme_color_dialog_divider;
        // Outer radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top-left and bottom-right corners are rounded. The inner rect is inset by the
        // stroke width on every side and reuses the same radii, so the shape is a ring 1dp thick,
        // not a filled box.
        RoundRectShape m_rrsTopSemiround_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, m_rclBottomHalfInnerInset, m_arrfTopHalfOuterRadii);
        Drawable m_rrdTopSemiround = new ShapeDrawable(m_rrsTopSemiround_rect);
        ((ShapeDrawable)m_rrdTopSemiround).getPaint().setColor(m_nTopColor);

        BitmapDrawable bDPixels = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_dialog_icons);
        // The gravity keeps the arrow bitmap at its own size against the right edge instead of
        // stretching it over the whole spinner. As the second layer it is drawn above the outline.
        bDPixels.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        Drawable[] drawarray = {m_rrdTopSemiround, bDPixels };
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);

        // Only the outline layer is inset, by 2dp top and bottom (3px at density 1.5). The arrow
        // layer keeps the full height.
        layerdrawable.setLayerInset(0, ll, tt, rr, bb);
        ld_dialogs_spinner = layerdrawable;
    }

    /**
     * Builds the same shape as the dialogs spinner, but with the activity divider and icon
     * colours.
     */
    public void setBackground_activity_spinner() {
        float arrowShadowGeneralRound = 5f * metricsDensity;
        float arrowShadowSquareVertOffset = arrowShadowGeneralRound;
        float arrowShadowStrokeWidth = 1f * metricsDensity;
        int ll, tt, rr, bb;

        ll = 0;
        rr = 0;
        tt = (int) (2 * metricsDensity + 0.5f);
        bb = (int) (2 * metricsDensity + 0.5f);

        float[] m_arrfTopHalfOuterRadii = new float[] { arrowShadowGeneralRound, arrowShadowGeneralRound, 0, 0, arrowShadowGeneralRound, arrowShadowGeneralRound
                , 0, 0 };
        float[] m_arrfBottomHalfInnerRadii = new float[] { 0,0,0,0, arrowShadowSquareVertOffset, arrowShadowSquareVertOffset
                , arrowShadowSquareVertOffset, arrowShadowSquareVertOffset };

        RectF m_rclBottomHalfInnerInset = new RectF( arrowShadowStrokeWidth , arrowShadowStrokeWidth
                , arrowShadowStrokeWidth, arrowShadowStrokeWidth);

        int m_nTopColor = clr_theme_color_activity_divider;
        RoundRectShape m_rrsTopSemiround_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, m_rclBottomHalfInnerInset, m_arrfTopHalfOuterRadii);
        Drawable m_rrdTopSemiround = new ShapeDrawable(m_rrsTopSemiround_rect);
        ((ShapeDrawable)m_rrdTopSemiround).getPaint().setColor(m_nTopColor);

        BitmapDrawable bDPixels = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_activity_icons);
        bDPixels.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        Drawable[] drawarray = {m_rrdTopSemiround, bDPixels };
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);

        layerdrawable.setLayerInset(0, ll, tt, rr, bb);
        ld_activity_spinner = layerdrawable;
    }

    public LayerDrawable getBackground_dialogs_spinner()  {
        // Throws NullPointerException until setBackground_dialogs_spinner has run.
        return  (LayerDrawable)ld_dialogs_spinner.getConstantState().newDrawable();
    }

    public LayerDrawable getBackground_activity_spinner()  {
        return  (LayerDrawable)ld_activity_spinner.getConstantState().newDrawable();
    }

    public void setBackground_numpad_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. Pressed must stay ahead of
        // selected, and the WILD_CARD entry must stay last, or it hides every entry after it.
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        // Focused alone maps to the normal drawable, so focus shows no highlight of its own.
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        numpad_buttons_selector = selector;
    }

    public StateListDrawable getBackground_numpad_buttons() {
        // Throws NullPointerException until setBackground_numpad_buttons has run.
        return (StateListDrawable)numpad_buttons_selector.getConstantState().newDrawable();
    }

    public void setBackground_dialogs_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        dialogs_buttons_selector = selector;
    }

    public StateListDrawable getBackground_dialogs_buttons() {
        return (StateListDrawable)dialogs_buttons_selector.getConstantState().newDrawable();
    }

    public LayerDrawable createBackground_dialogs_buttons_internal(int topOffset) {
        float arrowShadowGeneralRound = 5f * metricsDensity;
        // topOffset is in dp and sets the ring thickness. For example, offset 2 at density 1.5
        // gives a 3px ring; offset 3 is handled separately below.
        float arrowShadowStrokeWidth = (float)topOffset * metricsDensity;
        int ll, tt, rr, bb;

        ll = 0;
        rr = 0;
        tt = (int) (2 * metricsDensity + 0.5f);
        bb = (int) (2 * metricsDensity + 0.5f);

        float[] m_arrfTopHalfOuterRadii = new float[] { arrowShadowGeneralRound, arrowShadowGeneralRound, 0, 0, arrowShadowGeneralRound, arrowShadowGeneralRound
                , 0, 0 };

        RectF m_rclBottomHalfInnerInset = new RectF(arrowShadowStrokeWidth, arrowShadowStrokeWidth
                , arrowShadowStrokeWidth, arrowShadowStrokeWidth);

        // offset 3 draws a filled shape without an inner cut-out
        if (topOffset == 3)
            m_rclBottomHalfInnerInset = null;

        // With the inset null for offset 3, the inner radii are passed as null too.
        RoundRectShape m_rrsTopSemiround_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, m_rclBottomHalfInnerInset
                , (topOffset == 3) ? null : m_arrfTopHalfOuterRadii);
        Drawable m_rrdTopSemiround = new ShapeDrawable(m_rrsTopSemiround_rect);
        ((ShapeDrawable)m_rrdTopSemiround).getPaint().setColor(clr_theme_color_dialog_divider);
        Drawable[] drawarray = {m_rrdTopSemiround };
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);

        layerdrawable.setLayerInset(0, ll, tt, rr, bb);

        return layerdrawable;

    }

    /**
     * Each state gets its own instance from a separate call. Pressed is filled, selected is a 2dp
     * ring, and focused and default are 1dp rings.
     */
    public void setBackground_dialogs_buttons_internal() {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , createBackground_dialogs_buttons_internal(3));
        selector.addState(new int[] {android.R.attr.state_selected}
                , createBackground_dialogs_buttons_internal(2));
        selector.addState(new int[] {android.R.attr.state_focused}
                , createBackground_dialogs_buttons_internal(1));
        selector.addState(StateSet.WILD_CARD, createBackground_dialogs_buttons_internal(1));
        dialogs_buttons_internal_selector = selector;
    }

    public StateListDrawable getBackground_dialogs_buttons_internal() {
        // Throws NullPointerException until setBackground_dialogs_buttons_internal has run.
        return (StateListDrawable)dialogs_buttons_internal_selector.getConstantState().newDrawable();
    }

    public void setBackground_headerfooter_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        dark_buttons_selector = selector;
    }

    public StateListDrawable getBackground_headerfooter_buttons() {
        return (StateListDrawable)dark_buttons_selector.getConstantState().newDrawable();
    }

    public void setBackground_bottommenu_buttons(Drawable normal
            , Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}
                , pressed);
        selector.addState(new int[] {android.R.attr.state_selected}
                , selected);
        selector.addState(new int[] {android.R.attr.state_focused},
                normal);
        selector.addState(StateSet.WILD_CARD, normal);
        bottommenu_buttons_selector = selector;
    }

    public StateListDrawable getBackground_bottommenu_buttons() {
        return (StateListDrawable)bottommenu_buttons_selector.getConstantState().newDrawable();
    }

    /**
     * The getter copies through getConstantState(), so the drawable stored here must supply one.
     */
    public void setBackground_dialogs_main(Drawable ld) {
        bd_dialogs_background = ld;
    }

    public Drawable getBackground_dialogs_main() {
        return (Drawable)bd_dialogs_background.getConstantState().newDrawable();
    }

    public void setBackground_listview_section(Drawable ld) {
        bd_list_section = ld;
    }

    public Drawable getBackground_listview_section() {
        return (Drawable)bd_list_section.getConstantState().newDrawable();
    }
    public void setBackground_listview_section_bottom(Drawable ld) {
        bd_list_section_bottom = ld;
    }

    public Drawable getBackground_listview_section_bottom() {
        return (Drawable)bd_list_section_bottom.getConstantState().newDrawable();
    }

    public void setBackground_category_preferences(Drawable ld) {
        category_bg_background = ld;
    }

    public Drawable getBackground_category_preferences() {
        // Throws NullPointerException until setBackground_category_preferences has stored a
        // drawable.
        return (Drawable)category_bg_background.getConstantState().newDrawable();
    }
}
