/*
 * Holds the one CAMopubManager instance, which both adapters reach through Instance(). The first
 * initialize call starts the MoPub SDK; each call registers its listener. When the SDK finishes,
 * the stored consent is granted or revoked, the state becomes InitSucceeded and the listeners are
 * notified.
 */
package com.draviza.mediation.mopub;

import android.app.Activity;

import com.draviza.mediation.AdNetworkManager;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.constants.AdNetworkState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

public class CAMopubManager extends AdNetworkManager implements SdkInitializationListener {
    /**
     * getSdkVersion in the interstitial adapter reports this value.
     */
    public static final String SDK_VERSION = "5.18.0";
    private static CAMopubManager _instance;
    private boolean userConsent = true;

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static CAMopubManager Instance(){
        if(_instance==null)
            _instance = new CAMopubManager();
        return _instance;
    }

    public void initialize(Activity activity, String adUnitId, boolean consent, AdNetworkInitializeListener initializeListener) {
        if(initializeListener != null){
            // Every non-null caller is added, including calls made while the SDK is still
            // starting.
            adNetworkInitializeListeners.add(initializeListener);
        }
        // Only the first call from the None state starts the SDK, so that caller's ad unit and
        // consent apply. Consent values passed in later calls are ignored.
        if(myState == AdNetworkState.None)
        {
            // Consent is applied once the SDK reports initialization finished
            this.userConsent = consent;
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
            MoPub.initializeSdk(activity, sdkConfiguration, this);
            myState = AdNetworkState.Initializing;
        }
    }

    @Override
    public void onInitializationFinished() {
        if (userConsent) {
            MoPub.getPersonalInformationManager().grantConsent();
        } else {
            MoPub.getPersonalInformationManager().revokeConsent();
        }
        CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), "onSuccess initialize", "", "");
        // The state is set before the listeners are notified, so an adapter that checks
        // isInitialized while handling the notice can see the SDK as ready.
        myState = AdNetworkState.InitSucceeded;
        notifyInitialized();
    }
}
