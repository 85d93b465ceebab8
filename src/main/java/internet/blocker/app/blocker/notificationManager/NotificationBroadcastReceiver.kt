/*
 * For a notification click with action "Clicked", cancels that notification by its id extra and
 * starts an activity chosen from the "click_to_action" string. convertUrlIntoIntent tries these in
 * order: a web, ftp or file URL opens as a view, an installed package name opens that app, other
 * non-empty text opens its store page, and empty text returns to MainActivity.
 */
package internet.blocker.app.blocker.notificationManager

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import internet.blocker.app.blocker.activities.MainActivity
import java.util.regex.Pattern

class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null && intent.action == "Clicked") {
            val notificationId = intent.getIntExtra("_notificationId", -1)
            val action = intent.getStringExtra("click_to_action")
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(notificationId)

            //            A missing action or a target that cannot be started is ignored.
            try {
                context.startActivity(convertUrlIntoIntent(action!!, context))
            } catch (e: Exception) {

            }
        }
    }

    private fun convertUrlIntoIntent(clickToAction: String, context: Context): Intent {
        val intent: Intent

        if (clickToAction.isNotEmpty()) {
//          Checking if the string is web-url
            if (isMatch(clickToAction, "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                // isMatch uses matches(), so the whole string must fit the pattern: text with no
                // scheme fails, and so does a URL whose last character is a dot, question mark or
                // comma, since those are outside the final character class.
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(clickToAction)

//           Checking if the string is package name of app.
            } else if (null != context.packageManager.getLaunchIntentForPackage(clickToAction)) {
                intent = context.packageManager.getLaunchIntentForPackage(clickToAction) as Intent
            } else {
//            App is not installed, so its store page is opened instead.
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$clickToAction"))
            }
        } else {
            // Empty text reopens MainActivity and clears any activities above an existing instance
            // of it.
            intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // Set for every branch because the receiver's context is not an activity, and starting an
        // activity from such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun isMatch(link: String, pattern: String): Boolean {
        var matchFound: Boolean

        try {
            matchFound = Pattern.compile(pattern).matcher(link).matches()
        } catch (e: RuntimeException) {
            matchFound = false
        }
        return matchFound
    }
}
