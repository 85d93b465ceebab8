/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The native ad's icon. */
public class CAAppIconView extends ImageView {
    public CAAppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
