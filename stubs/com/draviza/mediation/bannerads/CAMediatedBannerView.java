/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.bannerads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.draviza.mediation.constants.BannerState;

/** The app's banner container; a banner adapter adds its ad view into it. */
public class CAMediatedBannerView extends FrameLayout {
    /** What the app hears of the banner shown in this container. */
    public static class BannerListener {
        public void onBannerAdShownEvent() {
        }

        public void onBannerAdRefreshEvent() {
        }

        public void onBannerAdClickEvent() {
        }
    }

    private BannerListener bannerListener;
    private BannerState bannerState = BannerState.NONE;

    public CAMediatedBannerView(Context context) {
        super(context);
    }

    public CAMediatedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setBannerState(BannerState bannerState) {
        this.bannerState = bannerState;
    }
}
