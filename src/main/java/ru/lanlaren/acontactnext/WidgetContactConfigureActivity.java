package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;

/**
 * The settings of a contact widget or of a quick-call slot of the status-bar launcher
 * (EXTRA_APPWIDGET_ID, -1 to -4 for the slots): the phone number it calls, chosen from the
 * contacts' numbers, what it shows and its look (the backgrounds and the name's font, set in the
 * settings' editors). Saving refreshes the widget, or has DBService redraw the
 * launcher for a slot, and returns RESULT_OK with the id.
 */
public class WidgetContactConfigureActivity extends Activity {
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private WidgetItemConfig mWidgetItemConfig;
	private ListView mPhonesList;
	private CheckBox mShowDisplayName, mShowSMSButton, mShowConfigButton, mContactPicture;
	private Spinner mPhotoType;
	/** The key of the background or font whose editor is open. */
	private String mLookKey;
	/** Contact id, name and number of each row of the list. */
	private final ArrayList<Object[]> mPhones = new ArrayList<Object[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The widget host drops the widget unless the settings are saved
		setResult(RESULT_CANCELED);

		mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		mWidgetItemConfig = new WidgetItemConfig(mAppWidgetId).loadPreferences(this);

		setContentView(R.layout.widget_contact_configure);
		mShowDisplayName = (CheckBox) findViewById(R.id.widget_show_displayname);
		mShowSMSButton = (CheckBox) findViewById(R.id.widget_show_sms_button);
		mShowConfigButton = (CheckBox) findViewById(R.id.widget_show_config_button);
		mShowDisplayName.setChecked(mWidgetItemConfig.showDisplayName);
		mShowSMSButton.setChecked(mWidgetItemConfig.showSendSMSButton);
		mShowConfigButton.setChecked(mWidgetItemConfig.showConfigButton);
		mContactPicture = (CheckBox) findViewById(R.id.widget_contact_picture);
		mContactPicture.setChecked(mWidgetItemConfig.contactPicture);
		mPhotoType = (Spinner) findViewById(R.id.widget_photo_type);
		mPhotoType.setAdapter(ArrayAdapter.createFromResource(this, R.array.widget_photo_type_entries, android.R.layout.simple_spinner_dropdown_item));
		mPhotoType.setSelection(mWidgetItemConfig.photoType);
		findViewById(R.id.widget_look_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(WidgetContactConfigureActivity.this).setItems(R.array.widget_look_entries, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editLook(which);
					}
				}).show();
			}
		});

		final ArrayList<String> items = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER},
				null, null, Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPhones.add(new Object[] {cursor.getLong(0), cursor.getString(1), cursor.getString(2)});
				items.add(cursor.getString(1) + "\n" + cursor.getString(2));
			}
			cursor.close();
		}
		mPhonesList = (ListView) findViewById(R.id.widget_phones_list);
		mPhonesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
		for (int i = 0; i < mPhones.size(); i++) {
			if ((Long) mPhones.get(i)[0] == mWidgetItemConfig.contactID && mPhones.get(i)[2].equals(mWidgetItemConfig.phoneNumber)) {
				mPhonesList.setItemChecked(i, true);
			}
		}

		findViewById(R.id.widget_save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
	}

	/**
	 * Opens the settings' editor of the widget's background (item 0), name font (1), picture
	 * background (2), message button (3) or settings button (4). It stores the values under the
	 * widget's keys; the theme's maps lend it the widget's style only while it is open.
	 */
	private void editLook(int item) {
		// Started from the widget host, the program has not built its themes yet
		if (myApplication.themeDrawables == null) MainActivity.initThemeDrawables(new ContextThemeWrapper(this, myApplication.mThemeId));
		if (item == 1) {
			mLookKey = mWidgetItemConfig.cfs_font_displayname.preference_prefix;
			myApplication.themeDrawables.mapClassFontSettings.put(mLookKey, mWidgetItemConfig.cfs_font_displayname);
		} else {
			ClassBackgroundSettings cbs = new ClassBackgroundSettings[] {mWidgetItemConfig.cwbs_button_widgetbackground, null,
					mWidgetItemConfig.cwbs_button_contactpicture, mWidgetItemConfig.cwbs_button_sendsms, mWidgetItemConfig.cwbs_button_config}[item];
			mLookKey = cbs.preference_prefix;
			myApplication.themeDrawables.mapClassBackgroundSettings.put(mLookKey, cbs);
		}
		startActivityForResult(new Intent(this, Preferences.class).putExtra("widget_look_key", mLookKey), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		myApplication.themeDrawables.mapClassBackgroundSettings.remove(mLookKey);
		myApplication.themeDrawables.mapClassFontSettings.remove(mLookKey);
	}

	private void saveAndFinish() {
		// The look as the editors stored it
		mWidgetItemConfig.loadPreferences(this);
		final int position = mPhonesList.getCheckedItemPosition();
		if (position != ListView.INVALID_POSITION) {
			mWidgetItemConfig.contactID = (Long) mPhones.get(position)[0];
			mWidgetItemConfig.displayName = (String) mPhones.get(position)[1];
			mWidgetItemConfig.phoneNumber = (String) mPhones.get(position)[2];
		}
		mWidgetItemConfig.showDisplayName = mShowDisplayName.isChecked();
		mWidgetItemConfig.showSendSMSButton = mShowSMSButton.isChecked();
		mWidgetItemConfig.showConfigButton = mShowConfigButton.isChecked();
		mWidgetItemConfig.contactPicture = mContactPicture.isChecked();
		mWidgetItemConfig.photoType = mPhotoType.getSelectedItemPosition();
		mWidgetItemConfig.savePreferences(this);

		if (mAppWidgetId < 0) {
			// A slot of the launcher: DBService redraws its notification
			Intent i = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
			i.setPackage(getPackageName());
			i.putExtra("command", "missedcallscounter");
			i.putExtra("counter", Utils.ReadPreferencesIntegerKey(this, "missed_calls_count", 0));
			sendBroadcast(i);
		} else {
			WidgetContact.updateAppWidget(this, AppWidgetManager.getInstance(this), mAppWidgetId);
		}

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
}
