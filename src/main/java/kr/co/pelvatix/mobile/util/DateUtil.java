package kr.co.pelvatix.mobile.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date Utility
 */
public class DateUtil {
	
	/**
	 * 1년전 날짜값 반환
	 * @return long
	 */
	public static long getBeforeOneYear() {		
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.YEAR, -1); 	// 1년전
		// Uses the device's default time zone.
		return cal.getTime().getTime();
	}
	
	/**
	 * 주어진 시간을 yyyy/MM/dd 형식으로 얻어온다.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long l_current) {
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe. A
		// shared static instance would need synchronization.
		SimpleDateFormat fm_date = new SimpleDateFormat("yyyy/MM/dd");
		return fm_date.format(new Date(l_current));
	}
	
	/**
	 * 주어진 시간을 pattern 형식으로 얻어온다.
	 * 
	 * @param l_current
	 * @param s_pattern
	 */
	public static String getDate(long l_current, String s_pattern) {
		SimpleDateFormat fm_date = new SimpleDateFormat(s_pattern);
		return fm_date.format(new Date(l_current));
	}
	
	/**
	 * 주어진 시간을 yyyy/MM/dd 형식으로 얻어온다.
	 */
	public static String getDate02(long l_current) {
		SimpleDateFormat fm_date = new SimpleDateFormat("yyyy/MM/dd");
		return fm_date.format(new Date(l_current));
	}
	
	/**
	 * Date 형식을 획득한다( Video Editor 용)
	 * @param l_current
	 * @return Date data to string
	 */
	public static String getDateForVideoEditor(long l_current) {
		SimpleDateFormat fm_date = null;
		Date date = null;
		// The duration is formatted as an instant, so only its minute and second fields show. 5000
		// gives "5초", 45000 gives "45초", 125000 gives "02분05초", and 3725000 drops the hour to give
		// "02분05초".
		if (l_current < 60000) {
			if (l_current < 10000) {
				fm_date = new SimpleDateFormat("s초");
				date = new Date(l_current);
			} else {
				fm_date = new SimpleDateFormat("ss초");
				date = new Date(l_current);
			}
		} else {
			fm_date = new SimpleDateFormat("mm분ss초");
			date = new Date(l_current);
		}

		return fm_date.format(date);
	}
	
	/**
	 * 분,초값 획득
	 * @param second Video Length
	 * @return Time(min,sec) data to string
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getMinutesSeconds(int second) { 
		// second * 1000 is computed in int and overflows above 2147483 seconds. Hours are not
		// shown: 75 gives "01:15", and so does 3675.
		Date d = new Date(second*1000); 
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss"); 
		return sdf.format(d); 
	}
	
	/**
	 * 현재시간을 기준으로 다음 정각까지 남은 시간을 계산한다.
	 * @return Milliseconds left
	 */
	public static long getNextClockLeftTimeMillis() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
		// Minutes and seconds are cleared but milliseconds are not. Called at 14:35:20.400, the
		// target is 15:00:00.400, about 24 min 40 s ahead.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long differ = c.getTimeInMillis() - System.currentTimeMillis();
		return differ;
	}
	
	/**
	 * 현재 날짜를 mills 형태로 얻어온다.
	 * @return Data data to mills
	 */
	public static long getTodayLongType() {
		Date date = new Date();
		return date.getTime();
	}
	
	/**
	 * 현재 날짜를 yyyy/MM/dd 형식으로 얻어온다.
	 * @return Today data
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getToday() {
		SimpleDateFormat fm_date = new SimpleDateFormat("yyyy/MM/dd");
		return fm_date.format(new Date());
	}
	
	/**
	 * 현재 날짜를 원하는 pattern 형태로 얻어온다.
	 * @return Today data with Customized pattern
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getToday(String s_pattern) {
		SimpleDateFormat fm_date = new SimpleDateFormat(s_pattern);
		return fm_date.format(new Date());
	}
	
	/**
	 * 내일 날짜를 yyyy/MM/dd 형식으로 얻어온다.
	 * @return Tomorrow date
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTomorrow() {		
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.DAY_OF_MONTH, 1); 	// 내일 날짜값 획득
		SimpleDateFormat fm_date = new SimpleDateFormat("yyyy/MM/dd");
		return fm_date.format(cal.getTime());
	}
	
	/**
	 * 내일 날짜를 원하는 pattern 형태로 얻어온다.
	 * @return Tomorrow date with Customized pattern
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTomorrow(String s_pattern) {
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.DAY_OF_MONTH, 1); 	// 내일 날짜값 획득
		SimpleDateFormat fm_date = new SimpleDateFormat(s_pattern);
		return fm_date.format(cal.getTime());
	}
	
	/**
	 * 원하는 날짜를 얻는다. (UTC 기준)
	 * @param datetime
	 * @param s_pattern
	 * @return Want date
	 */
	public static long getTimeFromDateFormat(String datetime, String s_pattern) {
		long b = 0;
		// A null input and an unparseable input both return 0, the same as the epoch itself.
		if(datetime == null) return b;
		SimpleDateFormat fm_date;
		try {
			fm_date = new SimpleDateFormat(s_pattern);
			// Parses in UTC regardless of device zone, unlike getTimeStamp, which uses the default
			// zone.
			fm_date.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = fm_date.parse(datetime);
			  b = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static long getTimeStamp(String s_date) {
		long l_returnTime = 0;
		// Returns 0 on a parse failure, so callers cannot tell a failure from the epoch.
		DateFormat fm_date = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = fm_date.parse(s_date);
			l_returnTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return l_returnTime;
	}
	
	/**
	 * 원하는 날짜를 mills 형태로 얻어온다.
	 * @return Want date to mills.
	 */
	public static long getTimeStamp(String s_date, String s_pattern) {
		long l_returnTime = 0;
		DateFormat fm_date = new SimpleDateFormat(s_pattern);
		try {
			Date date = fm_date.parse(s_date);
			l_returnTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return l_returnTime;
	}
	
	/**
	 * 원하는 날짜 포맷으로 변경해서 돌려준다.
	 * @param date
	 * @param inPattern
	 * @param outPattern
	 * @return Want date to string
	 */
	public static String getWantDateFormat(String date, String inPattern, String outPattern) {
		// An empty string is returned when the input does not match inPattern.
		String resultDate = "";
		
		try {
			SimpleDateFormat inFormat = new SimpleDateFormat(inPattern);

			Date newDate = inFormat.parse(date);
			
			SimpleDateFormat outFormat = new SimpleDateFormat(outPattern);
			resultDate = outFormat.format(newDate);
			
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		return resultDate;
	}
	
	/**
	 * 어제 날짜를 yyyy/MM/dd 형식으로 얻어온다.
	 * @return Yesterday date
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getYesterday() {		
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.DAY_OF_MONTH, -1); 	// 어제 날짜값 획득
		SimpleDateFormat fm_date = new SimpleDateFormat("yyyy/MM/dd");
		return fm_date.format(cal.getTime());
	}
	
	/**
	 * 어제 날짜를 원하는 pattern 형태로 얻어온다.
	 * @return Yesterdat data with Customized pattern
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getYesterday(String s_pattern) {		
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.DAY_OF_MONTH, -1); 	// 어제 날짜값 획득
		SimpleDateFormat fm_date = new SimpleDateFormat(s_pattern);
		return fm_date.format(cal.getTime());
	}
	
	/**
	 * 만 14세 미만 확인 (TRUE = 만14세미만 , FALSE = 만14세이상)
	 */
	public static boolean isYoungerThanFourteen(String birthdayStr){
		boolean result = false;
		
		// A null or short birthday is reported as not under 14.
		if( birthdayStr == null || birthdayStr.length() < 8 ){
			return result;
		}
		
		try{
			String todayString = DateUtil.getDate(System.currentTimeMillis(), "yyyyMMdd");

			// 오늘날짜와 생일을 비교하여 만 14세 미만인지 판별
			int currentYear				= Integer.parseInt(todayString.substring(0,4));
			int changeValue				= currentYear - 14;
			String changeYearString		= String.valueOf(changeValue);
			// Keeps today's month and day and lowers the year by 14. On a leap day, the lenient
			// parser rolls a non-leap target year over to the first of March.
			String strForUserTime		= changeYearString + todayString.substring(4);

			long todayTime			= getTimeStamp(strForUserTime, "yyyyMMdd");	// 현재날짜 14년 전.
			// An unparseable birthday yields 0, which is below todayTime, so the result is false.
			long userBirthdayTime	= getTimeStamp(birthdayStr,	"yyyyMMdd");

			// 생일이 현재날짜 14년전보다 이후일 때 TRUE.
			if( todayTime < userBirthdayTime ){
				result = true;
			}
		} catch (Exception e) {
		}
		
		return result;
	}
}
