/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation;

import android.app.Activity;

import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.BannerState;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.mopub.CAMopubInterstitial;
import com.draviza.mediation.mopub.CAMopubNative;
import com.draviza.mediation.nativeads.DraviZaNativeListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * The mediation entry point. It creates this project's MoPub interstitial and native adapters,
 * gives them their ids from the app's assets/draviza.properties (NETWORK.key=value), passes the
 * app's loads and shows to them and their outcomes back to the app.
 */
public class DraviZa {
    private static final String SETTINGS = "draviza.properties";
    private static DraviZa _instance;

    private AdNetwork interstitial;
    private AdNetwork nativeAd;
    private boolean adsHidden;
    final Hashtable<CAMediatedBannerView, BannerAdNetwork> shownBanners = new Hashtable<>();

    public static DraviZa Instance() {
        if (_instance == null)
            _instance = new DraviZa();
        return _instance;
    }

    /** Creates the adapters on the first call; each call initializes them with the consent given. */
    public void initialize(boolean consent, boolean isTestMode, Activity activity, String userSignature) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, "DraviZa", "initialize", "user " + userSignature, "test mode " + isTestMode);
        if (interstitial == null) {
            Properties settings = new Properties();
            try (InputStream in = activity.getAssets().open(SETTINGS)) {
                settings.load(in);
            } catch (IOException e) {
                CALogManager.Instance().Log(CALogManager.LogType.INFO, "DraviZa", "initialize", "no " + SETTINGS, e.getMessage());
            }
            interstitial = withIds(new CAMopubInterstitial(), AdNetworkName.MOPUBINTERSTITIAL, settings);
            nativeAd = withIds(new CAMopubNative(), AdNetworkName.MOPUBNATIVE, settings);
        }
        interstitial.initialize(consent, activity);
        nativeAd.initialize(consent, activity);
    }

    private static AdNetwork withIds(AdNetwork network, AdNetworkName name, Properties settings) {
        String prefix = name.name() + ".";
        for (Map.Entry<Object, Object> entry : settings.entrySet()) {
            String key = entry.getKey().toString();
            if (key.startsWith(prefix))
                network.adIDs.put(key.substring(prefix.length()), entry.getValue().toString().trim());
        }
        return network;
    }

    /** Stops all ads: nothing loads or shows after this, and shown banners are taken down. */
    public void hideAllAds() {
        adsHidden = true;
        for (Map.Entry<CAMediatedBannerView, BannerAdNetwork> shown : shownBanners.entrySet()) {
            shown.getValue().destroyBanner();
            shown.getKey().removeAllViews();
            shown.getKey().setBannerState(BannerState.HIDDEN);
        }
        shownBanners.clear();
    }

    public void LoadInterstitial() {
        LoadInterstitial(PlaceholderName.Default);
    }

    public void LoadInterstitial(PlaceholderName placeholderName) {
        if (interstitial != null && !adsHidden)
            interstitial.requestAd(placeholderName);
    }

    public boolean IsInterstitialAvailable() {
        return interstitial != null && !adsHidden && interstitial.isAdAvailable(PlaceholderName.Default);
    }

    /** Shows the loaded interstitial, if there is one; otherwise nothing is shown. */
    public void ShowInterstitial(PlaceholderName placeholderName, Activity activity) {
        if (IsInterstitialAvailable()) {
            log("ShowInterstitial", placeholderName.name());
            interstitial.showAd(activity);
        }
    }

    public void loadNativeAd(PlaceholderName placeholderName, Activity activity, DraviZaNativeListener listener) {
        if (nativeAd != null && !adsHidden)
            nativeAd.loadNativeAd(placeholderName, activity, listener);
    }

    // What the adapters report.

    public void saveAdNetworkRequest(AdNetwork network) {
        log("request", network.networkName);
    }

    public void onAdLoadSuccess(AdNetworkName name, AdFormat format) {
        log("onAdLoadSuccess", name + " " + format);
    }

    public void onAdLoadFailed(AdNetworkName name, AdFormat format) {
        log("onAdLoadFailed", name + " " + format);
    }

    public void onAdShowSuccess(AdNetworkName name, AdFormat format) {
        log("onAdShowSuccess", name + " " + format);
    }

    public void onAdShowFailed(AdNetworkName name, AdFormat format) {
        log("onAdShowFailed", name + " " + format);
    }

    public void onAdClick(AdNetworkName name, AdFormat format) {
        log("onAdClick", name + " " + format);
    }

    public void onAdClosed(AdNetworkName name, AdFormat format) {
        log("onAdClosed", name + " " + format);
    }

    public void onRewardedVideoAdCompleted(AdNetworkName name) {
        log("onRewardedVideoAdCompleted", name.name());
    }

    public void onNativeLoadFailed(AdNetworkName name, Activity activity, DraviZaNativeListener listener) {
        log("onNativeLoadFailed", name.name());
        if (listener != null)
            listener.onNativeAdLoadFailed();
    }

    public void onBannerAdLoadFailed(AdNetworkName name, Activity activity, CAMediatedBannerView mediatedBannerView) {
        log("onBannerAdLoadFailed", name.name());
    }

    public void onBannerAdShowSuccess(BannerAdNetwork network, boolean fromRefresh) {
        log("onBannerAdShowSuccess", network.networkName + (fromRefresh ? " refresh" : ""));
    }

    public void onBannerAdClick(BannerAdNetwork network) {
        log("onBannerAdClick", network.networkName);
    }

    private void log(String event, String what) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, "DraviZa", event, what, "");
    }
}
