/*
 * Shows the welcome screen with a login button, a spinner and status text, and an app version
 * label. The extras written by createIntent are read into fields in onCreate. The views, the
 * application and those fields are exposed through static accessors to listener and runnable
 * classes in another package. A login goes through validateLogin, which checks connectivity and
 * first-run state before asking the application to log in. Login-state callbacks are forwarded to
 * the UI thread. The lifecycle methods report foreground state to the application and open and
 * close an analytics session.
 */
package com.dormeto.atrium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import unnamed.TypefaceHelper;
import unnamed.ToastHelper;
import unnamed.WelcomeLoginClickListener;
import unnamed.WelcomeConnectFacebookRunnable;
import unnamed.WelcomeDialogClickListener;
import unnamed.WelcomeShowContentRunnable;
import unnamed.WelcomeCacheStatusRunnable;
import unnamed.WelcomeNetworkErrorRunnable;
import unnamed.WelcomeStartMainRunnable;
import unnamed.LoginStateListener;

public class WelcomeActivity extends Activity implements LoginStateListener
{
  private FBApplication app;
  private View rootView;
  private Button loginButton;
  private ProgressBar progressBar;
  private TextView loginStatus;
  private int activeTabId;
  private String userId;
  private String postId;
  private String chatId;
  private String sharedText;

  /**
   * Each extra is stored under the same key that onCreate reads back. A missing tab id reads back
   * as 0 and a missing string reads back as null.
   */
  public static Intent createIntent( Context ctx, int activeTabId, String userId, String postId, String chatId, String sharedText ) {
    Intent intent = new Intent( ctx, WelcomeActivity.class );
    intent.putExtra( "extra_active_tab_id", activeTabId );
    intent.putExtra( "extra_user_id", userId );
    intent.putExtra( "extra_post_id", postId );
    intent.putExtra( "extra_chat_id", chatId );
    intent.putExtra( "extra_shared_text", sharedText );
    return intent;
  }

  // Accessors used by the listener and runnable classes outside this package
  public static void accessValidateLogin( WelcomeActivity activity ) {
    activity.validateLogin();
  }

  public static ProgressBar getProgressBar( WelcomeActivity activity ) {
    return activity.progressBar;
  }

  public static Button getLoginButton( WelcomeActivity activity ) {
    return activity.loginButton;
  }

  public static TextView getLoginStatus( WelcomeActivity activity ) {
    return activity.loginStatus;
  }

  public static FBApplication getApp( WelcomeActivity activity ) {
    return activity.app;
  }

  public static void accessStartLogin( WelcomeActivity activity ) {
    activity.startLogin();
  }

  public static int getActiveTabId( WelcomeActivity activity ) {
    return activity.activeTabId;
  }

  public static String getUserId( WelcomeActivity activity ) {
    return activity.userId;
  }

  public static String getPostId( WelcomeActivity activity ) {
    return activity.postId;
  }

  public static String getChatId( WelcomeActivity activity ) {
    return activity.chatId;
  }

  public static String getSharedText( WelcomeActivity activity ) {
    return activity.sharedText;
  }

  /**
   * While a login runs, the spinner and status text replace the login button. Otherwise only
   * the button shows.
   */
  private void updateLoginViews() {
    if (app.isLoginRunning()) {
      progressBar.setVisibility(View.VISIBLE);
      loginStatus.setVisibility(View.VISIBLE);
      loginButton.setVisibility(View.GONE);
    }
    else {
      progressBar.setVisibility(View.GONE);
      loginStatus.setVisibility(View.GONE);
      loginButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The checks run in a fixed order. With no connection only a toast appears. When the first-run
   * timestamp is 0, a dialog appears whose OK listener gets this activity. Otherwise login starts
   * at once. Because connectivity is checked first, the dialog never appears while offline.
   */
  private void validateLogin() {
    if (!app.isConnected()) {
      ToastHelper.show(this, R.string.error_no_connection);
    } else if (app.getSessionStore().getFirstRunTs() == 0L) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Back cannot dismiss this dialog, so the positive button is the only way out of it.
      builder.setCancelable(false);
      builder.setMessage(getString(R.string.login_permissions_info, getString(R.string.app_name)));
      builder.setPositiveButton(R.string.ok, new WelcomeDialogClickListener(this));
      builder.show();
    } else {
      startLogin();
    }
  }

  private void startLogin() {
    app.login(true);
  }

  /**
   * runOnUiThread runs the runnable at once when called on the UI thread and posts it there
   * otherwise, so these callbacks touch views only from the UI thread.
   */
  @Override
  public void registerConnectivityReceiver() {
    runOnUiThread(new WelcomeShowContentRunnable(this));
  }

  @Override
  public void onLoginFailed(Throwable error) {
    // The error is not passed on; the runnable receives only the activity.
    runOnUiThread(new WelcomeNetworkErrorRunnable(this));
  }

  public void showLoading() {
    runOnUiThread(new WelcomeConnectFacebookRunnable(this));
  }

  public void hideLoading() {
    runOnUiThread(new WelcomeCacheStatusRunnable(this));
  }

  public void showLoginScreen() {
    runOnUiThread(new WelcomeStartMainRunnable(this));
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    // Cancelled results never reach onAuthorizeResult.
    if (resultCode != RESULT_CANCELED)
      ((FBApplication) getApplication()).onAuthorizeResult( this, requestCode, resultCode, data );
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig )
  {
    super.onConfigurationChanged(newConfig);
    // The activity survives the configuration change when this method is called, so the existing
    // root view is only redrawn.
    rootView.invalidate();
  }

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );

    setContentView( R.layout.welcome );

    // This is set before anything else, because validateLogin, updateLoginViews and the static
    // accessors read app.
    app = (FBApplication)getApplication();

    activeTabId = getIntent().getIntExtra( "extra_active_tab_id", 0 );
    userId = getIntent().getStringExtra( "extra_user_id" );
    postId = getIntent().getStringExtra( "extra_post_id" );
    chatId = getIntent().getStringExtra( "extra_chat_id" );
    sharedText = getIntent().getStringExtra( "extra_shared_text" );
    // The views are looked up only after setContentView, since findViewById finds nothing before
    // the layout is set.
    loginButton = ((Button)findViewById( R.id.login ));
    loginButton.setOnClickListener( new WelcomeLoginClickListener( this ) );
    TypefaceHelper.applyBoldCondensedFont( this, loginButton );
    progressBar = ((ProgressBar)findViewById( R.id.progress ));
    loginStatus = ((TextView)findViewById( R.id.loginStatus ));
    rootView = findViewById( R.id.root );

    // Any failure while reading the package version hides the label rather than leaving it empty.
    try {
      ((TextView)findViewById( R.id.app_version ))
          .setText( getString( R.string.app_version, getPackageManager().getPackageInfo(getPackageName(),0).versionName ));
    }
    catch(Throwable th) {
      Log.v( "MANIFEST_ACCESS", th.getMessage() );
      findViewById( R.id.app_version ).setVisibility( View.GONE );
    }
  }

  @Override
  public void onPause()
  {
    ((FBApplication)getApplication()).setForeground(false, this);
    super.onPause();
  }

  @Override
  public void onResume()
  {
    ((FBApplication)getApplication()).setForeground(true, this);
    // This runs after setForeground(true), so the views match whether a login is running when the
    // screen returns.
    updateLoginViews();
    super.onResume();
  }

  @Override
  public void onStart()
  {
    super.onStart();
    try
    {
      // A failure to start the session is reported to the same analytics library and is not
      // thrown.
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    catch (Throwable th) {
      FlurryAgent.onError("error_onStart", th.getMessage(), WelcomeActivity.class.getCanonicalName());
    }
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // This closes the session opened in onStart.
    FlurryAgent.onEndSession(this);
  }

}
