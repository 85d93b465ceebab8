/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The plain placeholder that every loaded ad of this stand-in shows. */
public class PlaceholderAd {
    public static TextView view(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
