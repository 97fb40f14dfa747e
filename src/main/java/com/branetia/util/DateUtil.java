/*
 * Turns a Unix time in seconds into a coarse age label made from string resources, truncated to
 * whole minutes, hours or days.
 */
package com.branetia.util;

import android.content.Context;
import android.util.Log;

import jalratec.clientReader.R;

import java.util.Date;

public class DateUtil {
	public static String getTimeDifferent(long date, Context context){
		Date today = new Date();	
		long l = date * 1000;
		long min = (today.getTime() - l)/(60*1000);	
		long hours = (today.getTime() - l)/(60*60*1000);
		Log.i("hours",hours+"");
		// Example: a time 30 hours ago gives min 1800 and hours 30, so it takes the day branch and
		// shows 1 before the days string. A future time reads as just now.
		if(min < 60){
			if(min < 10)
				return context.getResources().getString(R.string.just_now);
			else
				return min + context.getResources().getString(R.string.mins);
		}else if(hours < 24){
			return hours + context.getResources().getString(R.string.hours);
		}else if(hours < 24 * 7){
			hours = hours / 24;
			return hours + context.getResources().getString(R.string.days);
		}else{
			return context.getResources().getString(R.string.week);
		}
	}
}
