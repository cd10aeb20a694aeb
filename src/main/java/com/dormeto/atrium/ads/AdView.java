/*
 * Wraps a MoPub banner in a LinearLayout. Both constructors inflate the same layout and keep its
 * ad view. loadAd attaches a loaded listener, sets the ad unit id and requests an ad. destroyAd
 * releases the ad view. Errors from the ad library are logged and never thrown.
 */
package com.dormeto.atrium.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import unnamed.TextHelper;
import unnamed.AdViewLoadedListener;

public class AdView extends LinearLayout
{
  private static final String logTag = FBApplication.tagWithPrefix("AdView");


  private MoPubView adView = null;

  public AdView( Context context, AttributeSet attrs )
  {
    super(context, attrs);
    initViews(context);
  }


  public AdView( Context context )
  {
    super(context);
    initViews(context);
  }

  // Accessor used by the ad-loaded listener
  public static MoPubView getAdView( AdView view ) {
    return view.adView;
  }

  private void initViews(Context context) {
    // attachToRoot is true, so the inflated children join this layout and the findViewById below
    // searches inside it.
    LayoutInflater.from( context ).inflate( R.layout.view_ad, this, true );
    adView = (MoPubView) findViewById( R.id.mopub_ad );
  }

  public void destroyAd() {
    if (adView != null) {
      try
      {
        adView.destroy();
      }
      catch (Throwable th) {
        Log.e(logTag, "Failed to handle onDestroy event for ad view!", th);
      }
    }
  }

  public void loadAd( String mopubKey ) {
    if (adView != null) {
      try
      {
        // With an empty key no listener is set and no ad is requested.
        if (!TextHelper.isEmpty(mopubKey)) {
          adView.setOnAdLoadedListener(new AdViewLoadedListener(AdView.this));
          adView.setAdUnitId( mopubKey );
          adView.loadAd();
        }
      }
      catch (Throwable th) {
        Log.e(logTag, "Failed to initialize ad view!", th);
      }
    }
  }
}
