/*
 * Watches status-bar notifications being posted and removed. On a broadcast command it cancels
 * either every notification or the ones that look like missed-call alerts, then marks missed calls
 * in the call log as seen. getStatusBarNotification turns each notification into a
 * StatusBarNotificationInfo snapshot. While myApplication.missed_call_detected is set,
 * onNotificationPosted stores one candidate snapshot as the missed-call alert, and
 * onNotificationRemoved drops it when a matching notification goes away. NLServiceReceiver is
 * registered in onCreate and unregistered in onDestroy; it reads the command extra and, for the
 * reset command, walks the active notifications, cancels matches and updates CallLog.Calls.
 */
package ru.lanlaren.acontactnext;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

@TargetApi(18)
public class StatusBarNotificationListService extends NotificationListenerService {

	public static final boolean bDebugBuild = false;
	private final String TAG = "SBNL";

	/**
	 * Name of an extra call-log column found by setAdditionalMissedCallsColumn; the reset path
	 * also changes its 1 values to 0. It stays empty when the provider has no matching column or
	 * the lookup fails.
	 */
	private String sAdditionalMissedCallsColumn;
	/**
	 * Packages whose notifications are never treated as missed-call candidates;
	 * getStatusBarNotification marks a notification from any other package as a candidate.
	 */
	private HashSet<String> missedNotificationPackages;
	private NLServiceReceiver nlservicereciver;
	/**
	 * Snapshot taken as the current missed-call alert. It is kept until a notification equal to it
	 * under Equals is removed, and the reset command checks it before any other rule.
	 */
	StatusBarNotificationInfo statusBarNotificationInfoMissedCall = null;

	@Override
	public void onCreate() {
		super.onCreate();

		missedNotificationPackages = new HashSet<String>();

		missedNotificationPackages.add("com.android.incallui");
		missedNotificationPackages.add("ru.lanlaren.acontactnext");
		missedNotificationPackages.add("ru.lanlaren.acontactnextdonateedition");
		missedNotificationPackages.add("ru.lanlaren.acontactnexttrial");
		missedNotificationPackages.add("android");
		// Start with no extra column, so the length check in the reset path still works if the
		// lookup below throws before assigning.
		sAdditionalMissedCallsColumn = "";
		setAdditionalMissedCallsColumn();

		nlservicereciver = new NLServiceReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_SERVICE");
		// From API 33 the receiver is registered as not exported; older releases have no such flag,
		// so there it takes broadcasts only from senders with this app's signature permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(nlservicereciver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(nlservicereciver, filter, ProgramConstants.BROADCAST_PERMISSION, null);
		}

		// DBService is started with its foreground action only when ActivityManager lists no
		// running instance, so creating this listener again sends no second start.
		if (!isServiceRunning(DBService.class)) {
			Intent i = new Intent(this, DBService.class);
			i.setAction("ru.lanlaren.acontactnext.dbserviceaction.startforeground");
			startService(i);
		}

	}

	/**
	 * Compares the class name with each running service's component class name; Integer.MAX_VALUE
	 * asks for every service the system reports. An empty list gives false.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; without it the registration would outlive the
		// service.
		unregisterReceiver(nlservicereciver);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		StatusBarNotificationInfo statusBarNotificationInfo = getStatusBarNotification(sbn);

		if (statusBarNotificationInfo != null) {
			sendStatusBarNotificationInfo("onNotificationPosted",
					statusBarNotificationInfo);
			// The flag is cleared at once, so only the first candidate posted after it is raised
			// is stored.
			if (myApplication.missed_call_detected
					&& statusBarNotificationInfo.isCanBeMissedCallNotificationInfo) {
				statusBarNotificationInfoMissedCall = statusBarNotificationInfo;
				myApplication.missed_call_detected = false;
			}
		}

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		StatusBarNotificationInfo statusBarNotificationInfo = getStatusBarNotification(sbn);

		if (statusBarNotificationInfo != null) {
			sendStatusBarNotificationInfo("onNotificationRemoved",
					statusBarNotificationInfo);
			// Once a notification with the same id, key, tag, package, action and type is removed,
			// the stored alert is forgotten, so the reset path won't try to cancel it.
			if (statusBarNotificationInfoMissedCall != null)
				if (statusBarNotificationInfoMissedCall
						.Equals(statusBarNotificationInfo)) {
					statusBarNotificationInfoMissedCall = null;
				}
		}
	}

	// Diagnostic hook; does nothing in this build.
	private void sendStatusBarNotificationInfo(String source,
			StatusBarNotificationInfo statusBarNotificationInfo) {
	}

	/**
	 * Reads the Intent wrapped by a PendingIntent by calling its getIntent method through
	 * reflection. It returns null when the method is absent or not accessible, or when the call
	 * throws.
	 */
	public Intent getIntentFromPendingIntent(PendingIntent pendingIntent) {
		Method method = null;
		try {
			method = PendingIntent.class.getDeclaredMethod("getIntent");
		} catch (NoSuchMethodException e) {
		}
		if (method != null) {
			try {
				Intent intent = (Intent) method.invoke(pendingIntent);
				return intent;
			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
		return null;
	}
	/**
	 * Queries the newest call-log row only to read the provider's column names. It keeps the last
	 * name that matches, ignoring case, an entry in the pipe-delimited list: a column STATNEW
	 * becomes |statnew|, which the list contains, so it is stored. The cursor is closed on every
	 * path.
	 */
	public String setAdditionalMissedCallsColumn() {
		String sKnownColumns = "|statnew|";
		String sColName = "";
		sAdditionalMissedCallsColumn = sColName;
		Cursor mCursor = null;
		try {
		mCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
				  "date DESC LIMIT 1");
		if (mCursor != null && mCursor.moveToFirst()) {
			int nColumns = mCursor.getColumnCount();
			for (int i = 0; i < nColumns; i++) {
				sColName = mCursor.getColumnName(i);
				if (sKnownColumns.contains("|"+sColName.toLowerCase()+"|")) {
					sAdditionalMissedCallsColumn = sColName;
				}
			}
		}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return "";
	}
	/**
	 * Returns null only for a null sbn. Otherwise tag, key, action, type, ticker text and title
	 * are never null, which Equals relies on when it calls equals on them.
	 */
	private StatusBarNotificationInfo getStatusBarNotification(
			StatusBarNotification sbn) {
		if (sbn == null)
			return null;
		StatusBarNotificationInfo statusBarNotificationInfo = new StatusBarNotificationInfo();
		statusBarNotificationInfo.nbsID = sbn.getId();

		statusBarNotificationInfo.nbsTag = sbn.getTag();
		if (statusBarNotificationInfo.nbsTag == null)
			statusBarNotificationInfo.nbsTag = "";

		statusBarNotificationInfo.nbsKey = "";
		// getKey exists only from API 20. Before that the key stays empty, and
		// cancelStatusBarNotificationInfo falls back to package, tag and id.
		if (Build.VERSION.SDK_INT >= 20) {
			try {
				statusBarNotificationInfo.nbsKey = sbn.getKey();
			} catch (Exception ex) {

			}
		}
		if (statusBarNotificationInfo.nbsKey == null)
			statusBarNotificationInfo.nbsKey = "";

		statusBarNotificationInfo.nbsPackage = sbn.getPackageName();

		statusBarNotificationInfo.nbsAction = "";
		statusBarNotificationInfo.nbsType = "";
		statusBarNotificationInfo.tickerText = "";
		statusBarNotificationInfo.tickerTitle = "";
		Notification notification = sbn.getNotification();
		if (notification != null) {
			Intent intent = null;
			if (notification.tickerText != null)
				statusBarNotificationInfo.tickerText = notification.tickerText
						.toString();
			// From API 19 the extras title is used when present, and the extras text replaces the
			// ticker text only when it is non-empty.
			if (Build.VERSION.SDK_INT >= 19)
				if (notification.extras != null) {
					String title = notification.extras.getString(Notification.EXTRA_TITLE);
					String text = notification.extras.getString(Notification.EXTRA_TEXT);
					if (title != null)
					statusBarNotificationInfo.tickerTitle = title;
					if (!TextUtils.isEmpty(text)) 
							statusBarNotificationInfo.tickerText = text;
					
				}

			// Action and type come from the Intent inside contentIntent. The type is read only
			// when an action exists, so an intent that has a type but no action leaves both empty.
			if (notification.contentIntent != null)
				intent = getIntentFromPendingIntent(notification.contentIntent);
			if (intent != null)
				if (intent.getAction() != null) {
					statusBarNotificationInfo.nbsAction = intent.getAction()
							.toString();
					if (intent.getType() != null) {
						statusBarNotificationInfo.nbsType = intent.getType()
								.toString();
					}
				}
		}
		if (statusBarNotificationInfo.nbsAction == null)
			statusBarNotificationInfo.nbsAction = "";
		if (statusBarNotificationInfo.nbsType == null)
			statusBarNotificationInfo.nbsType = "";
		if (statusBarNotificationInfo.tickerText == null)
			statusBarNotificationInfo.tickerText = "";

		statusBarNotificationInfo.isCanBeMissedCallNotificationInfo = !missedNotificationPackages
				.contains(statusBarNotificationInfo.nbsPackage);

		return statusBarNotificationInfo;
	}

	private void cancelStatusBarNotificationInfo(
			StatusBarNotificationInfo statusBarNotificationInfo) {
		// A non-empty key cancels by key. Otherwise the notification is cancelled by package, tag
		// and id, with the stored empty tag turned back into null.
		if (statusBarNotificationInfo.nbsKey.length() > 0) {
			cancelNotification(statusBarNotificationInfo.nbsKey);
		} else {
			cancelNotification(
					statusBarNotificationInfo.nbsPackage,
					statusBarNotificationInfo.nbsTag.length() == 0 ? null
							: statusBarNotificationInfo.nbsTag,
					statusBarNotificationInfo.nbsID);
		}
	}

	class StatusBarNotificationInfo {
		public int nbsID;
		public String nbsTag;
		public String nbsKey;
		public String nbsPackage;
		public String tickerText;
		public String tickerTitle;
		public String nbsAction;
		public String nbsType;
		public boolean isCanBeMissedCallNotificationInfo;

		/**
		 * Compares only the identifying fields: ticker text, title and the candidate flag are
		 * ignored, and null gives false.
		 */
		public boolean Equals(StatusBarNotificationInfo sbni) {
			boolean result;
			result = (sbni != null) && (nbsID == sbni.nbsID)
					&& (nbsKey.equals(sbni.nbsKey))
					&& (nbsAction.equals(sbni.nbsAction))
					&& (nbsPackage.equals(sbni.nbsPackage))
					&& (nbsTag.equals(sbni.nbsTag))
					&& (nbsType.equals(sbni.nbsType));
			return result;
		}
	};

	class NLServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.writeLog('e', false, TAG,
					"ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_SERVICE");

			if (intent.getStringExtra("command").equals("clearall")) {
				cancelAllNotifications();
			} else if (intent.getStringExtra("command").equals(
					"resetmissedcalls")) {
				// The reset runs only while the direct_reset_notifications preference is on; it
				// counts as on when unset.
				if (PreferenceManager.getDefaultSharedPreferences(
						StatusBarNotificationListService.this).getBoolean(
						"direct_reset_notifications", true)) {
					
					sendStatusBarNotificationInfo("MissedCallDetected",statusBarNotificationInfoMissedCall);

					StatusBarNotification[] asbn = null;
					try {
						asbn = getActiveNotifications();
					} catch (Exception ex) {
						Utils.writeLog('e', false, TAG,
								ex.toString());
					}
					// If getActiveNotifications returns null or throws, a broadcast asks for
					// notification access to be re-queried, and the cancel and call-log steps
					// below are skipped.
					if (asbn == null) {
						Intent intento = new Intent(
								"ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_LISTENER");
						intento.putExtra("requery_notification_access",
								"requery_notification_access");
						sendBroadcast(intento);
					}

					
					if (asbn != null) {
						int listIndex = 1;
						for (int i = 0, asbnSize = asbn.length; i < asbnSize; ++i) {
							StatusBarNotification sbnitem = asbn[i];

							StatusBarNotificationInfo statusBarNotificationInfo = getStatusBarNotification(sbnitem);
							if (statusBarNotificationInfo != null) {
								sendStatusBarNotificationInfo(String.valueOf(listIndex)
										+ " List", statusBarNotificationInfo);

								// Rule order: the stored missed-call snapshot first. Failing that,
								// a notification whose content intent views call-log entries, or
								// one from a listed dialer or telecom package, is cancelled.
								boolean bTryOther = true;
								if (statusBarNotificationInfoMissedCall != null)
									if (statusBarNotificationInfoMissedCall
											.Equals(statusBarNotificationInfo)) {
										cancelStatusBarNotificationInfo(statusBarNotificationInfo);
										bTryOther = false;
									}
								if (bTryOther) {
									if (Intent.ACTION_VIEW
											.equals(statusBarNotificationInfo.nbsAction)
											&& CallLog.Calls.CONTENT_TYPE
													.equals(statusBarNotificationInfo.nbsType)) {
										cancelStatusBarNotificationInfo(statusBarNotificationInfo);
									} else if ("com.android.dialer"
											.equals(statusBarNotificationInfo.nbsPackage)) {
										cancelStatusBarNotificationInfo(statusBarNotificationInfo);
									} else if ("com.android.server.telecom"
											.equals(statusBarNotificationInfo.nbsPackage)) {
										cancelStatusBarNotificationInfo(statusBarNotificationInfo);
									} else if ("com.google.android.dialer"
											.equals(statusBarNotificationInfo.nbsPackage)) {
										cancelStatusBarNotificationInfo(statusBarNotificationInfo);
									}
								}
								// Counts only non-null snapshots, starting at 1, and is used only
								// in the diagnostic label.
								listIndex++;
							}

						}
						// Every missed call still flagged NEW=1 gets NEW=0. This runs after the
						// cancelling loop and only when the active list could be read.
						String where = "";
						// type = 3 это пропущенные
						where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE
								+ " AND " + CallLog.Calls.NEW + "=1";
						ContentValues values = new ContentValues(1);
						values.put(CallLog.Calls.NEW, "0");
						getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
								where, null);
						// When an extra column was found, it is reset from 1 to 0 in every row,
						// with no filter on call type.
						if (sAdditionalMissedCallsColumn.length()>0) {
							where = sAdditionalMissedCallsColumn + "=1";
							values = new ContentValues(1);
							values.put(sAdditionalMissedCallsColumn, "0");
							getContentResolver().update(
									CallLog.Calls.CONTENT_URI, values, where, null);
						}
					}
				}

			}
		}
	};

}
