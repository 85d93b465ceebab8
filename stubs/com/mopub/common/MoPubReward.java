/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.common;

/** What a completed rewarded ad gives. */
public class MoPubReward {
    private final String label;
    private final int amount;

    public MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
