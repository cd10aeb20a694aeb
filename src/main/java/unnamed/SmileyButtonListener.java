/*
 * Click listener that opens SmileyPickerActivity for a result with request code 10, so the choice
 * returns to the fragment's onActivityResult under that code.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.SmileyPickerActivity;
import com.dormeto.atrium.ui.NewPostFragment;

public class SmileyButtonListener implements View.OnClickListener {
    final NewPostFragment fragment;


    public SmileyButtonListener( NewPostFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void onClick( View v ) {
        // open the activity for selecting an emoji
        fragment.startActivityForResult( SmileyPickerActivity.createIntent( fragment.getActivity() ), 10 );
    }
}
