/*
 * Connects the mediation layer to MoPub banners. initialize registers this adapter with the shared
 * CAMopubManager singleton. loadBanner then does one of three things: fails at once, parks the
 * request in the pending fields until the SDK is ready or the current load ends, or builds a fresh
 * MoPubView and loads it. The view's listener handles each result in one of three ways: it drops
 * the result when a newer request is parked, reports a refresh for a view already on screen, or
 * marks success and hands off to showBanner, which puts the view in the mediated container.
 * isAdLoaded, isShown and the pending fields are shared by loadBanner, the listener and
 * onAdNetworkInitialized.
 */
package com.draviza.mediation.mopub;

import android.app.Activity;
import android.text.TextUtils;

import com.draviza.mediation.BannerAdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.BannerState;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class CAMopubBanner extends BannerAdNetwork implements AdNetworkInitializeListener {
    private MoPubView moPubView;

    @Override
    public boolean initialize(boolean consent, Activity activity) {
        // The ID must be non-empty and must not be "-1" after trimming, so " -1 " is rejected.
        // TextUtils.isEmpty also treats null as empty.
        if(!TextUtils.isEmpty(adIDs.get("adUnitID")) && !adIDs.get("adUnitID").trim().equals("-1")){
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "initialize", "called , adUnit: ", adIDs.get("adUnitID"));
            // The flag is set only once, and the shared SDK is started only if it is not already
            // running. Passing this as the listener is how onAdNetworkInitialized gets called
            // later.
            if(!isInitialized){
                isInitialized = true;
                if(!CAMopubManager.Instance().isInitialized()) {
                    CAMopubManager.Instance().initialize(activity,adIDs.get("adUnitID"),consent,this);
                }
            }
        } else {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "initialize", "Failed to call initialize", (adIDs.get("adUnitID")));
        }
        // This returns true while the SDK is still starting; isInitialized() below also requires
        // the manager to be ready.
        return isInitialized;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized && CAMopubManager.Instance().isInitialized();
    }

    @Override
    public void loadBanner(final Activity activity, CAMediatedBannerView mediatedBannerView, BannerSize bannerSize) {

        // The local flag being false means initialize never accepted an ID, so the mediator hears
        // of the failure at once.
        if(!isInitialized)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "requestAd", networkName + " not initialized", "");
            DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.MOPUBBANNER,activity, mediatedBannerView);
            return;
        }

        // While the SDK is still starting, the request is remembered and replayed from
        // onAdNetworkInitialized. A second early call overwrites these fields, so only the last
        // request survives.
        if(!CAMopubManager.Instance().isInitialized())
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "requestAd", "adding in pending ", "");
            pendingRequest.isPending = true;
            pendingActivity = activity;
            pendingBannerSize = bannerSize;
            pendingMediatedBannerView = mediatedBannerView;
            return;
        }

        CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "loadBanner", "ADUNIT_ID", adIDs.get("adUnitID"));
        if(!isBannerSizeSupported(bannerSize))
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "loadBanner", bannerSize + " is not supported", "");
            DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.MOPUBBANNER,activity, mediatedBannerView);
            return;
        }

        String adUnitID;
        // Medium rectangles use extraID_1; every other supported size shares adUnitID.
        if(bannerSize == BannerSize.MediumRectangle)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "loadBanner MRec with ", "ADUNIT_ID", adIDs.get("extraID_1"));
            adUnitID = adIDs.get("extraID_1");
        }
        else
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "loadBanner standard with ", "ADUNIT_ID", adIDs.get("adUnitID"));
            adUnitID = adIDs.get("adUnitID");
        }

        if (!isValidId(adUnitID)) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "loadBanner", "Unable to load banner id is not valid", (adUnitID));
            isAdLoaded = RequestState.Failed;
            DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.MOPUBBANNER,activity, mediatedBannerView);
            return;
        }

        // A load is already in flight, so this request is parked. When that load ends, its
        // callback sees isPending, destroys the view and hands off to loadRecentBanner instead of
        // showing the stale ad.
        if(isAdLoaded == RequestState.Requested)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "requestAd", "adding in recent requests for ", ""+ networkName);
            pendingRequest.isPending = true;
            pendingActivity = activity;
            pendingBannerSize = bannerSize;
            pendingMediatedBannerView = mediatedBannerView;
            return;
        }

        DraviZa.Instance().saveAdNetworkRequest(this);

        // A new view has not been shown yet, so its first load is shown, not taken as a refresh.
        isShown = false;
        // A new view is built for every request, using the application context rather than the
        // activity.
        moPubView = new MoPubView(activity.getApplicationContext());
        moPubView.setAdSize(getAdSize(bannerSize));
        moPubView.setAdUnitId(adUnitID);

        MoPubView.BannerAdListener bannerAdListener = new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // A newer request was parked while this load ran, so this result is thrown away
                // whether it loaded or failed.
                if(pendingRequest.isPending)
                {
                    isAdLoaded = RequestState.Failed;
                    destroyBanner();
                    loadRecentBanner();
                }
                else
                {
                    // isShown is set by showBanner and cleared when a new view is requested, so a
                    // later load of the shown view is reported with fromRefresh true and the view
                    // is not added again.
                    if(isShown)
                    {
                        // Refresh path: isAdLoaded stays Idle from showBanner and the view,
                        // already in the container, is not added again; only the show and refresh
                        // events fire.
                        onShowSuccess(true);

                        if(mediatedBannerView.getBannerListener()!=null)
                        {
                            mediatedBannerView.getBannerListener().onBannerAdRefreshEvent();
                        }
                    }
                    else
                    {
                        // Completed must be set before showBanner, because showBanner refuses to
                        // show in any other state.
                        isAdLoaded = RequestState.Completed;
                        DraviZa.Instance().onAdLoadSuccess(AdNetworkName.MOPUBBANNER, AdFormat.BANNER);
                        showBanner(activity,mediatedBannerView);
                    }
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                if(pendingRequest.isPending)
                {
                    isAdLoaded = RequestState.Failed;
                    destroyBanner();
                    loadRecentBanner();
                }
                else {
                    CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", errorCode.name());
                    isAdLoaded = RequestState.Failed;
                    // Only a load with no parked request reaches the mediator's failure handler.
                    DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.MOPUBBANNER, activity, mediatedBannerView);
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                // The mediator receives the adapter itself, then the app's listener gets the click
                // if one is set.
                DraviZa.Instance().onBannerAdClick(CAMopubBanner.this);

                if(mediatedBannerView.getBannerListener()!=null)
                {
                    mediatedBannerView.getBannerListener().onBannerAdClickEvent();
                }
            }

            // Expanding and collapsing are ignored.
            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }

        };
        moPubView.setBannerAdListener(bannerAdListener);
        // Set before loadAd so that a loadBanner call made while this load runs is parked by the
        // Requested check above.
        isAdLoaded = RequestState.Requested;
        moPubView.loadAd();
    }

    /**
     * Shows only when a view exists, the state is Completed and the container is non-null;
     * otherwise it returns false and changes nothing. On success, isAdLoaded becomes Idle, so a
     * second call for the same load returns false, and isShown makes later loads of this view
     * count as refreshes.
     */
    public boolean showBanner(Activity activity, CAMediatedBannerView mediatedBannerView)
    {
        CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "showBanner", "called ", "");
        if(moPubView!=null && isAdLoaded == RequestState.Completed && mediatedBannerView != null)
        {
            mediatedBannerView.setBannerState(BannerState.SHOWN);
            updateHastable(mediatedBannerView,activity);
            mediatedBannerView.addView(moPubView);
            if(mediatedBannerView.getBannerListener()!=null)
            {
                mediatedBannerView.getBannerListener().onBannerAdShownEvent();
            }

            onShowSuccess(false);
            isShown = true;
            isAdLoaded = RequestState.Idle;

            return true;
        }
        return false;
    }

    @Override
    public boolean isBannerSizeSupported(BannerSize bannerSize) {
        boolean status = false;
        switch (bannerSize) {
            case Banner:
            case MediumRectangle:
            case SmartBanner:
            case LargeBanner:
                status = true;
                break;
            default:
                status = false;
                break;
        }
        return status;
    }

    /**
     * Maps sizes to MoPub heights, for example LargeBanner to HEIGHT_90 and SmartBanner to
     * MATCH_VIEW. loadBanner checks the size first, so the default case is not reached from there.
     */
    private MoPubView.MoPubAdSize getAdSize(BannerSize bannerSize)
    {
        MoPubView.MoPubAdSize adSize = MoPubView.MoPubAdSize.HEIGHT_50;
        switch (bannerSize) {
            case Banner:
                adSize = MoPubView.MoPubAdSize.HEIGHT_50;
                break;
            case MediumRectangle:
                adSize = MoPubView.MoPubAdSize.HEIGHT_250;
                break;
            case SmartBanner:
                adSize = MoPubView.MoPubAdSize.MATCH_VIEW;
                break;
            case LargeBanner:
                adSize = MoPubView.MoPubAdSize.HEIGHT_90;
                break;
            default:
                adSize = MoPubView.MoPubAdSize.HEIGHT_50;
                break;
        }
        return adSize;
    }

    @Override
    public void destroyBanner() {
        // Setting the field to null makes a repeat call do nothing and makes showBanner return
        // false until a new view is built.
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
    }

    private void onShowSuccess(boolean fromRefresh){
        // fromRefresh is false for the first show and true for reloads of a view already shown.
        DraviZa.Instance().onBannerAdShowSuccess(this,fromRefresh);
    }

    @Override
    public void onAdNetworkInitialized(boolean isSuccess) {
        if(pendingRequest.isPending)
        {
            if(isSuccess)
            {
                loadRecentBanner();
            }
            else
            {
                pendingRequest.isPending = false;
                DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.MOPUBBANNER, pendingActivity, pendingMediatedBannerView);
            }
        }
    }

}
