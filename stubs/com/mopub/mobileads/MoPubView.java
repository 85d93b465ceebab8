/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.common.PlaceholderAd;

/** A banner: a load puts a placeholder of the chosen height into this view on the main looper. */
public class MoPubView extends FrameLayout {
    public enum MoPubAdSize {
        HEIGHT_50(50), HEIGHT_90(90), HEIGHT_250(250), MATCH_VIEW(-1);

        private final int heightDp;

        MoPubAdSize(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private MoPubAdSize adSize = MoPubAdSize.HEIGHT_50;
    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the MoPub SDK, which requests a banner from its ad server, this stub makes no
     * request: it fails only on an empty ad unit ID and otherwise shows a local placeholder, and
     * it never reports expanding or collapsing.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return; // destroyed meanwhile
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            TextView ad = PlaceholderAd.view(getContext(), "Banner ad (" + adUnitId + ")", Color.rgb(69, 39, 160));
            ad.setOnClickListener(v -> listener.onBannerClicked(this));
            int height = adSize.heightDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
            removeAllViews();
            addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
