/*
 * Resumes a friend notification once UserCache has fetched its author, by calling
 * showFriendNotification again for the same notification; the loaded user is not used directly.
 */
package unnamed;

class NotificationFriendCallback implements UserCallback {

  final NotificationsLoadTask owner;
  final FBNotification notification;

  NotificationFriendCallback(NotificationsLoadTask owner, FBNotification notification) {
    this.owner = owner;
    this.notification = notification;
  }

  @Override
  public void onUserLoaded(User user) {
    owner.showFriendNotification(notification);
  }
}
