/*
 * Click listener whose onClick does nothing; a view given it becomes clickable, but clicks have no
 * effect.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class PostDetailsNoopClickListener implements View.OnClickListener {
    final PostDetailsFragment fragment;


    public PostDetailsNoopClickListener( PostDetailsFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void onClick( View v ) {
    }
}
