/*
 * Shows three subscription cards, highlights the one the user taps and hands its index to
 * BillingUtils when the purchase handler runs. Each card listener calls one of the three select
 * methods, which repaint all cards so only one looks active, and then stores 0, 1 or 2 in
 * selectSubscription. An interstitial for PlaceholderName.Activity2 is shown on creation. Further
 * interstitials are loaded on resume and before leaving for MainActivity.
 */
package internet.blocker.app.blocker.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.draviza.mediation.DraviZa
import com.draviza.mediation.constants.PlaceholderName

import internet.blocker.app.blocker.R
import internet.blocker.app.blocker.utils.BillingUtils

class SubscriptionActivity : AppCompatActivity() {

    /**
     * Index of the chosen card: 0 for the monthly card, 1 for the yearly card and 2 for the
     * lifeTime card. It starts at 1, but no select method runs at start-up, so the first colors
     * are whatever the layout sets.
     */
    private var selectSubscription = 1
    private lateinit var basicContainer: ConstraintLayout
    private lateinit var popularContainer: ConstraintLayout
    private lateinit var bestContainer: ConstraintLayout
    private lateinit var basicSelectedMark: ImageView
    private lateinit var popularSelectedMark: ImageView
    private lateinit var bestSelectedMark: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)

        DraviZa.Instance().ShowInterstitial(PlaceholderName.Activity2, this)

        basicContainer = findViewById(R.id.basic_container)
        popularContainer = findViewById(R.id.popular_container)
        bestContainer = findViewById(R.id.best_container)
        basicSelectedMark = findViewById(R.id.img_1)
        popularSelectedMark = findViewById(R.id.img_2)
        bestSelectedMark = findViewById(R.id.img_3)
        // Each listener pairs a select method with the index later passed to
        // BillingUtils.purchase, so changing one without the other would buy an option other than
        // the highlighted one.
        findViewById<CardView>(R.id.monthly_card).setOnClickListener {
            selectBasic()
            selectSubscription = 0
        }
        val yearly_card = findViewById<CardView>(R.id.yearly_card)
        yearly_card.setOnClickListener {
            selectPopular()
            selectSubscription = 1
        }
        findViewById<CardView>(R.id.lifeTime_card).setOnClickListener {
            selectBest()
            selectSubscription = 2
        }


        //Set initial scrollview position Programmatically
        val scrollView = findViewById<HorizontalScrollView>(R.id.scroll_view)
        // After 2000 ms, scrolls so the yearly card's left edge sits at the scroll origin. x is
        // measured within the card's parent and is 0 until layout has run, which the delay and the
        // inner post leave time for.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            scrollView.post {
                scrollView.smoothScrollTo(yearly_card.x.toInt(), 0)
            }
        }, 2000)
    }

    /**
     * Sets all three containers and marks, not only the chosen one, so the previous choice is
     * cleared without being tracked. INVISIBLE keeps each mark's space, so the cards do not change
     * size.
     */
    private fun selectBasic() {
        basicContainer.setBackgroundColor(resources.getColor(R.color.active_clr))
        popularContainer.setBackgroundColor(resources.getColor(R.color.dark_gray))
        bestContainer.setBackgroundColor(resources.getColor(R.color.dark_gray))
        basicSelectedMark.visibility = View.VISIBLE
        popularSelectedMark.visibility = View.INVISIBLE
        bestSelectedMark.visibility = View.INVISIBLE
    }

    private fun selectPopular() {
        basicContainer.setBackgroundColor(resources.getColor(R.color.dark_gray))
        popularContainer.setBackgroundColor(resources.getColor(R.color.active_clr))
        bestContainer.setBackgroundColor(resources.getColor(R.color.dark_gray))
        basicSelectedMark.visibility = View.INVISIBLE
        popularSelectedMark.visibility = View.VISIBLE
        bestSelectedMark.visibility = View.INVISIBLE
    }

    private fun selectBest() {
        basicContainer.setBackgroundColor(resources.getColor(R.color.dark_gray))
        popularContainer.setBackgroundColor(resources.getColor(R.color.dark_gray))
        bestContainer.setBackgroundColor(resources.getColor(R.color.active_clr))
        basicSelectedMark.visibility = View.INVISIBLE
        popularSelectedMark.visibility = View.INVISIBLE
        bestSelectedMark.visibility = View.VISIBLE
    }

    /**
     * Builds a new BillingUtils on each call and passes the current index, which is 1 if no card
     * was tapped.
     */
    fun onContinuePurchase(view: View) {
        BillingUtils(this).purchase(this, selectSubscription)
    }

    /**
     * Loads the Activity2 interstitial, opens MainActivity and finishes this screen so Back does
     * not return to it.
     */
    fun onLikeAds(view: View) {
        DraviZa.Instance().LoadInterstitial(PlaceholderName.Activity2);
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Runs after onCreate too, so the Activity3 interstitial is requested on first display and on
     * every return to the foreground.
     */
    override fun onResume() {
        super.onResume()
        DraviZa.Instance().LoadInterstitial(PlaceholderName.Activity3)
    }
}
