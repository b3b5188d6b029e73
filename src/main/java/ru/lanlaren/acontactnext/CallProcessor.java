/*
 * Base broadcast receiver whose hooks follow the phases of incoming and outgoing calls. Call
 * progress is kept in static fields shared by every instance, and the hooks vibrate with
 * user-configured patterns. For missed, rejected, blocked, cancelled or busy outcomes they
 * broadcast a ClassCallProcessorItem. Flag-setting hooks such as Rejected, Cancelled, Busy and
 * Alerting must run before the Missed or Ended hook that reads them, and those terminal hooks
 * clear the number and start times. Missed incoming calls also update a persisted counter,
 * broadcast it and set a launcher badge.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import ru.lanlaren.acontactnext.dataitems.ClassCallProcessorItem;

public abstract class CallProcessor extends BroadcastReceiver
{
	public final static boolean bDebugBuild = BuildConfig.DEBUG;
	private static final String TAG = "CallProcessor";

	static public String callNumber = null; 							// Номер позвонившего, устанавливается для всех событий вызова
	static public boolean callBlocked = false; 							// Статус того, что параметры вызова были обработаны нашим механизмом (блокировка и подмена номера)
	static public boolean callRejected = false; 							// Статус того, что входящий вызов был отклонен
	static public boolean callCancelled = false; 							// Статус того, что исходящий вызов был отменен
	static public boolean callBusy = false; 								// Статус того, что исходящий вызов оказался занят кем-то другим

	static public Date callStartTime = null; 							// Дата/время начала вызова, устанавливается для начала событий вызова и не изменяется до завершения вызова
	static public Date callEventStartTime = null; 						// Дата/время начала события, устанавливается для начала события и не изменяется до окончания события

	/**
	 * Set when an outgoing call reaches the alerting phase. onOutgoingCallMissed uses it to choose
	 * between the rejected/missed outcomes and the cancelled/busy/missed ones.
	 */
	static public boolean outgoingCallAlerting = false;

	public static final int VOICEMAIL_TYPE = 4;
	public static final int INCOMING_CALL_RECEIVED_TYPE = 1;
	public static final int INCOMING_CALL_ANSWERED_EXTERNALLY_TYPE = 7;
	public static final int INCOMING_CALL_MISSED_TYPE = CallLog.Calls.MISSED_TYPE; // 3
	public static final int INCOMING_CALL_REJECTED_TYPE = 5;
	public static final int INCOMING_CALL_BLOCKED_TYPE = 6;

	public static final int OUTGOING_CALL_MADE_TYPE = CallLog.Calls.OUTGOING_TYPE; // 2
	/**
	 * Outgoing result codes start at 100 so they never clash with the call log type values 1 to 7
	 * above.
	 */
	public static final int OUTGOING_CALL_MISSED_TYPE = 100;
	public static final int OUTGOING_CALL_BUSY_TYPE = 101;
	public static final int OUTGOING_CALL_REJECTED_TYPE = 102;
	public static final int OUTGOING_CALL_CANCELLED_TYPE = 103;

	/**
	 * Delays vibration patterns by 50 ms.
	 */
	private Handler handler = new Handler();
	/**
	 * Fetched on the first vibrate call and reused afterwards.
	 */
	private Vibrator mVibrator;

	public void onIncomingCallStarted(Context ctx, String number, Date startCallTime)
	{
		// Marks the start of ringing, from which onIncomingCallMissed measures the duration it
		// reports.
		callEventStartTime = startCallTime;
		// Clears a rejection left over from an earlier call so it cannot mark this one as
		// rejected.
		callRejected = false;
	}

	public void onIncomingCallStartedNotBlocked(Context ctx, String number, Date startCallTime)
	{
		if (MainActivity.vibrate_when_incoming_call_started)
		{
			vibrate(ctx, MainActivity.vibrate_when_incoming_call_started_pattern);
		}
	}

	public void onIncomingCallAnswered(Context ctx, String number, Date startCallTime, Date endCallTime)
	{
		if (MainActivity.vibrate_when_incoming_call_answered)
		{
			vibrate(ctx, MainActivity.vibrate_when_incoming_call_answered_pattern);
		}
	}

	public void onIncomingCallEnded(Context ctx, String number, Date startCallTime, Date endCallTime)
	{
		if (MainActivity.vibrate_when_incoming_call_ended)
		{
			vibrate(ctx, MainActivity.vibrate_when_incoming_call_ended_pattern);
		}
		callNumber = null;
		callStartTime = null;
	}

	@SuppressWarnings("unused")
	public void onIncomingCallConversationOver(Context ctx, String number, Date startCallTime, Date endCallTime)
	{
	}

	public void onIncomingCallRejected(Context ctx, String number, Date startCallTime, Date endCallTime)
	{
		callRejected = true;
	}

	public void onIncomingCallMissed(Context ctx, String number, Date startCallTime, Date endCallTime)
	{
		myApplication.missed_call_detected = true;
		// Duration is the seconds from callEventStartTime to endCallTime, so ringing from 10:00:00
		// to 10:00:25 reports 25. The type prefers blocked, then rejected, then missed. If either
		// time is null nothing is broadcast, but vibration, the counter and the badge still run.
		if (endCallTime != null && callEventStartTime != null)
		{
			sendCallProcessorMessage(ctx, number, (startCallTime == null ? callEventStartTime.getTime() : startCallTime.getTime()), TimeUnit.MILLISECONDS.toSeconds(endCallTime.getTime() - callEventStartTime.getTime()), (callBlocked ? CallProcessor.INCOMING_CALL_BLOCKED_TYPE : (callRejected ? CallProcessor.INCOMING_CALL_REJECTED_TYPE : CallProcessor.INCOMING_CALL_MISSED_TYPE)));
		}
		// Only one pattern plays, with the same blocked, rejected, missed precedence as the
		// reported type.
		if (callBlocked && MainActivity.vibrate_when_incoming_call_blocked)
		{
			vibrate(ctx, MainActivity.vibrate_when_incoming_call_blocked_pattern);
		} else if (callRejected && MainActivity.vibrate_when_incoming_call_rejected)
		{
			vibrate(ctx, MainActivity.vibrate_when_incoming_call_rejected_pattern);
		} else if (MainActivity.vibrate_when_missed_call)
		{
			vibrate(ctx, MainActivity.vibrate_when_missed_call_pattern);
		}

		int missedcalls = getMissedCallsCount(ctx);
		sendDBServiceMissedCallsCounter(ctx, missedcalls);

		// A setting of 1 badges the history launcher activity, and any higher value badges the
		// main activity. Exceptions from the badge library are swallowed so they cannot abort the
		// hook.
		if (MainActivity.missed_calls_counter_icon > 0)
		{
			try
			{
				ShortcutBadger.applyCount(ctx, new ComponentName("ru.lanlaren.acontactnext", (MainActivity.missed_calls_counter_icon == 1 ? LaunchHistoryActivity.class.getName() : MainActivity.class.getName())), missedcalls);
			} catch (Exception ex)
			{
			}

		}
		// callEventStartTime is left set here, whereas the outgoing terminal hooks clear it.
		callNumber = null;
		callStartTime = null;
	}

	public void onOutgoingCallInitialize(Context ctx, String number, Date startCallTime)
	{
		// Resets every outgoing flag so flags from an earlier call cannot change this call's
		// result.
		outgoingCallAlerting = false;
		callRejected = false;
		callCancelled = false;
		callBusy = false;
	}

	public void onOutgoingCallStarted(Context ctx, String number, Date startCallTime, Date startDialCallTime)
	{
		if (MainActivity.vibrate_when_outgoing_call_started)
		{
			vibrate(ctx, MainActivity.vibrate_when_outgoing_call_started_pattern);
		}
		// Dialing starts the event timer, and onOutgoingCallAlerting later moves it to the
		// alerting moment.
		callEventStartTime = startDialCallTime;
	}

	public void onOutgoingCallAlerting(Context ctx, String number, Date startCallTime, Date startAlertingCallTime)
	{
		outgoingCallAlerting = true;
		callEventStartTime = startAlertingCallTime;
		if (MainActivity.vibrate_when_outgoing_call_alerting)
		{
			vibrate(ctx, MainActivity.vibrate_when_outgoing_call_alerting_pattern);
		}
	}

	public void onOutgoingCallAnswered(Context ctx, String number, Date startCallTime, Date startAnswerCallTime)
	{
		if (MainActivity.vibrate_when_outgoing_call_answered)
		{
			vibrate(ctx, MainActivity.vibrate_when_outgoing_call_answered_pattern);
		}
	}

	public void onOutgoingCallEnded(Context ctx, String number, Date startCallTime, Date startDialCallTime, boolean bCallAnsweredMaybe)
	{
		if (startDialCallTime != null && callEventStartTime != null)
		{
			// Seconds from the event start to the time passed as startDialCallTime, reported as an
			// outgoing missed call.
			long deltaTime = TimeUnit.MILLISECONDS.toSeconds(startDialCallTime.getTime() - callEventStartTime.getTime());
			if (bCallAnsweredMaybe)
			{
				// When the call may have been answered, 6 seconds are removed and the result
				// floored at zero, so 20 s becomes 14 s and 4 s becomes 0.
				deltaTime -= 6;
				if (deltaTime < 0)
					deltaTime = 0;
			}
			sendCallProcessorMessage(ctx, number, (startCallTime == null ? callEventStartTime.getTime() : startCallTime.getTime()), deltaTime, CallProcessor.OUTGOING_CALL_MISSED_TYPE);
		}
		// The end vibration is skipped only when the call may have been answered and pseudo
		// recognition of outgoing statuses is enabled.
		if (!(bCallAnsweredMaybe && MainActivity.pseudo_recognition_of_outgoing_call_statuses))
		{
			if (MainActivity.vibrate_when_outgoing_call_ended)
			{
				vibrate(ctx, MainActivity.vibrate_when_outgoing_call_ended_pattern);
			}
		}
		// Clears all per-call state so the next call starts with nothing left from this one.
		callNumber = null;
		callStartTime = null;
		callEventStartTime = null;
		outgoingCallAlerting = false;
	}

	public void onOutgoingCallRejected(Context ctx, String number, Date startCallTime, Date startRejectedCallTime)
	{
		callRejected = true;
	}

	public void onOutgoingCallCancelled(Context ctx, String number, Date startCallTime, Date startCancelledCallTime)
	{
		callCancelled = true;
	}

	public void onOutgoingCallBusy(Context ctx, String number, Date startCallTime, Date startBusyCallTime)
	{
		callBusy = true;
	}

	public void onOutgoingCallMissed(Context ctx, String number, Date startCallTime, Date startMissedCallTime, boolean bCallAnsweredMaybe)
	{
		// -1 means no outcome was chosen. It stays -1 when either time is null, and the
		// not-answered pattern then plays.
		int RESULT_STATE = -1;
		if (startMissedCallTime != null && callEventStartTime != null)
		{
			long deltaTime = TimeUnit.MILLISECONDS.toSeconds(startMissedCallTime.getTime() - callEventStartTime.getTime());
			if (bCallAnsweredMaybe)
			{
				// A possibly answered call is reported with zero duration.
				deltaTime = 0;
			}
			// After alerting only rejected or missed are possible. Before alerting, cancelled
			// takes priority over busy, and busy over missed.
			if (outgoingCallAlerting)
			{
				RESULT_STATE = callRejected ? CallProcessor.OUTGOING_CALL_REJECTED_TYPE : CallProcessor.OUTGOING_CALL_MISSED_TYPE;
			} else
			{
				RESULT_STATE = callCancelled ? CallProcessor.OUTGOING_CALL_CANCELLED_TYPE : (callBusy ? CallProcessor.OUTGOING_CALL_BUSY_TYPE : CallProcessor.OUTGOING_CALL_MISSED_TYPE);
			}
			sendCallProcessorMessage(ctx, number, (startCallTime == null ? callEventStartTime.getTime() : startCallTime.getTime()), deltaTime, RESULT_STATE);
		}
		if (RESULT_STATE >= 0)
		{
			if (RESULT_STATE == CallProcessor.OUTGOING_CALL_REJECTED_TYPE)
			{
				if (MainActivity.vibrate_when_outgoing_call_rejected)
				{
					vibrate(ctx, MainActivity.vibrate_when_outgoing_call_rejected_pattern);
				}
			} else if (RESULT_STATE == CallProcessor.OUTGOING_CALL_CANCELLED_TYPE)
			{
				if (MainActivity.vibrate_when_outgoing_call_cancelled)
				{
					vibrate(ctx, MainActivity.vibrate_when_outgoing_call_cancelled_pattern);
				}
			} else if (RESULT_STATE == CallProcessor.OUTGOING_CALL_BUSY_TYPE)
			{
				if (MainActivity.vibrate_when_outgoing_call_busy)
				{
					vibrate(ctx, MainActivity.vibrate_when_outgoing_call_busy_pattern);
				}
			} else if (RESULT_STATE == CallProcessor.OUTGOING_CALL_MISSED_TYPE)
			{
				if (MainActivity.vibrate_when_outgoing_call_not_answered)
				{
					vibrate(ctx, MainActivity.vibrate_when_outgoing_call_not_answered_pattern);
				}
			}
		} else
		{
			if (MainActivity.vibrate_when_outgoing_call_not_answered)
			{
				vibrate(ctx, MainActivity.vibrate_when_outgoing_call_not_answered_pattern);
			}
		}
		callNumber = null;
		callStartTime = null;
		callEventStartTime = null;
		outgoingCallAlerting = false;
	}

	@SuppressWarnings("unused")
	public void onOutgoingCallConversationOver(Context ctx, String number, Date startCallTime, Date endCallTime)
	{
	}

	/**
	 * The item's constructor takes date, number, type and duration in that order. It is stored
	 * under its class's canonical name, and receivers of the CALLPROCESSOR action must read it
	 * with that key.
	 */
	private void sendCallProcessorMessage(Context ctx, String _number, long _date, long _duration, int _type)
	{
		Intent i = new Intent();
		i.setAction("ru.lanlaren.acontactnext.CALLPROCESSOR");
		ClassCallProcessorItem cpi = new ClassCallProcessorItem(_date, _number, _type, _duration);
		i.putExtra(ClassCallProcessorItem.class.getCanonicalName(), cpi);
		ctx.sendBroadcast(i);
	}

	/**
	 * Tells receivers of the DB service action about the new missed-call count through the
	 * missedcallscounter command.
	 */
	public void sendDBServiceMissedCallsCounter(Context ctx, int missedcallscounter)
	{
		Intent i = new Intent("ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT");
		i.putExtra("command", "missedcallscounter");
		i.putExtra("counter", missedcallscounter);
		ctx.sendBroadcast(i);
	}

	private void logEvent(String eventName, Date startDate, Date eventDate)
	{
	}

	/**
	 * Synchronized so concurrent callers share one lazily fetched Vibrator. A non-empty pattern
	 * plays once (repeat index -1) after a 50 ms delay via the handler. A null or empty pattern
	 * gives a single 100 ms pulse instead.
	 */
	synchronized public void vibrate(Context ctx, final long[] pattern)
	{
		if (mVibrator == null)
		{
			mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (mVibrator != null)
		{
			if (pattern != null)
			{
				if (pattern.length > 0)
				{
					if (handler != null)
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								mVibrator.vibrate(pattern, -1);
							}
						}, 50);
					} else
					{
						mVibrator.vibrate(pattern, -1);
					}
				} else
				{
					mVibrator.vibrate(100);
				}
			} else
			{
				mVibrator.vibrate(100);
			}
		}
	}

	/**
	 * Returns the new missed-call count and stores it under missed_calls_count. The stored count
	 * is first raised by one. If correction is on, the number of new missed entries in the system
	 * call log replaces it when larger. For example, stored 2 becomes 3: with 5 new log entries
	 * both the result and the stored value are 5, and with 1 they stay 3.
	 */
	private int getMissedCallsCount(Context ctx)
	{
		int retval = 0;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		int intMissedCallsCount = sharedPreferences.getInt("missed_calls_count", 0);
		intMissedCallsCount++;
		if (MainActivity.correction_of_calllog_counter)
		{
			Cursor cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, android.provider.CallLog.Calls.TYPE + " = ? AND " + android.provider.CallLog.Calls.NEW + " = ?", new String[] { Integer.toString(CallLog.Calls.MISSED_TYPE), "1" }, CallLog.Calls.DATE + " DESC ");
			// getCount is read only when the cursor has a first row, so an empty result leaves
			// retval at 0 and the incremented stored count wins.
			if (cursor != null && cursor.moveToFirst())
			{
				int nCount = cursor.getCount();
				if (nCount > 0)
				{
					retval = nCount;
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
			if (retval > intMissedCallsCount)
			{
				intMissedCallsCount = retval;
			} else
			{
				retval = intMissedCallsCount;
			}
		} else
		{
			retval = intMissedCallsCount;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("missed_calls_count", intMissedCallsCount);
		// commit writes synchronously, so the value is saved before the count is returned.
		editor.commit();

		return retval;
	}

}
