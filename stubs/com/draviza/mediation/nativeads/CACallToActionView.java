/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;

/** The native ad's call-to-action button. */
public class CACallToActionView extends Button {
    public CACallToActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes a colour as text, such as "#ffffff". */
    public void setTextColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    public void setTextSize_UNIT_SP(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
