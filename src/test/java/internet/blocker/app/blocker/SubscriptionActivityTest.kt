/*
 * Checks the subscription screen against the billing stub, whose purchase flow always answers
 * USER_CANCELED. The first test expects a dialog to be showing once the screen opens, and expects
 * continuing with ads to start MainActivity and finish the screen. The second test checks that
 * each plan card highlights itself alone and launches a billing flow for its own SKU. Because
 * every flow ends cancelled, nothing is bought and the screen stays open.
 */
package internet.blocker.app.blocker

import android.graphics.drawable.ColorDrawable
import android.view.View
import internet.blocker.app.blocker.activities.MainActivity
import internet.blocker.app.blocker.activities.SplashActivity
import internet.blocker.app.blocker.activities.SubscriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class SubscriptionActivityTest : AppTestBase() {
    /**
     * Returns a pair of lists in card order (basic, popular, best). The first list says whether
     * each container's background colour equals active_clr, and the second says whether each tick
     * image is visible. A background that is not a ColorDrawable makes the cast throw and fails
     * the test.
     */
    private fun highlighted(screen: SubscriptionActivity) =
        listOf(R.id.basic_container, R.id.popular_container, R.id.best_container).map {
            (screen.findViewById<View>(it).background as ColorDrawable).color == screen.getColor(R.color.active_clr)
        } to listOf(R.id.img_1, R.id.img_2, R.id.img_3).map { screen.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun showsTheInterstitialAndContinueWithAdsOpensMain() {
        start(SplashActivity::class.java)
        idle()
        val screen = start(SubscriptionActivity::class.java)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        clickText(screen, R.string.continue_with_ads)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun eachCardIsHighlightedAndContinueBuysItsPlanWhichEndsUnpaid() {
        val screen = start(SubscriptionActivity::class.java)
        // Before any click the middle card is the default, so both lists read false, true, false.
        assertEquals(listOf(false, true, false) to listOf(false, true, false), highlighted(screen))
        clickText(screen, R.string.continue_purchase)
        idle()
        // The expected text matches how the stub's launchBillingFlow logs under the tag
        // BillingClient: the SKU followed by its type in brackets.
        assertEquals("launchBillingFlow internet_blocker_yearly (subs)", ShadowLog.getLogsForTag("BillingClient").last().msg)
        val cards = listOf(R.id.monthly_card to "internet_blocker_monthly (subs)", R.id.yearly_card to "internet_blocker_yearly (subs)",
            R.id.lifeTime_card to "internet_blocker_lifetime (inapp)")
        cards.forEachIndexed { index, (card, plan) ->
            screen.findViewById<View>(card).performClick()
            // For example, index 2 gives false, false, true, so the lifetime card alone must be
            // highlighted and show its tick.
            val only = List(3) { it == index }
            assertEquals(only to only, highlighted(screen))
            clickText(screen, R.string.continue_purchase)
            idle()
            assertEquals("launchBillingFlow $plan", ShadowLog.getLogsForTag("BillingClient").last().msg)
        }
        // Four flows are expected: one for the default yearly plan and one for each of the three
        // card clicks.
        assertEquals(4, logged("BillingClient", "launchBillingFlow"))
        assertEquals(4, logged("BillingTag", "User Cancelled"))
        // The stub only owns purchases given through givePurchaseForTest, and this test gives
        // none, so the cancelled flows never mark the plan as purchased.
        assertFalse(prefs.purchased)
        assertFalse(screen.isFinishing)
    }
}
