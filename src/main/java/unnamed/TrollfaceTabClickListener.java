/*
 * Switches the smiley picker to its trollface tab when the tab view is clicked, by calling a
 * static helper on the picker activity.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.SmileyPickerActivity;

public class TrollfaceTabClickListener implements View.OnClickListener {
    final SmileyPickerActivity activity;

    public TrollfaceTabClickListener(SmileyPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SmileyPickerActivity.selectTrollfaceTab(this.activity);
    }
}
