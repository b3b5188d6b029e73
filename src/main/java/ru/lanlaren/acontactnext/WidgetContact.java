/*
 * Draws a one-contact home-screen widget and handles taps on its picture. showAppWidget builds the
 * RemoteViews from the WidgetItemConfig stored for one widget id: background, optional name,
 * picture, and optional SMS and settings buttons. A picture tap sends a broadcast back to this
 * provider. onReceive counts taps in the "widget" preferences key "clicks". The first tap shows a
 * pressed look, and 350 ms later a handler opens MainActivity to call the contact after a single
 * tap, or the configure screen after more, then zeroes the counter. updateAppWidget redraws the
 * normal state and also zeroes that counter, and onDeleted drops each removed widget's config.
 */
package ru.lanlaren.acontactnext;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetContact extends AppWidgetProvider {

    /**
     * Used by onUpdate and onAppWidgetOptionsChanged; it draws the unpressed state, then resets
     * the single "clicks" key that all widgets of this provider share.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        WidgetContact.showAppWidget(context, appWidgetManager, appWidgetId, false, false);
        //обнуляем счетчик кликов
        SharedPreferences prf = context.getSharedPreferences("widget",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prf.edit();
        editor.putInt("clicks", 0).commit();
    }


    /**
     * bOnClick draws the pressed state: dark overlay, grayscale picture and, unless bFinalStep,
     * extra padding around the picture. onReceive calls it with (true,false), then (true,true) at
     * 100 ms, then (false,false) at 2 s, so the picture shrinks briefly and stays dark until
     * restored.
     */
    static void showAppWidget(final Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId, boolean bOnClick, boolean bFinalStep) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        myApplication.metricsDensity = metrics.density;
        int maxWidth = metrics.widthPixels;
        int maxHeight = metrics.heightPixels;

        // On API 16+ the widget's reported maximum size replaces the screen size; these values can
        // be 0, which the padding step below handles.
        if (Build.VERSION.SDK_INT >= 16) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        }

        WidgetItemConfig thiswidgetItemConfig = new WidgetItemConfig(appWidgetId).loadPreferences(context);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_contact);

        //бекграунд при нажатии (на время нажатия)
        if (bOnClick) {
            // ARGB black at alpha 0x30 gives a translucent dark overlay; 0 below is fully
            // transparent.
            views.setInt(R.id.appwidget_background_layout,
                    "setBackgroundColor",
                    0x30000000);
        } else {
            views.setInt(R.id.appwidget_background_layout,
                    "setBackgroundColor",
                    0);
        }

        // === Подложка ===
        Utils.setWidgetButtonSettings(context, views, R.id.appwidget_background,
                R.id.appwidget_background_layout,
                thiswidgetItemConfig.cwbs_button_widgetbackground,
                -1);

        // === Отображаемое имя + номер телефона ===
        if (thiswidgetItemConfig.showDisplayName) {
            views.setViewVisibility(R.id.appwidget_displayname_layout, View.VISIBLE);

            //Находим ширину и высоту по размеру текста
            int[] texViewHintHeight = Utils.getTextViewHintHeight(context,
                    thiswidgetItemConfig.displayName, thiswidgetItemConfig.cfs_font_displayname, maxWidth, maxHeight);
            //Устанавливаем настройки шрифта для TextView
            Utils.setWidgetTextViewFontSettings(context, views, R.id.appwidget_displayname,
                    R.id.appwidget_displayname_layout,
                    thiswidgetItemConfig.displayName, thiswidgetItemConfig.cfs_font_displayname,
                    texViewHintHeight[0], texViewHintHeight[1]);

        } else {
            views.setViewVisibility(R.id.appwidget_displayname_layout, View.GONE);
        }


        // === Иконка контакта ===
        //картинка контакта
        Bitmap contactPictureBitmap = Utils.loadContactBitmap(appWidgetId,
                context, thiswidgetItemConfig.contactID, thiswidgetItemConfig.photoType,
                thiswidgetItemConfig.contactPicture, false);

        //если бекграунд при нажатии, то (на время нажатия)
        //делаем изображение контакта черно-белым
        if (bOnClick) {
            contactPictureBitmap = Utils.bitmapToGrayscale(contactPictureBitmap);
        }

        views.setImageViewBitmap(R.id.appwidget_image, contactPictureBitmap);
        //Устанавливаем настройки для картинки контакта
        Utils.setWidgetButtonSettings(context, views, R.id.appwidget_image,
                R.id.appwidget_background, thiswidgetItemConfig.cwbs_button_contactpicture,
                -1);

        //если бекграунд при нажатии, то (на время нажатия)
        //делаем фон вокруг картинки контакта меньше
        if (bOnClick) {
            if (!bFinalStep) {

                // The offset is one twentieth of the smaller side: for 300x200 the result is 200 /
                // 20 = 10. A 0 side falls back to 4 dp, for example 4 * 2.0 density = 8 px.
                int dpAll = maxWidth > maxHeight ? maxHeight : maxWidth;
                if (dpAll == 0) {
                    dpAll = (int) (4 * myApplication.metricsDensity);
                } else {
                    dpAll = dpAll / 20;
                }

                Utils.setWidgetButtonPaddingsOffset(context, views, R.id.appwidget_image,
                        thiswidgetItemConfig.cwbs_button_contactpicture, dpAll);
            }
        }

        // === Интент, по которому происходит звонок (при нажатии на картинку контакта) ===
        Intent intent = new Intent(context, WidgetContact.class);
        intent.setAction(ACTION_WIDGET_CONTACT_LAUNCHER_RECEIVER);
        intent.putExtra("phoneNumber", thiswidgetItemConfig.phoneNumber);
        intent.putExtra("displayName", thiswidgetItemConfig.displayName);
        intent.putExtra("contactID", thiswidgetItemConfig.contactID);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Storing the whole intent as its data URI makes each widget's intent distinct. As a
        // result, getBroadcast with request code 0 does not hand back another widget's
        // PendingIntent carrying that widget's extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.appwidget_image, pendingIntent);

        // === Интент для SMS ===
        Intent SMSPendingIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("sms", thiswidgetItemConfig.phoneNumber, null));
        // Opens an SMS compose screen addressed to the configured number.
        PendingIntent smsPendingIntent = PendingIntent.getActivity(context, 0,
                SMSPendingIntent, 0);

        // === Интент для настроек ===
        Intent configurationPendingIntent = new Intent(context, WidgetContactConfigureActivity.class);
        configurationPendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The same data-URI trick keeps each widget's configuration PendingIntent separate despite
        // the shared request code 0.
        configurationPendingIntent.setData(Uri.parse(configurationPendingIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0,
                configurationPendingIntent, 0);


        if (thiswidgetItemConfig.showSendSMSButton) {
            views.setViewVisibility(R.id.appwidget_button_sms_layout, View.VISIBLE);

            // === Подложка под кнопку SMS ===
            Utils.setWidgetButtonSettings(context, views, R.id.appwidget_button_sms,
                    R.id.appwidget_button_sms_layout,
                    thiswidgetItemConfig.cwbs_button_sendsms,
                    R.drawable.ic_textsms_white_48dp);

            views.setOnClickPendingIntent(R.id.appwidget_button_sms, smsPendingIntent);
        } else {
            views.setViewVisibility(R.id.appwidget_button_sms_layout, View.GONE);
        }

        if (thiswidgetItemConfig.showConfigButton) {
            views.setViewVisibility(R.id.appwidget_button_config_layout, View.VISIBLE);

            // === Подложка под кнопку настроек ===
            Utils.setWidgetButtonSettings(context, views, R.id.appwidget_button_config,
                    R.id.appwidget_button_config_layout,
                    thiswidgetItemConfig.cwbs_button_config,
                    R.drawable.ic_settings_white_48dp);

            views.setOnClickPendingIntent(R.id.appwidget_button_config, configPendingIntent);
        } else {
            views.setViewVisibility(R.id.appwidget_button_config_layout, View.GONE);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    /**
     * showAppWidget tags tap broadcasts with this action and onReceive matches on it, so both
     * sides must see the same value.
     */
    public static String ACTION_WIDGET_CONTACT_LAUNCHER_RECEIVER = "ActionReceiverWidgetContactLauncher";
    private static final String TAG = "WidgetContact";

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();
        final Context con = context;

        // Other actions skip this block and reach only super.onReceive, which dispatches to
        // onUpdate, onDeleted and the other callbacks.
        if (ACTION_WIDGET_CONTACT_LAUNCHER_RECEIVER.equals(action)) {
            final String displayName = intent.getStringExtra("displayName");
            final String phoneNumber = intent.getStringExtra("phoneNumber");
            final long contactID = intent.getLongExtra("contactID", -1);
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);


            int clicks = context.getSharedPreferences("widget",
                    Context.MODE_PRIVATE).getInt("clicks", 0);

            SharedPreferences prf = context.getSharedPreferences("widget",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prf.edit();
            // commit() writes synchronously so a second tap and the delayed handler read the new
            // count: the first tap stores 0 to 1, and a second one stores 1 to 2.
            editor.putInt("clicks", ++clicks).commit();


            // The handler binds to the looper of the thread running onReceive. Its verdict uses
            // the count at that moment: 1 or less means call, 2 or more means open configuration.
            // Both branches end by resetting the count to 0.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    int clicks = context.getSharedPreferences("widget",
                            Context.MODE_PRIVATE).getInt("clicks", 0);
                    if (clicks <= 1) {
                        // The first attempt brings an existing MainActivity to the front. If
                        // startActivity throws, the same intent is retried with CLEAR_TOP and
                        // NEW_TASK.
                        try {

                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setAction("ru.lanlaren.acontactnext.call_contact");
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("displayName", displayName);
                            intent.putExtra("contactID", contactID);
                            intent.putExtra("sender", PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setAction("ru.lanlaren.acontactnext.call_contact");
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("displayName", displayName);
                            intent.putExtra("contactID", contactID);
                            intent.putExtra("sender", PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(intent);
                        }

                    } else {
                        Intent configurationPendingIntent = new Intent(context,
                                WidgetContactConfigureActivity.class);
                        configurationPendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        configurationPendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(configurationPendingIntent);
                    }

                    SharedPreferences prf = context.getSharedPreferences("widget",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prf.edit();
                    editor.putInt("clicks", 0).commit();
                }
            };

            Thread thread = null;
            // Only the first tap in a burst schedules the feedback redraws and the delayed
            // decision; later taps just raise the counter that the decision reads.
            if (clicks == 1) {

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                showAppWidget(context, appWidgetManager, appWidgetId, true, false);

                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(con);
                        showAppWidget(con, appWidgetManager, appWidgetId, true, true);
                    }
                }, 100);

                h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(con);
                        showAppWidget(con, appWidgetManager, appWidgetId, false, false);
                    }
                }, 2000);


                // ждем второго нажатия, затем обрабатываем количество кликов
                thread = new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                wait(350);
                            }
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException ex) {
                        }
                    }
                };

                thread.start();
            }
        }
        super.onReceive(context, intent);
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {

        // These values are read and dropped; showAppWidget fetches the sizes itself through
        // getAppWidgetOptions.
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled  (Context context) {
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes only the per-widget config; the shared click counter is left as it is.
        for (int appWidgetId : appWidgetIds) {
            new WidgetItemConfig(appWidgetId).deletePreferences(context);
        }
    }

}
