package ru.lanlaren.acontactnext;

import android.content.Context;

/**
 * "Monitor and send logs" of the staff-only settings. The settings remove that item in every
 * start, so nothing calls it in this build; monitor() asks MainActivity to send the logs, as
 * "Store or send logs" does.
 */
public class LogCollector {
	public LogCollector(Context context) {
	}

	public void monitor() {
		MainActivity.bNeedActivitySendLogs = true;
	}
}
