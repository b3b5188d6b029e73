package ru.lanlaren.acontactnext;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;

/**
 * The call receiver on the ordinary phone state and the dialled number. It sets callNumber, ends
 * a ringing call whose number is in the blocked list (read again on
 * CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS) and, where the precise call states are not available,
 * drives the handlers from the three coarse states IDLE, RINGING and OFFHOOK.
 */
public class CallReceiver extends CallProcessor
{
	/**
	 * Pseudo recognition: without a talk time in the call log, an outgoing call that ends this
	 * many seconds after dialling is taken as cancelled, or as busy; the second is the connection
	 * time that onOutgoingCallEnded takes off a possibly answered call.
	 */
	private static final long PSEUDO_CANCELLED_SECONDS = 3;
	private static final long PSEUDO_BUSY_SECONDS = 6;

	private static ClassBlockedNumbersList blockedNumbers = null;
	private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
	private static boolean isIncoming = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (ProgramConstants.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS.equals(action))
		{
			blockedNumbers = loadBlockedNumbers(context);
			return;
		}
		Date eventDate = new Date();
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action))
		{
			callNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			callStartTime = eventDate;
			onOutgoingCallInitialize(context, callNumber, callStartTime);
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action) || state == null)
			return;
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		boolean coarse = !myApplication.precise_call_state_receiver && !state.equals(lastState);

		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
		{
			if (lastState.equals(TelephonyManager.EXTRA_STATE_IDLE)) // Incoming call
			{
				isIncoming = true;
				callNumber = null;
				callBlocked = false;
				if (coarse)
				{
					callStartTime = eventDate;
					onIncomingCallStarted(context, callNumber, callStartTime);
				}
			}
			// Android 9 and later send each state twice, with the number and without it: the
			// number is checked once, when it comes.
			if (isIncoming && number != null && callNumber == null)
			{
				callNumber = number;
				if (isBlockedNumber(context, number) && Build.VERSION.SDK_INT >= 28)
				{
					try
					{
						callBlocked = ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
					} catch (SecurityException e)
					{
					}
				}
				if (!callBlocked)
					onIncomingCallStartedNotBlocked(context, callNumber, callStartTime);
			}
		} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
		{
			if (number != null && callNumber == null)
				callNumber = number;
			if (coarse)
			{
				if (lastState.equals(TelephonyManager.EXTRA_STATE_RINGING)) // Incoming call answered
					onIncomingCallAnswered(context, callNumber, callStartTime, eventDate);
				else // Outgoing call
					onOutgoingCallStarted(context, callNumber, callStartTime, eventDate);
			}
		} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
		{
			if (coarse)
			{
				if (lastState.equals(TelephonyManager.EXTRA_STATE_RINGING)) // Incoming call missed or blocked
					onIncomingCallMissed(context, callNumber, callStartTime, eventDate);
				else if (isIncoming) // Incoming call ended
					onIncomingCallEnded(context, callNumber, callStartTime, eventDate);
				else // Outgoing call ended
					onOutgoingCallIdle(context, eventDate);
			}
			isIncoming = false;
		}
		lastState = state;
	}

	/**
	 * The end is all that the coarse states tell of an outgoing call. Without pseudo recognition
	 * it may have been answered; with it the call log's talk time of the call says answered or not
	 * answered, and a short call without talk, or without a call log row yet, is taken as cancelled
	 * or busy by the time from dialling to the end. A longer call without a row stays "may have
	 * been answered".
	 */
	private void onOutgoingCallIdle(Context context, Date eventDate)
	{
		if (!MainActivity.pseudo_recognition_of_outgoing_call_statuses || callEventStartTime == null)
		{
			onOutgoingCallEnded(context, callNumber, callStartTime, eventDate, true);
			return;
		}
		long seconds = TimeUnit.MILLISECONDS.toSeconds(eventDate.getTime() - callEventStartTime.getTime());
		long talk = getCalllogTalkTime(context);
		if (talk > 0)
		{
			onOutgoingCallEnded(context, callNumber, callStartTime, eventDate, false);
		} else if (seconds < PSEUDO_CANCELLED_SECONDS)
		{
			onOutgoingCallCancelled(context, callNumber, callStartTime, eventDate);
			onOutgoingCallMissed(context, callNumber, callStartTime, eventDate, true);
		} else if (seconds < PSEUDO_BUSY_SECONDS)
		{
			onOutgoingCallBusy(context, callNumber, callStartTime, eventDate);
			onOutgoingCallMissed(context, callNumber, callStartTime, eventDate, true);
		} else if (talk == 0)
		{
			onOutgoingCallMissed(context, callNumber, callStartTime, eventDate, true);
		} else
		{
			onOutgoingCallEnded(context, callNumber, callStartTime, eventDate, true);
		}
	}

	/** The talk time of this outgoing call's call log row (from a minute before dialling), -1 without one. */
	private long getCalllogTalkTime(Context context)
	{
		long talk = -1;
		Cursor cursor = context.getContentResolver().query(myApplication.getCalllogUri(), new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DURATION },
				CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.DATE + " >= ?", new String[] { Integer.toString(CallLog.Calls.OUTGOING_TYPE), Long.toString(callEventStartTime.getTime() - 60000) }, CallLog.Calls.DATE + " DESC");
		if (cursor != null)
		{
			while (talk < 0 && cursor.moveToNext())
			{
				if (callNumber == null || PhoneNumberUtils.compare(callNumber, cursor.getString(0)))
					talk = cursor.getLong(1);
			}
			cursor.close();
		}
		return talk;
	}

	private boolean isBlockedNumber(Context context, String number)
	{
		if (blockedNumbers == null)
			blockedNumbers = loadBlockedNumbers(context);
		return blockedNumbers != null && blockedNumbers.values.contains(StringUtils.GetUnformattedPhoneNumberWithPlus(number));
	}

	/** The list that ActivityBlockedNumbers saves; null while there is none. */
	private static ClassBlockedNumbersList loadBlockedNumbers(Context context)
	{
		File source = new File(Utils.getExternalFilesDirPath(context, "ru.lanlaren.acontactnext_blockednumbers.xml"));
		try
		{
			ClassBlockedNumbersList list = new Persister().read(ClassBlockedNumbersList.class, source);
			list.updateValues();
			return list;
		} catch (Exception e)
		{
			return null;
		}
	}
}
