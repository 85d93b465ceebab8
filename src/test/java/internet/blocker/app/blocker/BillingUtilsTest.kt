/*
 * Checks how BillingUtils restores and records purchases. A purchase is placed in the test billing
 * client, or handed to the registered listener, and BillingUtils is constructed. The test then
 * reads the purchased flag from the preferences. The first case also runs the splash to confirm
 * that a purchaser skips the ads and is sent to the main screen.
 */
package internet.blocker.app.blocker

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import internet.blocker.app.blocker.activities.MainActivity
import internet.blocker.app.blocker.activities.SplashActivity
import internet.blocker.app.blocker.utils.BillingUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BillingUtilsTest : AppTestBase() {
    /**
     * Builds a purchased Purchase whose product id is the text of a string resource. acknowledged
     * defaults to false, so the purchase still has to be acknowledged.
     */
    private fun purchase(sku: Int, acknowledged: Boolean = false) =
        Purchase(app.getString(sku), Purchase.PurchaseState.PURCHASED, "token-$sku", acknowledged)

    @Test
    fun anOwnedSubscriptionRestoresThePurchaseAndTheSplashActsForAPurchaser() {
        BillingClient.givePurchaseForTest(BillingClient.SkuType.SUBS, purchase(R.string.per_year_subcription, true))
        BillingUtils(app)
        assertTrue(prefs.purchased)
        val splash = start(SplashActivity::class.java)
        // Three seconds of looper time let the splash's delayed step run.
        idle(3000)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.native_ad_frame).visibility)
        assertEquals(View.INVISIBLE, splash.findViewById<View>(R.id.btn_getStarted).visibility)
        // A purchaser's splash must not request any ad at all.
        assertEquals(0, logged("DraviZa", "DraviZa.request"))
    }

    @Test
    fun anOwnedPurchaseOfAnotherProductRestoresNothing() {
        // The text of app_name is not a product id, so an owned purchase of it is expected to
        // leave purchased false.
        BillingClient.givePurchaseForTest(BillingClient.SkuType.SUBS, purchase(R.string.app_name))
        BillingUtils(app)
        assertFalse(prefs.purchased)
    }

    @Test
    fun aBoughtPlanIsMarkedPurchasedAndAcknowledged() {
        BillingUtils(app)
        // Delivers a new purchase the way the listener registered by BillingUtils receives one.
        // The purchase is unacknowledged, so one acknowledgement is expected in the log after
        // idling.
        BillingUtils.purchaseUpdateListener!!.onPurchasesUpdated(
            BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(purchase(R.string.one_time_purchase_subcription)))
        assertTrue(prefs.purchased)
        idle()
        assertEquals(1, logged("BillingTag", "getOldPurchases: Acknowledge"))
    }
}
