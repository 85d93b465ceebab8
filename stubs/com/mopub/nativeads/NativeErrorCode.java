/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.nativeads;

public enum NativeErrorCode {
    MISSING_AD_UNIT_ID
}
