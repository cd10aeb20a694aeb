/*
 * Runnable that shows or hides the details fragment's progress bar through AnimationHelper,
 * depending on the visible flag, with a duration argument of 200.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class PostDetailsFadeRunnable implements Runnable {
    final PostDetailsFragment fragment;
    final boolean visible;


    public PostDetailsFadeRunnable( PostDetailsFragment fragment, boolean visible ) {
        this.fragment = fragment;
        this.visible = visible;
    }


    @Override
    public void run() {
        AnimationHelper.animateVisibility(PostDetailsFragment.getProgressBar( fragment ), visible, 200L );
    }
}
