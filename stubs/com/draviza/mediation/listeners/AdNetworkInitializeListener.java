/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.listeners;

/** Told by an AdNetworkManager when its network's SDK has finished starting. */
public interface AdNetworkInitializeListener {
    void onAdNetworkInitialized(boolean isSuccess);
}
