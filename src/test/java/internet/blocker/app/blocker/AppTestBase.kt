/*
 * Gives the app's Robolectric tests a common reset and a set of helpers. Before each test,
 * freshInstall uses reflection to null the cached preferences, DraviZa and MoPub manager
 * instances. It also resets the billing utility and empties two static collections, so no purchase
 * or loaded rewarded ad carries over from an earlier test. The helpers build activities, advance
 * the main looper, read started intents, count log lines and tap views by text.
 */
package internet.blocker.app.blocker

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.draviza.mediation.DraviZa
import com.draviza.mediation.mopub.CAMopubManager
import com.mopub.mobileads.MoPubRewardedAds
import internet.blocker.app.blocker.utils.BillingUtils
import internet.blocker.app.blocker.utils.SharedPrefUtils
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Robolectric keeps static state between tests: each test starts from a fresh install. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Re-read on every access, so it always returns the current application.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every access goes through getInstance after the
     * reset has nulled the cached instance.
     */
    val prefs get() = SharedPrefUtils.getInstance(app)!!

    @Before
    fun freshInstall() {
        // Static fields are written with a null owner; the final null is the new value, not the
        // owner.
        field(SharedPrefUtils::class.java, null, "sharedPrefUtils", null)
        field(DraviZa::class.java, null, "_instance", null)
        field(CAMopubManager::class.java, null, "_instance", null)
        // The billing client's ownedSubs list and the loaded set of MoPubRewardedAds are cleared
        // just below. Their element types are not needed, because clear takes no element.
        BillingUtils.billingClient = null
        BillingUtils.isBillingReady = false
        (field(BillingClient::class.java, null, "ownedSubs") as MutableList<*>).clear()
        (field(MoPubRewardedAds::class.java, null, "loaded") as MutableSet<*>).clear()
    }

    /** Reads a field, or sets it when a value is given. */
    fun field(type: Class<*>, owner: Any?, name: String, vararg value: Any?): Any? {
        // isAccessible allows private fields to be read and written; owner is null for static
        // fields.
        val f = type.getDeclaredField(name).apply { isAccessible = true }
        // Only the first extra argument is used. An explicit null still counts as a value, so
        // field(t, null, "x", null) sets the field to null, while field(t, null, "x") only reads
        // it.
        if (value.isNotEmpty()) f.set(owner, value[0])
        return f.get(owner)
    }

    /**
     * idle() runs only tasks that are already due; idle(3000) also moves the clock forward three
     * seconds, so posts delayed by up to that long run too.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Each call takes the next intent off the started-activity queue and returns null once the
     * queue is empty.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Counts log entries whose message contains text as a substring, so differently worded lines
     * can match the same call.
     */
    fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).count { text in it.msg }

    fun clickText(activity: Activity, text: Int) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches substrings without regard to case, so the results are filtered
        // to exact matches. single then throws unless exactly one view is left.
        found.single { (it as TextView).text == activity.getString(text) }.performClick()
    }
}
