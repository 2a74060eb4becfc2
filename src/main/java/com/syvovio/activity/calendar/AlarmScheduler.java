package com.syvovio.activity.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syvovio.CHApplication;
import com.syvovio.service.PollingService;

public class AlarmScheduler {

	/**
	 * Schedule a alarm task
	 * @param context the context
	 * @param seconds alarm task event interval
	 * @param schedulerClass the class to be executed
	 * @param action the specified action
	 */
	public static void scheduleRepeating(Context context, int seconds, Class<?> schedulerClass, String action) {
		AlarmManager alarmMgr;
		PendingIntent alarmIntent;

		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, schedulerClass);
		intent.setAction(action);
		// Request code 0 with FLAG_UPDATE_CURRENT means rescheduling the same class and action
		// replaces the earlier alarm instead of adding one.
		alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The first run is due immediately, then every seconds*1000 ms on the elapsed clock.
		// ELAPSED_REALTIME does not wake the device.
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds
				* 1000, alarmIntent);

	}

	/**
	 * Cancel a alarm task
	 * @param context the context
	 * @param schedulerClass the class to be executed
	 * @param action the specificed action
	 */
	public static void cancel(Context context, Class<?> schedulerClass, String action) {
		AlarmManager alarmMgr;
		PendingIntent alarmIntent;
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, schedulerClass);
        intent.setAction(action);    		
		// The intent must match the scheduled one in component and action for cancel to find that
		// alarm.
		alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmMgr.cancel(alarmIntent);
		
		// PollingService is stopped whatever schedulerClass was passed.
		if (null != CHApplication.getInstance()) {
			Intent startService = new Intent(CHApplication.getInstance(), PollingService.class);
			CHApplication.getInstance().stopService(startService);
		}
	}

}
