package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.regex.Pattern;
import ru.lanlaren.acontactnext.DBService;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import ru.lanlaren.acontactnext.Utils;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.content.SharedPreferences;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import android.graphics.drawable.Drawable;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import android.text.TextUtils;
import ru.lanlaren.acontactnext.StringUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import java.util.regex.Matcher;

/**
 * Extends BasePreview and overrides its initViews, setupViews, initLinkedViewArray,
 * onSettingsKeyChanged and onClick; it is the click and long-click listener of its buttons, its
 * keys and the rows' right buttons, and it tells them apart by view id.
 */
public class MainActivityPreview extends BasePreview implements View.OnLongClickListener {


	    /**
	     * True once setDBService got a service. reloadListView queries only while it is true, and
	     * bindView loads contact photos through the service's imageLoader only then, showing the
	     * placeholder picture otherwise.
	     */
	    boolean mBound = false;
   

	    /**
	     * The bound service, set together with mBound; its dbContacts hands out every list cursor,
	     * and its imageLoader puts photos on the badges.
	     */
	    DBService mService;


	    // View modes: 0 - favorites, 1 - call log, 2 - contacts
	    public int iCurrentViewMode = 2;

	    /**
	     * Display text of the current filtering mode, looked up in the mode's string array by
	     * onChangeViewMode; swapCursor shows it in tvSubModeInfo before the grouping text, as
	     * "filter / grouping".
	     */
	    public String stringCurrentFilteringMode = "";

	    /**
	     * Name of a contacts group; onChangeViewMode appends it in brackets to the filtering text
	     * when the contacts filtering mode is 2. It is public and only read in this class.
	     */
	    public String stringCurrentContactsGroupFilteringMode = "";

	    
	    /**
	     * Grouping mode index of the current view mode, copied from MainActivity's per-mode value
	     * by onChangeViewMode; the list settings, the cursor query and the adapter's getCount
	     * check all read it.
	     */
	    public int iCurrentGroupingMode = 0;

	    /**
	     * Grouping mode text, shown after the slash in tvSubModeInfo.
	     */
	    public String stringCurrentGroupingMode = "";

	    
	    
	    /**
	     * Whether the four header buttons (options, filtering, grouping, visibility) show;
	     * initViews sets it from the device's buttons and MainActivity's setting and hides them
	     * when it is false.
	     */
	    public boolean b_menu_button_on_screen = MainActivity.b_menu_button_on_screen;

	    
	    
	    
	    /**
	     * Copied from MainActivity; onSettingsKeyChanged rereads it from the preferences and shows
	     * or hides iv_mainRoundedEdge to match.
	     */
	    public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;


		    
	    /**
	     * Classic bottom menu mode buttons. In the preview they switch the list to favorites (0),
	     * history (1) or contacts (2); on the main screen onClick runs their cba_ button actions
	     * instead.
	     */
	    private Button btnFavorites;

	    /**
	     * Toggles the keypad in the classic menu in the preview; it is visible only when the
	     * hide_keyboard_menu_button preference is true.
	     */
	    private Button btnDialpad;

	    private Button btnHistory;

	    private Button btnContacts;

	    /**
	     * Header icon showing the current view mode's top-menu icon, set by toggleBottomNavigator.
	     */
	    private ImageButton btnModeIndicator;

	    /**
	     * Compact menu's middle call button. In dual-SIM compact mode it calls on SIM 1 beside
	     * btnMiddle1Compact; otherwise it is the only middle button and three fifths of the width
	     * wide.
	     */
	    private ImageButton btnMiddle0Compact;

	    /**
	     * Second middle button, for SIM 2; it is gone unless dual-SIM compact mode applies and the
	     * keypad or direct call state calls for two buttons.
	     */
	    private ImageButton btnMiddle1Compact;


	    /**
	     * Compact side buttons; they show and switch to the two view modes that are not current,
	     * as setCompactBottomNavigator assigns them.
	     */
	    private ImageButton btnLeftCompact;

	    private ImageButton btnRightCompact;


	    /**
	     * Resource id of the classic mode button the compact middle stands for;
	     * setCompactBottomNavigator sets it with the two side ids.
	     */
	    private int btnMiddleCompact_ID;

	    /**
	     * Id of the classic mode button the left compact button stands for; a tap on it switches
	     * to that button's mode in onClick.
	     */
	    private int btnLeftCompact_ID;

	    /**
	     * Same for the right compact button.
	     */
	    private int btnRightCompact_ID;


	    /**
	     * The query as typed. It is static, so the main screen and any preview share it, and a new
	     * instance starts with whatever the last one typed.
	     */
	    static String stringCurrentQuery = "";

	    /**
	     * The query used for text matching: lower-cased in full-text search, with every 0 turned
	     * into a space when keypad zero types a space; highlightMatchings reads its characters as
	     * the keys to find at word starts.
	     */
	    static String stringCurrentQueryFilteredText = "";

	    /**
	     * Only the digits of the query, e.g. "+7 (12)" gives "712"; highlightMatchingsNumbers
	     * matches it against phone numbers.
	     */
	    static String stringCurrentQueryFilteredNumber = "";


	    /**
	     * Parallel to searchAlphabet, index for index: each character here is the key whose entry
	     * holds searchAlphabet's character at the same index; built in setupViews and read by
	     * getSearchKeys.
	     */
	    private static String searchKeys;

	    /**
	     * Built by setupViews from key 1's punctuation, the label preferences of keys 2 to 9 and
	     * fixed entries for *, 0 and #; getSearchKeys finds characters in it by their first
	     * occurrence.
	     */
	    private static String searchAlphabet;

	    /**
	     * Primary alphabets of all keys joined in key order, collected while setupViews parses
	     * searchAlphabet.
	     */
	    public static String searchAlphabetFirstRow;

	    /**
	     * Secondary alphabets joined the same way; a key without a '|' in its labels adds nothing.
	     */
	    public static String searchAlphabetSecondRow;

	    
	    
	    
	    /**
	     * True while the full-text search panel is open; setQuery then lower-cases the query and
	     * builds patterns that match anywhere, and getTypedNumber returns an empty string.
	     */
	    private static boolean FULL_TEXT_SEARCH_MODE = false;

	    /**
	     * Filtering mode index of the current view mode, copied from MainActivity by
	     * onChangeViewMode and passed to the cursor query.
	     */
	    static int iCurrentFilteringMode = 0;

	    /**
	     * One compiled pattern per non-empty word of the filtered text query, rebuilt by every
	     * setQuery; highlightMatchingsFTS marks the first match of each in a row's text.
	     */
	    private static ArrayList<Pattern> FTSPatterns;

	    /**
	     * Number of patterns in FTSPatterns after the last setQuery.
	     */
	    private static int FTSPatternsCount;

	    
	    
	    /**
	     * Keypad layout chosen in the preferences: 0 horizontal, 1 vertical, 2 floating, as
	     * setupViews inflates them. Being static, the last value outlives the instance and
	     * setupViews compares the new one with it.
	     */
	    public static int dialpad_keyboard_style = 1;
 
	    /**
	     * The style the screen's own keypad layout has; setupViews also reinflates whenever the
	     * chosen style differs from it.
	     */
	    public static int dialpad_keyboard_style_default = 1;

	    
	    /**
	     * Default key height in dp of the inflated keypad: 42 for the horizontal layout, 60 for
	     * the other two.
	     */
	    public static int dialpad_keypad_button_height_default = 60;

	    
	    /**
	     * True when the floating style 2 is chosen.
	     */
	    public static boolean dialpad_keyboard_style_float = false;


	    
	    
	    /**
	     * Whether the primary alphabet labels show; static, so setupViews can compare it with the
	     * previous run and touch the views only on a change or while the labels are hidden.
	     */
	    public static boolean dialpad_keyboard_show_alphabet = true;


	    
	    /**
	     * Same for the secondary alphabet labels.
	     */
	    public static boolean dialpad_keyboard_show_second_alphabet = true;

	    
	    
	    /**
	     * Whether the four icons listed in dialpadIcons10 show.
	     */
	    public static boolean dialpad_keyboard_show_action_icons_10 = true;

	    
	    
	    /**
	     * Whether the eight icons of keys 2 to 9 listed in dialpadIcons29 show.
	     */
	    public static boolean dialpad_keyboard_show_action_icons_29 = true;



	    /**
	     * Number label ids of the twelve keys in the order 1 to 9, *, 0, #. onClick finds the
	     * pressed key's own label among them and types its text;
	     * apply_clr_theme_color_numpad_digit_symbol restyles them.
	     */
	    public static final int[] dialpadNumberAlphabet = new int[] {                                                        
	        R.id.btn1Number, R.id.btn2Number, R.id.btn3Number,
	        R.id.btn4Number, R.id.btn5Number, R.id.btn6Number,
	        R.id.btn7Number, R.id.btn8Number, R.id.btn9Number,
	        R.id.btnstarNumber, R.id.btn0Number, R.id.btnpoundNumber 
	    };

	    
	    /**
	     * Primary alphabet label ids in the same key order; setupViews hides or shows them
	     * together.
	     */
	    public static final int[] dialpadPrimaryAlphabet = new int[] {                                                        
	        R.id.btn1Primary, R.id.btn2Primary, R.id.btn3Primary,
	        R.id.btn4Primary, R.id.btn5Primary, R.id.btn6Primary,
	        R.id.btn7Primary, R.id.btn8Primary, R.id.btn9Primary,
	        R.id.btnstarPrimary, R.id.btn0Primary, R.id.btnpoundPrimary 
	    };

	    
	    /**
	     * Secondary alphabet label ids in the same key order.
	     */
	    public static final int[] dialpadSecondaryAlphabet = new int[] {                                                        
	        R.id.btn1Secondary, R.id.btn2Secondary, R.id.btn3Secondary,
	        R.id.btn4Secondary, R.id.btn5Secondary, R.id.btn6Secondary,
	        R.id.btn7Secondary, R.id.btn8Secondary, R.id.btn9Secondary,
	        R.id.btnstarSecondary, R.id.btn0Secondary, R.id.btnpoundSecondary 
	    };



	    /**
	     * Four keypad icon ids, hidden or shown together by the
	     * dialpad_keyboard_show_action_icons_10 preference.
	     */
	    public static final int[] dialpadIcons10 = new int[] {
	    	R.id.iv_VM_icon, R.id.iv_FTS_icon, R.id.iv_SB_icon, R.id.iv_VS_icon
	    };


	    /**
	     * Icon ids of keys 2 to 9, shown with the dialpad_keyboard_show_action_icons_29
	     * preference.
	     */
	    public static final int[] dialpadIcons29 =new int[] {
	    	R.id.iv_SD_button2, R.id.iv_SD_button3, R.id.iv_SD_button4, R.id.iv_SD_button5, R.id.iv_SD_button6, R.id.iv_SD_button7, R.id.iv_SD_button8, R.id.iv_SD_button9
	    };



	    /**
	     * Height in dp of the compact bottom menu. setupViews applies it only when it differs from
	     * the 48 the layout already has; e.g. 56 dp at density 2 gives 112 px.
	     */
	    public static int bottom_menu_menu_height = 48;



	    /**
	     * Read from hide_bottom_navigation_menu: true shows the bottom navigator and runs the menu
	     * label fitting in setupViews, false hides the navigator.
	     */
	    public static boolean hideBottomNavigarionMenu;

	    /**
	     * Preference read in setupViews; together with MainActivity.voice_recognize_enabled it
	     * puts the voice icon on dialButton.
	     */
	    public static boolean show_voice_recognize_button;
	    
	    /**
	     * True when the classic menu shows btnDialpad; the menu text fitting then splits the width
	     * in four instead of three.
	     */
	    public static boolean bShowKeyboardButtonBottomMenu;
	    
	    
	    /**
	     * When true, toggleDrawable marks digitsView selected.
	     */
	    public static boolean bKeyboardExpandCallButton;


	    

	    /**
	     * Key height in dp from the current orientation's preference; static, so setupViews
	     * compares it with the previous run's value before resizing the keys.
	     */
	    public static int keypad_button_height;

	    /**
	     * A third of the bottom interface width in px, the width every key gets from
	     * setupButtonsHeight.
	     */
	    public static int keypad_button_width;
 
	    /**
	     * Width of each of the two SIM buttons in the compact menu: 3/2 of a fifth of the
	     * interface width, e.g. 1080 px gives fifths of 216 and buttons of 324; toggleDrawable
	     * doubles it for the single wide button.
	     */
	    public static int btnMiddleCompact_Width;
 


	    /**
	     * Column count, sections and visible fields of the list for the current view and grouping
	     * mode, replaced by each ApplyMainListViewModeSettings. newView, bindView and setViewValue
	     * read it, so rows built under older settings keep them until they are recreated.
	     */
	    public MainListViewModeSettings mainListViewModeSettings;



	    /**
	     * Share of the screen width the bottom interface takes, from the width preference; e.g.
	     * 0.5 in landscape by default.
	     */
	    private float fBottomInterfaceScale = 1.0f;

	    /**
	     * Horizontal text scale applied to every key label; setupViews lowers it from 1 in steps
	     * of 0.05 until the widest label fits its key.
	     */
	    private float fBottomInterfaceScaleLabels = 1.0f;



	    /**
	     * Adapter of mainListView, created once in initViews; its cursor is swapped on every
	     * reload.
	     */
	    MainListViewAdapter mainListViewAdapter;

	    

	    
	    /**
	     * Header text for the current view mode, chosen by SetMainHeader and shown by
	     * ShowMainHeader.
	     */
	    private String sHeaderMain;
	    

	    
	    /**
	     * Header title; tapping it reaches onClick, which has no case for it.
	     */
	    private TextView tvHeaderMain;


	    /**
	     * Shows the row count of the cursor swapCursor last got.
	     */
	    TextView tvItemsCount;

	    /**
	     * Shows the filtering and grouping texts, set in swapCursor.
	     */
	    TextView tvSubModeInfo;


	    /**
	     * Removes the last character on a tap and clears the whole query on a long tap.
	     */
	    ImageButton deleteButton;

	    /**
	     * Left button of the keypad's digit row; its icon and visibility follow the menu mode and
	     * the voice settings.
	     */
	    ImageButton dialButton;


	    /**
	     * Texts of the digit row that take the phone-number colour; tapping the label one toggles
	     * the keypad in onClick.
	     */
	    private TextView dialingNumberContact;

	    private TextView dialingNumberLabelView;

	    private TextView dialingNumberView;


	    /**
	     * Shows the typed query; setQuery writes every new query into it.
	     */
	    TextView digitsView;

	    /**
	     * Font scales of digitsView, both set to 1 by initViews.
	     */
	    private float digitsViewCurrentFontScale;

	    private float digitsViewDefaultFontScale;


	    
	    /**
	     * Typeface of whichever alphabet made the widest key label, chosen by setupButtonLabels;
	     * the fitting loop in setupViews measures that label with it.
	     */
	    Typeface tfAlphabet;
 

	    
	    
	    /**
	     * Typeface of the primary key labels, read from key 1's label in setupViews after the
	     * theme font is set.
	     */
	    Typeface tfAlphabet1;
 

	    
	    /**
	     * Typeface of the secondary key labels, read the same way.
	     */
	    Typeface tfAlphabet2;
 

	    
	    /**
	     * Typeface of the number labels, read from key 1.
	     */
	    Typeface tfNumber;
 


	    /**
	     * Text size of the number label last measured in setupButtonLabels, used for the widest
	     * label's number part.
	     */
	    float fFSN;

	    /**
	     * Text size of the alphabet label that made the widest key, paired with tfAlphabet.
	     */
	    float fFST;



	    /**
	     * Number part of the widest key label found by setupButtonLabels.
	     */
	    String sTWLblN;

	    /**
	     * Alphabet part of the widest key label.
	     */
	    String sTWLblT;

	    /**
	     * Width in px of the widest key label, number plus the wider alphabet; setupViews resets
	     * it to 0 before the labels are laid out and compares it with the room per key.
	     */
	    float fTWLblW;

	            
	    /**
	     * Search field of the full-text search panel; its text changes call setQuery while that
	     * mode is on.
	     */
	    EditText editFullTextSearchQuery;

	    /**
	     * Empties the search field, which reaches setQuery through the field's text watcher.
	     */
	    ImageButton ibFullTextSearchQueryClear;

	    /**
	     * Leaves full-text search with an empty query.
	     */
	    ImageButton ibFullTextSearchQueryClose;

	    
	    
	    /**
	     * List or grid of rows; its column count and item layout follow mainListViewModeSettings.
	     */
	    MainGridView mainListView;



/**
 * Equals the minimum of 8 rows that addLinkedViewArray_ListView_Item walks.
 */
final int nListItemsToView = 8;
 

/**
 * Numbers of a row's parts; the same numbers pick the part in addLinkedViewArray_ListView_Item and
 * the text style in set_clr_theme_color_listview_item_TextView, with 0 meaning the whole row.
 */
final int LIST_VIEW_ITEM_VIEW = 0;

final int LIST_VIEW_ITEM_RightButton = 1;

final int LIST_VIEW_ITEM_BottomDivider = 2;

final int LIST_VIEW_ITEM_RightButtonDivider = 3;

final int LIST_VIEW_ITEM_QuickContactBadgePhoto = 4;

final int LIST_VIEW_ITEM_SectionName = 5;

final int LIST_VIEW_ITEM_DisplayName = 6;

final int LIST_VIEW_ITEM_Nickname = 7;

final int LIST_VIEW_ITEM_Orgtitle = 8;

final int LIST_VIEW_ITEM_Note = 9;

final int LIST_VIEW_ITEM_Allphonenumbers = 10;

final int LIST_VIEW_ITEM_ContactedSummury = 11;

/**
 * 12 to 14 are parts that only call log rows fill.
 */
final int LIST_VIEW_ITEM_CallogTime = 12;

final int LIST_VIEW_ITEM_CalllogDualsimText = 13;

final int LIST_VIEW_ITEM_CalllogDuration = 14;



    /**
     * Hands the context and the layout resource to BasePreview; this class adds no work of its own
     * here.
     */
    public MainActivityPreview(Context ct, int resource) {
        super(ct, resource);
    }



    /**
     * With a service, marks the preview bound and loads the contacts view; with null it only
     * clears mBound and leaves the current cursor in place.
     */
    public void setDBService(DBService service) {
    	
    	if (service != null) {
    		
    		this.mBound = true;
    		this.mService = service;
    		
    		// Contacts, mode 2, is the starting view; ChangeViewMode runs the whole chain that
    		// fills the list.
    		ChangeViewMode(2);
    	}
		else {
			this.mBound = false;
		}

	}



    /**
     * The order of the three calls counts: toggleBottomNavigator, through SetMainHeader and
     * onChangeViewMode, loads the mode's filtering and grouping indexes, which
     * ApplyMainListViewModeSettings and the query in reloadListView both read.
     */
    public void ChangeViewMode(int iMode) {
    	// Setting the mode first makes the adapter's getCount return 0 until the new cursor
    	// arrives, since the mode it recorded no longer matches.
    	iCurrentViewMode = iMode;

    	toggleBottomNavigator();
    	
    	ApplyMainListViewModeSettings();
    	
    	// Runs last, after the settings exist, because the query passes mainListViewModeSettings
    	// to the service.
    	reloadListView();

    }

    
    

    /**
     * Asks the service for a cursor matching the text query, view, filtering and grouping modes,
     * the full-text flag and the list settings; changeCursor swaps it in through swapCursor and
     * closes the previous one.
     */
    private void reloadListView() {

    	// Unbound, nothing is queried and the list keeps its cursor.
    	if (mBound) {

        	Cursor localCursor = mService.dbContacts.getAllData(stringCurrentQueryFilteredText, iCurrentViewMode, iCurrentFilteringMode, iCurrentGroupingMode, 
        			FULL_TEXT_SEARCH_MODE, mainListViewModeSettings, false, false);
        	// The two false arguments of the query are passed the same way on every reload from
        	// this screen.
        	mainListViewAdapter.changeCursor(localCursor);
    	}
    }

    

    
    
    /**
     * Rebuilds the list settings for the current view and grouping mode and fits the grid to them.
     * E.g. going from a 1-column contacts list to a 3-column favorites grid sets 3 columns and the
     * grid item layout; going from 3 to 4 columns changes only the count.
     */
    private void ApplyMainListViewModeSettings() {
    	
    	// 1 column is assumed when no settings existed yet, so a first single-column mode leaves
    	// the grid and layout as they are.
    	int iOldNumCol = 1; 
    	if (mainListViewModeSettings != null) {
    		iOldNumCol = mainListViewModeSettings.ColumnsNumber;
    	}
    	
    	
    	// Built from the orientation and the current view and grouping modes, so onChangeViewMode
    	// must have run first.
    	mainListViewModeSettings = new MainListViewModeSettings(mContext, mDisplayModePortrait, 
    			iCurrentViewMode, iCurrentGroupingMode);

    	if (mainListViewModeSettings.ColumnsNumber != iOldNumCol) {
    		
        	// setNumColumns runs only on a change of count.
        	mainListView.setNumColumns(mainListViewModeSettings.ColumnsNumber);
    		
    		// Item layout changes only when switching between list and grid
    		if (mainListViewModeSettings.ColumnsNumber == 1 || iOldNumCol == 1) {
    		
	    		if (mainListViewModeSettings.ColumnsNumber == 1) {
	    			
	    			mainListViewAdapter.setViewResource(R.layout.mainlistview_item);
			    }
	            
	            else {
	            	mainListViewAdapter.setViewResource(R.layout.maingridview_item);
	            	
	            }
    		}
    		
    	}
    	// The adapter is set again on every call so all rows are recreated through newView, which
    	// reads the new settings for photo, right button, divider and layout.
    	mainListView.setAdapter(mainListViewAdapter);    	

    }

    
    
    /**
     * Gives a compact side button the bottom-menu icon of the mode button id it stands for; any
     * other id leaves its icon unchanged.
     */
    private void setCompactBottomNavigatorImageButton(ImageButton ib, int id) {

    		switch (id) {
	    		case R.id.btnFavorites:
	    			ib.setImageDrawable(myApplication.themeDrawables.ic_grade.getBottommenuIcon());

	    			break;
	    		case R.id.btnHistory:
	    			ib.setImageDrawable(myApplication.themeDrawables.ic_history.getBottommenuIcon());
	    			
	    			break;
	    		case R.id.btnContacts:
	    			ib.setImageDrawable(myApplication.themeDrawables.ic_person.getBottommenuIcon());
	    			
	    			break;
    		 }

    }

    
    

    /**
     * The side buttons show the two other modes: left gets contacts unless contacts is current,
     * then history; right gets favorites unless favorites is current, then history.
     */
    private void setCompactBottomNavigator() {
    	switch (iCurrentViewMode) {
	    	case 0:
	    		
	    		btnMiddleCompact_ID = R.id.btnFavorites;
				btnLeftCompact_ID = R.id.btnContacts;
				btnRightCompact_ID = R.id.btnHistory;
				break;
			case 1:

				btnMiddleCompact_ID = R.id.btnHistory;
				btnLeftCompact_ID = R.id.btnContacts;
				btnRightCompact_ID = R.id.btnFavorites;
				break; 
			case 2:
				
				btnMiddleCompact_ID = R.id.btnContacts;
				btnLeftCompact_ID = R.id.btnHistory;
				btnRightCompact_ID = R.id.btnFavorites;
				break; 
    	}

		// Only the side buttons get icons here; the middle button's icon follows the keypad state
		// in toggleDrawable.
		setCompactBottomNavigatorImageButton(btnLeftCompact, btnLeftCompact_ID);
		setCompactBottomNavigatorImageButton(btnRightCompact, btnRightCompact_ID);

    }

    
    

	/**
	 * In classic mode marks the current mode's button selected and clears the other two; in both
	 * menu modes the header indicator gets the mode's icon.
	 */
	private void toggleBottomNavigator() {

    	switch (iCurrentViewMode) {
	    	case 0:
	    		if (MainActivity.bottom_menu_classic_mode) {
		    		btnHistory.setSelected(false);
		    		btnContacts.setSelected(false);
		    		btnFavorites.setSelected(true);
	    		}
	    		btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_grade.getTopmenuIcon());
	    		break;
			case 1:
	    		if (MainActivity.bottom_menu_classic_mode) {
		            btnHistory.setSelected(true);
		    		btnContacts.setSelected(false);
		    		btnFavorites.setSelected(false);
	    		}
	    		btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_history.getTopmenuIcon());
	    		break; 
			case 2:
	    		if (MainActivity.bottom_menu_classic_mode) {
		    		btnHistory.setSelected(false);
		    		btnContacts.setSelected(true);
		    		btnFavorites.setSelected(false);
	    		}
	    		btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_person.getTopmenuIcon());
	    		break; 
    	}
    	
    	// The compact menu has no selected state; its side buttons are reassigned to the two other
    	// modes instead.
    	if (!MainActivity.bottom_menu_classic_mode) {

    		setCompactBottomNavigator();

    	}

    	// The header text, filtering and grouping strings are refreshed after the buttons.
    	SetMainHeader();
    	ShowMainHeader();

	}


    
	/**
	 * Picks the header text for the mode and then loads the mode's filtering and grouping state;
	 * ShowMainHeader puts the text on screen afterwards.
	 */
	private void SetMainHeader() {
    	switch (iCurrentViewMode) {
	    	case 0:
			    sHeaderMain = getResources().getString(R.string.bottom_navigator_favorites);
			    break;
			case 1:
				sHeaderMain = getResources().getString(R.string.bottom_navigator_history);
			    break; 
			case 2:
				sHeaderMain = getResources().getString(R.string.bottom_navigator_contacts);
			    break; 
    	}
    	
    	
    	// Runs here so every caller of SetMainHeader also gets the mode's filtering and grouping
    	// values.
    	onChangeViewMode();
	}


	/**
	 * Copies MainActivity's saved filtering and grouping indexes for the mode and looks up their
	 * display texts; each index must lie inside its string array, else the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void onChangeViewMode() {

    	switch (iCurrentViewMode) {
	    	case 0:
	    		iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_Favorites;
	    		// Favorites and history use their own arrays; only contacts has the group case.
	    		stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_favorites)[iCurrentFilteringMode];
	    		
	    		iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_Favorites;
	    		stringCurrentGroupingMode = getResources().getStringArray(R.array.grouping_modes_favorites)[iCurrentGroupingMode];

			    break;
			case 1:
				iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_History;
				stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_history)[iCurrentFilteringMode];
				
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_History;
				stringCurrentGroupingMode = getResources().getStringArray(R.array.grouping_modes_history)[iCurrentGroupingMode];


			    break; 
			case 2:
				iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_Contacts;

				// Group filtering mode also shows the selected group name
				if (iCurrentFilteringMode != 2) {
					stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode];
				}
				else {

					// E.g. the array's entry 2 followed by " (Work)" when the group name is
					// "Work".
					stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode] + " (" + stringCurrentContactsGroupFilteringMode + ")";

				}
				// Contacts grouping is copied whether or not a group filter is on.
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_Contacts;
				stringCurrentGroupingMode = getResources().getStringArray(R.array.grouping_modes_contacts)[iCurrentGroupingMode];

			    break; 
    	}

	}


	
    private void ShowMainHeader() {
    	
    	// sHeaderMain must have been set by SetMainHeader before this runs.
    	tvHeaderMain.setText(sHeaderMain);
    	
    }

  
  
  /**
   * Applies the current theme's colours, backgrounds and icons to the screen's fixed views;
   * initViews calls it last, and the theme-wide settings branch of onSettingsKeyChanged calls it
   * again to repaint everything.
   */
  private void setupViewsColorsBackgroundsImages() {
	  // The query and the three dialed-number texts share the phone-number colour.
	  digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	  dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	  dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	  dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	    
	  // Header icon buttons share one background from the theme.
	  ibFullTextSearchQueryClose.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
	  ibFullTextSearchQueryClear.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
	  
	  // List and screen both take the activity background colour, so no gap shows between them.
	  mainListView.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
	  findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
	  editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
	  tvHeaderMain.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
	  tvItemsCount.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
	  tvSubModeInfo.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
	   
	  ((Button)findViewById(R.id.btnFavorites)).setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
	  ((Button)findViewById(R.id.btnHistory)).setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
	  ((Button)findViewById(R.id.btnContacts)).setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
	  ((Button)findViewById(R.id.btnDialpad)).setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
	  
	  // dialButton shares the keypad buttons' background.
	  dialButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
	  
	  // In compact mode dialButton shows only for voice search and is gone otherwise; in classic
	  // mode it is always visible and shows the voice icon or the keyboard-hide icon.
	  if(!MainActivity.bottom_menu_classic_mode) {
		  if(MainActivity.voice_recognize_enabled && show_voice_recognize_button) {
			  if(dialButton.getVisibility() != View.VISIBLE) dialButton.setVisibility(View.VISIBLE);
			  dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
		  } else if(dialButton.getVisibility() == View.VISIBLE) dialButton.setVisibility(View.GONE);
	  } else {
		if(dialButton.getVisibility() != View.VISIBLE) dialButton.setVisibility(View.VISIBLE);
		dialButton.setImageDrawable(MainActivity.voice_recognize_enabled && show_voice_recognize_button ? 
				myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() : 
				myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon());
	  }
	  
	  // The delete button keeps the backspace icon in every mode.
	  deleteButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
	  deleteButton.setImageDrawable(myApplication.themeDrawables.ic_backspace.getDialpadIcon());
	  
	  findViewById(R.id.ib_mainOptionsMenu).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons()); 
	  findViewById(R.id.ib_mainFilteringMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons()); 
	  findViewById(R.id.ib_mainGroupingMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons()); 
	  findViewById(R.id.ib_mainVisibilityMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons()); 
	  
	  ((ImageButton)(findViewById(R.id.ib_mainOptionsMenu))).setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
	  ((ImageButton)(findViewById(R.id.ib_mainFilteringMode))).setImageDrawable(myApplication.themeDrawables.ic_filter.getTopmenuIcon());
	  ((ImageButton)(findViewById(R.id.ib_mainGroupingMode))).setImageDrawable(myApplication.themeDrawables.ic_sort.getTopmenuIcon());
	  ((ImageButton)(findViewById(R.id.ib_mainVisibilityMode))).setImageDrawable(myApplication.themeDrawables.ic_visibility.getTopmenuIcon());
	  
	  // The query field sits on a keypad button background.
	  digitsView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
	  findViewById(R.id.top_main_header_layout).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
	  findViewById(R.id.full_text_search_query_layout).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
    
	  ((ImageView)(findViewById(R.id.iv_VM_icon))).setImageDrawable(myApplication.themeDrawables.ic_voicemail.getDialpadIcon());
	  ((ImageView)(findViewById(R.id.iv_FTS_icon))).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
	  ((ImageView)(findViewById(R.id.iv_VS_icon))).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
	  ((ImageView)(findViewById(R.id.iv_SB_icon))).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());
	  // The bar above the keypad gets the keypad-shown drawable; toggleDialpad swaps it for the
	  // keypad-hidden one.
	  findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(
			  myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
	  
	  
	  btnDialpad.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
	  
	  // Compact side and middle buttons take the bottom menu background; btnMiddle0Compact's icon
	  // is chosen later by setupViews and toggleDrawable.
	  btnLeftCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnRightCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  
	  btnMiddle0Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnMiddle1Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim2.getBottommenuIcon());
	  btnMiddle1Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  
	  // Each classic mode button draws its mode icon above its text.
	  btnFavorites.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
	  
	  btnHistory.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
	  
	  btnContacts.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnContacts.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);
	  
	  
	  // The search panel's close and clear icons are top-menu icons like the header's.
	  ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
	  ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());
	  
  }

  
  /**
   * Finds and wires the screen's views once: listeners on every button, the list with its adapter
   * and gestures, the hidden full-text search panel, header and bottom menus, and finally the
   * theme's look.
   */
  @Override
  protected void initViews() {
	super.initViews();
	
	dialButton = (ImageButton)findViewById(R.id.dialButton);
	// dialButton and deleteButton take taps and long taps, which onClick and onLongClick tell
	// apart by id.
	dialButton.setOnClickListener(this);
	
	deleteButton = (ImageButton)findViewById(R.id.deleteButton);
	deleteButton.setOnClickListener(this);
	deleteButton.setOnLongClickListener(this);
	dialButton.setOnLongClickListener(this);
	
    digitsView = (TextView)findViewById(R.id.tvSearchQuery);
    digitsView.setOnClickListener(this);
    digitsViewDefaultFontScale = 1.0f;
    digitsViewCurrentFontScale = 1.0f;
    
    // The query field only shows what the keypad typed and is not edited directly.
    digitsView.setEnabled(false);
    // The group name field is not used on this screen.
    findViewById(R.id.tvGroupName).setVisibility(View.GONE);
    
    
    dialingNumberView = (TextView)findViewById(R.id.tvDialedNumber);
    dialingNumberView.setOnClickListener(this);
    
    dialingNumberLabelView = (TextView)findViewById(R.id.tvDialedNumberLabel);
    dialingNumberLabelView.setOnClickListener(this);
    
    dialingNumberContact = (TextView)findViewById(R.id.tvDialedContact);
    dialingNumberContact.setOnClickListener(this);
    
    
    // The adapter exists before any cursor; until swapCursor runs, getCount reports 0.
    mainListViewAdapter = new MainListViewAdapter(mContext);
    mainListView = (MainGridView)findViewById(R.id.lvMainListView);	
    mainListView.setAdapter(mainListViewAdapter);
    // The list's index comes from the adapter's indexer, which swapCursor points at each new
    // cursor.
    mainListView.setAlphabetIndexer(mainListViewAdapter.mAlphabetIndexer);
    // A row's tap and long tap run the list item's actions for it; swipes run cga_listview's
    mainListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
    	// The view's tag is the row's MainListViewItemViewHolder from newView, handed to the
    	// action as the row it works on; tap 0 is a short tap.
    	@Override public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
    		runButtonAction("cba_lists_expandeditem_action_button", 0, view.getTag());
    	}
    });
    mainListView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
    	@Override public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
    		// Tap 1 marks a long tap; returning true keeps the list from also treating it as a
    		// click.
    		runButtonAction("cba_lists_expandeditem_action_button", 1, view.getTag());
    		return true;
    	}
    });
    // The swipe listener returns false, so the list still scrolls and still gets its item clicks.
    mainListView.setOnTouchListener(getSwipeListener("cga_listview"));
    
    // Improves scrolling performance
    mainListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
    // Scrolling and animation caches follow MainActivity's settings, like the drawing cache above.
    mainListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
    mainListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
    
    // fast scrolling thumb
    mainListView.setFastScrollEnabled(true);
    
    // custom scrolling speed
    if(MainActivity.little_friction_on_scrolling_lists) mainListView.setFriction(ViewConfiguration.getScrollFriction()/2.0f);
    // disable scroll over by finger
    mainListView.disableScroll = true;
    
    // Header title clicks reach onClick.
    tvHeaderMain = (TextView)findViewById(R.id.main_header); 
    tvHeaderMain.setOnClickListener(this);
    
    // Full text search panel starts hidden
    editFullTextSearchQuery = (EditText)findViewById(R.id.editFullTextSearchQuery); 
    // The panel opens only through setFullTextSearchMode.
    findViewById(R.id.full_text_search_query_layout).setVisibility(View.GONE);
    editFullTextSearchQuery.addTextChangedListener(new android.text.TextWatcher() {
    	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
    	@Override public void afterTextChanged(android.text.Editable s) {
    		// Typing queries only while full-text search is on; setFullTextSearchMode sets the
    		// mode before the text, so opening the panel with text also queries here.
    		if (FULL_TEXT_SEARCH_MODE) setQuery(s.toString());
    	}
    });
    // Close and clear buttons of the search panel go to onClick.
    ibFullTextSearchQueryClose = (ImageButton)findViewById(R.id.ibFullTextSearchQueryClose);
    ibFullTextSearchQueryClose.setOnClickListener(this);
    ibFullTextSearchQueryClear = (ImageButton)findViewById(R.id.ibFullTextSearchQueryClear);
    ibFullTextSearchQueryClear.setOnClickListener(this);
    
    tvItemsCount = (TextView)findViewById(R.id.tvItemsCount);
    tvItemsCount.setOnClickListener(this);
    tvSubModeInfo = (TextView)findViewById(R.id.tvSubModeInfo);
    tvSubModeInfo.setOnClickListener(this);
    // Counts stay empty until the first cursor arrives.
    tvItemsCount.setText("");
    tvSubModeInfo.setText("");
    
    ImageButton imgbtn;
    // The four header buttons run their actions through onClick.
    imgbtn = (ImageButton)findViewById(R.id.ib_mainOptionsMenu);
    imgbtn.setOnClickListener(this);
    
    imgbtn = (ImageButton)findViewById(R.id.ib_mainFilteringMode);
    imgbtn.setOnClickListener(this);
    
    imgbtn = (ImageButton)findViewById(R.id.ib_mainGroupingMode);
    imgbtn.setOnClickListener(this);
    
    imgbtn = (ImageButton)findViewById(R.id.ib_mainVisibilityMode);
    imgbtn.setOnClickListener(this);
    
    // 10 px of padding left and right on the query and the dialed-number texts.
    digitsView.setPadding(10, 0, 10, 0);
    dialingNumberView.setPadding(10, 0, 10, 0);
    dialingNumberLabelView.setPadding(10, 0, 10, 0);
    dialingNumberContact.setPadding(10, 0, 10, 0);
    
    // Disable visual hint detectors on header and bottom panels
    (((AGLinearLayout)findViewById(R.id.top_main_header_layout)).agVisualHints).setDetectorEnabled(false);
    (((AGLinearLayout)findViewById(R.id.bottom_interface3)).agVisualHints).setDetectorEnabled(false);
    (((AGLinearLayout)findViewById(R.id.bottom_navigator_menu)).agVisualHints).setDetectorEnabled(false);
    
    // Clicks on the header bar itself reach onClick, which has no case for it and only refreshes
    // the buttons.
    View v = findViewById(R.id.top_main_header_layout);
    v.setOnClickListener(this);
    ((AGLinearLayout)findViewById(R.id.bottom_interface3)).swipeListener = getSwipeListener("cga_dialpad");
    
    // The space-bar icon shows only with manual spaces between words.
    findViewById(R.id.iv_SB_icon).setVisibility(
    		(!MainActivity.manual_insert_spaces_between_words ? View.GONE : View.VISIBLE));
    // The voice search icon shows only when voice recognition is enabled.
    if(MainActivity.voice_recognize_enabled) ((ImageView)findViewById(R.id.iv_VS_icon)).setVisibility(View.VISIBLE);
    else ((ImageView)findViewById(R.id.iv_VS_icon)).setVisibility(View.GONE);
    
 
    // Tapping the bar above the keypad toggles the keypad.
    findViewById(R.id.keyboardUpDnView).setOnClickListener(this);
    
    btnDialpad = (Button)findViewById(R.id.btnDialpad);
    btnDialpad.setOnClickListener(this);
    btnDialpad.setOnLongClickListener(this);
    // Classic button labels come from resources, so setupViews can measure them.
    btnDialpad.setText(R.string.bottom_navigator_keypad);
    
    // The mode indicator takes taps, which fall to onClick's default.
    btnModeIndicator = (ImageButton)findViewById(R.id.ib_mainModeIndicator);
    btnModeIndicator.setOnClickListener(this);
    
    // Compact side buttons take taps for modes and long taps for their cba_ actions.
    btnLeftCompact = (ImageButton)findViewById(R.id.btnLeftCompact);
    btnLeftCompact.setOnClickListener(this);
    btnLeftCompact.setOnLongClickListener(this);
    
    btnRightCompact = (ImageButton)findViewById(R.id.btnRightCompact);
    btnRightCompact.setOnClickListener(this);
    btnRightCompact.setOnLongClickListener(this);
    
    // Middle buttons run their cba_ actions on the main screen; in the preview their taps do
    // nothing else.
    btnMiddle0Compact = (ImageButton)findViewById(R.id.btnMiddle0Compact);
    btnMiddle0Compact.setOnClickListener(this);
    btnMiddle0Compact.setOnLongClickListener(this);
    
    btnMiddle1Compact = (ImageButton)findViewById(R.id.btnMiddle1Compact);
    btnMiddle1Compact.setOnClickListener(this);
    btnMiddle1Compact.setOnLongClickListener(this);
    
    // Each classic mode button gets its label, listeners and later its icon.
    btnFavorites = (Button)findViewById(R.id.btnFavorites);
    btnFavorites.setOnClickListener(this);
    btnFavorites.setOnLongClickListener(this);
    btnFavorites.setText(R.string.bottom_navigator_favorites);
    
    btnHistory = (Button)findViewById(R.id.btnHistory);
    btnHistory.setOnClickListener(this);
    btnHistory.setOnLongClickListener(this);
    btnHistory.setText(R.string.bottom_navigator_history);
    
    btnContacts = (Button)findViewById(R.id.btnContacts);
    btnContacts.setOnClickListener(this);
    btnContacts.setOnLongClickListener(this);
    btnContacts.setText(R.string.bottom_navigator_contacts);
    
    
    // Devices with only on-screen buttons always get the header menu buttons, overriding the
    // setting. Otherwise MainActivity's value decides: initViews runs from the base constructor,
    // before this class's fields get their copies.
    b_menu_button_on_screen = Utils.isOnlyOnscreenButtons(mContext) ? true : MainActivity.b_menu_button_on_screen;
    // Without header buttons all four are gone; with them all four are visible, whatever the
    // layout had.
    if(!b_menu_button_on_screen) {
      findViewById(R.id.ib_mainOptionsMenu).setVisibility(View.GONE);
      findViewById(R.id.ib_mainFilteringMode).setVisibility(View.GONE);
      findViewById(R.id.ib_mainGroupingMode).setVisibility(View.GONE);
      findViewById(R.id.ib_mainVisibilityMode).setVisibility(View.GONE);
    } else {
      findViewById(R.id.ib_mainOptionsMenu).setVisibility(View.VISIBLE);
      findViewById(R.id.ib_mainFilteringMode).setVisibility(View.VISIBLE);
      findViewById(R.id.ib_mainGroupingMode).setVisibility(View.VISIBLE);
      findViewById(R.id.ib_mainVisibilityMode).setVisibility(View.VISIBLE);
    }
    
    // The rounded edge image shows only with that MainActivity setting.
    if(!MainActivity.b_forms_background_rounded_edge) findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
    
    // Runs last because it uses every view found above.
    setupViewsColorsBackgroundsImages();

  }


    /**
     * Reapplies the layout preferences: header visibility, the bottom interface width and
     * alignment, the keypad style and labels, key sizes and the bottom menu. onSettingsKeyChanged
     * calls it again when the bottom menu mode changes, so every step must be safe to repeat on
     * views already set up.
     */
    @Override
    protected void setupViews() {
        super.setupViews();

        View v = findViewById(R.id.top_main_header_layout);
        // Header visibility follows show_mode_header, default shown.
        if (mSharedPreferences.getBoolean("show_mode_header", true)) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        int iScrWidth = mDisplayWidth;
        int iScrHeight = mDisplayHeight;
        boolean bLandscape = false;
        mDisplayModePortrait = true;
        // Landscape is width greater than height; a square screen counts as portrait.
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
            // The width preference is a percentage: the default 50 makes the bottom interface half
            // the screen wide in landscape.
            fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_land_width", 50) / 100f;
            // The align mode is stored as text and parsed into a gravity value; a non-numeric
            // value throws NumberFormatException.
            gravity = Integer.parseInt(mSharedPreferences.getString("bottomui_land_align_mode", "5"));
        } else {
            // Portrait defaults to the full width.
            fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_port_width", 100) / 100f;
            gravity = Integer.parseInt(mSharedPreferences.getString("bottomui_port_align_mode", "5"));
        }

        // Three menu preferences read on every run, used below and in toggleDrawable.
        show_voice_recognize_button = mSharedPreferences.getBoolean("show_voice_recognize_button", true);
        bKeyboardExpandCallButton = mSharedPreferences.getBoolean("keyboard_expand_call_button",true);
        hideBottomNavigarionMenu = mSharedPreferences.getBoolean("hide_bottom_navigation_menu", true);
        
        // E.g. 1920 px wide at 0.5 gives 960 px.
        ibiWidth = (int) (ibiWidth * fBottomInterfaceScale);

        // The static value still holds the previous run's style at this point.
        int old_dialpad_keyboard_style =  MainActivityPreview.dialpad_keyboard_style;

        // A non-numeric style string throws NumberFormatException.
        MainActivityPreview.dialpad_keyboard_style = Integer.parseInt(mSharedPreferences.getString("dialpad_keyboard_style", "1"));
        MainActivityPreview.dialpad_keyboard_style_float = MainActivityPreview.dialpad_keyboard_style == 2;

        // Reinflates when the style changed since the last run or is not the default; the default
        // style keeps the keypad the XML layout already holds.
        if(MainActivityPreview.dialpad_keyboard_style != old_dialpad_keyboard_style || MainActivityPreview.dialpad_keyboard_style != dialpad_keyboard_style_default) {
            View ll_normal_kaypad_new = null;

            // Each style has its own layout and default key height.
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

            // An unknown style inflates nothing and keeps the current keypad.
            if(ll_normal_kaypad_new != null) {
                LinearLayout ll_keypad = (LinearLayout) findViewById(R.id.keypad);
                // The old keypad's views are dropped; the keys are found again below by id, so
                // they get their backgrounds and listeners anew.
                ll_keypad.removeAllViews();

                // The new keypad fills the width and sits at the bottom of its container.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;

                ll_keypad.addView(ll_normal_kaypad_new, layoutParams);
            }

        }

        // The bottom interface gets the computed width and the full height, placed by the chosen
        // gravity.
        lpBI = new LinearLayout.LayoutParams(ibiWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lpBI.gravity = gravity;
        ll = (LinearLayout) findViewById(R.id.bottom_interface2);
        ll.setLayoutParams(lpBI);

        final View viewBottomNavigarionMenu = findViewById(R.id.bottom_navigator_menu);
        // True shows the navigator.
        if (MainActivityPreview.hideBottomNavigarionMenu) {
            viewBottomNavigarionMenu.setVisibility(View.VISIBLE);
        }else{
            viewBottomNavigarionMenu.setVisibility(View.GONE);
        }

        // True shows btnDialpad and makes the classic menu four buttons wide.
        if (mSharedPreferences.getBoolean("hide_keyboard_menu_button", false)) {
            btnDialpad.setVisibility(View.VISIBLE);
            bShowKeyboardButtonBottomMenu = true;
        }else{
            bShowKeyboardButtonBottomMenu = false;
            btnDialpad.setVisibility(View.GONE);
        }

        // Gives each of the twelve keys its background and this class as its tap and long-tap
        // listener; keys of a newly inflated keypad need this again.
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

        // Previous values are kept so views are touched only on a change, or always while a part
        // is hidden, because a freshly inflated keypad shows every part.
        boolean old_dialpad_keyboard_show_alphabet = MainActivityPreview.dialpad_keyboard_show_alphabet;
        boolean old_dialpad_keyboard_show_second_alphabet = MainActivityPreview.dialpad_keyboard_show_second_alphabet;
        boolean old_dialpad_keyboard_show_action_icons_10 = MainActivityPreview.dialpad_keyboard_show_action_icons_10;
        boolean old_dialpad_keyboard_show_action_icons_29 = MainActivityPreview.dialpad_keyboard_show_action_icons_29;

        // All four show by default.
        MainActivityPreview.dialpad_keyboard_show_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_alphabet", true);
        MainActivityPreview.dialpad_keyboard_show_second_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_second_alphabet", true);
        MainActivityPreview.dialpad_keyboard_show_action_icons_10 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_10", true);
        MainActivityPreview.dialpad_keyboard_show_action_icons_29 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_29", true);

        // Hidden labels are set gone on every run; shown ones are set visible only when the
        // setting just changed.
        if(!MainActivityPreview.dialpad_keyboard_show_alphabet || MainActivityPreview.dialpad_keyboard_show_alphabet != old_dialpad_keyboard_show_alphabet) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_alphabet ? View.VISIBLE : View.GONE;

            for(int item : dialpadPrimaryAlphabet) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }

        }

        // Same rule for the secondary alphabet.
        if(!MainActivityPreview.dialpad_keyboard_show_second_alphabet  || MainActivityPreview.dialpad_keyboard_show_second_alphabet != old_dialpad_keyboard_show_second_alphabet) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_second_alphabet ? View.VISIBLE : View.GONE;

            for(int item : dialpadSecondaryAlphabet) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }

        }

        // Same rule for the four action icons.
        if(!MainActivityPreview.dialpad_keyboard_show_action_icons_10  || MainActivityPreview.dialpad_keyboard_show_action_icons_10 != old_dialpad_keyboard_show_action_icons_10) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_action_icons_10 ? View.VISIBLE : View.GONE;

            for(int item : dialpadIcons10) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }

        }

        // Same rule for the icons of keys 2 to 9.
        if(!MainActivityPreview.dialpad_keyboard_show_action_icons_29  || MainActivityPreview.dialpad_keyboard_show_action_icons_29 != old_dialpad_keyboard_show_action_icons_29) {
            int visiblityState = MainActivityPreview.dialpad_keyboard_show_action_icons_29 ? View.VISIBLE : View.GONE;

            for(int item : dialpadIcons29) {
                if (findViewById(item).getVisibility() != visiblityState) {
                    findViewById(item).setVisibility(visiblityState);
                }
            }
        }
        
        // Landscape and portrait have their own fonts for numbers and alphabets; alphabet fonts
        // are applied only to labels that show.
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
            // Portrait uses the port fonts with the same colours.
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

        // The typefaces are read back from key 1 after the fonts are set, so the measuring below
        // uses the theme's fonts.
        tfNumber = ((TextView)findViewById(R.id.btn1Number)).getTypeface();
        tfAlphabet1 = ((TextView)findViewById(R.id.btn1Primary)).getTypeface();
        tfAlphabet2 = ((TextView)findViewById(R.id.btn1Secondary)).getTypeface();
        // Language defaults for the labels of keys 2 to 9.
        final String sLanguageBtnsLbls[] = getResources().getStringArray(R.array.buttons_labels);
        // Both alphabet rows are rebuilt from empty on each run.
        searchAlphabetFirstRow = "";
        searchAlphabetSecondRow = "";
        // Key 1's entry: the key, '^' at once so it has no alphabet labels, then punctuation that
        // maps to key 1 in getSearchKeys.
        searchAlphabet = "1^!?,.@$&()-_=;':\"/><\\{}[]%";
        // Keys 2 to 9 take their labels from the preferences or the language defaults, as
        // getButtonLabelsString builds them.
        for (char chB = '2'; chB <= '9'; chB++) {
            searchAlphabet += getButtonLabelsString(chB, mSharedPreferences, sLanguageBtnsLbls);
        }
        // Fixed entries for *, 0 and #: * and # get only their number label, 0 gets " +" as its
        // primary label, so '+' maps to key 0 in getSearchKeys.
        searchAlphabet += "*^%0 +^%#^%";

        char cKey = ' ';
        // searchKeys is rebuilt alongside the parse below.
        searchKeys = "";
        // With capital letters the key labels show upper case, while the alphabet rows and
        // searchAlphabet stay lower case.
        boolean bT9CapitalLetters = mSharedPreferences.getBoolean("t9_use_capital_letters", true);
        String sLblSecondary;
        String sLblPrimary;
        String sLblNumber;
        String sLabel = "";
        // The widest-label record starts empty so setupButtonLabels measures every key anew.
        sTWLblN = "";
        sTWLblT = "";
        fTWLblW = 0f;
        boolean bGetKey = true;
        boolean bGetLabel = false;
        // iBtn counts entries from -1, so key 1 is 0, keys 2 to 9 are 1 to 8, * is 9, 0 is 10 and
        // # is 11, as the switch below expects.
        int iBtn = -1;
        // each key entry: key char, its labels up to '^' (number, primary|secondary), then '%'
        for (int i = 0; i < searchAlphabet.length(); i++) {
            // The first character of an entry is its key; label collection starts with it.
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
                sLblNumber = sLabel.substring(0, 1);
                sLabel = sLabel.substring(1);
                if (sLabel.indexOf('|') >= 0) {
                    sLblPrimary = sLabel.substring(0, sLabel.indexOf('|'));
                    sLblSecondary = sLabel.substring(sLabel.indexOf('|') + 1);
                } else {
                    sLblPrimary = sLabel;
                }
                // The rows get the alphabets before the capital letters are applied.
                searchAlphabetFirstRow += sLblPrimary;
                searchAlphabetSecondRow += sLblSecondary;

                // Upper case applies only to what the keys show.
                if (bT9CapitalLetters) {
                    sLblPrimary = sLblPrimary.toUpperCase();
                    sLblSecondary = sLblSecondary.toUpperCase();
                }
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
                // The label is emptied for the next entry.
                sLabel = "";
            }
            // searchKeys grows by one character for each character of searchAlphabet, so the two
            // stay index for index.
            searchKeys += cKey;
            // The key character itself is added to sLabel on its own iteration, which is why
            // sLabel starts with the number label.
            if (!bGetKey && bGetLabel) {
                sLabel += searchAlphabet.charAt(i);
            }
        }

        // Room for one key's labels: the interface width less the keypad's padding and the padding
        // of keys 1, 2 and 3, split in three, less the padding and margins of key 2's number and
        // primary labels. E.g. 960 px less 60 px of paddings leaves 300 px per key before the
        // labels' own insets.
        final LinearLayout ll1 = (LinearLayout) findViewById(R.id.normal_keypad);
        float fBW = ibiWidth - ll1.getPaddingLeft() - ll1.getPaddingRight();
        final ViewGroup rl = (ViewGroup) findViewById(R.id.button1);
        fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
        final ViewGroup rl1 = (ViewGroup) findViewById(R.id.button2);
        fBW = fBW - rl1.getPaddingLeft() - rl1.getPaddingRight();
        final ViewGroup rl2 = (ViewGroup) findViewById(R.id.button3);
        fBW = (fBW - rl2.getPaddingLeft() - rl2.getPaddingRight()) / 3f;
        TextView tv = (TextView) findViewById(R.id.btn2Number);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        fBW = fBW - tv.getPaddingLeft() - tv.getPaddingRight() - lp.leftMargin - lp.rightMargin;
        TextView tv1 = (TextView) findViewById(R.id.btn2Primary);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) tv1.getLayoutParams();
        fBW = fBW - tv1.getPaddingLeft() - tv1.getPaddingRight() - lp1.leftMargin - lp1.rightMargin;

        // Labels start at full width before the widest one is checked.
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

        // When the widest label does not fit, the scale drops by 0.05 and that label is measured
        // again with both its fonts until it fits; if the width shrinks with the scale, 120 px of
        // label in 100 px of room stops near 0.8.
        if (fTWLblW > fBW) {
            Paint mPaint = new Paint();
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

            // A scale that reached 0 leaves the labels at full width.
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

        // The previous run's key height is kept for the comparison below.
        final int oldkeypad_button_height = MainActivityPreview.keypad_button_height;
        if (bLandscape) {
            // Heights are in dp, 60 by default in both orientations.
            MainActivityPreview.keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_landscape", 60);
        } else {
            MainActivityPreview.keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_portrait", 60);
        }
        
        // E.g. 960 px gives keys 320 px wide.
        MainActivityPreview.keypad_button_width = ibiWidth / 3;

        // Keys are resized when the height is not the layout's 60 dp or changed since the last
        // run.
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
            // The menu label fitting below runs only while the navigator shows.
            final LinearLayout ll3 = (LinearLayout) findViewById(R.id.bottom_navigator_menu);

            // Room per menu button: the width less the menu's padding, divided by four with the
            // keypad button or three without, less one button's padding.
            fBW = ibiWidth - ll3.getPaddingLeft() - ll3.getPaddingRight();
            fBW = fBW / (bShowKeyboardButtonBottomMenu?4f:3f);
            fBW = fBW - btnFavorites.getPaddingLeft() - btnFavorites.getPaddingRight();

            final Paint mPaint = new Paint();
            // Every label is measured at btnFavorites' text size and reset to full scale first.
            mPaint.setTextSize(btnFavorites.getTextSize());
            float fFontScale = 1f;
            mPaint.setTextScaleX(fFontScale);
            btnFavorites.setTextScaleX(fFontScale);
            btnHistory.setTextScaleX(fFontScale);
            btnContacts.setTextScaleX(fFontScale);
            btnDialpad.setTextScaleX(fFontScale);
            // find longest label
            String sMaxBtnBN = btnFavorites.getText().toString();
            // The longest of the shown labels is the one that must fit.
            float fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            if (fMaxBtnBN < mPaint.measureText(btnHistory.getText(), 0, btnHistory.getText().length())) {
                sMaxBtnBN = btnHistory.getText().toString();
                fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            }
            if (fMaxBtnBN < mPaint.measureText(btnContacts.getText(), 0, btnContacts.getText().length())) {
                sMaxBtnBN = btnContacts.getText().toString();
                fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            }

            // btnDialpad counts only when it shows.
            if (bShowKeyboardButtonBottomMenu && fMaxBtnBN < mPaint.measureText(btnDialpad.getText(), 0, btnDialpad.getText().length())) {
                sMaxBtnBN = btnDialpad.getText().toString();
                fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
            }

            // The same 0.05 steps as for the key labels, applied to all four buttons together.
            if (fMaxBtnBN > fBW) {
                do {
                    fFontScale -= 0.05f;
                    mPaint.setTextScaleX(fFontScale);
                    fMaxBtnBN = mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length());
                } while (fMaxBtnBN > fBW && fFontScale > 0f);
                // A scale that reached 0 leaves the buttons at full width.
                if (fFontScale > 0f) {
                    btnFavorites.setTextScaleX(fFontScale);
                    btnHistory.setTextScaleX(fFontScale);
                    btnContacts.setTextScaleX(fFontScale);
                    btnDialpad.setTextScaleX(fFontScale);
                }
            }

            // The compact layout splits the width in fifths: one per side button and three for the
            // middle, e.g. 1080 px gives 216 px sides and, with dual SIM, two middle buttons of
            // 324 px, else one of 648 px.
            if (!MainActivity.bottom_menu_classic_mode) {
                int iBtnCompactWidth = ibiWidth / 5;
                btnMiddleCompact_Width = iBtnCompactWidth * 3 / 2;
                btnLeftCompact.setLayoutParams(new LinearLayout.LayoutParams(iBtnCompactWidth, LinearLayout.LayoutParams.MATCH_PARENT));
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
                // Only one of the two menus shows at a time.
                if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.VISIBLE);
                }
                if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.GONE);
                }
                // The compact height is set only when it is not the layout's 48 dp.
                if (bottom_menu_menu_height != 48) {
                    final LinearLayout llbm = (LinearLayout) findViewById(R.id.bottom_navigator_menu_compact);
                    llbm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (bottom_menu_menu_height * metricsDensity)));
                }
            } else {
                // Classic mode shows the main menu and hides the compact one.
                if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.VISIBLE);
                }
                if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.GONE);
                }
            }
        }

        // Same dialButton rule as setupViewsColorsBackgroundsImages, repeated because the voice
        // preference was just reread.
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

        // Button order is applied after sizing, on the same views.
        orderRows();
        // Leaves the digit row and middle buttons matching the keypad state.
        toggleDrawable();
    }

    /**
     * Puts the buttons of the header, both bottom menus and the row above the keypad in the order
     * of their lists (Settings > Order of the buttons); the rows' other views keep their places.
     */
    public void orderRows() {
        // The ids are the items of the order lists these views stand for; for the header they are
        // the same action ids onClick passes for these four buttons.
        orderRow(MainActivity.listTopMenu, new int[] { 12, 11, 13, 16 }, findViewById(R.id.ib_mainFilteringMode),
                findViewById(R.id.ib_mainGroupingMode), findViewById(R.id.ib_mainVisibilityMode), findViewById(R.id.ib_mainOptionsMenu));
        // Classic menu items 0, 1, 2 and 9 are favorites, history, contacts and the keypad button.
        orderRow(MainActivity.listBottomMenuClassic, new int[] { 0, 1, 2, 9 }, btnFavorites, btnHistory, btnContacts, btnDialpad);
        orderRow(MainActivity.listBottomMenuCompact, new int[] { 0, 1, 2, 3 }, btnLeftCompact, btnMiddle0Compact, btnMiddle1Compact, btnRightCompact);
        // The digit row orders dialButton, the query's container and the delete button.
        orderRow(MainActivity.listDialpadMenu, new int[] { 0, 1, 2 }, dialButton, (View) digitsView.getParent(), deleteButton);
    }

    /** Puts views (views[i] stands for the item ids[i]) in the places that they take in their row, in the list's order. */
    private static void orderRow(java.util.List<ru.lanlaren.acontactnext.dataitems.OrderedListItem> list, int[] ids, View... views) {
        // All views must share one parent; the first view's parent is taken as the row.
        ViewGroup row = (ViewGroup) views[0].getParent();
        int[] places = new int[views.length];
        for (int i = 0; i < views.length; i++) places[i] = row.indexOfChild(views[i]);
        // The sorted places are refilled in list order. E.g. views at 1, 3 and 4 of a five-view
        // row, list order third, second, first: after removal the third goes to 1, the second to 3
        // and the first to 4, while the views at 0 and 2 keep their places.
        java.util.Arrays.sort(places);
        // Removing first keeps the other views' order, so the sorted places fit again.
        for (View view : views) row.removeView(view);
        int n = 0;
        for (ru.lanlaren.acontactnext.dataitems.OrderedListItem item : list) {
            // A view is re-added only when its id is in the list; adding at rising places works
            // because each earlier place is filled before a later one is used.
            for (int i = 0; i < ids.length; i++) if (item.id == ids[i]) row.addView(views[i], places[n++]);
        }
    }

    /**
     * Per-row cache set as the row view's tag in newView. bindView refills its data fields for
     * each cursor row, and clicks pass it to actions as the row they work on.
     */
    public static final class MainListViewItemViewHolder
    {

        /**
         * Photo badge, shown only when the list settings show photos.
         */
        public RoundedQuickContactBadge roundedQuickContactBadgePhoto;

        /**
         * Right-side button of the row, tagged with this holder.
         */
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

        /**
         * Panel toggleDetails fills with action buttons.
         */
        public LinearLayout   llExpandedContent;

        public TextView       tvCalllogDuration;

        public View           viewRightButtonDivider;

        public View           viewBottomDivider;

        /**
         * Whether the detail buttons are open; bindView closes it again, because rows are
         * recycled.
         */
        public boolean        bExpandedContent;

        /**
         * Cursor column 0 of the row.
         */
        public long           id;

        /**
         * -1 when the cursor has no contact for the row; bindView then gives the photo badge no
         * contact URI.
         */
        public long           contact_id;

        /**
         * Call date from column 13 for call log rows, -1 for the others.
         */
        public long           calllog_date;

        /**
         * Number taken by StringUtils.GetNumberFromPhone from mainnumberfull.
         */
        public String         number;

        /**
         * All numbers of the row from column 6.
         */
        public String         allnumbers;

        /**
         * True when the all-numbers field matched the number query.
         */
        public boolean        allnumbersmatch;

        /**
         * Same value as number after bindView.
         */
        public String         mainnumber;

        /**
         * Number as stored: the identified number, or all numbers, for call log rows; the
         * contact's number or its substitute for the others.
         */
        public String         mainnumberfull;

        /**
         * False when no number was found, or for unknown and private callers.
         */
        public boolean        canCall;
}



    private boolean haveNumberToCall() {
        return true;
    }


    /**
     * Reads the keypad's visibility straight from the view, so it stays right whoever toggled it.
     */
    public boolean isDialpadShown()
    {
        return findViewById(R.id.keypad).getVisibility()==View.VISIBLE;
    }


    /**
     * Updates the digit row and the compact middle buttons to the keypad state; it runs after most
     * taps, after each query and after toggleDialpad.
     */
    private void toggleDrawable() {
        boolean notEmpty = haveNumberToCall();
        if (notEmpty)
        {
            // digitsView is marked selected only with keyboard_expand_call_button.
            if (bKeyboardExpandCallButton) {
                digitsView.setSelected(true);
            } else {
                digitsView.setSelected(false);
            }
            deleteButton.setEnabled(true);
            // In classic mode dialButton becomes the call button, replacing the icon setupViews
            // chose.
            if (MainActivity.bottom_menu_classic_mode)
            {
                dialButton.setSelected(true);
                dialButton.setImageDrawable(myApplication.themeDrawables.ic_call.getDialpadIcon());
            }

            if (!MainActivity.bottom_menu_classic_mode)
            {
                // Dual SIM compact: with the keypad hidden and no direct call for the selected
                // phone, one double-width button offers to show the keypad; otherwise two buttons
                // call on SIM 1 and SIM 2.
                if (MainActivity.bottom_menu_compact_mode_dual && MainActivity.iDualSIMType==1)
                {
                    if (!isDialpadShown() && !MainActivity.direct_call_for_selected_phone) {
                        btnMiddle0Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width * 2, ViewGroup.LayoutParams.MATCH_PARENT));
                        btnMiddle1Compact.setVisibility(View.GONE);
                        btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_keyboard_show.getBottommenuIcon());
                    } else{
                        btnMiddle0Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim1.getBottommenuIcon());
                        btnMiddle0Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width, ViewGroup.LayoutParams.MATCH_PARENT));
                        btnMiddle1Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim2.getBottommenuIcon());
                        btnMiddle1Compact.setLayoutParams(new LinearLayout.LayoutParams(btnMiddleCompact_Width, ViewGroup.LayoutParams.MATCH_PARENT));
                        btnMiddle1Compact.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Single SIM compact: the one middle button shows the keyboard icon while the
                    // keypad is hidden and there is no direct call, else the call icon.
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


    /**
     * Gives a key its numpad background and makes this class the listener for its taps and long
     * taps.
     */
    private void setupButtonPaddings(int id, boolean bPort)
    {
        ViewGroup btn = findViewById(id);
        btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
        btn.setOnClickListener(this);
        btn.setOnLongClickListener(this);
    }


    /**
     * Sets a key's size: a third of the interface width, and the dp height times density, e.g. 60
     * dp at density 3 is 180 px.
     */
    private void setupButtonsHeight(int id)
    {
        ViewGroup btn = findViewById(id);
        btn.setLayoutParams(new LinearLayout.LayoutParams((int)keypad_button_width, (int)((float)keypad_button_height * metricsDensity)));
    }


    /**
     * Applies the shared label scale to the three labels of one key.
     */
    private void setupButtonLabelsScaleX(int id0, int id1, int id2)
    {
        TextView btn = findViewById(id0);
        btn.setTextScaleX(fBottomInterfaceScaleLabels);
        btn = findViewById(id1);
        btn.setTextScaleX(fBottomInterfaceScaleLabels);
        btn = findViewById(id2);
        btn.setTextScaleX(fBottomInterfaceScaleLabels);
    }


    // Labels are indexed from the '2' key (char code 50)
    private String getButtonLabelsString(char cBtn, SharedPreferences prefs, String sLanguageBtnsLbls[])
    {
        // The stored labels of a key or the language default; the array index counts from the '2'
        // key, so '2' is 0 and '9' is 7.
        String retval = prefs.getString("button_labels_"+String.valueOf(cBtn), sLanguageBtnsLbls[(int)cBtn-50]);
        // An empty stored value also falls back to the default.
        if (retval.length()==0) retval = sLanguageBtnsLbls[(int)cBtn-50];
        // A '#' is added when missing, so every entry gets the '^' that ends its labels.
        if (retval.indexOf('#')<0) retval += "#";
        // E.g. key '2' with "ABC*XYZ" gives "2abc|xyz^%": lower-cased, '*' becomes the '|' between
        // alphabets, '#' the '^' that ends the labels and '%' ends the entry.
        return String.valueOf(cBtn) + retval.toLowerCase().replace('*','|').replace('#','^') + "%";
    }

    /**
     * Puts the three labels on a key and measures each with its typeface; the widest
     * number-plus-alphabet sum over all keys is kept in fTWLblW with its parts for the fitting
     * loop in setupViews.
     */
    private void setupButtonLabels(int id0, int id1, int id2, String btnLbl0, String btnLbl1, String btnLbl2, boolean bCapLetters)
    {
        Paint mPaint = new Paint();
        TextView btn = findViewById(id0);
        btn.setText(btnLbl0);
        // fFSN keeps the size of this key's number label; all keys are expected to share it.
        fFSN = btn.getTextSize();
        mPaint.setTextSize(fFSN);
        mPaint.setTypeface(tfNumber);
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


    /**
     * Height the last row is padded by: the bottom navigator's height while shown plus the keypad
     * bar's; both are 0 before layout.
     */
    private int calculateFootherPadding()
    {
        int iFooterHeight = 0;
        View v = findViewById(R.id.bottom_navigator_menu);
        // isShown also counts the parents' visibility.
        if (v.isShown())
        {
            iFooterHeight += v.getHeight();
        }
        v = findViewById(R.id.keyboardUpDnView);
        iFooterHeight += v.getHeight();
        return iFooterHeight;
    }


    private void initListViewItems()
    {
        // A sample number in the query field, so the preview shows the digit row filled.
        digitsView.setText("1234567");
    }


    /**
     * Clears linkedViewArray before adding.
     */
    private void addLinkedViewArray_ListView_Item(int itemId) {addLinkedViewArray_ListView_Item(itemId, true);}

    /**
     * Adds one part of each shown row to linkedViewArray: 0 the whole row, 1 to 14 a part of the
     * holder, as the cases mark; rows without a holder are skipped.
     */
    private void addLinkedViewArray_ListView_Item(int itemId, boolean bClearList)
    {
        if (bClearList) linkedViewArray.clear();
        // At least eight children are tried, more when the adapter has more rows; getChildAt
        // returns null past the shown children and those are skipped.
        int nCount = 8;
        if (nCount < mainListViewAdapter.getCount()) nCount=mainListViewAdapter.getCount();
        for (int i=0; i<nCount; i++)
        {
            // The index counts children of the list, so 0 is the first row on screen, not adapter
            // position 0.
            View view = getMainListViewByPosition(i);
            if (view != null) {
                if (itemId == 0) {
                    linkedViewArray.add(view);
                } else {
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
                        // Parts the row does not have come back null and are not added.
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


    /**
     * Gathers the views with the numpad button background: dialButton, deleteButton, the query
     * field and the twelve keys.
     */
    private void addLinkedViewArray_cbs_numpad_buttons(boolean bClear)
    {
        if (bClear) linkedViewArray.clear();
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


    /**
     * The header bar and the search panel share the header background.
     */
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


    /**
     * Classic and compact bottom buttons share the bottom menu background.
     */
    private void addLinkedViewArray_cbs_bottommenu_buttons(boolean bClear)
    {
        if (bClear) linkedViewArray.clear();
        linkedViewArray.add(btnDialpad);
        linkedViewArray.add(btnFavorites);
        linkedViewArray.add(btnHistory);
        linkedViewArray.add(btnContacts);
        linkedViewArray.add(btnLeftCompact);
        linkedViewArray.add(btnRightCompact);
        linkedViewArray.add(btnMiddle0Compact);
        linkedViewArray.add(btnMiddle1Compact);
    }


    /**
     * Always clears; used for settings that change the whole screen.
     */
    private void addLinkedViewArray_main_frame_layout()
    {
        linkedViewArray.clear();
        linkedViewArray.add(findViewById(R.id.main_frame_layout));
    }


    private void addLinkedViewArray_cbs_headerfooter_iconsbuttons()
    {
        addLinkedViewArray_cbs_headerfooter_iconsbuttons(true);
    }


    /**
     * The two search panel buttons and the four header buttons share the icon button background.
     */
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


    /**
     * Chooses the views a settings key affects, for the base class to point out; keys with no case
     * leave the list empty.
     */
    @Override
    protected void initLinkedViewArray(String settingsKeyName)
    {
        // The sample number is put in first, so the query field shows it while pointed out.
        initListViewItems();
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
            // Colour keys are grouped by prefix; activity and dialog colours choose no views here.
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


    /**
     * Returns the colour group a key starts with, or an empty string when none matches; e.g.
     * "clr_theme_color_numpad_icons" gives "clr_theme_color_numpad".
     */
    private String getBaseColorsSettingsPreferenceBaseKey(String preferencekey)
    {
        String retval = "";
        if      (preferencekey.startsWith("clr_theme_color_activity"))    return "clr_theme_color_activity";
        else if (preferencekey.startsWith("clr_theme_color_headerfooter")) return "clr_theme_color_headerfooter";
        else if (preferencekey.startsWith("clr_theme_color_bottommenu")) return "clr_theme_color_bottommenu";
        else if (preferencekey.startsWith("clr_theme_color_listview"))  return "clr_theme_color_listview";
        else if (preferencekey.startsWith("clr_theme_color_numpad"))    return "clr_theme_color_numpad";
        else if (preferencekey.startsWith("clr_theme_color_dialog"))    return "clr_theme_color_dialog";
        return retval;
    }

    /**
     * The position is a child index of the list, not an adapter position.
     */
    public View getMainListViewByPosition(int pos) {
        return mainListView.getChildAt(pos);
    }

	
	/**
	 * Applies one changed theme setting at once: reloads it into myApplication.themeDrawables,
	 * rebuilds the drawables made from it, restyles the views using it and leaves them in
	 * linkedViewArray for animateChangeLinkedViewArray at the end.
	 */
	@Override
	public void onSettingsKeyChanged(String key) {
		// Every key raises MainActivity's restart flag, whatever branch follows.
		MainActivity.bNeedApplicationRestart = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		if (key.equals("cbs_numpad_buttons_normal")) {
			myApplication.themeDrawables.cbs_numpad_buttons_normal.LoadPreferences(prefs);
			// Each of the three states uses its custom drawable when its change_background is set,
			// else the theme's layered drawable, so all three are rebuilt when one changes.
			myApplication.themeDrawables.setBackground_numpad_buttons(
					myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_normal,
							myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_pressed,
							myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_selected);
			// The set_ helpers restyle whatever views linkedViewArray holds at the time of the
			// call.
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
			// Header buttons fall back to the dark layered drawables.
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
			// Bottom menu buttons fall back to their own layered drawables.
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
			// Icon buttons have two states; the normal one falls back to a transparent colour.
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
			// List rows have normal and pressed states only.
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
			// Section settings rebuild their drawables first, then the shown section names get
			// background and text style.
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
			// The colour is the saved value or the theme's own colour; the key must be in
			// mapClassThemeColor.
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_backgroud_color = c.color;

			// The layer of the normal row background is refilled with the new colour; the icon
			// buttons' background is rebuilt because it falls back to row drawables.
			myApplication.themeDrawables.fillDrawable_SolidDrawable(
					(GradientDrawable)myApplication.themeDrawables.ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background), 
					myApplication.themeDrawables.clr_theme_color_listview_backgroud_color);

			myApplication.themeDrawables.setBackground_listview_iconsbuttons( 
					myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.backgroundDrawable : new ColorDrawable(Color.TRANSPARENT), 
							myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ? myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_listview_item_background_pressed);

			addLinkedViewArray_ListView_Item(0);

			set_cbs_listview();
		}
		else if (key.equals("clr_theme_color_listview_item_pressed")) {
			// Same steps for the pressed row colour.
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
			// Every icon class recolours its list icons before the adapter's icon table is
			// refilled.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_lists(); }
			// SIM icons are recoloured only when the list colours them.
			if (MainActivity.colorize_dualsim_call_buttons_list) { myApplication.themeDrawables.ColorizeSim12IconsList(); }

			// The adapter's ten action icons are read again, indexes 0 to 9, as in its
			// constructor.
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
			// Redraws the list so rows not restyled above take the new icons.
			mainListView.invalidate();
		}    		
		else if (key.equals("select_png_icon_file_contact_list_picture")) {
			// Setting the adapter again recreates the rows, which then load the chosen picture.
			mainListView.setAdapter(mainListViewAdapter);
		}
		else if (key.equals("clr_theme_color_listview_list_divider")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_list_divider = c.color;

			// The divider gradient runs transparent, colour, transparent across the width.
			myApplication.themeDrawables.theme_drawable_Divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { Color.TRANSPARENT, myApplication.themeDrawables.clr_theme_color_listview_list_divider, Color.TRANSPARENT });

			// The new section view uses the divider colour, so sections are refreshed too.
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
			// The rounded edge follows the preference, default off.
			b_forms_background_rounded_edge = prefs.getBoolean("forms_background_rounded_edge", false);

			if (!b_forms_background_rounded_edge) { findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
			} else {  findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.VISIBLE); }

			addLinkedViewArray_main_frame_layout();
		}
		else if (key.equals("listview_section_new_style")) {
			// Section style default on; sections get background and text style.
			myApplication.themeDrawables.listview_section_new_style = prefs.getBoolean("listview_section_new_style", true);
			update_listsection_settings();
			addLinkedViewArray_ListView_Item(5);
			set_cbs_listview_section();
			addLinkedViewArray_ListView_Item(5);
			set_clr_theme_color_listview_item_TextView(5);
		}
		else if (key.equals("listview_section_divider_height")) {
			// The default divider height is the density rounded, e.g. density 2.625 gives 3.
			myApplication.themeDrawables.listview_section_divider_height = prefs.getInt("listview_section_divider_height", (int) (metricsDensity + 0.5));
			update_listsection_settings();
			addLinkedViewArray_ListView_Item(5);
			set_cbs_listview_section();
			addLinkedViewArray_ListView_Item(5);
			set_clr_theme_color_listview_item_TextView(5);
		}   		
		else if (key.equals("buttons_background_use_gradient")) {
			// The gradient switch refills every gradient layer of the numpad, dialog, header and
			// bottom menu buttons with their current colours, then restyles each group.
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

			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background);

			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);

			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);

			// Each group is gathered and restyled in turn; the whole screen is pointed out at the
			// end.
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
			// A non-numeric value throws NumberFormatException.
			MainActivity.photo_drawtype = Integer.parseInt(prefs.getString("photo_drawtype", "2"));
			addLinkedViewArray_ListView_Item(4); 
			set_photo_drawtype();
		}
		else if (key.equals("bottom_menu_mode")) {
			// Mode "0" is classic and anything else compact; layout and navigator are rebuilt for
			// it.
			MainActivity.bottom_menu_classic_mode = ((Integer.parseInt(prefs.getString("bottom_menu_mode", "1")) == 0) ? true : false);
			setupViews();
			ChangeViewMode(iCurrentViewMode);
			addLinkedViewArray_main_frame_layout();
		}
		else if (key.equals("override_base_colors_of_theme") || key.equals("bottom_menu_style_as_dialpad") || key.equals("top_menu_style_as_dialpad") || 
				key.equals("theme_colors_greyscaled") || key.equals("show_grid_on_dialpad")) {
			// Settings that touch the whole theme reapply it and repaint every group of views.
			myApplication.themeDrawables.applySettings();
			if (MainActivity.colorize_dualsim_call_buttons_menu) { myApplication.themeDrawables.ColorizeSim12IconsMenu(); }
			if (MainActivity.colorize_dualsim_call_buttons_list) { myApplication.themeDrawables.ColorizeSim12IconsList(); }

			setupViewsColorsBackgroundsImages();
			ChangeViewMode(iCurrentViewMode);
			// Toggling twice leaves the keypad as it was, while reapplying the bar drawable and
			// toggleDrawable's icons.
			toggleDialpad(!isDialpadShown());toggleDialpad(!isDialpadShown());
			// Key labels get their colours again in the current orientation's fonts.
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

			// Each row part is gathered and restyled in turn.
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

			// The whole screen is pointed out afterwards.
			addLinkedViewArray_main_frame_layout();
		}
		else if (key.equals("clr_theme_color_listview_buttons_divider")) {
			// Same steps as the other list colours.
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
			// The last call appends nickname views to the organisation views, so both groups are
			// pointed out.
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
			// Phone numbers, notes and summaries end up pointed out together.
			addLinkedViewArray_ListView_Item(10,false);
			addLinkedViewArray_ListView_Item(9,false);
		}
		else if (key.equals("clr_theme_color_listview_item_small_color")) {
			// Call log colours need call log rows on screen, so the view switches to mode 1 first.
			if (iCurrentViewMode != 1) {ChangeViewMode(1);}
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_listview_item_small_color = c.color;

			addLinkedViewArray_ListView_Item(12);
			set_clr_theme_color_listview_item_TextView(12);
			addLinkedViewArray_ListView_Item(14);
			set_clr_theme_color_listview_item_TextView(14);
			// Call time views are appended to the duration views for pointing out.
			addLinkedViewArray_ListView_Item(12,false);
		}
		else if (key.equals("clr_theme_color_listview_item_dualsim_color")) {
			// The dual SIM text shows only on call log rows.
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
			// The header background is rebuilt from all its colours.
			apply_clr_theme_color_headerfooter_background();
			
			addLinkedViewArray_cbs_headerfooter_buttons();
			set_cbs_headerfooter_buttons();
			
			// The bar above the keypad is pointed out too.
			linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
		}
		else if ((key.equals("clr_theme_color_headerfooter_background_startcolor")) ||
				(key.equals("clr_theme_color_headerfooter_background_topline")) ||
				(key.equals("clr_theme_color_headerfooter_background_leftline")) ||
				(key.equals("clr_theme_color_headerfooter_background_rightline"))) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			// The key's ending picks which header colour it updates.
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

			// The bottom menu background is rebuilt from all its colours.
			apply_clr_theme_color_bottommenu_background();

			// A new drawable from the resource's constant state is tinted with the bottom menu
			// background and icon colours.
			myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
			myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display, myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
			// With the keypad hidden the bar shows the new drawable at once; with it shown, the
			// keypad is hidden so the bar shows it.
			if (!isDialpadShown()) {findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
			} else { toggleDialpad(false); }

			addLinkedViewArray_cbs_bottommenu_buttons();
			set_cbs_bottommenu_buttons();

			linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
		}
		else if ((key.equals("clr_theme_color_bottommenu_background_startcolor")) || 
				(key.equals("clr_theme_color_bottommenu_background_topline")) ||
				(key.equals("clr_theme_color_bottommenu_background_leftline")) ||
				(key.equals("clr_theme_color_bottommenu_background_rightline"))) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			// The key's ending picks which bottom menu colour it updates.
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

			// The pressed layer of the header icon buttons takes the new colour.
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
			// Only the header title uses this colour.
			tvHeaderMain.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);

			linkedViewArray.clear();
			linkedViewArray.add(tvHeaderMain);			
		}
		else if (key.equals("clr_theme_color_headerfooter_subheader")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_subheader = c.color;
			// Item count and mode info share the subheader colour.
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
			// Only the search field uses the header text colour.
			editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);

			linkedViewArray.clear();
			linkedViewArray.add(editFullTextSearchQuery);			
		}
		else if (key.equals("clr_theme_color_headerfooter_icons")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_headerfooter_icons = c.color;
			// Every icon class recolours its top-menu icons before they are set again.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_topmenu(); }

			((ImageButton) findViewById(R.id.ib_mainOptionsMenu)).setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());

			((ImageButton) findViewById(R.id.ib_mainFilteringMode)).setImageDrawable(myApplication.themeDrawables.ic_filter.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainGroupingMode)).setImageDrawable(myApplication.themeDrawables.ic_sort.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainVisibilityMode)).setImageDrawable(myApplication.themeDrawables.ic_visibility.getTopmenuIcon());

			ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
			ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());

			// Rerunning the current mode reapplies the header's mode indicator in the new colour.
			ChangeViewMode(iCurrentViewMode);

			addLinkedViewArray_cbs_headerfooter_buttons();
		}
		else if (key.equals("clr_theme_color_bottommenu_text")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_bottommenu_text = c.color;
			// The four classic buttons share the bottom menu text colour.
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
			// Every icon class recolours its bottom menu icons.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_bottommenu(); }
			if (MainActivity.colorize_dualsim_call_buttons_menu) { myApplication.themeDrawables.ColorizeSim12IconsMenu(); }

			btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
			btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
			btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
			btnContacts.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);

			myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
			myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display, myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
			if (!isDialpadShown()) {findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
			} else { toggleDialpad(false); }

			// Rerunning the mode refreshes the compact side icons.
			ChangeViewMode(iCurrentViewMode);

			addLinkedViewArray_cbs_bottommenu_buttons();
		}
		else if (key.startsWith("clr_theme_color_numpad_buttons_")) {
			// One branch for all numpad button colours; the key's ending picks the field.
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			// Only the end colour tints the keypad bar as well.
			boolean bUDKeyUpdate = false;
			if (key.endsWith("_endcolor")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor = c.color;
			bUDKeyUpdate = true;
			} else if (key.endsWith("_startcolor")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor = c.color;
			} else if (key.endsWith("_frame_lines")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines = c.color;
			} else if (key.endsWith("_pressed")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed = c.color;
			} else if (key.endsWith("_selected")) { myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected = c.color;
			}

			// All numpad layers are refilled, whichever colour changed.
			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame), myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
			myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_background), myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);

			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame), myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background), myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed);

			myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable)myApplication.themeDrawables.ld_button_selected.findDrawableByLayerId(R.id.button_selected_background), myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected);

			myApplication.themeDrawables.setBackground_numpad_buttons(
					myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_normal,
							myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_pressed,
									myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ? myApplication.themeDrawables.cbs_numpad_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_selected);

			// With the end colour the keypad-shown bar is retinted, and the keypad is shown so the
			// change is seen.
			if (bUDKeyUpdate) {
				myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
				myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor, myApplication.themeDrawables.clr_theme_color_numpad_icons);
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
			// Every icon class recolours its keypad icons.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) { classDrawableIcon.update_dialpad(); }

			// The keypad-shown bar drawable is rebuilt in the new icon colour.
			myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
			myApplication.themeDrawables.fillDrawable_RedGreenToColors(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor, myApplication.themeDrawables.clr_theme_color_numpad_icons);

			((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(null);((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(null);((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(null);dialButton.setImageDrawable(null);deleteButton.setImageDrawable(null);

			((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
			((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
			((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());
			// The backspace icon is set again.
			deleteButton.setImageDrawable(myApplication.themeDrawables.ic_backspace.getDialpadIcon());

			// dialButton follows the same menu-mode rule as in setupViews.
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

			// The middle buttons' icons are refreshed too.
			toggleDrawable();

			// The bar shows the new drawable, with the keypad shown.
			if (isDialpadShown()) {findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
			} else { toggleDialpad(true); }

			addLinkedViewArray_cbs_numpad_buttons();
		}
		else if (key.equals("clr_theme_color_numpad_digit_symbol")) {
			ClassThemeColor c = myApplication.themeDrawables.mapClassThemeColor.get(key);
			c.color = prefs.getInt(c.ID, c.themecolor);
			myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol = c.color;

			apply_clr_theme_color_numpad_digit_symbol();

			// Key colours are only seen with the keypad shown.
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

			// The query and dialed-number texts share this colour.
			digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
			dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
			dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
			dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);

			if (!isDialpadShown()) { toggleDialpad(true); }

			addLinkedViewArray_cbs_numpad_buttons();
		}
		// Runs for every key, whether a branch matched or not.
		animateChangeLinkedViewArray();
	}


	/**
	 * Fills every layer of the header's normal, pressed and selected drawables from the header
	 * colours and makes them the header background, unless a custom drawable replaces a state.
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
		// The pressed left line runs from the line colour to the background, the reverse of the
		// normal one.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background);
		// right line - градиент от цвета линии к цвету фона
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline,
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
		// The pressed background runs from the background colour to the start colour, the reverse
		// of the normal one.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
				);
		// top line - сплошной цвет
		myApplication.themeDrawables.fillDrawable_SolidDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
		// The selected state repeats the pressed left line.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background);
		// The selected right line runs from the start colour to the line colour.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor,
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline);
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background), 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background, 
				myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
				);
		// Each state falls back to its layered drawable only when no custom background replaces
		// it.
		myApplication.themeDrawables.setBackground_headerfooter_buttons(
				myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_normal,
						myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_pressed,
								myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_dark_selected
				);
	}


	/**
	 * Same layers and states as the header, filled from the bottom menu colours.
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
		// The pressed left line runs from the line colour to the background.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background);
		// right line - градиент от цвета линии к цвету фона
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline,
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
		// The pressed background runs from the background colour to the start colour.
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
		// The selected right line runs from the start colour to the line colour.
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor,
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline);
		myApplication.themeDrawables.fillDrawable_GradientDrawable(
				(GradientDrawable)myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background), 
				myApplication.themeDrawables.clr_theme_color_bottommenu_background,
				myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
				);
		// Each state falls back to its layered drawable only when no custom background replaces
		// it.
		myApplication.themeDrawables.setBackground_bottommenu_buttons(
				myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_normal.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_normal,
						myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_pressed,
								myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_selected.backgroundDrawable : myApplication.themeDrawables.ld_button_bottommenu_selected
				);
	}


	/**
	 * Recomputes the list section drawables from the current section settings; the callers then
	 * restyle the section views.
	 */
	private void update_listsection_settings(){
		myApplication.themeDrawables.update_listview_section_settings();
	}


	/**
	 * Applies the keypad digit colour with the number fonts of the current orientation, as
	 * setupViews does.
	 */
	private void apply_clr_theme_color_numpad_digit_symbol(){
		// mDisplayModePortrait, set in setupViews, picks the fonts.
		for (int id : dialpadNumberAlphabet) {
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(id),
					mDisplayModePortrait ? myApplication.themeDrawables.cfs_font_keyb_port_numbers : myApplication.themeDrawables.cfs_font_keyb_land_numbers,
					myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
		}
	}


	/**
	 * Same for the first alphabet of the keys.
	 */
	private void apply_clr_theme_color_numpad_primary_text(){
		// Portrait or landscape fonts, as for the digits.
		for (int id : dialpadPrimaryAlphabet) {
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(id),
					mDisplayModePortrait ? myApplication.themeDrawables.cfs_font_keyb_port_alphabet1 : myApplication.themeDrawables.cfs_font_keyb_land_alphabet1,
					myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
		}
	}


	/**
	 * Same for the second alphabet of the keys.
	 */
	private void apply_clr_theme_color_numpad_secondary_text(){
		// Portrait or landscape fonts, as for the digits.
		for (int id : dialpadSecondaryAlphabet) {
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(id),
					mDisplayModePortrait ? myApplication.themeDrawables.cfs_font_keyb_port_alphabet2 : myApplication.themeDrawables.cfs_font_keyb_land_alphabet2,
					myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
		}
	}


	//* clr_theme_color_... *//

	private void set_clr_theme_color_listview_item_TextView(final int itemId){
		// Restyles the TextViews of linkedViewArray for a row part: 5 to 11 with their font and
		// colour, 12 to 14 with colour only; other views are passed over.
		for (final View linkedView : linkedViewArray){
			if (linkedView instanceof TextView){
				final TextView tv = (TextView)linkedView;
				// The text is saved so it can be put back below.
				final String hdr = tv.getText().toString();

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
				// Setting a different text and then the saved one makes the view lay out again
				// with the new style; the shown text ends as before.
				tv.setText(hdr);
			}
		}

	}

	/**
	 * Button dividers take the divider colour as a plain background.
	 */
	private void set_clr_theme_color_listview_buttons_divider(){
		for (final View linkedView : linkedViewArray){
			if ( linkedView != null )
				linkedView.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
		}
	}

	/**
	 * Shown photo badges get their mask again when photos are on.
	 */
	private void set_photo_drawtype(){
		for (final View linkedView : linkedViewArray){
			if (linkedView instanceof RoundedQuickContactBadge) {
				final RoundedQuickContactBadge roundedQuickContactBadgePhoto = (RoundedQuickContactBadge)linkedView;
				if (mainListViewModeSettings.ShowPhoto)
					roundedQuickContactBadgePhoto.changeMask();
				
			}
		}
	}

	/**
	 * With the gradient setting dividers get the shared gradient drawable, else the plain colour.
	 */
	private void set_clr_theme_color_listview_list_divider(){
		for (final View linkedView : linkedViewArray){
			if ( linkedView != null ){
				if (MainActivity.listview_divider_use_gradient){
					linkedView.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				} else {
					linkedView.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
				}
			}
		}
	}

	/**
	 * Clearing the image first makes the ImageButton take the refreshed icon even when the same
	 * drawable object comes back.
	 */
	private void set_clr_theme_color_listview_icons(){
		for (final View linkedView : linkedViewArray){
			if (linkedView instanceof ImageButton){
				((ImageButton)linkedView).setImageDrawable(null);
				((ImageButton)linkedView).setImageDrawable(myApplication.themeDrawables.ic_chevron_right.getListsIcon());
			}
		}
	}

	/**
	 * Icon buttons of the rows get their rebuilt background.
	 */
	private void set_cbs_listview_iconsbuttons(){
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
		}
	}

	private void set_cbs_listview_section(){
		for (final View linkedView : linkedViewArray){
			// Clearing first makes the view take the section background even when it is the same
			// drawable object as before.
			linkedView.setBackgroundDrawable(null);
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
		}
	}

	/**
	 * Rows get the static background and their highlight child the state background;
	 * linkedViewArray must hold whole rows here, as addLinkedViewArray_ListView_Item(0) gives.
	 */
	private void set_cbs_listview(){
		for (final View linkedView : linkedViewArray){
			linkedView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_static_main());
			linkedView.findViewById(R.id.mainListViewRowHighligh).setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
		}
	}

	/**
	 * Views of the numpad group get its current background.
	 */
	private void set_cbs_numpad_buttons(){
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
	 * Shows or hides the keypad and sets the bar's drawable to match; with
	 * direct_call_for_selected_phone the digit row stays when the keypad hides.
	 */
	public void toggleDialpad(boolean showDialPad) {
		final View vdialPad = findViewById(R.id.keypad);
		final View vdial_digits_delete = findViewById(R.id.dial_digits_delete);
		final View vkeyboardUpDnView = findViewById(R.id.keyboardUpDnView);

		if(showDialPad) {
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
			vdial_digits_delete.setVisibility(View.VISIBLE);
			vdialPad.setVisibility(View.VISIBLE);

			// The bar stays clickable, so it can hide the keypad again.
			vkeyboardUpDnView.setClickable(true);
		} else {
			vdialPad.setVisibility(View.GONE);
			if (!MainActivity.direct_call_for_selected_phone){
				vdial_digits_delete.setVisibility(View.GONE);
			} else
			{
				vdial_digits_delete.setVisibility(View.VISIBLE);
			}
					
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
		}

		// Middle buttons follow the new keypad state.
		toggleDrawable();
	}


	/**
	 * Handles taps on every wired view, by id.
	 */
	@Override
	public void onClick(View view) {
		int iviewID = view.getId();
		// On the main screen the buttons run their actions (MainActivity.runButtonAction)
		for (int i = 0; i < ACTION_BUTTONS.length - 2 && mContext instanceof MainActivity; i++) {
			// Only the first seven ACTION_BUTTONS are checked here, and only on the main screen;
			// the compact side buttons fall to the switch, which maps them to a mode.
			if (iviewID == ACTION_BUTTONS[i]) {
				// Tap 0 with no row, as these buttons act on the screen.
				runButtonAction(ACTION_BUTTONS_KEYS[i], 0, null);
				toggleDrawable();
				return;
			}
		}
		switch (iviewID) {
			// In the preview the loop above does nothing, so the mode buttons switch modes here.
			case R.id.btnFavorites:
				ChangeViewMode(0);
				// Mode changes return without the final toggleDrawable.
				return;
			case R.id.btnHistory:
				ChangeViewMode(1);
				return;
			case R.id.btnContacts:
				ChangeViewMode(2);
				return;
			case R.id.btnDialpad:
				// In the preview btnDialpad toggles the keypad.
				toggleDialpad(!isDialpadShown());
				break;
			case R.id.btnLeftCompact:
			case R.id.btnRightCompact:
			{
				// Compact buttons act as the mode button they currently stand for
				int iID = btnLeftCompact_ID;
				// The right button's assigned mode replaces the left's.
				if (iviewID == R.id.btnRightCompact) {
					iID = btnRightCompact_ID;
				}
				switch (iID) {
					case R.id.btnFavorites:
						ChangeViewMode(0);
						return;
					case R.id.btnHistory:
						ChangeViewMode(1);
						return;
					case R.id.btnContacts:
						ChangeViewMode(2);
						return;
					// A side button assigned no mode does nothing.
					default:
						return;
				}
			}
			case R.id.tvSearchQuery:
			case R.id.tvDialedNumberLabel:
				// The label and query fields toggle the keypad like the bar does.
				toggleDialpad(!isDialpadShown());
				break;
			case R.id.keyboardUpDnView:
				toggleDialpad(!isDialpadShown());
				break;
			case R.id.button1: case R.id.button2: case R.id.button3: case R.id.button4: case R.id.button5: case R.id.button6:
			case R.id.button7: case R.id.button8: case R.id.button9: case R.id.buttonstar: case R.id.button0: case R.id.buttonpound:
				// The key types the number its label shows
				for (int id : dialpadNumberAlphabet) {
					// view.findViewById searches only the pressed key, so of the twelve ids only
					// its own number label is found; e.g. key 5 types its number label's text.
					if (view.findViewById(id) != null) typeQuery(((TextView) view.findViewById(id)).getText().toString());
				}
				break;
			case R.id.deleteButton:
				// "" removes the last character, as typeQuery defines.
				typeQuery("");
				break;
			case R.id.ibFullTextSearchQueryClear:
				// The text watcher turns the emptied field into an empty query.
				editFullTextSearchQuery.setText("");
				break;
			case R.id.ibFullTextSearchQueryClose:
				// Closing hides the panel and clears the query.
				setFullTextSearchMode(false, "");
				break;
			case R.id.ib_mainOptionsMenu:
				// 16, 12, 11 and 13 are the action ids these header buttons stand for, as in
				// orderRows.
				runAction(16, null);
				break;
			case R.id.ib_mainFilteringMode:
				runAction(12, null);
				break;
			case R.id.ib_mainGroupingMode:
				runAction(11, null);
				break;
			case R.id.ib_mainVisibilityMode:
				runAction(13, null);
				break;
			case R.id.ibRightButton:
				// The row's holder is the button's tag, set in newView.
				runAction(1001, view.getTag());
				break;
			default:
				break;
		}
		// Leaves the digit row and middle buttons matching the new state.
		toggleDrawable();
	}

	/** The buttons whose actions the cba_ settings give; the compact side buttons only their long taps. */
	private static final int[] ACTION_BUTTONS = { R.id.btnFavorites, R.id.btnHistory, R.id.btnContacts, R.id.btnDialpad, R.id.btnMiddle0Compact,
			R.id.btnMiddle1Compact, R.id.dialButton, R.id.btnLeftCompact, R.id.btnRightCompact };

	/**
	 * Setting keys in the same order as ACTION_BUTTONS; entry i of one belongs to entry i of the
	 * other.
	 */
	private static final String[] ACTION_BUTTONS_KEYS = { "cba_bottommenu_favoritesbutton", "cba_bottommenu_historybutton", "cba_bottommenu_contactsbutton",
			"cba_bottommenu_dialpadbutton", "cba_bottommenu_middleleftbutton", "cba_bottommenu_middlerightbutton", "cba_dialpad_leftbutton",
			"cba_bottommenu_leftbutton", "cba_bottommenu_rightbutton" };

	/**
	 * A long tap on 0 types +, on the delete button clears the number; on 1 it calls the voicemail,
	 * on 2 to 9 their speed dial, on * full-text search and on # voice search, as the keys' icons
	 * show. The buttons run their long tap actions, the row's right button its context menu.
	 */
	@Override
	public boolean onLongClick(View view) {
		// Keys 1 to 9 run actions 31 to 39: key 1 gives 31, key 5 gives 35.
		int[] keys = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
		for (int i = 0; i < keys.length; i++) {
			if (view.getId() == keys[i]) runAction(i == 0 ? 31 : 30 + i + 1, null);
		}
		// Any entry of ACTION_BUTTONS runs its long-tap action, tap 1; this includes the compact
		// side buttons.
		for (int i = 0; i < ACTION_BUTTONS.length; i++) {
			if (view.getId() == ACTION_BUTTONS[i]) runButtonAction(ACTION_BUTTONS_KEYS[i], 1, null);
		}
		// 0 types "+" on a long tap and the delete button passes null, which clears the query.
		if (view.getId() == R.id.button0) typeQuery("+");
		else if (view.getId() == R.id.deleteButton) typeQuery(null);
		else if (view.getId() == R.id.buttonstar) runAction(6, null);
		else if (view.getId() == R.id.buttonpound) runAction(7, null);
		else if (view.getId() == R.id.ibRightButton) runAction(1002, view.getTag());
		// Returning true keeps a long tap from also firing a tap.
		return true;
	}

	/** Runs a button's actions (MainActivity.runButtonAction) on the main screen; the settings' preview runs none. */
	private void runButtonAction(String key, int tap, Object item) {
		// Tap 0 is a short tap, 1 a long one.
		if (mContext instanceof MainActivity) ((MainActivity) mContext).runButtonAction(key, tap, item);
	}

	/** Runs an action (MainActivity.runAction) for a row or none; not in the settings' preview. */
	private void runAction(int actionId, Object item) {
		// 17 is passed as the second argument with every action from this screen, as toggleDetails
		// also does for its icons.
		if (mContext instanceof MainActivity) ((MainActivity) mContext).runAction(actionId, 17, item);
	}

	/**
	 * Opens or closes a row's details: the buttons of listItemMain's checked items in their order,
	 * and the list item's additional buttons that are not hidden, each running its action for the row.
	 */
	public void toggleDetails(final MainListViewItemViewHolder row) {
		// Flips the state first; closing stops after emptying and hiding the panel.
		row.bExpandedContent = !row.bExpandedContent;
		row.llExpandedContent.removeAllViews();
		row.llExpandedContent.setVisibility(row.bExpandedContent ? View.VISIBLE : View.GONE);
		if (!row.bExpandedContent) return;
		// A copy is sorted so MainActivity's list keeps its own order.
		ArrayList<ru.lanlaren.acontactnext.dataitems.OrderedListItem> items = new ArrayList<ru.lanlaren.acontactnext.dataitems.OrderedListItem>(MainActivity.listItemMain);
		java.util.Collections.sort(items);
		ArrayList<Object> actions = new ArrayList<Object>();
		for (ru.lanlaren.acontactnext.dataitems.OrderedListItem item : items) {
			// Only checked items become buttons, by their id.
			if (item.checked) actions.add(item.id);
		}
		for (String key : new String[] { "cba_lists_expandeditem_additional_button1", "cba_lists_expandeditem_additional_button2" }) {
			// The two additional buttons follow unless their settings hide them; both keys must be
			// in mapClassButtonActions.
			if (!MainActivity.mapClassButtonActions.get(key).hideButton) actions.add(key);
		}
		for (final Object action : actions) {
			ImageButton button = new ImageButton(mContext);
			button.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
			// Icon action: the item's id, or the tap action stored at onClick[2] of the button's
			// settings.
			int actionId = action instanceof Integer ? (Integer) action : MainActivity.mapClassButtonActions.get(action).onClick[2];
			button.setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, 5, iCurrentViewMode, actionId, 17, true, row));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (action instanceof Integer) runAction((Integer) action, row);
					else runButtonAction((String) action, 0, row);
				}
			});
			// Width 0 with weight 1 shares the panel equally, e.g. four buttons a quarter each, 48
			// dp high.
			row.llExpandedContent.addView(button, new LinearLayout.LayoutParams(0, (int) (48 * metricsDensity), 1f));
		}
	}

	/** What was typed on the keypad, the number that the call actions call; none in full-text search. */
	public String getTypedNumber() {
		// Full-text search types letters, so no number is offered then.
		return FULL_TEXT_SEARCH_MODE ? "" : stringCurrentQuery;
	}

	/** Types text at the end of the number; "" removes its last character and null clears it. */
	public void typeQuery(String text) {
		// E.g. with "123": "4" gives "1234", "" gives "12" and null gives ""; "" on an empty query
		// stays empty through Math.max.
		setQuery(text == null ? "" : text.length() > 0 ? stringCurrentQuery + text
				: stringCurrentQuery.substring(0, Math.max(0, stringCurrentQuery.length() - 1)));
	}

	/**
	 * Shows the query and lists the rows that answer it. The text query is what was typed (lower-cased
	 * in full-text search; with manual spaces and "key 0 types a space", 0 separates the words), the
	 * number query its digits; FTSPatterns find each word of the text query, anywhere in the text in
	 * full-text search, else at a word start of the keys.
	 */
	public void setQuery(String query) {
		// Shows the query and lists the rows that answer it; the statics set here are what
		// bindView reads.
		stringCurrentQuery = query;
		// In keypad mode the query is taken as typed.
		stringCurrentQueryFilteredText = FULL_TEXT_SEARCH_MODE ? query.toLowerCase() : query;
		if (!FULL_TEXT_SEARCH_MODE && MainActivity.manual_insert_spaces_between_words && mSharedPreferences.getBoolean("zero_as_space_for_text_fields", false))
			stringCurrentQueryFilteredText = query.replace('0', ' ');
		// E.g. "+1 23" gives "123".
		stringCurrentQueryFilteredNumber = query.replaceAll("[^0-9]", "");
		FTSPatterns = new ArrayList<Pattern>();
		// Split on single spaces; empty pieces from double spaces add no pattern. E.g. "ab cd"
		// gives two patterns, in keypad mode each needing its word at the start or after a space.
		for (String word : stringCurrentQueryFilteredText.split(" ")) {
			// Pattern.quote keeps characters such as '+' literal.
			if (word.length() > 0) FTSPatterns.add(Pattern.compile((FULL_TEXT_SEARCH_MODE ? "(" : "(?:^| )(") + Pattern.quote(word) + ")"));
		}
		FTSPatternsCount = FTSPatterns.size();
		digitsView.setText(query);
		// The list reloads after the patterns exist, because binding reads them.
		reloadListView();
		toggleDrawable();
	}

	/** Full-text search: the search field over the list takes the query from the device's keyboard. */
	public void setFullTextSearchMode(boolean on, String query) {
		// Full-text search: the search field above the list takes the query from the device's
		// keyboard.
		FULL_TEXT_SEARCH_MODE = on;
		findViewById(R.id.full_text_search_query_layout).setVisibility(on ? View.VISIBLE : View.GONE);
		// setText runs the watcher, which queries while the mode is on; setQuery then runs in
		// either mode.
		editFullTextSearchQuery.setText(query);
		setQuery(query);
	}

	/**
	 * The keypad keys of the text's characters as the key labels give them (both alphabets),
	 * lower-cased; spaces and characters of no key stay, so that the keys line up with the text.
	 */
	public static String getSearchKeys(String text) {
		// Lower-cases the text and maps each character through searchAlphabet to its key in
		// searchKeys, keeping its length.
		StringBuilder keys = new StringBuilder(text.toLowerCase());
		for (int i = 0; i < keys.length(); i++) {
			// Spaces are left alone so word starts survive; before setupViews builds
			// searchAlphabet, no character changes.
			int idx = keys.charAt(i) == ' ' || searchAlphabet == null ? -1 : searchAlphabet.indexOf(keys.charAt(i));
			// E.g. with key 2 holding "abc", "Ab c" gives "22 2".
			if (idx >= 0) keys.setCharAt(i, searchKeys.charAt(idx));
		}
		return keys.toString();
	}

	/** Runs the swipes of a view's cga_ settings (MainActivity.runGestureAction); the touches go on to the view. */
	private View.OnTouchListener getSwipeListener(final String key) {
		// Runs the swipes of a view's cga_ settings on the main screen; the touches go on to the
		// view.
		final android.view.GestureDetector detector = new android.view.GestureDetector(mContext, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
				// A fling without a start event, or outside MainActivity, runs nothing.
				if (e1 == null || !(mContext instanceof MainActivity)) return false;
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Moves under 50 dp in both directions are ignored, e.g. under 100 px at density
				// 2.
				if (Math.max(Math.abs(dx), Math.abs(dy)) < 50 * metricsDensity) return false;
				((MainActivity) mContext).runGestureAction(key, Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 0 : 1) : (dy < 0 ? 2 : 3));
				// The direction passed is 0 left or 1 right when the horizontal move is larger,
				// else 2 up or 3 down; e.g. dx -120 and dy 30 give 0.
				return true;
			}
		});
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				detector.onTouchEvent(event);
				// Returning false lets the view handle the touch as well.
				return false;
			}
		};
	}

	/**
	 * Binds the service's cursors to rows: newView builds and styles a row and its holder once,
	 * bindView fills it per row, getView adds section headers and the last row's padding, and
	 * swapCursor records the mode the cursor belongs to.
	 */
	private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {

		/**
		 * Columns 0 to 11 are the same in both cursor layouts; bindView reads them by these
		 * numbers written out.
		 */
		final int idxCURSOR_COLUMN_ID = 0;

		final int idxCURSOR_COLUMN_CONTACT_ID = 1;

		final int idxCURSOR_COLUMN_DISPLAYNAME = 2;

		final int idxCURSOR_COLUMN_KEYDISPLAYNAME = 3;

        final int idxCURSOR_COLUMN_NICKNAME = 4;

        final int idxCURSOR_COLUMN_KEYNICKNAME = 5;

		final int idxCURSOR_COLUMN_ALLPHONENUMBERS = 6;

		final int idxCURSOR_COLUMN_PHOTOID = 7;

		final int idxCURSOR_COLUMN_ORGTITLE = 8;

		final int idxCURSOR_COLUMN_KEYORGTITLE = 9;

        final int idxCURSOR_COLUMN_NOTE = 10;

        final int idxCURSOR_COLUMN_KEYNOTE = 11;


		/**
		 * Contact cursors use 12 to 16 for their own columns.
		 */
		final int idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED = 12;

		final int idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED = 13;

		final int idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY = 14;
		
		final int idxCURSOR_CONTACTS_COLUMN_COMPANYNAME = 15;

		final int idxCURSOR_CONTACTS_COLUMN_PHONENUMBER = 16;


		/**
		 * Call log cursors give 12 to 16 other meanings and add 17 and 18.
		 */
		final int idxCURSOR_CALLLOG_COLUMN_TYPE = 12;

		final int idxCURSOR_CALLLOG_COLUMN_DATE = 13;

		final int idxCURSOR_CALLLOG_COLUMN_TIME = 14;

		final int idxCURSOR_CALLLOG_COLUMN_DURATION = 15;

		final int idxCURSOR_CALLLOG_COLUMN_COUNT = 16;

		final int idxCURSOR_CALLLOG_COLUMN_SIMID = 17;

		final int idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER = 18;


		/**
		 * bindView expects this count, written out as 19, before it binds call log rows.
		 */
		final int nCURSOR_CALLLOG_COLUMNS_COUNT = 19;

		
		LayoutInflater mInflater;

		/**
		 * Gives section positions and names; swapCursor feeds it each cursor.
		 */
		MainListViewIndexer mAlphabetIndexer;

		/**
		 * View mode of the cursor now held, -1 before the first; getCount shows rows only while
		 * both recorded modes equal the screen's current ones.
		 */
		int mCurrentViewMode;

		/**
		 * Grouping mode of the cursor now held.
		 */
		int mCurrentGroupingMode;

		/**
		 * Ten list action icons by index, refilled when the list icon colour changes.
		 */
		public Drawable[] mActionsItems;

		/**
		 * Call type icons for rows without a SIM id.
		 */
		private Drawable mDrawableIncoming;

		private Drawable mDrawableOutgoing;

		private Drawable mDrawableMissed;

        /**
         * Call type icons for rows with a SIM id; they start as the same icons as the plain ones.
         */
        private Drawable mDrawableIncomingSIM;

        private Drawable mDrawableOutgoingSIM;

        private Drawable mDrawableMissedSIM;

		
		/**
		 * Position of the last row, count minus 1, e.g. 9 for ten rows and -1 for none.
		 */
		int mCountMinus1 = 0;

		
		/**
		 * Bottom padding of the last row, from calculateFootherPadding.
		 */
		int mFooterPadding = 0;


        public MainListViewAdapter(Context context) {
            // Call the super constructor using the R.layout.mainlistview_item layout file
            super(context, R.layout.mainlistview_item, null, false);
            // Modes start at -1 so nothing binds before swapCursor.
            mCurrentViewMode = -1;
            mCurrentGroupingMode = -1;
            mActionsItems = new Drawable[10];
            // Section names come from the date grouping sections, the empty company text and the
            // starred text.
            mAlphabetIndexer = new MainListViewIndexer(MainActivityPreview.this.getResources().getStringArray(R.array.grouping_by_date_sections), MainActivityPreview.this.mContext.getString(R.string.empty_company_name),
            		MainActivityPreview.this.getResources().getString(R.string.starred));
            mDrawableIncoming = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
            mDrawableOutgoing = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
            mDrawableMissed = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
            mDrawableIncomingSIM = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
            mDrawableOutgoingSIM = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
            mDrawableMissedSIM = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
            mActionsItems[0] = myApplication.themeDrawables.ic_none.getListsIcon();
            mActionsItems[1] = myApplication.themeDrawables.ic_chevron_right.getListsIcon();
            mActionsItems[2] = myApplication.themeDrawables.ic_call.getListsIcon();
            mActionsItems[3] = myApplication.themeDrawables.ic_phones.getListsIcon();
            mActionsItems[4] = myApplication.themeDrawables.ic_textsms.getListsIcon();
            mActionsItems[5] = myApplication.themeDrawables.ic_arrow_drop_down.getListsIcon();
            mActionsItems[6] = myApplication.themeDrawables.ic_none.getListsIcon();
            mActionsItems[8] = myApplication.themeDrawables.ic_call_sim1.getListsIcon();
            mActionsItems[7] = myApplication.themeDrawables.ic_none.getListsIcon();
            mActionsItems[9] = myApplication.themeDrawables.ic_call_sim2.getListsIcon();
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
        	// Builds the row from the current view resource and caches its parts in a holder set
        	// as the tag; the settings read here stay with the row until the rows are recreated.
        	View view = super.newView(context, cursor, parent);
        	MainListViewItemViewHolder cache = new MainListViewItemViewHolder();

            // The row takes the static background and its highlight child the pressed-state
            // background.
            view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_static_main());
            View viewRow = view.findViewById(R.id.mainListViewRowHighligh);
            viewRow.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
        	
            cache.tvSectionName = (TextView) view.findViewById(R.id.tvSectionName);
            
            {
    	        cache.roundedQuickContactBadgePhoto = (RoundedQuickContactBadge) view.findViewById(R.id.roundedQuickContactBadgePhoto);
            	cache.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
                cache.tvNickname = (TextView) view.findViewById(R.id.tvNickname);
                cache.tvNote = (TextView) view.findViewById(R.id.tvNote);
            	cache.tvOrgtitle = (TextView) view.findViewById(R.id.tvOrgtitle);
                cache.tvAllphonenumbers = (TextView) view.findViewById(R.id.tvAllphonenumbers);
                cache.tvContactedSummury = (TextView) view.findViewById(R.id.tvContactedSummury);
                cache.llCallogInfo = (LinearLayout) view.findViewById(R.id.llCallogInfo);
                // The call log info is resized only when its width is not the layout's 36 dp; e.g.
                // 48 dp at density 2 is 96 px.
                if(MainActivity.listview_callloginfo_width != 36) {
                	cache.llCallogInfo.setLayoutParams(new LinearLayout.LayoutParams((int) (MainActivity.listview_callloginfo_width * BasePreview.metricsDensity ), LinearLayout.LayoutParams.MATCH_PARENT));
                }
                cache.tvCallogTime = (TextView) view.findViewById(R.id.tvCallogTime);
            	cache.tvCalllogDuration = (TextView) view.findViewById(R.id.tvCalllogDuration);
                cache.ivCallogType = (ImageView) view.findViewById(R.id.ivCallogType);
                // The call type icon is resized only when its height is not 36 dp.
                if(MainActivity.listview_calllog_type_button_height != 36) {
                	cache.ivCallogType.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.listview_calllog_type_button_height * BasePreview.metricsDensity ) ));
                }
                cache.tvCalllogDualsimText = (TextView) view.findViewById(R.id.tvCalllogDualsimText);
	            cache.viewRightButtonDivider = (View) view.findViewById(R.id.viewRightButtonDivider);
                cache.ibRightButton = (ImageButton) view.findViewById(R.id.ibRightButton);
                cache.ibRightButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
                
                // Section names get the section background and font here; bindView only shows or
                // hides them.
                cache.tvSectionName.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
                
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionName, 
                		myApplication.themeDrawables.cfs_font_section_name,
                		myApplication.themeDrawables.clr_theme_color_listview_section_title,
                		myApplication.themeDrawables.listview_section_new_view,
                		false);

                // Each text line gets its font and line colour once.
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName,
                        myApplication.themeDrawables.cfs_font_first_last_name,
                        myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvNickname,
                        myApplication.themeDrawables.cfs_font_nickname_name,
                        myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvNote,
                        myApplication.themeDrawables.cfs_font_note_name,
                        myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvOrgtitle,
                        myApplication.themeDrawables.cfs_font_orgtitle_name,
                        myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvAllphonenumbers,
                        myApplication.themeDrawables.cfs_font_phonenumber_name,
                        myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvContactedSummury,
                        myApplication.themeDrawables.cfs_font_contactedsummary_name,
                        myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);

                // Small text colours and the button divider are set only when the theme's base
                // colours are overridden.
                if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided())
                {
                    cache.tvCallogTime.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
                    cache.tvCalllogDualsimText.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
                    cache.tvCalllogDuration.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
                    cache.viewRightButtonDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
                }
                {
                    // The right button is wired only when the settings show it.
                    if(mainListViewModeSettings.ShowRightButton)
                    {
                    	cache.viewRightButtonDivider.setVisibility(View.VISIBLE);
                    	cache.ibRightButton.setVisibility(View.VISIBLE);
                        // Its width is changed only when not the layout's 48 dp.
                        if(MainActivity.listview_right_button_width != 48) {
                        	cache.ibRightButton.setLayoutParams(new LinearLayout.LayoutParams((int) (MainActivity.listview_right_button_width * BasePreview.metricsDensity ), LinearLayout.LayoutParams.MATCH_PARENT));
                        }
                        if(cache.ibRightButton != null)
                        {
                            cache.ibRightButton.setOnClickListener(MainActivityPreview.this);
                            cache.ibRightButton.setOnLongClickListener(MainActivityPreview.this);
                            cache.ibRightButton.setFocusable(false);
                            cache.ibRightButton.setImageDrawable(myApplication.themeDrawables.ic_chevron_right.getListsIcon());
                            // The holder as tag lets onClick and onLongClick pass the row to the
                            // actions.
                            cache.ibRightButton.setTag(cache);
                        }
                    }
                    else
                    {
                    	cache.viewRightButtonDivider.setVisibility(View.GONE);
                        cache.ibRightButton.setVisibility(View.GONE);
                    }
                }
                {
                    // Photos show only when the settings show them.
                    if(mainListViewModeSettings.ShowPhoto)
                    {
                    	cache.roundedQuickContactBadgePhoto.setVisibility(View.VISIBLE);
                        cache.roundedQuickContactBadgePhoto.setMainActivity(null);
                        // Photos are resized only when not the layout's 56 dp.
                        if(mainListViewModeSettings.PhotoSize != 56) {
                        	cache.roundedQuickContactBadgePhoto.setLayoutParams(new LinearLayout.LayoutParams((int) (mainListViewModeSettings.PhotoSize * BasePreview.metricsDensity ), (int) (mainListViewModeSettings.PhotoSize * BasePreview.metricsDensity ) ));
                        }
                    }
                    else
                    {
                    	cache.roundedQuickContactBadgePhoto.setVisibility(View.GONE);
                    }
                }

                {
                    cache.llExpandedContent = (LinearLayout) view.findViewById(R.id.list_item_expanded_content);

                    cache.viewBottomDivider = (View) view.findViewById(R.id.viewBottomDivider);
                    // The divider uses the gradient or the plain colour, like
                    // set_clr_theme_color_listview_list_divider.
                    if(mainListViewModeSettings.ShowDivider)
                    {
                    	cache.viewBottomDivider.setVisibility(View.VISIBLE);
                        if(MainActivity.listview_divider_use_gradient)
                         cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
                        else
                         cache.viewBottomDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
                        // The divider height is used in px as stored.
                        if(MainActivity.listview_divider_height != 1) {
                        	cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.listview_divider_height ));
                        }
                    }
                    else
                    	cache.viewBottomDivider.setVisibility(View.GONE);
                }
                
                // The holder is the tag that bindView, getView and the linked-view helpers read.
                view.setTag(cache);
            }

            return view;
        }

        
		@Override public void bindView(View view, Context context, Cursor cursor) {
			// Nothing is bound until swapCursor recorded a mode.
			if (mCurrentViewMode >= 0) {
				MainListViewItemViewHolder cache;
				// call log rows are bound only from a cursor with the call log column layout
				if (mCurrentViewMode == 1 && cursor.getColumnCount() != 19) {
					// A call log row from a cursor of another layout is left as it is.
					return;
				}
				cache = (MainListViewItemViewHolder) view.getTag();

				// Recycled rows come back closed and without a section name; getView shows the
				// name again where a section starts, when sections are on.
				cache.bExpandedContent = false;
				cache.llExpandedContent.setVisibility(View.GONE);
				
				cache.tvSectionName.setVisibility(View.GONE);
				
				cache.id = cursor.getLong(0);
				// A null contact id becomes -1.
				cache.contact_id = cursor.isNull(1) ? -1 : cursor.getLong(1);
				
				// Defaults that the checks below may change.
				cache.canCall = true;
				cache.calllog_date = -1;
				
				// Call log rows style their name by call type, from column 12, when any highlight
				// setting is on.
				if (MainActivity.highlight_calls_incoming_displayname || MainActivity.highlight_calls_outgoing_displayname || MainActivity.highlight_calls_missed_displayname) {
					if (mCurrentViewMode == 1) {
						switch (cursor.getInt(12)) {
							case android.provider.CallLog.Calls.INCOMING_TYPE:
								myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_incoming_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_incoming_displayname : myApplication.themeDrawables.cfs_font_first_last_name,
										myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
								break;
							case android.provider.CallLog.Calls.OUTGOING_TYPE:
								myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_displayname : myApplication.themeDrawables.cfs_font_first_last_name,
										myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
								break;
							case android.provider.CallLog.Calls.MISSED_TYPE:
								myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_missed_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_missed_displayname : myApplication.themeDrawables.cfs_font_first_last_name,
										myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
								break;
						}
					}
				}
				
				// The note view keeps its row in the tag.
				cache.tvNote.setTag(view);

				// Column 6 holds all numbers.
				cache.allnumbers = cursor.getString(6);
				setViewValue(R.id.tvDisplayName, cache.tvDisplayName, cursor);
				setViewValue(R.id.tvNickname, cache.tvNickname, cursor);
				setViewValue(R.id.tvNote, cache.tvNote, cursor);
				setViewValue(R.id.tvOrgtitle, cache.tvOrgtitle, cursor);
				// The all-numbers view reports whether it matched the number query.
				cache.allnumbersmatch = setViewValue(R.id.tvAllphonenumbers, cache.tvAllphonenumbers, cursor);
				
				if (mCurrentViewMode == 1) {
				
					// Column 13 holds the call date.
					cache.calllog_date = cursor.getLong(13);
					
					// Column 18 holds the number identified for the call; when null, column 6 is
					// used.
					if (cursor.isNull(18))
						cache.mainnumberfull = cursor.getString(6);
					else
						cache.mainnumberfull = cursor.getString(18);
					
					// The callable number is taken from the stored one.
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					
					// An empty number, or "-1" from GetNumberFromPhone, shows the unknown-caller
					// name and "-2" the private name; such rows cannot be called.
					if (TextUtils.isEmpty(cache.number)) {
						cache.tvDisplayName.setVisibility(View.VISIBLE);
						cache.tvDisplayName.setText(MainActivity.UNKNOWN_NUMBER_NAME);
						cache.tvAllphonenumbers.setVisibility(View.GONE);
						
						cache.canCall = false;
					} else if (cache.number.charAt(0) == '-') {
						if (cache.number.equals("-1")) {
							cache.tvDisplayName.setVisibility(View.VISIBLE);
							cache.tvDisplayName.setText(MainActivity.UNKNOWN_NUMBER_NAME);
							cache.tvAllphonenumbers.setVisibility(View.GONE);
							
							cache.canCall = false;
						} else if (cache.number.equals("-2")) {
							cache.tvDisplayName.setVisibility(View.VISIBLE);
							cache.tvDisplayName.setText(MainActivity.PRIVATE_NUMBER_NAME);
							cache.tvAllphonenumbers.setVisibility(View.GONE);
							
							cache.canCall = false;
						}
					}
					
					// Call log rows show call info instead of the contacted summary.
					cache.tvContactedSummury.setVisibility(View.GONE);
					
					cache.llCallogInfo.setVisibility(View.VISIBLE);
					
					// Column 14 holds the call time text.
					cache.tvCallogTime.setText(cursor.getString(14));
					
					// More than one grouped call shows the count in brackets instead of the
					// duration, e.g. 3 calls show "[3]".
					long rep_count = cursor.getLong(16);
					
					cache.tvCalllogDuration.setText(rep_count > 1 ? "[" + String.valueOf(rep_count) + "]" : cursor.getString(15));
					
					int iSIMId = cursor.getInt(17);
					
					// SIM ids from 1 to 69 show the slot's name and background, indexed from 0,
					// e.g. SIM 2 uses entry 1; 0 and 70 or more show the plain icons.
					if (iSIMId != 0 && iSIMId < 70) {
						cache.tvCalllogDualsimText.setVisibility(View.VISIBLE);
						
						switch (cursor.getInt(12)) {
							case android.provider.CallLog.Calls.INCOMING_TYPE:
								cache.ivCallogType.setImageDrawable(mDrawableIncomingSIM);
								break;
							case android.provider.CallLog.Calls.OUTGOING_TYPE:
								cache.ivCallogType.setImageDrawable(mDrawableOutgoingSIM);
								break;
							case android.provider.CallLog.Calls.MISSED_TYPE:
								cache.ivCallogType.setImageDrawable(mDrawableMissedSIM);
								break;
							default:
								// no icon for the other types, rather than a recycled row's one
								cache.ivCallogType.setImageDrawable(null);
						}
						
						// The slot's name and its background come from MainActivity's tables.
						cache.tvCalllogDualsimText.setText(MainActivity.sSIMSlotsNames[iSIMId - 1]);
						cache.tvCalllogDualsimText.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[MainActivity.sSIMSlotsBGValues[iSIMId - 1]]);
					} else {
						cache.tvCalllogDualsimText.setVisibility(View.GONE);
						
						switch (cursor.getInt(12)) {
							case android.provider.CallLog.Calls.INCOMING_TYPE:
								cache.ivCallogType.setImageDrawable(mDrawableIncoming);
								break;
							case android.provider.CallLog.Calls.OUTGOING_TYPE:
								cache.ivCallogType.setImageDrawable(mDrawableOutgoing);
								break;
							case android.provider.CallLog.Calls.MISSED_TYPE:
								cache.ivCallogType.setImageDrawable(mDrawableMissed);
								break;
							default:
								// no icon for the other types, rather than a recycled row's one
								cache.ivCallogType.setImageDrawable(null);
						}
					}
				} else {
					// Contact rows take the number from column 16.
					cache.mainnumberfull = cursor.getString(16);
					// A number chosen for the contact's row (MainActivity.substitutedNumbers) stands for the main one
					if (MainActivity.substitutedNumbers.containsKey(cache.contact_id)) cache.mainnumberfull = MainActivity.substitutedNumbers.get(cache.contact_id);
					// A substituted number, when set above, replaces the contact's own.
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					// A row without a number cannot be called.
					if (TextUtils.isEmpty(cache.number)) {
						cache.canCall = false;
					}
					
					cache.llCallogInfo.setVisibility(View.GONE);
					// Column 14 holds the contacted summary for contacts.
					setViewValue(R.id.tvContactedSummury, cache.tvContactedSummury, cursor);
				}
				
				// The badge links to the contact, or to none for rows without one; a photo id
				// above 0 loads the contact's picture through the bound service, else the
				// placeholder shows.
				if (mainListViewModeSettings.ShowPhoto) {
					cache.roundedQuickContactBadgePhoto.assignContactUri(cache.contact_id < 0 ? null
							: android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, cache.contact_id));
					long photo_id = -1;
					if (!cursor.isNull(7)) {
						photo_id = cursor.getLong(7);
					}
					if (photo_id > 0) {
						if (mBound) {
							mService.imageLoader.DisplayImage(Long.valueOf(cache.contact_id), cache.roundedQuickContactBadgePhoto);
						} else {
							cache.roundedQuickContactBadgePhoto.setImageDrawable(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
						}
					} else {
						cache.roundedQuickContactBadgePhoto.setImageDrawable(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
					}
				}
			}
		}

		
		@Override
		public int getCount() {
			// 0 while the cursor belongs to another view or grouping mode, so rows are never bound
			// with a layout meant for a different cursor; e.g. right after ChangeViewMode(1) and
			// before the call log cursor arrives.
			return (mCurrentViewMode == iCurrentViewMode && mCurrentGroupingMode == iCurrentGroupingMode) ? super.getCount() : 0;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the row first, which hides its section name, so
            // bindSectionHeader must follow.
            View view = super.getView(position, convertView, parent);
            if (mainListViewModeSettings.ShowSections)
            	bindSectionHeader(view, position);
            // Rows may shrink to their content.
            view.setMinimumHeight(0);
            // Only the last row gets bottom padding as high as the footer, so it can be scrolled
            // clear of the bottom panels; recycled rows get 0 again.
            if (position == mCountMinus1) {
                view.setPadding(0, 0, 0, mFooterPadding);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
            return view;
        }

				
		/**
		 * Shows the section name only on the first row of its section.
		 */
		private void bindSectionHeader(View view, int position) {
			if (view != null) {
    			final MainListViewItemViewHolder holder = (MainListViewItemViewHolder) view.getTag();

	    		if (holder != null && holder.tvSectionName != null) {
	    			final int section = getSectionForPosition(position);
	    			// E.g. section 2 starting at position 14: row 14 shows its name, rows 15
	    			// onward do not.
	    			if (getPositionForSection(section) == position) {
	    				holder.tvSectionName.setVisibility(View.VISIBLE);
	    				holder.tvSectionName.setText(mAlphabetIndexer.getSectionName(section));
	    			}
	    		}
			}
		}

		
		@Override
		public Cursor swapCursor(Cursor cursor) {
			// Modes are recorded before super.swapCursor notifies the list, so getCount already
			// answers for the new cursor.
			mCurrentViewMode = iCurrentViewMode;
			mCurrentGroupingMode = iCurrentGroupingMode;
		    // The indexer gets the cursor, modes, the list's scroller, the order and the navigator
		    // position; before the list or the settings exist it gets null, true and 2.
		    mAlphabetIndexer.setCursor(cursor, mCurrentViewMode, mCurrentGroupingMode, 0, mainListView != null ? mainListView.mScroller : null, 0, mainListViewModeSettings != null ? mainListViewModeSettings.DirectOrder : true, mainListViewModeSettings != null ? mainListViewModeSettings.NavigatorPosition : 2);
			
		    // A null cursor counts as empty.
		    int count = (cursor != null)?cursor.getCount():0;
		    mCountMinus1 = count - 1;
            // The footer padding is measured now, from the current heights.
            mFooterPadding = calculateFootherPadding();
		    
		    // The header shows the row count and the mode texts.
		    tvItemsCount.setText(String.valueOf(count));
		    tvSubModeInfo.setText(stringCurrentFilteringMode + " / " + stringCurrentGroupingMode);
		    // changeCursor calls this and closes the old cursor afterwards.
		    return super.swapCursor(cursor);
		}

		
		/**
		 * Fills one text field of a row from the cursor, hiding it when its column is null or the
		 * settings hide it, and highlights the current query; returns false only for the
		 * all-numbers field without a number match and for ids with no case.
		 */
		public boolean setViewValue(int iViewID, TextView view, Cursor cursor) {
			boolean result = true;

			switch (iViewID) {

			case R.id.tvNickname:
				// Column 4 holds the nickname.
				if (cursor.isNull(4) || mainListViewModeSettings.HideNickName) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					//nickname search text highlighting
					Spannable mt = new SpannableString(cursor.getString(4));
					// Highlighting needs a non-empty query and the field's search setting.
					if (stringCurrentQuery.length() > 0  && mainListViewModeSettings.SearchNickName) {						
						if (MainActivityPreview.FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(mt, cursor.getString(4).toLowerCase());
						}
						else {
							// Column 5 holds the nickname's key text.
							String mtnn = cursor.getString(5);
							if (MainActivity.manual_insert_spaces_between_words)
							{
								// With manual spaces the key text loses its first character and is
								// matched with FTSPatterns; a key text of one character or null is
								// not matched.
								if (mtnn != null && mtnn.length() > 1) {
									mtnn = mtnn.substring(1);
								}	
								else {
									mtnn = null;
								}
								
								if (mtnn != null) {
									highlightMatchingsFTS(mt, mtnn);
								}
							}
							else {
								// Otherwise the word-start matcher runs, rotating the query when
								// MainActivity's setting says so.
								highlightMatchings(mt, mtnn, MainActivity.rotate_query_when_search);
							}
						}
					}
					view.setText(mt);
				}
				break;

			case R.id.tvDisplayName:
				if (cursor.isNull(2) || mainListViewModeSettings.HideDisplayName){
					// Call log rows without a name show the number from column 6 in its place.
					if (mCurrentViewMode == 1 && !mainListViewModeSettings.HideDisplayName){
						view.setVisibility(View.VISIBLE);
						String strNumberText = cursor.getString(6);
						Spannable mt = new SpannableString(strNumberText);
						if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones) {
							highlightMatchingsNumbers(mt, strNumberText);
						}
						view.setText(mt);
					}
					else {
						view.setVisibility(View.GONE);
					}
				} else {
					view.setVisibility(View.VISIBLE);					
					//name searching highlighting
					Spannable mt = new SpannableString(cursor.getString(2));					
					// Column 2 holds the name, column 3 its key text.
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchDisplayName) {						
						if (MainActivityPreview.FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(mt, cursor.getString(2).toLowerCase());
						}
						else {
							String mtname = cursor.getString(3);
							if (MainActivity.manual_insert_spaces_between_words)
							{
								if (mtname != null && mtname.length() > 1) {
									mtname = mtname.substring(1);
								}	
								else {
									mtname = null;
								}
								
								if (mtname != null) {
									highlightMatchingsFTS(mt, mtname);
								}
							}
							else {
								highlightMatchings(mt, mtname, MainActivity.rotate_query_when_search);
							}
						}
					}
					view.setText(mt);
				}
				break;

			case R.id.tvOrgtitle:
				// Column 8 holds the organisation title, column 9 its key text.
				if (cursor.isNull(8) || mainListViewModeSettings.HideOrgTitle) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					//organisation title searching highlighting
					Spannable mt = new SpannableString(cursor.getString(8));
					if (stringCurrentQuery.length() > 0  && mainListViewModeSettings.SearchOrgTitle) {						
						if (MainActivityPreview.FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(mt, cursor.getString(8).toLowerCase());
						}
						else {
							String mtorgtitle = cursor.getString(9);
							if (MainActivity.manual_insert_spaces_between_words)
							{
								if (mtorgtitle != null && mtorgtitle.length() > 1) {
									mtorgtitle = mtorgtitle.substring(1);
								}
								else {
									mtorgtitle = null;
								}
								
								if (mtorgtitle != null) {
									highlightMatchingsFTS(mt, mtorgtitle);
								}
							}
							else {
								highlightMatchings(mt, mtorgtitle, MainActivity.rotate_query_when_search);
							}
						}
					}
					view.setText(mt);
				}
				break;

			case R.id.tvAllphonenumbers:
				// false until the number matcher finds the query.
				result = false;
				if (mainListViewModeSettings.HidePhones) {
					view.setVisibility(View.GONE);
				} else {
					// Call log rows with an identified number show that number; other rows show
					// all numbers.
					if ((mCurrentViewMode == 1) && !cursor.isNull(18)){
						view.setVisibility(View.VISIBLE);
						String strNumberText = cursor.getString(18);//exactphones
						Spannable mt = new SpannableString(strNumberText);
						if (stringCurrentQuery.length() > 0  && mainListViewModeSettings.SearchPhones) {		
							highlightMatchingsNumbers(mt, strNumberText);
						}
						view.setText(mt);
					}
					else {
						if (cursor.isNull(6)) {
							view.setVisibility(View.GONE);
						} else {
							view.setVisibility(View.VISIBLE);
							String strNumberText = cursor.getString(6);//phones
							Spannable mt = new SpannableString(strNumberText);
							if (stringCurrentQuery.length() > 0  && mainListViewModeSettings.SearchPhones) {		
								// Only this branch sets the result the holder keeps.
								result = highlightMatchingsNumbers(mt, strNumberText);
							}
							view.setText(mt);
						}
					}
				}
				break;

			case R.id.tvContactedSummury:
				// Column 14 holds the contacted summary.
				if (cursor.isNull(14) || mainListViewModeSettings.HideLastContacted) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					view.setText(cursor.getString(14));
				}
				break;
				
			case R.id.tvNote:
				// Column 10 holds the note, column 11 its key text.
				if (cursor.isNull(10) || mainListViewModeSettings.HideNote) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					//note searching highlighting	
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchNote) {
						Spannable mt = new SpannableString(cursor.getString(10));
						if (MainActivityPreview.FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(mt, cursor.getString(10).toLowerCase());
						}
						else {
							String mtnote = cursor.getString(11);
							if (MainActivity.manual_insert_spaces_between_words)
							{
								if (mtnote != null && mtnote.length() > 1) {
									mtnote = mtnote.substring(1);
								}	
								else {
									mtnote = null;
								}

								if (mtnote != null) {
									highlightMatchingsFTS(mt, mtnote);
								}
							}
							else {
								highlightMatchings(mt, mtnote, MainActivity.rotate_query_when_search);
							}
						}
						view.setText(mt);
					}
					else {
						// Without a query the note shows plain.
						view.setText(cursor.getString(10));
					}
					View tg = (View) view.getTag();
				}
				break;

			default:
				result = false;
				break;

			}

			return result;
		}

		
		//full text search highlighting
		private void highlightMatchingsFTS(Spannable textWithMatches, String dataText) {			
			// Each pattern marks only its first match, group 1, with the styles MainActivity's
			// matched settings turn on; the spans go on the shown text at the positions found in
			// dataText, so both must line up character for character. E.g. pattern "ab" in "dab"
			// marks 1 to 3.
			for (Pattern FTSPattern : MainActivityPreview.FTSPatterns) {
			    Matcher FTSMatcher = FTSPattern.matcher(dataText);
			    if (FTSMatcher.find()) {
			    	// Patterns have one group, so this marks a single range.
			    	for(int iQIdx = 1; iQIdx <= FTSMatcher.groupCount(); iQIdx++) {
						int start = FTSMatcher.start(iQIdx);
						int end = FTSMatcher.end(iQIdx);

						if(MainActivity.matchedItalics) {
						textWithMatches.setSpan(
								new StyleSpan(Typeface.ITALIC),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if(MainActivity.matchedBold) {
							textWithMatches.setSpan(
									new StyleSpan(Typeface.BOLD),
									start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						if(MainActivity.matchedDigits) {
						textWithMatches.setSpan(
								new ForegroundColorSpan(MainActivity.imatchedDigitsColor),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    		}
						
						if(MainActivity.matchedHighlight) {
						textWithMatches.setSpan(
								new BackgroundColorSpan(MainActivity.imatchedHighlightColor),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
								}
				}
			}
			
		}

		
		/**
		 * Word-start matching without rotation.
		 */
		private void highlightMatchings(Spannable textWithMatches, String dataText) {
			highlightMatchings(textWithMatches, dataText,false);
		}

		
		/**
		 * Matches the text query at word starts of dataText; with RotateQ and a query of 2 to 9
		 * characters, a failed try is repeated with the query rotated left by one, at most once
		 * per character, e.g. "123", then "231", then "312".
		 */
		private void highlightMatchings(Spannable textWithMatches, String dataText,  boolean RotateQ) {	
			String strSearchQueryRotate = MainActivityPreview.stringCurrentQueryFilteredText;
			char[] sq = strSearchQueryRotate.toCharArray(); //search query char array
			int lenQ = sq.length; //search query length
			char[] dq = dataText.toCharArray(); //displayname char array
			int lenD = dq.length; //displayname length
			int rotationQcount = 0; //query character sequence rotation counter
			boolean match = false;
			boolean rotateQ = false;
				
			if (RotateQ && lenQ > 1 && lenQ < 10)
			{
				rotateQ = true;
			}
				
			do {
				// findMatching sets the spans itself when it finds a match.
				match = findMatching(textWithMatches, sq, dq, 0, 0, lenQ, lenD, null, null, 0);
				//try to cycle search query characters when there was no match
				if(rotateQ) {
					rotationQcount++;
					strSearchQueryRotate = strSearchQueryRotate.substring(1) + strSearchQueryRotate.charAt(0);
					sq = strSearchQueryRotate.toCharArray();
				}
			} while (rotateQ && !match && rotationQcount < lenQ);
			
		}

			
						
		/**
		 * Matches the query from idxq at word starts of dq from idxd onward: each word used must
		 * begin with the next query character and may take more of them in a row. Recursive calls
		 * try the same query character at a later word, so every way that matches sets its spans;
		 * the intervals found so far come in through prevIntervalStart and prevIntervalLen.
		 */
		private boolean findMatching(Spannable textWithMatches, char[] sq, char[] dq,
				int idxq, int idxd, int lenQ, int lenD,
				int[] prevIntervalStart, int[] prevIntervalLen, int prevIntervalCount) {
					
			//idxq: index of character in the search query list
			//idxd: index of character in the name list
			int localidxq = idxq;
			int localidxd = idxd;
			
			// At most one interval per query character.
			int[] intervalStart = new int[lenQ];
			int[] intervalLen = new int[lenQ];
			int intervalCount = prevIntervalCount;
			for(int iPrevIdx = 0; iPrevIdx < prevIntervalCount; iPrevIdx++) {
				intervalStart[iPrevIdx] = prevIntervalStart[iPrevIdx];
				intervalLen[iPrevIdx] = prevIntervalLen[iPrevIdx];
			}
			
			while (localidxq < lenQ && localidxd < lenD) {
				// The word at localidxd is skipped first, so a match always starts after a space;
				// the text's first word is reached only when dq begins with a space.
				while(localidxd < lenD && dq[localidxd] != ' ') {
					localidxd++;
				}
				
				while(localidxd < lenD && dq[localidxd] == ' ') {
					localidxd++;
				}
				
				//find a word start beginning with the same first symbol
				if(localidxd < lenD && dq[localidxd] == sq[localidxq]) {
					
					// Tries this query character at a later word, with the intervals found before
					// this one.
					findMatching(textWithMatches,
							sq, dq,
							localidxq, localidxd, lenQ, lenD,
							intervalStart, intervalLen,
							intervalCount);
					
					intervalStart[intervalCount] = localidxd;
					intervalLen[intervalCount] = 1;
					localidxd++;
					localidxq++;
					// Extends the interval while characters go on matching; at each step a
					// recursive call tries the rest of the query from a later word instead.
					for(; localidxq < lenQ && localidxd < lenD && dq[localidxd] == sq[localidxq]; localidxd++, localidxq++) {
						
						findMatching(textWithMatches,
								sq, dq, 
								localidxq, localidxd, lenQ, lenD,
								intervalStart, intervalLen,
								intervalCount + 1);
						
						intervalLen[intervalCount]++;
					}
					// The interval is closed and the next word is searched for the rest of the
					// query.
					intervalCount++;
				}
			}
			
			// check that searchText totally matches
			if (localidxq == lenQ) {
				// Only a match of the whole query marks anything.
				for (int iIntervalIdx = 0; iIntervalIdx < intervalCount; iIntervalIdx++) {

					// Spans are set one lower than the interval, so index i of dq marks character
					// i-1 of the shown text. Trace: dq " ab cd" and query "ac" find 'a' at 1 and
					// 'c' at 4, which mark 0 to 1 and 3 to 4 of "ab cd".
					int start = intervalStart[iIntervalIdx]-1;
					int end = intervalStart[iIntervalIdx]+intervalLen[iIntervalIdx]-1;

					if(MainActivity.matchedItalics) {
						textWithMatches.setSpan(
								new StyleSpan(Typeface.ITALIC),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if(MainActivity.matchedBold) {
						textWithMatches.setSpan(
								new StyleSpan(Typeface.BOLD),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if(MainActivity.matchedDigits) {
					textWithMatches.setSpan(
							new ForegroundColorSpan(MainActivity.imatchedDigitsColor),
							start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if(MainActivity.matchedHighlight) {
					textWithMatches.setSpan(
							new BackgroundColorSpan(MainActivity.imatchedHighlightColor),
							start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				}
				return true;
			}
			else {
				return false;
			}
		}


		// for numbers allow search across formatting symbols
		private boolean highlightMatchingsNumbers(Spannable textWithMatches, String dataText) {
			// The number query holds only digits, from setQuery.
			char[] sq = MainActivityPreview.stringCurrentQueryFilteredNumber.toCharArray(); //search query char array
			char[] dq = dataText.toCharArray(); //data string char array
			int lenQ = sq.length; //search query length
			int lenD = dq.length; //data string length			
			boolean match = findMatchingNumbers(textWithMatches, sq, dq, 0, 0, lenQ, lenD);
			return match;
		}

		
		/**
		 * Matches the query digits in order in dq, letting formatting characters such as spaces,
		 * brackets or dashes sit between them; e.g. query "234" in "+1 (23-4)" marks "23-4".
		 * Returns whether a match was found here or in the recursive retries.
		 */
		private boolean findMatchingNumbers(Spannable textWithMatches, char[] sq,
				char[] dq, int idxq, int idxd, int lenQ, int lenD) {
			boolean matchnumbers = false;

			// idxq: index of character in the search query list
			// idxd: index of character in the data list
			int localidxq = idxq;
			int localidxd = idxd;

			int[] intervalStart = new int[lenQ];
			int[] intervalLen = new int[lenQ];
			int intervalCount = 0;

			while (localidxq < lenQ && localidxd < lenD) {
				// skip to the next digit equal to the current query character
				while (localidxd < lenD
						&& (!Character.isDigit(dq[localidxd]) || (Character.isDigit(dq[localidxd]) && dq[localidxd] != sq[localidxq]))) {

					// Non-digits and other digits are skipped before an interval starts.
					localidxd++;
				}
				
				// The interval starts at the first digit equal to the current query digit.
				if (localidxd < lenD && dq[localidxd] == sq[localidxq]) {
					intervalStart[intervalCount] = localidxd;
					intervalLen[intervalCount] = 1;

					localidxd++;
					localidxq++;

					// extend the interval over matching digits and non-digit symbols
					for (; localidxq < lenQ && localidxd < lenD && ((dq[localidxd] == sq[localidxq]) 
							|| (Character.isDigit(dq[localidxd]) == false)); localidxd++) {

						intervalLen[intervalCount]++;						

						if (dq[localidxd] == sq[localidxq]) {
							localidxq++;
						}
					}

					// An incomplete match is retried from one character after its start with the
					// whole query, and the scan here starts the query again at idxq.
					if (localidxq != lenQ) {
						boolean nextmatchnumbers = false;
						if (intervalStart[intervalCount] + 1 < lenD) {
							nextmatchnumbers = findMatchingNumbers(textWithMatches, sq,
									dq, 0, intervalStart[intervalCount] + 1, lenQ,lenD);
						}
						matchnumbers = matchnumbers || nextmatchnumbers;
						localidxq = idxq;
					}
					else {
						// A complete match also looks for another one after it when more than lenQ
						// characters follow it.
						boolean nextmatchnumbers = false;
						if (intervalStart[intervalCount] + intervalLen[intervalCount] + lenQ < lenD) {
							nextmatchnumbers = findMatchingNumbers(textWithMatches, sq,
									dq, 0, intervalStart[intervalCount] + intervalLen[intervalCount], lenQ,lenD);
						}
						matchnumbers = matchnumbers || nextmatchnumbers;
						// The complete interval is kept and the scan ends.
						intervalCount++;
						break;
					}
				}
			}

			// check that searchText totally matches
			if (localidxq == lenQ) {
				// Unlike findMatching, the positions are those of the shown text, with no shift.
				for (int iIntervalIdx = 0; iIntervalIdx < intervalCount; iIntervalIdx++) {
					int start = intervalStart[iIntervalIdx];
					int end = intervalStart[iIntervalIdx]+intervalLen[iIntervalIdx];

					if(MainActivity.matchedItalics) {
						textWithMatches.setSpan(
								new StyleSpan(Typeface.ITALIC),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if(MainActivity.matchedBold) {
						textWithMatches.setSpan(
								new StyleSpan(Typeface.BOLD),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if(MainActivity.matchedDigits) {
						textWithMatches.setSpan(
								new ForegroundColorSpan(MainActivity.imatchedDigitsColor),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if(MainActivity.matchedHighlight) {
						textWithMatches.setSpan(
								new BackgroundColorSpan(MainActivity.imatchedHighlightColor),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				}
				// A complete match here makes the result true whatever the retries found.
				matchnumbers = true;
			}
			return matchnumbers;
		}

		@Override
		public int getPositionForSection(int iSectionIndex) {
			// Section lookups go to the indexer swapCursor fed.
			return mAlphabetIndexer.getPositionForSection(iSectionIndex);
		}


		@Override
		public int getSectionForPosition(int iPosition) {
			return mAlphabetIndexer.getSectionForPosition(iPosition);
		}


		@Override
		public Object[] getSections() {
			return mAlphabetIndexer.getSections();
		}
}

}
