/*
 * Launches the app as the system would and prints a text outline of its screen. start asks the
 * package manager for the launch intent and loads the activity class it names. It takes that
 * activity through its lifecycle and prints the view tree, first straight away and again after six
 * seconds of main-looper time. print hands the window's decor view to show, which walks the tree
 * depth-first and prints only visible views.
 */
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity with the
 * real classes, then prints the screen at start and 6 s later. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage returns null when no launcher activity is declared, so !!
        // fails the run at once.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        print(activity, "at start")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        print(activity, "6 s later")
    }

    private fun print(activity: Activity, moment: String) {
        println("== ${activity.javaClass.simpleName}, $moment:")
        show(activity.window.decorView, "  ")
    }

    private fun show(view: View, indent: String) {
        // Returning before the recursion drops a hidden or gone view together with its whole
        // subtree.
        if (view.visibility != View.VISIBLE) return
        // Views without an id carry a non-positive id, so only positive ids are looked up by
        // resource name.
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else null
        when {
            // Button is tested before TextView because Button extends TextView; a button prints in
            // brackets, followed by its id name when it has one.
            view is Button -> println("$indent[${view.text}]" + (id?.let { " ($it)" } ?: ""))
            view is TextView && view.text.isNotEmpty() -> println("$indent${view.text}")
            id == "native_ad_frame" -> println("${indent}ad frame:")
        }
        // Children of the ad frame get two more spaces of indent, so the ad's contents print
        // nested under "ad frame:".
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), if (id == "native_ad_frame") "$indent  " else indent)
    }
}
