/* Stand-in for the MoPub SDK, an ad service (not served by any registry): a plain placeholder, called members only. */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Loads answer on the main looper; a shown ad starts, completes with its reward and closes. */
public class MoPubRewardedAds {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedAdListener listener;

    public static void setRewardedAdListener(MoPubRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    public static void loadRewardedAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedAdLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedAd(String adUnitId) {
        if (!loaded.remove(adUnitId))
            return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedAdStarted(adUnitId);
            listener.onRewardedAdCompleted(Collections.singleton(adUnitId), new MoPubReward("coins", 10));
            listener.onRewardedAdClosed(adUnitId);
        });
    }
}
