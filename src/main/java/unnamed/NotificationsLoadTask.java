/*
 * Polls for notifications newer than the stored timestamp and turns each photo, stream or friend
 * notification into a display request for FBNotificationService, first loading the post or user it
 * refers to. Each notification processed without error moves the stored timestamp forward. The
 * keys of handled ones are marked read in a single call.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.service.FBNotificationService;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

public class NotificationsLoadTask extends AppTask {

  public NotificationsLoadTask(TaskCallback callback, FBApplication application) {
    super("FBNotificationsLoadTask", null, callback, application);
  }

  private void showPhotoNotification(FBNotification notification) {
    StreamPost post = null;
    // The stream's extra map links a photo's object id to the post id it was stored under, so a
    // photo already fetched is not requested again.
    final String postId = app.getPostStream().getExtra(notification.objectId);
    if (postId != null) {
      post = app.getPostStream().getPostById(postId);
    }
    if (post == null) {
      // On a miss the photo post is fetched, stored in the stream and linked, so later
      // notifications for the same photo hit the lookup above.
      post = app.getPhotoPost(notification.objectId);
      if (post != null) {
        app.getPostStream().putPost(post);
        app.getPostStream().setExtra(notification.objectId, post.postId);
      }
    }
    if (post != null) {
      final Intent intent = FBNotificationService.newIntent(app.getApplicationContext(),
          NotificationType.DISPLAY_STREAM_NOTIFICATION);
      intent.putExtra("extra_message_text", notification.titleText);
      intent.putExtra("extra_object_id", post.postId);
      intent.putExtra("extra_notification_id",
          notification.notificationId);
      app.startService(intent);
    }
  }

  private void showStreamNotification(FBNotification notification) {
    // Looks in memory, then the database, then the server; a post found in the database or on the
    // server is added to the stream. If no post is found, nothing is shown.
    StreamPost post = app.getPostStream().getPostById(notification.objectId);
    if (post == null) {
      post = app.getDatabaseHelper().getPost(notification.objectId);
      if (post != null) {
        app.getPostStream().putPost(post);
      } else {
        post = app.getStreamPost(notification.objectId);
        if (post != null) {
          app.getPostStream().putPost(post);
        }
      }
    }
    if (post != null) {
      final Intent intent = FBNotificationService.newIntent(app.getApplicationContext(),
          NotificationType.DISPLAY_STREAM_NOTIFICATION);
      intent.putExtra("extra_message_text", notification.titleText);
      intent.putExtra("extra_object_id", notification.objectId);
      intent.putExtra("extra_notification_id",
          notification.notificationId);
      app.startService(intent);
    }
  }

  final void showFriendNotification(FBNotification notification) {
    // The object id of a friend notification is parsed as a user id; a non-numeric id throws, and
    // execute logs it and moves on.
    final long authorId = Long.valueOf(notification.objectId);
    final User user = UserCache.getCached(authorId);if (user == null) {
      // Shows nothing yet; NotificationFriendCallback calls back into this method once the user
      // arrives.
      UserCache.getOrFetchUser(authorId, app, new NotificationFriendCallback(this, notification));
    } else {
      final RosterEntry rosterEntry = app.getRoster().getEntry(user.jid);
      if (rosterEntry == null) {
        try {
          // A user missing from the roster triggers a reload; a failed reload is only logged and
          // the notification is still shown.
          app.getRoster().reload();
        } catch (Throwable th) {
          Log.e(TAG, "Failed to reload roster...", th);
        }
      }
      user.friend = true;
      final List users = new ArrayList();
      users.add(user);
      app.getFriendsListModel().enqueueUpdate(new FriendsMessage(
          FriendsMessageType.ADD_FRIENDS, users));
      final Presence presence = app.getRoster().getPresence(user.jid);
      if (user.isOnline()) {
        app.getFriendsListModel().enqueueUpdate(
            new FriendsMessage(FriendsMessageType.SET_PRESENCE, presence));
      }
      final Intent intent = FBNotificationService.newIntent(app.getApplicationContext(),
          NotificationType.DISPLAY_USER_NOTIFICATION);
      intent.putExtra("extra_message_text", notification.titleText);
      intent.putExtra("extra_object_id", notification.objectId);
      intent.putExtra("extra_notification_id",
          notification.notificationId);
      app.startService(intent);
    }
  }

  @Override
  protected void execute() {
      final List notifications = app.getNotifications(Long.valueOf(
          app.getSessionStore().getLastNotificationTimestamp()));
      if (notifications != null && notifications.size() > 0) {
        final List readableNotifications = new ArrayList();
        // Requires a current user; without one this throws and run reports the task as failed.
        final long myUserId = app.getCurrentUser().uid;
        Log.d(TAG, notifications.size() + " new notifications found!");
        for (Object itemObj: notifications) {
          final FBNotification notification = (FBNotification) itemObj;
          try {
            final String notificationKey = "notif_" + myUserId + "_" +
                notification.notificationId;
            switch (notification.objectType) {
              case PHOTO:
                showPhotoNotification(notification);
                readableNotifications.add(notificationKey);
                break;

              case STREAM:
                showStreamNotification(notification);
                readableNotifications.add(notificationKey);
                break;

              case FRIEND:
                showFriendNotification(notification);
                readableNotifications.add(notificationKey);
                break;
            }
            // Reached only when handling did not throw, so a failing notification leaves the
            // timestamp where the previous one put it. Types outside the three cases still advance
            // it but are not marked read.
            app.getSessionStore().setLastNotificationTimestamp(notification.updatedTime);
          } catch (Throwable th) {
            Log.e(TAG, "Failed to process notification: " + notification, th);
          }
        }
        if (readableNotifications.size() > 0) {
          app.markNotificationsRead(readableNotifications);
        }
      } else {
        Log.d(TAG, "No new notifications found.");
      }
  }
}
