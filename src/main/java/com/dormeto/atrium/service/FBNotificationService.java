/*
 * Android service that turns start intents into status-bar notifications and keeps track of the
 * ids it has posted. onStartCommand reads a NotificationType from the extra_action extra and sends
 * it to one of three builders or to a chat cancel. Each builder fills a NotificationCompat.Builder
 * whose tap opens Launcher with one id extra, then hands it to postNotification. postNotification
 * applies the session store's notification, vibration and sound settings, posts under the given id
 * and records that id in activeNotificationIds, which cancelAllNotifications walks when the
 * service is destroyed. The application field is set in onCreate and is read on every posting
 * path.
 */
package com.dormeto.atrium.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.Launcher;
import com.dormeto.atrium.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.NotificationType;
import unnamed.User;
import unnamed.UserCache;

public class FBNotificationService extends Service {
	private static final String logTag = FBApplication.tagWithPrefix("FBNotificationService");

	protected FBApplication application;
	/**
	 * Holds the ids passed to notify. Adds, removes and the cancel loop each synchronize on this
	 * set. cancelChatNotification removes ids; cancelAllNotifications leaves them in place.
	 */
	private final Set<Integer> activeNotificationIds = new HashSet<Integer>();

    /**
     * Builds an explicit intent for this service. With a null command no extra_action is added, so
     * onStartCommand does nothing with the intent.
     */
    public static Intent newIntent(final Context context, final NotificationType command) {
        final Intent intent = new Intent(context, FBNotificationService.class);
        if (command != null) {
            intent.putExtra("extra_action", command);
        }
        return intent;
    }

	private void showStreamNotification(final Intent intent) {
		final String messageText = intent.getStringExtra("extra_message_text");
		final String link = intent.getStringExtra("extra_object_id");
		// The notification id is the hashCode of the string extra, e.g. "ab" gives 97*31+98 =
		// 3105, and the extra must be present or hashCode throws. The same id is also the
		// PendingIntent request code, so each notification keeps its own launch intent.
		final int id = intent.getStringExtra("extra_notification_id").hashCode();
		final Intent activityIntent = createLaunchIntent(null);
		activityIntent.putExtra("extra_post_id", link);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		// Tapping opens Launcher with extra_post_id set to the object id. FLAG_UPDATE_CURRENT
		// makes a repeated id refresh the extras of the existing PendingIntent, and auto-cancel
		// removes the notification on tap.
		builder.setContentTitle(getString(R.string.app_name))
				.setContentText(messageText)
				.setSmallIcon(R.drawable.ic_stat_notification)
				.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher))
						.getBitmap())
				.setContentIntent(PendingIntent.getActivity(this, id, activityIntent,
						PendingIntent.FLAG_UPDATE_CURRENT))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(messageText);

		postNotification(builder, id);
	}

	/**
	 * Built the same way as showStreamNotification, except that the launch intent carries the
	 * object id as extra_user_id.
	 */
	private void showUserNotification(Intent intent) {
		final String messageText = intent.getStringExtra("extra_message_text");
		final String link = intent.getStringExtra("extra_object_id");
		final int id = intent.getStringExtra("extra_notification_id").hashCode();
		final Intent activityIntent = createLaunchIntent(null);
		activityIntent.putExtra("extra_user_id", link);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentTitle(getString(R.string.app_name))
				.setContentText(messageText)
				.setSmallIcon(R.drawable.ic_stat_notification)
				.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher))
						.getBitmap())
				.setContentIntent(PendingIntent.getActivity(this, id, activityIntent,
						PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setTicker(messageText);

		postNotification(builder, id);
    }

	private void cancelChatNotification(Intent intent) {
		// The id is the sender's user id narrowed to int, the same narrowing
		// showNewMessageNotification posts with, so both map a long id to its low 32 bits. A
		// missing extra gives 0.
		final int notificationId = (int) intent.getLongExtra("extra_user_id", 0);
		final NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);

		synchronized (activeNotificationIds) {
			activeNotificationIds.remove(notificationId);
		}
	}

	private void showNewMessageNotification(Intent intent) {
		final long fromUserId = intent.getLongExtra("extra_user_id", 0);
		final String messageText = intent.getStringExtra("extra_message_text");
		// Nothing is shown for a missing sender (0), a null or empty text, or a sender that is not
		// in UserCache.
		if (fromUserId == 0 || messageText == null || messageText.length() == 0) {
			return;
		}
		final User user = UserCache.getCached(fromUserId);
		if (user == null) {
			return;
		}
		// The notification time is the message's own timestamp when one is given, otherwise the
		// current time.
		final long createdTime = intent.getLongExtra(
				"extra_timestamp", System.currentTimeMillis());

		final Intent activityIntent = createLaunchIntent(null);
		// The chat id travels as the string form of the sender id, e.g. 42 becomes "42".
		activityIntent.putExtra("extra_chat_id", String.valueOf(fromUserId));

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		Bitmap bitmap;
		if (user.avatars != null) {
			bitmap = user.avatars.medium;
		} else {
			// fall back to the default avatar
			bitmap = ((FBApplication) getApplication()).getAvatarCache().getSizeConfig().medium;
		}
		// Unlike the other builders, this notification is not auto-cancelled.
		// HIDE_CHAT_NOTIFICATION can remove it by cancelling the same (int) sender id.
		builder.setContentTitle(user.displayName)
				.setContentText(messageText)
				.setSmallIcon(R.drawable.ic_stat_new_msg)
				.setLargeIcon(bitmap)
				.setContentIntent(PendingIntent.getActivity(this, (int) fromUserId, activityIntent,
						PendingIntent.FLAG_UPDATE_CURRENT))
				.setWhen(createdTime)
				.setTicker(getString(R.string.new_msg_from) + " " + user.displayName);

		postNotification(builder, (int) fromUserId);
	}

	protected int getNotificationIcon() {
		return R.drawable.ic_stat_atrium;
	}

	protected Intent createLaunchIntent(Integer activeTab) {
		final Intent intent = new Intent(this, Launcher.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (activeTab != null) {
			intent.putExtra("extra_active_tab_id", activeTab);
		}
		return intent;
	}

	/**
	 * The pattern waits 100 ms and then vibrates for 500 ms.
	 */
	protected void applyVibration(Notification notification) {
		if (application.getSessionStore().isVibration()) {
			notification.vibrate = new long[]{100, 500};
		}
	}

	/**
	 * When the session store has notifications off, nothing is posted or recorded. Vibration and
	 * sound are set on the built Notification, so they must be applied before notify hands it
	 * over.
	 */
	public void postNotification(NotificationCompat.Builder builder, final int id) {
		if (application.getSessionStore().isNotifications()) {
			final Notification notification = builder.getNotification();
			applyVibration(notification);
			applySound(notification);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(id, notification);
			synchronized (activeNotificationIds) {
				activeNotificationIds.add(id);
			}
		}
	}

	/**
	 * Cancels each recorded id while holding the set's lock; the ids themselves stay in the set.
	 */
	public void cancelAllNotifications() {
		final NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		synchronized (activeNotificationIds) {
			for (Integer activeNotificationId : activeNotificationIds) {
				notificationManager.cancel(activeNotificationId);
			}
		}
	}

	/**
	 * The session store's ringtone string is parsed as a Uri and set as the sound, but only when
	 * sound is enabled.
	 */
	protected void applySound(Notification notification) {
		if (application.getSessionStore().isSound()) {
			notification.sound = Uri.parse(application.getSessionStore().getRingtone());
		}
	}

	/**
	 * Start-only service: binding returns null.
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.application = (FBApplication) getApplication();
	}

	@Override
	public void onDestroy() {
		// Clears every notification this instance recorded before the service goes away.
		cancelAllNotifications();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// The command is the NotificationType that newIntent stored; an intent without one is
		// ignored.
		final NotificationType command = (NotificationType) intent.getSerializableExtra("extra_action");
		if (command != null) {
			switch (command) {
				case DISPLAY_NEW_MSG_NOTIFICATION:
					showNewMessageNotification(intent);
					break;
				case DISPLAY_USER_NOTIFICATION:
					showUserNotification(intent);
					break;
				case DISPLAY_STREAM_NOTIFICATION:
					showStreamNotification(intent);
					break;
				case HIDE_CHAT_NOTIFICATION:
					cancelChatNotification(intent);
					break;
				default:
					Log.e(logTag, "Unknown service command: " + command);
					break;
			}
		}
		// START_NOT_STICKY: if the system kills the service, it is not restarted without a new
		// intent.
		return START_NOT_STICKY;
	}
}
