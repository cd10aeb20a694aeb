/*
 * Returns the tapped smiley to whatever started the smiley picker. When the adapter item at the
 * clicked position is a Smiley, its code goes into the smileyCode extra with result code 1, and
 * the picker finishes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.SmileyPickerActivity;

public class SmileyItemClickListener implements AdapterView.OnItemClickListener {
    final SmileyPickerActivity activity;

    public SmileyItemClickListener(SmileyPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = SmileyPickerActivity.getSmileyAdapter(activity).getItem(position);
        // Items of any other type are ignored, and the picker stays open.
        if (obj instanceof Smiley) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("smileyCode", ((Smiley) obj).code);
            activity.setResult(1, resultIntent);
            activity.finish();
        }
    }
}
