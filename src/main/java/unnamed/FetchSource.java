/*
 * Picks UserFetchTask's remote lookup: getUsers for USER, getProfile for STREAM_ACTOR.
 */
package unnamed;

enum FetchSource
{
	USER, STREAM_ACTOR;
}
