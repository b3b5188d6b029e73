package ru.lanlaren.acontactnext;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Toast;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    static boolean bPurshasedScreenDialogCloseFlag = true;

    /**
     * Looks up methodName among the no-argument methods declared on Preferences itself, not
     * inherited ones. If none matches, the call does nothing at all: no dialog is shown and no
     * error is raised.
     */
    private void callPurshasedItemAction(final String productID,
                                         final String preferenceKey,
                                         final String methodName) {
        Method methodrefl = null;
        Class[] noparams = new Class[0];
        try {
            methodrefl = Preferences.class.getDeclaredMethod(methodName, noparams);
        } catch (NoSuchMethodException e) {
        }

        if (methodrefl != null) {
            final Method method = methodrefl;
            boolean isProductNotPurshased = checkNotPurchasedItem(productID);
            if (isProductNotPurshased) {
                // Unboxes the stored Integer, so productID must be a key in hashMapProductTimes or
                // this throws.
                int productInitTryCounter = MainActivity.hashMapProductTimes.get(productID);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Until a try has been stored for this product, the counter starts at the
                // product's initial value.
                final int iTryCounter = prefs.getInt("try_counter_" + productID, productInitTryCounter);

                String title = getString(R.string.buy_now);
                Preference pref = getPreferenceScreen().findPreference(preferenceKey);
                if (pref != null) {
                    title = pref.getTitle().toString();
                } else if (MainActivity.hasPurchaseDetails(productID)) {
                    title = StringUtils.getPurchasedProductTitle(MainActivity.hashMapSkuDetails.get(productID).title);
                }

                // The "buy for permanent use" suffix is dropped only when iSettingsDat is 5 or
                // more and no tries are left.
                String message = this.getString(R.string.this_is_paid_feature) +
                        ((MainActivity.iSettingsDat >= 5) && (iTryCounter <= 0) ?
                                "" : " " + getString(R.string.for_permanent_use_you_need_to_buy_it));

                String stringTrial;
                if (MainActivity.iSettingsDat < 5) {
                    // A daysToDisable of exactly 15 omits "(left)". For example, 7 days with 3
                    // tries gives "trial period (left): 7 days + 3 times". Plural forms come from
                    // resource strings split on "-".
                    stringTrial = getString(R.string.trial_period) +
                            ((MainActivity.daysToDisable == 15) ? "" : (" (" + getString(R.string.left) + ")"))
                            + ": " + String.valueOf(MainActivity.daysToDisable) + " " + Utils.getPlurals((int) (MainActivity.daysToDisable),
                            getString(R.string.day_days).split("-"))
                            + (productInitTryCounter <= 0 ? "" : (" + " + String.valueOf(iTryCounter) + " " +
                            Utils.getPlurals(iTryCounter, getString(R.string.time_times).split("-"))));
                } else {
                    if ((productInitTryCounter > 0) && (iTryCounter > 0))
                        stringTrial = getString(R.string.trial_period) + " (" + getString(R.string.left) + "): " + String.valueOf(iTryCounter) + " " +
                                Utils.getPlurals(iTryCounter, getString(R.string.time_times).split("-"));
                    else
                        stringTrial = getString(R.string.trial_period_has_expired) + " " +
                                getString(R.string.for_further_use_you_should_purchase_this_feature);
                }
                message = message + "\n\n" + stringTrial;
                boolean todayNotification = checkItemNotificationToday(productID);
                boolean bAction = false;
                // Mode 1 always runs the feature, with a long toast when
                // checkItemNotificationToday is true. Mode 2 runs it silently when that check is
                // false. Mode 3 runs it with a short toast when that check is false. Every other
                // case falls through to the dialog below.
                if (MainActivity.iSettingsDat < 5)
                    if (MainActivity.iSettingsDat == 1) {
                        bAction = true;
                        if (todayNotification)
                            Toast.makeText(this,
                                    Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                            getString(R.string.buy_later)), Toast.LENGTH_LONG).show();
                    } else if (MainActivity.iSettingsDat == 2) {
                        if (!todayNotification)
                            bAction = true;
                    } else if (MainActivity.iSettingsDat == 3) {
                        if (!todayNotification) {
                            bAction = true;
                            Toast.makeText(this,
                                    Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                            getString(R.string.buy_later)), Toast.LENGTH_SHORT).show();
                        }
                    }
                // Running the feature here leaves the try counter untouched.
                if (bAction)
                    try {
                        method.invoke(this);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton(R.string.preference_screen_shop_title,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            openScreenPreferenceScreen("preference_screen_shop");
                                        }
                                    })
                            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // The Try button appears only while tries remain.
                    if (iTryCounter > 0) {
                        // The activity is captured because `this` inside the listener is the
                        // listener, not the activity.
                        final Preferences preferences = this;
                        builder.setNeutralButton(R.string.try_it, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only iSettingsDat == 5 uses up a try; other values of 5 or more
                                // keep the count. The new value is based on the counter read when
                                // the dialog was built.
                                if (MainActivity.iSettingsDat == 5) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("try_counter_" + productID, iTryCounter - 1);
                                    // commit() writes synchronously, so the decrement is stored
                                    // before the feature starts.
                                    editor.commit();
                                }

                                try {
                                    method.invoke(preferences);
                                } catch (IllegalAccessException | InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    final AlertDialog alert = builder.create();
                    alert.show();
                    // Runs after show(), once the dialog's views exist.
                    myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                }
            } else {
                try {
                    // Purchased products run the feature directly, and any reflection failure is
                    // ignored.
                    method.invoke(this);
                } catch (IllegalAccessException | InvocationTargetException ignore) {
                }
            }
        }
    }

    /**
     * All three theme modes share request code 101, so results arrive under one code and differ
     * only in the "switch_theme_mode" extra.
     */
    public void callProductMethod_e4() {
        Intent i = new Intent(this, SwitchThemeActivity.class);
        i.putExtra("switch_theme_mode", 1);
        startActivityForResult(i, 101);
    }

    public void callProductMethod_e4_3() {
        Intent i = new Intent(this, SwitchThemeActivity.class);
        i.putExtra("switch_theme_mode", 3);
        startActivityForResult(i, 101);
    }

    public void callProductMethod_e4_2() {
        Intent i = new Intent(this, SwitchThemeActivity.class);
        i.putExtra("switch_theme_mode", 2);
        startActivityForResult(i, 101);
    }

    public void callProductMethod_e5() {
        Intent i = new Intent(this, ActivityCatalogCustomThemes.class);
        startActivityForResult(i, 102);
    }

    public void callProductMethod_e8() {
        Intent i = new Intent(this, ActivityFormattingRulesList.class);
        startActivity(i);
    }

    public void callProductMethod_e7() {
        SimpleFileDialog FileSaveDialog =  new SimpleFileDialog(Preferences.this, "FileOpen",
                new SimpleFileDialog.SimpleFileDialogSelectListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        loadThemeSettings(chosenDir);
                    }
                }, myApplication.themeDrawablesPreferences);
        // Restricts the file chooser to theme archives. The chosen path goes to loadThemeSettings.
        FileSaveDialog.Default_File_Ext = ".acn.theme.zip";
        FileSaveDialog.Default_File_Name = "";
        FileSaveDialog.chooseFile_or_Dir();
    }

    public void callProductMethod_e9() {
        Intent i = new Intent(this, ActivityDialRulesList.class);
        startActivity(i);
        // Set right after launching, so MainActivity reloads dial rules even though this activity
        // continues without waiting.
        MainActivity.bNeedForceDialRulesReload = true;
    }

    public void callProductMethod_e11() {
        Intent i = new Intent(this, ActivityBlockedNumbers.class);
        startActivity(i);
    }

    /**
     * Gates entry to a whole preference screen rather than a single action. The screen has already
     * opened; this decides whether it stays open.
     */
    private void callPurshasedScreenAction(final String productID,
                                           final String preferenceKey) {
        boolean isProductNotPurshased = checkNotPurchasedItem(productID);
        if (isProductNotPurshased) {
            String title = getString(R.string.buy_now);
            Preference pref = getPreferenceScreen().findPreference(preferenceKey);
            // Reset on every call, because the static flag is shared across dialogs and activity
            // instances.
            bPurshasedScreenDialogCloseFlag = true;
            if (pref != null) {
                title = pref.getTitle().toString();
            } else if (MainActivity.hasPurchaseDetails(productID)) {
                title = StringUtils.getPurchasedProductTitle(MainActivity.hashMapSkuDetails.get(productID).title);
            }

            // Unlike the per-item version, this suffix appears only while iSettingsDat is below 5,
            // and no try counter applies.
            String message = getString(R.string.this_is_paid_feature) +
                    ((MainActivity.iSettingsDat < 5) ?
                            " " + getString(R.string.for_permanent_use_you_need_to_buy_it) : "");

            String stringTrial;
            if (MainActivity.iSettingsDat < 5)
                stringTrial = getString(R.string.trial_period) +
                        ((MainActivity.daysToDisable == 15) ? "" : (" (" + getString(R.string.left) + ")")) + ": " + String.valueOf(MainActivity.daysToDisable) + " " +
                        Utils.getPlurals((int) (MainActivity.daysToDisable),
                                getString(R.string.day_days).split("-"));
            else
                stringTrial = getString(R.string.trial_period_has_expired) + " " + getString(R.string.for_further_use_you_should_purchase_this_feature);
            message = message + "\n\n" + stringTrial;
            boolean todayNotification = checkItemNotificationToday(productID);
            boolean bAction = false;
            if (MainActivity.iSettingsDat < 5)
                if (MainActivity.iSettingsDat == 1) {
                    bAction = true;
                    if (todayNotification)
                        Toast.makeText(this,
                                Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                        getString(R.string.buy_later)), Toast.LENGTH_LONG).show();
                } else if (MainActivity.iSettingsDat == 2) {
                    if (!todayNotification)
                        bAction = true;
                } else if (MainActivity.iSettingsDat == 3) {
                    if (!todayNotification) {
                        bAction = true;
                        Toast.makeText(this,
                                Html.fromHtml("<h1>" + title + "</h1>" + message.replace("\n", "<br>") + "<br><br>" +
                                        getString(R.string.buy_later)), Toast.LENGTH_SHORT).show();
                    }
                }
            // When bAction is true nothing is done, so the screen simply stays open.
            if (!bAction) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Because the dialog is not cancelable, back and outside taps do not reach the
                // cancel listener. Only the Cancel and Try buttons do, through dialog.cancel().
                builder.setMessage(message)
                        .setTitle(title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.preference_screen_shop_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A button click dismisses rather than cancels the dialog,
                                        // so the screen is closed here explicitly before the shop
                                        // opens.
                                        closePreferenceScreen(preferenceKey);
                                        openScreenPreferenceScreen("preference_screen_shop");
                                    }
                                })
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                if (MainActivity.iSettingsDat < 5) {
                    builder.setNeutralButton(R.string.try_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the flag before cancel() lets the cancel listener keep the
                            // screen open for trial use.
                            Preferences.bPurshasedScreenDialogCloseFlag = false;
                            dialog.cancel();
                        }
                    });
                }
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel closes the screen because the flag is still true from the start
                        // of this call.
                        if (Preferences.bPurshasedScreenDialogCloseFlag)
                            closePreferenceScreen(preferenceKey);
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
            }
        }
    }
}
