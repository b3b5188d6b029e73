package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import ru.lanlaren.acontactnext.DBService;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import ru.lanlaren.acontactnext.StringUtils;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview {
	
	public int iCurrentViewMode = 2;
	public String stringCurrentFilteringMode = "";
	public int iCurrentGroupingMode = 0;
	public String stringCurrentGroupingMode = "";
	
	MainGridView mainListView;
	public MainListViewModeSettings mainListViewModeSettings;
	
	TextView tvItemsCount;
	TextView tvSubModeInfo;
	
	/**
	 * Per-row cache kept as the row view's tag. bindView casts the tag without a null check, so
	 * every row view must carry one.
	 */
	static final class MainListViewItemViewHolder {
	    public String number;
	    public String allnumbers;
	    public RoundedQuickContactBadge roundedQuickContactBadgePhoto;
        public TextView tvDisplayName;
        public TextView tvSectionName;
        public TextView tvNickname;
        public TextView tvNote;
        public TextView tvOrgtitle;
        public TextView tvAllphonenumbers;
        public LinearLayout llExpandedContent;
        public TextView tvContactedSummury;
        public long id;
        public long contact_id;
        public LinearLayout llCallogInfo;
        public TextView tvCallogTime;
        public TextView tvCalllogDuration;
        public ImageView ivCallogType;
        public TextView tvCalllogDualsimText;
        public String mainnumberfull;
        public String mainnumber;
        public long calllog_date;
        public boolean canCall;
        public ImageButton ibRightButton;
        public View viewRightButtonDivider;
        public View viewBottomDivider;
        
        public boolean bExpandedContent;
        
        public boolean allnumbersmatch;
	}
	
	DBService mService;
    boolean mBound = false;
    
	private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {
		private Drawable mDrawableIncoming;
		private Drawable mDrawableOutgoing;
		private Drawable mDrawableMissed;
		
		private Drawable mDrawableIncomingSIM;
		private Drawable mDrawableOutgoingSIM;
		private Drawable mDrawableMissedSIM;
	    
	    int mCurrentViewMode;
	    int mCurrentGroupingMode;
	    MainListViewIndexer mAlphabetIndexer;
	    
	    int mCountMinus1;
        int mFooterPadding;
        
		@Override public void bindView(View view, Context context, Cursor cursor) {
			// A negative view mode leaves the row unbound.
			if (mCurrentViewMode >= 0) {
				MainListViewItemViewHolder cache;
				// call log rows are bound only from a cursor with the call log column layout
				if (mCurrentViewMode == 1 && cursor.getColumnCount() != 19) {
					return;
				}
				cache = (MainListViewItemViewHolder) view.getTag();

				// Row views are recycled, so the expanded state and section header are reset on
				// every bind.
				cache.bExpandedContent = false;
				cache.llExpandedContent.setVisibility(View.GONE);
				
				cache.tvSectionName.setVisibility(View.GONE);
				
				// Column 1 may be null; -1 then stands for a row with no contact.
				cache.id = cursor.getLong(0);
				cache.contact_id = cursor.isNull(1) ? -1 : cursor.getLong(1);
				
				cache.canCall = true;
				cache.calllog_date = -1;
				
				if (MainActivity.highlight_calls_incoming_displayname || MainActivity.highlight_calls_outgoing_displayname || MainActivity.highlight_calls_missed_displayname) {
					// The highlight font is applied only in call log mode.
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
				
				cache.tvNote.setTag(view);

				cache.allnumbers = cursor.getString(6);
				setViewValue(R.id.tvDisplayName, cache.tvDisplayName, cursor);
				setViewValue(R.id.tvNickname, cache.tvNickname, cursor);
				setViewValue(R.id.tvNote, cache.tvNote, cursor);
				setViewValue(R.id.tvOrgtitle, cache.tvOrgtitle, cursor);
				cache.allnumbersmatch = setViewValue(R.id.tvAllphonenumbers, cache.tvAllphonenumbers, cursor);
				
				if (mCurrentViewMode == 1) {
				
					cache.calllog_date = cursor.getLong(13);
					
					// When column 18 is null, the number falls back to column 6.
					if (cursor.isNull(18))
						cache.mainnumberfull = cursor.getString(6);
					else
						cache.mainnumberfull = cursor.getString(18);
					
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					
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
					
					cache.tvContactedSummury.setVisibility(View.GONE);
					
					cache.llCallogInfo.setVisibility(View.VISIBLE);
					
					cache.tvCallogTime.setText(cursor.getString(14));
					
					long rep_count = cursor.getLong(16);
					
					// Repeated calls show their count instead of the duration. For example, a
					// count of 3 shows "[3]", and a count of 1 shows column 15.
					cache.tvCalllogDuration.setText(rep_count > 1 ? "[" + String.valueOf(rep_count) + "]" : cursor.getString(15));
					
					int iSIMId = cursor.getInt(17);
					
					// A nonzero id below 70 selects a SIM slot. Slot id 1 maps to index 0 of the
					// name and background tables, and id 2 maps to index 1.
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
						}
						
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
						}
					}
				} else {
					// In the other modes the column layout differs: the number comes from column
					// 16, which in call log mode holds the repeat count.
					cache.mainnumberfull = cursor.getString(16);
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					if (TextUtils.isEmpty(cache.number)) {
						cache.canCall = false;
					}
					
					cache.llCallogInfo.setVisibility(View.GONE);
					setViewValue(R.id.tvContactedSummury, cache.tvContactedSummury, cursor);
				}
				
				if (mainListViewModeSettings.ShowPhoto) {
					long photo_id = -1;
					if (!cursor.isNull(7)) {
						photo_id = cursor.getLong(7);
					}
					// A photo is loaded by contact id only when the row has a positive photo id
					// and the service is bound. Otherwise the default picture is set, so a
					// recycled view does not keep another contact's photo.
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
			// A cursor loaded for an earlier view or grouping mode reports no rows until
			// swapCursor records the current modes, so its rows are never bound with the wrong
			// column layout.
			return (mCurrentViewMode == iCurrentViewMode && mCurrentGroupingMode == iCurrentGroupingMode) ? super.getCount() : 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (mainListViewModeSettings.ShowSections)
            	bindSectionHeader(view, position);
            view.setMinimumHeight(0);
            // Only the last row carries the footer padding; the other branch clears it because
            // recycled views may still have it.
            if (position == mCountMinus1) {
                view.setPadding(0, 0, 0, mFooterPadding);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
            return view;
        }
				
		private void bindSectionHeader(View view, int position) {
			if (view != null) {
    			final MainListViewItemViewHolder holder = (MainListViewItemViewHolder) view.getTag();

	    		if (holder != null && holder.tvSectionName != null) {
	    			final int section = getSectionForPosition(position);
	    			// The header is shown only on the first row of its section.
	    			if (getPositionForSection(section) == position) {
	    				holder.tvSectionName.setVisibility(View.VISIBLE);
	    				holder.tvSectionName.setText(mAlphabetIndexer.getSectionName(section));
	    			}
	    		}
			}
		}
		
		@Override
		public Cursor swapCursor(Cursor cursor) {
			// The modes are captured before the indexer gets the cursor, so the indexer and
			// getCount both see the modes this cursor belongs to.
			mCurrentViewMode = iCurrentViewMode;
			mCurrentGroupingMode = iCurrentGroupingMode;
		    mAlphabetIndexer.setCursor(cursor, mCurrentViewMode, mCurrentGroupingMode, 0, mainListView != null ? mainListView.mScroller : null, 0, mainListViewModeSettings != null ? mainListViewModeSettings.DirectOrder : true, mainListViewModeSettings != null ? mainListViewModeSettings.NavigatorPosition : 2);
			
		    int count = (cursor != null)?cursor.getCount():0;
		    // For a null or empty cursor this is -1, which matches no position, so no row gets the
		    // footer padding.
		    mCountMinus1 = count - 1;
            mFooterPadding = calculateFootherPadding();
		    
		    tvItemsCount.setText(String.valueOf(count));
		    tvSubModeInfo.setText(stringCurrentFilteringMode + " / " + stringCurrentGroupingMode);
		    return super.swapCursor(cursor);
		}
	}
}
