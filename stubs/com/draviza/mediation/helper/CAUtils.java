/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.helper;

import com.draviza.mediation.nativeads.CAAdChoicesView;
import com.draviza.mediation.nativeads.CAAppIconView;
import com.draviza.mediation.nativeads.CACallToActionView;
import com.draviza.mediation.nativeads.CAMediaView;
import com.draviza.mediation.nativeads.CANativeAdView;

public class CAUtils {
    /** Clears what an earlier ad left in the native ad views before another ad is put in. */
    public static void resetAdView(CANativeAdView nativeAdView, CAAdChoicesView adChoices, CAAppIconView icon,
            CAMediaView media, CACallToActionView callToAction) {
        if (nativeAdView != null && nativeAdView.mChild != null) {
            nativeAdView.removeView(nativeAdView.mChild);
            nativeAdView.mChild = null;
        }
        if (adChoices != null)
            adChoices.removeAllViews();
        if (media != null)
            media.removeAllViews();
    }
}
