/*
 * Tracks network connectivity for the whole app. onCreate registers a receiver for
 * connectivity-change broadcasts and reads the current state once. updateNetworkState stores the
 * connected and wifi flags and, when asked, calls the onConnected or onDisconnected hooks that
 * subclasses override. onTerminate unregisters the receiver. The static density fields start at a
 * scale of 1 and 160 dpi.
 */
package com.dormeto.atrium.layers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.ConnectivityReceiver;

public class BaseApplication extends Application
{
  public static float density = 1;
  public static int densityDpi = 160;
  private boolean connected;
  private boolean wifiConnected;
  private BroadcastReceiver connectivityReceiver;

  public static String tagWithPrefix(String tag) {
    return "DORMETO/"+tag;
  }

  private void registerConnectivityReceiver() {
    connectivityReceiver = new ConnectivityReceiver( BaseApplication.this );
    registerReceiver( connectivityReceiver, new IntentFilter( "android.net.conn.CONNECTIVITY_CHANGE" ) );
    // The first read passes false, so neither hook fires at startup.
    updateNetworkState( false );
  }

  public static void refreshNetworkState(BaseApplication ba, boolean invokeCallback) {
    ba.updateNetworkState( invokeCallback );
  }

  /**
   * A network counts as up only when active info exists and reports both available and connected.
   * In every other case both flags become false.
   */
  private void updateNetworkState(boolean invokeCallback) {
    ConnectivityManager cm = (ConnectivityManager)getSystemService( CONNECTIVITY_SERVICE );
    NetworkInfo info = cm.getActiveNetworkInfo();

    if (info != null && info.isAvailable() && info.isConnected()) {
      // Wifi is recognised only by its type name, compared without regard to case.
      wifiConnected = info.getTypeName().equalsIgnoreCase("WIFI");
      connected = true;

      if(invokeCallback)
        onConnected();
    }
    else {
      wifiConnected = false;
      connected = false;

      if(invokeCallback)
        onDisconnected();
    }


  }

  protected void onConnected() {
  }

  protected void onDisconnected() {
  }

  public void onCreate()
  {
    registerConnectivityReceiver();
  }

  @Override
  public void onTerminate()
  {
    if (connectivityReceiver != null) {
      unregisterReceiver( connectivityReceiver );
      connectivityReceiver = null;
    }

    super.onTerminate();
  }

  public boolean isConnected()
  {
    return connected;
  }

  public boolean isWifiConnected()
  {
    return wifiConnected;
  }
}
