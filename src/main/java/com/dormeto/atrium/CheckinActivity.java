/*
 * Shows nearby places for checking in. It uses the layout's check-in fragment for the list, with
 * an empty-state text and a progress bar beside it. While resumed, the activity listens to the
 * places model. Each SessionListener event is posted to the UI thread as a refresher or animation
 * runnable. A finished task's Place payload updates that place's icon. A Refresh action bar item
 * asks the fragment for a new location fix. If places are already loading when the screen is
 * created, the refresh animation starts at once. Static accessors expose the refresh item, the
 * application and the view update to code holding an instance.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.ui.CheckinFragment;

import unnamed.ActionBarHelper;
import unnamed.AppTask;
import unnamed.CheckinListRefresher;
import unnamed.CheckinRefresher;
import unnamed.CheckinRefreshAnimationStarter;
import unnamed.CheckinRefreshAnimationStopper;
import unnamed.PlaceIconUpdater;
import unnamed.PlaceAdapter;
import unnamed.Place;
import unnamed.SessionListener;
import unnamed.TaskCallback;

public class CheckinActivity extends BaseActivity implements SessionListener, TaskCallback {
    private static final String TAG = FBApplication.tagWithPrefix("CheckinActivity");
    protected TextView emptyView;

    protected ProgressBar progressBar;
    public ListView listView;
    protected CheckinFragment checkinFragment;
    private FBApplication app;
    public PlaceAdapter adapter;
    private boolean loading = true;
    private MenuItem refreshItem;

    public static Intent createIntent(final Context context) {
        return new Intent(context, CheckinActivity.class);
    }

    public static MenuItem getRefreshItem(final CheckinActivity activity) {
        return activity.refreshItem;
    }

    /**
     * Goes straight to updateViews, so the same rule applies: the list shows only when the flag is
     * true and the adapter has items.
     */
    public static void setLoadingState(final CheckinActivity activity, final boolean isLoading) {
        activity.updateViews(isLoading);
    }

    /**
     * Only showing hides the list and the progress bar. Hiding leaves their visibility as it is.
     */
    private void showEmptyState(final boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    public static FBApplication getApp(final CheckinActivity activity) {
        return activity.app;
    }

    private void updateViews(boolean isLoading) {
        // The list is shown only when isLoading is true and the adapter has rows. Every other case
        // shows the empty text. For example, isLoading true with 0 places, or false with 12
        // places, both show the empty text.
        if (isLoading && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        else {
            showEmptyState(true);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskSucceeded(final AppTask completedTask) {
        // The payload must be a Place, or the cast throws. The icon update is posted to the UI
        // thread.
        final Place place = (Place) completedTask.payload;
        runOnUiThread(new PlaceIconUpdater(this, place));
        updateViews(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskFailed(final AppTask completedTask, final Throwable causedBy) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        app = (FBApplication) getApplication();

        checkinFragment = (CheckinFragment) getSupportFragmentManager().findFragmentById(
            R.id.checkin);
        // The list view and adapter come from the fragment, so the fragment must already exist in
        // the layout. The empty and progress views come from the activity layout.
        listView = checkinFragment.getListView();
        adapter = CheckinFragment.getPlacesAdapter(checkinFragment);
        emptyView = (TextView) findViewById(R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        final ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.setLegacyBackground(this, actionBar);
        ActionBarHelper.resetActionBar(actionBar);
        ActionBarHelper.setTitle(this, actionBar, R.string.checkin);

        // Loading that started before this screen opened shows its animation right away. Later
        // starts arrive through onShow while the activity is registered.
        if (app.isPlacesLoading()) {
            onShow();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The item is kept so getRefreshItem can return it; it is null until this method runs. Id
        // 2 ties it to requestBestLocation in onOptionsItemSelected.
        refreshItem = menu.add(0, 2, 0, "Refresh");
        refreshItem.setIcon(getResources().getDrawable(R.drawable.ic_popup_sync_1))
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case 2:
            this.checkinFragment.requestBestLocation();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Counterpart of the places model call in onResume. Both happen before BaseActivity
        // changes the foreground state.
        app.getPlacesModel().removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only a resumed activity is registered with the places model.
        app.getPlacesModel().addListener(this);
        super.onResume();
    }

    /**
     * @see unnamed.SessionListener#onShow()
     */
    @Override
    public void onShow() {
        // Each SessionListener callback only posts a runnable through runOnUiThread, so the view
        // work runs on the main thread whichever thread the model calls from.
        runOnUiThread(new CheckinRefreshAnimationStarter(this));
    }

    /**
     * @see unnamed.SessionListener#onHide()
     */
    @Override
    public void onHide() {
        runOnUiThread(new CheckinRefreshAnimationStopper(this));
    }

    /**
     * @see unnamed.SessionListener#onQueuedUpdate()
     */
    @Override
    public void onQueuedUpdate() {
        runOnUiThread(new CheckinRefresher(this));
    }

    /**
     * @see unnamed.SessionListener#onDataChanged()
     */
    @Override
    public void onDataChanged() {
        runOnUiThread(new CheckinListRefresher(this));
    }
}
