package ru.lanlaren.acontactnext.dataitems;

/**
 * Number and total duration (seconds) of the calls of one type. The duration is talk time for
 * completed calls and wait time for the others.
 */
public class ClassCalllogCallTypesCounters {
	public final int callType;
	private int counter;
	private long duration;

	public ClassCalllogCallTypesCounters(int callType, int counter, long duration) {
		this.callType = callType;
		this.counter = counter;
		this.duration = duration;
	}

	public void addCall(long callDuration) {
		counter++;
		duration += callDuration;
	}

	public boolean isEmpty() {
		return counter == 0;
	}

	public int getCounter() {
		return counter;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return String.valueOf(counter);
	}
}
