package ru.lanlaren.acontactnext.dataitems;

import java.io.Serializable;

/**
 * A call outcome seen by the call processor (type codes as in CallProcessor: 3, 5, 6 and 100 to
 * 103). Sent as an Intent extra and stored by DBContacts.putCallProcessorItem for the statistics.
 */
public class ClassCallProcessorItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public long date;
	public String number;
	public int type;
	public long duration;

	public ClassCallProcessorItem(long date, String number, int type, long durationSec) {
		this.date = date;
		this.number = number;
		this.type = type;
		this.duration = durationSec;
	}
}
