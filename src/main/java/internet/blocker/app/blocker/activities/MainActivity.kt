package internet.blocker.app.blocker.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import internet.blocker.app.blocker.R
import internet.blocker.app.blocker.dialogs.BackPressDialog
import internet.blocker.app.blocker.utils.Feedback
import internet.blocker.app.blocker.utils.SharedPrefUtils

/**
 * The app's main screen. Back asks for a rating until one is given, then offers the exit dialog.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!SharedPrefUtils.getInstance(this)!!.isRatingGiven) {
            Feedback.appFeedback(this, this)
        } else {
            BackPressDialog(this).show()
        }
    }
}
