package ru.lanlaren.acontactnext.ui;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;

public class MainActivityPreview extends BasePreview {

	private static ArrayList<Pattern> FTSPatterns;
	/**
	 * Shared by every instance. An empty query means nothing is highlighted.
	 */
	static String stringCurrentQuery = "";
	/**
	 * Query used for name, nickname, organisation and note matching outside full-text mode.
	 */
	static String stringCurrentQueryFilteredText = "";
	/**
	 * Query used for phone matching; it is compared only against digits in the data.
	 */
	static String stringCurrentQueryFilteredNumber = "";
	/**
	 * When set, highlighting uses FTSPatterns against the lower-cased field text instead of the
	 * word-start matcher.
	 */
	private static boolean FULL_TEXT_SEARCH_MODE = false;
	
	public MainListViewModeSettings mainListViewModeSettings;
	
	/**
	 * List adapter for contacts main list.
	 * Implements SectionIndexer to support fast scrolling.
	 */
	private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {

		int mCurrentViewMode;
						
		/**
		 * Alphabet indexer.
		 */
		MainListViewIndexer mAlphabetIndexer;
		
		public boolean setViewValue(int iViewID, TextView view, Cursor cursor) {
			boolean result = true;

			switch (iViewID) {

			case R.id.tvNickname:
				if (cursor.isNull(4) || mainListViewModeSettings.HideNickName) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					//nickname search text highlighting
					Spannable mt = new SpannableString(cursor.getString(4));
					// An empty query turns off all highlighting; the same check guards every field
					// below.
					if (stringCurrentQuery.length() > 0  && mainListViewModeSettings.SearchNickName) {						
						if (MainActivityPreview.FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(mt, cursor.getString(4).toLowerCase());
						}
						else {
							String mtnn = cursor.getString(5);
							// In manual-spaces mode the match column, minus its first character,
							// is used with the full-text highlighter. A column of 0 or 1
							// characters gets no highlighting.
							if (MainActivity.manual_insert_spaces_between_words)
							{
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
								highlightMatchings(mt, mtnn, MainActivity.rotate_query_when_search);
							}
						}
					}
					view.setText(mt);
				}
				break;

			case R.id.tvDisplayName:
				if (cursor.isNull(2) || mainListViewModeSettings.HideDisplayName){
					// With no name in view mode 1, the phones column takes the name's place.
					// Hiding the display name still hides the view.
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
				// Starts false for this view. Only a number match on column 6 turns it true;
				// column 18 in mode 1 never does.
				result = false;
				if (mainListViewModeSettings.HidePhones) {
					view.setVisibility(View.GONE);
				} else {
					// In view mode 1 column 18 is preferred, and column 6 is the fallback when
					// column 18 is null or another mode is active.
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
								result = highlightMatchingsNumbers(mt, strNumberText);
							}
							view.setText(mt);
						}
					}
				}
				break;

			case R.id.tvContactedSummury:
				if (cursor.isNull(14) || mainListViewModeSettings.HideLastContacted) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					view.setText(cursor.getString(14));
				}
				break;
				
			case R.id.tvNote:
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
						view.setText(cursor.getString(10));
					}
					View tg = (View) view.getTag();
				}
				break;

			// Views this method does not bind return false.
			default:
				result = false;
				break;

			}

			return result;
		}
		
		//full text search highlighting
		private void highlightMatchingsFTS(Spannable textWithMatches, String dataText) {			
			// Only the first find() of each pattern is used, and every capturing group of it is
			// highlighted. Indices come from dataText and are applied to textWithMatches, so the
			// two must line up index for index.
			for (Pattern FTSPattern : MainActivityPreview.FTSPatterns) {
			    Matcher FTSMatcher = FTSPattern.matcher(dataText);
			    if (FTSMatcher.find()) {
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
		 * Same as the three-argument form without query rotation.
		 */
		private void highlightMatchings(Spannable textWithMatches, String dataText) {
			highlightMatchings(textWithMatches, dataText,false);
		}
		
		private void highlightMatchings(Spannable textWithMatches, String dataText,  boolean RotateQ) {	
			String strSearchQueryRotate = MainActivityPreview.stringCurrentQueryFilteredText;
			char[] sq = strSearchQueryRotate.toCharArray(); //search query char array
			int lenQ = sq.length; //search query length
			char[] dq = dataText.toCharArray(); //displayname char array
			int lenD = dq.length; //displayname length
			int rotationQcount = 0; //query character sequence rotation counter
			boolean match = false;
			boolean rotateQ = false;
				
			// Rotation applies only to queries of 2 to 9 characters. Each rotation moves the first
			// character to the end, so "abc" is tried as "abc", "bca", "cab", stopping at the
			// first match or after lenQ attempts.
			if (RotateQ && lenQ > 1 && lenQ < 10)
			{
				rotateQ = true;
			}
				
			do {
				// Matches against the filtered text query, not stringCurrentQuery, starting at the
				// beginning of both arrays.
				match = findMatching(textWithMatches, sq, dq, 0, 0, lenQ, lenD, null, null, 0);
				//try to cycle search query characters when there was no match
				if(rotateQ) {
					rotationQcount++;
					strSearchQueryRotate = strSearchQueryRotate.substring(1) + strSearchQueryRotate.charAt(0);
					sq = strSearchQueryRotate.toCharArray();
				}
			} while (rotateQ && !match && rotationQcount < lenQ);
			
		}
			
						
		private boolean findMatching(Spannable textWithMatches, char[] sq, char[] dq,
				int idxq, int idxd, int lenQ, int lenD,
				int[] prevIntervalStart, int[] prevIntervalLen, int prevIntervalCount) {
					
			//idxq: index of character in the search query list
			//idxd: index of character in the name list
			int localidxq = idxq;
			int localidxd = idxd;
			
			// At most one interval per query character, since each interval consumes at least one
			// character of the query; lenQ slots always suffice.
			int[] intervalStart = new int[lenQ];
			int[] intervalLen = new int[lenQ];
			int intervalCount = prevIntervalCount;
			for(int iPrevIdx = 0; iPrevIdx < prevIntervalCount; iPrevIdx++) {
				intervalStart[iPrevIdx] = prevIntervalStart[iPrevIdx];
				intervalLen[iPrevIdx] = prevIntervalLen[iPrevIdx];
			}
			
			while (localidxq < lenQ && localidxd < lenD) {
				// Skips the rest of the current word and then the spaces, so a match can begin
				// only right after a space. Index 0 is never a candidate.
				while(localidxd < lenD && dq[localidxd] != ' ') {
					localidxd++;
				}
				
				while(localidxd < lenD && dq[localidxd] == ' ') {
					localidxd++;
				}
				
				//find a word start beginning with the same first symbol
				if(localidxd < lenD && dq[localidxd] == sq[localidxq]) {
					
					// Also tries starting this query character at a later word. Each recursive
					// branch that consumes the whole query applies its own spans, and its result
					// is not used here, so several alternative matches can be highlighted
					// together.
					findMatching(textWithMatches,
							sq, dq,
							localidxq, localidxd, lenQ, lenD,
							intervalStart, intervalLen,
							intervalCount);
					
					intervalStart[intervalCount] = localidxd;
					intervalLen[intervalCount] = 1;
					localidxd++;
					localidxq++;
					for(; localidxq < lenQ && localidxd < lenD && dq[localidxd] == sq[localidxq]; localidxd++, localidxq++) {
						
						// Branch point: the current query character may instead start at a later
						// word rather than extend this run. The intervals found so far, including
						// this one, are passed down.
						findMatching(textWithMatches,
								sq, dq, 
								localidxq, localidxd, lenQ, lenD,
								intervalStart, intervalLen,
								intervalCount + 1);
						
						intervalLen[intervalCount]++;
					}
					intervalCount++;
				}
			}
			
			// check that searchText totally matches
			if (localidxq == lenQ) {
				for (int iIntervalIdx = 0; iIntervalIdx < intervalCount; iIntervalIdx++) {

					// Moves each interval one character left onto the displayed text. The
					// manual-spaces path drops the same leading character of the match column with
					// substring(1).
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
			// An empty number query returns true with no spans, since both indices already equal
			// zero.
			char[] sq = MainActivityPreview.stringCurrentQueryFilteredNumber.toCharArray(); //search query char array
			char[] dq = dataText.toCharArray(); //data string char array
			int lenQ = sq.length; //search query length
			int lenD = dq.length; //data string length			
			boolean match = findMatchingNumbers(textWithMatches, sq, dq, 0, 0, lenQ, lenD);
			return match;
		}
		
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

			// Matches only digits and skips formatting symbols in the data. For query "123" and
			// data "+1 (23) 4" the interval starts at 1 with length 5, so "1 (23" is highlighted.
			while (localidxq < lenQ && localidxd < lenD) {
				// skip to the next digit equal to the current query character
				while (localidxd < lenD
						&& (!Character.isDigit(dq[localidxd]) || (Character.isDigit(dq[localidxd]) && dq[localidxd] != sq[localidxq]))) {

					localidxd++;
				}
				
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

					// A partial run failed: the search restarts one character past this run's
					// start with the whole query. localidxq goes back so this loop can also keep
					// scanning.
					if (localidxq != lenQ) {
						boolean nextmatchnumbers = false;
						if (intervalStart[intervalCount] + 1 < lenD) {
							nextmatchnumbers = findMatchingNumbers(textWithMatches, sq,
									dq, 0, intervalStart[intervalCount] + 1, lenQ,lenD);
						}
						// True if this level or any later recursive search matched completely.
						matchnumbers = matchnumbers || nextmatchnumbers;
						localidxq = idxq;
					}
					else {
						boolean nextmatchnumbers = false;
						// A full match: further occurrences are searched after this interval, but
						// only when more than lenQ characters remain. The loop then stops, and
						// only this interval is highlighted at this level.
						if (intervalStart[intervalCount] + intervalLen[intervalCount] + lenQ < lenD) {
							nextmatchnumbers = findMatchingNumbers(textWithMatches, sq,
									dq, 0, intervalStart[intervalCount] + intervalLen[intervalCount], lenQ,lenD);
						}
						matchnumbers = matchnumbers || nextmatchnumbers;
						intervalCount++;
						break;
					}
				}
			}

			// check that searchText totally matches
			if (localidxq == lenQ) {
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
				matchnumbers = true;
			}
			return matchnumbers;
		}
		@Override
		public int getPositionForSection(int iSectionIndex) {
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

	/**
	 * Class for storing Main List view item data and views.
	 */
		static final class MainListViewItemViewHolder {
			/**
			 * Contact ID.
			 */
			public long contact_id;
			
			/**
			 * Item ID.
			 */
			public long id;

			/**
			 * Defines if current item is expanded or not.
			 */
			public boolean bExpandedContent;
			
			/**
			 * Expanded section LinearLayout.
			 */
			public LinearLayout llExpandedContent;
			
			/**
			 * Alphabet header TextView.
			 */
			public TextView tvSectionName;
			
			/**
			 * Right button on Main List item.
			 */
			public ImageButton ibRightButton;
			
			/**
			 * Divider between list items.
			 */
			public View viewBottomDivider;
			
			/**
			 * Divider between center and right button.
			 */
			public View viewRightButtonDivider;
			
			public TextView tvDisplayName;
			public TextView tvNickname;
			public TextView tvOrgtitle;
			public TextView tvAllphonenumbers;
			public TextView tvCallogTime;
			public TextView tvCalllogDuration;
			public TextView tvContactedSummury;
			public TextView tvCalllogDualsimText;
			public TextView tvNote;
			
			public long calllog_date;
			public ImageView ivCallogType;	
			public boolean canCall;
			
			public String allnumbers;
			public String mainnumber;
			public String mainnumberfull;
			
			public String number;
			
			public boolean allnumbersmatch;
			
			public LinearLayout llCallogInfo;
			public RoundedQuickContactBadge roundedQuickContactBadgePhoto;
	}

}
