package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.ListPreference;
import android.widget.Button;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.providers.ContactsCallLogProvider;

/**
 * Settings > Language: the language chosen there is switched by myApplication, and the
 * main screen that starts again after the settings shows its texts (res/values-ru for Russian).
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void russianChosenInTheSettingsShowsTheMainScreenInRussianAndEnglishAgainInEnglish() throws Exception {
		Locale locale = Locale.getDefault();
		ContactsCallLogProvider provider = Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsCallLogProvider.AUTHORITIES);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
				.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)).setup();
		assertEquals("Контакты, Контакты", chooseLanguage(main, "ru"));
		assertEquals("Contacts, Contacts", chooseLanguage(main, "en"));
		main.pause().stop().destroy();
		provider.shutdown();
		Locale.setDefault(locale);
	}

	/** The language picked in the settings opened from the main screen's menu; the main screen's title and Contacts button after. */
	private static String chooseLanguage(ActivityController<MainActivity> main, String lang) throws InterruptedException {
		assertTrue(shadowOf(main.get()).clickMenuItem(15));
		ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		((ListPreference) settings.get().findPreference("pref_language")).setValue(lang);
		assertTrue(settings.get().isFinishing());
		// The settings' search index is built in the background once DBService is bound
		for (int i = 0; i < 200 && DBContacts.getInstance(settings.get()).getPreferencesSearchItems("").isEmpty(); i++) Thread.sleep(50);
		settings.pause().stop().destroy();
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return main.get().getTitle() + ", " + ((Button) main.get().findViewById(R.id.btnContacts)).getText();
	}
}
