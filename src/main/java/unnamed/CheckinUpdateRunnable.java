/*
 * Refreshes the places adapter and then shows the check-in list in place of its loading state.
 */
package unnamed;

import com.dormeto.atrium.ui.CheckinFragment;

public class CheckinUpdateRunnable implements Runnable {
    final CheckinFragment fragment;

    public CheckinUpdateRunnable(CheckinFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        CheckinFragment.getPlacesAdapter(fragment).notifyDataSetChanged();
        fragment.setListShown(true);
    }
}
