/*
 * Debug logger for call broadcasts that does nothing unless MainActivity.debug_send_outgoind_calls
 * is set. For a new outgoing call it writes every extra to logcat and, through Utils.saveLog, to a
 * file, with the dialled number and the original URI masked. For a phone-state change it logs the
 * state and, while ringing, the incoming number.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Iterator;

public class OutgoingCallInterceptor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) return;

		String sAction = intent.getAction();        

		if (MainActivity.debug_send_outgoind_calls){
			Bundle extras = intent.getExtras();

			// equalsIgnoreCase is called on the constant, so a null action gives false here and no
			// branch runs.
			if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(sAction)){
				if (extras != null){

					StringBuilder sbOC = new StringBuilder();

					Iterator<String> iterator = extras.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Object value = extras.get(key);

						// Phone numbers are masked in the debug output
						if (Intent.EXTRA_PHONE_NUMBER.equals(key))								
							value = "xxx";
						
						if ("android.phone.extra.ORIGINAL_URI".equals(key))								
							value = "xxx";

						// A null value prints as 'null' with no typ part. A masked number prints
						// as android.intent.extra.PHONE_NUMBER='xxx' typ=String; because the
						// replacement is a String.
						sbOC.append(key).append("='").append(value).append("'");
						if (value != null)
							sbOC.append(" typ=").append(value.getClass().getSimpleName());
						sbOC.append("; ");
					}
					Log.w("OutgoingCallInterceptor", "outgoing call: " +sbOC.toString());
					Utils.saveLog("ru.lanlaren.acontactnext_phone.txt", sbOC.toString());
				}
			}else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equalsIgnoreCase(sAction)){

				if (extras != null){
					String state = extras.getString(TelephonyManager.EXTRA_STATE);
					Log.w("OutgoingCallInterceptor", "Call state: " +state);

					if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
						String phoneNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
						Log.w("OutgoingCallInterceptor", "Phone number: " +phoneNumber);
					}

				}

			}
		}
	}

}
