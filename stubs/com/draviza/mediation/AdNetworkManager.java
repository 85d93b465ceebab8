/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation;

import com.draviza.mediation.constants.AdNetworkState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;

import java.util.ArrayList;
import java.util.List;

/** Starts one network's SDK once for all of that network's adapters and tells them when it is done. */
public abstract class AdNetworkManager {
    protected AdNetworkState myState = AdNetworkState.None;
    protected final List<AdNetworkInitializeListener> adNetworkInitializeListeners = new ArrayList<>();

    public boolean isInitialized() {
        return myState == AdNetworkState.InitSucceeded;
    }

    protected void notifyInitialized() {
        for (AdNetworkInitializeListener listener : new ArrayList<>(adNetworkInitializeListeners)) {
            listener.onAdNetworkInitialized(isInitialized());
        }
    }
}
