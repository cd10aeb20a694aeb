/*
 * Shared base for the app's activities. It reports each activity's resume and pause to the
 * application's foreground tracking, opens and closes an analytics session in onStart and onStop,
 * and finishes the activity on the action bar home button. It answers both login-state callbacks
 * by clearing the stored OAuth token and restarting the app.
 */
package com.dormeto.atrium;

import android.view.Gravity;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

import unnamed.LoginStateListener;

/**
 * Base class that handles basic operations:
 * <ul>
 * <li>handles the home button by finishing the activity</li>
 * </ul>
 */
public class BaseActivity extends SherlockFragmentActivity implements LoginStateListener{
    /**
     * @see unnamed.LoginStateListener#registerConnectivityReceiver()
     */
    @Override
    public void registerConnectivityReceiver() {
        ((FBApplication)getApplication()).getSessionStore().setOauthToken(null);
        ((FBApplication)getApplication()).restartApp();
    }

    protected void showToast(final String message) {
        final Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        // CENTER gravity with zero x and y offsets puts the long toast mid-screen rather than at
        // the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * @see unnamed.LoginStateListener#onLoginFailed(Throwable)
     */
    @Override
    public void onLoginFailed(Throwable e) {
        // Same reset as registerConnectivityReceiver, with a network error toast first.
        showToast(getString(R.string.error_network));
        ((FBApplication)getApplication()).getSessionStore().setOauthToken(null);
        ((FBApplication)getApplication()).restartApp();
    }

    @Override
    public void invalidateOptionsMenu() {
        getSherlock().dispatchInvalidateOptionsMenu();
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
        default:
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause() {
        ((FBApplication) getApplication()).setForeground(false, this);
        // Foreground is cleared before the framework pause. Subclasses remove their own listeners
        // before calling this.
        super.onPause();
    }

    @Override
    public void onResume() {
        ((FBApplication) getApplication()).setForeground(true, this);
        // Set before super.onResume, which makes this activity the one getForegroundActivity
        // returns.
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
        try {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        } catch (Throwable t) {
            // A failing session start is reported as an analytics error instead of escaping
            // onStart.
            FlurryAgent.onError("error_onStart", t.getMessage(),
                    BaseActivity.class.getCanonicalName());
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
