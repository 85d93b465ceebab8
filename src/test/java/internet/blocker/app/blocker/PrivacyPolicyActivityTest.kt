/*
 * Tests the privacy policy screen. It should show the About interstitial and a native ad once the
 * splash has set ads up, and open the policy link without crashing when no browser exists. Accept
 * stores acceptance and moves on to the subscription offer, while cancel leaves without either.
 * The last test puts failing adapters into the DraviZa instance by reflection before the splash
 * starts them. It then checks that both screens still work with no ads.
 */
package internet.blocker.app.blocker

import android.content.Intent
import android.view.View
import com.draviza.mediation.DraviZa
import com.draviza.mediation.mopub.CAMopubInterstitial
import com.draviza.mediation.mopub.CAMopubNative
import internet.blocker.app.blocker.activities.PrivacyPolicyActivity
import internet.blocker.app.blocker.activities.SplashActivity
import internet.blocker.app.blocker.activities.SubscriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PrivacyPolicyActivityTest : AppTestBase() {
    @Test
    fun showsTheLoadedAboutInterstitialAndItsNativeAd() {
        // The splash run comes first so that an About interstitial is already loaded when the
        // policy screen opens.
        start(SplashActivity::class.java)
        idle()
        val privacy = start(PrivacyPolicyActivity::class.java)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The interstitial is shown exactly once for the About placeholder.
        assertTrue(logged("DraviZa", "ShowInterstitial: About") == 1)
        // The native ad frame only becomes visible after the looper runs.
        idle()
        assertEquals(View.VISIBLE, privacy.findViewById<View>(R.id.native_ad_frame).visibility)
    }

    @Test
    fun policyTextOpensTheLinkAndAMissingBrowserIsCaught() {
        val privacy = start(PrivacyPolicyActivity::class.java)
        val policy = privacy.findViewById<View>(R.id.privacyPolicyTextView)
        policy.performClick()
        val view = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(privacy.getString(R.string.actual_link_for_privacy_policy), view.dataString)
        // From here on, no activity resolves the view intent. The second click must catch that
        // failure, so nothing is started and the screen stays open.
        shadowOf(app).checkActivities(true)
        policy.performClick()
        assertNull(nextStarted())
        assertFalse(privacy.isFinishing)
    }

    @Test
    fun acceptStoresItAndOpensTheOfferWhileCancelLeavesUnaccepted() {
        val cancelled = start(PrivacyPolicyActivity::class.java)
        // Cancel finishes the screen without recording acceptance or opening anything.
        cancelled.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(cancelled.isFinishing)
        assertFalse(prefs.privacyAccepted)
        assertNull(nextStarted())
        val accepted = start(PrivacyPolicyActivity::class.java)
        accepted.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(prefs.privacyAccepted)
        assertEquals(SubscriptionActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(accepted.isFinishing)
    }

    @Test
    fun invalidAdUnitIdsFailTheLoadsAndTheScreensStayUsable() {
        // DraviZa.Instance() provides the owner whose interstitial and nativeAd fields are
        // replaced before any screen uses them. The ids "-1" and "" are expected to fail their
        // loads.
        field(DraviZa::class.java, DraviZa.Instance(), "interstitial", CAMopubInterstitial().apply { adIDs["adUnitID"] = "-1" })
        field(DraviZa::class.java, DraviZa.Instance(), "nativeAd", CAMopubNative().apply { adIDs["adUnitID"] = "" })
        val splash = start(SplashActivity::class.java)
        // Six seconds of looper time let the splash's ad attempts finish; two interstitial load
        // failures are expected in that span.
        idle(6000)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.native_ad_frame).visibility)
        assertEquals(2, logged("DraviZa", "onAdLoadFailed: MOPUBINTERSTITIAL"))
        val privacy = start(PrivacyPolicyActivity::class.java)
        // No interstitial dialog comes up, because none loaded.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("onNativeAdLoaded", ShadowToast.getTextOfLatestToast())
        // Acceptance still works with no ads shown.
        privacy.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(prefs.privacyAccepted)
    }
}
