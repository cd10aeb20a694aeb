/*
 * Click listener that makes its NewPostFragment submit the post through the fragment's static
 * submit helper.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ui.NewPostFragment;

public class PostButtonListener implements View.OnClickListener {
    final NewPostFragment fragment;


    public PostButtonListener( NewPostFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void onClick( View v ) {
        NewPostFragment.submit( fragment );
    }
}
