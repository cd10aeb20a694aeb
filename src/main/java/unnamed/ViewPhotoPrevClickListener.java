/*
 * A click on the view this listener is attached to moves the photo viewer back one photo through
 * ViewPhotoActivity.prevPhoto.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ViewPhotoActivity;

public class ViewPhotoPrevClickListener implements View.OnClickListener {

    final ViewPhotoActivity activity;

    public ViewPhotoPrevClickListener(ViewPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewPhotoActivity.prevPhoto(activity);
    }
}
