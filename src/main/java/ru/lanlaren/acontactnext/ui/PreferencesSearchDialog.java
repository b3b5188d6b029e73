/*
 * A settings-search dialog built in code, stacking a one-line query field, a no-match line and a
 * list. Every edit of the field calls search with the trimmed text. search refills mItems from
 * DBContacts and refreshes the adapter, which reads mItems directly, so the field and the list
 * always share that one list. Tapping a row dismisses the dialog and hands the row's key to the
 * Preferences context.
 */
package ru.lanlaren.acontactnext.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.DBContacts;
import ru.lanlaren.acontactnext.Preferences;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.PreferencesSearchItem;

/**
 * Searches the settings. Each change of the query looks it up in the index that Preferences
 * stores through DBContacts (titles and summaries) and lists the items found, each with the path
 * of screens that leads to it; a tap opens the item in Preferences. A query that finds nothing
 * says so.
 */
public class PreferencesSearchDialog extends Dialog {
	private final Preferences mPreferences;
	private final DBContacts mDBContacts;
	private final List<PreferencesSearchItem> mItems = new ArrayList<PreferencesSearchItem>();
	private final BaseAdapter mAdapter;
	private final TextView mNoMatch;

	public PreferencesSearchDialog(Context context, DBContacts dbContacts) {
		super(context);
		// The context must be the Preferences activity itself; any other context makes this cast
		// throw ClassCastException.
		mPreferences = (Preferences) context;
		mDBContacts = dbContacts;
		setTitle(R.string.search_settings);

		EditText query = new EditText(context);
		query.setSingleLine(true);
		query.setHint(R.string.search_settings);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a query of only spaces counts as empty and clears the
				// list without a lookup.
				search(s.toString().trim());
			}
		});

		mNoMatch = new TextView(context);
		mNoMatch.setVisibility(View.GONE);

		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when one is given; the platform's two-line row shows
				// the title above the path.
				View view = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
				PreferencesSearchItem item = mItems.get(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
				((TextView) view.findViewById(android.R.id.text2)).setText(item.path);
				return view;
			}
		};
		ListView list = new ListView(context);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = mItems.get(position).key;
				// The dialog is dismissed first, and then Preferences is asked to open the screen
				// that holds the item with this key.
				dismiss();
				mPreferences.openPreferenceScreenFromSearch(key);
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(query);
		layout.addView(mNoMatch);
		layout.addView(list);
		setContentView(layout);
	}

	private void search(String query) {
		// Clearing first means an empty query leaves the list empty rather than keeping the last
		// results.
		mItems.clear();
		if (query.length() > 0) {
			mItems.addAll(mDBContacts.getPreferencesSearchItems(query));
		}
		mAdapter.notifyDataSetChanged();
		// The text is set on every call, but the line shows only for a non-empty query with no
		// items: "xyz" with zero hits shows it, while "" hides it.
		mNoMatch.setText(getContext().getString(R.string.no_settings_found, query));
		mNoMatch.setVisibility(query.length() > 0 && mItems.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
