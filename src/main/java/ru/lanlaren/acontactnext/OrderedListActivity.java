/*
 * Shows one of MainActivity's static ordered lists in a drag-and-drop list, so the user can
 * reorder it and, for some lists, tick items. The "ordered_list_id" extra picks the list, the
 * title and whether checkboxes appear. The adapter is given MainActivity's list object itself, not
 * a copy, and onPause writes all lists back through MainActivity.saveOrderedLists. Colours come
 * from the same theme values as the preference screens.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.ui.OrderedListAdapter;
import ru.lanlaren.acontactnext.ui.OrderedListView;

public class OrderedListActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(myApplication.mThemeId);
		setContentView(R.layout.ordered_list_activity_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// These defaults match case 0, so a missing extra (read as 0) or an id with no case shows
		// the main menu with checkboxes.
		int iActivityTitle = R.string.main_menu;

		List<OrderedListItem> orderedListItems = MainActivity.listMainMenu;
		boolean bCheckBoxes = true;

		Intent i = getIntent();
		int orderedlistid = i.getIntExtra("ordered_list_id", 0);
		switch(orderedlistid){
		case 0:
			orderedListItems = MainActivity.listMainMenu;
			bCheckBoxes = true;
			break;
		case 2:
			iActivityTitle = R.string.header_footer_title;
			orderedListItems = MainActivity.listTopMenu;
			bCheckBoxes = false;
			break;
		case 1:
			// Ids 1 and 4 share the bottom-menu title but edit different lists.
			iActivityTitle = R.string.bottommenu_title;
			orderedListItems = MainActivity.listBottomMenuClassic;
			bCheckBoxes = false;
			break;
		case 4:
			iActivityTitle = R.string.bottommenu_title;
			orderedListItems = MainActivity.listBottomMenuCompact;
			bCheckBoxes = false;
			break;
		case 5:
			iActivityTitle = R.string.context_menu;
			orderedListItems = MainActivity.listMainlistContextMenu;
			bCheckBoxes = true;
			break;
		case 3:
			iActivityTitle = R.string.category_dialer;
			orderedListItems = MainActivity.listDialpadMenu;
			bCheckBoxes = false;
			break;
		case 6:
			iActivityTitle = R.string.context_menu;
			orderedListItems = MainActivity.listDialpadContextMenu;
			bCheckBoxes = true;
			break;
		case 7:
			iActivityTitle = R.string.communication_channels_title;
			orderedListItems = MainActivity.listCommunicationsChannels;
			bCheckBoxes = false;

			// Sorts the shared static list in place by the items' natural ordering, as case 8 does
			// for listItemMain. The sorted order is therefore what MainActivity holds from now on,
			// and it is what onPause saves.
			Collections.sort(MainActivity.listCommunicationsChannels);
			break;
		case 8:
			iActivityTitle = R.string.listitem;
			orderedListItems = MainActivity.listItemMain;
			bCheckBoxes = false;

			Collections.sort(MainActivity.listItemMain);
			break;
		}

		OrderedListView list = (OrderedListView) findViewById(R.id.list1);
		list.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
		list.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  
				new int[] {myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
						myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
						myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider }));
		// Rounds the density to whole pixels, so density 3.0 gives (int)3.5 = 3 px.
		list.setDividerHeight((int)(myApplication.metricsDensity + 0.5));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		list.addFooterView( this.getLayoutInflater().inflate(R.layout.ordered_list_activity_footer, null));
		
		// The adapter gets the row layout and the ids of the drag handle, text, three spacers and
		// data view inside each row, plus the checkbox flag chosen above.
		list.setDragNDropAdapter(new OrderedListAdapter(this, orderedListItems, R.layout.ordered_list_activity_item, R.id.handler, R.id.text, R.id.topSpacer, R.id.bottomSpacer, R.id.middleSpacer, R.id.dataItem, bCheckBoxes));

		int androidRIdUp = Resources.getSystem().getIdentifier("up", "id", "android");
		if (androidRIdUp > 0 && findViewById(androidRIdUp) != null){ // the action bar of Android 5 and later has no such view
			((ImageView)findViewById(androidRIdUp)).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
		}

		getActionBar().setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
		// Masking with 0xFFFFFF drops alpha before formatting, so 0xFF202020 becomes "#202020" in
		// the font tag.
		getActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + getString(iActivityTitle) + "</font>"));
	}

	@Override
	protected void onPause() {
		// Saving here covers leaving through the up arrow, which calls finish, and leaving by any
		// other route.
		super.onPause();
		// The caller ignores the result, so the lists are stored here
		MainActivity.saveOrderedLists(PreferenceManager.getDefaultSharedPreferences(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		if (android.R.id.home == item.getItemId()) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
