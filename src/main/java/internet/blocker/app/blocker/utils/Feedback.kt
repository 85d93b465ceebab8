/*
 * Shows a star-rating dialog and routes the user by the rating when Give is pressed: 4 or 5 stars
 * open the store page, 1 to 3 open an email chooser, and 0 shows a prompt to rate first. Any
 * non-zero rating is saved as given. The object keeps the rating and the dialog between calls, so
 * both routes can dismiss the dialog before finishAffinity finishes the activity and those beneath
 * it with the same affinity.
 */
package internet.blocker.app.blocker.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import internet.blocker.app.blocker.R

object Feedback {

    private var intRating = 0
    private var alertDialog: AlertDialog? = null

    @JvmStatic
    fun appFeedback(activity: Activity, context: Context?) {
        // Reset each time so a rating from an earlier dialog cannot carry over.
        intRating = 0
        val builder = AlertDialog.Builder(context!!)
        val dialogView = activity.layoutInflater.inflate(R.layout.rating_feedback_layout, null)
        val ratingStars = dialogView.findViewById<RatingBar>(R.id.rating_bar_id)
        // The float rating is rounded to the nearest whole star: 3.5 becomes 4 and opens the store
        // page, while 3.4 becomes 3 and opens email.
        ratingStars.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                intRating = Math.round(rating)
            }
        builder.setView(dialogView)
        builder.setTitle(R.string.feedback)
        builder.setMessage(R.string.we_will_appreciate_feedback)
        builder.setPositiveButton(R.string.give) { _, _ ->

            if (intRating != 0) {
                SharedPrefUtils.getInstance(activity)!!.isRatingGiven = true
                if (intRating > 3) {
                    goToPlayStoreIntent(activity)

                } else {
                    goToEmailIntent(activity)
                }

            } else {
                // The dialog still closes here, since a button set through setPositiveButton
                // dismisses it after the click.
                Toast.makeText(context, R.string.please_rate_first, Toast.LENGTH_SHORT).show()
            }
        }

        alertDialog = builder.create()
        alertDialog!!.show()
    }

    private fun goToEmailIntent(activity: Activity) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.our_email_id)))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject))
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.email_body))
        try {
            activity.startActivity(
                Intent.createChooser(
                    intent, activity.getString(R.string.send_mail)
                )
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.no_email_clients, Toast.LENGTH_SHORT).show()
        }
        // Runs even when no email client was found, so the app closes either way.
        alertDialog!!.dismiss()
        activity.finishAffinity()
    }

    private fun goToPlayStoreIntent(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // Falls back to the web store page when nothing handles the market scheme.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
        alertDialog!!.dismiss()
        activity.finishAffinity()
    }
}
