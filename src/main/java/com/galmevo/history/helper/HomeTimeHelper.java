/*
 * Turns a timestamp in seconds into a day label for display: today, yesterday, or a date formatted
 * with a pattern taken from the theme's strings, measured against local midnight.
 */
package com.galmevo.history.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Calendar;
import java.util.Date;

public class HomeTimeHelper {

	private static HomeTimeHelper _instance;
	
	/**
	 * Lazily creates the single shared instance; the second null check inside the class lock keeps
	 * two racing threads from both creating one.
	 */
	public static HomeTimeHelper getHelper() {
		if(_instance == null) {
			synchronized(HomeTimeHelper.class) {
				if(_instance == null) {
					_instance = new HomeTimeHelper();
				}
			}
		}
		
		return _instance;
	}
	
	/**
	 * timestamp is in seconds. Anything from the start of today on reads as today, future times
	 * included. The 24 hours before that read as yesterday.
	 */
	public String getHomeTime(long timestamp) {
        StringBuilder builder = new StringBuilder();
        long todayTime = getTodayTime();
        if(timestamp * 1000L >= todayTime) {
            builder.append(ThemeManager.getString(R.string.hsry_desc_today));
        } else if(timestamp * 1000L < todayTime && timestamp * 1000L > todayTime - 86400000L) {
			builder.append(ThemeManager.getString(R.string.hsry_desc_yesterday));
		} else {
            builder.append(SysUtils.Time.getFormatTime(ThemeManager.getString(R.string.hsry_desc_home_time), timestamp * 1000L));
        }
        return builder.toString();
    }

    /**
     * Midnight of the current day in milliseconds, from a Calendar in the default time zone.
     */
    private long getTodayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
}
