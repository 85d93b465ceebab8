/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the network's AdChoices mark. */
public class CAAdChoicesView extends FrameLayout {
    public CAAdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
