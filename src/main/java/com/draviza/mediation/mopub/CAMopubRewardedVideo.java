/*
 * Loads and shows MoPub rewarded ads for a single ad unit id and reports their life cycle to
 * DraviZa. initialize records the id and starts the shared CAMopubManager if it is not yet ready.
 * requestAd either fails, defers until onAdNetworkInitialized, or registers this object as MoPub's
 * rewarded listener and starts a load. MoPub's callbacks are filtered by ad unit id, so only
 * events for adUnitID are reported, and isAdLoaded moves through Requested, Completed or Failed.
 * showAd and isAdAvailable both ask MoPub whether an ad is ready.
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
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;

import java.util.Set;

public class CAMopubRewardedVideo extends AdNetwork implements MoPubRewardedAdListener, AdNetworkInitializeListener
{
    private String TAG = "INT_AD";
    /**
     * Filled from adIDs only on the first accepted initialize; every MoPub call and callback
     * filter below uses this value.
     */
    private String adUnitID = "";
    @Override
    public boolean initialize(boolean consent, Activity activity)
    {
        // Same rule as the native adapter: an empty or "-1" id leaves the adapter uninitialized.
        if(!TextUtils.isEmpty((adIDs.get("adUnitID"))) && !adIDs.get("adUnitID").trim().equals("-1"))
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "called , adUnit: ",adIDs.get("adUnitID"));

            if(!isInitialized)
            {
                adUnitID = adIDs.get("adUnitID");
                isInitialized = true;

                if(!CAMopubManager.Instance().isInitialized())
                    CAMopubManager.Instance().initialize(activity, adUnitID ,  consent, this);
            }
        }else
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "Failed to call initialize",adIDs.get("adUnitID"));
        }

        return isInitialized;
    }

    @Override
    public boolean isInitialized()
    {
        return isInitialized && CAMopubManager.Instance().isInitialized();
    }

    @Override
    public void requestAd(PlaceholderName placeholderName)
    {
        if(!isInitialized)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", networkName+" not initialized", "");
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.MOPUBREWARDEDVIDEO,AdFormat.REWARDED);
            return;
        }
        else if(!CAMopubManager.Instance().isInitialized())
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", "adding in pending ", "");
            // Only the latest deferred placeholder is kept; an earlier one is overwritten.
            pendingRequest.isPending = true;
            pendingRequest.placeholderName  = placeholderName;
            return;
        }
        isAdLoaded = RequestState.Requested;
        // Set again on each request so this object receives MoPub's rewarded callbacks, which is
        // why each callback checks the ad unit id.
        MoPubRewardedAds.setRewardedAdListener(this);
        DraviZa.Instance().saveAdNetworkRequest(this);
        MoPubRewardedAds.loadRewardedAd(adUnitID);
    }

    @Override
    public boolean showAd(Activity activity)
    {
        // Returns false without calling MoPub when no ad is ready. True only means showing was
        // requested; the actual start arrives through onRewardedAdStarted.
        if (MoPubRewardedAds.hasRewardedAd(adUnitID))
        {
            MoPubRewardedAds.showRewardedAd(adUnitID);
            return true;
        }
        return false;
    }
    @Override
    public boolean isAdAvailable(PlaceholderName placeholderName)
    {
        // placeholderName is ignored, because availability depends only on this adapter's ad unit.
        if (MoPubRewardedAds.hasRewardedAd(adUnitID))
        {
            return true;
        }
        return false;
    }

    @Override
    public void onAdNetworkInitialized(boolean success)
    {
        // Runs only for a deferred request, and clears the flag first so it replays at most once.
        if(pendingRequest.isPending)
        {
            pendingRequest.isPending = false;
            if(success)
            {
                CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onNetworkManagerInitialized", "requestAd called for pending placeholder ", ""+pendingRequest.placeholderName);
                requestAd(pendingRequest.placeholderName);
            }
            else
            {
                DraviZa.Instance().onAdLoadFailed(AdNetworkName.MOPUBREWARDEDVIDEO, AdFormat.REWARDED);
            }
        }
    }

    @Override
    public void onRewardedAdClicked(String adUnitId)
    {
        if(adUnitId.equals(adUnitID))
            DraviZa.Instance().onAdClick(AdNetworkName.MOPUBREWARDEDVIDEO,AdFormat.REWARDED);
    }

    @Override
    public void onRewardedAdClosed(String adUnitId)
    {
        if(adUnitId.equals(adUnitID))
            DraviZa.Instance().onAdClosed(AdNetworkName.MOPUBREWARDEDVIDEO,AdFormat.REWARDED);
    }

    @Override
    public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward)
    {
        // A reward can name several units; completion is reported once if this unit is among them,
        // and the reward value itself is not passed on.
        for(String s: adUnitIds)
        {
            if (s.equals(adUnitID))
            {
                DraviZa.Instance().onRewardedVideoAdCompleted(AdNetworkName.MOPUBREWARDEDVIDEO);
                break;
            }
        }
    }

    @Override
    public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode)
    {
        // The log runs before the id check, so failures for other units are logged here too.
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", errorCode.name());
        if(adUnitId.equals(adUnitID))
        {
            isAdLoaded = RequestState.Failed;
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.MOPUBREWARDEDVIDEO,AdFormat.REWARDED);
        }
    }

    @Override
    public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode)
    {
        if(adUnitId.equals(adUnitID))
        {
            DraviZa.Instance().onAdShowFailed(AdNetworkName.MOPUBREWARDEDVIDEO,AdFormat.REWARDED);
        }
    }

    @Override
    public void onRewardedAdStarted(String adUnitId)
    {
        if(adUnitId.equals(adUnitID))
        {
            DraviZa.Instance().onAdShowSuccess(AdNetworkName.MOPUBREWARDEDVIDEO,AdFormat.REWARDED);
        }
    }

    @Override
    public void onRewardedAdLoadSuccess(String adUnitId)
    {
        if(adUnitId.equals(adUnitID))
        {
            isAdLoaded = RequestState.Completed;
            DraviZa.Instance().onAdLoadSuccess(AdNetworkName.MOPUBREWARDEDVIDEO,AdFormat.REWARDED);
        }
    }

}
