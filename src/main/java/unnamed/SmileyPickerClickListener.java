/*
 * On click, starts the smiley picker activity for a result with request code 10, which is the code
 * the fragment receives back with the choice.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.SmileyPickerActivity;
import com.dormeto.atrium.ui.UpdateStatusFragment;

public class SmileyPickerClickListener implements View.OnClickListener {
	
	final UpdateStatusFragment fragment;

	public SmileyPickerClickListener(UpdateStatusFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(View view) {
		fragment.startActivityForResult(SmileyPickerActivity.createIntent(fragment.getActivity()), 10);
	}
}
