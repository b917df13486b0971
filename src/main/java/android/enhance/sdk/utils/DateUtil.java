/*
 * Static date helpers built on Calendar and a SimpleDateFormat the caller passes in. They parse
 * strings into a Date or epoch milliseconds and format milliseconds back into text. They also give
 * today's midnight, the length of a month and today's weekday as Chinese text. Parse failures are
 * logged and rethrown as DataAdapteException.
 */
package android.enhance.sdk.utils;

import android.enhance.sdk.exception.business.DataAdapteException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <b>类描述：</b>时间工具类<br>
 */
public final class DateUtil {
	private DateUtil(){
	}
	
	/**
	 * 根据时间字符串获取对应date<br>
	 * @param dateSource 源时间字符串
	 * @param sdf 转化方式
	 * @return 时间
	 * @throws DataAdapteException 源时间字符串转化异常
	 */
	public static final Date getDateBySource(String dateSource, SimpleDateFormat sdf) throws DataAdapteException{
		// Any exception from parsing, such as text that does not match sdf, is rethrown as
		// DataAdapteException with the original cause attached.
		try {
			return sdf.parse(dateSource);
		} catch (Exception e) {
			LogUtil.e(e, "Parse date error.\n");
			throw new DataAdapteException("Parse date error.", e);
		}
	}
	
	/**
	 * 根据时间字符串获取对应时间的毫秒值<br>
	 * @param dateSource 源时间字符串
	 * @param sdf 转化方式
	 * @return 时间毫秒值
	 * @throws DataAdapteException 源时间字符串转化异常
	 */
	public static final long getTimeMillisBySource(String dateSource, SimpleDateFormat sdf) throws DataAdapteException{
		try {
			return sdf.parse(dateSource).getTime();
		} catch (Exception e) {
			LogUtil.e(e, "Parse date error.\n");
			throw new DataAdapteException("Parse date error.", e);
		}
	}
	
	/**
	 * 获取当前日期并转化成时间毫秒值，年月日各字段为系统当前日期，时分秒为0<br>
	 * @return 当前日期时间毫秒值
	 */
	public static final long getCurrentDateTimeMillis(){
		Calendar c = new GregorianCalendar();
		// The month goes back in exactly as Calendar reports it, zero-based, and the time fields
		// are zeroed, so the result is midnight at the start of today in the default time zone.
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0).getTimeInMillis();
	}

	/**
	 * 根据时间毫秒值获取时间字符串<br>
	 * @param timeMillis 源时间毫秒值
	 * @param sdf 转化方式
	 * @return 时间字符串
	 */
	public static final String getDateSourceByTimeMillis(long timeMillis, SimpleDateFormat sdf) {
		return sdf.format(new Date(timeMillis));
	}
	
	/**
	 * 根据指定年份和月份获取该月的日数<br>
	 * @param year 年份
	 * @param month 月份：1-12
	 * @return 该月具有的日数
	 */
	public static final int getDaysBySpecifiedyearMonth(int year, int month) {
		int days;
		if (month == 2) {// 二月
			// Gregorian leap rule: 2000 gives 29, 1900 gives 28 and 2024 gives 29. Any month other
			// than 2, 4, 6, 9 or 11, including a value such as 13, gives 31.
			if (year%400 == 0 || (year%100 != 0 && year%4 == 0)) {// 闰年
				days = 29;
			} else {
				days = 28;
			}
		} else {
			if (month == 4 || month == 6 || month == 9 || month == 11) {
				days = 30;
			} else {
				days = 31;
			}
		}
		return days;
	}
	
	/**
	 * 得到当前时间是周几<br>
	 * 注意：Calendar.MONDAY的值为2
	 * @return 周几
	 */
	public static final String getCurrentWeek(){
		String Week = "星期";  
        
        Calendar c = Calendar.getInstance();  
        try {
            c.setTimeInMillis(new Date().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }  
  
        // DAY_OF_WEEK 1 is Sunday, so Sunday reads "星期天" and Monday, value 2, reads "星期一".
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {  
            Week += "天";  
        }  
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {  
            Week += "一";  
        }  
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {  
            Week += "二";  
        }  
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {  
            Week += "三";  
        }  
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {  
            Week += "四";  
        }  
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {  
            Week += "五";  
        }  
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {  
            Week += "六";  
        } 
        return Week;
	}
}
