/*
 * Turns timestamp strings into local date-time text: changeDate trims the input to whole seconds
 * and tags it as UTC, toCalendar parses that, and fromCalendar prints it as yyyy-MM-dd HH:mm:ss in
 * the device time zone.
 */
package com.quasarel.app.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ISO8601 {
	private static ISO8601 iso8601  = null;
	public static ISO8601 getInstanse(){
		if(iso8601 == null){
			iso8601 = new ISO8601();
		}
		return iso8601;
	}
	/** Cuts the timestamp down to seconds and marks it as UTC; null when it is shorter than that */
	public String changeDate(String  timestamp){
		String date = null;
		// Used only for its length, 19 characters; any fraction or zone suffix past that is
		// dropped, so every input is read as UTC.
		String pattern = "yyyy-MM-ddTHH:mm:ss";
		if(!TextUtils.isEmpty(timestamp) && timestamp.length()>=pattern.length()){
			timestamp = timestamp.substring(0,pattern.length());
			date=timestamp+"Z";
		}
		return date;
	}
	/**
	* 字符串转Calendar对象---UTC format
	*/
	public  Calendar toCalendar( String iso8601string )  throws ParseException {
		String 	utc = changeDate(iso8601string);
		Calendar calendar = null;
		if (!TextUtils.isEmpty(utc)) {
			calendar = GregorianCalendar.getInstance();
			String s = utc.replace( "Z", "+00:00" );
			try {
				// Once Z becomes +00:00 the string is 25 characters long and index 22 holds the
				// offset's colon; removing it leaves +0000, which the Z pattern accepts.
				s = s.substring( 0, 22 ) + s.substring( 23 );  // to get rid of the ":"
			} catch( IndexOutOfBoundsException e ) {
				throw new ParseException("Invalid length", 0 );
			}
			Date date = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZ" ).parse(s );

			calendar.setTime(date);
		}
		return calendar;
	}
	/**
	 * Returns an empty string when the input is shorter than 19 characters or fails to parse.
	 */
	public String getDate(String date) {
		String result = "";
		try {
			Calendar c = toCalendar(date);
			if (c != null) {
				result = fromCalendar(c);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	* Calendar对象转字符串 (yyyy-MM-dd HH:mm:ss)
	*/
	public  String fromCalendar(Calendar calendar) {
		Date date = calendar.getTime();
		String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
		formatted = formatted.substring(0, 22) + ":" +formatted.substring(22);
		// Keeps the first 19 characters, the date and time without any offset, with the T replaced
		// by a space.
		return formatted.substring(0, 19).replace("T", " ");
	}
	public String now(){
		return fromCalendar(GregorianCalendar.getInstance());
	}
}
