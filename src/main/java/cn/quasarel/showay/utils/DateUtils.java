package cn.quasarel.showay.utils;

import com.quasarel.app.common.utils.ISO8601;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具: current time, formats, differences and the digits of a countdown.
 */
public class DateUtils {

	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	public static final String YYYYMMDD = "yyyy-MM-dd";
	public static final String MMDD = "MM-dd";
	public static final String MMDDHHMM = "MM-dd HH:mm";
	public static final String YYYYMMDD_1 = "yyyy.MM.dd";

	private static DateUtils dateUtils = null;

	/**
	 * Created on the first call; the class holds no state.
	 */
	public static DateUtils getInstanse() {
		if (dateUtils == null) {
			dateUtils = new DateUtils();
		}
		return dateUtils;
	}

	/** epoch ms */
	public long getNowTime() {
		return System.currentTimeMillis();
	}

	public String getNowDate(String format) {
		// A new SimpleDateFormat on each call, using the device's locale and time zone, so no
		// formatter is shared.
		return new SimpleDateFormat(format).format(new Date());
	}

	/** ISO8601 text to YYYYMMDDHHMMSS in local time; "" when empty */
	public String changeDate(String iso) {
		return ISO8601.getInstanse().getDate(iso);
	}

	/** a - b in ms, both read with format; 0 when either cannot be read */
	public long TwoTimeSub(String a, String b, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// Positive when a is later; 30 minutes apart gives 1800000.
			return sdf.parse(a).getTime() - sdf.parse(b).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** reformats date from one pattern to another; the input itself when it cannot be read */
	public String typeTotype(String date, String from, String to) {
		try {
			// parse reads only the start of date, so trailing text beyond the from pattern is
			// ignored.
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Digits of a time given in seconds: {hour tens, hour units, minute tens, minute units, second
	 * tens, second units}; e.g. 754 s gives {0,0,1,2,3,4} (12:34).
	 */
	public int[] getDayHourMin(long seconds) {
		// Hours do not wrap at 24; from 100 hours on, the first entry is above 9.
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		return new int[] { (int) (hour / 10), (int) (hour % 10), (int) (minute / 10),
				(int) (minute % 10), (int) (second / 10), (int) (second % 10) };
	}

	/** the whole part, e.g. 35.8 shows as 35 */
	public int getInt(double value) {
		// Truncates toward zero, so -35.8 gives -35; values past the int range become
		// Integer.MAX_VALUE or MIN_VALUE.
		return (int) value;
	}
}
