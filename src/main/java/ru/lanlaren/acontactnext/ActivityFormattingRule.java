/*
 * Edits one phone-number formatting rule: a mask, an optional separate rule used when the
 * translate box is checked, and a priority from 0 to 1000. onCreate builds and themes the views,
 * wires listeners that write each edit straight into cfrRuleObject, then binds DBService. When the
 * service connects, the rule is loaded by the id passed in the intent and pushed into the widgets,
 * whose listeners re-run the validation in doTextChanged. The confirm button is enabled only when
 * that validation passes. Saving or deleting goes through the service's dbContacts and returns
 * result 1, while leaving through the header returns result 2.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.regex.Pattern;

import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.ui.KeyboardUtils;
import ru.lanlaren.acontactnext.ui.RepeatListener;

public class ActivityFormattingRule extends Activity implements OnClickListener {

	private SeekBar seekBarPriority;
	private ImageButton seekBarMinus;
	private ImageButton seekBarPlus;
	private TextView textViewPriorityCommentLabel;
	private TextView textViewResultCommentLabel;
	private EditText editTextMask;
	private EditText editTextRule;
	private ImageButton buttonAdd;
	private ImageButton buttonDelete;
	private CheckedTextView checkedTextViewTranslate;

	/**
	 * Id of the rule being edited, taken from the intent extra, or -1 when the extra is absent;
	 * only an id of 0 or more shows the delete button.
	 */
	long _FORMATTINGRULES_COLUMN_ID;
	// для выбранный элемент для редактирования
	ClassFormattingRule cfrRuleObject;
	/**
	 * Snapshot taken when the rule is loaded; on save it is compared with the working copy so that
	 * the data-reload flag is raised only if something actually changed.
	 */
	ClassFormattingRule cfrRuleObjectOriginal;

	public boolean mIsTalkbackActive;
	/** Сервис для работы с БД*/
	DBService mService;
    /**
     * Becomes true in onServiceConnected and false on disconnect or in onDestroy; mService stays
     * null until the first connection.
     */
    boolean mBound = false;
    /** Set once bindService has been called, whether or not the connection has arrived */
    boolean mBindRequested = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated views pick it up.
		setTheme(myApplication.mThemeId);
        mIsTalkbackActive = Utils.isTalkbackActive(this);
        
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_formatting_rule);

        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener()
        {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible, int keybHeight)
            {
                // Passes the current soft keyboard height to Utils each time the keyboard is shown
                // or hidden.
                Utils.setKeyboardTransparent(ActivityFormattingRule.this, keybHeight);
            }
        });

		// Получение обьекта с сохраненными данными
		Intent intent = getIntent();
		// Получение данных об элементe, который участвует в редактировании/добавлении
		_FORMATTINGRULES_COLUMN_ID = intent.getLongExtra("_FORMATTINGRULES_COLUMN_ID", -1);
		// Placeholder objects keep both references non-null for listeners that fire before the
		// service connects; onServiceConnected replaces both.
		cfrRuleObject = new ClassFormattingRule();
		cfrRuleObjectOriginal = new ClassFormattingRule(cfrRuleObject);

		ImageButton imageButton = (ImageButton) findViewById(R.id.ib_Backward);
		imageButton.setOnClickListener(this);
		imageButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		imageButton.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
        // Content descriptions are only set when TalkBack is running, which is checked once in
        // onCreate.
        if (mIsTalkbackActive)         
            imageButton.setContentDescription(getString(myApplication.themeDrawables.ic_chevron_left.nameID));
		
		textViewPriorityCommentLabel = (TextView) findViewById(R.id.textViewPriorityCommentLabel);
		textViewResultCommentLabel = (TextView) findViewById(R.id.textViewResultCommentLabel);
		
		((TextView) findViewById(R.id.tv_activity_title)).setText(R.string.formatting_rule_title);
		
		((TextView) findViewById(R.id.textViewPriorityLabel)).setText(getString(R.string.priority_title)+":");
		((TextView) findViewById(R.id.textViewMaskLabel)).setText(getString(R.string.mask_title)+":");
		((TextView) findViewById(R.id.textViewMaskCommentLabel)).setText(R.string.formatting_rules_mask_comment);
		
		((TextView) findViewById(R.id.textViewRuleLabel)).setText(getString(R.string.rule_title)+":");
		((TextView) findViewById(R.id.textViewRuleCommentLabel)).setText(R.string.formatting_rules_rule_comment);
		((TextView) findViewById(R.id.textViewResultLabel)).setText(getString(R.string.result_title)+":");

		// Custom colours are applied only when the theme overrides its base colours; otherwise the
		// layout's own colours stay.
		if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
			findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
			((TextView) findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
			findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);

			((TextView) findViewById(R.id.textViewResultLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewPriorityLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewMaskLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewRuleLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);

			((EditText) findViewById(R.id.editTextMask)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((CheckedTextView) findViewById(R.id.checkedTextViewTranslate)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((EditText) findViewById(R.id.editTextRule)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);

			((TextView) findViewById(R.id.textViewResultCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewPriorityCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewMaskCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewRuleCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		}
		
		seekBarPriority = (SeekBar)findViewById(R.id.seekBarPriority);
		seekBarPriority.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_drawable));
		seekBarPriority.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void setProgressBarColor(SeekBar seekBar, int newColor) {
			    // This cast relies on seek_bar_drawable being a layer list whose progress layer is
			    // a ClipDrawable; MULTIPLY tints that layer only.
			    LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
			    ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
			    clipDrawable.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
			}            
 
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String strLevelName;
                
                // Progress falls into five bands of 200 each, and the last band also takes 1000.
                // For example, 450 falls in the third band: that band's tint and the medium title
                // are used, and the label shows that title followed by " (450)".
                if ((progress>=0) && (progress<200)) {
                	setProgressBarColor(seekBar, 0xFF888888);
                	strLevelName = getString(R.string.priority_ultralow_title);
                } else if ((progress>=200) && (progress<400)) {
                	setProgressBarColor(seekBar, 0xFF0000FF);
                	strLevelName = getString(R.string.priority_low_title);
                } else if ((progress>=400) && (progress<600)) {
                	setProgressBarColor(seekBar, 0xFF00ff00);
                	strLevelName = getString(R.string.priority_medium_title);
                } else if ((progress>=600) && (progress<800)) {
                	setProgressBarColor(seekBar, 0xFFffff00);
                	strLevelName = getString(R.string.priority_high_title);
                } else {
                	setProgressBarColor(seekBar, 0xFFff0000);
                	strLevelName = getString(R.string.priority_ultrahigh_title);
                }
                // The priority is stored on every change, including changes made by setProgress
                // from the +/- buttons and from onServiceConnected.
                cfrRuleObject._FORMATTINGRULES_COLUMN_PRIORITY = progress;
                textViewPriorityCommentLabel.setText(strLevelName + " (" + Integer.toString(progress) + ")");
			}
 
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
 
		});

		seekBarMinus = (ImageButton) findViewById(R.id.seekBarMinus);
		seekBarPlus = (ImageButton) findViewById(R.id.seekBarPlus);
		seekBarMinus.setImageDrawable(myApplication.themeDrawables.ic_remove_circle.getActivityIcon());
		seekBarPlus.setImageDrawable(myApplication.themeDrawables.ic_add_circle.getActivityIcon());

		// Each step lowers the priority by one and stops at 0; setProgress triggers
		// onProgressChanged, which updates the label, the tint and the rule object.
		seekBarMinus.setOnTouchListener(new RepeatListener(400, 100, new OnClickListener() {
			@Override
			public void onClick(View view) {
    	        int mCurrentValue = seekBarPriority.getProgress();
				if (mCurrentValue > 0) {
					mCurrentValue--; 
					seekBarPriority.setProgress(mCurrentValue);
                }
			}
		}));

		// Same as the minus button, but it raises the priority by one and stops at 1000.
		seekBarPlus.setOnTouchListener(new RepeatListener(400, 100, new OnClickListener() {
			@Override
			public void onClick(View view) {
    	        int mCurrentValue = seekBarPriority.getProgress();
				if (mCurrentValue < 1000) {
					mCurrentValue++; 
					seekBarPriority.setProgress(mCurrentValue);
                }
			}
		}));

		// Кнопка применения изменений
		buttonAdd = (ImageButton) findViewById(R.id.buttonAdd);
		buttonAdd.setOnClickListener(this);
		// The confirm button starts disabled and is only enabled by a successful doTextChanged.
		myApplication.themeDrawables.setImageButtonEnabled(this, false, buttonAdd, myApplication.themeDrawables.ic_done.getTopmenuIcon());
		buttonAdd.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
        if (mIsTalkbackActive)         
            buttonAdd.setContentDescription(getString(myApplication.themeDrawables.ic_done.nameID));
		
		// Кнопка удаления
		buttonDelete = (ImageButton) findViewById(R.id.buttonDelete);
		buttonDelete.setOnClickListener(this);
		buttonDelete.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());
		buttonDelete.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
        if (mIsTalkbackActive)         
            buttonDelete.setContentDescription(getString(myApplication.themeDrawables.ic_delete.nameID));

        // Delete is only offered when editing an existing rule, that is, when the intent carried
        // an id of 0 or more.
        if (_FORMATTINGRULES_COLUMN_ID >= 0)
			buttonDelete.setVisibility(View.VISIBLE);
		else
			buttonDelete.setVisibility(View.GONE);

		// подключение обработчика нажатий для кнопки Назад
		View v = findViewById(R.id.activity_header);
		v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		v.setOnClickListener(this);

		// When the taskbar can be transparent and the top menu uses the dialpad style, a separate
		// empty header strip is shown, and that strip, rather than the header, is handed to
		// setTaskBarTransparent below.
		if (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) {
			findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
			findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);
		}

		Utils.setTaskBarTransparent(this, Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad ?
				R.id.activity_header_empty			
				:R.id.activity_header
				);

		editTextMask = (EditText) findViewById(R.id.editTextMask);
		editTextRule = (EditText) findViewById(R.id.editTextRule);
		checkedTextViewTranslate = (CheckedTextView) findViewById(R.id.checkedTextViewTranslate);
		// The default check mark is removed and the theme's checkbox drawable is shown on the
		// right instead. Padding is 20 top and 10 bottom scaled by screen density, so at density
		// 2.0 that is 40 and 20 pixels.
		checkedTextViewTranslate.setCheckMarkDrawable(null);
		checkedTextViewTranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, myApplication.themeDrawables.getCheckbox_drawable_activity(), null);
		checkedTextViewTranslate.setPadding(0, (int)(20*myApplication.metricsDensity), 0, (int)(10*myApplication.metricsDensity));

	    checkedTextViewTranslate.setText(R.string.translate_number_title);
	    checkedTextViewTranslate.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            ((CheckedTextView)v).toggle();
		            // Checking the box with an empty rule field copies the mask into it as a
		            // starting point. Unchecking clears the field, and its watcher then sets the
		            // object's rule to "".
		            if (((CheckedTextView)v).isChecked()) {
		            	if (editTextRule.getText().toString().length()==0)
		            		editTextRule.setText(editTextMask.getText().toString());
					} else {
						editTextRule.setText("");
					}
		            // Visibility has to be updated before validation, because doTextChanged reads
		            // the rule field only while the box is checked.
		            doTranslateChanged();
		    		doTextChanged();
		        }
		    });

	    // onTextChanged validates straight from the EditText contents, so it does not matter that
	    // the object's mask is only updated later, in afterTextChanged.
	    editTextMask.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				cfrRuleObject._FORMATTINGRULES_COLUMN_MASK = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	    		doTextChanged();
			}
	    });

	    editTextRule.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				cfrRuleObject._FORMATTINGRULES_COLUMN_RULE = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	    		doTextChanged();
			}
	    });
	    
	    // The form starts with the translate box unchecked and the rule fields hidden, until
	    // onServiceConnected sets the real state.
	    checkedTextViewTranslate.setChecked(false);
	    doTranslateChanged();
		
		Intent intentDBService = new Intent(this, DBService.class);
        // onDestroy uses mBindRequested to unbind even if the connection never arrived.
        bindService(intentDBService, mConnection, BIND_AUTO_CREATE);
        mBindRequested = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { // if rotate screen...
		super.onConfigurationChanged(newConfig);
		Utils.setNavBarPaddingTransparent(this);
	}
	
	/**
	 * Shows the rule field and both of its labels only while the translate box is checked.
	 */
	private void doTranslateChanged() {
		if (checkedTextViewTranslate.isChecked()) {
			findViewById(R.id.textViewRuleLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.textViewRuleCommentLabel).setVisibility(View.VISIBLE);
			editTextRule.setVisibility(View.VISIBLE);
		} else {
			editTextRule.setVisibility(View.GONE);
			findViewById(R.id.textViewRuleCommentLabel).setVisibility(View.GONE);
			findViewById(R.id.textViewRuleLabel).setVisibility(View.GONE);
		}
	}

	
	/**
	 * Validates the mask and the effective rule, shows the result text, and enables or disables
	 * the confirm button. The checks run in a cascade, so after the first failure the later checks
	 * are skipped and only one error message is shown.
	 */
	private void doTextChanged() {
		String editTextMaskText = editTextMask.getText().toString();
		String editTextRuleText;
		// With the box unchecked, the mask is also used as the rule, so the count and group checks
		// below always pass in that case.
		if (checkedTextViewTranslate.isChecked())
			editTextRuleText = editTextRule.getText().toString();
		else
			editTextRuleText = editTextMaskText;

	    //проверки
	    String s;
	    boolean bError = false;
		String strResult = "";
	    char c;
	    int i;

	    
	    // Empty input fails at once. When unchecked, the rule equals the mask, so only an empty
	    // mask can trigger this.
	    if  ((editTextMaskText.length()==0) || (editTextRuleText.length()==0)) {
			strResult += getString(R.string.error_mask_or_rule_empty);
			bError = true;
	    }
	    
	    if (!bError) {
		    // проверка Маски
	    	s = "^"+editTextMaskText+"$";
	    	s = s.replace("+", "\\+");
	    	s = s.replace("#", "(\\d)");
	    	s = s.replace("*", "([\\d\\+]*)");
	    	try	{
	    	    Pattern pattern = Pattern.compile(s);
	    	} catch (Exception e) {
				bError = true;
				strResult += getString(R.string.mask_title)+": "+getString(R.string.error_compile_failed);
	    	}
	    }
	    	    
	    // The rule text is turned into a regex in the same way as the mask and checked only for
	    // whether it compiles.
	    if (!bError) {
		    // проверка Правила
	    	s = "^"+editTextRuleText+"$";
	    	s = s.replace("+", "\\+");
	    	s = s.replace("#", "(\\d)");
	    	s = s.replace("*", "([\\d\\+]*)");
	    	try {
		    	Pattern pattern = Pattern.compile(s);
	    	} catch  (Exception e) {
				bError = true;
				strResult += getString(R.string.rule_title)+": "+getString(R.string.error_compile_failed);
	    	}
	    }
	    	    
	    // The mask and the rule must contain the same number of #. For example, "+7###" against
	    // "8##" gives 3 against 2 and fails.
	    if (!bError) {
		    // проверки на одинаковое количество # в маске и правиле
		    int n1 = 0;
		    for (i=0; i<editTextMaskText.length(); i++) {
		        c = editTextMaskText.charAt(i);
		        if (c=='#') {
		        	++n1;
				}
		    }
		    int n2 = 0;
		    for (i=0; i<editTextRuleText.length(); i++) {
		        c = editTextRuleText.charAt(i);
		        if (c=='#') {
		        	++n2;
				}
		    }
		    // если количество цифр в маске и правиле не равны
		    if (n1!=n2) {
		    	bError = true;
				// The same count-mismatch message is used for both checks; here every '*' in it is
				// swapped for '#'.
				strResult += getString(R.string.formatting_rules_error_rule_count_failed).replace('*', '#');
		    }
	    }
	    	    
	    // The mask and the rule must also contain the same number of *.
	    if (!bError) {
		    // проверки на одинаковое количество * в маске и правиле
		    int n1 = 0;
		    for (i=0; i<editTextMaskText.length(); i++) {
		        c = editTextMaskText.charAt(i);
		        if (c=='*') {
		        	++n1;
				}
		    }
		    int n2 = 0;
		    for (i=0; i<editTextRuleText.length(); i++) {
		        c = editTextRuleText.charAt(i);
		        if (c=='*') {
		        	++n2;
				}
		    }
		    // если количество * в маске и правиле не равны
		    if (n1!=n2) {
		    	bError = true;
				strResult += getString(R.string.formatting_rules_error_rule_count_failed);
		    }
	    }
	    	    
	    // Equal # counts are not enough: "###" and "#-##" both have three #, but they form 1 and 2
	    // groups, so they fail here.
	    if (!bError) {
	    	int n1 = countFormatGroup(editTextMaskText);
	    	int n2 = countFormatGroup(editTextRuleText);
		    // если количество групп в маске и правиле не равны
		    if (n1!=n2) {
		    	bError = true;
				strResult += getString(R.string.formatting_rules_error_rule_not_equals);
		    } else {
		    	// Zero groups adds a warning but leaves bError false, so the success text is
		    	// appended after it and saving stays enabled.
		    	if (n1==0) {
					strResult += getString(R.string.formatting_rules_error_rule_greater_0);
			    }
		    }
	    }
	    
	    if (!bError) {
			strResult += getString(R.string.error_test_success);
	    }
	    textViewResultCommentLabel.setText(strResult);
	    myApplication.themeDrawables.setImageButtonEnabled(this, !bError, buttonAdd, myApplication.themeDrawables.ic_done.getTopmenuIcon());
	}

	/**
	 * Counts format groups: each maximal run of # is one group, each * is one group, + is ignored,
	 * and any other character closes an open # run. For example, "+7(###)###-##-##" closes runs at
	 * ')' and both '-' and at the end, which gives 4 groups.
	 */
	public int countFormatGroup(String rule) { 
	    char c;
    	int n = rule.length();
   		int nGroup = 0;
   		int nDigitsGroup = 0;
   		for (int i=0; i<n; i++) {
   			c = rule.charAt(i);
   			if (c=='#') {
   				++nDigitsGroup;
   			} else {
   				if (nDigitsGroup>0) {
   					nDigitsGroup = 0;
   					++nGroup;
   				}
   				if (c=='+') {
   				} else {
   					if (c=='*') {
   	   					++nGroup;
   	   				}
				}
			}
	    }
   		// A # run that reaches the end of the string has not been closed by any later character,
   		// so it is counted here.
   		if (nDigitsGroup>0)
			++nGroup;
   		return nGroup;
	}

	
	/** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to DBService, cast the IBinder and get DBService instance
            DBService.LocalBinder binder = (DBService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

        	// Replaces both placeholder objects with the stored rule, and takes the comparison
        	// snapshot at this point.
        	cfrRuleObject = mService.dbContacts.getFormattingRuleObject(_FORMATTINGRULES_COLUMN_ID);
    		cfrRuleObjectOriginal = new ClassFormattingRule(cfrRuleObject);

    		// setProgress fires onProgressChanged, which writes the same priority back and updates
    		// the label.
    		seekBarPriority.setProgress(cfrRuleObject._FORMATTINGRULES_COLUMN_PRIORITY);
    		
    		// A rule equal to its mask means no translation, so the rule field is left as it is.
    		// setChecked does not run the click listener, so no text is copied from the mask.
    		if (cfrRuleObject._FORMATTINGRULES_COLUMN_RULE.equals(cfrRuleObject._FORMATTINGRULES_COLUMN_MASK)) {
    			checkedTextViewTranslate.setChecked(false);
    		} else {
    			editTextRule.setText(cfrRuleObject._FORMATTINGRULES_COLUMN_RULE);
    			checkedTextViewTranslate.setChecked(true);
    		}
    	    doTranslateChanged();
    		
    	    // The mask is set last so that its watcher runs doTextChanged after the checkbox and
    	    // rule field are in their final state; earlier runs, made while the mask was still
    	    // empty, are overwritten by this one.
    	    editTextMask.setText(cfrRuleObject._FORMATTINGRULES_COLUMN_MASK);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
	protected void onDestroy() {
	    // Unbind whenever a binding was requested, even if not connected yet or disconnected.
	    if (mBindRequested) {
	        // The flag is cleared before unbinding so the same binding is never released twice.
	        mBindRequested = false;
	        unbindService(mConnection);
	        mBound = false;
	    }
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		// Нажатие на кнопки
		int iviewID = v.getId();
		switch (iviewID) {
		case R.id.activity_header:
		case R.id.ib_Backward:
			// Закрываем окно данной Activity
			setResult(2);
			finish();
			break;

		case R.id.buttonDelete:
			// The id is copied into a final local so that the dialog's anonymous listener can use
			// it.
			final long lItemID = _FORMATTINGRULES_COLUMN_ID;
			// Подтверждение удаление
			AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
			dcbuilder.setTitle(R.string.delete_rule_title).setMessage(R.string.delete_rule_query).setCancelable(false)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// удаляем правило из БД
									mService.dbContacts.deleteFormattingRule(lItemID);
									// Deleting always raises the reload flag and returns result 1
									// with id -1.
									MainActivity.bNeedForceDataReload = true;
									Intent intent = new Intent();
									intent.putExtra("_FORMATTINGRULES_COLUMN_ID", -1);
									// закрываем окно
									setResult(1, intent);
									finish();
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = dcbuilder.create();
			alert.show();
	    	myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
			break;

		case R.id.buttonAdd:
	    	// When the box is unchecked, the rule field may hold stale or empty text, so the
	    	// stored rule is forced to equal the mask.
	    	if (!checkedTextViewTranslate.isChecked()) {
	        	cfrRuleObject._FORMATTINGRULES_COLUMN_RULE = cfrRuleObject._FORMATTINGRULES_COLUMN_MASK;
			}
	    	mService.dbContacts.putFormattingRule(cfrRuleObject);
			if (cfrRuleObject.NotEquals(cfrRuleObjectOriginal)) {
				// правило изменено, требуется перезагрузка данных
				MainActivity.bNeedForceDataReload = true;
			}
			Intent resultData = new Intent();
			// The result carries the object's id field as read after putFormattingRule has run.
			resultData.putExtra("_FORMATTINGRULES_COLUMN_ID", cfrRuleObject._FORMATTINGRULES_COLUMN_ID);
			setResult(1, resultData);
			finish();
			break;
		}
	}
}
