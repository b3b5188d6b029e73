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

/**
 * Preview of the main screen. View-mode state lives in instance fields, but the query and
 * filtering fields marked static are shared by every instance.
 */
public class MainActivityPreview extends BasePreview  {

	    boolean mBound = false;   

	    DBService mService;

	    // View modes: 0 - favorites, 1 - call log, 2 - contacts
	    public int iCurrentViewMode = 2;
	    public String stringCurrentFilteringMode = "";
	    String stringCurrentContactsGroupFilteringMode = "";
	    
	    public int iCurrentGroupingMode = 0;
	    public String stringCurrentGroupingMode = "";
	    
	    
	    /**
	     * Copied from MainActivity when the preview is created; later changes there are not picked
	     * up.
	     */
	    public boolean b_menu_button_on_screen = MainActivity.b_menu_button_on_screen;
	    
	    
	    
	    public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;

		    
	    private Button btnFavorites;
	    private Button btnDialpad;
	    private Button btnHistory;
	    private Button btnContacts;
	    private ImageButton btnModeIndicator;
	    private ImageButton btnMiddle0Compact;
	    private ImageButton btnMiddle1Compact;

	    private ImageButton btnLeftCompact;
	    private ImageButton btnRightCompact;

	    private int btnMiddleCompact_ID;
	    private int btnLeftCompact_ID;
	    private int btnRightCompact_ID;

	    static String stringCurrentQuery = "";
	    static String stringCurrentQueryFilteredText = "";
	    static String stringCurrentQueryFilteredNumber = "";

	    private static String searchKeys;
	    private static String searchAlphabet;
	    public static String searchAlphabetFirstRow;
	    public static String searchAlphabetSecondRow;
	    
	    
	    
	    private static boolean FULL_TEXT_SEARCH_MODE = false;
	    static int iCurrentFilteringMode = 0;
	    private static ArrayList<Pattern> FTSPatterns;
	    private static int FTSPatternsCount;
	    
	    
	    public static int dialpad_keyboard_style = 1; 
	    public static int dialpad_keyboard_style_default = 1;
	    
	    public static int dialpad_keypad_button_height_default = 60;
	    
	    public static boolean dialpad_keyboard_style_float = false;

	    
	    
	    public static boolean dialpad_keyboard_show_alphabet = true;

	    
	    public static boolean dialpad_keyboard_show_second_alphabet = true;
	    
	    
	    public static boolean dialpad_keyboard_show_action_icons_10 = true;
	    
	    
	    public static boolean dialpad_keyboard_show_action_icons_29 = true;


	    /**
	     * Twelve keypad ids in order 1-9, star, 0, pound. The primary and secondary arrays below
	     * use the same order, so one index addresses the same key in all three.
	     */
	    public static final int[] dialpadNumberAlphabet = new int[] {                                                        
	        R.id.btn1Number, R.id.btn2Number, R.id.btn3Number,
	        R.id.btn4Number, R.id.btn5Number, R.id.btn6Number,
	        R.id.btn7Number, R.id.btn8Number, R.id.btn9Number,
	        R.id.btnstarNumber, R.id.btn0Number, R.id.btnpoundNumber 
	    };
	    
	    public static final int[] dialpadPrimaryAlphabet = new int[] {                                                        
	        R.id.btn1Primary, R.id.btn2Primary, R.id.btn3Primary,
	        R.id.btn4Primary, R.id.btn5Primary, R.id.btn6Primary,
	        R.id.btn7Primary, R.id.btn8Primary, R.id.btn9Primary,
	        R.id.btnstarPrimary, R.id.btn0Primary, R.id.btnpoundPrimary 
	    };
	    
	    public static final int[] dialpadSecondaryAlphabet = new int[] {                                                        
	        R.id.btn1Secondary, R.id.btn2Secondary, R.id.btn3Secondary,
	        R.id.btn4Secondary, R.id.btn5Secondary, R.id.btn6Secondary,
	        R.id.btn7Secondary, R.id.btn8Secondary, R.id.btn9Secondary,
	        R.id.btnstarSecondary, R.id.btn0Secondary, R.id.btnpoundSecondary 
	    };


	    public static final int[] dialpadIcons10 = new int[] {
	    	R.id.iv_VM_icon, R.id.iv_FTS_icon, R.id.iv_SB_icon, R.id.iv_VS_icon
	    };

	    /**
	     * One id per key 2 through 9, in key order.
	     */
	    public static final int[] dialpadIcons29 =new int[] {
	    	R.id.iv_SD_button2, R.id.iv_SD_button3, R.id.iv_SD_button4, R.id.iv_SD_button5, R.id.iv_SD_button6, R.id.iv_SD_button7, R.id.iv_SD_button8, R.id.iv_SD_button9
	    };


	    public static int bottom_menu_menu_height = 48;


	    public static boolean hideBottomNavigarionMenu;
	    public static boolean show_voice_recognize_button;	    
	    public static boolean bShowKeyboardButtonBottomMenu;	    
	    
	    public static boolean bKeyboardExpandCallButton;

	    

	    public static int keypad_button_height;
	    public static int keypad_button_width; 
	    public static int btnMiddleCompact_Width; 


	    public MainListViewModeSettings mainListViewModeSettings;


	    private float fBottomInterfaceScale = 1.0f;
	    private float fBottomInterfaceScaleLabels = 1.0f;


	    MainListViewAdapter mainListViewAdapter;
	    

	    
	    private String sHeaderMain;	    

	    
	    private TextView tvHeaderMain;

	    TextView tvItemsCount;
	    TextView tvSubModeInfo;

	    ImageButton deleteButton;
	    ImageButton dialButton;

	    private TextView dialingNumberContact;
	    private TextView dialingNumberLabelView;
	    private TextView dialingNumberView;

	    TextView digitsView;
	    private float digitsViewCurrentFontScale;
	    private float digitsViewDefaultFontScale;

	    
	    Typeface tfAlphabet; 

	    
	    
	    Typeface tfAlphabet1; 

	    
	    Typeface tfAlphabet2; 

	    
	    Typeface tfNumber; 


	    float fFSN;
	    float fFST;


	    String sTWLblN;
	    String sTWLblT;
	    float fTWLblW;
	            
	    EditText editFullTextSearchQuery;
	    ImageButton ibFullTextSearchQueryClear;
	    ImageButton ibFullTextSearchQueryClose;
	    
	    
	    MainGridView mainListView;


/**
 * The LIST_VIEW_ITEM values below run from 0 to 14 and name the list item elements by index.
 */
final int nListItemsToView = 8; 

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
final int LIST_VIEW_ITEM_CallogTime = 12;
final int LIST_VIEW_ITEM_CalllogDualsimText = 13;
final int LIST_VIEW_ITEM_CalllogDuration = 14;


    public MainActivityPreview(Context ct, int resource) {
        super(ct, resource);
    }


    /**
     * A non-null service marks the preview bound and rebuilds it in contacts mode (2). Null only
     * clears mBound; mService keeps the old reference, but no query runs while unbound.
     */
    public void setDBService(DBService service) {
    	
    	if (service != null) {
    		
    		this.mBound = true;
    		this.mService = service;
    		
    		ChangeViewMode(2);
    	}
		else {
			this.mBound = false;
		}

	}


    /**
     * Order matters. toggleBottomNavigator sets the header and, through SetMainHeader, the
     * filtering and grouping modes. The list settings read iCurrentGroupingMode, and the reload
     * reads both modes and the new settings.
     */
    public void ChangeViewMode(int iMode) {
    	iCurrentViewMode = iMode;

    	toggleBottomNavigator();
    	
    	ApplyMainListViewModeSettings();
    	
    	reloadListView();

    }
    
    

    private void reloadListView() {

    	// Before a service arrives, the adapter keeps whatever cursor it already had.
    	if (mBound) {

        	Cursor localCursor = mService.dbContacts.getAllData(stringCurrentQueryFilteredText, iCurrentViewMode, iCurrentFilteringMode, iCurrentGroupingMode, 
        			FULL_TEXT_SEARCH_MODE, mainListViewModeSettings, false, false);
        	mainListViewAdapter.swapCursor(localCursor);
    	}
    }
    

    
    
    private void ApplyMainListViewModeSettings() {
    	
    	// With no previous settings this counts as one column, so the first grid layout still gets
    	// setNumColumns and the grid item layout.
    	int iOldNumCol = 1; 
    	if (mainListViewModeSettings != null) {
    		iOldNumCol = mainListViewModeSettings.ColumnsNumber;
    	}
    	
    	
    	mainListViewModeSettings = new MainListViewModeSettings(mContext, mDisplayModePortrait, 
    			iCurrentViewMode, iCurrentGroupingMode);

    	if (mainListViewModeSettings.ColumnsNumber != iOldNumCol) {
    		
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
    	// The adapter is set again even when the column count is unchanged.
    	mainListView.setAdapter(mainListViewAdapter);    	

    }
    
    
    /**
     * An id other than the three navigator buttons leaves the image as it was.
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
     * A mode outside 0..2 keeps the previous ids. Only the left and right buttons get new icons
     * here; btnMiddleCompact_ID is only recorded.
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

		setCompactBottomNavigatorImageButton(btnLeftCompact, btnLeftCompact_ID);
		setCompactBottomNavigatorImageButton(btnRightCompact, btnRightCompact_ID);

    }
    
    

	private void toggleBottomNavigator() {

    	// Classic mode highlights one of three buttons; compact mode moves the other two modes to
    	// the side buttons. The top indicator shows the current mode in both.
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
    	
    	if (!MainActivity.bottom_menu_classic_mode) {

    		setCompactBottomNavigator();

    	}

    	// SetMainHeader also refreshes the filtering and grouping modes, so it must run before the
    	// header text is shown.
    	SetMainHeader();
    	ShowMainHeader();

	}

    
	/**
	 * For a mode outside 0..2, the previous header text stays.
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
    	
    	
    	onChangeViewMode();
	}

	/**
	 * The saved indices from MainActivity index the resource arrays directly. A value outside an
	 * array's range throws ArrayIndexOutOfBoundsException.
	 */
	private void onChangeViewMode() {

    	switch (iCurrentViewMode) {
	    	case 0:
	    		iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_Favorites;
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

					// With the group name "Work", this gives the mode label followed by " (Work)".
					stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode] + " (" + stringCurrentContactsGroupFilteringMode + ")";

				}
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_Contacts;
				stringCurrentGroupingMode = getResources().getStringArray(R.array.grouping_modes_contacts)[iCurrentGroupingMode];

			    break; 
    	}

	}

	
    private void ShowMainHeader() {
    	
    	tvHeaderMain.setText(sHeaderMain);
    	
    }

}
