/*
 * Turns a difference of millisecond times into whole days, cut toward zero: 36 hours gives 1, and
 * minus 36 hours gives -1.
 */
package com.lannovia.tcjl.util;

public class DateUtils {
	private static final long DAY_MS = 24 * 60 * 60 * 1000L;

	/**
	 * Whole days from the second time to the first, both in milliseconds; a part day counts as none.
	 */
	public static int daysBetween(long time, long since) {
		return (int) ((time - since) / DAY_MS);
	}
}
