/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A container the app may fill around a native ad. */
public class CACustomView extends FrameLayout {
    public CACustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
