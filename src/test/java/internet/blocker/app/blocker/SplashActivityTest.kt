/*
 * Tests the splash's timing and routing. The native ad is expected after three seconds and Get
 * Started after six. Get Started leads to the privacy policy until it is accepted, then to the
 * subscription offer at most once a week, and otherwise to the main screen. getStarted builds a
 * new splash each time, so preferences changed between calls decide the next route. The last test
 * checks that a purchaser who leaves during the wait is not sent on to another screen.
 */
package internet.blocker.app.blocker

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.draviza.mediation.nativeads.CANativeAdView
import internet.blocker.app.blocker.activities.MainActivity
import internet.blocker.app.blocker.activities.PrivacyPolicyActivity
import internet.blocker.app.blocker.activities.SplashActivity
import internet.blocker.app.blocker.activities.SubscriptionActivity
import internet.blocker.app.blocker.utils.BillingUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SplashActivityTest : AppTestBase() {
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private val week = 7L * 24 * 60 * 60 * 1000

    @Test
    fun newUserSeesTheNativeAdAfter3sAndGetStartedAfter6s() {
        val splash = start(SplashActivity::class.java)
        val frame = splash.findViewById<CANativeAdView>(R.id.native_ad_frame)
        val getStarted = splash.findViewById<View>(R.id.btn_getStarted)
        // At 2.9 s the frame is still gone; another 0.2 s crosses the three-second mark and the
        // frame becomes visible.
        idle(2900)
        assertEquals(View.GONE, frame.visibility)
        idle(200)
        assertEquals(View.VISIBLE, frame.visibility)
        assertEquals("Placeholder ad", frame.mChild.findViewById<TextView>(com.draviza.mediation.mopub.R.id.native_title).text)
        // INVISIBLE rather than GONE, so the button keeps its place in the layout while hidden.
        assertEquals(View.INVISIBLE, getStarted.visibility)
        idle(3000)
        assertEquals(View.VISIBLE, getStarted.visibility)
    }

    /** Taps Get Started on a new splash and tells which screen it opened. */
    private fun getStarted(): String? {
        val splash = start(SplashActivity::class.java)
        // Six seconds so that Get Started is visible before it is clicked.
        idle(6000)
        splash.findViewById<View>(R.id.btn_getStarted).performClick()
        assertTrue(splash.isFinishing)
        return nextStarted()?.component?.className
    }

    @Test
    fun getStartedOpensThePolicyUntilAcceptedThenTheWeeklyOfferElseMain() {
        assertEquals(PrivacyPolicyActivity::class.java.name, getStarted())
        prefs.privacyAccepted = true
        // Once the policy is accepted, the first Get Started makes the offer and is expected to
        // record when it did. The next two clicks therefore open the main screen.
        assertEquals(SubscriptionActivity::class.java.name, getStarted())
        assertEquals(MainActivity::class.java.name, getStarted())
        assertEquals(MainActivity::class.java.name, getStarted())
    }

    @Test
    fun theOfferComesAgainAWeekAfterItWasLastMade() {
        prefs.privacyAccepted = true
        // The last offer was made one minute less than a week ago, so the offer is not due yet and
        // the main screen opens.
        prefs.timeToOpenSubscription = System.currentTimeMillis() - week + 60_000
        assertEquals(MainActivity::class.java.name, getStarted())
        // Exactly a week ago, so the offer is due again; making it is expected to reset the stored
        // time to within a minute of now.
        prefs.timeToOpenSubscription = System.currentTimeMillis() - week
        assertEquals(SubscriptionActivity::class.java.name, getStarted())
        assertTrue(System.currentTimeMillis() - prefs.timeToOpenSubscription < 60_000)
    }

    @Test
    fun aPurchaserWhoLeavesDuringTheWaitIsNotTakenToTheMainScreen() {
        BillingClient.givePurchaseForTest(BillingClient.SkuType.SUBS,
            Purchase(app.getString(R.string.per_year_subcription), Purchase.PurchaseState.PURCHASED, "token", true))
        BillingUtils(app)
        // No idle follows setup, so the splash's delayed step is still pending when back is
        // pressed and the activity is destroyed.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().onBackPressed()
        assertTrue(splash.get().isFinishing)
        splash.pause().stop().destroy()
        // Once the three-second delay has passed, no activity may have been started.
        idle(3000)
        assertNull(nextStarted())
    }
}
