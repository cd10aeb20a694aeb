/*
 * Resumes a deferred post: once the author loads, it queues ADD_POST so that addPost runs again
 * with the author cached.
 */
package unnamed;

class PostAddCallback
	implements UserCallback
{
	final PostStream stream;
	final StreamPost post;

	PostAddCallback(PostStream stream, StreamPost post)
	{
		this.stream = stream;
		this.post = post;
	}

	@Override
	public void onUserLoaded(User user)
	{
		stream.enqueueUpdate(new StreamEvent(StreamEventType.ADD_POST, post));
	}
}
