package ru.lanlaren.acontactnext.ui;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview screen that applies the dialer and bottom menu preferences to the layout. The static
 * fields keep their values between setupViews calls, and several steps compare against them to
 * skip work that is unchanged.
 */
public class MainActivityPreview extends BasePreview {
    public static boolean hideBottomNavigarionMenu;
    public static boolean bShowKeyboardButtonBottomMenu;
    public static boolean show_voice_recognize_button;
    public static boolean bKeyboardExpandCallButton;
    public static int bottom_menu_menu_height = 48;

    public static int keypad_button_height;
    public static int keypad_button_width;
    public static int btnMiddleCompact_Width;

    private static String searchAlphabet;
    public static String searchAlphabetFirstRow;
    public static String searchAlphabetSecondRow;
    private static String searchKeys;

    /**
     * The ids of these views are switched together by the dialpad_keyboard_show_action_icons_10
     * preference.
     */
    public static final int dialpadIcons10[] = {R.id.iv_VM_icon, R.id.iv_FTS_icon, R.id.iv_SB_icon, R.id.iv_VS_icon};

    /**
     * The ids of these views are switched together by the dialpad_keyboard_show_action_icons_29
     * preference.
     */
    public static final int dialpadIcons29[] = {R.id.iv_SD_button2, R.id.iv_SD_button3, R.id.iv_SD_button4, R.id.iv_SD_button5,
            R.id.iv_SD_button6, R.id.iv_SD_button7, R.id.iv_SD_button8, R.id.iv_SD_button9};

    public static int dialpad_keyboard_style = 1;
    public static int dialpad_keyboard_style_default = 1;
    public static int dialpad_keypad_button_height_default = 60;
    public static boolean dialpad_keyboard_style_float =  false;
    public static boolean dialpad_keyboard_show_alphabet = true;
    public static boolean dialpad_keyboard_show_second_alphabet = true;
    public static boolean dialpad_keyboard_show_action_icons_10 = true;
    public static boolean dialpad_keyboard_show_action_icons_29 = true;

    ImageButton dialButton;

    private ImageButton btnLeftCompact;
    private ImageButton btnMiddle0Compact;
    private ImageButton btnMiddle1Compact;
    private ImageButton btnRightCompact;

    private Button btnFavorites;
    private Button btnHistory;
    private Button btnContacts;
    private Button btnDialpad;

    float fFSN;
    float fFST;
    float fTWLblW;
    String sTWLblN;
    String sTWLblT;
    Typeface tfAlphabet;
    Typeface tfAlphabet1;
    Typeface tfAlphabet2;
    Typeface tfNumber;

    private float fBottomInterfaceScale = 1f;
    private float fBottomInterfaceScaleLabels = 1f;

    @Override
    protected void setupViews() {
        super.setupViews();

        View v = findViewById(R.id.top_main_header_layout);
        // The header is shown unless the preference is explicitly false.
        if (mSharedPreferences.getBoolean("show_mode_header", true)) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        int iScrWidth = mDisplayWidth;
        int iScrHeight = mDisplayHeight;
        boolean bLandscape = false;
        // Written on every call so mDisplayModePortrait follows the current display size.
        mDisplayModePortrait = true;
        // A square display counts as portrait; only a width strictly greater than the height
        // switches to landscape.
        if (iScrWidth > iScrHeight) {
            bLandscape = true;
            mDisplayModePortrait = false;
        }

        final LinearLayout ll;
        final LinearLayout.LayoutParams lpBI;
        int ibiWidth;
        ibiWidth = iScrWidth;
        int gravity;
        if (bLandscape) {
            // The preference is a percentage of the screen width, with defaults of 50 in landscape
            // and 100 in portrait. Example: a width of 1080 at 50 gives a bottom UI width of 540
            // after the int cast below.
            fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_land_width", 50) / 100f;
            gravity = Integer.parseInt(mSharedPreferences.getString("bottomui_land_align_mode", "5"));
        } else {
            fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_port_width", 100) / 100f;
            gravity = Integer.parseInt(mSharedPreferences.getString("bottomui_port_align_mode", "5"));
        }

        // These flags are read before the layout steps below, which depend on them.
        show_voice_recognize_button = mSharedPreferences.getBoolean("show_voice_recognize_button", true);
        bKeyboardExpandCallButton = mSharedPreferences.getBoolean("keyboard_expand_call_button",true);
        hideBottomNavigarionMenu = mSharedPreferences.getBoolean("hide_bottom_navigation_menu", true);
        
        // The cast truncates. For example, 1001 × 0.5 becomes 500.
        ibiWidth = (int) (ibiWidth * fBottomInterfaceScale);

        int old_dialpad_keyboard_style =  MainActivityPreview.dialpad_keyboard_style;

        // The style is stored as a string preference. A non-numeric value makes parseInt throw
        // NumberFormatException, and so does the alignment value read above.
        MainActivityPreview.dialpad_keyboard_style = Integer.parseInt(mSharedPreferences.getString("dialpad_keyboard_style", "1"));
        MainActivityPreview.dialpad_keyboard_style_float = MainActivityPreview.dialpad_keyboard_style == 2;

        // The keypad is re-inflated when the style changed since the previous call, and on every
        // call while the style differs from the default. The static field keeps its value between
        // calls, so old_dialpad_keyboard_style holds the previous call's style.
        if(MainActivityPreview.dialpad_keyboard_style != old_dialpad_keyboard_style || MainActivityPreview.dialpad_keyboard_style != dialpad_keyboard_style_default) {
            View ll_normal_kaypad_new = null;

            // Style values other than 0, 1 and 2 leave the new view null. The current keypad and
            // dialpad_keypad_button_height_default then stay as they are.
            switch (MainActivityPreview.dialpad_keyboard_style){
                case 0:
                    dialpad_keypad_button_height_default = 42;
                    ll_normal_kaypad_new = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_horizontal, null);
                    break;
                case 1:
                    dialpad_keypad_button_height_default = 60;
                    ll_normal_kaypad_new = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_vertical, null);
                    break;
                case 2:
                    dialpad_keypad_button_height_default = 60;
                    ll_normal_kaypad_new = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_float, null);
                    break;
                default:
                    break;
            }

            if(ll_normal_kaypad_new != null) {
                LinearLayout ll_keypad = (LinearLayout) findViewById(R.id.keypad);
                // The old keypad is removed first so the container holds only the newly inflated
                // layout.
                ll_keypad.removeAllViews();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;

                ll_keypad.addView(ll_normal_kaypad_new, layoutParams);
            }

        }

        lpBI = new LinearLayout.LayoutParams(ibiWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lpBI.gravity = gravity;
        ll = (LinearLayout) findViewById(R.id.bottom_interface2);
        ll.setLayoutParams(lpBI);

        final View viewBottomNavigarionMenu = findViewById(R.id.bottom_navigator_menu);
        // A true value of this flag shows the menu, and false removes it from the layout. Later
        // blocks read the same flag to decide whether to autoscale the menu text.
        if (MainActivityPreview.hideBottomNavigarionMenu) {
            viewBottomNavigarionMenu.setVisibility(View.VISIBLE);
        }else{
            viewBottomNavigarionMenu.setVisibility(View.GONE);
        }

        // A true value of this preference shows the keyboard button in the bottom menu.
        // bShowKeyboardButtonBottomMenu then makes the menu width split four ways instead of
        // three.
        if (mSharedPreferences.getBoolean("hide_keyboard_menu_button", false)) {
            btnDialpad.setVisibility(View.VISIBLE);
            bShowKeyboardButtonBottomMenu = true;
        }else{
            bShowKeyboardButtonBottomMenu = false;
            btnDialpad.setVisibility(View.GONE);
        }

        // The flag passed is true in portrait.
        setupButtonPaddings(R.id.button0,!bLandscape);
        setupButtonPaddings(R.id.button1,!bLandscape);
        setupButtonPaddings(R.id.button2,!bLandscape);
        setupButtonPaddings(R.id.button3,!bLandscape);
        setupButtonPaddings(R.id.button4,!bLandscape);
        setupButtonPaddings(R.id.button5,!bLandscape);
        setupButtonPaddings(R.id.button6,!bLandscape);
        setupButtonPaddings(R.id.button7,!bLandscape);
        setupButtonPaddings(R.id.button8,!bLandscape);
        setupButtonPaddings(R.id.button9,!bLandscape);
        setupButtonPaddings(R.id.buttonstar,!bLandscape);
        setupButtonPaddings(R.id.buttonpound,!bLandscape);

        // The previous static values are captured before reading the preferences. Visible groups
        // are then touched only when their setting flipped, while hidden groups are re-applied on
        // every call.
        boolean old_dialpad_keyboard_show_alphabet = MainActivityPreview.dialpad_keyboard_show_alphabet;
        boolean old_dialpad_keyboard_show_second_alphabet = MainActivityPreview.dialpad_keyboard_show_second_alphabet;
        boolean old_dialpad_keyboard_show_action_icons_10 = MainActivityPreview.dialpad_keyboard_show_action_icons_10;
        boolean old_dialpad_keyboard_show_action_icons_29 = MainActivityPreview.dialpad_keyboard_show_action_icons_29;

        MainActivityPreview.dialpad_keyboard_show_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_alphabet", true);
        MainActivityPreview.dialpad_keyboard_show_second_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_second_alphabet", true);
        MainActivityPreview.dialpad_keyboard_show_action_icons_10 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_10", true);
        MainActivityPreview.dialpad_keyboard_show_action_icons_29 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_29", true);

        // The getVisibility checks below skip views already in the requested state.
        if(!MainActivityPreview.dialpad_keyboard_show_alphabet || MainActivityPreview.dialpad_keyboard_show_alphabet != old_dialpad_keyboard_show_alphabet) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_alphabet ? View.VISIBLE : View.GONE;

            for(int item : dialpadPrimaryAlphabet) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }

        }

        if(!MainActivityPreview.dialpad_keyboard_show_second_alphabet  || MainActivityPreview.dialpad_keyboard_show_second_alphabet != old_dialpad_keyboard_show_second_alphabet) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_second_alphabet ? View.VISIBLE : View.GONE;

            for(int item : dialpadSecondaryAlphabet) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }

        }

        if(!MainActivityPreview.dialpad_keyboard_show_action_icons_10  || MainActivityPreview.dialpad_keyboard_show_action_icons_10 != old_dialpad_keyboard_show_action_icons_10) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_action_icons_10 ? View.VISIBLE : View.GONE;

            for(int item : dialpadIcons10) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }

        }

        if(!MainActivityPreview.dialpad_keyboard_show_action_icons_29  || MainActivityPreview.dialpad_keyboard_show_action_icons_29 != old_dialpad_keyboard_show_action_icons_29) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_action_icons_29 ? View.VISIBLE : View.GONE;

            for(int item : dialpadIcons29) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }
        }
        
        // Number fonts are always set for the current orientation. The alphabet fonts are set only
        // for groups that are visible.
        if (bLandscape) {
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn1Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn2Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn3Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn4Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn5Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn6Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn7Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn8Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn9Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btnstarNumber)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btn0Number)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings(((TextView) findViewById(R.id.btnpoundNumber)),myApplication.themeDrawables.cfs_font_keyb_land_numbers,myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);

            if(MainActivityPreview.dialpad_keyboard_show_alphabet) {
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarPrimary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundPrimary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
            }

            if(MainActivityPreview.dialpad_keyboard_show_second_alphabet) {
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarSecondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundSecondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
            }
        } else {
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarNumber), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
            myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundNumber), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);

            if(MainActivityPreview.dialpad_keyboard_show_alphabet) {
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarPrimary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundPrimary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
            }

            if(MainActivityPreview.dialpad_keyboard_show_second_alphabet) {
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarSecondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
                myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundSecondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
            }
        }

        // The typefaces are read after the font settings above, so the measuring loop below uses
        // the fonts actually applied for this orientation.
        tfNumber = ((TextView)findViewById(R.id.btn1Number)).getTypeface();
        tfAlphabet1 = ((TextView)findViewById(R.id.btn1Primary)).getTypeface();
        tfAlphabet2 = ((TextView)findViewById(R.id.btn1Secondary)).getTypeface();
        final String sLanguageBtnsLbls[] = getResources().getStringArray(R.array.buttons_labels);
        searchAlphabetFirstRow = "";
        searchAlphabetSecondRow = "";
        // The entry for key '1' carries no letter labels. Its search characters sit between '^'
        // and the closing '%'. Because '%' ends an entry, it cannot be one of the searchable
        // characters.
        searchAlphabet = "1^!?,.@$&()-_=;':\"/><\\{}[]%";
        for (char chB = '2'; chB <= '9'; chB++) {
            // Each call must add exactly one key entry. iBtn counts entries, and the switch below
            // maps entry 0 to key 1, entries 1 to 8 to keys 2 to 9, and then star, zero and pound.
            searchAlphabet += getButtonLabelsString(chB, mSharedPreferences, sLanguageBtnsLbls);
        }
        // These are the entries for '*', '0' and '#', in that order, matching switch cases 9, 10
        // and 11. The '0' entry carries " +" as its primary label.
        searchAlphabet += "*^%0 +^%#^%";

        char cKey = ' ';
        searchKeys = "";
        // This affects only the labels passed to the views; the search rows above keep the
        // original case.
        boolean bT9CapitalLetters = mSharedPreferences.getBoolean("t9_use_capital_letters", true);
        String sLblSecondary;
        String sLblPrimary;
        String sLblNumber;
        String sLabel = "";
        sTWLblN = "";
        sTWLblT = "";
        // These are reset before the label passes so that the width comparison below only reflects
        // labels set during this call.
        fTWLblW = 0f;
        boolean bGetKey = true;
        boolean bGetLabel = false;
        int iBtn = -1;
        // each key entry: key char, its labels up to '^' (number, primary|secondary), then '%'
        for (int i = 0; i < searchAlphabet.length(); i++) {
            if (bGetKey) {
                cKey = searchAlphabet.charAt(i);
                bGetKey = false;
                bGetLabel = true;
                iBtn++;
            } else if (searchAlphabet.charAt(i) == '%') {
                bGetKey = true;
            } else if (searchAlphabet.charAt(i) == '^') {
                bGetLabel = false;
                sLblSecondary = "";
                // The number label is the key char that was appended first. For the tail entry "0
                // +^%", sLabel is "0 +", so the number is "0" and the primary label is " +".
                sLblNumber = sLabel.substring(0, 1);
                sLabel = sLabel.substring(1);
                // Only the first '|' splits the label: the text before it is primary, everything
                // after it is secondary. With no '|' the secondary label stays empty.
                if (sLabel.indexOf('|') >= 0) {
                    sLblPrimary = sLabel.substring(0, sLabel.indexOf('|'));
                    sLblSecondary = sLabel.substring(sLabel.indexOf('|') + 1);
                } else {
                    sLblPrimary = sLabel;
                }
                // The rows are built before the upper-casing below, so searchAlphabetFirstRow and
                // searchAlphabetSecondRow keep the case of the source labels.
                searchAlphabetFirstRow += sLblPrimary;
                searchAlphabetSecondRow += sLblSecondary;

                if (bT9CapitalLetters) {
                    sLblPrimary = sLblPrimary.toUpperCase();
                    sLblSecondary = sLblSecondary.toUpperCase();
                }
                // Entries beyond the twelfth fall through without touching any view.
                switch (iBtn) {
                    case 0:
                        setupButtonLabels(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 1:
                        setupButtonLabels(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 2:
                        setupButtonLabels(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 3:
                        setupButtonLabels(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 4:
                        setupButtonLabels(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 5:
                        setupButtonLabels(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 6:
                        setupButtonLabels(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 7:
                        setupButtonLabels(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 8:
                        setupButtonLabels(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 9:
                        setupButtonLabels(R.id.btnstarNumber, R.id.btnstarPrimary, R.id.btnstarSecondary, sLblNumber,
                                sLblPrimary, sLblSecondary, bT9CapitalLetters);
                        break;
                    case 10:
                        setupButtonLabels(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary, sLblNumber, sLblPrimary,
                                sLblSecondary, bT9CapitalLetters);
                        break;
                    case 11:
                        setupButtonLabels(R.id.btnpoundNumber, R.id.btnpoundPrimary, R.id.btnpoundSecondary, sLblNumber,
                                sLblPrimary, sLblSecondary, bT9CapitalLetters);
                        break;
                }
                sLabel = "";
            }
            // This runs for every character, delimiters too, which keeps searchKeys aligned index
            // for index with searchAlphabet.
            searchKeys += cKey;
            if (!bGetKey && bGetLabel) {
                // The key char itself is appended here in the same iteration that read it, so
                // sLabel always starts with the key char. Characters after '^' are not appended
                // because bGetLabel is already false.
                sLabel += searchAlphabet.charAt(i);
            }
        }

        final LinearLayout ll1 = (LinearLayout) findViewById(R.id.normal_keypad);
        // fBW is the width left for one key's labels. The keypad padding and the paddings of the
        // three keys in a row are removed first, then the rest is split three ways. Example: a
        // width of 540 with keypad padding 10+10 and key paddings 4+4 each gives (540 - 20 - 24) /
        // 3 ≈ 165.3.
        float fBW = ibiWidth - ll1.getPaddingLeft() - ll1.getPaddingRight();
        final ViewGroup rl = (ViewGroup) findViewById(R.id.button1);
        fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
        final ViewGroup rl1 = (ViewGroup) findViewById(R.id.button2);
        fBW = fBW - rl1.getPaddingLeft() - rl1.getPaddingRight();
        final ViewGroup rl2 = (ViewGroup) findViewById(R.id.button3);
        fBW = (fBW - rl2.getPaddingLeft() - rl2.getPaddingRight()) / 3f;
        // The margins and paddings of the key 2 number and primary views stand in for every key.
        TextView tv = (TextView) findViewById(R.id.btn2Number);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        fBW = fBW - tv.getPaddingLeft() - tv.getPaddingRight() - lp.leftMargin - lp.rightMargin;
        TextView tv1 = (TextView) findViewById(R.id.btn2Primary);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) tv1.getLayoutParams();
        fBW = fBW - tv1.getPaddingLeft() - tv1.getPaddingRight() - lp1.leftMargin - lp1.rightMargin;

        // The first pass below runs at full scale. The loop only shrinks the scale when the widest
        // measured labels exceed fBW.
        fBottomInterfaceScaleLabels = 1f;
        setupButtonLabelsScaleX(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary);
        setupButtonLabelsScaleX(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary);
        setupButtonLabelsScaleX(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary);
        setupButtonLabelsScaleX(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary);
        setupButtonLabelsScaleX(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary);
        setupButtonLabelsScaleX(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary);
        setupButtonLabelsScaleX(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary);
        setupButtonLabelsScaleX(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary);
        setupButtonLabelsScaleX(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary);
        setupButtonLabelsScaleX(R.id.btnstarNumber, R.id.btnstarPrimary, R.id.btnstarSecondary);
        setupButtonLabelsScaleX(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary);
        setupButtonLabelsScaleX(R.id.btnpoundNumber, R.id.btnpoundPrimary, R.id.btnpoundSecondary);

        if (fTWLblW > fBW) {
            Paint mPaint = new Paint();
            // The scale drops by 0.05 per step, so the loop stops after about 20 steps at most,
            // either when the labels fit or when the scale reaches 0 or below. Each step
            // re-measures the stored number and text strings with their sizes and typefaces.
            do {
                fBottomInterfaceScaleLabels -= 0.05f;
                mPaint.setTextScaleX(fBottomInterfaceScaleLabels);
                mPaint.setTextSize(fFSN);
                mPaint.setTypeface(tfNumber);
                fTWLblW = mPaint.measureText(sTWLblN, 0, sTWLblN.length());
                mPaint.setTextSize(fFST);
                mPaint.setTypeface(tfAlphabet);
                fTWLblW += mPaint.measureText(sTWLblT, 0, sTWLblT.length());
            } while (fTWLblW > fBW && fBottomInterfaceScaleLabels > 0f);

            // If no positive scale fits, the labels keep the full-scale setting from the first
            // pass. Otherwise the passes are repeated with the reduced
            // fBottomInterfaceScaleLabels.
            if (fBottomInterfaceScaleLabels > 0f) {
                setupButtonLabelsScaleX(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary);
                setupButtonLabelsScaleX(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary);
                setupButtonLabelsScaleX(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary);
                setupButtonLabelsScaleX(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary);
                setupButtonLabelsScaleX(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary);
                setupButtonLabelsScaleX(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary);
                setupButtonLabelsScaleX(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary);
                setupButtonLabelsScaleX(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary);
                setupButtonLabelsScaleX(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary);
                setupButtonLabelsScaleX(R.id.btnstarNumber, R.id.btnstarPrimary, R.id.btnstarSecondary);
                setupButtonLabelsScaleX(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary);
                setupButtonLabelsScaleX(R.id.btnpoundNumber, R.id.btnpoundPrimary, R.id.btnpoundSecondary);
            }
        }

        // The old height is kept so that the buttons are resized when the height changed since the
        // previous call, or whenever it is not 60.
        final int oldkeypad_button_height = MainActivityPreview.keypad_button_height;
        if (bLandscape) {
            MainActivityPreview.keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_landscape", 60);
        } else {
            MainActivityPreview.keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_portrait", 60);
        }
        
        // The width is an integer third of the bottom UI width, so any remainder is dropped.
        // Example: 1000 / 3 = 333.
        MainActivityPreview.keypad_button_width = ibiWidth / 3;

        if (MainActivityPreview.keypad_button_height != 60 || oldkeypad_button_height != MainActivityPreview.keypad_button_height) {

            setupButtonsHeight(R.id.buttonstar);
            setupButtonsHeight(R.id.button0);
            setupButtonsHeight(R.id.buttonpound);
            setupButtonsHeight(R.id.button7);
            setupButtonsHeight(R.id.button8);
            setupButtonsHeight(R.id.button9);
            setupButtonsHeight(R.id.button4);
            setupButtonsHeight(R.id.button5);
            setupButtonsHeight(R.id.button6);
            setupButtonsHeight(R.id.button1);
            setupButtonsHeight(R.id.button2);
            setupButtonsHeight(R.id.button3);
        }

        // autoscale bottom navigation menu text
        if (MainActivityPreview.hideBottomNavigarionMenu) {
            final LinearLayout ll3 = (LinearLayout) findViewById(R.id.bottom_navigator_menu);

            // This is the width for one menu button: four columns when the keyboard button is
            // shown, three otherwise. Example: 1080 with no padding over 4 columns gives 270,
            // minus the button's own padding.
            fBW = ibiWidth - ll3.getPaddingLeft() - ll3.getPaddingRight();
            fBW = fBW / (bShowKeyboardButtonBottomMenu?4f:3f);
            fBW = fBW - btnFavorites.getPaddingLeft() - btnFavorites.getPaddingRight();

            final Paint mPaint = new Paint();
            // Text is measured at the favorites button's text size, which stands in for all the
            // menu buttons.
            mPaint.setTextSize(btnFavorites.getTextSize());
            float fFontScale = 1f;
            mPaint.setTextScaleX(fFontScale);
            // The scale is reset to 1 before measuring, so a shrink from an earlier call does not
            // stick once the labels fit again.
            btnFavorites.setTextScaleX(fFontScale);
            btnHistory.setTextScaleX(fFontScale);
            btnContacts.setTextScaleX(fFontScale);
            btnDialpad.setTextScaleX(fFontScale);
            // find longest label
            String sMaxBtnBN = btnFavorites.getText().toString();
            float fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            if (fMaxBtnBN < mPaint.measureText(btnHistory.getText(), 0, btnHistory.getText().length())) {
                sMaxBtnBN = btnHistory.getText().toString();
                fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            }
            if (fMaxBtnBN < mPaint.measureText(btnContacts.getText(), 0, btnContacts.getText().length())) {
                sMaxBtnBN = btnContacts.getText().toString();
                fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            }

            if (bShowKeyboardButtonBottomMenu && fMaxBtnBN < mPaint.measureText(btnDialpad.getText(), 0, btnDialpad.getText().length())) {
                sMaxBtnBN = btnDialpad.getText().toString();
                fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            }

            if (fMaxBtnBN > fBW) {
                // This steps down by 0.05 the same way as the keypad labels. If nothing above 0
                // fits, the buttons stay at scale 1. One shared scale is applied to all four
                // buttons, including the hidden dialpad button.
                do {
                    fFontScale -= 0.05f;
                    mPaint.setTextScaleX(fFontScale);
                    fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
                } while (fMaxBtnBN > fBW && fFontScale > 0f);
                if (fFontScale > 0f) {
                    btnFavorites.setTextScaleX(fFontScale);
                    btnHistory.setTextScaleX(fFontScale);
                    btnContacts.setTextScaleX(fFontScale);
                    btnDialpad.setTextScaleX(fFontScale);
                }
            }

            if (!MainActivity.bottom_menu_classic_mode) {
                // Left and right each take a fifth of the width. In dual mode each middle button
                // takes one and a half fifths; otherwise a single middle button takes three
                // fifths. Example: 1080 gives 216 for the sides with 324 + 324 or 648 in the
                // middle, 1080 in total. For 1001 the widths add up to 1000.
                int iBtnCompactWidth = ibiWidth / 5;
                btnMiddleCompact_Width = iBtnCompactWidth * 3 / 2;
                btnLeftCompact.setLayoutParams(new LinearLayout.LayoutParams(iBtnCompactWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                // Two call buttons are used only in compact dual mode with iDualSIMType equal to
                // 1. Every other type value gets the single call button.
                if (MainActivity.bottom_menu_compact_mode_dual && MainActivity.iDualSIMType == 1) {
                    btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim1.getBottommenuIcon());
                    btnMiddle0Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width, LinearLayout.LayoutParams.MATCH_PARENT));
                    btnMiddle1Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim2.getBottommenuIcon());
                    btnMiddle1Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width, LinearLayout.LayoutParams.MATCH_PARENT));
                } else {
                    btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_call.getBottommenuIcon());
                    btnMiddle0Compact.setLayoutParams(new LinearLayout.LayoutParams(iBtnCompactWidth * 3, LinearLayout.LayoutParams.MATCH_PARENT));
                    btnMiddle1Compact.setVisibility(View.GONE);
                }
                btnRightCompact.setLayoutParams(new LinearLayout.LayoutParams(iBtnCompactWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                // The visibility checks skip setVisibility calls that would change nothing. The
                // compact and main menus are always switched as a pair, so exactly one of them
                // ends up visible.
                if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.VISIBLE);
                }
                if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.GONE);
                }
                // The height is overridden only when it differs from 48. It is scaled by
                // metricsDensity, so 56 × 2.0 gives 112.
                if (bottom_menu_menu_height != 48) {
                    final LinearLayout llbm = (LinearLayout) findViewById(R.id.bottom_navigator_menu_compact);
                    llbm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (bottom_menu_menu_height * metricsDensity)));
                }
            } else {
                if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.VISIBLE);
                }
                if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.GONE);
                }
            }
        }

        // In compact mode the dial button exists only for voice input, so it is hidden unless
        // voice recognition is enabled and its button is allowed. In classic mode it is always
        // visible and shows either the voice icon or the keyboard-hide icon.
        if (!MainActivity.bottom_menu_classic_mode) {
            if (MainActivity.voice_recognize_enabled && show_voice_recognize_button) {
                if (dialButton.getVisibility() != View.VISIBLE)
                    dialButton.setVisibility(View.VISIBLE);
                dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
            } else {
                if (dialButton.getVisibility() == View.VISIBLE)
                    dialButton.setVisibility(View.GONE);
            }
        } else {
            if (dialButton.getVisibility() != View.VISIBLE)
                dialButton.setVisibility(View.VISIBLE);
            dialButton.setImageDrawable(MainActivity.voice_recognize_enabled && show_voice_recognize_button ? myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() : myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon());
        }

        // This runs last, after every visibility and layout change in this method.
        toggleDrawable();
    }
}
