/*
 * Downloads a JSON catalog of custom themes on a background task, turns each entry into a
 * ClassCustomTheme, and lists them with three thumbnails per row. Tapping a thumbnail opens a
 * full-screen preview over the list. Swipes, taps and arrow buttons in the preview step through
 * that theme's three thumbnails or through the neighbouring catalog entries. The preview's state
 * is kept in view tags: the close button's tag holds {thumbnail index, list position}, and the
 * arrow and apply buttons carry the current theme. The close button's visibility marks whether the
 * preview is open. Choosing download or apply fetches the theme archive into one fixed file in the
 * app data directory, then ends the activity with result code 2.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanlaren.acontactnext.dataitems.ClassCustomTheme;
import ru.lanlaren.acontactnext.lazylist.LazyListImageLoader;
import ru.lanlaren.acontactnext.ui.OnSwipeTouchListener;
import ru.lanlaren.acontactnext.utils.JSONParser;

/**
 * The same full-screen image view serves as the loading placeholder while either background task
 * runs and as the preview surface afterwards, so the two uses cannot overlap visually.
 */
public class ActivityCatalogCustomThemes extends Activity implements View.OnClickListener {

	// url to download catalog of custom themes
	private static String catalog_of_custom_themes_url;

	// JSON Node names
	private static final String TAG_CUSTOM_THEMES = "themes";
	/**
	 * Keys read from each element of the "themes" array; a missing or mistyped key drops only that
	 * element, because each element is parsed in its own try block.
	 */
	private static final String TAG_ID = "id";
	private static final String TAG_TITLE = "title";
	private static final String TAG_EXCERPT = "excerpt";
	private static final String TAG_THUMB1 = "thumb1";
	private static final String TAG_THUMB2 = "thumb2";
	private static final String TAG_THUMB3 = "thumb3";
	/**
	 * The catalog is accepted only when this field equals "ok" ignoring case; any other value
	 * leaves the theme list empty.
	 */
	private static final String TAG_STATUS = "status";

	/**
	 * Copied from myApplication in setPreferences and used to scale the drop-shadow radius of the
	 * overlay icons; it stays 0 until onCreate runs setPreferences.
	 */
	public static float metricsDensity=0;

	// themes JSONArray
	JSONArray jsonArrayCustomThemes = null;

	/**
	 * Rebuilt on every catalog load in displayListView; the preview navigation reads its count and
	 * items, so those handlers assume a load has completed.
	 */
	private MyCustomAdapter dataAdapter;

	/**
	 * Replaced with a fresh list at the start of each catalog load, on the background thread, and
	 * handed to a new adapter only in onPostExecute.
	 */
	private ArrayList<ClassCustomTheme> arrayCustomThemes;

	/**
	 * getView prefixes a check mark to the row whose theme id equals this value; onCreate sets it
	 * to -1.
	 */
	int mSelectedThemeID;

	private ListView customThemesListView;
	/**
	 * Full-screen view that shows either the loading stub or the enlarged thumbnail being
	 * previewed.
	 */
	private ImageView customThemesFullScreenImageView;
	/**
	 * Its visibility decides whether back and the image tap act on the preview, and its tag stores
	 * int[]{thumbnail index 0..2, list position} for the navigation handlers.
	 */
	private ImageButton customThemesFullScreenClose;
	private TextView customThemesFullScreenThemeName;
	private TextView customThemesFullScreenThemeNavigator;
	private ImageButton customThemesFullScreenApply;
	private ImageButton customThemesFullScreenNext;
	private ImageButton customThemesFullScreenPrev;
	private ImageButton customThemesFullScreenUp;
	private ImageButton customThemesFullScreenDn;
	
	/**
	 * Must run before the overlay icons are built in onCreate, because their shadow radius is
	 * multiplied by metricsDensity.
	 */
	private void setPreferences() {
		metricsDensity=myApplication.metricsDensity;
	}

	/**
	 * Static, so other code can read the last result; it is true when any accessibility service is
	 * enabled, not specifically TalkBack.
	 */
	public static boolean mIsTalkbackActive;
	public boolean isTalkbackActive(){
		//Check to see if the System's Accessibility service is turned ON
		AccessibilityManager am =
	    		(AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
	    // AccessibilityManager.isEnabled reports whether any accessibility service is currently
	    // on.
	    boolean isAccessibilityEnabled = am.isEnabled();

	    // touch exploration state is queried but not used
	    am.isTouchExplorationEnabled();
	    // The result is cached in the static field and also returned; onCreate uses the field to
	    // decide whether to set content descriptions.
	    mIsTalkbackActive=isAccessibilityEnabled;
	    return mIsTalkbackActive;
	}

	/**
	 * The order here matters: the accessibility state is read before the content descriptions are
	 * set, and setTheme and requestWindowFeature come before setContentView. Android throws if a
	 * window feature is requested after the content has been set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//set talkback status for application
		isTalkbackActive();
		
		super.onCreate(savedInstanceState);
		// The URL is the preference value, then "en_EN/" unless mPluralsRule is 1, then the JSON
		// query. For example, base "B/" with rule 2 gives
		// "B/en_EN/?json=agcontactsthemes.get_themes".
		catalog_of_custom_themes_url =PreferenceManager.getDefaultSharedPreferences(this).getString("custom_themes_catalog_url", "http://themes-catalog.example/")+(myApplication.mPluralsRule==1?"":"en_EN/")+"?json=agcontactsthemes.get_themes";
		setTheme(myApplication.mThemeId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);				// we create own title bar - disable system title bar
		setContentView(R.layout.activity_catalog_custom_themes_layout);
		// Needs to come before the icons below are created, since their shadow size depends on
		// metricsDensity.
		setPreferences();

		customThemesListView = (ListView) findViewById(R.id.customThemesListView);

		customThemesFullScreenImageView = (ImageView) findViewById(R.id.customThemesFullScreenImageView);
		customThemesFullScreenImageView.setOnClickListener(this);
		// Gestures are translated into clicks on the overlay buttons. Swipe right goes to the
		// previous thumbnail, left to the next, a top swipe to the next entry and a bottom swipe
		// to the previous one. Each fires only while its button is visible, so swipes do nothing
		// when no preview is open.
		customThemesFullScreenImageView.setOnTouchListener(new OnSwipeTouchListener(this) {
			@Override
			public void onClick() {
				// A tap is forwarded as a normal click so the activity's onClick handles it, which
				// advances to the next thumbnail.
				customThemesFullScreenImageView.callOnClick();
			}
			public void onSwipeRight() {
				if (customThemesFullScreenPrev.getVisibility()==View.VISIBLE) {
					customThemesFullScreenPrev.callOnClick();
				}
			}
			public void onSwipeLeft() {
				if (customThemesFullScreenNext.getVisibility()==View.VISIBLE) {
					customThemesFullScreenNext.callOnClick();
				}
			}
			public void onSwipeTop() {
				if (customThemesFullScreenDn.getVisibility()==View.VISIBLE) {
					customThemesFullScreenDn.callOnClick();
				}
			}
			public void onSwipeBottom() {
				if (customThemesFullScreenUp.getVisibility()==View.VISIBLE) {
					customThemesFullScreenUp.callOnClick();
				}
			}
		});

		// Every preview control starts hidden; setFullScreenPreview shows them all together and
		// closeFullScreenPreview hides them again.
		customThemesFullScreenClose = (ImageButton) findViewById(R.id.customThemesFullScreenClose);
		customThemesFullScreenClose.setVisibility(View.GONE);
		customThemesFullScreenClose.setOnClickListener(this);
		// Each overlay icon gets a black drop shadow of radius 5 × density pixels; for example,
		// density 2.0 gives a 10-pixel shadow.
		customThemesFullScreenClose.setImageDrawable(
				new BitmapDrawable(getResources(),
						myApplication.themeDrawables.createDropShadow(
						((BitmapDrawable) getResources().getDrawable(R.drawable.ic_cancel_white_72dp)).getBitmap(),
						Color.BLACK,
						(float)5*metricsDensity
						)));
		
		customThemesFullScreenThemeName = (TextView) findViewById(R.id.customThemesFullScreenThemeName);
		customThemesFullScreenThemeName.setVisibility(View.GONE);

		customThemesFullScreenThemeNavigator = (TextView) findViewById(R.id.customThemesFullScreenThemeNavigator);
		customThemesFullScreenThemeNavigator.setVisibility(View.GONE);

		customThemesFullScreenApply = (ImageButton) findViewById(R.id.customThemesFullScreenApply);
		customThemesFullScreenApply.setVisibility(View.GONE);
		customThemesFullScreenApply.setOnClickListener(this);
		customThemesFullScreenApply.setImageDrawable(
				new BitmapDrawable(getResources(),
						myApplication.themeDrawables.createDropShadow(
						((BitmapDrawable) getResources().getDrawable(R.drawable.ic_check_circle_white_72dp)).getBitmap(),
						Color.BLACK,
						(float)5*metricsDensity
						)));
		
		customThemesFullScreenNext = (ImageButton) findViewById(R.id.customThemesFullScreenNext);
		customThemesFullScreenNext.setVisibility(View.GONE);
		customThemesFullScreenNext.setOnClickListener(this);
		customThemesFullScreenNext.setImageDrawable(
				new BitmapDrawable(getResources(),
						myApplication.themeDrawables.createDropShadow(
						((BitmapDrawable) getResources().getDrawable(R.drawable.ic_navigation_right_white_72dp)).getBitmap(),
						Color.BLACK,
						(float)5*metricsDensity
						)));

		customThemesFullScreenPrev = (ImageButton) findViewById(R.id.customThemesFullScreenPrev);
		customThemesFullScreenPrev.setVisibility(View.GONE);
		customThemesFullScreenPrev.setOnClickListener(this);
		customThemesFullScreenPrev.setImageDrawable(
				new BitmapDrawable(getResources(),
						myApplication.themeDrawables.createDropShadow(
						((BitmapDrawable) getResources().getDrawable(R.drawable.ic_navigation_left_white_72dp)).getBitmap(),
						Color.BLACK,
						(float)5*metricsDensity
						)));

		customThemesFullScreenUp = (ImageButton) findViewById(R.id.customThemesFullScreenUp);
		customThemesFullScreenUp.setVisibility(View.GONE);
		customThemesFullScreenUp.setOnClickListener(this);
		customThemesFullScreenUp.setImageDrawable(
				new BitmapDrawable(getResources(),
						myApplication.themeDrawables.createDropShadow(
						((BitmapDrawable) getResources().getDrawable(R.drawable.ic_navigation_up_white_72dp)).getBitmap(),
						Color.BLACK,
						(float)5*metricsDensity
						)));

		customThemesFullScreenDn = (ImageButton) findViewById(R.id.customThemesFullScreenDn);
		customThemesFullScreenDn.setVisibility(View.GONE);
		customThemesFullScreenDn.setOnClickListener(this);
		customThemesFullScreenDn.setImageDrawable(
				new BitmapDrawable(getResources(),
						myApplication.themeDrawables.createDropShadow(
						((BitmapDrawable) getResources().getDrawable(R.drawable.ic_navigation_down_white_72dp)).getBitmap(),
						Color.BLACK,
						(float)5*metricsDensity
						)));
		
		// Colours from the current theme replace the layout's defaults only when the theme
		// overrides its base colours.
		if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
			findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
			((TextView)findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
			((TextView)findViewById(R.id.tv_activity_subtitle)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
		}
		if (!MainActivity.b_forms_background_rounded_edge) {
			findViewById(R.id.iv_groupsdetailsRoundedEdge).setVisibility(View.GONE);
		}
		// The options button is hidden but still wired to onClick, so making it visible again
		// would open the options menu.
		findViewById(R.id.ib_OptionsMenu).setVisibility(View.GONE);
		ImageButton imgbtn = (ImageButton) findViewById(R.id.ib_OptionsMenu);
		imgbtn.setOnClickListener(this);
		imgbtn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());

		imgbtn = (ImageButton) findViewById(R.id.ib_Backward);
		imgbtn.setOnClickListener(this);
		imgbtn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		imgbtn.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
		if(mIsTalkbackActive) imgbtn.setContentDescription(getString(myApplication.themeDrawables.ic_chevron_left.nameID));
		
		ImageView imageView = (ImageView) findViewById(R.id.groups_action_add);
		imageView.setImageDrawable(myApplication.themeDrawables.ic_cached.getTopmenuIcon());
		imageView.setOnClickListener(this);
		imageView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		if(mIsTalkbackActive) imageView.setContentDescription(getString(myApplication.themeDrawables.ic_cached.nameID));
		
		View v = (View) findViewById(R.id.activity_header);
		v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		v.setOnClickListener(this);
		// In dialpad-style menus the spacer under the header takes the footer background colour
		// and stays only if the device can make the task bar transparent. Otherwise the spacer is
		// hidden here and shown only while the overlay is on screen.
		if (myApplication.themeDrawables.top_menu_style_as_dialpad) {
			findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
			if (!Utils.isTaskBarCanTransparent()) { // IF setTaskBarTransparent NOT SUPPORTED BY DEVICE
				findViewById(R.id.activity_header_empty).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.activity_header_empty).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			findViewById(R.id.activity_header_empty).setVisibility(View.GONE);
		};
		// The header and the spacer are passed in so the helper can lay them out under a
		// transparent task bar; the last argument is 0.
		Utils.setTaskBarTransparent(this,R.id.activity_header,R.id.activity_header_empty,0);
		
		((TextView)findViewById(R.id.tv_activity_title)).setText(R.string.select_theme);
		findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);

		// With the gradient option the divider fades from transparent at both ends to the theme
		// colour in the middle; otherwise all three stops use the same colour, giving a solid
		// line.
		if (MainActivity.listview_details_divider_use_gradient) {
			customThemesListView.setDivider(
					new GradientDrawable(Orientation.RIGHT_LEFT, new int[] {
							0,
							myApplication.themeDrawables.clr_theme_color_listview_list_divider,
							0 }));
		} else {
			customThemesListView.setDivider(
					new GradientDrawable(Orientation.RIGHT_LEFT, new int[] {
							myApplication.themeDrawables.clr_theme_color_listview_list_divider,
							myApplication.themeDrawables.clr_theme_color_listview_list_divider,
							myApplication.themeDrawables.clr_theme_color_listview_list_divider }));
		}
		customThemesListView.setDividerHeight(MainActivity.listview_details_divider_height);
		
		// no theme is selected yet
	    mSelectedThemeID = -1;
	    // Mode 0 lets the system choose, 1 locks portrait, 2 locks landscape; any other value
	    // leaves the orientation as the manifest or theme sets it.
	    switch (MainActivity.screen_orientation_mode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}
	    // The list stays empty until this task finishes and its onPostExecute calls
	    // displayListView.
	    new LoadCatalogOfCustomThemes().execute();
	}

    /* Create the listview and bind it to the array adapter */
    private void displayListView() {
    	//Create and populate the adapter with the ClassCustomTheme objects.
    	dataAdapter = new MyCustomAdapter (
    			this,
    			R.layout.activity_catalog_custom_themes_item_layout,
    			arrayCustomThemes
    			);
    	//Set the ArrayAdapter as the ListView's adapter.
    	customThemesListView.setAdapter(dataAdapter);

    	// An empty list covers every failure here: no JSON, a status other than "ok", no parsable
    	// entries, or an empty catalog. All of them are reported as a connection error.
    	if (arrayCustomThemes.size()==0) {
			Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_LONG).show();
		}
    }

    /**
     * Binds one ClassCustomTheme per row: the title, three text lines taken from the excerpt, a
     * download button and three thumbnails that open the preview.
     */
    private class MyCustomAdapter extends ArrayAdapter<ClassCustomTheme> {

		private LayoutInflater mInflater;
		/**
		 * Public so setFullScreenPreview can reuse the same loader for the enlarged image.
		 */
		public LazyListImageLoader imageLoader; 

		public MyCustomAdapter(Context context, int layoutid, ArrayList<ClassCustomTheme> arrayDevices) {
			super(context, layoutid, arrayDevices);

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Created with the application context so the loader does not hold on to this
			// activity; the last argument passes the current theme's style type.
			imageLoader = new LazyListImageLoader(
					context.getApplicationContext(),
					0,
					myApplication.themeDrawables.attr_theme_standard_style_type
					);		
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Rows are recycled, so everything below is set again on each bind, tags and listeners
			// included, to avoid showing a previous item's data.
			if (convertView == null) {
				row = mInflater.inflate(R.layout.activity_catalog_custom_themes_item_layout, null);
			}
        	final ClassCustomTheme themeInfo = (ClassCustomTheme) getItem(position);

        	row.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

        	TextView tv = (TextView) row.findViewById(R.id.customThemeTitle);
        	// The selected theme's title gets a check-mark entity in front of it, rendered through
        	// Html.fromHtml.
        	if (themeInfo.id == mSelectedThemeID) {
        		tv.setText(Html.fromHtml("&#x2713 "+themeInfo.title));
			} else {
				tv.setText(themeInfo.title);
			}
			myApplication.themeDrawables.setTextViewFontSettings(tv, 
					myApplication.themeDrawables.cfs_font_details_header_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
			
        	tv = (TextView) row.findViewById(R.id.customThemeSeries);
        	tv.setText(themeInfo.series);
			myApplication.themeDrawables.setTextViewFontSettings(tv, 
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			
        	tv = (TextView) row.findViewById(R.id.customThemeAuthor);
        	tv.setText(themeInfo.author);
			myApplication.themeDrawables.setTextViewFontSettings(tv, 
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			
        	tv = (TextView) row.findViewById(R.id.customThemeVersion);
        	tv.setText(themeInfo.version);
			myApplication.themeDrawables.setTextViewFontSettings(tv, 
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			
        	Button btn = (Button) row.findViewById(R.id.customThemeDownloadAndInstall);
        	// Copied into a final local so the click listener downloads this row's theme even
        	// after the row is recycled for another item.
        	final String themePath=themeInfo.downloadURL;
        	btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					themeDownloadAndInstall(themePath);
				}
			});
			// The download button is styled like the app's dialog buttons.
			myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(btn);
			
        	// Captured per bind so each thumbnail click passes the row's list position, which the
        	// preview's navigator text and the up and down arrows rely on.
        	final int itemPosition=position;
        	ImageView image;

			image = (ImageView) row.findViewById(R.id.customThemeThumb1);
    		imageLoader.DisplayImage(themeInfo.thumb1URL, image);
    		// The theme is stored on the view and read back in the click handler; a view without a
    		// tag does not open a preview.
    		image.setTag(themeInfo);
    		image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassCustomTheme tagTheme = (ClassCustomTheme) v.getTag();
					if (tagTheme!=null) {
						// Index 0 selects thumb1; the second and third thumbnails below pass 1 and
						// 2.
						setFullScreenPreview(tagTheme, 0, itemPosition);
					}
				}
			});
			
			image = (ImageView) row.findViewById(R.id.customThemeThumb2);
    		imageLoader.DisplayImage(themeInfo.thumb2URL, image);
    		image.setTag(themeInfo);
    		image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassCustomTheme tagTheme = (ClassCustomTheme) v.getTag();
					if (tagTheme!=null) {
						setFullScreenPreview(tagTheme, 1, itemPosition);
					}
				}
			});

			image = (ImageView) row.findViewById(R.id.customThemeThumb3);
    		imageLoader.DisplayImage(themeInfo.thumb3URL, image);
    		image.setTag(themeInfo);
    		image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassCustomTheme tagTheme = (ClassCustomTheme) v.getTag();
					if (tagTheme!=null) {
						setFullScreenPreview(tagTheme, 2, itemPosition);
					}
				}
			});

			return row;
        }
    }

	/**
	 * Fetches the catalog, shows the loading stub while it runs, and rebuilds the list when it
	 * finishes.
	 */
	class LoadCatalogOfCustomThemes extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread
		 * show the loading stub
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The full-screen view shows a stub image as a loading indicator, and the header
			// spacer is shown with it when the layout uses one.
			customThemesFullScreenImageView.setImageResource(R.drawable.lazylist_stub);
			if (Utils.isTaskBarCanTransparent() && !myApplication.themeDrawables.top_menu_style_as_dialpad) {
				findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);;
			}
			customThemesFullScreenImageView.setVisibility(View.VISIBLE);
		}

		/**
		 * Getting all themes from url
		 * */
		protected String doInBackground(String... args) {
			// A new list is created on every run, so a reload never appends to the previous
			// results.
			arrayCustomThemes = new ArrayList<ClassCustomTheme>();
			
			// getting JSON string from URL
			JSONParser jParser = new JSONParser();
			// When nothing usable comes back, json is null and the list stays empty.
			JSONObject json = jParser.getJSONFromUrl(catalog_of_custom_themes_url);
			
			// oh, we have json
			if (json!=null) {
				// Checking for SUCCESS TAG. if status is 'ok', proceed with all data
				try {
					String success = json.getString(TAG_STATUS);
					// Only a status of "ok", in any letter case, lets the array be read; any other
					// status produces an empty list.
					if (success.toLowerCase().equals("ok")) {
						// all data are here in json tag "themes"
						// Getting Array of Themes
						jsonArrayCustomThemes = json.getJSONArray(TAG_CUSTOM_THEMES);
						// looping through All Themes
						for(int i = 0; i < jsonArrayCustomThemes.length(); i++){
							// Each entry has its own try block, so a malformed theme is skipped
							// and the loop goes on with the next one.
							try {
							JSONObject jsonTheme = jsonArrayCustomThemes.getJSONObject(i);
							
							// Storing in ClassCustomTheme each JSON item values
							int obj_id = jsonTheme.getInt(TAG_ID);
							String obj_title = jsonTheme.getString(TAG_TITLE);
							// split excerpt to series, author and version
							String obj_excerpt = jsonTheme.getString(TAG_EXCERPT);
							// The excerpt is split on LF or CRLF into series, author, version and
							// one extra line, with "" for any missing line. For example, "S\r\nA"
							// gives series "S", author "A", and empty version and extra; a fifth
							// line or more is ignored.
							String[] lines = obj_excerpt.split("\\r?\\n");
							String obj_series = (lines.length> 0 ? lines[0] : ""); 
							String obj_author = (lines.length> 1 ? lines[1] : ""); 
							String obj_version = (lines.length> 2 ? lines[2] : ""); 
							String obj_extra = (lines.length> 3 ? lines[3] : ""); 

							String obj_thumb1 = jsonTheme.getString(TAG_THUMB1);
							String obj_thumb2 = jsonTheme.getString(TAG_THUMB2);
							String obj_thumb3 = jsonTheme.getString(TAG_THUMB3);
							
							ClassCustomTheme classCustomTheme = 
									new ClassCustomTheme(
											obj_id,
											obj_title,
											obj_series,
											obj_author,
											obj_version,
											obj_extra,
											obj_thumb1,
											obj_thumb2,
											obj_thumb3
											);
							// adding Theme object to ArrayList
							arrayCustomThemes.add(classCustomTheme);
							} catch (final JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}

			// The result is not used; onPostExecute reads the activity's fields directly.
			return null;
		}

		/**
		 * After completing background task
		 * hide the loading stub and show the list
		 * **/
		@Override
		protected void onPostExecute(String result) {
			// Hides the stub and spacer, then binds the freshly filled list to a new adapter.
			runOnUiThread(new Runnable() {
				public void run() {
					if (Utils.isTaskBarCanTransparent() && !myApplication.themeDrawables.top_menu_style_as_dialpad) {
						findViewById(R.id.activity_header_empty).setVisibility(View.GONE);
					}
					customThemesFullScreenImageView.setVisibility(View.GONE);
					displayListView();
				}
			});
		}
	}
	
	/**
	 * Used by both the row's download button and the preview's apply button.
	 */
	public void themeDownloadAndInstall(String path){
		new DownloadCustomTheme().execute(path);
	}
	
	/**
	 * Downloads one theme archive to a fixed file. fileTheme doubles as the result: it is non-null
	 * after success and null after any failure.
	 */
	class DownloadCustomTheme extends AsyncTask<String, String, String> {
		String downloadPath = "";
		File fileTheme = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// remove a previously downloaded theme archive
			fileTheme = new File(Utils.getDataFilesDir()+"/download.acn.theme.zip");
			if (fileTheme.exists()) fileTheme.delete();

			customThemesFullScreenImageView.setImageResource(R.drawable.lazylist_stub);
			if (Utils.isTaskBarCanTransparent() && !myApplication.themeDrawables.top_menu_style_as_dialpad) {
				findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);;
			}
			customThemesFullScreenImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			// args[0] is the theme's URL; downloadPath keeps it for the error toast.
			if (args.length>0) {
				downloadPath = args[0];
				try {
			        // Uri.encode percent-escapes every character except the listed ones, which
			        // keeps the URL's structure and existing "%" escapes intact. For example, "a
			        // b.zip" becomes "a%20b.zip".
			        String urlEncoded = Uri.encode(downloadPath, "@#&=*+-_.,:!?()/~'%");
					URL imageUrl = new URL(urlEncoded);
					HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
					// Connecting and each read wait up to 30 seconds before throwing, which counts
					// as a failure below.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					// try-with-resources closes both streams, and the finally block disconnects
					// even if the copy throws.
					try (InputStream is=conn.getInputStream(); OutputStream os = new FileOutputStream(fileTheme)) {
						Utils.CopyStream(is, os);
					} finally {
						conn.disconnect();
					}
				} catch (Throwable ex){
					fileTheme = null;
				}
			}
			// Returns the archive's absolute path, or null when the download failed.
			return fileTheme!=null ? fileTheme.getAbsolutePath() : null;
		}

		@Override
		protected void onPostExecute(String result) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (Utils.isTaskBarCanTransparent() && !myApplication.themeDrawables.top_menu_style_as_dialpad) {
						findViewById(R.id.activity_header_empty).setVisibility(View.GONE);
					}
					customThemesFullScreenImageView.setVisibility(View.GONE);
					// On success the activity ends with result 2; on failure it stays open and the
					// toast shows the failed URL.
					if (fileTheme != null) {
						finishAction();
					} else {
						Toast.makeText(ActivityCatalogCustomThemes.this, getString(R.string.error_while_downloading)+"\n"+downloadPath, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	/**
	 * While a preview is open, Back closes the preview instead of leaving the activity; all other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (customThemesFullScreenClose.getVisibility()==View.VISIBLE) {
				consumed=true;
				closeFullScreenPreview();
			}
			if(!consumed) {
				consumed = super.onKeyDown(keyCode, event);
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	};

	/**
	 * Dispatches the header, the toolbar buttons and every preview control. The preview cases read
	 * the int[] tag on the close button, so they assume setFullScreenPreview has run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the header does the same as the back arrow and closes the activity without
		// setting a result.
		case R.id.activity_header:
		case R.id.ib_Backward: {
			finish();
			break;
		}
		case R.id.groups_action_add: {
			// Reloads the catalog and replaces the list with a new adapter when it finishes.
			new LoadCatalogOfCustomThemes().execute();
			break;
		}
		case R.id.ib_OptionsMenu: {
			openOptionsMenu();
			break;
		}
		// A tap on the enlarged image does nothing while it only shows the loading stub, because
		// the close button is then hidden.
		case R.id.customThemesFullScreenImageView: {
			if (customThemesFullScreenClose.getVisibility()==View.VISIBLE) {
				// Steps to the next thumbnail and wraps after the third; for example, a tag of {2,
				// 5} gives i = 3, which becomes 0, so thumb1 of the same theme at position 5 is
				// shown.
				int i = ((int[])customThemesFullScreenClose.getTag())[0]+1;
				ClassCustomTheme themeInfo = (ClassCustomTheme) customThemesFullScreenNext.getTag();
				if (i==3) i=0;
				if (themeInfo!=null && i<3) {
					setFullScreenPreview(
							themeInfo, 
							i,
							((int[])customThemesFullScreenClose.getTag())[1]);
				}
			}
			break;
		}
		case R.id.customThemesFullScreenApply: {
			ClassCustomTheme themeInfo = (ClassCustomTheme) customThemesFullScreenApply.getTag();
			// Downloads the theme whose preview is currently open, taken from this button's tag.
			themeDownloadAndInstall(themeInfo.downloadURL);
			break;
		}
		case R.id.customThemesFullScreenClose: {
			closeFullScreenPreview();
			break;
		}
		case R.id.customThemesFullScreenUp: {
			// Moves to the previous catalog entry and keeps the same thumbnail index. From
			// position 0 of 4 entries it wraps to 3; with an empty adapter the position stays -1
			// and nothing happens.
			int itemPosition = ((int[])customThemesFullScreenClose.getTag())[1]-1;
			int i = ((int[])customThemesFullScreenClose.getTag())[0];
			if (itemPosition==-1) itemPosition = dataAdapter.getCount()-1;
			if (itemPosition>=0) {
				// Scrolls the list behind the overlay so it follows the previewed entry.
				customThemesListView.setSelection(itemPosition);
				ClassCustomTheme themeInfo = dataAdapter.getItem(itemPosition);
				if (themeInfo!=null && i>=0) {
					setFullScreenPreview(
							themeInfo, 
							i,
							itemPosition);
				}
			}
			break;
		}
		case R.id.customThemesFullScreenDn: {
			// Moves to the next entry and wraps from the last one to 0; for example, position 3 of
			// 4 becomes 4, which equals the count and so resets to 0.
			int itemPosition = ((int[])customThemesFullScreenClose.getTag())[1]+1;
			int i = ((int[])customThemesFullScreenClose.getTag())[0];
			if (itemPosition==dataAdapter.getCount()) itemPosition = 0;
			if (itemPosition<dataAdapter.getCount()) {
				customThemesListView.setSelection(itemPosition);
				ClassCustomTheme themeInfo = dataAdapter.getItem(itemPosition);
				if (themeInfo!=null && i>=0) {
					setFullScreenPreview(
							themeInfo, 
							i,
							itemPosition);
				}
			}
			break;
		}
		case R.id.customThemesFullScreenPrev: {
			// Steps to the previous thumbnail and wraps from the first to the third: index 0 gives
			// -1, which becomes 2.
			int i = ((int[])customThemesFullScreenClose.getTag())[0]-1;
			ClassCustomTheme themeInfo = (ClassCustomTheme) customThemesFullScreenPrev.getTag();
			if (i==-1) i=2;
			if (themeInfo!=null && i>=0) {
				setFullScreenPreview(
						themeInfo, 
						i,
						((int[])customThemesFullScreenClose.getTag())[1]);
			}
			break;
		}
		case R.id.customThemesFullScreenNext: {
			// Same stepping as the image tap: the index goes 0 → 1 → 2 → 0 on the same theme and
			// list position.
			int i = ((int[])customThemesFullScreenClose.getTag())[0]+1;
			ClassCustomTheme themeInfo = (ClassCustomTheme) customThemesFullScreenNext.getTag();
			if (i==3) i=0;
			if (themeInfo!=null && i<3) {
				setFullScreenPreview(
						themeInfo, 
						i,
						((int[])customThemesFullScreenClose.getTag())[1]);
			}
			break;
		}
		}
	}
	
	// report that a theme was downloaded and finish current activity
	private void finishAction() {
	    // Result 2 is returned only after a successful download; finishWOAction below returns 1
	    // instead.
	    setResult(2);
		finish();
	}
	
	private void finishWOAction() {
	    setResult(1);
		finish();
	}
	
	/**
	 * Hides the overlay image and every preview control; when no preview is open it does nothing.
	 */
	private void closeFullScreenPreview() {
		if (customThemesFullScreenClose.getVisibility()==View.VISIBLE) {
			if (Utils.isTaskBarCanTransparent() && !myApplication.themeDrawables.top_menu_style_as_dialpad) {
				findViewById(R.id.activity_header_empty).setVisibility(View.GONE);
			}
			customThemesFullScreenImageView.setVisibility(View.GONE);
			customThemesFullScreenClose.setVisibility(View.GONE);
			customThemesFullScreenUp.setVisibility(View.GONE);
			customThemesFullScreenDn.setVisibility(View.GONE);
			customThemesFullScreenPrev.setVisibility(View.GONE);
			customThemesFullScreenNext.setVisibility(View.GONE);
			customThemesFullScreenApply.setVisibility(View.GONE);
			customThemesFullScreenThemeName.setVisibility(View.GONE);
			customThemesFullScreenThemeNavigator.setVisibility(View.GONE);
		}
	}
	/**
	 * Stores the theme on every navigation and apply button and shows all overlay controls. The
	 * navigator reads position+1 over the adapter count; for example, position 4 of 10 shows "5 /
	 * 10".
	 */
	private void setFullScreenPreview(ClassCustomTheme themeInfo, int thumb, int position) {
		customThemesFullScreenUp.setTag(themeInfo);
		customThemesFullScreenDn.setTag(themeInfo);
		customThemesFullScreenPrev.setTag(themeInfo);
		customThemesFullScreenNext.setTag(themeInfo);
		customThemesFullScreenApply.setTag(themeInfo);
		if (Utils.isTaskBarCanTransparent() && !myApplication.themeDrawables.top_menu_style_as_dialpad) {
			findViewById(R.id.activity_header_empty).setVisibility(View.VISIBLE);
		}
		customThemesFullScreenImageView.setVisibility(View.VISIBLE);
		customThemesFullScreenClose.setVisibility(View.VISIBLE);
		customThemesFullScreenApply.setVisibility(View.VISIBLE);
		customThemesFullScreenPrev.setVisibility(View.VISIBLE);
		customThemesFullScreenNext.setVisibility(View.VISIBLE);
		customThemesFullScreenUp.setVisibility(View.VISIBLE);
		customThemesFullScreenDn.setVisibility(View.VISIBLE);
		customThemesFullScreenThemeName.setVisibility(View.VISIBLE);
		customThemesFullScreenThemeNavigator.setVisibility(View.VISIBLE);
		customThemesFullScreenThemeName.setText(themeInfo.title);
		customThemesFullScreenThemeNavigator.setText(
				String.valueOf(position+1)
				+" / "
				+String.valueOf(dataAdapter.getCount())
				);
		String path = "";
		// A thumbnail index outside 0..2 leaves the path empty, so the image is not updated.
		switch (thumb) {
		case 0:
			path = themeInfo.thumb1URL;
			break;
		case 1:
			path = themeInfo.thumb2URL;
			break;
		case 2:
			path = themeInfo.thumb3URL;
			break;
		}
		// remember current thumbnail index and list position for navigation
		customThemesFullScreenClose.setTag(new int[]{thumb, position});
		// An empty thumbnail URL leaves whatever image is already in the full-screen view.
		if (path.length()>0) {
			dataAdapter.imageLoader.DisplayImage(path, customThemesFullScreenImageView);
		}
	}
    
}
