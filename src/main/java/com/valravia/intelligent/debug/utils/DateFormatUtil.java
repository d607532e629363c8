/*
 * Converts between epoch milliseconds, Date objects and text using a new `SimpleDateFormat` on
 * each call, with the default locale and time zone. Parse failures are swallowed: the methods
 * return 0 or null and never throw a `ParseException`.
 */
package com.valravia.intelligent.debug.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**系统时间处理类*/
public class DateFormatUtil {
	
	/**分隔符格式*/
	public static final String FORMAT_DAY = "yyyy-MM-dd";
	
	public static final String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * long型转化为 固定格式的 年月日时分秒 的字符串
	 * */
	public static String long2DateString(long l){
		// This pattern includes seconds. `dateString2long` parses without seconds, and `parse`
		// ignores trailing text, so passing this output back in loses the seconds.
		String strDefaultFomat = "yyyy/MM/dd HH:mm:ss" ; 
		return long2DateString(l, strDefaultFomat);
	}
	
	/**
	 * Returns 0 when parsing fails, which cannot be told apart from a real epoch time of zero.
	 */
	public static long dateString2long(String time){
		long result = 0;

		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd HH:mm");
		Date d;
		try {
			d = sdf.parse(time);
			result = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static Date long2Date(long l){
		Date result = new Date(l);
		return result;
	}
	
	/**
	 * 传入long型t 和 转换格式定义，转换为 指定格式的 字符串
	 *@param t 需要转换的long型值
	 *@param format 定义当前的输出格式*/
	public static String long2DateString(long t,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format) ;	
		return sdf.format(t);
	}
	
	/**
	 * @param times long型时间换成为时分秒
	 * @return 以冒号隔开的时分秒 **/
	public static String long2hms(long times){
		
			String strHms = "";
			
			// Integer division drops the leftover milliseconds. For example, 3725500 ms becomes
			// 3725 s, which is 1 h, 2 min and 5 s, giving "01:02:05". Hours are not wrapped, so
			// 100 hours gives "100:00:00".
			long   lTemp   = times/1000; // 向下取整
			
			long   lSecond = lTemp % 60;
			
			long   lMin    = lTemp/60 % 60;
			long   lHour   = lTemp/3600;
		
			if(lHour < 10){
				strHms += "0";
			}
			
				strHms += lHour+":";
			
			
			if(lMin < 10){
				strHms += "0";
			}
			strHms += lMin+":";
			
			if(lSecond < 10){
				
				strHms += "0";
			}
			strHms += lSecond;
			return strHms ;
		
	}

	
	/** 获取今天日期 */
	public static Date getToDay() {
		// Formatting to "yyyy-MM-dd" and parsing back removes the time of day, which yields local
		// midnight at the start of today.
		return strDateFormat(dateToString(new Date(), FORMAT_DAY), FORMAT_DAY);
	}
	
	/** 日期to字符串*/
	public static String dateToString(Date d, String s) {
		// An empty or null pattern falls back to the full date-and-time pattern.
		if (TextUtils.isEmpty(s)){
			s = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sf = new SimpleDateFormat(s);
		String sDate = null;
		try {
			// For a null Date, `format` throws, the exception is swallowed and "" is returned.
			if (d == null)
				sDate = "";
			sDate = sf.format(d);
		}
		catch (Exception e) {
		}
		return sDate;
	}
	
	public static Date strDateFormat(String s, String format) {
		if(TextUtils.isEmpty(format)){
			format = FORMAT_DAY;
		}
		// Blank or null input is replaced by a fixed early date before parsing. Text that does not
		// match the format returns null.
		if (s == null || s.trim().length() < 1) {
			s = "1900-01-01";
		}

		SimpleDateFormat sf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sf.parse(s.toString().trim());
		}
		catch (Exception e) {
		}
		return date;
	}
	

	/**
	 * 获取当前时间的时间字符串
	 * @return
	 */
	public static String getCurrentTimeString4VIDEO() {
		// Uses a two-digit year, unlike the four-digit patterns above.
		return long2DateString(System.currentTimeMillis(), "yy-MM-dd HH:mm:ss");
	}
    
    
	
}
