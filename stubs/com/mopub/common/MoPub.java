/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Starting the SDK finishes on the main looper. */
public class MoPub {
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.i("MoPub", "initializeSdk with ad unit " + configuration.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
