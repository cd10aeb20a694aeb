/*
 * Opens a check-in dialog when a place in the list is tapped. The AlertDialog holds a single text
 * field. Its confirm button goes to CheckinConfirmListener, which starts the check-in for that
 * place, and its cancel button goes to CheckinCancelListener, which closes the dialog. The place
 * and the field are captured as finals so the confirm listener can read them after the dialog
 * closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.CheckinFragment;

public class CheckinItemClickListener implements AdapterView.OnItemClickListener {

    final CheckinFragment fragment;

    public CheckinItemClickListener(CheckinFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final Place place = (Place)
            CheckinFragment.getPlacesAdapter(fragment).getItem(position);

        AlertDialog.Builder builder =
            new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.checkin);

        // The field sits in a vertical LinearLayout so it can take margins. With a padding of 8 px
        // the margins come to 16 on the left and right and 8 on the top and bottom.
        int padding = (int) fragment.getResources().getDimension(R.dimen.default_padding);
        LinearLayout linear = new LinearLayout(fragment.getActivity());
        linear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding * 2, padding, padding * 2, padding);
        final EditText input = new EditText(fragment.getActivity());
        linear.addView(input, layoutParams);
        input.setHint(R.string.upload_media_hint);
        builder.setView(linear);

        builder.setPositiveButton(R.string.checkin,
                                  new CheckinConfirmListener(this, input, place));
        builder.setNegativeButton(R.string.cancel,
                                  new CheckinCancelListener(this));

        builder.show();
    }
}
