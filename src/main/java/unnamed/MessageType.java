/*
 * Message kinds FBUserModel handles; each one selects the cache a batch is merged into.
 */
package unnamed;

public enum MessageType
{
	ADD_PHOTOS,
	ADD_VIDEOS,
	ADD_TIMELINE
}
