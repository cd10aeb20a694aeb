/*
 * Holds a single constant array of permission scope names, grouped by blank lines into read
 * access, publishing, the user's own data, uploads and notifications, friends' data, friends'
 * action types and app-specific action scopes.
 */
package unnamed;

public interface FacebookPermissions {
    public static final String[] PERMISSIONS = new String[] {
    		"read_mailbox", 
    		"read_stream",
    		"read_requests",
    		"read_friendlists",
    		
    		"publish_checkins",
    		"publish_actions",
    		"publish_stream",
    		"export_stream",
    		"share_item",
    		
    		"user_online_presence",
    		"user_checkins",
    		"user_photos",
    		"user_videos",
    		"user_events",
    		"user_status",
    		
    		"photo_upload",
    		"manage_notifications",
    		
    		"friends_about_me",
    		"friends_religion_politics",
    		"friends_birthday",
    		"friends_website",
    		"friends_relationships",
    		"friends_location",
    		
    		"friends_actions.video",
    		"friends_actions.music",
    		"friends_actions.news",
    		
    		"friends_videos",
    		"friends_photos",
    		"friends_status",
    		"friends_likes", 
    		"friends_online_presence",
    		"xmpp_login",
    		"offline_access",
    		
    		"user_actions:instapp",
    		"friends_actions:instapp"
    };
}
