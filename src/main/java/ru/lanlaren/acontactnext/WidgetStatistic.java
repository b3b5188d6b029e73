/*
 * Redraws statistic widgets from two stored sources: the title kept by
 * WidgetStatisticConfigureActivity and the per-call-type counters DBContacts returns for a start
 * time. onUpdate sends every id the host passes through updateAppWidget, which builds a fresh
 * RemoteViews each time and pushes it in one call. onDeleted drops the stored title of each
 * removed widget.
 */
package ru.lanlaren.acontactnext;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.provider.CallLog;
import android.text.format.Time;
import android.widget.RemoteViews;

import java.util.HashMap;

import ru.lanlaren.acontactnext.dataitems.ClassCalllogCallTypesCounters;

/**
 * The statistic widget: the title chosen in WidgetStatisticConfigureActivity and today's incoming,
 * outgoing and missed calls.
 */
public class WidgetStatistic extends AppWidgetProvider {

	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_statistic);
		views.setTextViewText(R.id.appwidget_title, WidgetStatisticConfigureActivity.loadTitlePref(context, appWidgetId));

		final Time tm = new Time();
		tm.setToNow();
		// Zeroing hour, minute and second moves tm to the start of today in local time, so only
		// calls from midnight on are counted.
		tm.hour = 0;
		tm.minute = 0;
		tm.second = 0;
		final HashMap<Integer, ClassCalllogCallTypesCounters> counters = DBContacts.getInstance(context).getContactCallogCounters(tm.toMillis(true));
		views.setTextViewText(R.id.appwidget_counters, context.getString(R.string.widget_statistic_today,
				getCounter(counters, CallLog.Calls.INCOMING_TYPE), getCounter(counters, CallLog.Calls.OUTGOING_TYPE),
				getCounter(counters, CallLog.Calls.MISSED_TYPE)));

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	private static int getCounter(HashMap<Integer, ClassCalllogCallTypesCounters> counters, int type) {
		// A call type with no entry in the map shows 0, so a day with no missed calls still fills
		// its slot.
		return counters.containsKey(type) ? counters.get(type).getCounter() : 0;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			WidgetStatisticConfigureActivity.deleteTitlePref(context, appWidgetId);
		}
	}
}
