package ru.lanlaren.acontactnext.ui;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview of the main screen: it binds the main layout's views, routes their clicks to this object
 * and paints them with myApplication.themeDrawables.
 */
public class MainActivityPreview extends BasePreview {

  /**
   * Static, so it is shared by every instance. It is read each time the theme is applied to pick
   * dialButton's state.
   */
  public static boolean show_voice_recognize_button;

  EditText editFullTextSearchQuery;
  ImageButton ibFullTextSearchQueryClear;
  ImageButton ibFullTextSearchQueryClose;
  TextView digitsView;
  private TextView tvHeaderMain;
  TextView tvItemsCount;
  TextView tvSubModeInfo;
  
  MainGridView mainListView;
  MainListViewAdapter mainListViewAdapter;
  
  /**
   * Copied from MainActivity's static when the instance is created. Later changes to
   * MainActivity's value are not seen by this instance.
   */
  public boolean b_menu_button_on_screen = MainActivity.b_menu_button_on_screen;
  public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;

  private float digitsViewDefaultFontScale;
  private float digitsViewCurrentFontScale;
  
  ImageButton dialButton;
  ImageButton deleteButton;
  
  private Button btnDialpad;
  
  private ImageButton btnModeIndicator;
  
  private ImageButton btnLeftCompact;
  private ImageButton btnRightCompact;
  
  private ImageButton btnMiddle0Compact;
  private ImageButton btnMiddle1Compact;
  
  private Button btnFavorites;
  private Button btnHistory;
  private Button btnContacts;
  
  private TextView dialingNumberContact;
  private TextView dialingNumberLabelView;
  private TextView dialingNumberView;
  
  
  /**
   * Applies the current theme's colours, backgrounds and icons to the views. It dereferences
   * fields that initViews assigns, so it must run only after those assignments.
   */
  private void setupViewsColorsBackgroundsImages() {
	  digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	  dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	  dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	  dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
	    
	  // Each view gets its own call to the background getter rather than one shared value.
	  ibFullTextSearchQueryClose.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
	  ibFullTextSearchQueryClear.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
	  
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
	  
	  dialButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
	  
	  // In non-classic mode, dialButton is shown only while voice recognition is enabled and
	  // show_voice_recognize_button is set. Otherwise it is hidden with GONE, so it takes no
	  // space.
	  if(!MainActivity.bottom_menu_classic_mode) {
		  if(MainActivity.voice_recognize_enabled && show_voice_recognize_button) {
			  if(dialButton.getVisibility() != View.VISIBLE) dialButton.setVisibility(View.VISIBLE);
			  dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
		  } else if(dialButton.getVisibility() == View.VISIBLE) dialButton.setVisibility(View.GONE);
	  } else {
		// In classic mode, dialButton is always visible. Only its icon switches between the voice
		// icon and the keyboard-hide icon.
		if(dialButton.getVisibility() != View.VISIBLE) dialButton.setVisibility(View.VISIBLE);
		dialButton.setImageDrawable(MainActivity.voice_recognize_enabled && show_voice_recognize_button ? 
				myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() : 
				myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon());
	  }
	  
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
	  
	  digitsView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
	  findViewById(R.id.top_main_header_layout).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
	  findViewById(R.id.full_text_search_query_layout).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
    
	  ((ImageView)(findViewById(R.id.iv_VM_icon))).setImageDrawable(myApplication.themeDrawables.ic_voicemail.getDialpadIcon());
	  ((ImageView)(findViewById(R.id.iv_FTS_icon))).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
	  ((ImageView)(findViewById(R.id.iv_VS_icon))).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
	  ((ImageView)(findViewById(R.id.iv_SB_icon))).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());
	  findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(
			  myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
	  
	  
	  btnDialpad.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
	  
	  btnLeftCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnRightCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  
	  btnMiddle0Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  // Only the second middle compact button gets an icon here. The first receives a background
	  // only.
	  btnMiddle1Compact.setImageDrawable(myApplication.themeDrawables.ic_call_sim2.getBottommenuIcon());
	  btnMiddle1Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  
	  btnFavorites.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
	  
	  btnHistory.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
	  
	  btnContacts.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
	  btnContacts.setCompoundDrawablesWithIntrinsicBounds(null, 
			  myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);
	  
	  
	  ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
	  ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());
	  
  }
  
  @Override
  protected void initViews() {
	super.initViews();
	
	dialButton = (ImageButton)findViewById(R.id.dialButton);
	// Every interactive view below registers this same object as its click listener. Taps are told
	// apart by view id.
	dialButton.setOnClickListener(this);
	
	deleteButton = (ImageButton)findViewById(R.id.deleteButton);
	deleteButton.setOnClickListener(this);
	
    digitsView = (TextView)findViewById(R.id.tvSearchQuery);
    digitsView.setOnClickListener(this);
    // Both scales start equal at 1.0, meaning unscaled text.
    digitsViewDefaultFontScale = 1.0f;
    digitsViewCurrentFontScale = 1.0f;
    
    // While disabled, taps on digitsView do not reach the click listener set above.
    digitsView.setEnabled(false);
    // The group name line is hidden for this screen.
    findViewById(R.id.tvGroupName).setVisibility(View.GONE);
    
    
    dialingNumberView = (TextView)findViewById(R.id.tvDialedNumber);
    dialingNumberView.setOnClickListener(this);
    
    dialingNumberLabelView = (TextView)findViewById(R.id.tvDialedNumberLabel);
    dialingNumberLabelView.setOnClickListener(this);
    
    dialingNumberContact = (TextView)findViewById(R.id.tvDialedContact);
    dialingNumberContact.setOnClickListener(this);
    
    
    mainListViewAdapter = new MainListViewAdapter(mContext);
    mainListView = (MainGridView)findViewById(R.id.lvMainListView);	
    mainListView.setAdapter(mainListViewAdapter);
    // The indexer comes from the adapter created just above. The adapter must therefore exist
    // before this call.
    mainListView.setAlphabetIndexer(mainListViewAdapter.mAlphabetIndexer);
    
    // Improves scrolling performance
    mainListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
    mainListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
    mainListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
    
    // fast scrolling thumb
    mainListView.setFastScrollEnabled(true);
    
    // custom scrolling speed
    if(MainActivity.little_friction_on_scrolling_lists) mainListView.setFriction(ViewConfiguration.getScrollFriction()/2.0f);
    // disable scroll over by finger
    mainListView.disableScroll = true;
    
    tvHeaderMain = (TextView)findViewById(R.id.main_header); 
    tvHeaderMain.setOnClickListener(this);
    
    // Full text search panel starts hidden
    editFullTextSearchQuery = (EditText)findViewById(R.id.editFullTextSearchQuery); 
    // The search panel starts hidden, but its views still get listeners here and theme colours
    // later. This keeps them ready when the panel is shown.
    findViewById(R.id.full_text_search_query_layout).setVisibility(View.GONE);
    ibFullTextSearchQueryClose = (ImageButton)findViewById(R.id.ibFullTextSearchQueryClose);
    ibFullTextSearchQueryClose.setOnClickListener(this);
    ibFullTextSearchQueryClear = (ImageButton)findViewById(R.id.ibFullTextSearchQueryClear);
    ibFullTextSearchQueryClear.setOnClickListener(this);
    
    tvItemsCount = (TextView)findViewById(R.id.tvItemsCount);
    tvItemsCount.setOnClickListener(this);
    tvSubModeInfo = (TextView)findViewById(R.id.tvSubModeInfo);
    tvSubModeInfo.setOnClickListener(this);
    // Both counters start empty, so no stale text shows before content is set.
    tvItemsCount.setText("");
    tvSubModeInfo.setText("");
    
    ImageButton imgbtn;
    imgbtn = (ImageButton)findViewById(R.id.ib_mainOptionsMenu);
    imgbtn.setOnClickListener(this);
    
    imgbtn = (ImageButton)findViewById(R.id.ib_mainFilteringMode);
    imgbtn.setOnClickListener(this);
    
    imgbtn = (ImageButton)findViewById(R.id.ib_mainGroupingMode);
    imgbtn.setOnClickListener(this);
    
    imgbtn = (ImageButton)findViewById(R.id.ib_mainVisibilityMode);
    imgbtn.setOnClickListener(this);
    
    // setPadding takes raw pixels, not dp. So the 10 px side inset looks narrower on denser
    // screens.
    digitsView.setPadding(10, 0, 10, 0);
    dialingNumberView.setPadding(10, 0, 10, 0);
    dialingNumberLabelView.setPadding(10, 0, 10, 0);
    dialingNumberContact.setPadding(10, 0, 10, 0);
    
    // Disable visual hint detectors on header and bottom panels
    (((AGLinearLayout)findViewById(R.id.top_main_header_layout)).agVisualHints).setDetectorEnabled(false);
    (((AGLinearLayout)findViewById(R.id.bottom_interface3)).agVisualHints).setDetectorEnabled(false);
    (((AGLinearLayout)findViewById(R.id.bottom_navigator_menu)).agVisualHints).setDetectorEnabled(false);
    
    View v = findViewById(R.id.top_main_header_layout);
    v.setOnClickListener(this);
    
    // The space-bar hint icon is shown only when manual insertion of spaces between words is on.
    findViewById(R.id.iv_SB_icon).setVisibility(
    		(!MainActivity.manual_insert_spaces_between_words ? View.GONE : View.VISIBLE));
    // The voice hint icon follows only voice_recognize_enabled. show_voice_recognize_button does
    // not affect it.
    if(MainActivity.voice_recognize_enabled) ((ImageView)findViewById(R.id.iv_VS_icon)).setVisibility(View.VISIBLE);
    else ((ImageView)findViewById(R.id.iv_VS_icon)).setVisibility(View.GONE);
    
 
    findViewById(R.id.keyboardUpDnView).setOnClickListener(this);
    
    btnDialpad = (Button)findViewById(R.id.btnDialpad);
    btnDialpad.setOnClickListener(this);
    btnDialpad.setText(R.string.bottom_navigator_keypad);
    
    btnModeIndicator = (ImageButton)findViewById(R.id.ib_mainModeIndicator);
    btnModeIndicator.setOnClickListener(this);
    
    btnLeftCompact = (ImageButton)findViewById(R.id.btnLeftCompact);
    btnLeftCompact.setOnClickListener(this);
    
    btnRightCompact = (ImageButton)findViewById(R.id.btnRightCompact);
    btnRightCompact.setOnClickListener(this);
    
    btnMiddle0Compact = (ImageButton)findViewById(R.id.btnMiddle0Compact);
    btnMiddle0Compact.setOnClickListener(this);
    
    btnMiddle1Compact = (ImageButton)findViewById(R.id.btnMiddle1Compact);
    btnMiddle1Compact.setOnClickListener(this);
    
    btnFavorites = (Button)findViewById(R.id.btnFavorites);
    btnFavorites.setOnClickListener(this);
    btnFavorites.setText(R.string.bottom_navigator_favorites);
    
    btnHistory = (Button)findViewById(R.id.btnHistory);
    btnHistory.setOnClickListener(this);
    btnHistory.setText(R.string.bottom_navigator_history);
    
    btnContacts = (Button)findViewById(R.id.btnContacts);
    btnContacts.setOnClickListener(this);
    btnContacts.setText(R.string.bottom_navigator_contacts);
    
    
    // Devices with only on-screen buttons always get the header menu buttons, overriding the
    // copied setting. Otherwise the copied value decides.
    b_menu_button_on_screen = Utils.isOnlyOnscreenButtons(mContext) ? true : b_menu_button_on_screen;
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
    
    // The rounded edge is only ever hidden here, never made visible again. It stays as the layout
    // defines it when the flag is true.
    if(!b_forms_background_rounded_edge) findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
    
    // This runs last because the theming method uses dialButton, btnDialpad, the compact buttons
    // and the dialed-number views. Calling it earlier would hit null fields.
    setupViewsColorsBackgroundsImages();

  }
  
}
