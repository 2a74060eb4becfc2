package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Stand-in for the Easemob chat SDK's new-message notifier: a status-bar notification when the
 * notify option is on, with the default sound when the sound option is on.
 */
public class EMNotifier {
	private static final EMNotifier instance = new EMNotifier();
	static final int NOTIFY_ID = 341;
	private static final String CHANNEL = "easemob_chat";

	public static EMNotifier getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	void notify(EMMessage message) {
		EMChatOptions options = ChatManager.getInstance().getChatOptions();
		Context context = SdkContext.getInstance().getContext();
		if (!options.getNotifyBySoundAndVibrate() || context == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		String text = message.body instanceof TextMessageBody ? ((TextMessageBody) message.body).getMessage()
				: "[" + message.type.name().toLowerCase() + "]";
		builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(message.from)
				.setContentText(text)
				.setAutoCancel(true);
		if (options.getNoticedBySound()) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
