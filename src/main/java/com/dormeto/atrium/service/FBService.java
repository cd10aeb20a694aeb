/*
 * Subclass of the notification service that manages one ongoing foreground notification. Its
 * onStartCommand replaces the parent's and does not call it, so intents sent here handle only the
 * show and hide foreground commands and log any other command. The posting helpers and the
 * recorded-id set are still inherited.
 */
package com.dormeto.atrium.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import unnamed.NotificationType;

public class FBService extends FBNotificationService {
	private static final String serviceLogTag = FBApplication.tagWithPrefix("FBService");


	private void updateForegroundNotification(boolean visible, Intent intent) {
		Log.d(serviceLogTag, "setForegroundNotificationVisible: " + visible);
		// Hiding the notification, or having no current user, leaves the foreground state and
		// clears every tracked notification.
		if (!visible || application.getCurrentUser() == null) {
			stopForeground(true);
			cancelAllNotifications();
		} else {
			final Intent activityIntent = createLaunchIntent(null);
			// The text comes from extra_message_text; a null intent gives an empty text.
			final String contentText = intent != null ? intent.getStringExtra("extra_message_text") : "";

			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
			// Request code 4 and notification id 4 are this notification's fixed slot. Ongoing
			// plus FLAG_NO_CLEAR keep the user from dismissing it, and it is never added to the
			// recorded-id set.
			builder.setContentTitle(getString(R.string.app_name))
					.setContentText(contentText)
					.setSmallIcon(getNotificationIcon())
					.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher))
							.getBitmap())
					.setContentIntent(PendingIntent.getActivity(this, 4, activityIntent,
							0))
					.setOngoing(true)
					.setWhen(System.currentTimeMillis())
					.setTicker(contentText);

			Notification notification = builder.getNotification();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// Using the fixed id 4 means a repeated show replaces the same foreground
			// notification.
			startForeground(4, notification);
		}
	}

	/**
	 * Same as the parent's newIntent, but targets this class.
	 */
	public static Intent buildServiceIntent(final Context context, final NotificationType command) {
		final Intent intent = new Intent(context, FBService.class);
		if (command != null) {
			intent.putExtra("extra_action", command);
		}
		return intent;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The parent cancels the recorded notifications first; stopForeground(true) then removes
		// the foreground one.
		super.onDestroy();
		stopForeground(true);
		cancelAllNotifications();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		final NotificationType command = (NotificationType) intent.getSerializableExtra("extra_action");
		if (command != null) {
			switch (command) {
				case DISPLAY_FOREGROUND_NOTIFICATION:
					updateForegroundNotification(true, intent);
					break;
				case HIDE_FOREGROUND_NOTIFICATION:
					updateForegroundNotification(false, null);
					break;
				default:
					Log.e(serviceLogTag, "Unknown service command: " + command);
					break;
			}
		}
		return START_NOT_STICKY;
	}
}
