package com.syvovio.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.syvovio.AppContext;
import com.syvovio.CHApplication;
import com.syvovio.service.location2.AnniversaryTask;
import com.syvovio.service.location2.LocationUploadTask;
import com.syvovio.service.location2.OfflineMessageService;
import com.syvovio.service.periodic.TimedTask;

import java.util.Date;

/**
 * Started by the repeating alarm (AlarmScheduler): polls the timed tasks off the main thread and
 * shows in the status bar what they report: {"title" res, "text", "actionRes" = the screen to open};
 * {"state" -15} (the account logged in elsewhere) brings up the dialog that says so.
 */
public class PollingService extends Service {

	public static final String ACTION = "com.syvovio.service.POLL";
	private static final String CHANNEL = "mhomeo";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TimedTask[] tasks = { OfflineMessageService.getInstance(), AnniversaryTask.getInstance(),
						LocationUploadTask.getInstance() };
				for (TimedTask task : tasks) {
					Bundle result = task.poll(new Date());
					if (result != null && result.getString("text") != null) {
						showNotification(result);
					} else if (result != null && result.getInt("state") == -15) {
						showLoginOther();
					}
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** The server no longer knows the token: the account was logged in elsewhere. */
	private void showLoginOther() {
		final Activity top = CHApplication.getInstance().getActivityManager().getTop();
		if (top instanceof AppContext) {
			top.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((AppContext) top).showLoginOtherDialog(-15);
				}
			});
		}
	}

	private void showNotification(Bundle result) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(result.getInt("title")),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent().setClassName(this, getString(result.getInt("actionRes")))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(getString(result.getInt("title")))
				.setContentText(result.getString("text"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, result.getInt("actionRes"), open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(result.getInt("actionRes"), builder.build());
	}
}
