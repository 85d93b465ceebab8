/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** A loaded native ad: a placeholder that reports one impression once prepared, and each click. */
public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    final String title = "Placeholder ad";
    final String text;
    final String callToAction = "Learn more";
    private final MoPubStaticNativeAdRenderer renderer;
    private MoPubNativeEventListener eventListener;
    private boolean impressionReported;

    NativeAd(String adUnitId, MoPubStaticNativeAdRenderer renderer) {
        this.text = "Native ad of ad unit " + adUnitId;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void prepare(View view) {
        view.setOnClickListener(v -> {
            if (eventListener != null)
                eventListener.onClick(v);
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventListener != null && !impressionReported) {
                impressionReported = true;
                eventListener.onImpression(view);
            }
        });
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, this);
    }

    public void destroy() {
        eventListener = null;
    }
}
