package ru.lanlaren.acontactnext.ui;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview
{
    private ImageButton btnLeftCompact, btnMiddle0Compact, btnMiddle1Compact, btnRightCompact;
    private Button btnDialpad, btnFavorites, btnHistory, btnContacts;
    public  static int keypad_button_width;
    public  static int keypad_button_height;
    /**
     * This is the width of one compact middle button. In dual-SIM mode a lone middle button gets
     * twice this value.
     */
    public  static int btnMiddleCompact_Width;
    public  static boolean bKeyboardExpandCallButton;
    public  static boolean show_voice_recognize_button;

    /**
     * One holder per list row, stored as the row view's tag. addLinkedViewArray_ListView_Item
     * reads it back to reach single parts of a row.
     */
    static final class MainListViewItemViewHolder
    {
        public RoundedQuickContactBadge roundedQuickContactBadgePhoto;
        public ImageButton    ibRightButton;
        public TextView       tvSectionName;
        public TextView       tvDisplayName;
        public TextView       tvNickname;
        public TextView       tvAllphonenumbers;
        public TextView       tvOrgtitle;
        public TextView       tvNote;
        public TextView       tvContactedSummury;
        public TextView       tvCallogTime;
        public ImageView      ivCallogType;
        public TextView       tvCalllogDualsimText;
        public LinearLayout   llCallogInfo;
        public LinearLayout   llExpandedContent;
        public TextView       tvCalllogDuration;
        public View           viewRightButtonDivider;
        public View           viewBottomDivider;
        public boolean        bExpandedContent;
        public long           id;
        public long           contact_id;
        public long           calllog_date;
        public String         number;
        public String         allnumbers;
        public boolean        allnumbersmatch;
        public String         mainnumber;
        public String         mainnumberfull;
        public boolean        canCall;
    }

    private float fBottomInterfaceScaleLabels = (float) 1.0;

    /**
     * This always returns true, so toggleDrawable always takes its first branch in the preview.
     */
    private boolean haveNumberToCall() {
        return true;
    }

    private boolean isDialpadShown()
    {
        // Only VISIBLE counts as shown. INVISIBLE and GONE both count as hidden.
        return findViewById(R.id.keypad).getVisibility()==View.VISIBLE;
    }

    private void toggleDrawable() {
        boolean notEmpty = haveNumberToCall();
        if (notEmpty)
        {
            // The digits field is selected only when the expand-call-button option is on.
            if (bKeyboardExpandCallButton) {
                digitsView.setSelected(true);
            } else {
                digitsView.setSelected(false);
            }
            deleteButton.setEnabled(true);
            if (MainActivity.bottom_menu_classic_mode)
            {
                dialButton.setSelected(true);
                dialButton.setImageDrawable(myApplication.themeDrawables.ic_call.getDialpadIcon());
            }

            if (!MainActivity.bottom_menu_classic_mode)
            {
                if (MainActivity.bottom_menu_compact_mode_dual && MainActivity.iDualSIMType==1)
                {
                    if (!isDialpadShown() && !MainActivity.direct_call_for_selected_phone) {
                        // With the dialpad hidden and no direct call, one middle button stands in
                        // for the SIM pair. It takes double width (80 becomes 160) so the row
                        // keeps its total width.
                        btnMiddle0Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width * 2, ViewGroup.LayoutParams.MATCH_PARENT));
                        btnMiddle1Compact.setVisibility(View.GONE);
                        btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_keyboard_show.getBottommenuIcon());
                    } else{
                        btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim1.getBottommenuIcon());
                        // Both widths and the visibility are set again here, because an earlier
                        // call may have left btnMiddle0Compact doubled and btnMiddle1Compact gone.
                        btnMiddle0Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width, ViewGroup.LayoutParams.MATCH_PARENT));
                        btnMiddle1Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim2.getBottommenuIcon());
                        btnMiddle1Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width, ViewGroup.LayoutParams.MATCH_PARENT));
                        btnMiddle1Compact.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (!isDialpadShown() && !MainActivity.direct_call_for_selected_phone) {
                        btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_keyboard_show.getBottommenuIcon());
                    }
                    else{
                        btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_call.getBottommenuIcon());
                    }
                }
            }
        }
        else
        {
            digitsView.setSelected(false);
            deleteButton.setEnabled(false);
            if (MainActivity.bottom_menu_classic_mode)
            {
                dialButton.setSelected(false);
                if (MainActivity.voice_recognize_enabled && show_voice_recognize_button) dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
                else dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon());
            }
            if (!MainActivity.bottom_menu_classic_mode)
            {
                if (MainActivity.bottom_menu_compact_mode_dual && MainActivity.iDualSIMType==1)
                {
                    // In dual-SIM compact mode without a number, the single middle button always
                    // takes the doubled width.
                    btnMiddle0Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width * 2, ViewGroup.LayoutParams.MATCH_PARENT));
                    btnMiddle1Compact.setVisibility(View.GONE);
                }
                if (isDialpadShown()) {
                    btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_keyboard_hide.getBottommenuIcon());
                }
                else {
                    btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_keyboard_show.getBottommenuIcon());
                }
            }
        }
    }

    private void setupButtonPaddings(int id, boolean bPort)
    {
        ViewGroup btn = findViewById(id);
        btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
        btn.setOnClickListener(this);
    }

    private void setupButtonsHeight(int id)
    {
        ViewGroup btn = findViewById(id);
        // The width is taken as pixels, but the height is treated as dp and scaled by
        // metricsDensity. For example, a height of 60 at density 2.0 gives 120 px.
        btn.setLayoutParams(new LinearLayout.LayoutParams((int)keypad_button_width, (int)((float)keypad_button_height * metricsDensity)));
    }

    private void setupButtonLabelsScaleX(int id0, int id1, int id2)
    {
        TextView btn = findViewById(id0);
        // All three labels of one key get the same scale. 1.0 leaves the text unstretched.
        btn.setTextScaleX(fBottomInterfaceScaleLabels);
        btn = findViewById(id1);
        btn.setTextScaleX(fBottomInterfaceScaleLabels);
        btn = findViewById(id2);
        btn.setTextScaleX(fBottomInterfaceScaleLabels);
    }

    // Labels are indexed from the '2' key (char code 50)
    private String getButtonLabelsString(char cBtn, SharedPreferences prefs, String sLanguageBtnsLbls[])
    {
        // Labels are indexed from '2', so cBtn must lie between '2' and '2' plus the array length
        // minus one. For '0' or '1' the index goes negative and the lookup throws. A stored empty
        // string falls back to the language default, just like a missing key.
        String retval = prefs.getString("button_labels_"+String.valueOf(cBtn), sLanguageBtnsLbls[(int)cBtn-50]);
        if (retval.length()==0) retval = sLanguageBtnsLbls[(int)cBtn-50];
        // The '#' is appended before the replace below, so the result always contains '^'. For
        // example, cBtn '2' with label "ABC" gives "2abc^%", and "a*b#" gives "2a|b^%".
        if (retval.indexOf('#')<0) retval += "#";
        return String.valueOf(cBtn) + retval.toLowerCase().replace('*','|').replace('#','^') + "%";
    }

    float fFSN;
    float fFST;
    float fTWLblW;
    String sTWLblN;
    String sTWLblT;
    Typeface tfAlphabet;
    Typeface tfNumber;
    Typeface tfAlphabet1;
    Typeface tfAlphabet2;
    private void setupButtonLabels(int id0, int id1, int id2, String btnLbl0, String btnLbl1, String btnLbl2, boolean bCapLetters)
    {
        Paint mPaint = new Paint();
        TextView btn = findViewById(id0);
        btn.setText(btnLbl0);
        fFSN = btn.getTextSize();
        mPaint.setTextSize(fFSN);
        mPaint.setTypeface(tfNumber);
        // Each label is measured with its own text size and typeface. The widths are therefore
        // comparable only as drawn, not by character count.
        float fTWN = mPaint.measureText(btnLbl0,0,btnLbl0.length());
        btn = findViewById(id1);
        btn.setText(btnLbl1);
        float fFST1 = btn.getTextSize();
        mPaint.setTextSize(fFST1);
        mPaint.setTypeface(tfAlphabet1);
        float fTWL1 = mPaint.measureText(btnLbl1,0,btnLbl1.length());
        btn = findViewById(id2);
        btn.setText(btnLbl2);
        float fFST2 = btn.getTextSize();
        mPaint.setTextSize(fFST2);
        mPaint.setTypeface(tfAlphabet2);
        float fTWL2 = mPaint.measureText(btnLbl2,0,btnLbl2.length());
        // Remember the widest label seen so far
        if (fTWN + (fTWL1<fTWL2 ? fTWL2 : fTWL1) > fTWLblW) {fFST=(fTWL1<fTWL2 ? fFST2 : fFST1) ; fTWLblW = fTWN + (fTWL1<fTWL2 ? fTWL2 : fTWL1); sTWLblN = btnLbl0; sTWLblT=(fTWL1<fTWL2 ? btnLbl2 : btnLbl1); tfAlphabet = (fTWL1<fTWL2 ? tfAlphabet2 : tfAlphabet1); }
    }

    private int calculateFootherPadding()
    {
        int iFooterHeight = 0;
        View v = findViewById(R.id.bottom_navigator_menu);
        // isShown also requires every ancestor to be visible. getHeight is 0 until the view has
        // been laid out.
        if (v.isShown())
        {
            iFooterHeight += v.getHeight();
        }
        v = findViewById(R.id.keyboardUpDnView);
        // This height is always added, even when the view is not shown.
        iFooterHeight += v.getHeight();
        return iFooterHeight;
    }

    private void initListViewItems()
    {
        digitsView.setText("1234567");
    }

    private void addLinkedViewArray_ListView_Item(int itemId) {addLinkedViewArray_ListView_Item(itemId, true);}
    /**
     * Passing bClearList false appends to the current list, so several groups can be linked
     * together.
     */
    private void addLinkedViewArray_ListView_Item(int itemId, boolean bClearList)
    {
        if (bClearList) linkedViewArray.clear();
        // At least 8 child slots are probed, or the adapter count if larger. getChildAt returns
        // null past the last child, and those slots are skipped.
        int nCount = 8;
        if (nCount < mainListViewAdapter.getCount()) nCount=mainListViewAdapter.getCount();
        for (int i=0; i<nCount; i++)
        {
            // The index is a child index among the on-screen rows, not an adapter position.
            View view = getMainListViewByPosition(i);
            if (view != null) {
                if (itemId == 0) {
                    linkedViewArray.add(view);
                } else {
                    // Rows without a holder tag are skipped. itemId 0 takes the whole row, 1 to 14
                    // pick one holder view, and any other id adds nothing.
                    MainListViewItemViewHolder mainListViewItemViewHolder = (MainListViewItemViewHolder) view.getTag();
                    if (mainListViewItemViewHolder != null) {
                        View item = null;
                        switch (itemId) {
                            case 1: { //cbs_listview_iconsbuttons
                                item = mainListViewItemViewHolder.ibRightButton;
                                break;
                            }
                            case 2: { //divider1
                                item = mainListViewItemViewHolder.viewBottomDivider;
                                break;
                            }
                            case 3: { //divider2
                                item = mainListViewItemViewHolder.viewRightButtonDivider;
                                break;
                            }
                            case 4: { //icon
                                item = mainListViewItemViewHolder.roundedQuickContactBadgePhoto;
                                break;
                            }
                            case 5: { //sectionname
                                item = mainListViewItemViewHolder.tvSectionName;
                                break;
                            }
                            case 6: { //name
                                item = mainListViewItemViewHolder.tvDisplayName;
                                break;
                            }
                            case 7: { //nickname
                                item = mainListViewItemViewHolder.tvNickname;
                                break;
                            }
                            case 8: { //orgtitle
                                item = mainListViewItemViewHolder.tvOrgtitle;
                                break;
                            }
                            case 9: { //note
                                item = mainListViewItemViewHolder.tvNote;
                                break;
                            }
                            case 10: { //allnumbers
                                item = mainListViewItemViewHolder.tvAllphonenumbers;
                                break;
                            }
                            case 11: { //contacted
                                item = mainListViewItemViewHolder.tvContactedSummury;
                                break;
                            }
                            case 12: { //calltime
                                item = mainListViewItemViewHolder.tvCallogTime;
                                break;
                            }
                            case 13: {//dualsim num or text
                                item = mainListViewItemViewHolder.tvCalllogDualsimText;
                                break;
                            }
                            case 14: {//callduration
                                item = mainListViewItemViewHolder.tvCalllogDuration;
                                break;
                            }

                        }
                        if (item != null) linkedViewArray.add(item);
                    }
                }
            }
        }
    }

    private void addLinkedViewArray_cbs_numpad_buttons()
    {
        addLinkedViewArray_cbs_numpad_buttons(true);
    }

    private void addLinkedViewArray_cbs_numpad_buttons(boolean bClear)
    {
        if (bClear) linkedViewArray.clear();
        // The order here is the order in the linked list: call and delete buttons, the digits
        // field, then keys 0 to 9, star and pound.
        linkedViewArray.add(dialButton);
        linkedViewArray.add(deleteButton);
        linkedViewArray.add(digitsView);
        linkedViewArray.add(findViewById(R.id.button0));
        linkedViewArray.add(findViewById(R.id.button1));
        linkedViewArray.add(findViewById(R.id.button2));
        linkedViewArray.add(findViewById(R.id.button3));
        linkedViewArray.add(findViewById(R.id.button4));
        linkedViewArray.add(findViewById(R.id.button5));
        linkedViewArray.add(findViewById(R.id.button6));
        linkedViewArray.add(findViewById(R.id.button7));
        linkedViewArray.add(findViewById(R.id.button8));
        linkedViewArray.add(findViewById(R.id.button9));
        linkedViewArray.add(findViewById(R.id.buttonstar));
        linkedViewArray.add(findViewById(R.id.buttonpound));
    }

    private void addLinkedViewArray_cbs_headerfooter_buttons()
    {
        addLinkedViewArray_cbs_headerfooter_buttons(true);
    }

    private void addLinkedViewArray_cbs_headerfooter_buttons(boolean bClear)
    {
        if (bClear) linkedViewArray.clear();
        linkedViewArray.add(findViewById(R.id.top_main_header_layout));
        linkedViewArray.add(findViewById(R.id.full_text_search_query_layout));
    }

    private void addLinkedViewArray_cbs_bottommenu_buttons()
    {
        addLinkedViewArray_cbs_bottommenu_buttons(true);
    }

    private void addLinkedViewArray_cbs_bottommenu_buttons(boolean bClear)
    {
        if (bClear) linkedViewArray.clear();
        // Both the classic tab buttons and the compact buttons are linked, whichever mode is
        // active.
        linkedViewArray.add(btnDialpad);
        linkedViewArray.add(btnFavorites);
        linkedViewArray.add(btnHistory);
        linkedViewArray.add(btnContacts);
        linkedViewArray.add(btnLeftCompact);
        linkedViewArray.add(btnRightCompact);
        linkedViewArray.add(btnMiddle0Compact);
        linkedViewArray.add(btnMiddle1Compact);
    }

    private void addLinkedViewArray_main_frame_layout()
    {
        linkedViewArray.clear();
        linkedViewArray.add(findViewById(R.id.main_frame_layout));
    }

    private void addLinkedViewArray_cbs_headerfooter_iconsbuttons()
    {
        addLinkedViewArray_cbs_headerfooter_iconsbuttons(true);
    }

    private void addLinkedViewArray_cbs_headerfooter_iconsbuttons(boolean bClear)
    {
        if (bClear) linkedViewArray.clear();
        linkedViewArray.add(ibFullTextSearchQueryClose);
        linkedViewArray.add(ibFullTextSearchQueryClear);
        linkedViewArray.add(findViewById(R.id.ib_mainOptionsMenu));
        linkedViewArray.add(findViewById(R.id.ib_mainFilteringMode));
        linkedViewArray.add(findViewById(R.id.ib_mainGroupingMode));
        linkedViewArray.add(findViewById(R.id.ib_mainVisibilityMode));
    }

    @Override
    protected void initLinkedViewArray(String settingsKeyName)
    {
        // Sample digits are set first, so the digits field has text before any linked views are
        // collected.
        initListViewItems();
        // A key that matches no branch leaves the list empty.
        linkedViewArray.clear();
        if (settingsKeyName.equals("cbs_numpad_buttons_normal") || settingsKeyName.equals("cbs_numpad_buttons_pressed") || settingsKeyName.equals("cbs_numpad_buttons_selected"))
        {
            addLinkedViewArray_cbs_numpad_buttons();
        }
        else if (settingsKeyName.equals("cbs_headerfooter_buttons_normal") || settingsKeyName.equals("cbs_headerfooter_buttons_pressed") || settingsKeyName.equals("cbs_headerfooter_buttons_selected"))
        {
            addLinkedViewArray_cbs_headerfooter_buttons();
        }
        else if (settingsKeyName.equals("cbs_bottommenu_buttons_normal") || settingsKeyName.equals("cbs_bottommenu_buttons_pressed") || settingsKeyName.equals("cbs_bottommenu_buttons_selected"))
        {
            addLinkedViewArray_cbs_bottommenu_buttons();
        }
        else if (settingsKeyName.equals("cbs_headerfooter_iconsbuttons_normal") || settingsKeyName.equals("cbs_headerfooter_iconsbuttons_pressed"))
        {
            addLinkedViewArray_cbs_headerfooter_iconsbuttons();
        }
        else if (settingsKeyName.equals("cbs_listview_normal") || settingsKeyName.equals("cbs_listview_pressed"))
        {
            addLinkedViewArray_ListView_Item(0); //all
        }
        else if (settingsKeyName.equals("cbs_listview_section_normal"))
        {
            addLinkedViewArray_ListView_Item(5); //sectionname
        }
        else if (settingsKeyName.equals("cbs_listview_iconsbuttons_normal") || settingsKeyName.equals("cbs_listview_iconsbuttons_pressed"))
        {
            addLinkedViewArray_ListView_Item(1); //iconsbuttons
        }
        else if (settingsKeyName.startsWith("clr_"))
        {
            // The activity and dialog base keys, and an unknown "clr_" key (base ""), match none
            // of the branches below, so nothing is linked for them.
            String baseKeyName = getBaseColorsSettingsPreferenceBaseKey(settingsKeyName);
            if      (baseKeyName.equals("clr_theme_color_listview"))   addLinkedViewArray_ListView_Item(0);
            else if (baseKeyName.equals("clr_theme_color_headerfooter")) addLinkedViewArray_cbs_headerfooter_buttons();
            else if (baseKeyName.equals("clr_theme_color_bottommenu")) addLinkedViewArray_cbs_bottommenu_buttons();
            else if (baseKeyName.equals("clr_theme_color_numpad")) addLinkedViewArray_cbs_numpad_buttons();
        }
        else if (settingsKeyName.startsWith("theme_customize_main_settings_screen"))
        {
            addLinkedViewArray_main_frame_layout();
        }
    }

    private String getBaseColorsSettingsPreferenceBaseKey(String preferencekey)
    {
        String retval = "";
        // None of these prefixes is a prefix of another, so the order of the tests does not change
        // the result.
        if      (preferencekey.startsWith("clr_theme_color_activity"))    return "clr_theme_color_activity";
        else if (preferencekey.startsWith("clr_theme_color_headerfooter")) return "clr_theme_color_headerfooter";
        else if (preferencekey.startsWith("clr_theme_color_bottommenu")) return "clr_theme_color_bottommenu";
        else if (preferencekey.startsWith("clr_theme_color_listview"))  return "clr_theme_color_listview";
        else if (preferencekey.startsWith("clr_theme_color_numpad"))    return "clr_theme_color_numpad";
        else if (preferencekey.startsWith("clr_theme_color_dialog"))    return "clr_theme_color_dialog";
        // Returns "" when no known prefix matches.
        return retval;
    }

    MainGridView mainListView;
    public View getMainListViewByPosition(int pos) {
        return mainListView.getChildAt(pos);
    }
    MainListViewAdapter mainListViewAdapter;
    ImageButton dialButton;
    ImageButton deleteButton;
    TextView digitsView;
    ImageButton ibFullTextSearchQueryClear;
    ImageButton ibFullTextSearchQueryClose;
}
