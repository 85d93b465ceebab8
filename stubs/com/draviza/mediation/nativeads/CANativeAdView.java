/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The frame of a native ad; a network that renders its own layout adds it here. */
public class CANativeAdView extends FrameLayout {
    public CANativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view a network added last, removed again by CAUtils.resetAdView. */
    public View mChild;
}
