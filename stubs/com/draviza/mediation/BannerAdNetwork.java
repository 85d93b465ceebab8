/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation;

import android.app.Activity;
import android.text.TextUtils;

import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.BannerSize;

/** A banner adapter: loads into a CAMediatedBannerView and keeps the latest parked request. */
public abstract class BannerAdNetwork extends AdNetwork {
    protected BannerSize pendingBannerSize;
    protected CAMediatedBannerView pendingMediatedBannerView;
    /** Whether the adapter's current banner has been shown. */
    protected boolean isShown;

    public abstract void loadBanner(Activity activity, CAMediatedBannerView mediatedBannerView, BannerSize bannerSize);

    public abstract boolean isBannerSizeSupported(BannerSize bannerSize);

    public abstract void destroyBanner();

    /** The same rule as for adUnitID: non-empty and not "-1". */
    protected boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !id.trim().equals("-1");
    }

    /** Loads the latest parked request, clearing it first so that the load is not parked again. */
    protected void loadRecentBanner() {
        pendingRequest.isPending = false;
        loadBanner(pendingActivity, pendingMediatedBannerView, pendingBannerSize);
    }

    /** Records which adapter shows in which container, so that hideAllAds can take it down. */
    protected void updateHastable(CAMediatedBannerView mediatedBannerView, Activity activity) {
        DraviZa.Instance().shownBanners.put(mediatedBannerView, this);
    }
}
