/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation;

import android.app.Activity;
import android.widget.TextView;

import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.nativeads.Ad;
import com.draviza.mediation.nativeads.CAAdChoicesView;
import com.draviza.mediation.nativeads.CAAppIconView;
import com.draviza.mediation.nativeads.CACallToActionView;
import com.draviza.mediation.nativeads.CAMediaView;
import com.draviza.mediation.nativeads.CANativeAdView;
import com.draviza.mediation.nativeads.DraviZaNativeListener;

import java.util.HashMap;

/** One network adapter. DraviZa gives it its ids in adIDs ("adUnitID", "extraID_1", ...). */
public abstract class AdNetwork {
    /** A request made while the network's SDK was still starting, replayed once it has started. */
    public static class PendingRequest {
        public boolean isPending;
        public PlaceholderName placeholderName;
    }

    public final HashMap<String, String> adIDs = new HashMap<>();
    protected String networkName = getClass().getSimpleName();
    protected boolean isInitialized;
    protected RequestState isAdLoaded = RequestState.Idle;
    protected final PendingRequest pendingRequest = new PendingRequest();
    protected Activity pendingActivity;

    public abstract boolean initialize(boolean consent, Activity activity);

    public abstract boolean isInitialized();

    public void requestAd(PlaceholderName placeholderName) {
    }

    public boolean isAdAvailable(PlaceholderName placeholderName) {
        return false;
    }

    public boolean showAd(Activity activity) {
        return false;
    }

    public String getSdkVersion() {
        return "";
    }

    public void loadNativeAd(PlaceholderName placeholderName, Activity activity, DraviZaNativeListener nativeAdListener) {
    }

    public void setAdTitle(Ad ad, TextView view) {
    }

    public void setAdSubTitle(Ad ad, TextView view) {
    }

    public void setAdBody(Ad ad, TextView view) {
    }

    public void setSponsered(Ad ad, TextView view) {
    }

    public void registerViewForInteraction(Activity activity, Ad ad, CAAppIconView icon, CAMediaView media,
            CACallToActionView callToAction, CANativeAdView nativeAdView, CAAdChoicesView adChoices) {
    }

    public void destroyNativeAd(Ad ad) {
    }
}
