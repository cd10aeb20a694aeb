/*
 * Event kinds that PostStream.handleEvent dispatches, each with its own payload type.
 */
package unnamed;

public enum StreamEventType
{
	ADD_POSTS, ADD_POST, ADD_POST_COMMENTS, ADD_POST_COMMENT, ADD_POST_LIKES, UPDATE_POSTS, TRUNCATE_POSTS;
}
