/*
 * A click on the view this listener is attached to moves the photo viewer to the next photo
 * through ViewPhotoActivity.nextPhoto.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ViewPhotoActivity;

public class ViewPhotoNextClickListener implements View.OnClickListener {

    final ViewPhotoActivity activity;

    public ViewPhotoNextClickListener(ViewPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewPhotoActivity.nextPhoto(activity);
    }
}
