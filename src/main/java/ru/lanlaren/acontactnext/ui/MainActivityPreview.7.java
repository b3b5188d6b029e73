package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import ru.lanlaren.acontactnext.myApplication;

@SuppressWarnings("unused")
public class MainActivityPreview extends BasePreview {
	
	private int btnLeftCompact_ID;
	private int btnRightCompact_ID;

	/**
	 * Per-row cache attached to each row with setTag in newView, so views are looked up once per
	 * created row rather than on every bind.
	 */
	static final class MainListViewItemViewHolder {
        public String mainnumber;
        public long contact_id;
        public long id;
        public String number;
        public String mainnumberfull;
        public String allnumbers;
        public boolean allnumbersmatch;
        public boolean bExpandedContent;
        
        public boolean canCall;
        public LinearLayout llExpandedContent;
        public TextView tvContactedSummury;
        public TextView tvSectionName;
        public RoundedQuickContactBadge roundedQuickContactBadgePhoto;
        public TextView tvDisplayName;
        public TextView tvAllphonenumbers;
        public TextView tvNickname;
        public TextView tvNote;
        public TextView tvOrgtitle;
        public LinearLayout llCallogInfo;
        public TextView tvCallogTime;
        public TextView tvCalllogDuration;
        public ImageView ivCallogType;
        public TextView tvCalllogDualsimText;
        public View viewRightButtonDivider;
        public ImageButton ibRightButton;
        public View viewBottomDivider;
        public long calllog_date;
    }

	public MainListViewModeSettings mainListViewModeSettings;

	@Override
	public void onClick(View view) {
		int iviewID = view.getId();
		switch (iviewID) {
			case R.id.btnFavorites:
				ChangeViewMode(0);
				return;
			case R.id.btnHistory:
				ChangeViewMode(1);
				return;
			case R.id.btnContacts:
				ChangeViewMode(2);
				return;
			case R.id.btnDialpad:
				toggleDialpad(!isDialpadShown());
				break;
			case R.id.btnLeftCompact:
			case R.id.btnRightCompact:
			{
				// Compact buttons act as the mode button they currently stand for
				int iID = btnLeftCompact_ID;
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
					default:
						return;
				}
			}
			case R.id.tvSearchQuery:
			case R.id.tvDialedNumberLabel:
				toggleDialpad(!isDialpadShown());
				break;
			case R.id.keyboardUpDnView:
				toggleDialpad(!isDialpadShown());
				break;
			default:
				break;
		}
		toggleDrawable();
	}
	
	private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {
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
		 * Columns 12 to 16 mean different things depending on which cursor is bound. The contacts
		 * names and the call-log names below share the same indices, so only the set that matches
		 * the current cursor may be read.
		 */
		final int idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED = 12;
		final int idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED = 13;
		final int idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY = 14;		
		final int idxCURSOR_CONTACTS_COLUMN_COMPANYNAME = 15;
		final int idxCURSOR_CONTACTS_COLUMN_PHONENUMBER = 16;

		final int idxCURSOR_CALLLOG_COLUMN_TYPE = 12;
		final int idxCURSOR_CALLLOG_COLUMN_DATE = 13;
		final int idxCURSOR_CALLLOG_COLUMN_TIME = 14;
		final int idxCURSOR_CALLLOG_COLUMN_DURATION = 15;
		final int idxCURSOR_CALLLOG_COLUMN_COUNT = 16;
		final int idxCURSOR_CALLLOG_COLUMN_SIMID = 17;
		final int idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER = 18;

		/**
		 * Covers indices 0 to 18, so it is one more than the highest call-log index.
		 */
		final int nCURSOR_CALLLOG_COLUMNS_COUNT = 19;
		
		LayoutInflater mInflater;
		MainListViewIndexer mAlphabetIndexer;
		int mCurrentViewMode;
		int mCurrentGroupingMode;
		public Drawable[] mActionsItems;
		private Drawable mDrawableIncoming;
		private Drawable mDrawableOutgoing;
		private Drawable mDrawableMissed;
        private Drawable mDrawableIncomingSIM;
        private Drawable mDrawableOutgoingSIM;
        private Drawable mDrawableMissedSIM;
		
		/**
		 * Not read anywhere in this class.
		 */
		int mCountMinus1 = 0;
		
		int mFooterPadding = 0;

        public MainListViewAdapter(Context context) {
            // Call the super constructor using the R.layout.mainlistview_item layout file
            super(context, R.layout.mainlistview_item, null, false);
            // -1 matches none of the modes 0, 1 and 2 that onClick passes to ChangeViewMode, so
            // the first real mode always counts as a change.
            mCurrentViewMode = -1;
            mCurrentGroupingMode = -1;
            mActionsItems = new Drawable[10];
            mAlphabetIndexer = new MainListViewIndexer(MainActivityPreview.this.getResources().getStringArray(R.array.grouping_by_date_sections), MainActivityPreview.this.mContext.getString(R.string.empty_company_name),
            		MainActivityPreview.this.getResources().getString(R.string.starred));
            mDrawableIncoming = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
            mDrawableOutgoing = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
            mDrawableMissed = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
            // The SIM variants load the same theme icons as the plain incoming, outgoing and
            // missed ones.
            mDrawableIncomingSIM = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
            mDrawableOutgoingSIM = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
            mDrawableMissedSIM = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
            // Slots 0, 6 and 7 are blank placeholders, and slots 8 and 9 hold the SIM 1 and SIM 2
            // call icons. All ten slots are filled, so no index from 0 to 9 is null.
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
        	View view = super.newView(context, cursor, parent);
        	MainListViewItemViewHolder cache = new MainListViewItemViewHolder();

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
                // A width of 36 keeps the layout's own params. Any other value is in dp and is
                // converted to pixels; for example 40 at density 2.0 gives 80 px.
                if(MainActivity.listview_callloginfo_width != 36) {
                	cache.llCallogInfo.setLayoutParams(new LinearLayout.LayoutParams((int) (MainActivity.listview_callloginfo_width * BasePreview.metricsDensity ), LinearLayout.LayoutParams.MATCH_PARENT));
                }
                cache.tvCallogTime = (TextView) view.findViewById(R.id.tvCallogTime);
            	cache.tvCalllogDuration = (TextView) view.findViewById(R.id.tvCalllogDuration);
                cache.ivCallogType = (ImageView) view.findViewById(R.id.ivCallogType);
                // Same rule as the width above. A value of 36 leaves the height as it is, and any
                // other value is scaled by density.
                if(MainActivity.listview_calllog_type_button_height != 36) {
                	cache.ivCallogType.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.listview_calllog_type_button_height * BasePreview.metricsDensity ) ));
                }
                cache.tvCalllogDualsimText = (TextView) view.findViewById(R.id.tvCalllogDualsimText);
	            cache.viewRightButtonDivider = (View) view.findViewById(R.id.viewRightButtonDivider);
                cache.ibRightButton = (ImageButton) view.findViewById(R.id.ibRightButton);
                cache.ibRightButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
                
                cache.tvSectionName.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
                
                myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionName, 
                		myApplication.themeDrawables.cfs_font_section_name,
                		myApplication.themeDrawables.clr_theme_color_listview_section_title,
                		myApplication.themeDrawables.listview_section_new_view,
                		false);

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

                // Without a theme override, these small texts and the divider keep the colours set
                // in the layout.
                if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided())
                {
                    cache.tvCallogTime.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
                    cache.tvCalllogDualsimText.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
                    cache.tvCalllogDuration.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
                    cache.viewRightButtonDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
                }
                {
                    if(mainListViewModeSettings.ShowRightButton)
                    {
                    	cache.viewRightButtonDivider.setVisibility(View.VISIBLE);
                    	cache.ibRightButton.setVisibility(View.VISIBLE);
                        // A value of 48 leaves the button's layout params alone; for example 56 at
                        // density 1.5 gives 84 px.
                        if(MainActivity.listview_right_button_width != 48) {
                        	cache.ibRightButton.setLayoutParams(new LinearLayout.LayoutParams((int) (MainActivity.listview_right_button_width * BasePreview.metricsDensity ), LinearLayout.LayoutParams.MATCH_PARENT));
                        }
                        if(cache.ibRightButton != null)
                        {
                            cache.ibRightButton.setOnClickListener(MainActivityPreview.this);
                            cache.ibRightButton.setImageDrawable(myApplication.themeDrawables.ic_chevron_right.getListsIcon());
                            // The tag lets the shared click listener in this class find the row's
                            // holder from the button that was clicked.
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
                    if(mainListViewModeSettings.ShowPhoto)
                    {
                    	cache.roundedQuickContactBadgePhoto.setVisibility(View.VISIBLE);
                        cache.roundedQuickContactBadgePhoto.setMainActivity(null);
                        // The photo stays square, because one dp value sets both sides. For
                        // example, 64 at density 2.0 gives 128 by 128 px.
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
                    if(mainListViewModeSettings.ShowDivider)
                    {
                    	cache.viewBottomDivider.setVisibility(View.VISIBLE);
                        if(MainActivity.listview_divider_use_gradient)
                         cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
                        else
                         cache.viewBottomDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
                        // Unlike the other sizes here, this height is used as raw pixels and is
                        // not multiplied by the density.
                        if(MainActivity.listview_divider_height != 1) {
                        	cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.listview_divider_height ));
                        }
                    }
                    else
                    	cache.viewBottomDivider.setVisibility(View.GONE);
                }
                
                // The holder is stored on the row so that later binding can reuse the views found
                // above.
                view.setTag(cache);
            }

            return view;
        }
	}
}
