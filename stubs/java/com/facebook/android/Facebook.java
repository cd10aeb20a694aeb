// Stand-in for the old Facebook Android SDK's Facebook class. request() does a plain Graph GET;
// authorize() shows no dialog: it asks the server at <base>/oauth/access_token for the token.
// The base URL comes from unnamed.ServerSetting.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.ServerSetting;

public class Facebook {
  public interface DialogListener {
    void onComplete(Bundle values);

    void onFacebookError(FacebookError e);

    void onError(DialogError e);

    void onCancel();
  }

  private volatile String accessToken;

  /**
   * This stub ignores the app id; the SDK's constructor keeps it and throws
   * IllegalArgumentException on a null id.
   */
  public Facebook(String appId) {
  }

  public void setAccessToken(String token) {
    accessToken = token;
  }

  public String request(String graphPath, Bundle params) throws IOException {
    StringBuilder url = new StringBuilder(base()).append('/').append(graphPath).append('?');
    for (String key : params.keySet()) {
      url.append(encode(key)).append('=').append(encode(String.valueOf(params.get(key)))).append('&');
    }
    if (accessToken != null) url.append("access_token=").append(encode(accessToken)).append('&');
    url.append("format=json");
    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
    try {
      return read(conn.getInputStream());
    } finally {
      conn.disconnect();
    }
  }

  public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
    final Handler main = new Handler(Looper.getMainLooper());
    final String url = base() + "/oauth/access_token";
    new Thread() {
      @Override
      public void run() {
        Runnable result;
        try {
          HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
          try {
            final int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
              final Bundle values = new Bundle();
              values.putString("access_token", read(conn.getInputStream()).trim());
              values.putString("expires_in", "0");
              result = new Runnable() {
                public void run() {
                  accessToken = values.getString("access_token");
                  listener.onComplete(values);
                }
              };
            } else {
              result = new Runnable() {
                public void run() {
                  listener.onFacebookError(new FacebookError("HTTP " + status + " from " + url));
                }
              };
            }
          } finally {
            conn.disconnect();
          }
        } catch (final IOException e) {
          result = new Runnable() {
            public void run() {
              listener.onError(new DialogError(String.valueOf(e.getMessage()), -1, url));
            }
          };
        }
        main.post(result);
      }
    }.start();
  }

  /** No sign-in activity is started, so there is no result to take. */
  public void authorizeCallback(int requestCode, int resultCode, Intent data) {
  }

  /**
   * This stub only drops the token; the SDK's logout also clears cookies and calls
   * auth.expireSession on the server, returning that reply.
   */
  public String logout(Context context) {
    accessToken = null;
    return "true";
  }

  private static String base() {
    return ServerSetting.httpBase("https://graph.facebook.com");
  }

  private static String encode(String s) throws IOException {
    return URLEncoder.encode(s, "UTF-8");
  }

  private static String read(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
      return out.toString("UTF-8");
    } finally {
      in.close();
    }
  }
}
