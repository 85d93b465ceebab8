/*
 * Connects the mediation layer to MoPub interstitials. initialize stores the activity and
 * registers with the shared CAMopubManager. requestAd builds a new MoPubInterstitial with this
 * adapter as its listener, or parks the placeholder while the SDK starts. Each MoPub callback is
 * passed on to DraviZa as the matching interstitial event, and isAdLoaded records the load result.
 * onAdNetworkInitialized replays a parked request once the SDK reports back.
 */
package com.draviza.mediation.mopub;

import android.app.Activity;
import android.text.TextUtils;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class CAMopubInterstitial extends AdNetwork implements MoPubInterstitial.InterstitialAdListener, AdNetworkInitializeListener {
    private String TAG = "INT_AD";
    private MoPubInterstitial mInterstitial;

    /**
     * This is set on every initialize call, even when the ID is rejected. Every interstitial
     * requestAd builds uses this activity, not the one passed to showAd.
     */
    Activity activity;
    @Override
    public boolean initialize(boolean consent, Activity activity) {
        this.activity = activity;
        // Uses the same ID rule as the banner: non-empty, and not "-1" after trimming.
        if(!TextUtils.isEmpty(adIDs.get("adUnitID")) && !adIDs.get("adUnitID").trim().equals("-1")){
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "initialize", "called , adUnit: ", adIDs.get("adUnitID"));
            if(!isInitialized){
                isInitialized = true;
                if(!CAMopubManager.Instance().isInitialized()) {
                    CAMopubManager.Instance().initialize(activity, adIDs.get("adUnitID"), consent, this);
                }
            }
        } else {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "initialize", "Failed to call initialize", (adIDs.get("adUnitID")));
        }
        return isInitialized;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized && CAMopubManager.Instance().isInitialized();
    }

    @Override
    public void requestAd(PlaceholderName placeholderName) {
        if(!isInitialized)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "requestAd", networkName + " not initialized", "");
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.MOPUBINTERSTITIAL,  AdFormat.INTERSTITIAL);
            return;
        }

        // Only one placeholder is kept, so a second early request replaces the first.
        if(!CAMopubManager.Instance().isInitialized())
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "requestAd", "adding in pending ", "");
            pendingRequest.isPending = true;
            pendingRequest.placeholderName = placeholderName;
            return;
        }

        DraviZa.Instance().saveAdNetworkRequest(this);
        // Each request makes a fresh interstitial and replaces the previous field value.
        isAdLoaded = RequestState.Requested;
        mInterstitial = new MoPubInterstitial(activity, adIDs.get("adUnitID"));

        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();
    }

    @Override
    public boolean isAdAvailable(PlaceholderName placeholderName) {
        // Returns false before any request, because the field is still null then.
        return mInterstitial != null && mInterstitial.isReady() ? true : false;
    }

    @Override
    public boolean showAd(Activity activity) {
        // Returns false without showing when MoPub reports the ad as not ready.
        if(mInterstitial.isReady()){
            mInterstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public String getSdkVersion() {
        return CAMopubManager.SDK_VERSION;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // The mediator learns of success only after MoPub finishes loading, not when the request
        // is sent.
        isAdLoaded = RequestState.Completed;
        DraviZa.Instance().onAdLoadSuccess(AdNetworkName.MOPUBINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", errorCode.name());
        isAdLoaded = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.MOPUBINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        // Shown, click and dismiss callbacks are passed straight to the matching DraviZa events
        // with no change to isAdLoaded.
        DraviZa.Instance().onAdShowSuccess(AdNetworkName.MOPUBINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        DraviZa.Instance().onAdClick(AdNetworkName.MOPUBINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        DraviZa.Instance().onAdClosed(AdNetworkName.MOPUBINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdNetworkInitialized(boolean isSuccess) {
        if(pendingRequest.isPending)
        {
            // The flag is cleared before the replay. Once the SDK succeeds, requestAd goes
            // straight to loading instead of parking again.
            pendingRequest.isPending = false;

            if(isSuccess)
            {
                CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "onNetworkManagerInitialized", "requestAd called for pending placeholder ", ""+pendingRequest.placeholderName);
                requestAd(pendingRequest.placeholderName);
            }
            else
            {
                // A failed SDK start turns the parked request into a load failure for the
                // mediator.
                DraviZa.Instance().onAdLoadFailed(AdNetworkName.MOPUBINTERSTITIAL, AdFormat.INTERSTITIAL);
            }
        }
    }
}
