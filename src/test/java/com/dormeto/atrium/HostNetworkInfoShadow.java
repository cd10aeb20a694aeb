package com.dormeto.atrium;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Host set-up: Robolectric's default network has no type name, which a device always reports. */
@Implements(NetworkInfo.class)
public class HostNetworkInfoShadow extends ShadowNetworkInfo {
  @RealObject private NetworkInfo info;

  @Implementation
  protected String getTypeName() {
    return ConnectivityManager.getNetworkTypeName(info.getType());
  }
}
