/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
