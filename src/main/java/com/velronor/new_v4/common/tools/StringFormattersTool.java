/*
 * Holds shared SimpleDateFormat instances and static helpers that turn dates into display strings.
 * The four String-taking helpers parse their input with DATE_FORMAT and reformat it, returning the
 * input unchanged when parsing fails. The Date-taking getSep helpers format directly and fall back
 * to a fixed placeholder string if formatting throws. formatDate and formatDateWithMinute pick a
 * relative Chinese phrase or an absolute date from how long ago the time was.
 */
package com.velronor.new_v4.common.tools;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 自定义字符串格式化
public class StringFormattersTool {
	/**
	 * Input pattern for every String-taking helper below, e.g. "Mon, 05 Mar 12 14:30:00 +0800";
	 * input in any other shape makes those helpers return it untouched.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"EEE, dd MMM yy HH:mm:ss Z");
	public static final SimpleDateFormat DATE_FORMAT_TODAY = new SimpleDateFormat(
			"h:mm a");
	public static final SimpleDateFormat DATE_FORMAT_YESTERDAY = new SimpleDateFormat(
			"E h:mm a");
	public static final SimpleDateFormat DATE_FORMAT_OLDER = new SimpleDateFormat(
			"E MMM d");
	public static final SimpleDateFormat DATE_FORMAT_BY_SEP = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat DATE_FORMAT_BY_MONTH_DAY = new SimpleDateFormat(
			"MM月dd日");
	public static final SimpleDateFormat DATE_FORMAT_FULL_BY_SEP = new SimpleDateFormat(
			"yyyy-MM-dd       HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_FULL_BY_SEP1 = new SimpleDateFormat(
			"yyyy-MM-dd  HH:mm");
	public static final SimpleDateFormat DATE_FORMAT_FULL_BY_SEP2 = new SimpleDateFormat(
			"MM-dd HH:mm");

	/**
	 * Produces a relative phrase measured against the current time, with minute resolution and
	 * abbreviated wording; a ParseException leaves the original string as the result.
	 */
	public static CharSequence getRelativeTimeSpanString(String inputDateStr) {
		CharSequence str = inputDateStr;
		try {
			long udTime = DATE_FORMAT.parse(inputDateStr).getTime();
			str = DateUtils.getRelativeTimeSpanString(udTime, new Date()
					.getTime(), DateUtils.MINUTE_IN_MILLIS,
					DateUtils.FORMAT_ABBREV_RELATIVE);
		} catch (ParseException e) {
		}
		return str;
	}

	/**
	 * Keeps only the clock time in 12-hour form with an AM/PM marker; unparseable input comes back
	 * as given.
	 */
	public static String getTodayTimeString(String inputDateStr) {
		String str = inputDateStr;
		try {
			str = DATE_FORMAT_TODAY
					.format(DATE_FORMAT.parse(inputDateStr));
		} catch (ParseException e) {
		}
		return str;
	}

	/**
	 * Like getTodayTimeString but prefixes the short weekday name.
	 */
	public static String getYesterdayTimeString(String inputDateStr) {
		String str = inputDateStr;
		try {
			str = DATE_FORMAT_YESTERDAY.format(DATE_FORMAT.parse(inputDateStr));
		} catch (ParseException e) {
		}
		return str;
	}

	/**
	 * Shows the short weekday, month name and day of month with no time part.
	 */
	public static String getOlderTimeString(String inputDateStr) {
		String str = inputDateStr;
		try {
			str = DATE_FORMAT_OLDER.format(DATE_FORMAT.parse(inputDateStr));
		} catch (ParseException e) {
		}
		return str;
	}

	/**
	 * Any exception from format, such as one caused by a null date, is swallowed and the
	 * placeholder is returned instead.
	 */
	public static String getSepDate(Date date) {
		String str = "1900-0-1";
		try {
			str = DATE_FORMAT_BY_SEP.format(date);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * The format pattern holds seven spaces between date and time, so callers get that exact
	 * spacing.
	 */
	public static String getSepFullDate(Date date) {
		String str = "1900-0-1     00:00:00";
		try {
			str = DATE_FORMAT_FULL_BY_SEP.format(date);
		} catch (Exception e) {
		}
		return str;
	}

	public static String getSepFullDate1(Date date) {
		String str = "1900-0-1  00:00";
		try {
			str = DATE_FORMAT_FULL_BY_SEP1.format(date);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Drops the year, giving e.g. "03-05 14:30".
	 */
	public static String getSepFullDate2(Date date) {
		String str = "0-1 00:00";
		try {
			str = DATE_FORMAT_FULL_BY_SEP2.format(date);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 将时间进行格式化
	 */
	public static String formatDate(Date occurTime) {
		String retTime;
		long nowtime = new Date().getTime();
		// A null occurTime throws NullPointerException here, because nothing catches it, unlike in
		// the getSep helpers.
		long blanktime = nowtime - occurTime.getTime();

		// DAY_IN_MILLIS is 86400000, HOUR_IN_MILLIS 3600000, MINUTE_IN_MILLIS 60000. For example,
		// 9000000 ms ago gives "2小时前" because division truncates. The comparisons are strict, so
		// exactly 60000 ms ago is "刚刚". A time at or after now falls through to the plain date.
		if (blanktime > DateUtils.DAY_IN_MILLIS)
			retTime = DATE_FORMAT_BY_SEP.format(occurTime);
		else if (blanktime > DateUtils.HOUR_IN_MILLIS)
			retTime = (blanktime / DateUtils.HOUR_IN_MILLIS) + "小时前";
		else if (blanktime > DateUtils.MINUTE_IN_MILLIS)
			retTime = (blanktime / DateUtils.MINUTE_IN_MILLIS) + "分钟前";
		else if (blanktime > 0)
			retTime = "刚刚";
		else
			retTime = DATE_FORMAT_BY_SEP.format(occurTime);

		return retTime;
	}

	/**
	 * 将时间进行格式化
	 */
	public static String formatDateWithMinute(Date occurTime) {
		String retTime;
		long nowtime = new Date().getTime();
		// Uses the same thresholds as formatDate.
		long blanktime = nowtime - occurTime.getTime();

		// Only the absolute branches differ from formatDate: they use "yyyy-MM-dd  HH:mm", so the
		// time of day is kept.
		if (blanktime > DateUtils.DAY_IN_MILLIS)
			retTime = DATE_FORMAT_FULL_BY_SEP1.format(occurTime);
		else if (blanktime > DateUtils.HOUR_IN_MILLIS)
			retTime = (blanktime / DateUtils.HOUR_IN_MILLIS) + "小时前";
		else if (blanktime > DateUtils.MINUTE_IN_MILLIS)
			retTime = (blanktime / DateUtils.MINUTE_IN_MILLIS) + "分钟前";
		else if (blanktime > 0)
			retTime = "刚刚";
		else
			retTime = DATE_FORMAT_FULL_BY_SEP1.format(occurTime);

		return retTime;
	}

}
