// Stand-in for the MoPub ad SDK's MoPubView: an empty banner area that fetches nothing;
// loadAd() reports a loaded ad to the listener straight away.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
  public interface OnAdLoadedListener {
    void OnAdLoaded(MoPubView view);
  }

  private OnAdLoadedListener adLoadedListener;
  private String adUnitId;

  public MoPubView(Context context) {
    super(context);
  }

  public MoPubView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnAdLoadedListener(OnAdLoadedListener listener) {
    adLoadedListener = listener;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void loadAd() {
    if (adLoadedListener != null) adLoadedListener.OnAdLoaded(this);
  }

  public void destroy() {
    adLoadedListener = null;
  }
}
