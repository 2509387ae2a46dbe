/*
 * Formats epoch-millisecond timestamps as dates and builds short relative-time and remaining-time
 * labels against the current clock.
 */
package com.lorrono.support.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NumUtils {

	public static String convertTime(long time, String covert) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(covert);
		return simpleDateFormat.format(new Date(time));
	}

	public static String parseToYYYY_MM_dd(long time) {
		return convertTime(time, "yyyy-MM-dd");
	}

	public static String getInterValTime(String phpTime, String end) {
		long timeStr = System.currentTimeMillis();
		try {
			// The input is taken as epoch seconds and scaled to milliseconds; an unparsable string
			// keeps the current time, so the label falls to the just-now branch.
			timeStr = Long.parseLong(phpTime) * 1000;
		} catch (Exception e) {
			// Deal with format error
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();
		long time = System.currentTimeMillis() - timeStr;
		long seconds = time / 1000;
		long minute = time / 60 / 1000;
		long hour = time / 60 / 60 / 1000;
		long day = time / 24 / 60 / 60 / 1000;

		// Units are truncated, so 5 hours 59 minutes gives hour 5; under 3 minutes, or a future
		// time that makes the elapsed value negative, lands in the last branch.
		if (day >= 7) {
			sb.append(parseToYYYY_MM_dd(timeStr));
		} else if (day < 7 && day >= 1) {
			sb.append(day + "天前");
		} else if (hour < 24 && hour >= 1) {
			sb.append(hour + "小时前");
		} else if (minute < 60 && minute >= 3) {
			sb.append(minute + "分钟前");
		} else {
			sb.append("刚刚");
		}
		sb.append(end);
		return sb.toString();
	}
	
	/**
	 * 拿到截至时间
	 * @param deadTime 毫秒
	 */
	public static String getEndTime(long deadTime){
		String end = "";
		long time = deadTime - System.currentTimeMillis();
		if(time <= 0){
			end = "（已过期！）";
		}else {
			// Whole days left, truncated: 36 hours gives 1, while anything under 24 hours takes
			// the about-to-expire label.
			long day = time / 24 / 60 / 60 / 1000;
			if (day >= 1) {
				end = "（剩余："+day+"天）";
			}else {
				end = "（即将到期！）";
			}
		}
		return end;
	}

}
