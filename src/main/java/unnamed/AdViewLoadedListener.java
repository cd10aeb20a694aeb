/*
 * When the MoPub banner reports a loaded ad, this makes the view that AdView.getAdView returns for
 * the held adView visible.
 */
package unnamed;

import android.view.View;

import com.mopub.mobileads.MoPubView;
import com.dormeto.atrium.ads.AdView;

public class AdViewLoadedListener implements MoPubView.OnAdLoadedListener {

    final AdView adView;

    public AdViewLoadedListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void OnAdLoaded(MoPubView view) {
        AdView.getAdView(adView).setVisibility(View.VISIBLE);
    }
}
