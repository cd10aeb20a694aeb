/*
 * Show and hide actions for the foreground, new-message, stream, user and chat notifications.
 */
package unnamed;

public enum NotificationType {

	DISPLAY_FOREGROUND_NOTIFICATION, HIDE_FOREGROUND_NOTIFICATION,
	
	DISPLAY_NEW_MSG_NOTIFICATION, DISPLAY_STREAM_NOTIFICATION, DISPLAY_USER_NOTIFICATION, HIDE_CHAT_NOTIFICATION,
	
}
