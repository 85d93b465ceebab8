/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.common;

/** Holds the user's consent to personalised ads. */
public class PersonalInfoManager {
    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

    public boolean canCollectPersonalInformation() {
        return consent;
    }
}
