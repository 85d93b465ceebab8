/*
 * Drives the MoPub banner and rewarded adapters by hand under Robolectric. Each adapter is given
 * its ad unit ids and initialized. A medium rectangle is then asked for in a mediated container,
 * and a rewarded ad is requested. Idling the main looper runs the queued MoPub start together with
 * the loads that were waiting for it. The rewarded ad is then checked and shown, and the looper is
 * idled again so its callbacks run before the DraviZa log lines are printed.
 */
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.draviza.mediation.bannerads.CAMediatedBannerView
import com.draviza.mediation.constants.BannerSize
import com.draviza.mediation.constants.PlaceholderName
import com.draviza.mediation.mopub.CAMopubBanner
import com.draviza.mediation.mopub.CAMopubRewardedVideo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The README's example: the SDK's part for the banner and rewarded adapters, which the app does
 * not call. Run: mvn -q test -Dtest=AdapterExample
 */
@RunWith(RobolectricTestRunner::class)
class AdapterExample {
    @Test
    fun bannerAndRewarded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The medium rectangle size is expected to read its id from extraID_1 rather than
        // adUnitID, as the banner size test in MopubAdaptersTest asserts.
        val banner = CAMopubBanner().apply { adIDs["adUnitID"] = "example-banner"; adIDs["extraID_1"] = "example-mrec" }
        val rewarded = CAMopubRewardedVideo().apply { adIDs["adUnitID"] = "example-rewarded" }
        banner.initialize(true, activity)
        rewarded.initialize(true, activity)

        val container = CAMediatedBannerView(activity)
        container.bannerListener = object : CAMediatedBannerView.BannerListener() {
            // The container's first child is the MoPub view, and that view's first child is the
            // ad's TextView; the tests' ad() helper relies on the same nesting.
            override fun onBannerAdShownEvent() =
                println("banner shown in its container: " + ((container.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
        }
        banner.loadBanner(activity, container, BannerSize.MediumRectangle) // parked until MoPub has started
        rewarded.requestAd(PlaceholderName.Default)
        // Runs the main-thread work posted so far, including the MoPub start that the parked
        // banner load waits on.
        shadowOf(Looper.getMainLooper()).idle()

        println("rewarded ad available: " + rewarded.isAdAvailable(PlaceholderName.Default))
        rewarded.showAd(activity)
        // Lets the show's callbacks run before the log is read.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowLog.getLogsForTag("DraviZa").forEach { println("DraviZa log: " + it.msg) }
    }
}
