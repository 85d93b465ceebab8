/*
 * Checks how the app's receiver for the notification click action chooses what to open from the
 * click_to_action extra. The cases are a web URL, an installed package, any other text (treated as
 * a package on the store), an empty value, and no extra at all. Every case goes through one
 * helper, which also requires the notification to be gone afterwards. The receiver therefore
 * cancels the notification whatever it opens, including when it opens nothing.
 */
package internet.blocker.app.blocker

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import internet.blocker.app.blocker.activities.MainActivity
import internet.blocker.app.blocker.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationBroadcastReceiverTest : AppTestBase() {
    /** Posts notification 7, broadcasts its "Clicked" action as the manifest registers it, and tells what opened. */
    private fun click(clickToAction: String?): Intent? {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(7, Notification.Builder(app, "offers").setSmallIcon(android.R.drawable.star_on).build())
        // setPackage confines the broadcast to this app. The extra is left out entirely when
        // clickToAction is null, which is the missing case tested below.
        app.sendBroadcast(Intent("Clicked").setPackage(app.packageName).putExtra("_notificationId", 7)
            .apply { clickToAction?.let { putExtra("click_to_action", it) } })
        idle()
        // Notification 7 must have been cancelled in every case.
        assertEquals(0, shadowOf(manager).size())
        return nextStarted()
    }

    @Test
    fun aWebUrlOpensThatUrl() {
        val opened = click("https://www.example.com/offer?id=3")!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.example.com/offer?id=3", opened.dataString)
        // Only the NEW_TASK bit is masked out and checked; other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun anInstalledPackageOpensThatApp() {
        // The app's own package counts as installed, so its launch activity, the splash, is
        // opened.
        assertEquals(SplashActivity::class.java.name, click(app.packageName)!!.component!!.className)
    }

    @Test
    fun anyOtherTextOpensItsStorePage() {
        // Text that is not an installed package is used as the id of a store details page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", click("com.example.other")!!.dataString)
    }

    @Test
    fun emptyOpensMainAndMissingIsIgnored() {
        val main = click("")!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // CLEAR_TOP is required on the intent that opens the main screen; other flags are not
        // checked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // With no extra nothing opens, although the helper still requires the notification to be
        // cancelled.
        assertNull(click(null))
    }
}
