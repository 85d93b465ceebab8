/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Inflates the ViewBinder's layout and fills its bound views with the ad. */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    void renderAdView(View view, NativeAd ad) {
        ((TextView) view.findViewById(viewBinder.titleId)).setText(ad.title);
        ((TextView) view.findViewById(viewBinder.textId)).setText(ad.text);
        ((TextView) view.findViewById(viewBinder.callToActionId)).setText(ad.callToAction);
        image(view, viewBinder.iconImageId, Color.rgb(2, 119, 189));
        image(view, viewBinder.mainImageId, Color.rgb(0, 137, 123));
        image(view, viewBinder.privacyInformationIconImageId, Color.GRAY);
    }

    private static void image(View view, int id, int color) {
        ((ImageView) view.findViewById(id)).setImageDrawable(new ColorDrawable(color));
    }
}
