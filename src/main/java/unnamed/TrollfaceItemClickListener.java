/*
 * Handles a tap in the trollface grid: the tapped Smiley's code is returned to the caller under
 * the smileyCode extra with result code 1, and the picker finishes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.SmileyPickerActivity;

public class TrollfaceItemClickListener implements AdapterView.OnItemClickListener {

    final SmileyPickerActivity activity;

    public TrollfaceItemClickListener(SmileyPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

        Object item = SmileyPickerActivity.getTrollfaceAdapter(activity)
                .getItem(position);
        // Items of any other type are ignored, and the picker stays open.
        if (item instanceof Smiley) {
            Intent intent = new Intent();
            Smiley smiley = (Smiley) item;
            intent.putExtra("smileyCode", smiley.code);
            activity.setResult(1, intent);
            activity.finish();
        }
    }
}
