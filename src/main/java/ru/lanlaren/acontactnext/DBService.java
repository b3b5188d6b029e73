/*
 * Keeps one status-bar notification that has two modes. With no new missed calls it is an ongoing
 * launcher: four quick-call contact tiles, a panel of call counts for one chosen day with day
 * navigation, and buttons that open screens of MainActivity. With new missed calls it becomes a
 * dismissable list of those calls. setPreferences loads settings into fields, and
 * buildNotification reads those fields and the day in statistic_date_current. updateNotification
 * and setForegroundServiceState decide whether the notification is posted, replaced or removed.
 * Taps on the notification send in-package broadcasts to DBServiceReceiver, which rebuilds the
 * notification, and the service asks an alarm to restart it after it is destroyed.
 */
package ru.lanlaren.acontactnext;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;

import ru.lanlaren.acontactnext.dataitems.ClassCallProcessorItem;
import ru.lanlaren.acontactnext.dataitems.ClassCalllogCallTypesCounters;
import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;

/**
 * Every notification build runs on this one instance's fields: settings, the current missed-call
 * count, whether foreground is active and the day whose statistics are shown. Because of this, the
 * receiver, the delayed runnable and the start commands all see the same state.
 */
public class DBService extends Service {
    /**
     * Created in onCreate and closed in onDestroy. buildNotification asks it for call-log rows and
     * daily counters, and the receiver hands it call-processor items. The statistics panel checks
     * it for null, but the missed-call list does not.
     */
    public DBContacts dbContacts;

    /**
     * Returned by onBind for every bind. Its getService hands back this running instance, so bound
     * clients share the fields above.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Created in onCreate. buildNotification asks it for the photo of the first listed missed
     * caller, keyed by contact id.
     */
    public LVImageLoader imageLoader;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives events while the
     * service exists.
     */
    private DBServiceReceiver dbservicereciver;

    /**
     * Packed colour ints that are used as colour filters on the counter icons of the statistics
     * panel. Each starting value equals the fallback that setPreferences uses, so the icons look
     * the same before and after settings load.
     */
    private int highlight_calls_incoming_typeicon_color = -13990505;
    private int highlight_calls_outgoing_typeicon_color = -16737676;
    private int highlight_calls_missed_typeicon_color = -4379064;
    private int highlight_calls_voicemail_typeicon_color = -7448278;
    private int highlight_calls_rejected_typeicon_color = -3321568;
    private int highlight_calls_blocked_typeicon_color = -8885107;
    private int highlight_calls_answer_externally_typeicon_color = -7448278;
    private int highlight_calls_outgoing_missed_typeicon_color = -4379064;
    private int highlight_calls_outgoing_busy_typeicon_color = -3321568;
    private int highlight_calls_outgoing_rejected_typeicon_color = -4292076;
    private int highlight_calls_outgoing_cancelled_typeicon_color = -8885107;

    /**
     * Defaults of true match the defaults in setPreferences. The three notification_app_launcher
     * flags decide which sections of the expanded launcher layout buildNotification shows.
     */
    public boolean application_launcher_in_status_bar = true;
    public boolean notification_app_launcher_show_widget_call_statistics = true;
    public boolean notification_app_launcher_show_widgets_quick_call = true;
    public boolean notification_app_launcher_show_start_buttons = true;

    private static final String TAG = "DBService";
    private static final boolean bDebugBuild = false;

    /**
     * Count of new missed calls last taken from the call log or from a broadcast's "counter"
     * extra. A value of zero selects launcher mode and a value above zero selects the missed-call
     * list.
     */
    private int mMissedCallsCounter = 0;
    /**
     * True once a start request passed the launcher preference check. Repeated start or stop
     * requests are then ignored, so startForeground and stopForeground only run when the state
     * really changes.
     */
    private boolean foregroundServiceState = false;
    /**
     * These flags decide which of the optional counter rows the statistics panel shows and fills
     * in. setCallTypesEnabled sets them.
     */
    public boolean callTypeIncomingRejected;
    public boolean callTypeIncomingAnsweredExternally;
    public boolean callTypeOutgoingNotAnswered;
    public boolean callTypeOutgoingBusy;
    public boolean callTypeOutgoingCancelled;
    public boolean callTypeOutgoingRejected;
    public boolean callTypeVoicemail;

    /**
     * Static, so every instance shares it. setPreferences fills all 70 entries. buildNotification
     * reads entry SIM id minus one for call-log rows whose SIM id is between 1 and 69.
     */
    public static String[] sSIMSlotsNames = new String[70];

    /**
     * Chooses the optional counter rows. When myApplication.precise_call_state_receiver is on,
     * every row is shown except answered-externally, which needs API 25 or later. Without it the
     * choice depends on the API level and one preference. Example: on API 23 with the preference
     * on, incoming-rejected, answered-externally and outgoing-rejected are off, while
     * not-answered, busy, cancelled and voicemail are on.
     */
    private void setCallTypesEnabled(final SharedPreferences prefs) {
        if (myApplication.precise_call_state_receiver) {
            callTypeIncomingRejected = true;
            callTypeIncomingAnsweredExternally = (Build.VERSION.SDK_INT < 25) ? false : true;
            callTypeOutgoingNotAnswered = true;
            callTypeOutgoingBusy = true;
            callTypeOutgoingCancelled = true;
            callTypeOutgoingRejected = true;
            callTypeVoicemail = true;
        } else {
            callTypeIncomingRejected = (Build.VERSION.SDK_INT < 24) ? false : true;
            callTypeIncomingAnsweredExternally = (Build.VERSION.SDK_INT < 25) ? false : true;
            callTypeOutgoingNotAnswered = true;
            callTypeOutgoingBusy = prefs.getBoolean("pseudo_recognition_of_outgoing_call_statuses", true);
            // Cancelled always follows busy, so the two pseudo-recognised outgoing rows appear or
            // disappear together.
            callTypeOutgoingCancelled = callTypeOutgoingBusy;
            callTypeOutgoingRejected = false;
            callTypeVoicemail = (Build.VERSION.SDK_INT < 21) ? false : true;
        }
    }

    /**
     * Reloads every setting this service keeps in fields. onCreate and the "updatesettings"
     * command call it. It does not rebuild the notification, so the caller must call
     * updateNotification afterwards for the change to show.
     */
    public void setPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


        setCallTypesEnabled(prefs);

        // A stored custom colour is used only while its highlight toggle is on. Turning the toggle
        // off brings back the default even if a custom colour is still stored. Example: toggle off
        // with a saved colour gives the default, and toggle on with no saved colour also gives the
        // default through getInt's fallback.
        highlight_calls_incoming_typeicon_color = (prefs.getBoolean("highlight_calls_incoming_typeicon", false) ? prefs.getInt("highlight_calls_incoming_typeicon_color", -13990505) : -13990505);
        highlight_calls_missed_typeicon_color = (prefs.getBoolean("highlight_calls_missed_typeicon", false) ? prefs.getInt("highlight_calls_missed_typeicon_color", -4379064) : -4379064);
        highlight_calls_rejected_typeicon_color = (prefs.getBoolean("highlight_calls_rejected_typeicon", false) ? prefs.getInt("highlight_calls_rejected_typeicon_color", -3321568) : -3321568);
        highlight_calls_blocked_typeicon_color = (prefs.getBoolean("highlight_calls_blocked_typeicon", false) ? prefs.getInt("highlight_calls_blocked_typeicon_color", -8885107) : -8885107);
        highlight_calls_answer_externally_typeicon_color = (prefs.getBoolean("highlight_calls_answer_externally_typeicon", false) ? prefs.getInt("highlight_calls_answer_externally_typeicon_color", -7448278) : -7448278);
        highlight_calls_outgoing_typeicon_color = (prefs.getBoolean("highlight_calls_outgoing_typeicon", false) ? prefs.getInt("highlight_calls_outgoing_typeicon_color", -16737676) : -16737676);

        // The outgoing-outcome colours follow the same toggle-or-default rule and tint the
        // not-answered, busy, rejected and cancelled rows.
        highlight_calls_outgoing_missed_typeicon_color = (prefs.getBoolean("highlight_calls_outgoing_missed_typeicon", false) ? prefs.getInt("highlight_calls_outgoing_missed_typeicon_color", -4379064) : -4379064);
        highlight_calls_outgoing_busy_typeicon_color = (prefs.getBoolean("highlight_calls_outgoing_busy_typeicon", false) ? prefs.getInt("highlight_calls_outgoing_busy_typeicon_color", -3321568) : -3321568);
        highlight_calls_outgoing_rejected_typeicon_color = (prefs.getBoolean("highlight_calls_outgoing_rejected_typeicon", false) ? prefs.getInt("highlight_calls_outgoing_rejected_typeicon_color", -4292076) : -4292076);
        highlight_calls_outgoing_cancelled_typeicon_color = (prefs.getBoolean("highlight_calls_outgoing_cancelled_typeicon", false) ? prefs.getInt("highlight_calls_outgoing_cancelled_typeicon_color", -8885107) : -8885107);

        highlight_calls_voicemail_typeicon_color = (prefs.getBoolean("highlight_calls_voicemail_typeicon", false) ? prefs.getInt("highlight_calls_voicemail_typeicon_color", -7448278) : -7448278);


        // buildNotification reads these on its next run, and so do setForegroundServiceState and
        // updateNotification, which read the first key again straight from preferences.
        application_launcher_in_status_bar = prefs.getBoolean("application_launcher_in_status_bar", true);
        notification_app_launcher_show_widget_call_statistics = prefs.getBoolean("notification_app_launcher_show_widget_call_statistics", true);
        notification_app_launcher_show_widgets_quick_call = prefs.getBoolean("notification_app_launcher_show_widgets_quick_call", true);
        notification_app_launcher_show_start_buttons = prefs.getBoolean("notification_app_launcher_show_start_buttons", true);

        // Index i holds the name of SIM id i + 1 ("Slot 1" through "Slot 70" by default), as the
        // settings store it; the notification looks them up as SIM id minus one.
        for (int i = 0; i < 70; i++) {
            final String snum = String.valueOf(i + 1);
            final String basekey = "sim_slot_" + snum;
            // Example: for i = 4 the key is "sim_slot_5_name" and the fallback is "Slot 5".
            sSIMSlotsNames[i] = prefs.getString(basekey + "_name", "Slot " + snum);
        }
    }

    public boolean isForegroundServiceState() {
        return foregroundServiceState;
    }

    /**
     * The start branch runs only when not already foreground and the launcher preference is on. It
     * resets the counter and, if asked, loads the missed-call count. With no missed calls it calls
     * startForeground with the launcher notification. Otherwise it posts the missed-call list
     * through updateNotification and still records the state as foreground. The stop branch runs
     * only when foreground and removes the notification.
     */
    public void setForegroundServiceState(final boolean _foregroundservicestate, final boolean setSetMissedCounter) {
        if (_foregroundservicestate) { //start foreground
            if (!foregroundServiceState) {
                // When the launcher preference is off, nothing changes and the state stays false,
                // so a later start request checks the preference again.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("application_launcher_in_status_bar", true)) {
                    foregroundServiceState = _foregroundservicestate;

                    mMissedCallsCounter = 0;
                    // The count is loaded only when the caller asks for it and missed-call
                    // notifications are enabled. Otherwise it stays 0 and the launcher is shown.
                    if (setSetMissedCounter) mMissedCallsCounter = (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_about_missed_calls_in_status_bar", true) ? getMissedCallsCount() : 0);

                    // Id 101 is also used by every notify and cancel in updateNotification, so all
                    // paths replace or remove this single notification.
                    if (mMissedCallsCounter == 0)
                        startForeground(101, buildNotification(mMissedCallsCounter, -1, -1));
                    else updateNotification(mMissedCallsCounter, -1, -1);
                }
            }
        } else { //stop foreground
            if (foregroundServiceState) {
                foregroundServiceState = _foregroundservicestate;
                // Passing true also removes the notification, so the launcher disappears until
                // something posts id 101 again.
                stopForeground(true);
            }
        }
    }

    /**
     * Counts call-log rows that are of missed type and still flagged NEW, meaning not yet
     * acknowledged. It returns 0 when the query gives a null cursor or no rows. The sort order
     * does not affect the count.
     */
    private int getMissedCallsCount() {
        int retval = 0;

        final String sortOrder = "date DESC ";

        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                                                   null,
                                                   CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                                                   new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE), "1"},
                                                   sortOrder);
        // moveToFirst is false on an empty result, so an empty log returns 0 without reading the
        // count.
        if (cursor != null && cursor.moveToFirst()) {
            final int nCount = cursor.getCount();
            if (nCount > 0) {
                retval = nCount;
            }
        }

        // The cursor is closed whether or not rows were found.
        if (cursor != null) cursor.close();
        return retval;
    }

    /**
     * Handles two explicit actions. The start action is also what the restart alarm in onDestroy
     * sends. A null intent, which a sticky restart can deliver, or any other action changes
     * nothing. START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("ru.lanlaren.acontactnext.dbserviceaction.startforeground"))
                setForegroundServiceState(true, true);
            else if (intent.getAction().equals("ru.lanlaren.acontactnext.dbserviceaction.stopforeground"))
                setForegroundServiceState(false, false);
        }

        return Service.START_STICKY;
    }

    /**
     * Builds one quick-call tile from the WidgetItemConfig stored for appWidgetId.
     * buildNotification passes ids -1 to -4, so these tiles keep settings apart from other ids.
     * Tapping the picture opens configuration when the slot is empty or has no number, and
     * otherwise sends a call request to MainActivity. The SMS and config buttons appear only for a
     * configured slot whose config enables them.
     */
    static RemoteViews createQuickCallAppWidget(final Context context, final int appWidgetId, final int maxWidth, final int maxHeight) {
        final WidgetItemConfig widgetItemConfig = (new WidgetItemConfig(appWidgetId)).loadPreferences(context);
        final boolean isItemEmpty = widgetItemConfig.isEmpty();


        final RemoteViews views = new RemoteViews(context.getPackageName(),
                                                  R.layout.notification_widget_contact);

        Utils.setWidgetButtonSettings(context, views, R.id.appwidget_background, R.id.appwidget_background_layout, widgetItemConfig.cwbs_button_widgetbackground, -1);

        if (widgetItemConfig.showDisplayName && !TextUtils.isEmpty(widgetItemConfig.displayName)) {
            views.setViewVisibility(R.id.appwidget_displayname_layout, View.VISIBLE);

            // size holds the width and height given by Utils.getTextViewHintHeight within the tile
            // limits, and the next call applies the name with the font from the config.
            final int[] size = Utils.getTextViewHintHeight(context, widgetItemConfig.displayName, widgetItemConfig.cfs_font_displayname, maxWidth, maxHeight);

            Utils.setWidgetTextViewFontSettings(context, views, R.id.appwidget_displayname, R.id.appwidget_displayname_layout, widgetItemConfig.displayName, widgetItemConfig.cfs_font_displayname, size[0], size[1]);

        } else {
            views.setViewVisibility(R.id.appwidget_displayname_layout, View.GONE);
        }

        //user icon
        views.setImageViewBitmap(R.id.appwidget_image, Utils.loadContactBitmap(appWidgetId, context, widgetItemConfig.contactID, widgetItemConfig.photoType, widgetItemConfig.contactPicture, false));
        Utils.setWidgetButtonSettings(context, views, R.id.appwidget_image, R.id.appwidget_background, widgetItemConfig.cwbs_button_contactpicture, -1);

        // A configured tile hides the item-action view. An empty tile keeps whatever visibility
        // the layout gives it.
        if (!isItemEmpty) views.setViewVisibility(R.id.appwidget_item_action, View.GONE);

        //  on click item launcher
        Intent callIntent = new Intent(context, MainActivity.class);
        callIntent.setAction("ru.lanlaren.acontactnext.call_contact");
        callIntent.putExtra("phoneNumber", widgetItemConfig.phoneNumber);
        callIntent.putExtra("displayName", widgetItemConfig.displayName);
        callIntent.putExtra("contactID", widgetItemConfig.contactID);
        callIntent.putExtra("appWidgetId", appWidgetId);
        callIntent.putExtra("sender", PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
        // Intents that differ only in extras match the same PendingIntent, and every getActivity
        // here uses request code 0 and no flags. Setting the data to the intent's own URI, with
        // the extras encoded in it, gives each tile and each button its own PendingIntent, so one
        // tile's number never leaks into another.
        callIntent.setData(Uri.parse(callIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent call = PendingIntent.getActivity(
                context,
                0,
                callIntent,
                0);

        //send sms
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                                      Uri.fromParts("sms", widgetItemConfig.phoneNumber, null));

        // The sms: URI holds the number, so each tile's SMS intent already differs by data.
        PendingIntent sendsms = PendingIntent.getActivity(
                context,
                0,
                smsIntent,
                0);

        //config
        Intent refreshIntent = new Intent(context, WidgetContactConfigureActivity.class);
        refreshIntent.putExtra("appWidgetId", appWidgetId);
        // The URI built from the intent includes the appWidgetId extra, so each tile opens
        // configuration for its own slot.
        refreshIntent.setData(Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent config = PendingIntent.getActivity(
                context,
                0,
                refreshIntent,
                0);

        // Tapping the picture opens configuration when there is nothing to call, and otherwise
        // places the call through MainActivity.
        views.setOnClickPendingIntent(R.id.appwidget_image, (isItemEmpty || TextUtils.isEmpty(widgetItemConfig.phoneNumber) ? config : call));

        //  on click sendsms button
        if (widgetItemConfig.showSendSMSButton && !isItemEmpty) {
            views.setViewVisibility(R.id.appwidget_button_sms_layout, View.VISIBLE);
            Utils.setWidgetButtonSettings(context, views, R.id.appwidget_button_sms, R.id.appwidget_button_sms_layout, widgetItemConfig.cwbs_button_sendsms, R.drawable.ic_textsms_white_48dp);
            views.setOnClickPendingIntent(R.id.appwidget_button_sms, sendsms);
        } else views.setViewVisibility(R.id.appwidget_button_sms_layout, View.GONE);

        //  on click config button
        if (widgetItemConfig.showConfigButton && !isItemEmpty) {
            views.setViewVisibility(R.id.appwidget_button_config_layout, View.VISIBLE);
            Utils.setWidgetButtonSettings(context, views, R.id.appwidget_button_config, R.id.appwidget_button_config_layout, widgetItemConfig.cwbs_button_config, R.drawable.ic_settings_white_48dp);
            views.setOnClickPendingIntent(R.id.appwidget_button_config, config);
        } else views.setViewVisibility(R.id.appwidget_button_config_layout, View.GONE);


        return views;
    }


    /**
     * Strips one matching pair of outer delimiters, which can be ( ) / / [ ] { } or | |, then
     * trims. Null gives "". A string shorter than two characters comes back unchanged and
     * untrimmed. Example: the line "/ <i>5551234</i> /" loses its slashes and becomes
     * "<i>5551234</i>", and "(Acme Ltd)" becomes "Acme Ltd".
     */
    private String removeBraces(String line) {
        String formattedString = line;
        if (formattedString == null) formattedString = "";
        else if (formattedString.length() >= 2) {
            if ((line.charAt(0) == '(') && (line.charAt(line.length() - 1) == ')'))
                formattedString = line.substring(1, line.length() - 1);
            else if ((line.charAt(0) == '/') && (line.charAt(line.length() - 1) == '/'))
                formattedString = line.substring(1, line.length() - 1);
            else if ((line.charAt(0) == '[') && (line.charAt(line.length() - 1) == ']'))
                formattedString = line.substring(1, line.length() - 1);
            else if ((line.charAt(0) == '{') && (line.charAt(line.length() - 1) == '}'))
                formattedString = line.substring(1, line.length() - 1);
            else if ((line.charAt(0) == '|') && (line.charAt(line.length() - 1) == '|'))
                formattedString = line.substring(1, line.length() - 1);

            // The trim runs for every string of two or more characters, including those with no
            // matching delimiters.
            formattedString = formattedString.trim();

        }
        return formattedString;
    }


    /**
     * A missed_calls_counter above zero builds a dismissable list of the new missed calls, on API
     * 20 and later. Zero builds the ongoing launcher with a custom expanded view, on API 16 and
     * later. counter_description_id of 0 or more shows the description of that counter for 3
     * seconds. statistic_date of -1 means today. As a side effect it sets statistic_date_current,
     * which the day buttons and the delayed clear reuse.
     */
    private Notification buildNotification(final int missed_calls_counter, final int counter_description_id, final long statistic_date) {
        final Time tm = new Time();
        tm.setToNow();

        // Moves the time back to local midnight of today. date_current is that midnight in
        // milliseconds and is used to tell today from past days.
        tm.hour = 0;
        tm.minute = 0;
        tm.second = 0;
        tm.normalize(true);

        final long date_current = tm.toMillis(true);
        // statistic_date_current must be set here, before the pending intents below copy it into
        // their extras.
        if (statistic_date == -1) statistic_date_current = date_current;
        else {
            // The day buttons step 24 hours, which lands an hour off midnight across a daylight
            // saving change, so the date is taken to the nearest midnight.
            tm.set(statistic_date + one_day_diff / 2);
            // Example: a step back from midnight across a change that drops an hour lands at 23:00
            // on the day before the intended one. Adding 12 hours gives 11:00 on the intended day,
            // and zeroing the fields gives its midnight.
            tm.hour = 0;
            tm.minute = 0;
            tm.second = 0;
            statistic_date_current = tm.toMillis(true);
        }


        final Intent notificationIntent = new Intent(this, MainActivity.class);
        // With missed calls, tapping the body opens history. Otherwise it opens the main screen.
        if (missed_calls_counter > 0) notificationIntent.setAction("ru.lanlaren.acontactnext.history");
        else notificationIntent.setAction("ru.lanlaren.acontactnext.dbserviceaction.main");
        // The same self-URI data as in createQuickCallAppWidget keeps each of these request-code-0
        // activity intents distinct.
        notificationIntent.setData(Uri.parse(notificationIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent pendingIntent = PendingIntent.getActivity(this,
                                                                      0,
                                                                      notificationIntent,
                                                                      0);

        final Intent launchContacts = new Intent(this, MainActivity.class);
        launchContacts.setAction("ru.lanlaren.acontactnext.contacts");
        launchContacts.setData(Uri.parse(launchContacts.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent launchContactsPendingIntent = PendingIntent.getActivity(this, 0, launchContacts, 0);

        final Intent launchHistory = new Intent(this, MainActivity.class);
        launchHistory.setAction("ru.lanlaren.acontactnext.history");
        launchHistory.setData(Uri.parse(launchHistory.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent launchHistoryPendingIntent = PendingIntent.getActivity(this, 0, launchHistory, 0);

        final Intent launchFavorites = new Intent(this, MainActivity.class);
        launchFavorites.setAction("ru.lanlaren.acontactnext.favorites");
        launchFavorites.setData(Uri.parse(launchFavorites.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent launchFavoritesPendingIntent = PendingIntent.getActivity(this, 0, launchFavorites, 0);

        final Intent launchMarkAsViewed = new Intent(this, MainActivity.class);
        launchMarkAsViewed.setAction("ru.lanlaren.acontactnext.markasviewed");
        launchMarkAsViewed.setData(Uri.parse(launchMarkAsViewed.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent launchMarkAsViewedPendingIntent = PendingIntent.getActivity(this, 0, launchMarkAsViewed, 0);

        final Intent launchNotificationAppLauncherPreferences = new Intent(this, NotificationAppLauncherPreferences.class);
        launchNotificationAppLauncherPreferences.setData(Uri.parse(launchMarkAsViewed.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent launchNotificationAppLauncherPreferencesPendingIntent = PendingIntent.getActivity(this, 0, launchNotificationAppLauncherPreferences, 0);

        // Sent when the user dismisses the missed-call notification. It has no "counter" extra, so
        // the receiver reads 0 and brings back the launcher for the day held here. setPackage
        // limits delivery to this app.
        final Intent deleteMissedCallsIntent = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
        deleteMissedCallsIntent.setPackage(getPackageName());
        deleteMissedCallsIntent.putExtra("command", "missedcallscounter");
        deleteMissedCallsIntent.putExtra("counter_description_id", -1);
        deleteMissedCallsIntent.putExtra("statistic_date", statistic_date_current);
        // The broadcast intents here share one action and carry no data, so each has its own
        // request code, from 1 to 15, to stay a separate PendingIntent. FLAG_UPDATE_CURRENT
        // replaces the extras of the earlier PendingIntent with the same code, so the dates stay
        // current.
        final PendingIntent deleteMissedCallsIntentPendingIntent = PendingIntent.getBroadcast(this, 15, deleteMissedCallsIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The large icon is the app icon in launcher mode and the contact-list picture in missed
        // mode. If the decode gives null there is one fallback resource. In missed mode
        // Utils.getMaskedBitmap shapes the icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), missed_calls_counter == 0 ? R.drawable.ic_launcher : R.drawable.ic_contact_list_picture);
        if (icon == null)
            icon = BitmapFactory.decodeResource(getResources(), missed_calls_counter == 0 ? R.drawable.ic_launcher_notify : R.drawable.ic_contact_list_picture);
        if (missed_calls_counter > 0)
            icon = Utils.getMaskedBitmap(icon, 2);


        final Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(missed_calls_counter == 0 ? R.drawable.ic_launcher_notify : R.drawable.ic_call_missed_white_36dp)
                .setContentIntent(pendingIntent);
        // Android 8 and later show a notification only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId("dbservice");

        // The missed-call notification can be swiped away, and doing so sends the delete intent
        // that returns to the launcher. The launcher notification is ongoing.
        if (missed_calls_counter > 0) {
            builder.setAutoCancel(true);
            builder.setOngoing(false);
            builder.setDeleteIntent(deleteMissedCallsIntentPendingIntent);
        } else
            builder.setOngoing(true);

        builder.setContentTitle(getString(R.string.agcontacts))
                .setTicker(getString(R.string.agcontacts));

        // In missed mode the content text is the missed_calls string, ": " and the count. On API
        // 20 and later the inbox block below replaces it with the first listed call.
        builder.setContentText(missed_calls_counter == 0 ? getString(R.string.notification_launcher_click_message) : getString(R.string.missed_calls) + ": " + String.valueOf(missed_calls_counter))
                .setLargeIcon(icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (missed_calls_counter > 0) {
                // Collects the IDs of new missed calls as a comma-separated list, for example
                // "812,809,805". The list is read from the call log again rather than taken from
                // missed_calls_counter, so it reflects the log at build time.
                final StringBuilder calllogItemsIDs = new StringBuilder();
                final String sortOrder = "date DESC ";

                Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                                                           new String[]{CallLog.Calls._ID},
                                                           CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                                                           new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE), "1"},
                                                           sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    final int nCount = cursor.getCount();
                    if (nCount > 0) {
                        boolean bAddDelimiter = false;
                        do {
                            if (!cursor.isNull(0)) {
                                if (bAddDelimiter) calllogItemsIDs.append(',');
                                calllogItemsIDs.append(cursor.getString(0));
                                bAddDelimiter = true;
                            }
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null) cursor.close();

                if (calllogItemsIDs.length() > 0) {

                    // Columns of the returned cursor as this loop reads them: 1 contact id, 2
                    // name, 3 nickname, 4 number, 5 photo id, 6 organisation title, 9 formatted
                    // date, 11 SIM id.
                    cursor = dbContacts.getCalllogItemsByID(calllogItemsIDs.toString());
                    if (cursor != null && cursor.moveToFirst()) {
                        final int nCount = cursor.getCount();
                        if (nCount > 0) {
                            final Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

                            String calllogItemSimName;

                            String calllogItemDateFormatted;

                            String calllogItemPhoneNumberFormatted, calllogItemNameFormatted, calllogItemOrgtitleFormatted, calllogItemNicknameFormatted;
                            // These hold the first rendered entry, whose text becomes the
                            // collapsed content and whose contact supplies the photo.
                            long lastCalllogItemPhotoID = -1;
                            long lastCalllogItemContactID = -1;
                            Spanned lastCalllogItem = null;
                            // counterItems counts the rows rendered so far. lineCounter counts
                            // inbox lines used against the limit of six.
                            int counterItems = 0;
                            int lineCounter = 0;
                            do {

                                // A row with a null or empty number is skipped. It is not counted
                                // in counterItems, but it is still included in nCount.
                                if (!cursor.isNull(4)) {
                                    calllogItemPhoneNumberFormatted = cursor.getString(4);
                                    if (!TextUtils.isEmpty(calllogItemPhoneNumberFormatted)) {
                                        counterItems++;
                                        calllogItemDateFormatted = cursor.getString(9);
                                        calllogItemNameFormatted = cursor.getString(2);
                                        calllogItemNicknameFormatted = cursor.getString(3);
                                        calllogItemOrgtitleFormatted = cursor.getString(6);

                                        final StringBuilder infoboxLine = new StringBuilder();
                                        infoboxLine.append("<b>").append(calllogItemDateFormatted).append("</b> ");
                                        // A four-character date gets two non-breaking spaces so it
                                        // lines up with longer dates.
                                        if (calllogItemDateFormatted.length() == 4) infoboxLine.append("&nbsp;&nbsp;");

                                        int calllogItemSimID = cursor.getInt(11);
                                        boolean bDualSIM = false;
                                        // Only SIM ids 1 to 69 add a slot name, and when one is
                                        // added the name or number is made bold. An id of 0, a
                                        // negative id or 70 and above adds nothing.
                                        if (calllogItemSimID > 0 && calllogItemSimID < 70) {
                                            bDualSIM = true;
                                            calllogItemSimName = sSIMSlotsNames[calllogItemSimID - 1];
                                            infoboxLine.append(calllogItemSimName).append(' ');
                                        }


                                        // A named contact gives a multi-line entry: optional
                                        // italic nickname and " - ", the name, an optional
                                        // "(organisation)" line, and a "/ number /" line,
                                        // separated by newlines. A row without a name gives a
                                        // single line with only the number.
                                        boolean bMultiline = false;
                                        if (!TextUtils.isEmpty(calllogItemNameFormatted)) {
                                            if (!TextUtils.isEmpty(calllogItemNicknameFormatted)) {
                                                infoboxLine.append("<i>").append(calllogItemNicknameFormatted).append("</i>").append(" - ");
                                            }
                                            if (bDualSIM) infoboxLine.append("<b>");
                                            infoboxLine.append(calllogItemNameFormatted);
                                            if (bDualSIM) infoboxLine.append("</b>");
                                            infoboxLine.append(' ');
                                            if (!TextUtils.isEmpty(calllogItemOrgtitleFormatted))
                                                infoboxLine.append("\n(").append(calllogItemOrgtitleFormatted).append(") ");

                                            infoboxLine.append("\n/ <i>").append(calllogItemPhoneNumberFormatted).append("</i>").append(" / ");


                                            bMultiline = true;
                                        } else {
                                            if (bDualSIM) infoboxLine.append("<b>");
                                            infoboxLine.append(calllogItemPhoneNumberFormatted);
                                            if (bDualSIM) infoboxLine.append("</b>");
                                        }
                                        lineCounter++;


                                        if (bMultiline) {


                                            // The first part is added as it stands. Each later
                                            // part is indented with non-breaking spaces, trimmed
                                            // and passed through removeBraces. Example: "\n/
                                            // <i>5551234</i> / " becomes an indented
                                            // "<i>5551234</i>".
                                            String[] lines = infoboxLine.toString().split("\n");

                                            // Inbox style shows at most 6 lines
                                            if (((lineCounter + lines.length) - 1) < 6) {
                                                // lineCounter already counts this entry's first
                                                // line, so only the extra lines are added. Example:
                                                // three lines with lineCounter at 3 gives 3 + 3 - 1
                                                // = 5, which is below 6, so they are added and
                                                // lineCounter becomes 5.
                                                lineCounter += (lines.length - 1);

                                                boolean bNextAlign = false;
                                                for (String line : lines) {
                                                    inboxStyle.addLine(Html.fromHtml((bNextAlign ? "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" : "") + removeBraces(line.trim())));
                                                    bNextAlign = true;
                                                }

                                            } else {
                                                // When six lines are used and rows remain, a "+N"
                                                // line replaces the rest and the loop stops. N
                                                // counts this entry and every row after it. Example:
                                                // nCount 9 and counterItems 7 gives "+3".
                                                if (lineCounter >= 6 && counterItems != nCount) {
                                                    inboxStyle.addLine("+" + String.valueOf(nCount - counterItems + 1) + " " + Utils.getPlurals(nCount - counterItems + 1, getString(R.string.missed_call_calls).split("-")));
                                                    break;
                                                }

                                                // An entry that does not fit as several lines is
                                                // added as one line with its newlines removed.
                                                inboxStyle.addLine(Html.fromHtml(infoboxLine.toString().replace("\n", "")));

                                            }

                                        } else {
                                            if (lineCounter >= 6 && counterItems != nCount) {
                                                inboxStyle.addLine("+" + String.valueOf(nCount - counterItems + 1) + " " + Utils.getPlurals(nCount - counterItems + 1, getString(R.string.missed_call_calls).split("-")));
                                                break;
                                            }
                                            inboxStyle.addLine(Html.fromHtml(infoboxLine.toString()));
                                        }


                                        // Only the first rendered entry is kept, with its contact
                                        // and photo ids if present, and shown as one line of text.
                                        if (lastCalllogItem == null) {
                                            if (!cursor.isNull(1)) lastCalllogItemContactID = cursor.getLong(1);
                                            if (!cursor.isNull(5)) lastCalllogItemPhotoID = cursor.getLong(5);
                                            lastCalllogItem = Html.fromHtml(infoboxLine.toString().replace("\n", ""));
                                        }
                                    }
                                }
                            } while (cursor.moveToNext());


                            if (nCount > 0) {
                                // The missed_call_calls resource is split at '-' into the word
                                // forms that Utils.getPlurals picks from for nCount. This total
                                // counts every returned row, including those skipped for having no
                                // number.
                                final String summaryText = String.valueOf(nCount) + " " + Utils.getPlurals(nCount, getString(R.string.missed_call_calls).split("-"));
                                inboxStyle.setSummaryText(summaryText);
                                builder.setStyle(inboxStyle);


                                // The title is singular for exactly one row and plural otherwise.
                                final String string = nCount == 1 ? getString(R.string.missed_call) : getString(R.string.missed_calls);
                                builder.setContentTitle(string)
                                        .setTicker(string);

                                builder.setContentText(lastCalllogItem);

                                builder.setSubText(summaryText);
                                // The photo is used only when both ids are known. It is scaled by
                                // Utils.getScaledBitmap_FitToScreen and masked, and if any step
                                // gives null the large icon chosen earlier stays.
                                if (lastCalllogItemPhotoID != -1 && lastCalllogItemContactID != -1) {
                                    Bitmap photoBitmap = imageLoader.getBitmap(lastCalllogItemContactID);
                                    if (photoBitmap != null)
                                        photoBitmap = Utils.getScaledBitmap_FitToScreen(this, photoBitmap, true);
                                    if (photoBitmap != null)
                                        photoBitmap = Utils.getMaskedBitmap(photoBitmap, 2);
                                    if (photoBitmap != null)
                                        builder.setLargeIcon(photoBitmap);

                                }
                            }
                        }

                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else
                builder.setSubText(getString(R.string.notification_launcher_expand_message));
        }

        // On API 16 and later, mark-as-viewed is added first in missed mode, so it comes before
        // the contacts, history and favourites actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (missed_calls_counter > 0)
                builder.addAction(R.drawable.ic_done_all_white_48dp, getString(R.string.mark_as_viewed), launchMarkAsViewedPendingIntent);

            builder.addAction(R.drawable.ic_person_white_48dp, getString(R.string.bottom_navigator_contacts), launchContactsPendingIntent)
                    .addAction(R.drawable.ic_history_white_48dp, getString(R.string.bottom_navigator_history), launchHistoryPendingIntent)
                    .addAction(R.drawable.ic_star_white_48dp, getString(R.string.bottom_navigator_favorites), launchFavoritesPendingIntent);
        }
        Notification notification;
        // getNotification is the builder method available before API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // Only launcher mode on API 16 and later gets the custom layout. It goes in
        // bigContentView, so the collapsed notification keeps the standard look built above.
        if (missed_calls_counter == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            RemoteViews views = new RemoteViews(getPackageName(), R.layout.launcher_notification_layout);


            if (notification_app_launcher_show_widgets_quick_call) {
                views.setViewVisibility(R.id.ll_notification_widgets, View.VISIBLE);

                final DisplayMetrics metrics = getResources().getDisplayMetrics();
                // The density is stored in myApplication.metricsDensity. Example: density 2.0
                // gives tiles at most 128 px wide, and a 1920 px tall screen gives at most 480 px
                // of height.
                myApplication.metricsDensity = metrics.density;

                int maxWidth = (int) (64 * myApplication.metricsDensity);
                int maxHeight = metrics.heightPixels / 4;


                views.removeAllViews(R.id.ll_notification_widgets);
                // The four tiles use slots -1 to -4, in that order.
                views.addView(R.id.ll_notification_widgets, createQuickCallAppWidget(this, -1, maxWidth, maxHeight));
                views.addView(R.id.ll_notification_widgets, createQuickCallAppWidget(this, -2, maxWidth, maxHeight));
                views.addView(R.id.ll_notification_widgets, createQuickCallAppWidget(this, -3, maxWidth, maxHeight));
                views.addView(R.id.ll_notification_widgets, createQuickCallAppWidget(this, -4, maxWidth, maxHeight));
            } else
                views.setViewVisibility(R.id.ll_notification_widgets, View.GONE);


            // The statistics panel needs dbContacts for the daily counters, so without it the
            // panel is hidden.
            if (notification_app_launcher_show_widget_call_statistics && dbContacts != null) {
                views.setViewVisibility(R.id.ll_notification_statistic, View.VISIBLE);

                views.setViewVisibility(R.id.nbDate, View.VISIBLE);

                // The previous-day button carries the shown day minus 24 hours, and the next build
                // rounds it to midnight.
                final Intent prevDateIntent = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                prevDateIntent.setPackage(getPackageName());
                prevDateIntent.putExtra("command", "missedcallscounter");
                prevDateIntent.putExtra("counter_description_id", -1);
                prevDateIntent.putExtra("statistic_date", statistic_date_current - one_day_diff);
                final PendingIntent prevDatePendingIntent = PendingIntent.getBroadcast(this, 12, prevDateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.prevDate, prevDatePendingIntent);


                // Tapping the date label always returns to today's midnight.
                final Intent currDateIntent = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                currDateIntent.setPackage(getPackageName());
                currDateIntent.putExtra("command", "missedcallscounter");
                currDateIntent.putExtra("counter_description_id", -1);
                currDateIntent.putExtra("statistic_date", date_current);
                final PendingIntent currDatePendingIntent = PendingIntent.getBroadcast(this, 14, currDateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.nbDate, currDatePendingIntent);


                // For a past day a next-day arrow is shown. For today a today button is shown
                // instead, with the same intent as the label, so navigation never goes past today.
                if (date_current > statistic_date_current) {
                    views.setViewVisibility(R.id.todayDate, View.GONE);
                    views.setViewVisibility(R.id.nextDate, View.VISIBLE);

                    final Intent nextDateIntent = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    nextDateIntent.setPackage(getPackageName());
                    nextDateIntent.putExtra("command", "missedcallscounter");
                    nextDateIntent.putExtra("counter_description_id", -1);
                    nextDateIntent.putExtra("statistic_date", statistic_date_current + one_day_diff);
                    final PendingIntent nextDatePendingIntent = PendingIntent.getBroadcast(this, 13, nextDateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.nextDate, nextDatePendingIntent);
                } else {
                    views.setViewVisibility(R.id.nextDate, View.GONE);
                    views.setViewVisibility(R.id.todayDate, View.VISIBLE);
                    views.setOnClickPendingIntent(R.id.todayDate, currDatePendingIntent);
                }


                // Each counter row sends its counter id and the shown day. The receiver then
                // rebuilds with that row's description for the same day.
                final Intent showCountersIncomingReceived = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                showCountersIncomingReceived.setPackage(getPackageName());
                showCountersIncomingReceived.putExtra("command", "missedcallscounter");
                showCountersIncomingReceived.putExtra("counter_description_id", CallLog.Calls.INCOMING_TYPE);
                showCountersIncomingReceived.putExtra("statistic_date", statistic_date_current);
                final PendingIntent showshowCountersIncomingReceivedPendingIntent = PendingIntent.getBroadcast(this, 1, showCountersIncomingReceived, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.llCountersIncomingReceived, showshowCountersIncomingReceivedPendingIntent);


                final Intent showCountersIncomingMissed = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                showCountersIncomingMissed.setPackage(getPackageName());
                showCountersIncomingMissed.putExtra("command", "missedcallscounter");
                showCountersIncomingMissed.putExtra("counter_description_id", CallLog.Calls.MISSED_TYPE);
                showCountersIncomingMissed.putExtra("statistic_date", statistic_date_current);
                final PendingIntent showshowCountersIncomingMissedPendingIntent = PendingIntent.getBroadcast(this, 2, showCountersIncomingMissed, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.llCountersIncomingMissed, showshowCountersIncomingMissedPendingIntent);


                final Intent showCountersIncomingBlocked = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                showCountersIncomingBlocked.setPackage(getPackageName());
                showCountersIncomingBlocked.putExtra("command", "missedcallscounter");
                showCountersIncomingBlocked.putExtra("counter_description_id", CallLog.Calls.BLOCKED_TYPE);
                showCountersIncomingBlocked.putExtra("statistic_date", statistic_date_current);
                final PendingIntent showshowCountersIncomingBlockedPendingIntent = PendingIntent.getBroadcast(this, 4, showCountersIncomingBlocked, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.llCountersIncomingBlocked, showshowCountersIncomingBlockedPendingIntent);


                final Intent showCountersOutgoingMade = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                showCountersOutgoingMade.setPackage(getPackageName());
                showCountersOutgoingMade.putExtra("command", "missedcallscounter");
                showCountersOutgoingMade.putExtra("counter_description_id", CallLog.Calls.OUTGOING_TYPE);
                showCountersOutgoingMade.putExtra("statistic_date", statistic_date_current);
                final PendingIntent showshowCountersOutgoingMadePendingIntent = PendingIntent.getBroadcast(this, 6, showCountersOutgoingMade, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.llCountersOutgoingMade, showshowCountersOutgoingMadePendingIntent);

                // Optional rows are shown, wired and tinted only when their flag is on. When
                // hidden they get neither a click target nor a tint.
                if (callTypeIncomingRejected) {
                    views.setViewVisibility(R.id.llCountersIncomingRejected, View.VISIBLE);

                    final Intent showCountersIncomingRejected = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    showCountersIncomingRejected.setPackage(getPackageName());
                    showCountersIncomingRejected.putExtra("command", "missedcallscounter");
                    showCountersIncomingRejected.putExtra("counter_description_id", CallLog.Calls.REJECTED_TYPE);
                    showCountersIncomingRejected.putExtra("statistic_date", statistic_date_current);
                    final PendingIntent showshowCountersIncomingRejectedPendingIntent = PendingIntent.getBroadcast(this, 3, showCountersIncomingRejected, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llCountersIncomingRejected, showshowCountersIncomingRejectedPendingIntent);

                    views.setInt(R.id.nbCountersIncomingRejectedIcon, "setColorFilter", highlight_calls_rejected_typeicon_color);
                } else
                    views.setViewVisibility(R.id.llCountersIncomingRejected, View.GONE);


                if (callTypeIncomingAnsweredExternally) {
                    views.setViewVisibility(R.id.llCountersIncomingAnswerExternally, View.VISIBLE);

                    final Intent showCountersIncomingAnswerExternally = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    showCountersIncomingAnswerExternally.setPackage(getPackageName());
                    showCountersIncomingAnswerExternally.putExtra("command", "missedcallscounter");
                    // Key 7 picks this row's counter in calllogCounters and its case in the
                    // description switch below, so the three uses must stay the same.
                    showCountersIncomingAnswerExternally.putExtra("counter_description_id", 7);
                    showCountersIncomingAnswerExternally.putExtra("statistic_date", statistic_date_current);
                    final PendingIntent showshowCountersIncomingAnswerExternallyPendingIntent = PendingIntent.getBroadcast(this, 5, showCountersIncomingAnswerExternally, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llCountersIncomingAnswerExternally, showshowCountersIncomingAnswerExternallyPendingIntent);

                    views.setInt(R.id.nbCountersIncomingAnswerExternallyIcon, "setColorFilter", highlight_calls_answer_externally_typeicon_color);
                } else
                    views.setViewVisibility(R.id.llCountersIncomingAnswerExternally, View.GONE);


                if (callTypeOutgoingNotAnswered) {
                    views.setViewVisibility(R.id.llCountersOutgoingNotAnswered, View.VISIBLE);

                    final Intent showCountersOutgoingNotAnswered = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    showCountersOutgoingNotAnswered.setPackage(getPackageName());
                    showCountersOutgoingNotAnswered.putExtra("command", "missedcallscounter");
                    // Keys 100 to 103 stand for the outgoing outcome rows. The same numbers are
                    // read from calllogCounters and handled in the description switch, so they
                    // must match the keys DBContacts produces.
                    showCountersOutgoingNotAnswered.putExtra("counter_description_id", 100);
                    showCountersOutgoingNotAnswered.putExtra("statistic_date", statistic_date_current);
                    final PendingIntent showshowCountersOutgoingNotAnsweredPendingIntent = PendingIntent.getBroadcast(this, 7, showCountersOutgoingNotAnswered, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llCountersOutgoingNotAnswered, showshowCountersOutgoingNotAnsweredPendingIntent);

                    views.setInt(R.id.nbCountersOutgoingNotAnsweredIcon, "setColorFilter", highlight_calls_outgoing_missed_typeicon_color);
                } else
                    views.setViewVisibility(R.id.llCountersOutgoingNotAnswered, View.GONE);


                if (callTypeOutgoingBusy) {
                    views.setViewVisibility(R.id.llCountersOutgoingBusy, View.VISIBLE);

                    final Intent showCountersOutgoingBusy = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    showCountersOutgoingBusy.setPackage(getPackageName());
                    showCountersOutgoingBusy.putExtra("command", "missedcallscounter");
                    showCountersOutgoingBusy.putExtra("counter_description_id", 101);
                    showCountersOutgoingBusy.putExtra("statistic_date", statistic_date_current);
                    final PendingIntent showshowCountersOutgoingBusyPendingIntent = PendingIntent.getBroadcast(this, 8, showCountersOutgoingBusy, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llCountersOutgoingBusy, showshowCountersOutgoingBusyPendingIntent);

                    views.setInt(R.id.nbCountersOutgoingBusyIcon, "setColorFilter", highlight_calls_outgoing_busy_typeicon_color);
                } else
                    views.setViewVisibility(R.id.llCountersOutgoingBusy, View.GONE);

                if (callTypeOutgoingCancelled) {
                    views.setViewVisibility(R.id.llCountersOutgoingCancelled, View.VISIBLE);

                    final Intent showCountersOutgoingCancelled = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    showCountersOutgoingCancelled.setPackage(getPackageName());
                    showCountersOutgoingCancelled.putExtra("command", "missedcallscounter");
                    showCountersOutgoingCancelled.putExtra("counter_description_id", 103);
                    showCountersOutgoingCancelled.putExtra("statistic_date", statistic_date_current);
                    final PendingIntent showshowCountersOutgoingCancelledPendingIntent = PendingIntent.getBroadcast(this, 10, showCountersOutgoingCancelled, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llCountersOutgoingCancelled, showshowCountersOutgoingCancelledPendingIntent);

                    views.setInt(R.id.nbCountersOutgoingCancelledIcon, "setColorFilter", highlight_calls_outgoing_cancelled_typeicon_color);

                } else
                    views.setViewVisibility(R.id.llCountersOutgoingCancelled, View.GONE);

                if (callTypeOutgoingRejected) {
                    views.setViewVisibility(R.id.llCountersOutgoingRejected, View.VISIBLE);

                    final Intent showCountersOutgoingRejected = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    showCountersOutgoingRejected.setPackage(getPackageName());
                    showCountersOutgoingRejected.putExtra("command", "missedcallscounter");
                    showCountersOutgoingRejected.putExtra("counter_description_id", 102);
                    showCountersOutgoingRejected.putExtra("statistic_date", statistic_date_current);
                    final PendingIntent showshowCountersOutgoingRejectedPendingIntent = PendingIntent.getBroadcast(this, 9, showCountersOutgoingRejected, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llCountersOutgoingRejected, showshowCountersOutgoingRejectedPendingIntent);

                    views.setInt(R.id.nbCountersOutgoingRejectedIcon, "setColorFilter", highlight_calls_outgoing_rejected_typeicon_color);
                } else
                    views.setViewVisibility(R.id.llCountersOutgoingRejected, View.GONE);

                if (callTypeVoicemail) {
                    views.setViewVisibility(R.id.llCountersVoicemail, View.VISIBLE);

                    final Intent showCountersVoicemail = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
                    showCountersVoicemail.setPackage(getPackageName());
                    showCountersVoicemail.putExtra("command", "missedcallscounter");
                    showCountersVoicemail.putExtra("counter_description_id", CallLog.Calls.VOICEMAIL_TYPE);
                    showCountersVoicemail.putExtra("statistic_date", statistic_date_current);
                    final PendingIntent showshowCountersVoicemailPendingIntent = PendingIntent.getBroadcast(this, 11, showCountersVoicemail, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llCountersVoicemail, showshowCountersVoicemailPendingIntent);

                    views.setInt(R.id.nbCountersVoicemailIcon, "setColorFilter", highlight_calls_voicemail_typeicon_color);
                } else
                    views.setViewVisibility(R.id.llCountersVoicemail, View.GONE);


                // The four rows that are always shown are tinted every time.
                views.setInt(R.id.nbCountersIncomingReceivedIcon, "setColorFilter", highlight_calls_incoming_typeicon_color);
                views.setInt(R.id.nbCountersIncomingMissedIcon, "setColorFilter", highlight_calls_missed_typeicon_color);
                views.setInt(R.id.nbCountersIncomingBlockedIcon, "setColorFilter", highlight_calls_blocked_typeicon_color);
                views.setInt(R.id.nbCountersOutgoingMadeIcon, "setColorFilter", highlight_calls_outgoing_typeicon_color);


                // The label shows the shown day formatted as "dd MMM, E", for example "05 Mar,
                // Tue" in an English locale.
                views.setTextViewText(R.id.nbDate, DateFormat.format("dd MMM, E", statistic_date_current).toString());

                // The counters are keyed by call-type id for the shown day. A missing key is shown
                // as "0", and a present one as the text of its toString.
                final HashMap<Integer, ClassCalllogCallTypesCounters> calllogCounters = dbContacts.getContactCallogCounters(statistic_date_current);
                if (calllogCounters.containsKey(CallLog.Calls.INCOMING_TYPE))
                    views.setTextViewText(R.id.nbCountersIncomingReceived, calllogCounters.get(CallLog.Calls.INCOMING_TYPE).toString());
                else views.setTextViewText(R.id.nbCountersIncomingReceived, "0");


                if (calllogCounters.containsKey(CallLog.Calls.MISSED_TYPE))
                    views.setTextViewText(R.id.nbCountersIncomingMissed, calllogCounters.get(CallLog.Calls.MISSED_TYPE).toString());
                else views.setTextViewText(R.id.nbCountersIncomingMissed, "0");

                // Optional counter texts are written only while their row is shown.
                if (callTypeIncomingRejected) {
                    if (calllogCounters.containsKey(CallLog.Calls.REJECTED_TYPE))
                        views.setTextViewText(R.id.nbCountersIncomingRejected, calllogCounters.get(CallLog.Calls.REJECTED_TYPE).toString());
                    else views.setTextViewText(R.id.nbCountersIncomingRejected, "0");
                }

                if (calllogCounters.containsKey(CallLog.Calls.BLOCKED_TYPE))
                    views.setTextViewText(R.id.nbCountersIncomingBlocked, calllogCounters.get(CallLog.Calls.BLOCKED_TYPE).toString());
                else views.setTextViewText(R.id.nbCountersIncomingBlocked, "0");

                if (callTypeIncomingAnsweredExternally) {
                    if (calllogCounters.containsKey(7))
                        views.setTextViewText(R.id.nbCountersIncomingAnswerExternally, calllogCounters.get(7).toString());
                    else views.setTextViewText(R.id.nbCountersIncomingAnswerExternally, "0");
                }

                if (calllogCounters.containsKey(CallLog.Calls.OUTGOING_TYPE))
                    views.setTextViewText(R.id.nbCountersOutgoingMade, calllogCounters.get(CallLog.Calls.OUTGOING_TYPE).toString());
                else views.setTextViewText(R.id.nbCountersOutgoingMade, "0");

                if (callTypeOutgoingNotAnswered) {
                    if (calllogCounters.containsKey(100))
                        views.setTextViewText(R.id.nbCountersOutgoingNotAnswered, calllogCounters.get(100).toString());
                    else views.setTextViewText(R.id.nbCountersOutgoingNotAnswered, "0");
                }

                if (callTypeOutgoingBusy) {
                    if (calllogCounters.containsKey(101))
                        views.setTextViewText(R.id.nbCountersOutgoingBusy, calllogCounters.get(101).toString());
                    else views.setTextViewText(R.id.nbCountersOutgoingBusy, "0");
                }

                if (callTypeOutgoingRejected) {
                    if (calllogCounters.containsKey(102))
                        views.setTextViewText(R.id.nbCountersOutgoingRejected, calllogCounters.get(102).toString());
                    else views.setTextViewText(R.id.nbCountersOutgoingRejected, "0");
                }

                if (callTypeOutgoingCancelled) {
                    if (calllogCounters.containsKey(103))
                        views.setTextViewText(R.id.nbCountersOutgoingCancelled, calllogCounters.get(103).toString());
                    else views.setTextViewText(R.id.nbCountersOutgoingCancelled, "0");
                }

                if (callTypeVoicemail) {
                    if (calllogCounters.containsKey(CallLog.Calls.VOICEMAIL_TYPE))
                        views.setTextViewText(R.id.nbCountersVoicemail, calllogCounters.get(CallLog.Calls.VOICEMAIL_TYPE).toString());
                    else views.setTextViewText(R.id.nbCountersVoicemail, "0");
                }


                // A description is shown only when a counter row was tapped. Any other build
                // clears the line.
                if (counter_description_id >= 0) {

                    // Only completed incoming and completed outgoing calls label the duration as
                    // talk time. Every other kind labels it as wait time.
                    boolean isWaitTime = true;

                    String descriptionCounter = "";
                    // The empty default means an unknown id, or a key missing from the map, ends
                    // up with the no-calls text.
                    ClassCalllogCallTypesCounters callsCount = new ClassCalllogCallTypesCounters(0, 0, 0);
                    // An id that no case handles leaves the label empty, so the line reads only "
                    // - " and the no-calls text.
                    switch (counter_description_id) {
                        case (CallLog.Calls.INCOMING_TYPE):
                            descriptionCounter = getString(R.string.incoming_call_completed);
                            isWaitTime = false;
                            if (calllogCounters.containsKey(CallLog.Calls.INCOMING_TYPE))
                                callsCount = calllogCounters.get(CallLog.Calls.INCOMING_TYPE);
                            break;
                        case (CallLog.Calls.OUTGOING_TYPE):
                            descriptionCounter = "" + getString(R.string.outgoing_call_сompleted);
                            isWaitTime = false;
                            if (calllogCounters.containsKey(CallLog.Calls.OUTGOING_TYPE))
                                callsCount = calllogCounters.get(CallLog.Calls.OUTGOING_TYPE);
                            break;
                        case (CallLog.Calls.MISSED_TYPE):
                            descriptionCounter = getString(R.string.incoming_call_missed);
                            if (calllogCounters.containsKey(CallLog.Calls.MISSED_TYPE))
                                callsCount = calllogCounters.get(CallLog.Calls.MISSED_TYPE);
                            break;
                        case (CallLog.Calls.VOICEMAIL_TYPE):
                            descriptionCounter = getString(R.string.voice_mail);
                            if (calllogCounters.containsKey(CallLog.Calls.VOICEMAIL_TYPE))
                                callsCount = calllogCounters.get(CallLog.Calls.VOICEMAIL_TYPE);
                            break;
                        case (CallLog.Calls.REJECTED_TYPE):
                            descriptionCounter = getString(R.string.incoming_call_rejected);
                            if (calllogCounters.containsKey(CallLog.Calls.REJECTED_TYPE))
                                callsCount = calllogCounters.get(CallLog.Calls.REJECTED_TYPE);
                            break;
                        case (CallLog.Calls.BLOCKED_TYPE):
                            descriptionCounter = getString(R.string.incoming_call_blocked);
                            if (calllogCounters.containsKey(CallLog.Calls.BLOCKED_TYPE))
                                callsCount = calllogCounters.get(CallLog.Calls.BLOCKED_TYPE);
                            break;
                        case 7:
                            descriptionCounter = getString(R.string.incoming_call_answer_externally);
                            if (calllogCounters.containsKey(7))
                                callsCount = calllogCounters.get(7);
                            break;
                        case 100:
                            descriptionCounter = getString(R.string.outgoing_call_not_answered);
                            if (calllogCounters.containsKey(100))
                                callsCount = calllogCounters.get(100);
                            break;
                        case 101:
                            descriptionCounter = getString(R.string.outgoing_call_busy);
                            if (calllogCounters.containsKey(101))
                                callsCount = calllogCounters.get(101);
                            break;
                        case 102:
                            descriptionCounter = getString(R.string.outgoing_call_rejected);
                            if (calllogCounters.containsKey(102))
                                callsCount = calllogCounters.get(102);
                            break;
                        case 103:
                            descriptionCounter = getString(R.string.outgoing_call_cancelled);
                            if (calllogCounters.containsKey(103))
                                callsCount = calllogCounters.get(103);
                            break;

                    }

                    if (!callsCount.isEmpty()) {
                        // The text uses the counter's toString for the number and getCounter for
                        // the plural form.
                        descriptionCounter += " - " + callsCount.toString() + " " + Utils.getPlurals(callsCount.getCounter(), getString(R.string.call_calls).split("-"));
                        if (callsCount.getDuration() > 0) {
                            // The total duration in seconds is split into h:mm:ss. Example: 3725
                            // gives 1 hour with 125 left, then 2 minutes with 5 left, so
                            // "1:02:05".
                            long duration_length = callsCount.getDuration();

                            final long hours = duration_length / 3600;
                            duration_length -= 3600 * hours;

                            final long minutes = duration_length / 60;
                            duration_length -= 60 * minutes;

                            final long seconds = duration_length;
                            final String strCALLLOG_COLUMN_DURATION = String.format("%d:%02d:%02d", hours, minutes, seconds);

                            descriptionCounter += " (" + (isWaitTime ? getString(R.string.wait_time) : getString(R.string.talk_time)) + ": " + strCALLLOG_COLUMN_DURATION + ")";
                        }
                    } else
                        descriptionCounter += " - " + getString(R.string.no_calls);

                    views.setTextViewText(R.id.ll_notification_statistic_description, descriptionCounter);

                    // Removing before posting means repeated taps restart the 3-second timer
                    // instead of stacking clears.
                    mHandler.removeCallbacks(mRemoveCounterDesctiption);
                    mHandler.postDelayed(mRemoveCounterDesctiption, 3000);
                } else {
                    views.setTextViewText(R.id.ll_notification_statistic_description, "");
                }

            } else {
                // With the panel off, the date and the description are hidden and cleared as well.
                views.setViewVisibility(R.id.ll_notification_statistic, View.GONE);
                views.setViewVisibility(R.id.nbDate, View.GONE);
                views.setTextViewText(R.id.ll_notification_statistic_description, "");
            }


            // The start buttons reuse the PendingIntents of the contacts, history and favourites
            // actions.
            if (notification_app_launcher_show_start_buttons) {
                views.setViewVisibility(R.id.ll_notification_buttons, View.VISIBLE);
                views.setOnClickPendingIntent(R.id.nbContacts, launchContactsPendingIntent);
                views.setOnClickPendingIntent(R.id.nbHistory, launchHistoryPendingIntent);
                views.setOnClickPendingIntent(R.id.nbFavorites, launchFavoritesPendingIntent);
                views.setOnClickPendingIntent(R.id.nbSettings, launchNotificationAppLauncherPreferencesPendingIntent);
            } else
                views.setViewVisibility(R.id.ll_notification_buttons, View.GONE);


            // The header always opens the launcher preferences, even when the start buttons are
            // hidden.
            views.setOnClickPendingIntent(R.id.ll_notification_header, launchNotificationAppLauncherPreferencesPendingIntent);
            notification.bigContentView = views;
        }

        return notification;
    }

    /**
     * 86,400,000 ms. It is computed in int arithmetic, which fits because the value is below 2^31.
     */
    private final long one_day_diff = 1000 * 60 * 60 * 24;
    /**
     * Midnight in milliseconds of the day the statistics panel shows, or -1 before the first
     * build. The delayed clear rebuilds this same day.
     */
    private long statistic_date_current = -1;
    /**
     * Created during construction, which happens on the main thread, so the posted runnable runs
     * there.
     */
    private Handler mHandler = new Handler();
    private Runnable mRemoveCounterDesctiption = new Runnable() {
        public void run() {
            // Always passes 0 missed calls, so it rebuilds the launcher without the description
            // for the day being shown.
            updateNotification(0, -1, statistic_date_current);
        }
    };

    /**
     * With the launcher preference on, it posts id 101, and the missed count is used only if
     * missed-call notifications are enabled. With it off, only a non-zero count with missed
     * notifications enabled is posted, and otherwise id 101 is cancelled. Example: launcher off,
     * missed on and count 0 removes the notification.
     */
    private void updateNotification(final int missed_calls_counter, final int counter_description_id, final long statistic_date) {
        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            if (PreferenceManager.getDefaultSharedPreferences(DBService.this).getBoolean("application_launcher_in_status_bar", true)) {
                if (PreferenceManager.getDefaultSharedPreferences(DBService.this).getBoolean("notifications_about_missed_calls_in_status_bar", true))
                    mNotificationManager.notify(101, buildNotification(missed_calls_counter, counter_description_id, statistic_date));
                else
                    mNotificationManager.notify(101, buildNotification(0, counter_description_id, statistic_date));
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(DBService.this).getBoolean("notifications_about_missed_calls_in_status_bar", true)) {
                    if (missed_calls_counter == 0)
                        mNotificationManager.cancel(101);
                    else
                        mNotificationManager.notify(101, buildNotification(missed_calls_counter, counter_description_id, statistic_date));
                } else
                    mNotificationManager.cancel(101);
            }
        }
    }

    /**
     * Handles two actions. CALLPROCESSOR stores a call-processor item with dbContacts. Either
     * action may also carry a "command" extra: "missedcallscounter", "startforeground",
     * "stopforeground" or "updatesettings".
     */
    class DBServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                // A call outcome from the call receivers, kept for the statistics
                if ("ru.lanlaren.acontactnext.CALLPROCESSOR".equals(intent.getAction()))
                    dbContacts.putCallProcessorItem((ClassCallProcessorItem) intent.getSerializableExtra(ClassCallProcessorItem.class.getCanonicalName()));
                // The command is read for both actions, so a CALLPROCESSOR broadcast can also
                // carry one.
                final String extraCommand = intent.getStringExtra("command");
                if (extraCommand != null) {
                    if (extraCommand.equals("missedcallscounter")) {
                        // The old count is kept to tell whether the missed state really changed
                        // when returning to the launcher.
                        final int oldmMissedCallsCounter = mMissedCallsCounter;
                        // A missing "counter" extra reads as 0. The dismiss, day and counter
                        // buttons send none, so they always lead to launcher mode.
                        mMissedCallsCounter = intent.getIntExtra("counter", 0);
                        final int counter_description_id = intent.getIntExtra("counter_description_id", -1);
                        final long statistic_date = intent.getLongExtra("statistic_date", -1);

                        // Foreground is given up first, so the missed-call notification posted
                        // next replaces the foreground launcher.
                        if (mMissedCallsCounter > 0) {
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications_about_missed_calls_in_status_bar", true)) {
                                if (isForegroundServiceState())
                                    setForegroundServiceState(false, false);
                            }
                            updateNotification(mMissedCallsCounter, counter_description_id, statistic_date);

                        } else {
                            // If not yet foreground, starting it builds today's launcher and
                            // ignores the requested day and description. Example: with the
                            // launcher preference off the start does nothing, and if the count
                            // went from 2 to 0 the update cancels the old missed-call
                            // notification.
                            if (!isForegroundServiceState()) {
                                setForegroundServiceState(true, false);
                                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("application_launcher_in_status_bar", true) && oldmMissedCallsCounter != mMissedCallsCounter)
                                    updateNotification(mMissedCallsCounter, counter_description_id, statistic_date);
                            } else
                                updateNotification(mMissedCallsCounter, counter_description_id, statistic_date);

                        }
                    } else if (extraCommand.equals("startforeground")) {
                        // Unlike the counter command, this reloads the missed count from the call
                        // log.
                        setForegroundServiceState(true, true);
                    } else if (extraCommand.equals("stopforeground")) {
                        setForegroundServiceState(false, false);
                    } else if (extraCommand.equals("updatesettings")) {
                        setPreferences();
                        // After settings reload, the sender's "counter" extra chooses the mode,
                        // with 0 when missing, and the rebuild shows today.
                        mMissedCallsCounter = intent.getIntExtra("counter", 0);
                        updateNotification(mMissedCallsCounter, -1, -1);
                    }
                }
            }
        }
    }

    /**
     * Order matters. The channel must exist before any notification is posted, settings must load
     * before anything builds, and dbContacts and imageLoader must exist before the receiver, whose
     * handlers use them, is registered. DBContactsInitDone is called last.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // IMPORTANCE_LOW posts the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("dbservice", getString(R.string.agcontacts), NotificationManager.IMPORTANCE_LOW));

        setPreferences();

        dbContacts = DBContacts.getInstance(this);
        imageLoader = new LVImageLoader(this, 0);
        imageLoader.ForceFillMemoryCache();


        dbservicereciver = new DBServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
        filter.addAction("ru.lanlaren.acontactnext.CALLPROCESSOR");
        // On API 33 and later the receiver is not exported, so only this app's broadcasts reach
        // it. Earlier, senders must hold ProgramConstants.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(dbservicereciver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(dbservicereciver, filter, ProgramConstants.BROADCAST_PERMISSION, null);

        dbContacts.DBContactsInitDone();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder.
        return mBinder;
    }

    /**
     * These overrides only call the Service versions.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    /**
     * Unregisters first, so no broadcast arrives while tearing down. It removes the pending clear,
     * so the runnable never rebuilds after destruction, and closes the database. Then it asks for
     * a restart 100 ms later through the start-foreground action, which onStartCommand sends to
     * setForegroundServiceState with the missed count loaded.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(dbservicereciver);
        mHandler.removeCallbacks(mRemoveCounterDesctiption);

        dbContacts.close();

        // Schedule a restart of the service shortly after it is destroyed
        final AlarmManager alm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        final Intent launchAppInBackgound = new Intent(this, DBService.class);
        launchAppInBackgound.setAction("ru.lanlaren.acontactnext.dbserviceaction.startforeground");
        // The self-URI data gives this service intent its own PendingIntent, as with the activity
        // intents.
        launchAppInBackgound.setData(Uri.parse(launchAppInBackgound.toUri(Intent.URI_INTENT_SCHEME)));

        // An RTC alarm does not wake a sleeping device, so the restart can be delayed until the
        // device is awake.
        alm.set(AlarmManager.RTC, System.currentTimeMillis() +
                100, PendingIntent.getService(this, 0, launchAppInBackgound, 0));

        super.onDestroy();
        // Stop the service.
        this.stopSelf();
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can reach the instance through the cast
         * binder.
         */
        DBService getService() {
            // Return this instance so clients can call public methods
            return DBService.this;
        }
    }
}
