/*
 * Tests the back flow of the main screen. Until a rating is stored, back opens a rating dialog
 * whose positive button acts on the chosen stars. Once a rating is stored, back opens the exit
 * dialog with its native ad. rate drives the rating dialog for one star count: 4 or 5 stars start
 * the store page, 1 to 3 start a mail chooser, and 0 only shows a toast. The store and mail tests
 * rate a second time after checkActivities(true), so an intent that nothing resolves sends the
 * code down its fallback path.
 */
package internet.blocker.app.blocker

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import internet.blocker.app.blocker.activities.MainActivity
import internet.blocker.app.blocker.activities.SplashActivity
import internet.blocker.app.blocker.dialogs.BackPressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTestBase() {
    /** Back on the main screen of a user who has not rated yet, then Give with this many stars. */
    private fun rate(stars: Float): MainActivity {
        // Reset because a second call in the same test would otherwise find the flag left true by
        // the first one.
        prefs.isRatingGiven = false
        val main = start(MainActivity::class.java)
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RatingBar>(R.id.rating_bar_id)!!.rating = stars
        // The positive button is the one that acts on the rating.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return main
    }

    @Test
    fun backAsksForARatingUntilOneIsGivenThenTheExitDialogClosesTheApp() {
        // The splash is run and idled first so that the exit dialog later has a native ad to show.
        start(SplashActivity::class.java)
        idle()
        val main = rate(0f)
        // Zero stars only shows please_rate_first; the flag stays false and the activity keeps
        // running.
        assertEquals(app.getString(R.string.please_rate_first), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.isRatingGiven)
        assertFalse(main.isFinishing)
        prefs.isRatingGiven = true
        main.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as BackPressDialog
        idle()
        // After idling, the exit dialog is expected to show its call-to-action container and
        // native ad frame, with exactly one native show logged.
        assertEquals(View.VISIBLE, exit.findViewById<View>(R.id.btn_ad_call_action_container).visibility)
        assertEquals(View.VISIBLE, exit.findViewById<View>(R.id.native_ad_frame).visibility)
        assertEquals(1, logged("DraviZa", "onAdShowSuccess: MOPUBNATIVE"))
        exit.findViewById<View>(R.id.btn_exit).performClick()
        // The exit button both dismisses the dialog and finishes the activity.
        assertFalse(exit.isShowing)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRatingLeftWithBackIsNotReusedWhenTheDialogComesAgain() {
        val main = start(MainActivity::class.java)
        main.onBackPressed()
        // This rating is abandoned with back. The next dialog must start from zero stars, so its
        // positive button gives the please-rate toast.
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        first.findViewById<RatingBar>(R.id.rating_bar_id)!!.rating = 5f
        first.onBackPressed()
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.please_rate_first), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.isRatingGiven || main.isFinishing)
    }

    @Test
    fun fourOrFiveStarsOpenTheStorePageWithAnHttpsFallback() {
        val main = rate(5f)
        assertEquals("market://details?id=${app.packageName}", nextStarted()!!.dataString)
        assertTrue(prefs.isRatingGiven)
        assertTrue(main.isFinishing)
        // checkActivities(true) makes startActivity throw for any intent that no activity
        // resolves. The store intent then fails, and the code has to fall back to the https page,
        // which the filter added below makes resolvable.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addIntentFilterForActivity(main.componentName,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https"); addCategory(Intent.CATEGORY_DEFAULT) })
        rate(4f)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}"), nextStarted()!!.data)
    }

    @Test
    fun oneToThreeStarsOpenAMailChooserOrSayThereIsNoMailApp() {
        val main = rate(3f)
        // The started intent is a chooser that carries the mail intent in EXTRA_INTENT.
        val mail = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(listOf(app.getString(R.string.our_email_id)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(prefs.isRatingGiven)
        assertTrue(main.isFinishing)
        // With unresolved intents now throwing, rate(1f) cannot start the chooser and is expected
        // to show the no-mail-client toast.
        shadowOf(app).checkActivities(true)
        rate(1f)
        assertEquals(app.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast())
    }
}
