package unnamed;

/**
 * Shows the friend notification again once the user is loaded. The loaded user argument itself is
 * not used.
 */
class NotificationFriendCallback implements UserCallback {

  final NotificationsLoadTask owner;
  final Notification2 notification;

  NotificationFriendCallback(NotificationsLoadTask owner, Notification2 notification) {
    this.owner = owner;
    this.notification = notification;
  }

  @Override
  public void onUserLoaded(User user) {
    owner.showFriendNotification(notification);
  }
}
