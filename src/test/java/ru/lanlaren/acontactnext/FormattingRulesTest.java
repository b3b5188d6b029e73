/*
 * Drives formatting rules through their list and editor, then checks what
 * DBContacts.formatPhoneNumber and the main screen's lists show. edit sets priority and mask, and
 * sets the translate check to match whether a rule is given. format asks the DBContacts singleton
 * directly, while mainRows reads the rows the main grid's adapter draws. Rules are tried in
 * priority order and the first matching mask wins. They only apply while the preference
 * format_number_rules_type is "3".
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRulesList;

/**
 * Job 2: formatting rules added, edited and deleted through the list and its editor, grouped by
 * priority, backed up and restored; the numbers the lists show come out formatted.
 */
@RunWith(RobolectricTestRunner.class)
public class FormattingRulesTest extends RulesTestBase {

	ActivityFormattingRule edit(int row, int priority, String mask, String rule) {
		ActivityFormattingRule editor = openEditor(ActivityFormattingRule.class, row);
		((SeekBar) editor.findViewById(R.id.seekBarPriority)).setProgress(priority);
		((EditText) editor.findViewById(R.id.editTextMask)).setText(mask);
		CheckedTextView translate = editor.findViewById(R.id.checkedTextViewTranslate);
		// Clicks translate only when its state differs from the wanted one: checked exactly when a
		// rule is given. A null rule keeps a mask that formats nothing.
		if (translate.isChecked() != (rule != null)) translate.performClick();
		if (rule != null) ((EditText) editor.findViewById(R.id.editTextRule)).setText(rule);
		return editor;
	}

	String format(String number) {
		return DBContacts.getInstance(main).formatPhoneNumber(number);
	}

	@Test
	public void addEditDeleteSectionsBackupRestoreAndFormat() {
		addContact("Ann", "+7 912 345 67 89", "me@example.org");
		openList(ActivityFormattingRulesList.class);
		finishEditor(edit(-1, 500, "+7##########", "+7 (###) ###-##-##"), R.id.buttonAdd, false);
		finishEditor(edit(-1, 100, "8##########", "8 ###-###-##-##"), R.id.buttonAdd, false);
		// Untranslated rule: its row later shows the mask in place of the rule.
		finishEditor(edit(-1, 520, "+7##*", null), R.id.buttonAdd, false);

		// refused: the rule's groups differ from the mask's, so it cannot be saved
		ActivityFormattingRule refused = edit(-1, 300, "+7###", "+7 ## #");
		// "+7###" has one run of three digits, but the rule splits them into two and one, so Add
		// stays disabled.
		assertFalse(refused.findViewById(R.id.buttonAdd).isEnabled());
		assertEquals(main.getString(R.string.formatting_rules_error_rule_not_equals),
				((TextView) refused.findViewById(R.id.textViewResultCommentLabel)).getText().toString());

		// The band label appears only on the first row of each band: 520 and 500 share Medium, and
		// 100 is Lowest.
		assertEquals(List.of("Medium|+7##*|+7##*|520", "|+7##########|+7 (###) ###-##-##|500", "Lowest|8##########|8 ###-###-##-##|100"), rows());
		// the first rule by priority that matches: +7##* (520) before +7########## (500)
		assertEquals("+79123456789", format("+7 912 345 67 89"));
		// Only the 8########## rule matches here: 8, then 912-345-67-89 in the rule's grouping.
		assertEquals("8 912-345-67-89", format("89123456789"));

		// edit: the 100 rule moves to the highest band; delete the +7##* rule
		MainActivity.bNeedForceDataReload = false;
		// Row 2 is the 100 rule; 900 puts it in the Highest band.
		finishEditor(edit(2, 900, "8##########", "8 (###) ###-##-##"), R.id.buttonAdd, false);
		assertTrue(MainActivity.bNeedForceDataReload);
		// After the edit the order is 900, 520, 500, so row 1 is the +7##* rule.
		finishEditor(openEditor(ActivityFormattingRule.class, 1), R.id.buttonDelete, true);
		assertEquals(List.of("Highest|8##########|8 (###) ###-##-##|900", "Medium|+7##########|+7 (###) ###-##-##|500"), rows());
		// The dashes are dropped before matching, so the 11 digits fit 8##########.
		assertEquals("8 (912) 345-67-89", format("8-912-345-67-89"));
		assertEquals("+7 (912) 345-67-89", format("+7 912 345 67 89"));

		// back on the main screen, the contacts list reloads and shows the number formatted
		mainController.pause().resume();
		idle();
		MainGridView contacts = main.findViewById(R.id.lvMainListView);
		assertEquals("+7 (912) 345-67-89", ((TextView) contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.tvAllphonenumbers)).getText().toString());

		menu(0);
		// Deleted after the backup, the 900 rule formats nothing, which the next assert shows. The
		// restore then brings it back.
		finishEditor(openEditor(ActivityFormattingRule.class, 0), R.id.buttonDelete, true);
		assertEquals(1, rows().size());
		assertEquals("89123456789", format("89123456789"));
		menu(1);
		assertEquals(List.of("Highest|8##########|8 (###) ###-##-##|900", "Medium|+7##########|+7 (###) ###-##-##|500"), rows());
		assertEquals("8 (912) 345-67-89", format("89123456789"));

		// only the rules type "3" formats with the rules
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("format_number_rules_type", "1").commit();
		// Any other type, "1" here, leaves the number as stored.
		assertEquals("89123456789", format("89123456789"));
	}

	/** Each row of the main list as its name and the number it shows. */
	List<String> mainRows() {
		MainGridView grid = main.findViewById(R.id.lvMainListView);
		List<String> rows = new ArrayList<String>();
		// getView is called with no recycled view, so each row is built afresh from the adapter's
		// data.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			rows.add(((TextView) row.findViewById(R.id.tvDisplayName)).getText() + "|" + ((TextView) row.findViewById(R.id.tvAllphonenumbers)).getText());
		}
		return rows;
	}

	@Test
	public void masksWithSeparatedGroupsFormatContactsFavoritesAndHistory() {
		long ann = addContact("Ann", "+7 912 345 67 89", "me@example.org");
		addContact("Boris", "8-912-000-11-22", "me@example.org");
		ContentValues starred = new ContentValues();
		starred.put(ContactsContract.Contacts.STARRED, 1);
		main.getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ann), starred, null, null);
		// The second number belongs to no contact, so its history row shows the number in place of
		// a name.
		String[] calls = {"+79123456789", "89005556677"};
		for (int i = 0; i < calls.length; i++) {
			ContentValues call = new ContentValues();
			call.put(CallLog.Calls.NUMBER, calls[i]);
			// Each later call is a minute older, so the history lists +79123456789 first.
			call.put(CallLog.Calls.DATE, System.currentTimeMillis() - i * 60000);
			call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
			main.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		}
		openList(ActivityFormattingRulesList.class);
		// Bracketed groups: three, three, two and two digits for +7; three, three and four for 8.
		// Each rule keeps the same groups, so Add is enabled. Both rules have priority 500.
		for (String[] r : new String[][] {{"+7(###)(###)(##)(##)", "+7 (###) ###-##-##"}, {"8(###)(###)(####)", "8 ###.###.####"}}) {
			ActivityFormattingRule editor = edit(-1, 500, r[0], r[1]);
			assertTrue(editor.findViewById(R.id.buttonAdd).isEnabled());
			finishEditor(editor, R.id.buttonAdd, false);
		}

		// the main screen reloads: contacts, favourites and history (Ann's call by her saved number)
		mainController.pause().resume();
		idle();
		// Boris's "8-912-000-11-22" is formatted with the 8 rule's dots.
		assertEquals(List.of("Ann|+7 (912) 345-67-89", "Boris|8 912.000.1122"), mainRows());
		mainController.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_FAVORITES_ACTION));
		// Only Ann was starred, so the favourites hold one row.
		assertEquals(List.of("Ann|+7 (912) 345-67-89"), mainRows());
		mainController.newIntent(new Intent(ProgramConstants.DBSERVICE_ACTION.LAUNCH_HISTORY_ACTION));
		// Ann's call shows her name and her saved number formatted; the unknown number is
		// formatted in both places.
		assertEquals(List.of("Ann|+7 (912) 345-67-89", "8 900.555.6677|8 900.555.6677"), mainRows());
	}

	@Test
	public void aRestoredRuleWhoseGroupsDifferIsSkipped() throws Exception {
		openList(ActivityFormattingRulesList.class);
		ClassFormattingRulesList backup = new ClassFormattingRulesList();
		// The 900 rule's "+7 ### ###" has six digits against the mask's ten. It is restored but
		// not used, so the 500 rule formats.
		for (String[] r : new String[][] {{"900", "+7##########", "+7 ### ###"}, {"500", "+7##########", "+7 ### ###-##-##"}}) {
			ClassFormattingRule rule = new ClassFormattingRule();
			rule._FORMATTINGRULES_COLUMN_PRIORITY = Integer.parseInt(r[0]);
			rule._FORMATTINGRULES_COLUMN_MASK = r[1];
			rule._FORMATTINGRULES_COLUMN_RULE = r[2];
			backup.list.add(rule);
		}
		new Persister().write(backup, new File(((ActivityFormattingRulesList) listActivity).getBackupDir(), ActivityFormattingRulesList.backupFormattingRulesFileName));
		menu(1);
		// Both rows come back from the backup; the next assert shows which one formats.
		assertEquals(2, rows().size());
		assertEquals("+7 912 345-67-89", format("+79123456789"));
	}
}
