/*
 * Loads MoPub native ads through the shared CAMopubManager and draws them inside a DraviZa
 * CANativeAdView. initialize accepts the ad unit id and starts the shared SDK if it is not ready
 * yet. loadNativeAd then does one of three things: it fails at once, it parks the request until
 * onAdNetworkInitialized fires, or it builds a MopubNative helper that fetches an ad and hands it
 * to the caller's listener wrapped in an Ad. registerViewForInteraction later inflates MoPub's
 * layout into the DraviZa container and forwards impressions and clicks, while the setAd* methods
 * hide DraviZa's own text views. destroyNativeAd releases the MoPub ad.
 */
package com.draviza.mediation.mopub;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.AdNetworkNameNative;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.helper.CAUtils;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.draviza.mediation.nativeads.Ad;
import com.draviza.mediation.nativeads.CAAdChoicesView;
import com.draviza.mediation.nativeads.CAAppIconView;
import com.draviza.mediation.nativeads.CACallToActionView;
import com.draviza.mediation.nativeads.CAMediaView;
import com.draviza.mediation.nativeads.CANativeAdView;
import com.draviza.mediation.nativeads.DraviZaNativeListener;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

/**
 * Adapter that loads MoPub native ads and renders them with MoPub's static renderer into its own
 * layout. Because that layout shows MoPub's own title, text and icon, the matching DraviZa text
 * fields are hidden.
 */
public class CAMopubNative extends AdNetwork implements AdNetworkInitializeListener
{
    /**
     * Saved together with a deferred request; onAdNetworkInitialized uses it to replay that
     * request or report its failure.
     */
    private DraviZaNativeListener pendingNativeAdListener;

    @Override
    public boolean initialize(boolean consent, Activity activity)
    {
        // An empty id, or one that is "-1" after trimming (for example " -1 "), is rejected; the
        // method then returns whatever isInitialized already held.
        if(!TextUtils.isEmpty((adIDs.get("adUnitID"))) && !adIDs.get("adUnitID").trim().equals("-1"))
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "called , adUnit: ",adIDs.get("adUnitID"));

            // The flag is set before the SDK finishes, so it only means this adapter accepted its
            // config. Passing this as the listener lets onAdNetworkInitialized replay a deferred
            // load.
            if(!isInitialized)
            {
                isInitialized = true;

                if(!CAMopubManager.Instance().isInitialized())
                    CAMopubManager.Instance().initialize(activity,adIDs.get("adUnitID"),   consent, this);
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
        // Stricter than what initialize returns: it needs both this adapter's flag and the shared
        // MoPub SDK to be ready.
        return isInitialized && CAMopubManager.Instance().isInitialized();
    }

    @Override
    public void loadNativeAd(PlaceholderName placeholderName, Activity activity, DraviZaNativeListener nativeAdListener)
    {
        if(!isInitialized)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", networkName+" not initialized", "");
            DraviZa.Instance().onNativeLoadFailed(AdNetworkName.MOPUBNATIVE,activity,nativeAdListener);
            return;
        }
        else if(!CAMopubManager.Instance().isInitialized())
        {
            // Remember the request until the MoPub SDK finishes initializing
            pendingRequest.isPending = true;
            pendingRequest.placeholderName = placeholderName;
            // Only one deferred request is kept, so a second call before the SDK is ready replaces
            // the placeholder, activity and listener of the first.
            this.pendingActivity = activity;
            this.pendingNativeAdListener = nativeAdListener;
            return;
        }

        // The request is registered with DraviZa before MoPub is asked. A new MopubNative is made
        // per load, so each result goes to the listener given for that call.
        DraviZa.Instance().saveAdNetworkRequest(this);
        MopubNative mopubNative = new MopubNative(activity,nativeAdListener);
        mopubNative.loadAd();
    }

    @Override
    public void onAdNetworkInitialized(boolean success)
    {
        // Only a deferred request is handled. isPending is cleared first, so a later callback
        // cannot replay the same request a second time.
        if(pendingRequest.isPending)
        {
            pendingRequest.isPending = false;
            if(success)
            {
                CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onNetworkManagerInitialized", "requestAd called for pending placeholder ", ""+pendingRequest.placeholderName);
                loadNativeAd(pendingRequest.placeholderName, pendingActivity, pendingNativeAdListener);
            }
            else
            {
                DraviZa.Instance().onNativeLoadFailed(AdNetworkName.MOPUBNATIVE,pendingActivity,pendingNativeAdListener);
            }
        }
    }

    @Override
    public void setAdTitle(Ad ad, TextView tv_title)
    {
        if (tv_title != null)
        {
            // MoPub's layout draws its own title, so the DraviZa title view stays hidden.
            tv_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdSubTitle(Ad ad, TextView tv_subtitle)
    {
        if (tv_subtitle != null)
        {
            tv_subtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdBody(Ad ad, TextView tv_body)
    {
        if (tv_body != null)
        {
            tv_body.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSponsered(Ad ad, TextView tv_sponsored)
    {
        // Unlike the other text setters, this label is hidden only when the Ad wraps a native
        // object; otherwise its visibility is left unchanged.
        if (tv_sponsored != null&&ad!=null&&ad.getNativeAd()!=null)
        {
            tv_sponsored.setVisibility(View.GONE);
        }
    }
    /**
     * Holds a single MoPub request and the listener it answers to; the loaded ad is kept in
     * nativeAd and also passed inside the Ad wrapper.
     */
    private class MopubNative
    {
        private Activity _activity;
        private MoPubNative moPubNative;
        private NativeAd nativeAd;
        private ViewBinder staticViewBinder;
        private DraviZaNativeListener nativeAdListener;
        public MopubNative(Activity activity, DraviZaNativeListener nativeAdListener)
        {
            _activity = activity;
            this.nativeAdListener = nativeAdListener;
        }
        public void loadAd()
        {
            // Maps MoPub's asset slots to view ids in view_mopub_ad_view; the static renderer
            // fills exactly these views when the ad is rendered.
            staticViewBinder  = new ViewBinder.Builder(R.layout.view_mopub_ad_view)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .mainImageId(R.id.native_main_image)
                    .iconImageId(R.id.native_icon_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .build();

            // The ad unit id is read from adIDs at load time.
            moPubNative = new MoPubNative(_activity, adIDs.get("adUnitID"), new
                    MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd ad)
                {
                    nativeAd = ad;
                    // Success is reported to DraviZa before the caller's listener hears of it.
                    DraviZa.Instance().onAdLoadSuccess(AdNetworkName.MOPUBNATIVE, AdFormat.NATIVE);
                    Ad consoliAd = new Ad(nativeAd,CAMopubNative.this,nativeAdListener);
                    nativeAdListener.onNativeAdLoaded(consoliAd);
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode)
                {
                    // getClass() here is the anonymous listener's class, so this log tag differs
                    // from the adapter's own.
                    CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onNativeFail", "Mopub Failed with ErrorCode ", errorCode + "");
                    DraviZa.Instance().onNativeLoadFailed(AdNetworkName.MOPUBNATIVE,_activity,nativeAdListener);
                }
            });

            // The renderer is registered before makeRequest so that MoPub has a renderer able to
            // draw the returned static ad.
            moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(
                    staticViewBinder));
            moPubNative.makeRequest();
        }
    }
    @Override
    public void registerViewForInteraction(Activity activity, Ad ad, CAAppIconView iv_icon, CAMediaView mv_media, CACallToActionView bt_cta, CANativeAdView nativeAdView, CAAdChoicesView ad_choices_container)
    {
        if(ad.getNativeAd()!=null)
        {
            // The DraviZa icon, call-to-action and AdChoices views are hidden because MoPub's
            // inflated layout supplies its own.
            bt_cta.setVisibility(View.GONE);
            iv_icon.setVisibility(View.GONE);
            ad_choices_container.setVisibility(View.GONE);
            // The cast relies on the Ad having been built by this adapter's onNativeLoad, which
            // stores a MoPub NativeAd.
            NativeAd nativeAd = (NativeAd) ad.getNativeAd();
            CAUtils.resetAdView( nativeAdView,   ad_choices_container,   iv_icon,
                     mv_media,   bt_cta);
            if (nativeAd != null&&nativeAdView!=null)
            {
                // Both events are reported to DraviZa and the app only while the Ad has a
                // listener; a null listener silences both.
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        if(ad.getListener()!=null)
                        {
                            DraviZa.Instance().onAdShowSuccess(AdNetworkName.MOPUBNATIVE, AdFormat.NATIVE);
                            ad.getListener().onNativeAdShown();
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        if(ad.getListener()!=null)
                        {
                            DraviZa.Instance().onAdClick(AdNetworkName.MOPUBNATIVE, AdFormat.NATIVE);
                            ad.getListener().onNativeAdClicked();
                        }
                    }
                });
                // createAdView inflates the bound layout against nativeAdView, prepare hooks it up
                // for MoPub's impression and click tracking, and renderAdView fills the bound
                // views. Only after these steps is the view added and the container made visible.
                View adView = nativeAd.createAdView(activity, nativeAdView);
                nativeAd.prepare(adView);
                nativeAd.renderAdView(adView);
                nativeAdView.addView(adView);
                nativeAdView.setVisibility(View.VISIBLE);
                // Keeps a reference on the container to the MoPub view it now shows.
                nativeAdView.mChild = adView;
            }

        }
        else
        {
            // Without a MoPub object nothing is drawn, and the listener, if any, is told that
            // showing failed.
            if(ad.getListener()!=null)
            {
                ad.getListener().onNativeAdFailedToShow();
            }
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "registerViewForInteraction", AdNetworkNameNative.ADMOBNATIVEAD.name(), "native ad obejct is null");
        }
    }
    @Override
    public void destroyNativeAd(Ad ad) {
        // A wrapper with no native object is skipped; otherwise destroy releases MoPub's resources
        // for this ad.
        NativeAd nativeAd = (NativeAd) ad.getNativeAd();
        if (nativeAd != null){
            nativeAd.destroy();
        }
    }
}
