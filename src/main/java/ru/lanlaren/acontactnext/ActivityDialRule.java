/*
 * Edits one dial rule. A rule has a mask that a phone number is matched against, a rewrite rule
 * with 'N' placeholders, a priority, a zone (all numbers, one account or one contact) and a SIM
 * choice. onCreate reads the launching intent, builds and themes the form, and registers listeners
 * that write every edit into the shared cdrRuleObject; it then binds DBService. The stored rule is
 * loaded only when the connection arrives, or a new one is prefilled from the intent, and pushed
 * into the widgets, which fires those same listeners. Each edit of mask, rule or test number
 * reruns doTextChanged, which tests the mask on the sample number, shows the rewritten result and
 * enables saving only when nothing failed. Save and delete finish with result code 1, going back
 * with code 2.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.lanlaren.acontactnext.dataitems.ClassContactListItem;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.ui.KeyboardUtils;
import ru.lanlaren.acontactnext.ui.RepeatListener;

/**
 * The activity is itself the click listener for the back arrow, the header, save and delete;
 * onClick tells them apart by view ID.
 */
public class ActivityDialRule extends Activity implements View.OnClickListener {

	private SeekBar seekBarPriority;
	private ImageButton seekBarMinus;
	private ImageButton seekBarPlus;
	private Spinner spinnerZone;
	private RadioGroup radioGroupZone;
	private RadioGroup radioGroupDualSIM;
	private EditText editTextName;
	private EditText editTextMask;
	private EditText editTextRule;
	private EditText editTextTest;
	
	/**
	 * Comment labels echo the current choice: the priority band with its value, the zone with the
	 * spinner item, the SIM button text, and the doTextChanged result or errors.
	 */
	private TextView textViewPriorityCommentLabel;
	private TextView textViewZoneCommentLabel;
	private TextView textViewDualSIMCommentLabel;
	private TextView textViewResultCommentLabel;
	
	/**
	 * buttonAdd starts disabled and is toggled only through setImageButtonEnabled, from onCreate
	 * and doTextChanged.
	 */
	private ImageButton buttonAdd;
	private ImageButton buttonDelete;
	
	/**
	 * Two adapters for one zone spinner, swapped by the zone radio group. adapterAccount is built
	 * in onCreate; adapterContacts stays null until the service connects, and the zone listener
	 * checks for that.
	 */
	private ArrayAdapter<String> adapterAccount = null;
	private ArrayAdapter<ClassContactListItem> adapterContacts = null;
	
	/**
	 * Intent extras: the rule's database ID (-1 for a new rule), an optional contact ID (-1 when
	 * absent) with its name, and an optional number. Missing strings become "" in onCreate, so
	 * later length() calls never see null.
	 */
	long _DIALRULES_COLUMN_ID;
	long _DIALRULES_CONTACT_ID;
	String _DIALRULES_CONTACT_NAME;
	String _DIALRULES_NUMBER;
	/**
	 * The rule being edited. Every listener writes into this object and save stores it as it
	 * stands. onServiceConnected replaces the placeholder from onCreate with the loaded object and
	 * then refills the widgets from it.
	 */
	ClassDialRule cdrRuleObject;

 	/**
 	 * mService may be used only after onServiceConnected. mBound follows the live connection;
 	 * mBindRequested records whether bindService accepted the request, and that flag alone decides
 	 * unbinding in onDestroy.
 	 */
 	DBService mService;
    boolean mBound = false;
    private boolean mBindRequested = false;

    /**
     * Texts for the three SIM radio buttons, read from default preferences with SIM1, SIM2 and
     * SIM3 as fallbacks.
     */
    String textSIM1Name;
    String textSIM2Name;
    String textSIM3Name;
    
    /**
     * Set once in onCreate; when true, the icon buttons get spoken content descriptions.
     */
    public boolean mIsTalkbackActive;

 	/**
 	 * Service connection callbacks are delivered on the main thread after onCreate has returned,
 	 * so every widget field is already assigned when this code runs.
 	 */
 	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to DBService.LocalBinder to reach the service object directly,
            // within the same process.
            DBService.LocalBinder binder = (DBService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            
            // The contact list is fetched once per connection. Its order fixes the spinner
            // positions, and the ID search loops in this file rely on that.
            ArrayList<ClassContactListItem> arrayContacts = mService.dbContacts.getAllContactsNames();
            adapterContacts = new ArrayAdapter<ClassContactListItem>(ActivityDialRule.this, android.R.layout.simple_list_item_1, arrayContacts.toArray(new ClassContactListItem[arrayContacts.size()])) {
  				// Rows are recycled: super.getView inflates only when convertView is null. Colors,
  				// text, single-line mode and end ellipsizing are reapplied on every call, so a
  				// reused row never keeps another item's text.
  				public View getView(int position, View convertView, ViewGroup parent) {
 					if (convertView == null)
 			            convertView = super.getView(position, convertView, parent);

 					((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
 					((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
		            ((TextView) convertView).setText(getItem(position).toString());
		            ((TextView) convertView).setSingleLine(true);
		            ((TextView) convertView).setEllipsize(TextUtils.TruncateAt.END);
		            return convertView;
		        }
  		
  				// Dropdown rows use the dialog colors instead of the activity colors and keep the
  				// default line settings.
  				@Override
 		        public View getDropDownView(int position, View convertView, ViewGroup parent) {
 					if (convertView == null)
 			            convertView = super.getView(position, convertView, parent);

 					((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
 					((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_background);
		            ((TextView) convertView).setText(getItem(position).toString());
		            return convertView;
 		        }
            };
            
            // Loads the stored rule for the ID passed in the intent.
            cdrRuleObject = mService.dbContacts.getDialRuleObject(_DIALRULES_COLUMN_ID);
            // A loaded object that still has ID -1 is treated as new and prefilled, and a contact
            // ID takes precedence over a number. A contact rule gets zone 2, priority 750 and a
            // zone value of "id|name"; contact 42 with name Name gives "42|Name".
            if ((cdrRuleObject._DIALRULES_COLUMN_ID == -1) && (_DIALRULES_CONTACT_ID >= 0)) {
               	cdrRuleObject._DIALRULES_COLUMN_NAME = _DIALRULES_CONTACT_NAME;
                cdrRuleObject._DIALRULES_COLUMN_ZONEID = 2;
               	cdrRuleObject._DIALRULES_COLUMN_PRIORITY = 750;
               	cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = String.valueOf(_DIALRULES_CONTACT_ID) + "|" + _DIALRULES_CONTACT_NAME;
            } else if ((cdrRuleObject._DIALRULES_COLUMN_ID == -1) && (_DIALRULES_NUMBER.length() > 0)) {
               	cdrRuleObject._DIALRULES_COLUMN_ZONEID = 0;
               	cdrRuleObject._DIALRULES_COLUMN_PRIORITY = 250;
               	cdrRuleObject._DIALRULES_COLUMN_MASK = StringUtils.GetUnformattedPhoneNumberWithPlus(_DIALRULES_NUMBER);
               	cdrRuleObject._DIALRULES_COLUMN_RULE = _DIALRULES_NUMBER;
               	cdrRuleObject._DIALRULES_COLUMN_TESTNUMBER = _DIALRULES_NUMBER;
               	cdrRuleObject._DIALRULES_COLUMN_NAME = _DIALRULES_NUMBER;
            }
            
            // Each setter below fires the listener registered in onCreate, which writes the value
            // back into cdrRuleObject and refreshes its label. Priority 750, for example, turns
            // the bar yellow and shows the high label with "(750)".
            seekBarPriority.setProgress(cdrRuleObject._DIALRULES_COLUMN_PRIORITY);
            // Zone 0 checks All, 1 checks Account and any other value checks Contact. Checking
            // fires the zone listener, which sets the spinner adapter and its visibility.
            radioGroupZone.check((cdrRuleObject._DIALRULES_COLUMN_ZONEID == 0) ? R.id.radioButtonAll:(cdrRuleObject._DIALRULES_COLUMN_ZONEID == 1) ? R.id.radioButtonAccount:R.id.radioButtonContact);
            // SIM values 0, 1 and 2 check Default, SIM1 and SIM2; any other value checks SIM3.
            radioGroupDualSIM.check((cdrRuleObject._DIALRULES_COLUMN_DUALSIMID == 0) ? R.id.radioButtonDualSIMDefault:(cdrRuleObject._DIALRULES_COLUMN_DUALSIMID == 1) ? R.id.radioButtonDualSIM1:(cdrRuleObject._DIALRULES_COLUMN_DUALSIMID == 2) ? R.id.radioButtonDualSIM2:R.id.radioButtonDualSIM3);
            // setText fires the text watchers. Mask, rule and test each rerun doTextChanged, so
            // once the test number is set last, the result label and the save button reflect the
            // loaded rule.
            editTextName.setText(cdrRuleObject._DIALRULES_COLUMN_NAME);
            editTextRule.setText(cdrRuleObject._DIALRULES_COLUMN_RULE);
            editTextMask.setText(cdrRuleObject._DIALRULES_COLUMN_MASK);
           	editTextTest.setText(cdrRuleObject._DIALRULES_COLUMN_TESTNUMBER);

           	// For Account, the zone listener has already installed adapterAccount. The stored
           	// account name is selected if present, otherwise the first account; with no accounts
           	// at all nothing is selected.
           	if (radioGroupZone.getCheckedRadioButtonId() == R.id.radioButtonAccount) {
                String accountName = cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE;
 				if (((ArrayAdapter<String>) spinnerZone.getAdapter()).getPosition(accountName) >= 0)
 					spinnerZone.setSelection(((ArrayAdapter<String>) spinnerZone.getAdapter()).getPosition(accountName));
 				else if (((ArrayAdapter<String>) spinnerZone.getAdapter()).getCount() > 0)
 					spinnerZone.setSelection(0);
           	} else if (radioGroupZone.getCheckedRadioButtonId() == R.id.radioButtonContact) {
 				// The contact adapter is installed again here because RadioGroup.check does not
 				// fire the listener when that button was already checked.
 				spinnerZone.setAdapter(adapterContacts);
                String scontactID = cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE;
 				// The zone value has the form "id|name", and only the part before the first '|' is
 				// used. The position stays 0 when there is no ID part (dp of 0 or -1) or when no
 				// contact has that ID, so the first contact is selected.
 				if (scontactID.length() > 0) {
	 		        int contactPos = 0;
	 		        int dp = scontactID.indexOf('|');
	 		        if (dp > 0) {
	 			        long contactID = Long.valueOf(scontactID.substring(0, dp));
	 			        int nCount = arrayContacts.size();
	 			 		// Linear search by contact ID in the same list the adapter was built from,
	 			 		// so a list index equals a spinner position.
	 			 		for(int pos=0; pos < nCount; pos++) {
	 			 			if (arrayContacts.get(pos)._CONTACTS_COLUMN_ID == contactID) {
	 			 			   contactPos = pos;
	 			 			   break;
	 			 			}
	 			 		}
	 		        }
	 		       	spinnerZone.setSelection(contactPos);
 				} else if (((ArrayAdapter<ClassContactListItem>) spinnerZone.getAdapter()).getCount() > 0)
 					spinnerZone.setSelection(0);
           	}
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared here. mService keeps its last reference, and mBindRequested
            // stays set so that onDestroy still unbinds.
            mBound = false;
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout uses it.
		setTheme(myApplication.mThemeId);

        mIsTalkbackActive = Utils.isTalkbackActive(this);
        
        // Window features must be requested before content is set; Android throws if they are
        // requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dial_rule);

        // Adjusts the window whenever the soft keyboard shows or hides, passing the keyboard's
        // height.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener()
        {
        	@Override
            public void onToggleSoftKeyboard(boolean isVisible, int keybHeight) {        		
           		Utils.setKeyboardTransparent(ActivityDialRule.this, keybHeight);
            }
        });

        textSIM1Name = PreferenceManager.getDefaultSharedPreferences(this).getString("dualsim_sim1_title", "SIM1");
        textSIM2Name = PreferenceManager.getDefaultSharedPreferences(this).getString("dualsim_sim2_title", "SIM2");
        textSIM3Name = PreferenceManager.getDefaultSharedPreferences(this).getString("dualsim_sim3_title", "SIM3");

        Intent i = getIntent();
        _DIALRULES_COLUMN_ID = i.getLongExtra("_DIALRULES_COLUMN_ID", -1);
        _DIALRULES_CONTACT_ID = i.getLongExtra("_DIALRULES_CONTACT_ID", -1);
        _DIALRULES_CONTACT_NAME = i.getStringExtra("_DIALRULES_CONTACT_NAME"); 
       	if (_DIALRULES_CONTACT_NAME == null)
       		_DIALRULES_CONTACT_NAME = "";
        _DIALRULES_NUMBER = i.getStringExtra("_DIALRULES_NUMBER");
       	if (_DIALRULES_NUMBER == null)
       		_DIALRULES_NUMBER = "";
        // Placeholder so that listeners fired during setup, before the service connects, have an
        // object to write into.
        cdrRuleObject = new ClassDialRule();
        
        // The subtitle shows the contact name, else the number, else it is hidden. This follows
        // the same precedence as the prefill in onServiceConnected.
        if (_DIALRULES_CONTACT_ID >= 0)
        	((TextView) findViewById(R.id.tv_activity_subtitle)).setText(_DIALRULES_CONTACT_NAME);
        else if (_DIALRULES_NUMBER.length() > 0)
        	((TextView) findViewById(R.id.tv_activity_subtitle)).setText(_DIALRULES_NUMBER);
        else
  	 		findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);

        // Back arrow; onClick finishes with result 2 and saves nothing.
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_Backward);
		imageButton.setOnClickListener(this);
		imageButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		imageButton.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());				
   		if (mIsTalkbackActive)
   			imageButton.setContentDescription(getString(myApplication.themeDrawables.ic_chevron_left.nameID));
		
		textViewPriorityCommentLabel = (TextView) findViewById(R.id.textViewPriorityCommentLabel);
		textViewZoneCommentLabel = (TextView) findViewById(R.id.textViewZoneCommentLabel);
		textViewDualSIMCommentLabel = (TextView) findViewById(R.id.textViewDualSIMCommentLabel);
		textViewResultCommentLabel = (TextView) findViewById(R.id.textViewResultCommentLabel);
		
		((RadioButton) findViewById(R.id.radioButtonAll)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonAll)).setText(R.string.dialrules_zone_all);
		((RadioButton) findViewById(R.id.radioButtonAccount)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonAccount)).setText(R.string.dialrules_zone_account);
		((RadioButton) findViewById(R.id.radioButtonContact)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonContact)).setText(R.string.dialrules_zone_contact);
		((RadioButton) findViewById(R.id.radioButtonDualSIMDefault)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIMDefault)).setText(R.string.dialrules_notchange_title);
		((RadioButton) findViewById(R.id.radioButtonDualSIM1)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIM1)).setText(textSIM1Name);
		((RadioButton) findViewById(R.id.radioButtonDualSIM2)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIM2)).setText(textSIM2Name);
		((RadioButton) findViewById(R.id.radioButtonDualSIM3)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIM3)).setText(textSIM3Name);

		((TextView) findViewById(R.id.tv_activity_title)).setText(R.string.dialrules_dialrule_title);
		((TextView) findViewById(R.id.textViewNameLabel)).setText(getString(R.string.dialrules_name_title) + ":");
		((TextView) findViewById(R.id.textViewNameCommentLabel)).setText(R.string.dialrules_name_comment);
		((TextView) findViewById(R.id.textViewZoneLabel)).setText(getString(R.string.dialrules_zone_title) + ":");
		((TextView) findViewById(R.id.textViewPriorityLabel)).setText(getString(R.string.priority_title) + ":");
		((TextView) findViewById(R.id.textViewMaskLabel)).setText(getString(R.string.mask_title) + ":");
		((TextView) findViewById(R.id.textViewMaskCommentLabel)).setText(R.string.dialrules_mask_comment);
		((TextView) findViewById(R.id.textViewRuleLabel)).setText(getString(R.string.rule_title) + ":");
		((TextView) findViewById(R.id.textViewRuleCommentLabel)).setText(R.string.dialrules_rule_comment);
		((TextView) findViewById(R.id.textViewDualSIMLabel)).setText(getString(R.string.dialrules_dualsim_title) + ":");
		((TextView) findViewById(R.id.textViewTestLabel)).setText(getString(R.string.dialrules_test_title) + ":");
		((TextView) findViewById(R.id.textViewTestCommentLabel)).setText(R.string.dialrules_test_comment);
		((TextView) findViewById(R.id.textViewResultLabel)).setText(getString(R.string.result_title) + ":");
        
        // Colors are set only when the theme overrides its base colors; otherwise the layout keeps
        // its own styling.
        if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
         	findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);

         	((TextView) findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
	 		((TextView) findViewById(R.id.tv_activity_subtitle)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
	 		findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);

	 		((TextView) findViewById(R.id.textViewNameLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
	 		((TextView) findViewById(R.id.textViewZoneLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
	 		((TextView) findViewById(R.id.textViewPriorityLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		 	((TextView) findViewById(R.id.textViewMaskLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		 	((TextView) findViewById(R.id.textViewRuleLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		 	((TextView) findViewById(R.id.textViewDualSIMLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		 	((TextView) findViewById(R.id.textViewTestLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		 	((TextView) findViewById(R.id.textViewResultLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);

	 		((EditText) findViewById(R.id.editTextName)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((EditText) findViewById(R.id.editTextTest)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((EditText) findViewById(R.id.editTextMask)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((EditText) findViewById(R.id.editTextRule)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	
		 	((RadioButton) findViewById(R.id.radioButtonAll)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((RadioButton) findViewById(R.id.radioButtonAccount)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((RadioButton) findViewById(R.id.radioButtonContact)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((RadioButton) findViewById(R.id.radioButtonDualSIMDefault)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((RadioButton) findViewById(R.id.radioButtonDualSIM1)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((RadioButton) findViewById(R.id.radioButtonDualSIM2)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		 	((RadioButton) findViewById(R.id.radioButtonDualSIM3)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);

		 	((TextView) findViewById(R.id.textViewNameCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		 	((TextView) findViewById(R.id.textViewZoneCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		 	((TextView) findViewById(R.id.textViewPriorityCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		 	((TextView) findViewById(R.id.textViewDualSIMCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		 	((TextView) findViewById(R.id.textViewMaskCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		 	((TextView) findViewById(R.id.textViewRuleCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		 	((TextView) findViewById(R.id.textViewTestCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		 	((TextView) findViewById(R.id.textViewResultCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
        }
        
        // The priority listener copies progress into cdrRuleObject on every change, whether it
        // comes from a touch, from the plus and minus buttons or from setProgress.
        seekBarPriority = (SeekBar) findViewById(R.id.seekBarPriority);
        seekBarPriority.setProgressDrawable(this.getResources().getDrawable(R.drawable.seek_bar_drawable));
        seekBarPriority.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()  {
        	// Tints only the progress layer. The casts require the drawable set above to be a
        	// LayerDrawable whose android.R.id.progress layer is a ClipDrawable.
        	public void setProgressBarColor(SeekBar seekBar, int newColor) {
        	   ClipDrawable d1 = (ClipDrawable) ((LayerDrawable)seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        	   d1.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
        	}
        	
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               	String strLevelName;
            	// Five bands of 200: 0-199 gray, 200-399 blue, 400-599 green, 600-799 yellow, and
            	// 800 or more red. For example, 250 shows the low label in blue, and 999 shows the
            	// ultra-high label in red.
            	if ((progress >= 0) && (progress < 200)) {
            		setProgressBarColor(seekBar, Color.GRAY);
            		strLevelName = getString(R.string.priority_ultralow_title);
               	} else if ((progress >= 200) && (progress < 400)) {
               		setProgressBarColor(seekBar, Color.BLUE);
               		strLevelName = getString(R.string.priority_low_title);
               	} else if ((progress >= 400) && (progress < 600)) {
            		setProgressBarColor(seekBar, Color.GREEN);
               		strLevelName = getString(R.string.priority_medium_title);
               	} else if ((progress >= 600) && (progress < 800)) {
            		setProgressBarColor(seekBar, Color.YELLOW);
               		strLevelName = getString(R.string.priority_high_title);
               	} else {
            		setProgressBarColor(seekBar, Color.RED);
               		strLevelName = getString(R.string.priority_ultrahigh_title);
               	}
            	
            	cdrRuleObject._DIALRULES_COLUMN_PRIORITY = progress;
            	textViewPriorityCommentLabel.setText(strLevelName + " (" + Integer.toString(progress) + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)  {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)  {
            }
        });
        
        seekBarMinus = (ImageButton) findViewById(R.id.seekBarMinus);
        seekBarPlus = (ImageButton) findViewById(R.id.seekBarPlus);
		seekBarMinus.setImageDrawable(myApplication.themeDrawables.ic_remove_circle.getActivityIcon());				
		seekBarPlus.setImageDrawable(myApplication.themeDrawables.ic_add_circle.getActivityIcon());				
        // Minus and plus change the priority by one step per click that RepeatListener delivers.
        // Minus stops at 0 and plus stops at 1000, and each setProgress call goes through the
        // bar's listener above.
        seekBarMinus.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener()   {
            @Override
            public void onClick(View view) {
                int mCurrentValue = seekBarPriority.getProgress();
                if (mCurrentValue > 0) {
                	mCurrentValue--;
                    seekBarPriority.setProgress(mCurrentValue);
                }
            }
        }));

        seekBarPlus.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener()   {
            @Override
            public void onClick(View view) {
                int mCurrentValue = seekBarPriority.getProgress();
                if (mCurrentValue < 1000) {
                	mCurrentValue++;
                    seekBarPriority.setProgress(mCurrentValue);
                }
            }
        }));
        
        // Maps the SIM buttons to 0 through 3 in cdrRuleObject, and shows the checked button's
        // text as the comment.
        radioGroupDualSIM = (RadioGroup) findViewById(R.id.radioGroupDualSIM);
        radioGroupDualSIM.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	           switch(checkedId) {
	               case R.id.radioButtonDualSIMDefault:
	            	   cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 0;
	            	   break;
	               case R.id.radioButtonDualSIM1:
	            	   cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 1;
	            	   break;
	               case R.id.radioButtonDualSIM2:
	            	   cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 2;
	            	   break;
	               case R.id.radioButtonDualSIM3:
	            	   cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 3;
	            	   break;
	               default:
	            	   break;
	            }
	           
	           textViewDualSIMCommentLabel.setText(((RadioButton) findViewById(checkedId)).getText());
	        }
	     });

        radioGroupZone = (RadioGroup) findViewById(R.id.radioGroupZone);
        spinnerZone = (Spinner) findViewById(R.id.spinnerZone);
 		spinnerZone.setBackgroundDrawable(myApplication.themeDrawables.getBackground_activity_spinner());
        
        // Collects the distinct account names of all raw contacts in the order first seen,
        // skipping rows whose name is null. The cursor is closed after the scan; a null cursor
        // leaves the list empty.
        ArrayList<String> arrayAccounts = new ArrayList<String>();
        String[] projection = new String[] {
   			ContactsContract.RawContacts.ACCOUNT_NAME,
   			ContactsContract.RawContacts.ACCOUNT_TYPE
        };

        Cursor cur = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, null, null, null);
        if (cur != null) {
            if(cur.moveToFirst()) {
                do {
           			String accountName = cur.getString(0);
           			cur.getString(1);
 				    if (accountName != null && !arrayAccounts.contains(accountName))
 				   		arrayAccounts.add(accountName);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        
        // Same row styling as the contact adapter, applied to plain account name strings.
        adapterAccount = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayAccounts.toArray(new String[arrayAccounts.size()])) {
	  		public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
		            convertView = super.getView(position, convertView, parent);

				((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
				((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
	            ((TextView) convertView).setText(getItem(position).toString());
	            ((TextView) convertView).setSingleLine(true);
	            ((TextView) convertView).setEllipsize(TextUtils.TruncateAt.END);
	            return convertView;
	        }
	  		
			@Override
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {
					if (convertView == null)
			            convertView = super.getView(position, convertView, parent);
	
					((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
					((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_background);
		            ((TextView) convertView).setText(getItem(position).toString());
		            return convertView;
	        }
        };
        
        // The zone choice sets the zone ID and decides which adapter the spinner shows; All hides
        // the spinner altogether.
        radioGroupZone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            switch(checkedId) {
	               case R.id.radioButtonAll:
	               	   cdrRuleObject._DIALRULES_COLUMN_ZONEID = 0;	     
	               	   spinnerZone.setVisibility(View.GONE);
	               	   break;
	               case R.id.radioButtonAccount:
	               	   cdrRuleObject._DIALRULES_COLUMN_ZONEID = 1;	               		
	           		   // adapterAccount was built earlier in onCreate, before this listener was
	           		   // registered.
	           		   if (adapterAccount != null)
	           			  spinnerZone.setAdapter(adapterAccount);
	               	   spinnerZone.setVisibility(View.VISIBLE);
	               	   break;
	               case R.id.radioButtonContact:
	             	   cdrRuleObject._DIALRULES_COLUMN_ZONEID = 2;	     
	           		   // adapterContacts is null until the service connects. Before that, the
	           		   // Contact case only makes the spinner visible and leaves whatever adapter
	           		   // it already has.
	           		   if (adapterContacts != null) {
	           		      spinnerZone.setAdapter(adapterContacts);
	                      // When the intent names a contact, the zone value is reset to that
	                      // contact and its position is selected. For example, ID 42 found at
	                      // index 3 selects 3; an unknown ID falls back to position 0.
	                      if (_DIALRULES_CONTACT_ID >= 0) {
	 	 	  	            	
	 	 		            cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = String.valueOf(_DIALRULES_CONTACT_ID) + "|" + _DIALRULES_CONTACT_NAME;
	                        String scontactID = cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE;
	 		 				if (scontactID.length() > 0) {
	 			 		        int contactPos = 0;
	 			 		        int dp = scontactID.indexOf('|');
	 			 		        if (dp > 0) {
	 			 			        long contactID = Long.valueOf(scontactID.substring(0, dp));
	 			 			        int nCount = adapterContacts.getCount();
	 			 			 		for(int pos=0; pos < nCount; pos++) {
	 			 			 			if (adapterContacts.getItem(pos)._CONTACTS_COLUMN_ID == contactID) {
	 			 			 			   contactPos = pos;
	 			 			 			   break;
	 			 			 			}
	 			 			 		}
	 			 		        }
	 			 		       	spinnerZone.setSelection(contactPos);
	 		 				} else if (((ArrayAdapter<ClassContactListItem>) spinnerZone.getAdapter()).getCount() > 0)
	 		 					spinnerZone.setSelection(0);
	                     }
	           		  }
	 			      spinnerZone.setVisibility(View.VISIBLE);
	               	  break;
	               default:
	            	  break;
	            }

	            textViewZoneCommentLabel.setText(((RadioButton) findViewById(checkedId)).getText());
	        }
	     });
        
        // Records the chosen item. A contact is stored as "id|display name" and an account as its
        // name string. The label shows the zone button text followed by the item in parentheses.
        spinnerZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
	        	if (radioGroupZone.getCheckedRadioButtonId() == R.id.radioButtonContact) {
	        		ClassContactListItem ccli = ((ArrayAdapter<ClassContactListItem>) spinnerZone.getAdapter()).getItem(selectedItemPosition);
	        		cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = String.valueOf(ccli._CONTACTS_COLUMN_ID) + "|" + ccli._CONTACTS_COLUMN_DISPLAYNAME;
	        	} else
	        		cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = ((ArrayAdapter<?>) spinnerZone.getAdapter()).getItem(selectedItemPosition).toString();
	        	textViewZoneCommentLabel.setText(((RadioButton) findViewById(radioGroupZone.getCheckedRadioButtonId())).getText() + " (" + ((ArrayAdapter<?>) spinnerZone.getAdapter()).getItem(selectedItemPosition) + ")");
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	     });
      
        // Save starts disabled; doTextChanged enables it once the mask test passes.
        buttonAdd = (ImageButton) findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(this);
		myApplication.themeDrawables.setImageButtonEnabled(this, false, buttonAdd, myApplication.themeDrawables.ic_done.getTopmenuIcon());				
		buttonAdd.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
   		if (mIsTalkbackActive)
   			buttonAdd.setContentDescription(getString(myApplication.themeDrawables.ic_done.nameID));
        
        buttonDelete = (ImageButton) findViewById(R.id.buttonDelete);
        buttonDelete.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());				
        buttonDelete.setOnClickListener(this);
        buttonDelete.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
   		if (mIsTalkbackActive)
   			buttonDelete.setContentDescription(getString(myApplication.themeDrawables.ic_delete.nameID));

        // Delete is offered only for a stored rule, that is, an ID of 0 or more.
        if (_DIALRULES_COLUMN_ID >= 0)
        	buttonDelete.setVisibility(View.VISIBLE);
        else
        	buttonDelete.setVisibility(View.GONE);

        // The whole header acts as a back button through onClick.
        View v = findViewById(R.id.activity_header);
        v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
        v.setOnClickListener(this);

        // When the header is styled like the dialpad and the task bar can be transparent, a spacer
        // view is shown and becomes the transparent target; otherwise the header itself is the
        // target.
        if (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) {
         	findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
         	findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);
        }
        
		Utils.setTaskBarTransparent(this, (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) ? R.id.activity_header_empty : R.id.activity_header);
        
        editTextMask = (EditText) findViewById(R.id.editTextMask);
        editTextRule = (EditText) findViewById(R.id.editTextRule);
        editTextTest = (EditText) findViewById(R.id.editTextTest);
        
        editTextName = (EditText) findViewById(R.id.editTextName);
        // The name only updates the object; it plays no part in validation.
        editTextName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {  	
       		  cdrRuleObject._DIALRULES_COLUMN_NAME = s.toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
         });

        // onTextChanged runs before afterTextChanged, so the object field is not yet updated when
        // doTextChanged runs. For that reason doTextChanged reads the widgets' text directly.
        editTextMask.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {  	
          		  cdrRuleObject._DIALRULES_COLUMN_MASK = s.toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	doTextChanged();
            }
         });

        editTextRule.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {  	
          		  cdrRuleObject._DIALRULES_COLUMN_RULE = s.toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	doTextChanged();
            }
         });

        editTextTest.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {  	
                cdrRuleObject._DIALRULES_COLUMN_TESTNUMBER = s.toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	doTextChanged();
            }
         });
        
        // Without dual-SIM support the whole SIM section is hidden. With it, the third SIM button
        // stays visible only when the three_sim_cards preference is on.
        if (!MainActivity.enable_dualsim_support) {
         	findViewById(R.id.textViewDualSIMLabel).setVisibility(View.GONE);
        	textViewDualSIMCommentLabel.setVisibility(View.GONE);
           	findViewById(R.id.textViewDualSIMLayout).setVisibility(View.GONE);
        } else if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("three_sim_cards", false))
        	findViewById(R.id.radioButtonDualSIM3).setVisibility(View.GONE);
        
        // Binding is the last step, so every widget and listener exists by the time the connection
        // callback fills the form.
        Intent intentDBService = new Intent(this, DBService.class);
        mBindRequested = bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

    	Utils.setNavBarPaddingTransparent(this);
	}	
	
	
	/**
	 * Validates mask, rule and test number, and builds the result label. USSD or RORS pairs are
	 * compared literally, and everything else goes through a regex built from the mask. bError
	 * guards every later step and finally decides whether save is enabled.
	 */
	private void doTextChanged() {
		   String editTextMaskText = editTextMask.getText().toString();
		   String editTextRuleText = editTextRule.getText().toString();
		   // The test number is compared in unformatted form; on the literal path, the mask is
		   // unformatted the same way before comparison.
		   String editTextTestText = StringUtils.GetUnformattedPhoneNumberWithPlus(editTextTest.getText().toString());

		   // Literal mode needs both the rule and the mask to be USSD requests. RORS mode is
		   // checked only when USSD mode does not apply, and it also needs both.
		   boolean bUSSDRequest = (StringUtils.isUSSDRequest(editTextRuleText) && StringUtils.isUSSDRequest(editTextMaskText));
		   boolean bRORSNumber = false;
		   boolean bError = false;
           String strResult = "";

           Matcher matcher = null;
		   
		   // An empty mask or rule is an error. Every later step is then skipped, so this becomes
		   // the only message shown.
		   if ((editTextMaskText.length() == 0) || (editTextRuleText.length() == 0)) {
		      strResult += getString(R.string.error_mask_or_rule_empty);
		      bError = true;
		   }
		   
		   if (!bUSSDRequest)
		      bRORSNumber = StringUtils.isRORSNumber(editTextRuleText) && StringUtils.isRORSNumber(editTextMaskText);
		   
		   if (bUSSDRequest || bRORSNumber) {
			   if (!bError) {
				   // Literal mode succeeds only if the unformatted mask equals the unformatted
				   // test number; the rule is then shown unchanged as the result.
				   if (StringUtils.GetUnformattedPhoneNumberWithPlus(editTextMaskText).equals(editTextTestText)) {
			          strResult += getString(R.string.error_test_success);
				      strResult += getString(R.string.result_title) + ": " + editTextRuleText;
				   } else {
		              bError = true;
			          strResult += getString(R.string.dialrules_error_mask_failed);				   
				   }
			   }
		   } else {
			   if (!bError) {
				   // Mask to regex: '#' is one digit, '*' any run of digits and '+', '**' a literal '*'
				   String mask = "^" + editTextMaskText + "$";
				   // Mask to regex, in this order. The mask's own brackets group without capturing, so
				   // only '#' and '*' make groups. '+' is escaped next; done later, it would also
				   // escape the '+' inside the "[\d\+]" classes that '*' inserts. Example: "+7###"
				   // becomes "^\+7(\d)(\d)(\d)$".
				   mask = mask.replace("(", "(?:");
				   mask = mask.replace("+", "\\+");
				   mask = mask.replace("#", "(\\d)");
				   // '**' is parked as "__" so that the single-'*' expansion skips it, and is then
				   // restored as an escaped star. For example, "8**#" becomes "^8\*(\d)$", while
				   // "0*" becomes "^0([\d\+]*)$" and captures "123" from "0123".
				   mask = mask.replace("**", "__");
				   mask = mask.replace("*", "([\\d\\+]*)");
				   String s = mask.replace("__", "\\*");
					  
					// A mask that is not valid regex, such as one with unbalanced brackets, fails
					// to compile and is reported as an error. matcher then stays null, and the
					// bError checks keep it from being used.
					try {
						Pattern pattern = Pattern.compile(s);
						matcher = pattern.matcher(editTextTestText);
					} catch (Exception ex) { 
				        bError = true;
						strResult += getString(R.string.mask_title) + ": " + getString(R.string.error_compile_failed);
					}

					if (!bError) {
						// matches() requires the whole test number to fit, and it also fills the
						// groups that the substitution below reads.
						if (!matcher.matches()) {
					        bError = true;
					        strResult += getString(R.string.dialrules_error_mask_failed);
					    }
					}
			   }
			   
			   // Each '#' or single '*' in the mask must have exactly one 'N' in the rule. '**' is
			   // collapsed to '_' first so it is not counted. Mask "8###" with rule "+7NNN" gives
			   // 3 and 3, which passes; rule "+7NN" would fail.
			   if (!bError) {
				   int counter = 0;
				   editTextMaskText = editTextMaskText.replace("**", "_");
				   for(int i=0; i < editTextMaskText.length(); i++) {
					   char ch = editTextMaskText.charAt(i);
					   if ((ch == '#') || (ch == '*'))
						   counter++;
				   }
					
				   int counter2 = 0;
				   for(int i=0; i < editTextRuleText.length(); i++) {
					   char ch = editTextRuleText.charAt(i);
					   if (ch == 'N')
					      counter2++;
				   }
					
				   if (counter != counter2) {
				      bError = true;
				      strResult += getString(R.string.dialrules_error_rule_count_failed);
				   }    
			   }
				
			   // Each captured group, in order, replaces the leftmost remaining 'N'. Test "8123"
			   // with mask "8###" and rule "+7NNN" captures 1, 2 and 3 and gives "+7123". A '*'
			   // that matched nothing contributes an empty string.
			   if (!bError) {
			       strResult += getString(R.string.error_test_success);
			       int gc = matcher.groupCount();
			       for (int i=1; i <= gc; i++) {
			         matcher.group(i);
			         int startIdx  = matcher.start(i);
			         int endIdx    = matcher.end(i);
			         String patternMatch = editTextTestText.substring(startIdx, endIdx);
				     if (editTextRuleText.indexOf('N') >= 0)
				    	 editTextRuleText = editTextRuleText.replaceFirst("N", patternMatch);
			       }
			       strResult += getString(R.string.result_title) + ": " + editTextRuleText;
				}
		   }
		   
		   // The label shows either the success text with the result or the accumulated error
		   // texts, and save is enabled exactly when no error was recorded.
		   textViewResultCommentLabel.setText(strResult);
		   myApplication.themeDrawables.setImageButtonEnabled(this, !bError, buttonAdd, myApplication.themeDrawables.ic_done.getTopmenuIcon());				
	}
	
	@Override
	protected void onDestroy() {
        // Unbinds whenever the bind request succeeded, and clears the flags so it happens once.
        if (mBindRequested) {
            unbindService(mConnection);
            mBindRequested = false;
            mBound = false;
        }
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
		int iviewID = v.getId();
		switch(iviewID) {
		  // The header and the back arrow leave without saving, with result code 2.
		  case R.id.activity_header:
		  case R.id.ib_Backward:
			 setResult(2);
			 finish();
			 break;
		  case R.id.buttonDelete:
			 // The ID is copied into a final local so that the dialog callback, which runs later,
			 // can use it.
			 final long lItemID = _DIALRULES_COLUMN_ID;
			 
			 AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
			 // Non-cancelable confirmation, so only Yes or No closes it. Yes deletes through the
			 // service and returns result 1 with ID -1; No only dismisses the dialog.
			 dcbuilder.setTitle(R.string.delete_rule_title)
			   .setMessage(R.string.delete_rule_query)
			   .setCancelable(false)
			   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
				    public void onClick(DialogInterface dialog, int id) {
				        mService.dbContacts.deleteDialRule(lItemID);
	        		    Intent resultData = new Intent();
	        		    resultData.putExtra("_DIALRULES_COLUMN_ID", -1);
		           	    setResult(1, resultData);
		       		    finish();				    }
			   })
			   .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                  @Override
				  public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
			   }
			});
			AlertDialog alert = dcbuilder.create();
			alert.show();
            // Theme adjustment applied to the dialog once it has been shown.
            myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
			break;
		  case R.id.buttonAdd:
			 // Stores the edited object through the service. The ID sent back is read from the
			 // object after putDialRule returns, so the caller receives whatever ID that call
			 // leaves in it.
			 mService.dbContacts.putDialRule(cdrRuleObject);
    		 Intent resultData = new Intent();
    		 resultData.putExtra("_DIALRULES_COLUMN_ID", cdrRuleObject._DIALRULES_COLUMN_ID);
             setResult(1, resultData);
		     finish();				    
	 	  default:
			 break;
		}
	}
}
