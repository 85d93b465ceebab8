/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

/** What the app hears of one native ad request. */
public abstract class DraviZaNativeListener {
    public abstract void onNativeAdLoaded(MediatedNativeAd mediatedNativeAd);

    public void onNativeAdLoadFailed() {
    }

    public void onNativeAdFailedToShow() {
    }

    public void onNativeAdShown() {
    }

    public void onNativeAdClicked() {
    }
}
