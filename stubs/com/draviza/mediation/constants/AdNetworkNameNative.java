/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation.constants;

public enum AdNetworkNameNative {
    ADMOBNATIVEAD
}
