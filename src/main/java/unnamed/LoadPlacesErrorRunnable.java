/*
 * After the places fail to load, shows an error toast on the check-in screen and shows its empty
 * view.
 */
package unnamed;

import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.CheckinFragment;

public class LoadPlacesErrorRunnable implements Runnable {
    final CheckinFragment fragment;

    public LoadPlacesErrorRunnable(CheckinFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        ToastHelper.show(fragment.getActivity(),
                     R.string.error_load_places);
        fragment.setEmptyVisible(true);
    }
}
