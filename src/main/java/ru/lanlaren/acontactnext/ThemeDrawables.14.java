package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;

/**
 * Theme helper that styles dialogs, dialog buttons, list dividers and text views.
 */
public class ThemeDrawables {

    /**
     * Colors for call outcomes, as packed ARGB ints. Several outcomes share one value: missed
     * incoming and unanswered outgoing, blocked incoming and cancelled outgoing, rejected incoming
     * and busy outgoing, and answered externally and voice mail.
     */
    public interface CALL_TYPES_COLORS {
        public static final int incoming_call_missed = -4379064;
        public static final int incoming_call_answer_externally = -7448278;
        public static final int incoming_call_conversation = -13990505;
        public static final int incoming_call_blocked = -8885107;
        public static final int incoming_call_rejected = -3321568;

        public static final int outgoing_call_not_answered = -4379064;
        public static final int outgoing_call_cancelled = -8885107;
        public static final int outgoing_call_rejected = -4292076;
        public static final int outgoing_call_busy = -3321568;
        public static final int outgoing_call_сonversation = -16737676;

        public static final int voice_mail = -7448278;

    }

    /**
     * getBitmapDrawable_RedGreenToColors reads resources through this, so it has to be non-null
     * before that method runs.
     */
    private Context context = null;
    public int clr_theme_color_dialog_list_divider;
    public int clr_theme_color_dialog_divider;
    public int clr_theme_color_dialog_title;
    public int clr_theme_color_dialog_text;
    public int clr_theme_color_dialog_buttons_text;
    public int clr_theme_color_dialog_buttons_background_endcolor;
    public boolean override_base_colors_of_theme;
    public boolean theme_colors_greyscaled;
    public ClassBackgroundSettings cbs_dialog_normal;
    public int clr_theme_color_dialog_background;
    public int width_stroke_border;
    public int dialogs_corners_radius;
    /**
     * Every dp-to-pixel conversion below multiplies by this value. While it is still 0, all of
     * those paddings, margins and sizes come out as 0 px.
     */
    public float metricsDensity = 0.0f;

    /**
     * Recolors a two-channel mask. Each pixel's red amount is painted in colorRed and its green
     * amount in colorGreen, the blue input is dropped, and alpha is kept. For example, a pure red
     * pixel (255,0,0) takes colorRed's RGB. Where both channels are present, the two colors are
     * added and each channel is clamped at 255.
     */
    private BitmapDrawable getBitmapDrawable_RedGreenToColors(int drawableID, int colorRed, int colorGreen) {
        float rR=(float)Color.red(colorRed)/255f;
        float gR=(float)Color.green(colorRed)/255f;
        float bR=(float)Color.blue(colorRed)/255f;

        float rG=(float)Color.red(colorGreen)/255f;
        float gG=(float)Color.green(colorGreen)/255f;
        float bG=(float)Color.blue(colorGreen)/255f;

        ColorMatrix cm=new ColorMatrix(new float[]{
                rR,  rG,    0f, 0f, 0f,
                gR,  gG,    0f, 0f, 0f,
                bR,   bG,    0f, 0f, 0f,
                0f, 0f, 0f,1f,0f
        });

        ColorMatrixColorFilter cf=new ColorMatrixColorFilter(cm);

        Bitmap immutable = BitmapFactory.decodeResource(context.getResources(),drawableID);
        // A Canvas can only draw into a mutable bitmap, so the decoded resource is copied first.
        Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(mutable);

        Paint p = new Paint();
        p.setColorFilter(cf);

        c.drawBitmap(mutable, 0f, 0f, p);

        return new BitmapDrawable(context.getResources(), mutable);
    }


    /**
     * Stretches an alert dialog to the whole window and gives its content panel a fixed height of
     * screen height minus 220 dp. For example, 1920 px at density 3 gives 1920 - 660 = 1260 px.
     * The dialog must already contain a LinearLayout contentPanel, because the result is cast and
     * used without a null check.
     */
    public void AlertDialogFullScreen(Activity act,AlertDialog d) {
        Display display = act.getWindowManager().getDefaultDisplay();

        display.getWidth();
        int iScrHeight = display.getHeight();
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();

        // These paddings are raw pixels, not dp.
        d.getWindow().getDecorView().setPadding(10, 20, 10, 20);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting when only the size
        // changes.
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        d.getWindow().setAttributes(lp);

        int contentPanelID = d.getContext().getResources()
                .getIdentifier("android:id/contentPanel", null, null);
        LinearLayout ll = (LinearLayout) d.findViewById(contentPanelID);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, iScrHeight
                - (int)(220*metrics.density)));
    }

    /**
     * Makes the dialog fill the window with no padding. If the content panel is absent, only the
     * window is resized.
     */
    public void DialogFullScreen(Dialog d) {
        d.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        d.getWindow().setAttributes(lp);

        int topPanelID = d.getContext().getResources()
                .getIdentifier("android:id/contentPanel", null, null);
        LinearLayout ll = (LinearLayout) d.findViewById(topPanelID);

        if (ll != null) {
            ll.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Styles a list alert dialog: the shared dialog styling first, then the list's divider and
     * adapter. Any exception stops the remaining steps without reaching the caller, so the dialog
     * can be left partly styled.
     */
    public void RemoveAlertDialogDivider(AlertDialog d) {
        try {
            DisplayMetrics metrics = d.getContext().getResources().getDisplayMetrics();

            RemoveDialogDivider(d);
            ListView lv = d.getListView();
            if (lv != null) {
                // Only the side padding is removed. The top and bottom padding stay as they were.
                lv.setPadding(0,lv.getPaddingTop(),0,lv.getPaddingBottom());
                // With a gradient, the divider line fades into the dialog background at both ends.
                // Otherwise it is a solid line.
                if (MainActivity.dialogs_divider_use_gradient) {
                    lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{clr_theme_color_dialog_background,
                                    clr_theme_color_dialog_list_divider,
                                    clr_theme_color_dialog_background}));
                } else {
                    lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{clr_theme_color_dialog_list_divider,
                                    clr_theme_color_dialog_list_divider,
                                    clr_theme_color_dialog_list_divider}));
                }

                lv.setDividerHeight(MainActivity.dialogs_divider_height);

                // A list that is not backed by an ArrayAdapter fails this cast, so only the
                // divider settings are applied to it.
                ArrayAdapter<String> aa=(ArrayAdapter<String>)lv.getAdapter();
                int cm=lv.getChoiceMode();
                switch (cm) {
                    case ListView.CHOICE_MODE_NONE:
                    {
                        // The items are copied out so the list can be rebuilt with the themed
                        // adapter. The original adapter is dropped.
                        ArrayList<String>strings_in=new ArrayList<String>();
                        for (int ia=0;ia<aa.getCount();ia++) {
                            strings_in.add(aa.getItem(ia));
                        }

                        String []strings=(String[])strings_in.toArray(new String[0]);
                        lv.setAdapter(new AlertDialogNoneChoiseAdapter(d.getContext(),
                                strings, this));

                        ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
                    }
                    break;

                    case ListView.CHOICE_MODE_SINGLE:
                    {
                        // Color and background pickers keep their own adapters
                        if (!(aa instanceof SIMBGPreference.ColorSelectArrayAdapter) && !(aa instanceof BackgroundsListPreference.BackgroundsArrayAdapter)) {
                            // This is read before setAdapter, which clears the list's choices. The
                            // position is restored right after the new adapter is set.
                            int icip = lv.getCheckedItemPosition();

                            ArrayList<String> strings_in = new ArrayList<String>();
                            for (int ia = 0; ia < aa.getCount(); ia++) {
                                strings_in.add(aa.getItem(ia));
                            }

                            String[] strings = (String[]) strings_in.toArray(new String[0]);
                            lv.setAdapter(new AlertDialogSingleChoiseAdapter(d.getContext(),
                                    strings, this));

                            lv.setItemChecked(icip, true);
                            lv.setSelection(icip);

                            ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                        }
                    }
                    break;

                    // Multiple-choice lists keep their original adapter.
                    case ListView.CHOICE_MODE_MULTIPLE:
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Colors are picked from the button's enabled state at this moment. If the state changes
     * later, the method has to be called again. Disabled text is grayed toward the button's
     * background end color with a factor of 0.4.
     */
    public void setDialogButtonsBackgroundAndColors(Button button) {
        if (button != null) {
            button.setBackgroundDrawable(getBackground_dialogs_buttons());
            if (button.isEnabled())
                button.setTextColor(clr_theme_color_dialog_buttons_text);
            else
                button.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text,
                        clr_theme_color_dialog_buttons_background_endcolor,0.4f));
        }
    }

    public void setDialogButtonsTextColors(Button button) {
        if (button != null) {
            if (button.isEnabled())
                button.setTextColor(clr_theme_color_dialog_buttons_text);
            else
                button.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text,
                        clr_theme_color_dialog_buttons_background_endcolor,0.4f));
        }
    }

    /**
     * The auto-link mask is applied when the TextView's text is set. LinkMovementMethod is what
     * makes the found links react to taps.
     */
    public void setDialogLinksClicable(Dialog d) {
        int messageId = d.getContext().getResources()
                .getIdentifier("android:id/message", null, null);
        TextView message = (TextView) d.findViewById(messageId);
        if (message != null) {
            message.setLinksClickable(true);
            message.setAutoLinkMask(Linkify.WEB_URLS);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * True if the base colors are overridden or greyscaled. Message and text colors follow the
     * base theme color in either case.
     */
    public boolean isBaseColorsOfThemeOverrided() {
        return (override_base_colors_of_theme || theme_colors_greyscaled);
    }

    /**
     * Shared styling for themed dialogs. The window is made transparent so that the parentPanel's
     * own background, with its corners and frame, is what shows. If a step throws, every later
     * step is skipped without notice, including the title, divider and button styling.
     */
    public void RemoveDialogDivider(Dialog d) {
        try {
            WindowManager wm = (WindowManager) d.getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            display.getWidth();
            display.getHeight();

            // If metricsDensity has not been set, this is 0 and all of the density-scaled panel
            // padding below becomes 0.
            float mScrDensity = metricsDensity;

            d.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));

            d.getWindow().getDecorView().setPadding(10, 20, 10, 20);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(d.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            d.getWindow().setAttributes(lp);

            d.setCanceledOnTouchOutside(true);

            int parentPanelId = d.getContext().getResources()
                    .getIdentifier("android:id/parentPanel", null, null);
            View v = d.findViewById(parentPanelId);

            if (v != null) {
                View parentPanel = (View) v;

                parentPanel.setBackgroundDrawable(getBackground_dialogs_main());
                // A custom background adds its corner radius to the side padding and its frame
                // width to the top and bottom padding, plus 10 dp on every side. Each term is
                // rounded on its own. For example, at density 2, padding_left 4 and radius_corners
                // 6 give 8 + 12 + 20 = 40 px.
                if (cbs_dialog_normal.change_background) {
                    int padding_left_tmp = (int) (cbs_dialog_normal.padding_left
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.radius_corners * mScrDensity + 0.5);
                    int padding_top_tmp = (int) (cbs_dialog_normal.padding_top
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.frame_width * mScrDensity + 0.5);
                    int padding_right_tmp = (int) (cbs_dialog_normal.padding_right
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.radius_corners * mScrDensity + 0.5);
                    int padding_bottom_tmp = (int) (cbs_dialog_normal.padding_bottom
                            * mScrDensity + 0.5) + (int) (cbs_dialog_normal.frame_width * mScrDensity + 0.5);
                    padding_left_tmp += (int) (10 * mScrDensity + 0.5);
                    padding_right_tmp += (int) (10 * mScrDensity + 0.5);
                    padding_top_tmp += (int) (10 * mScrDensity + 0.5);
                    padding_bottom_tmp += (int) (10 * mScrDensity + 0.5);
                    parentPanel.setPadding(padding_left_tmp, padding_top_tmp,
                            padding_right_tmp, padding_bottom_tmp);
                } else {
                    // Side padding is the corner radius, raised to at least 10 dp. Top and bottom
                    // padding is the stroke width plus 10 dp. For example, at density 1.5 and
                    // radius 4, the sides get 6 + 9 = 15 px.
                    int padding_hor_tmp = (int) (dialogs_corners_radius
                            * mScrDensity + 0.5);
                    int padding_vert_tmp = (int) (width_stroke_border
                            * mScrDensity + 0.5);
                    if (dialogs_corners_radius < 10) {
                        padding_hor_tmp += (int) ((10 - dialogs_corners_radius)
                                * mScrDensity + 0.5);

                    }
                    padding_vert_tmp += (int) (10 * mScrDensity + 0.5);
                    parentPanel.setPadding(padding_hor_tmp, padding_vert_tmp,
                            padding_hor_tmp, padding_vert_tmp);
                }

            }

            int dividerId = d
                    .getContext()
                    .getResources()
                    .getIdentifier(
                            "android:id/titleDivider", null, null);

            View divider = (View) d.findViewById(dividerId);

            if (divider != null) {
                divider
                        .setBackgroundColor(clr_theme_color_dialog_divider);
            }
            int titleId = d.getContext().getResources()
                    .getIdentifier("android:id/alertTitle", null, null);
            TextView title = (TextView) d.findViewById(titleId);
            if (title != null) {
                title.setTextColor(clr_theme_color_dialog_title);
                title.setTypeface(null, Typeface.BOLD);
            }

            // The message text color is changed only when the theme overrides or greyscales the
            // base colors. Otherwise the platform color stays.
            if (isBaseColorsOfThemeOverrided()) {
                int messageId = d.getContext().getResources()
                        .getIdentifier("android:id/message", null, null);
                TextView message = (TextView) d.findViewById(messageId);
                if (message != null) {
                    message.setTextColor(clr_theme_color_dialog_text);
                }
            }

            int topPanelID = d.getContext().getResources()
                    .getIdentifier("android:id/topPanel", null, null);
            LinearLayout lltopPanel = (LinearLayout) d.findViewById(topPanelID);
            if (lltopPanel != null) {
                lltopPanel.setBackgroundColor(Color.TRANSPARENT);
            }

            // button1, button2 and button3 are the positive, negative and neutral buttons. A
            // button the dialog does not have is found as null and skipped.
            int button1Id = d.getContext().getResources()
                    .getIdentifier("android:id/button1", null, null);
            Button btnbutton1 = (Button) d.findViewById(button1Id);
            setDialogButtonsBackgroundAndColors(btnbutton1);

            int button2Id = d.getContext().getResources()
                    .getIdentifier("android:id/button2", null, null);
            Button btnbutton2 = (Button) d.findViewById(button2Id);
            setDialogButtonsBackgroundAndColors(btnbutton2);

            int button3Id = d.getContext().getResources()
                    .getIdentifier("android:id/button3", null, null);
            Button btnbutton3 = (Button) d.findViewById(button3Id);
            setDialogButtonsBackgroundAndColors(btnbutton3);
        } catch (Exception e) {
        }
    }



    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor) {
        setTextViewFontSettings(tv, cfs,basethemecolor, false,false,false,false);
    }

    /**
     * For float-style dialpad keys, the gravity goes to the FrameLayout layout params instead of
     * the text.
     */
    public void setFLTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor) {
       setTextViewFontSettings(tv, cfs, basethemecolor, false,false,false,MainActivity.dialpad_keyboard_style_float);
    }

    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor,
                                        boolean _bForceFontChange,boolean _forceChangeBackground) {
        setTextViewFontSettings(tv,cfs,basethemecolor,_bForceFontChange, _forceChangeBackground,false,false);
    }

    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor,
                                        boolean _bForceFontChange,boolean _forceChangeBackground,boolean _forceChangePaddings) {
        setTextViewFontSettings(tv, cfs,basethemecolor, _bForceFontChange,_forceChangeBackground,_forceChangePaddings,false);
    }

    /**
     * For each property, a custom value is used when its change_ flag is on. Otherwise the default
     * values are used only when a force flag asks for them. Otherwise the view keeps its current
     * value. Padding can also be forced by _forceChangePaddings alone, and the background is
     * cleared only when both force flags are set.
     */
    public void setTextViewFontSettings(final TextView tv, ClassFontSettings cfs, int basethemecolor,
                                        boolean _bForceFontChange,boolean _forceChangeBackground,boolean _forceChangePaddings,
                                        boolean isLayoutGravity) {
        if (tv != null) {
            // This resets any earlier line limit, so maxlines 0 means unlimited. The
            // default-values branch never sets a limit of its own.
            tv.setMaxLines(Integer.MAX_VALUE);
            if (cfs.change_font) {
                tv.setTextSize(cfs.font_size);
                tv.setSingleLine(!cfs.word_wrap);
                // Typeface codes 0 to 3 mean normal, bold, italic and bold italic. Any other value
                // leaves the typeface as it is.
                switch (cfs.font_typeface) {
                    case 0: {
                        tv.setTypeface(null, Typeface.NORMAL);
                    }break;
                    case 1: {
                        tv.setTypeface(null, Typeface.BOLD);
                    }break;
                    case 2: {
                        tv.setTypeface(null, Typeface.ITALIC);
                    }break;
                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                }
                // This is applied after setSingleLine so that it overrides the single-line limit.
                if (cfs.maxlines>0) tv.setMaxLines(cfs.maxlines);
                tv.setAllCaps(cfs.all_caps);
            } else if (_bForceFontChange) {
                tv.setTextSize(cfs.defaultvalues.font_size);
                tv.setSingleLine(!cfs.defaultvalues.word_wrap);
                switch (cfs.defaultvalues.font_typeface) {
                    case 0: {
                        tv.setTypeface(null, Typeface.NORMAL);
                    }break;
                    case 1: {
                        tv.setTypeface(null, Typeface.BOLD);
                    }break;
                    case 2: {
                        tv.setTypeface(null, Typeface.ITALIC);
                    }break;
                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                }
                tv.setAllCaps(cfs.defaultvalues.all_caps);
            }

            if (cfs.change_margins) {
                // The view's layout params must be margin params. Other param types throw here. A
                // view with no params at all is skipped.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                if (mlp!=null) {
                    mlp.setMargins((int)(cfs.margin_left * metricsDensity+0.5),
                            (int)(cfs.margin_top*metricsDensity+0.5),
                            (int)(cfs.margin_right*metricsDensity+0.5),
                            (int)(cfs.margin_bottom*metricsDensity+0.5));
                }
            } else if (_bForceFontChange) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                if (mlp!=null) {
                    mlp.setMargins((int)(cfs.defaultvalues.margin_left * metricsDensity+0.5),
                            (int)(cfs.defaultvalues.margin_top*metricsDensity+0.5),
                            (int)(cfs.defaultvalues.margin_right*metricsDensity+0.5),
                            (int)(cfs.defaultvalues.margin_bottom*metricsDensity+0.5));
                }

            }

            if (cfs.change_paddings) {
                tv.setPadding((int) (cfs.padding_left * metricsDensity + 0.5),
                        (int) (cfs.padding_top * metricsDensity + 0.5),
                        (int) (cfs.padding_right * metricsDensity + 0.5),
                        (int) (cfs.padding_bottom * metricsDensity + 0.5));
            } else if (_bForceFontChange || _forceChangePaddings) {
                tv.setPadding(
                        (int)(cfs.defaultvalues.padding_left * metricsDensity+0.5),
                        (int)(cfs.defaultvalues.padding_top*metricsDensity+0.5),
                        (int)(cfs.defaultvalues.padding_right*metricsDensity+0.5),
                        (int)(cfs.defaultvalues.padding_bottom*metricsDensity+0.5));
            }
            // Layout gravity positions the view inside its parent and needs a FrameLayout parent.
            // Otherwise the gravity is applied to the text inside the view.
            if (isLayoutGravity) {
                if (cfs.change_gravity) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
                    params.gravity = cfs.gravity;
                    tv.setLayoutParams(params);
                } else if (_bForceFontChange) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
                    params.gravity = cfs.defaultvalues.gravity;
                    tv.setLayoutParams(params);
                }
            } else {
                if (cfs.change_gravity) {
                    tv.setGravity(cfs.gravity);
                } else if (_bForceFontChange) {
                    tv.setGravity(cfs.defaultvalues.gravity);
                }
            }
            // The height includes the custom top and bottom padding even when change_paddings is
            // off. For example, at density 2, values 4, 20 and 4 dp give 8 + 40 + 8 = 56 px.
            if (cfs.change_height) {
                tv.setHeight((int)(cfs.padding_top * metricsDensity+0.5)+
                        (int)(cfs.height * metricsDensity + 0.5)+
                        (int)(cfs.padding_bottom*metricsDensity+0.5));
            }
            if (cfs.change_width) {
                tv.setWidth((int)(cfs.padding_left * metricsDensity+0.5)+
                        (int)(cfs.width * metricsDensity + 0.5)+
                        (int)(cfs.padding_right*metricsDensity+0.5));
            }
            // Priority order: custom color, then the overriding base theme color, then forced
            // defaults, then the greyscaled base color.
            if (cfs.change_forecolor) {
                tv.setTextColor(cfs.forecolor);
            } else if (override_base_colors_of_theme) {
                tv.setTextColor(basethemecolor);
            } else if (_bForceFontChange) {
                tv.setTextColor(cfs.defaultvalues.forecolor);
            } else if (!override_base_colors_of_theme && theme_colors_greyscaled) {
                tv.setTextColor(basethemecolor);
            }

            if (cfs.change_shadow) {
                tv.setShadowLayer(cfs.shadow_radius, cfs.shadow_dx, cfs.shadow_dy, cfs.shadow_color);
            } else if (_bForceFontChange) {
                // A zero radius removes any shadow.
                tv.setShadowLayer(0, 0, 0, 0);
            }
            if (cfs.change_backgroundcolor) {
                // backgroundtype 0 means a solid color. Any other value uses the prepared gradient
                // drawable.
                if (cfs.backgroundtype == 0) {
                    tv.setBackgroundColor(cfs.backgroundcolor);
                } else {
                    tv.setBackgroundDrawable(cfs.gradientDrawable);
                }
            } else if (_bForceFontChange && _forceChangeBackground) {
                tv.setBackgroundDrawable(null);
            }
        }
    }


}
