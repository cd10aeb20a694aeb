/*
 * Switches the smiley picker to its smiley tab when the tab view is clicked, by calling a static
 * helper on the activity.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.SmileyPickerActivity;

public class SmileyTabClickListener implements View.OnClickListener {
    final SmileyPickerActivity activity;

    public SmileyTabClickListener(SmileyPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SmileyPickerActivity.selectSmileyTab(this.activity);
    }
}
