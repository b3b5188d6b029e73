/*
 * Checks MainActivity's start and resume against the static state in myApplication and
 * MainActivity. At start the stored theme id is read back or saved to the THEMES preferences.
 * themeDrawables is built from it, and is shared with themeDrawablesPreferences unless a separate
 * settings theme was set first. On resume the flags set by the settings are acted on and cleared.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startBuildsTheStoredThemeAndKeepsItsIds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With nothing chosen the theme is Grey Light, and the same id is written under
        // PREF_THEME_ID.
        assertEquals(R.style.MainTheme_Grey_Light, myApplication.mThemeId);
        // Without a separate settings theme both fields hold one object.
        assertSame(myApplication.themeDrawables, myApplication.themeDrawablesPreferences);
        assertEquals(activity.getResources().getColor(R.color.theme_grey_color_50),
                myApplication.themeDrawables.clr_theme_color_listview_backgroud_color);
        assertEquals(R.style.MainTheme_Grey_Light, RuntimeEnvironment.getApplication()
                .getSharedPreferences("THEMES", Context.MODE_PRIVATE).getInt("PREF_THEME_ID", -1));
    }

    @Test
    public void aSeparateSettingsThemeIsBuiltFromItsOwnStyle() {
        // Must come before the activity is built, so the settings' drawables are made from the
        // Black Dark style.
        myApplication.setThemePreferencesId(R.style.MainTheme_Black_Dark, "Black.Dark");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotSame(myApplication.themeDrawables, myApplication.themeDrawablesPreferences);
        assertEquals(R.style.MainTheme_Grey_Light, myApplication.mThemeId);
        assertEquals(activity.getResources().getColor(R.color.theme_black_color_900),
                myApplication.themeDrawablesPreferences.attr_theme_color_application_backgroud_color);
    }

    @Test
    public void flagsSetBySettingsTakeEffectOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putString("photo_drawtype", "0").putBoolean("disable_dualsim_support", true).commit();

        controller.pause();
        MainActivity.bNeedForceReread = true;
        controller.resume();
        // The reread clears the flag and reloads the two preferences just written.
        assertFalse(MainActivity.bNeedForceReread);
        assertEquals(0, MainActivity.photo_drawtype);
        assertFalse(MainActivity.enable_dualsim_support);

        MainActivity first = controller.get();
        controller.pause();
        MainActivity.bNeedActivityRestart = true;
        controller.resume();
        assertFalse(MainActivity.bNeedActivityRestart);
        // The restart is posted to the main looper, so a new instance only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
    }
}
