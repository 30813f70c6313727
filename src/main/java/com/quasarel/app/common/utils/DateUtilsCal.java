package com.quasarel.app.common.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.quasarel.showay.utils.DateUtils;

/**
 * The old tree's date helper: DateUtils plus the timestamp and distance formats it uses.
 */
public class DateUtilsCal extends DateUtils {

	public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
	public static final String YYYY_MM_DD_HHMMSS = "yyyy-MM-dd HH:mm:ss";
	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	public static final String HHMMSS = "HH:mm:ss";
	public static final String NEW_YYYYMMDDHHMMSS = "yyyy.MM.dd HH:mm:ss";

	private static DateUtilsCal dateUtilsCal = null;

	public static DateUtilsCal getInstanse() {
		if (dateUtilsCal == null) {
			dateUtilsCal = new DateUtilsCal();
		}
		return dateUtilsCal;
	}

	/** a timestamp in ms (as text) in the given pattern; "" when it is not a number */
	public String getTimestarmpToDate(String timestamp, String pattern) {
		try {
			// A new SimpleDateFormat is made on each call because the class is not thread-safe.
			// The time zone is the device's. An invalid pattern throws IllegalArgumentException,
			// which is not caught here.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timestamp.trim())));
		} catch (NumberFormatException e) {
			// This covers non-numeric text, for example "abc" or "".
			return "";
		} catch (NullPointerException e) {
			// This covers a null timestamp.
			return "";
		}
	}

	/** one decimal, e.g. 1.26 gives "1.3" */
	public String getOne(double value) {
		// new BigDecimal(double) takes the exact binary value, so 0.15 (stored just below 0.15)
		// gives "0.1" and not "0.2". NaN or infinity throws NumberFormatException.
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** the digits of a countdown, as getDayHourMin */
	public int[] getDayHourMin_n(long seconds) {
		return getDayHourMin(seconds);
	}
}
