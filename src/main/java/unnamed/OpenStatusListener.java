package unnamed;

import android.content.Context;
import android.view.View;

import com.dormeto.atrium.UpdateStatusActivity;
import com.dormeto.atrium.ui.NewsBottomBarView;

public class OpenStatusListener implements View.OnClickListener {
    final NewsBottomBarView view;
    final Context context;


    public OpenStatusListener( NewsBottomBarView view, Context context ) {
        this.view = view;
        this.context = context;
    }

    /**
     * Opens UpdateStatusActivity with both extra arguments null, using the stored context rather
     * than the clicked view.
     */
    @Override
    public void onClick( View v ) {
        context.startActivity( UpdateStatusActivity.createIntent( context, null, null ) );
    }
}
