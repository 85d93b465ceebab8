/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.app.Activity;
import android.widget.TextView;

/** A loaded native ad as the app sees it. */
public interface MediatedNativeAd {
    void setAdTitle(TextView view);

    void setAdSubTitle(TextView view);

    void setAdBody(TextView view);

    void setSponsered(TextView view);

    void registerViewForInteraction(Activity activity, CAAppIconView icon, CAMediaView media, CACallToActionView callToAction,
            CANativeAdView nativeAdView, CAAdChoicesView adChoices, CACustomView customView);

    void destroy();
}
