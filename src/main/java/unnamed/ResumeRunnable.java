/*
 * Calls the fragment's application resumeAll when the runnable is run.
 */
package unnamed;

import com.dormeto.atrium.ui.FBUserListFragment;

public class ResumeRunnable implements Runnable
{
	final FBUserListFragment fragment;

	// region Constructor

	public ResumeRunnable(final FBUserListFragment fragment)
	{
		this.fragment = fragment;
	}

	// endregion

	// region Overriden

	@Override
	public void run()
	{
		this.fragment.application.resumeAll();
	}

	// endregion
}
