/*
 * Tests the MoPub adapters of the mediation layer under Robolectric by calling each adapter's API
 * directly. Outcomes are checked through counted DraviZa and MoPub log lines, the events list and
 * the views left in banner containers. started fills in an adapter's ids, initializes it and idles
 * the looper, so MoPub has finished starting before the test asks for ads. Tests that need the
 * parked state call initialize themselves instead. JUnit builds a new instance for each test, so
 * the events list is per-test state. It is shared by the native listener and every container()
 * banner listener, and so records the order of events across all the adapters a test touches.
 */
package com.draviza.mediation.mopub

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draviza.mediation.bannerads.CAMediatedBannerView
import com.draviza.mediation.constants.BannerSize
import com.draviza.mediation.constants.PlaceholderName
import com.draviza.mediation.nativeads.Ad
import com.draviza.mediation.nativeads.CANativeAdView
import com.draviza.mediation.nativeads.DraviZaNativeListener
import com.draviza.mediation.nativeads.MediatedNativeAd
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import internet.blocker.app.blocker.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import internet.blocker.app.blocker.R as AppR

class MopubAdaptersTest : AppTestBase() {
    private val activity by lazy { start(Activity::class.java) }
    private val events = mutableListOf<String>()
    private val nativeListener = object : DraviZaNativeListener() {
        override fun onNativeAdLoaded(mediatedNativeAd: MediatedNativeAd?) { events += "loaded" }
        override fun onNativeAdShown() { events += "shown" }
        override fun onNativeAdClicked() { events += "clicked" }
    }

    /**
     * Requires initialize to return true. Idling then completes the MoPub start, so the returned
     * adapter reports itself initialized and takes requests without parking them.
     */
    private fun <T : com.draviza.mediation.AdNetwork> started(adapter: T, vararg ids: Pair<String, String>): T {
        adapter.adIDs.putAll(ids)
        assertTrue(adapter.initialize(true, activity))
        idle()
        return adapter
    }

    /**
     * For each event name, requires exactly one DraviZa log message containing "event: network".
     * The event name is used as the assertion message, so a failure names the missing event.
     */
    private fun reportedOnce(network: String, vararg events: String) =
        events.forEach { assertEquals(it, 1, logged("DraviZa", "$it: $network")) }

    @Test
    fun theFirstAdapterStartsMoPubOnceWithItsConsentAndParkedRequestsAreReplayed() {
        // Revoking first makes the later check meaningful: consent can only become collectable
        // through an initialize call.
        MoPub.getPersonalInformationManager().revokeConsent()
        val interstitial = CAMopubInterstitial().apply { adIDs["adUnitID"] = "inter" }
        val native = CAMopubNative().apply { adIDs["adUnitID"] = "native" }
        assertTrue(interstitial.initialize(true, activity))
        // This adapter passes false, yet consent is expected to be granted after the start. Only
        // the first adapter's consent flag takes effect when MoPub starts.
        assertTrue(native.initialize(false, activity))
        interstitial.requestAd(PlaceholderName.About)
        interstitial.requestAd(PlaceholderName.Activity2)
        native.loadNativeAd(PlaceholderName.Activity1, activity, nativeListener)
        // Before idling MoPub has not started. Neither adapter is initialized and no ad is
        // available; the three requests are only parked.
        assertFalse(interstitial.isInitialized || native.isInitialized || interstitial.isAdAvailable(PlaceholderName.Default))
        idle()
        // MoPub is started exactly once, with the ad unit of the adapter that initialized first.
        assertEquals(1, logged("MoPub", "initializeSdk with ad unit inter"))
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation())
        assertTrue(interstitial.isInitialized && native.isInitialized)
        // The two parked interstitial requests lead to a single network request, and the later
        // placeholder, Activity2, is logged as pending. Availability is then reported for Default,
        // a placeholder that was never requested.
        assertEquals(1, logged("DraviZa", "pending placeholder  Activity2"))
        assertEquals(1, logged("DraviZa", "request: CAMopubInterstitial"))
        assertTrue(interstitial.isAdAvailable(PlaceholderName.Default))
        // The parked native load is replayed as well and reaches the listener exactly once.
        assertEquals(listOf("loaded"), events)
    }

    @Test
    fun consentRefusedIsRevokedAndAnInvalidIdIsRefused() {
        MoPub.getPersonalInformationManager().grantConsent()
        // An id of " -1 " makes initialize return false, so this adapter never starts MoPub. The
        // next adapter's false consent is expected to replace the consent granted above.
        assertFalse(CAMopubRewardedVideo().apply { adIDs["adUnitID"] = " -1 " }.initialize(true, activity))
        CAMopubInterstitial().apply { adIDs["adUnitID"] = "inter" }.initialize(false, activity)
        idle()
        assertFalse(MoPub.getPersonalInformationManager().canCollectPersonalInformation())
    }

    @Test
    fun interstitialShowsOnceAndReportsShownClickedAndDismissed() {
        val interstitial = started(CAMopubInterstitial(), "adUnitID" to "inter")
        interstitial.requestAd(PlaceholderName.Default)
        idle()
        assertTrue(interstitial.showAd(activity))
        // The interstitial shows as a dialog. A click on the first child of its content view
        // counts as the ad click, and dismissing the dialog counts as the close.
        val dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0).performClick()
        dialog.dismiss()
        idle()
        reportedOnce("MOPUBINTERSTITIAL", "onAdLoadSuccess", "onAdShowSuccess", "onAdClick", "onAdClosed")
        // After the close the ad is used up: nothing is available and a second showAd returns
        // false.
        assertFalse(interstitial.isAdAvailable(PlaceholderName.Default) || interstitial.showAd(activity))
    }

    @Test
    fun nativeRendersMoPubsLayoutInPlaceOfTheDraviZaViewsAndForwardsImpressionAndClick() {
        // The app's native ad layout supplies the DraviZa views that the adapter is expected to
        // hide.
        activity.setContentView(AppR.layout.native_ad_view)
        val native = started(CAMopubNative(), "adUnitID" to "native")
        var ad: Ad? = null
        native.loadNativeAd(PlaceholderName.Activity1, activity, object : DraviZaNativeListener() {
            override fun onNativeAdLoaded(mediatedNativeAd: MediatedNativeAd?) { ad = mediatedNativeAd as Ad }
            override fun onNativeAdShown() = nativeListener.onNativeAdShown()
            override fun onNativeAdClicked() = nativeListener.onNativeAdClicked()
        })
        idle()
        val frame = activity.findViewById<CANativeAdView>(AppR.id.native_ad_frame)
        val views = listOf(AppR.id.native_ad_title, AppR.id.native_ad_sub_title, AppR.id.native_ad_body, AppR.id.native_ad_sponsored_label,
            AppR.id.native_ad_call_to_action, AppR.id.native_ad_icon, AppR.id.ad_choices_container).map { activity.findViewById<View>(it) }
        // Registration runs twice below. The frame's child count must still be two afterwards, so
        // a repeated registration does not add the MoPub layout a second time.
        val register = { ad!!.registerViewForInteraction(activity, activity.findViewById(AppR.id.native_ad_icon),
            activity.findViewById(AppR.id.native_ad_media), activity.findViewById(AppR.id.native_ad_call_to_action), frame,
            activity.findViewById(AppR.id.ad_choices_container), activity.findViewById(AppR.id.native_custom_view)) }
        ad!!.apply { setAdTitle(views[0] as TextView); setAdSubTitle(views[1] as TextView); setAdBody(views[2] as TextView); setSponsered(views[3] as TextView) }
        register()
        register()
        // Every DraviZa view handed to the ad ends up GONE; the MoPub-rendered layout in
        // frame.mChild takes their place.
        assertTrue(views.all { it.visibility == View.GONE })
        assertEquals(2, frame.childCount)
        assertEquals("Placeholder ad", frame.mChild.findViewById<TextView>(R.id.native_title).text)
        // The impression is only expected once the looper has idled, so the events list must read
        // "shown" before "clicked".
        idle()
        frame.mChild.performClick()
        // The click after destroy must not reach the listener, which is why only one "clicked"
        // event is expected.
        ad!!.destroy()
        frame.mChild.performClick()
        idle()
        assertEquals(listOf("shown", "clicked"), events)
    }

    /**
     * Each call builds a fresh container whose listener writes to the shared events list, so a
     * single list holds the order of shown, refresh and click events across all containers.
     */
    private fun container(): CAMediatedBannerView = CAMediatedBannerView(activity).apply {
        bannerListener = object : CAMediatedBannerView.BannerListener() {
            override fun onBannerAdShownEvent() { events += "shown" }
            override fun onBannerAdRefreshEvent() { events += "refresh" }
            override fun onBannerAdClickEvent() { events += "click" }
        }
    }

    /**
     * The loaded ad's TextView is the first child of the MoPubView, which is itself the
     * container's first child.
     */
    private fun CAMediatedBannerView.ad() = ((getChildAt(0) as MoPubView).getChildAt(0) as TextView)

    @Test
    fun eachSupportedBannerSizeLoadsIntoItsContainerAndMediumRectangleUsesExtraId1() {
        val density = activity.resources.displayMetrics.density
        // Pairs each size with its expected height in dp; -1 marks SmartBanner, which is expected
        // to use MATCH_PARENT. For example, at density 1.5 LargeBanner is expected to be
        // Math.round(90 × 1.5) = 135 px high.
        for ((size, height) in listOf(BannerSize.Banner to 50, BannerSize.MediumRectangle to 250, BannerSize.LargeBanner to 90, BannerSize.SmartBanner to -1)) {
            val view = container()
            // Each size gets a new started adapter. Only the medium rectangle load is expected to
            // use the extraID_1 id "mrec"; every other size uses adUnitID "banner".
            started(CAMopubBanner(), "adUnitID" to "banner", "extraID_1" to "mrec").loadBanner(activity, view, size)
            idle()
            assertEquals(if (size == BannerSize.MediumRectangle) "Banner ad (mrec)" else "Banner ad (banner)", view.ad().text)
            assertEquals(if (height < 0) ViewGroup.LayoutParams.MATCH_PARENT else Math.round(height * density), view.ad().layoutParams.height)
        }
        // Four sizes are expected to give exactly four shown events and nothing else.
        assertEquals(List(4) { "shown" }, events)
    }

    @Test
    fun anUnsupportedSizeOrAnInvalidMediumRectangleIdIsRefused() {
        // An extraID_1 of "-1" is expected to make the medium rectangle load fail.
        val banner = started(CAMopubBanner(), "adUnitID" to "banner", "extraID_1" to "-1")
        val view = container()
        banner.loadBanner(activity, view, BannerSize.Leaderboard)
        banner.loadBanner(activity, view, BannerSize.MediumRectangle)
        idle()
        // The unsupported Leaderboard size and the medium rectangle with the refused id each log
        // one load failure, and the container stays empty.
        assertEquals(2, logged("DraviZa", "onBannerAdLoadFailed: MOPUBBANNER"))
        assertEquals(0, view.childCount)
    }

    @Test
    fun bannerRequestsDuringTheStartOrALoadAreParkedAndOnlyTheLatestIsLoaded() {
        val banner = CAMopubBanner().apply { adIDs["adUnitID"] = "banner" }
        // No idle follows initialize, so both loads below arrive while MoPub is still starting.
        banner.initialize(true, activity)
        val (first, second, third) = List(3) { container() }
        banner.loadBanner(activity, first, BannerSize.Banner)
        banner.loadBanner(activity, second, BannerSize.Banner)
        idle()
        // Only the latest parked request is loaded: first stays empty and second gets the ad.
        assertEquals(0 to 1, first.childCount to second.childCount)
        val next = CAMopubBanner().apply { adIDs["adUnitID"] = "banner" }
        // A second adapter is again loaded before idling. first is asked once more but still stays
        // empty, because third is the latest request.
        next.initialize(true, activity)
        next.loadBanner(activity, first, BannerSize.Banner)
        next.loadBanner(activity, third, BannerSize.Banner)
        idle()
        assertEquals(0 to 1, first.childCount to third.childCount)
        // One shown event for each container that received an ad.
        assertEquals(listOf("shown", "shown"), events)
    }

    @Test
    fun aBannerLoadedAfterItsFirstShowIsARefreshAndClicksAreReported() {
        val banner = started(CAMopubBanner(), "adUnitID" to "banner")
        val view = container()
        banner.loadBanner(activity, view, BannerSize.Banner)
        idle()
        (view.getChildAt(0) as MoPubView).loadAd() // MoPub refreshes the shown banner
        // The loadAd call on the already shown MoPubView is a second load on the same view. Once
        // it completes it is reported as a refresh instead of another show.
        idle()
        view.ad().performClick()
        assertEquals(listOf("shown", "refresh", "click"), events)
        assertEquals(1, logged("DraviZa", "onBannerAdShowSuccess: CAMopubBanner refresh"))
        assertEquals(1, logged("DraviZa", "onBannerAdClick: CAMopubBanner"))
    }

    @Test
    fun eachBannerRequestAfterAShowLoadsIntoItsOwnContainer() {
        val banner = started(CAMopubBanner(), "adUnitID" to "banner")
        val views = List(3) { container() }
        // Idling after each request lets every load finish before the next one starts. No request
        // is parked, and each container gets its own ad.
        views.forEach { banner.loadBanner(activity, it, BannerSize.Banner); idle() }
        assertEquals(listOf(1, 1, 1), views.map { it.childCount })
        assertEquals(List(3) { "shown" }, events)
    }

    @Test
    fun rewardedLoadsShowsAndCompletesWithItsReward() {
        val rewarded = started(CAMopubRewardedVideo(), "adUnitID" to "rewarded")
        rewarded.requestAd(PlaceholderName.Default)
        idle()
        assertTrue(rewarded.isAdAvailable(PlaceholderName.Default))
        assertTrue(rewarded.showAd(activity))
        idle()
        // The reward completion is logged exactly once, between the show and the close.
        reportedOnce("MOPUBREWARDEDVIDEO", "onAdLoadSuccess", "onAdShowSuccess", "onRewardedVideoAdCompleted", "onAdClosed")
        // A shown rewarded ad is used up: it is no longer available and a second showAd returns
        // false.
        assertFalse(rewarded.isAdAvailable(PlaceholderName.Default) || rewarded.showAd(activity))
    }

    @Test
    fun rewardedCallbacksOfOtherAdUnitsAreIgnoredAndItsOwnAreReported() {
        val rewarded = started(CAMopubRewardedVideo(), "adUnitID" to "rewarded")
        // Every callback here names another ad unit. The adapter must ignore all of them and log
        // nothing under its network name.
        rewarded.onRewardedAdLoadSuccess("other")
        rewarded.onRewardedAdLoadFailure("other", MoPubErrorCode.MISSING_AD_UNIT_ID)
        rewarded.onRewardedAdStarted("other")
        rewarded.onRewardedAdShowError("other", MoPubErrorCode.MISSING_AD_UNIT_ID)
        rewarded.onRewardedAdClicked("other")
        rewarded.onRewardedAdClosed("other")
        rewarded.onRewardedAdCompleted(setOf("other"), MoPubReward("coins", 1))
        assertEquals(0, logged("DraviZa", "MOPUBREWARDEDVIDEO"))
        // A completion is reported as soon as its set of ad units contains this adapter's own
        // unit, even when other units are in the set too.
        rewarded.onRewardedAdCompleted(setOf("other", "rewarded"), MoPubReward("coins", 1))
        assertEquals(1, logged("DraviZa", "onRewardedVideoAdCompleted: MOPUBREWARDEDVIDEO"))
        // A show error for the adapter's own unit is reported as onAdShowFailed.
        rewarded.onRewardedAdShowError("rewarded", MoPubErrorCode.MISSING_AD_UNIT_ID)
        assertEquals(1, logged("DraviZa", "onAdShowFailed: MOPUBREWARDEDVIDEO"))
    }
}
