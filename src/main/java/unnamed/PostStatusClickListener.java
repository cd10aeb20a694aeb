/*
 * Forwards any click on its view to UpdateStatusFragment.postStatus for the fragment given at
 * construction.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ui.UpdateStatusFragment;

public class PostStatusClickListener implements View.OnClickListener {
	
	final UpdateStatusFragment fragment;

	public PostStatusClickListener(UpdateStatusFragment fragment) {
		this.fragment = fragment;
	}



	@Override
	public void onClick(View view) {
		UpdateStatusFragment.postStatus(fragment);
	}
}
