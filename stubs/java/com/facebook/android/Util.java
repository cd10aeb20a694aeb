// Stand-in for the old Facebook Android SDK's Util: only the cookie wipe the app calls.
package com.facebook.android;

import android.content.Context;
import android.webkit.CookieManager;

public final class Util {
  public static void clearCookies(Context context) {
    CookieManager.getInstance().removeAllCookies(null);
  }
}
