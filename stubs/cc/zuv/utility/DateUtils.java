/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Today as a folder key, yyyyMMdd.
	 */
	public static String renderDateKey() {
		return format(new Date(), "yyyyMMdd");
	}

	/**
	 * Milliseconds since the epoch.
	 */
	public static long curstamp() {
		return System.currentTimeMillis();
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
