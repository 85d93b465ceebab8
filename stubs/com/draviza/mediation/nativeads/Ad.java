/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.app.Activity;
import android.widget.TextView;

import com.draviza.mediation.AdNetwork;

/** A native ad loaded by one adapter; every call on it goes back to that adapter. */
public class Ad implements MediatedNativeAd {
    private final Object nativeAd;
    private final AdNetwork adNetwork;
    private final DraviZaNativeListener listener;

    public Ad(Object nativeAd, AdNetwork adNetwork, DraviZaNativeListener listener) {
        this.nativeAd = nativeAd;
        this.adNetwork = adNetwork;
        this.listener = listener;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public DraviZaNativeListener getListener() {
        return listener;
    }

    @Override
    public void setAdTitle(TextView view) {
        adNetwork.setAdTitle(this, view);
    }

    @Override
    public void setAdSubTitle(TextView view) {
        adNetwork.setAdSubTitle(this, view);
    }

    @Override
    public void setAdBody(TextView view) {
        adNetwork.setAdBody(this, view);
    }

    @Override
    public void setSponsered(TextView view) {
        adNetwork.setSponsered(this, view);
    }

    @Override
    public void registerViewForInteraction(Activity activity, CAAppIconView icon, CAMediaView media, CACallToActionView callToAction,
            CANativeAdView nativeAdView, CAAdChoicesView adChoices, CACustomView customView) {
        adNetwork.registerViewForInteraction(activity, this, icon, media, callToAction, nativeAdView, adChoices);
    }

    @Override
    public void destroy() {
        adNetwork.destroyNativeAd(this);
    }
}
