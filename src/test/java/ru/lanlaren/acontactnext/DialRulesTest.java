/*
 * Drives dial rules through their list and editor, then through the calls MainActivity places.
 * edit fills ActivityDialRule field by field, result reads its live test label, and rows() reads
 * the list sorted by priority. call runs MainActivity.callNumber and reads the number and phone
 * account from the ACTION_CALL intent it starts. After the rules change, the static
 * MainActivity.bNeedForceDialRulesReload is set before the calls that depend on them. The two SIM
 * accounts are registered before the first call whose rule picks SIM2.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDialRulesList;

/**
 * Job 3: dial rules added, edited and deleted with their zone, priority, SIM and live test
 * result, backed up and restored; a call placed through MainActivity dials what the rule gives.
 */
@RunWith(RobolectricTestRunner.class)
public class DialRulesTest extends RulesTestBase {

	/**
	 * Contact ids from addContact, passed to call as contactID. Ann's email matches the account
	 * rule and her entry is the one picked for the contact rule.
	 */
	long ann, bob;

	@Before
	public void addContacts() {
		ann = addContact("Ann", "+7 495 123-45-67", "work@example.org");
		bob = addContact("Bob", "123-45-67", "home@example.org");
	}

	/** Fills the editor; zone is a radio button, zoneItem the spinner entry for an account or contact. */
	ActivityDialRule edit(int row, String name, int zone, int zoneItem, int priority, String mask, String rule, int sim, String test) {
		ActivityDialRule editor = openEditor(ActivityDialRule.class, row);
		((EditText) editor.findViewById(R.id.editTextName)).setText(name);
		// The zone radio button is clicked before the spinner is set, so the spinner then shows
		// that zone's entries. A negative zoneItem leaves the spinner untouched, as for the
		// all-numbers zone.
		editor.findViewById(zone).performClick();
		if (zoneItem >= 0) ((Spinner) editor.findViewById(R.id.spinnerZone)).setSelection(zoneItem);
		((SeekBar) editor.findViewById(R.id.seekBarPriority)).setProgress(priority);
		((EditText) editor.findViewById(R.id.editTextMask)).setText(mask);
		((EditText) editor.findViewById(R.id.editTextRule)).setText(rule);
		editor.findViewById(sim).performClick();
		((EditText) editor.findViewById(R.id.editTextTest)).setText(test);
		// result is only read after this idle, once the editor has had the chance to test the
		// number.
		idle();
		return editor;
	}

	static String result(ActivityDialRule editor) {
		// Holds either "Test passed.\nResult: …" or an error string such as the rule-count one.
		return ((TextView) editor.findViewById(R.id.textViewResultCommentLabel)).getText().toString();
	}

	/** The number and SIM account of the call that MainActivity starts. */
	String[] call(String number, long contactID) {
		main.callNumber(number, contactID);
		// Each call to callNumber is checked through its own started intent, taken from the
		// shadow's queue.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		PhoneAccountHandle sim = intent.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
		// The number is the tel URI's scheme-specific part. The SIM is null when the intent
		// carries no phone account, as for the default SIM.
		return new String[] {intent.getData().getSchemeSpecificPart(), sim == null ? null : sim.getId()};
	}

	@Test
	public void addEditDeleteBackupRestoreAndCall() {
		openList(ActivityDialRulesList.class);
		// Mask "8*" takes the literal 8, and * takes the remaining digits "9123456789". The rule's
		// one N puts them after "+7", giving +79123456789.
		ActivityDialRule editor = edit(-1, "Long distance", R.id.radioButtonAll, -1, 300, "8*", "+7N", R.id.radioButtonDualSIM2, "8 912 345-67-89");
		assertEquals("Test passed.\nResult: +79123456789", result(editor));
		finishEditor(editor, R.id.buttonAdd, false);
		// Seven # give seven groups, one for each N. So "123-45-67" becomes 8495 followed by
		// 1234567.
		editor = edit(-1, "Ann's office", R.id.radioButtonContact, 0, 750, "#######", "8495NNNNNNN", R.id.radioButtonDualSIMDefault, "123-45-67");
		assertEquals("Test passed.\nResult: 84951234567", result(editor));
		finishEditor(editor, R.id.buttonAdd, false);
		editor = edit(-1, "Work balance", R.id.radioButtonAccount, 0, 500, "*100#", "*102#", R.id.radioButtonDualSIMDefault, "*100#");
		assertEquals("Test passed.\nResult: *102#", result(editor));
		finishEditor(editor, R.id.buttonAdd, false);

		// refused: two N for the one group of the mask
		editor = edit(-1, "Bad", R.id.radioButtonAll, -1, 500, "8*", "+7NN", R.id.radioButtonDualSIMDefault, "8912");
		// With two N for the single * group the editor shows the count error and keeps Add
		// disabled.
		assertEquals(main.getString(R.string.dialrules_error_rule_count_failed), result(editor));
		assertFalse(editor.findViewById(R.id.buttonAdd).isEnabled());

		// Sorted by priority, highest first: 750 is High, 500 is Medium and 300 is Low. Each row
		// reads band, name, mask → rule, then the zone (contact name or account) or SIM, then
		// priority.
		assertEquals(List.of("High|Ann's office|####### \u2192 8495NNNNNNN, Ann|750", "Medium|Work balance|*100# \u2192 *102#, work@example.org|500",
				"Low|Long distance|8* \u2192 +7N, SIM2|300"), rows());

		// edit: Long distance goes first
		finishEditor(edit(2, "Long distance", R.id.radioButtonAll, -1, 900, "8*", "+7N", R.id.radioButtonDualSIM2, "89123"), R.id.buttonAdd, false);
		// Row 2 was Long distance; priority 900 puts it in Highest, above 750.
		assertEquals("Highest|Long distance|8* \u2192 +7N, SIM2|900", rows().get(0));

		TelecomManager telecom = main.getSystemService(TelecomManager.class);
		// sim1 and sim2 are registered and enabled, so SIM2 in the rule resolves to the account id
		// "sim2".
		for (String id : new String[] {"sim1", "sim2"}) {
			PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(main, MainActivity.class), id);
			telecom.registerPhoneAccount(PhoneAccount.builder(handle, id).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
			shadowOf(telecom).enablePhoneAccount(handle, true);
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity.bNeedForceDialRulesReload = true;	// as the settings set it when they open the list
		// Long distance (900) matches before the others and carries the sim2 account.
		assertEquals(Arrays.asList("+79123456789", "sim2"), Arrays.asList(call("8 912 345-67-89", ann)));
		assertEquals("84951234567", call("123-45-67", ann)[0]);
		// Ann's office uses the default SIM, so no account is put in the intent.
		assertNull(call("123-45-67", ann)[1]);
		// Bob is outside the contact zone, so his number is dialled as typed.
		assertEquals("123-45-67", call("123-45-67", bob)[0]);
		assertEquals("*102#", call("*100#", ann)[0]);
		assertEquals("*100#", call("*100#", bob)[0]);

		// delete after a backup, then restore
		menu(0);
		// By now the order is 900, 750, 500, so row 2 is Work balance.
		finishEditor(openEditor(ActivityDialRule.class, 2), R.id.buttonDelete, true);
		assertEquals(2, rows().size());
		MainActivity.bNeedForceDialRulesReload = true;
		// With Work balance deleted, *100# is no longer translated.
		assertEquals("*100#", call("*100#", ann)[0]);
		menu(1);	// the restore asks MainActivity to read the rules again
		assertEquals(3, rows().size());
		// Restoring the backup made by menu(0) brings Work balance back, so *102# returns.
		assertEquals("*102#", call("*100#", ann)[0]);

		// the mask's own brackets take no N, in the check and in the call
		editor = edit(-1, "Brackets", R.id.radioButtonAll, -1, 500, "7(###)*", "+7NNNN", R.id.radioButtonDualSIMDefault, "7123456");
		// The brackets group ### but take no N. The three # and the one * need four N: 7 is
		// literal, ### gives 123, * gives 456.
		assertEquals("Test passed.\nResult: +7123456", result(editor));
		finishEditor(editor, R.id.buttonAdd, false);
		MainActivity.bNeedForceDialRulesReload = true;
		// Contact id -1 matches no contact, so only the all-numbers rule applies.
		assertEquals("+7123456", call("7 123 456", -1)[0]);
	}

	@Test
	public void aRestoredRuleWithABadMaskIsPassedOver() throws Exception {
		openList(ActivityDialRulesList.class);
		ClassDialRulesList backup = new ClassDialRulesList();
		// Neither mask is one the editor would be given as is: "8[*" and "8**#".
		for (String[] r : new String[][] {{"900", "8[*", "+7N"}, {"500", "8**#", "+7N"}}) {
			ClassDialRule rule = new ClassDialRule();
			rule._DIALRULES_COLUMN_PRIORITY = Integer.parseInt(r[0]);
			rule._DIALRULES_COLUMN_MASK = r[1];
			rule._DIALRULES_COLUMN_RULE = r[2];
			backup.list.add(rule);
		}
		// The backup is written where the list's restore reads it, under the list's own file name.
		new Persister().write(backup, new File(((ActivityDialRulesList) listActivity).getBackupDir(), ActivityDialRulesList.backupDialRulesFileName));
		menu(1);
		assertEquals(2, rows().size());
		// Both rules are restored, and the 900 one with "8[*" is passed over. In "8**#" the "**"
		// matches the number's literal star and # takes 5, so the N gives +75.
		assertEquals("+75", call("8*5", -1)[0]);	// "**" is a star of the number
	}
}
