package com.obmelor.util;

/**
 * Converts time spans between days, hours, minutes, seconds and milliseconds.
 */
public class Convert {

	public static long daysToMilliseconds(long days) {
		// One day is 86,400,000 ms, so the result overflows silently beyond about 106.7 billion
		// days.
		return days * 24L * 60L * 60L * 1000L;
	}

	public static long minutesToMilliseconds(long minutes) {
		return minutes * 60L * 1000L;
	}

	public static long secondsToMilliseconds(long seconds) {
		return seconds * 1000L;
	}

	/**
	 * The four parts added up in days, e.g. 1 day and 12 hours give 1.5.
	 */
	public static double toDays(double day, double hour, double min, double sec) {
		return toSeconds(day, hour, min, sec) / (24.0 * 60.0 * 60.0);
	}

	/**
	 * The four parts added up in hours, e.g. 1 day 2 hours 30 minutes give 26.5.
	 */
	public static double toHours(double day, double hour, double min, double sec) {
		return toSeconds(day, hour, min, sec) / (60.0 * 60.0);
	}

	public static double toMinutes(double day, double hour, double min, double sec) {
		return toSeconds(day, hour, min, sec) / 60.0;
	}

	public static double toSeconds(double day, double hour, double min, double sec) {
		// Parts need not be whole or within their range, e.g. 0 days, 0 hours, 90 minutes and 0
		// seconds give 5400.
		return ((day * 24.0 + hour) * 60.0 + min) * 60.0 + sec;
	}
}
