/*
 * Holds process-wide state in static fields: the application context, the chosen theme ids and
 * names, the program locale, a plurals rule and the call log URI. onCreate does its setup in
 * order. It picks the call log URI, installs bundled default preferences on first run and shows a
 * one-time startup message. It then applies the language stored under pref_language and loads the
 * themes from the THEMES preference file. The theme setters keep the static fields and that file
 * in step, and the locale logic is reapplied on configuration changes and by ChangeLanguage.
 * Static helpers that use mAppContext work only after onCreate has set it.
 */
package ru.lanlaren.acontactnext;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class myApplication extends Application {

    /**
     * Null until onCreate assigns it near its end, so getContext returns null and showToastMessage
     * fails if either is used earlier.
     */
    private static Context mAppContext;

    public static Context getContext(){

        return mAppContext;
    }

    private static final String LOG_TAG = myApplication.class.getSimpleName();

    public static int mThemeId;
    public static String mThemeName;

    public static int mThemePreferencesId;
    public static String mThemePreferencesName;

    public static ThemeDrawables themeDrawables;
    public static ThemeDrawables themeDrawablesPreferences;

    public static Toast mPreferencesLaunchToast;

    public static float metricsDensity = 0.0f;

    /**
     * 0 for every language except Russian, which gives 1; it is set only through setPluralsRule.
     */
    public static int mPluralsRule;
    public static boolean missed_call_detected = false;
    public static boolean precise_call_state_receiver;

    public  static void getThemeId() {

        SharedPreferences     pref = mAppContext.getSharedPreferences("THEMES", MODE_PRIVATE);

        // A missing id reads as -1 and is replaced by the Grey.Light style, which also writes that
        // style back to THEMES.
        mThemeId = pref.getInt("PREF_THEME_ID", -1);
        mThemeName = pref.getString("PREF_THEME_NAME", "Grey.Light");


        if (mThemeId == -1) {
            setThemeId(R.style.MainTheme_Grey_Light, "Grey.Light");
        }

        mThemePreferencesId = pref.getInt("PREF_THEME_PREFERENCES_ID", -1);
        // The preferences theme falls back to the main theme; e.g. on a fresh install both become
        // Grey.Light, since the block above has already set mThemeId.
        mThemePreferencesName = pref.getString("PREF_THEME_PREFERENCES_NAME", mThemeName);

        if (mThemePreferencesId == -1) {
            setThemePreferencesId(mThemeId, mThemeName);
        }

    }

    public  static void setThemeId(int themeID, String themeName) {
        setThemeId(themeID,themeName,-1,"");
    }

    public  static void setThemePreferencesId(int themeID, String themeName) {
        setThemeId(-1,"",themeID,themeName);
    }

    /**
     * An id of -1 means leave that theme unchanged; e.g. setThemePreferencesId(X, name) arrives
     * here as (-1, "", X, name) and writes only the two preferences keys. Both in-memory fields
     * and the file are updated in one synchronous commit, and nothing is written when both ids are
     * -1.
     */
    public  static void setThemeId(int themeID, String themeName,int themePreferencesID, String themePreferencesName) {

        SharedPreferences pref = mAppContext.getSharedPreferences("THEMES", MODE_PRIVATE);
        SharedPreferences.Editor prefeditor = pref.edit();

        boolean bNeedCommit = false;

        if (themeID != -1) {

            prefeditor.putInt("PREF_THEME_ID", themeID);
            prefeditor.putString("PREF_THEME_NAME", themeName);

            mThemeId = themeID;
            mThemeName = themeName;

            bNeedCommit = true;
        }

        if (themePreferencesID != -1) {

            prefeditor.putInt("PREF_THEME_PREFERENCES_ID", themePreferencesID);
            prefeditor.putString("PREF_THEME_PREFERENCES_NAME", themePreferencesName);

            mThemePreferencesId = themePreferencesID;
            mThemePreferencesName = themePreferencesName;

            bNeedCommit = true;

        }

        if (bNeedCommit) {
            prefeditor.commit();
        }
    }


    public static String sDefaultSystemLocaleLanguage;
    public static String sProgramLocaleCountry;
    public static String sProgramLocaleLanguage;

    private Locale locale = null;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // locale is non-null only when a language other than the current one was forced, and a
        // system configuration change would replace it, so the forced locale is copied into a
        // fresh Configuration and reapplied.
        if (locale != null) {
            Configuration config = new Configuration(newConfig);
            config.locale = locale;
            Locale.setDefault(locale);
            sProgramLocaleCountry = locale.getCountry();
            sProgramLocaleLanguage = locale.getLanguage();
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            setPluralsRule();

        } else {
            // Without a forced locale the program simply follows the new system locale.
            sProgramLocaleCountry = newConfig.locale.getCountry();
            sProgramLocaleLanguage = newConfig.locale.getLanguage();
            setPluralsRule(newConfig.locale);
        }
    }


    private void setPluralsRule() {
        setPluralsRule(locale);
    }

    private void setPluralsRule(Locale _locale) {

        mPluralsRule=0;
        // Only the language code is compared, so ru_RU and ru_UA both give 1.
        if ( _locale.getLanguage().        equals("ru")) { mPluralsRule=1; }

   }



    static Uri mCallLogCallsCONTENT_URI = null;



    private String getPreferencesFileName() {
        return getPackageName() + "_preferences.xml";
    }

    /**
     * This is the file PreferenceManager reads as default preferences, e.g.
     * /data/data/ru.lanlaren.acontactnext/shared_prefs/ru.lanlaren.acontactnext_preferences.xml.
     */
    private String getSettingsFilePath(){ return  getApplicationInfo().dataDir + "/shared_prefs/" + getPreferencesFileName();  }

    // Copies the bundled default preferences into place on first run
    private boolean initSettings() {

        try {

            File settingsFile = new File(getSettingsFilePath());
            // An existing file is left untouched so saved user settings are not overwritten by the
            // defaults.
            if (settingsFile.exists()) return false ; //already exists

            if (!settingsFile.getParentFile().exists()) {settingsFile.getParentFile().mkdirs();}

            if (!settingsFile.exists()) {settingsFile.createNewFile();}
            // The raw resource is streamed in 1024-byte chunks and both streams close through
            // try-with-resources; any exception is swallowed, so startup continues with whatever
            // file exists.
            try (InputStream is = getResources().openRawResource(R.raw.default_program_preferences);
                    FileOutputStream fout = new FileOutputStream(settingsFile)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {fout.write(buffer, 0, count);}
            }

            return false;

        } catch (Exception e) {}

        return false;
    }


    @Override
    public void onCreate() {

        // Runs before super.onCreate and needs only the content resolver.
        setCalllogUri();


        // Below Lollipop the flag is always false; otherwise it mirrors whether
        // READ_PRECISE_PHONE_STATE is granted.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            precise_call_state_receiver=false;
        } else {
            precise_call_state_receiver = checkCallingOrSelfPermission("android.permission.READ_PRECISE_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
        }

        // This must come before the first getDefaultSharedPreferences call so that the copied
        // defaults are the file that gets loaded.
        initSettings();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // A pending startup message is shown once and then cleared
        String stringStartupMessage = settings.getString("application_show_startup_message", "");
        if (stringStartupMessage.length() > 0){
            // The message is cleared with a synchronous commit before the toast appears, so it is
            // not shown again on the next start.
            settings.edit().putString("application_show_startup_message", "").commit();
            Toast.makeText(getApplicationContext(),Html.fromHtml(stringStartupMessage),Toast.LENGTH_LONG).show();
        }

        super.onCreate();

        mPluralsRule = 0;

        Configuration config =  getBaseContext().getResources().getConfiguration();
        String lang;

        sDefaultSystemLocaleLanguage = config.locale.getLanguage();

        lang = settings.getString("pref_language", "System");

        if ("System".equals(lang)) {
            sProgramLocaleCountry = config.locale.getCountry();
            sProgramLocaleLanguage = config.locale.getLanguage();

            setPluralsRule(config.locale);

        } else {

            // A stored language equal to the current one needs no override and leaves locale null;
            // e.g. pref ru on an ru device keeps the system configuration, while pref en forces
            // new Locale("en"), whose country is empty, and updates resources.
            if (!config.locale.getLanguage().equals(lang)) {

                locale = new Locale(lang);
                Locale.setDefault(locale);

                config.locale = locale;
                sProgramLocaleCountry = locale.getCountry();
                sProgramLocaleLanguage = locale.getLanguage();

                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                setPluralsRule();

            } else {
                sProgramLocaleCountry = config.locale.getCountry();
                sProgramLocaleLanguage = config.locale.getLanguage();

                setPluralsRule(config.locale);
            }
        }


        // Set before getThemeId, which reads THEMES through mAppContext.
        mAppContext = getApplicationContext();
        getThemeId();

    }


    public static void showToastMessage(String stringMessage) {
        Toast.makeText(mAppContext, Html.fromHtml(stringMessage), Toast.LENGTH_LONG).show();
    }


    private void setCalllogUri() {

        // Samsung devices on API 23+ may expose the call log at content://logs/call;
        // fall back to the standard call log URI if it cannot be queried
        if (android.os.Build.VERSION.SDK_INT >= 23 && android.os.Build.BRAND.toLowerCase().equals("samsung")) {

            mCallLogCallsCONTENT_URI = Uri.parse("content://logs/call");
            Cursor mCursor = null;
            try {
                mCursor = getContentResolver().query(mCallLogCallsCONTENT_URI, null, null,null,null );
                // A null cursor means the provider gave no result, so the standard URI is used;
                // moveToFirst only touches the result.
                if (mCursor != null)
                    mCursor.moveToFirst();
                else
                    mCallLogCallsCONTENT_URI =  CallLog.Calls.CONTENT_URI;


            } catch (Exception ex) {
                mCallLogCallsCONTENT_URI =  CallLog.Calls.CONTENT_URI;
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (mCursor != null) mCursor.close();
            }


        } else {

            mCallLogCallsCONTENT_URI =  CallLog.Calls.CONTENT_URI;

        }

    }


    public static Uri getCalllogUri() {
        return mCallLogCallsCONTENT_URI;
    }




    public void ChangeLanguage() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( this);

        String lang;

        Configuration config =  getBaseContext().getResources().getConfiguration();

        // Any forced locale is dropped first; it is restored only if the current configuration
        // already matches the requested language.
        Locale previousLocale = locale;
        if (locale != null) { locale = null; }

        lang = settings.getString("pref_language", "System");


        if ("System".equals(lang)) {
            // System resolves to the language captured at startup, so the program returns to it
            // even after an earlier override changed the configuration; e.g. with startup en, a
            // current forced ru and pref System, lang becomes en, which differs from ru and forces
            // new Locale("en").
            lang = sDefaultSystemLocaleLanguage;  //   "Primary locale"
        }

        if ("System".equals(lang)) {
            sProgramLocaleCountry = config.locale.getCountry();
            sProgramLocaleLanguage = config.locale.getLanguage();
            setPluralsRule(config.locale);

        } else {

            if (!config.locale.getLanguage().equals(lang)) {

                locale = new Locale(lang);
                Locale.setDefault(locale);

                config.locale = locale;
                sProgramLocaleCountry = locale.getCountry();
                sProgramLocaleLanguage = locale.getLanguage();

                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                setPluralsRule();

            } else {
                sProgramLocaleCountry = config.locale.getCountry();
                sProgramLocaleLanguage = config.locale.getLanguage();
                locale = previousLocale;
                setPluralsRule(config.locale);
            }

        }

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Only logs; no state is saved here.
        Log.d(LOG_TAG, "terminated");
    }

}
