/*
 * Starts the app's background parts when it receives a broadcast. DBService is always started with
 * the startforeground action. On API 18 and later the notification list service is started when
 * direct_reset_notifications is on, and MainActivity is launched when
 * auto_run_application_in_background is on; both preferences default to true.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

public class OnBootCompletedReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intentBK = new Intent(context, DBService.class);
		intentBK.setAction("ru.lanlaren.acontactnext.dbserviceaction.startforeground");
		context.startService(intentBK);
		
		if (Build.VERSION.SDK_INT >= 18){
			if (PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("direct_reset_notifications", true)){
				context.startService(new Intent(context,
						StatusBarNotificationListService.class));
			}			
		}

		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("auto_run_application_in_background", true)){
			try{
				Intent intentMain = new Intent(context, MainActivity.class);
				intentMain.setAction("ru.lanlaren.acontactnext.launchapponboot");
				context.startActivity(intentMain);
			}catch ( Exception ce ) {
	        	Intent intentMain = new Intent(context, MainActivity.class);
	        	intentMain.setAction("ru.lanlaren.acontactnext.launchapponboot");
	        	intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            context.startActivity(intentMain);
	        }
		}				
	}
}
