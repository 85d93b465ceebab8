/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The native ad's main image or video. */
public class CAMediaView extends FrameLayout {
    public CAMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
