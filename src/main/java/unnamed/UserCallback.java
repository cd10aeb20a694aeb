/*
 * Called by UserFetchTask on its worker thread once a user is found.
 */
package unnamed;

public abstract interface UserCallback
{
	public abstract void onUserLoaded(User user);
}
