/*
 * Runs the launch screen: it initializes the ad mediation singleton and then, after a timed delay,
 * decides where the user goes. Purchasers, as read from SharedPrefUtils, have all ads hidden, wait
 * 3000 ms and go straight to MainActivity. Everyone else waits 6000 ms and then sees a Get Started
 * button fade in. That button routes to PrivacyPolicyActivity until the policy is accepted, then
 * to SubscriptionActivity at most once a week, and otherwise to MainActivity. One main-looper
 * Handler carries both delayed jobs, the navigation step and the native-ad request, and onDestroy
 * clears it.
 */
package internet.blocker.app.blocker.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.draviza.mediation.DraviZa
import com.draviza.mediation.constants.PlaceholderName
import com.draviza.mediation.nativeads.CAAdChoicesView
import com.draviza.mediation.nativeads.CAAppIconView
import com.draviza.mediation.nativeads.CACallToActionView
import com.draviza.mediation.nativeads.CACustomView
import com.draviza.mediation.nativeads.CAMediaView
import com.draviza.mediation.nativeads.CANativeAdView
import com.draviza.mediation.nativeads.DraviZaNativeListener
import com.draviza.mediation.nativeads.MediatedNativeAd
import internet.blocker.app.blocker.R
import internet.blocker.app.blocker.utils.SharedPrefUtils

class SplashActivity : AppCompatActivity() {
    /**
     * Set from preferences in onCreate, then read by the delayed navigation step and by onResume;
     * it is false until that point.
     */
    private var isPurchase = false
    /**
     * Delay in ms before the navigation step runs; onCreate cuts it to 3000 for purchasers.
     */
    private var SPLASH_TIMER: Long = 6000
    private lateinit var btnGetStarted: AppCompatButton
    private var mediatedNativeAd: MediatedNativeAd? = null
    private var title: TextView? = null
    private var subtitle: TextView? = null
    private var body: TextView? = null
    private var sponsored: TextView? = null
    private var adView: CANativeAdView? = null
    private var customView: CACustomView? = null
    private var adChoicesView: CAAdChoicesView? = null
    private var appIconView: CAAppIconView? = null
    private var mediaView: CAMediaView? = null
    private var actionView: CACallToActionView? = null
    /**
     * Both postDelayed calls share this handler, so onDestroy can cancel them together.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Initialization comes before every other DraviZa call here. Purchasers then have all
        // ads hidden before the first interstitial load.
        DraviZa.Instance().initialize(false, false, this, this.getString(R.string.consoli_user_signature))
        if (SharedPrefUtils.getInstance(this)!!.purchased) {
            DraviZa.Instance().hideAllAds()
        }
        DraviZa.Instance().LoadInterstitial()

        btnGetStarted = findViewById(R.id.btn_getStarted)
        initNativeAd()

        val aniFadeIn: Animation = AlphaAnimation(0.0f, 1.0f)
        aniFadeIn.interpolator = DecelerateInterpolator()
        aniFadeIn.duration = 1500

        // Reads the same flag that was checked above; the timer length, the delayed step and
        // onResume all depend on this copy.
        isPurchase = SharedPrefUtils.getInstance(this)!!.purchased

        if (isPurchase) {
            SPLASH_TIMER = 3000
        }

        // Runs once after SPLASH_TIMER ms on the main looper, unless the splash is destroyed first.
        // Purchasers go to MainActivity. Everyone else sees the button fade in over 1500 ms.
        handler.postDelayed({
            if (isPurchase) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                btnGetStarted.visibility = View.VISIBLE
                btnGetStarted.animation = aniFadeIn
            }
        }, SPLASH_TIMER)

        btnGetStarted.setOnClickListener {
            // The order matters here: acceptance is checked first, so a user who never accepted
            // sees the policy even when the weekly offer is due.
            if (!SharedPrefUtils.getInstance(this)!!.privacyAccepted) {
                startActivity(Intent(this, PrivacyPolicyActivity::class.java))
            } else if (showSubscriptionForThisTime()) {
                // The offer's time is recorded when it is made; showSubscriptionForThisTime
                // measures a week from it.
                SharedPrefUtils.getInstance(this)!!.timeToOpenSubscription = System.currentTimeMillis()
                startActivity(Intent(this, SubscriptionActivity::class.java))
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
            // Every branch finishes the splash, so pressing Back on the next screen does not
            // return here.
            finish()
        }
    }

    private fun showSubscriptionForThisTime(): Boolean {
        val currentTime = System.currentTimeMillis()
        // 604800000 ms is 7 × 24 × 3600 × 1000. If the offer was last stamped at time T, this
        // returns false at any time before T + 604800000 and true from that moment on.
        val timeToOpen = SharedPrefUtils.getInstance(this)!!.timeToOpenSubscription + 604800000 //adding a week
        return if (currentTime >= timeToOpen) {
            true
        } else false
    }

    private fun initNativeAd() {
        title = findViewById(R.id.native_ad_title)
        subtitle = findViewById(R.id.native_ad_sub_title)
        body = findViewById(R.id.native_ad_body)
        sponsored = findViewById(R.id.native_ad_sponsored_label)
        adView = findViewById(R.id.native_ad_frame)
        customView = findViewById(R.id.native_custom_view)
        adChoicesView = findViewById(R.id.ad_choices_container)
        appIconView = findViewById(R.id.native_ad_icon)
        mediaView = findViewById(R.id.native_ad_media)
        actionView = findViewById(R.id.native_ad_call_to_action)
        // Uses the same handler as the navigation step, so a splash destroyed within 3000 ms never
        // sends the request.
        handler.postDelayed({
            showNativeAd()
        }, 3000)

    }

    private fun showNativeAd() {
        DraviZa.Instance().loadNativeAd(PlaceholderName.Activity1, this, object : DraviZaNativeListener() {
            override fun onNativeAdLoaded(mediatedNativeAd: MediatedNativeAd?) {
                // Binds the ad the same way the privacy screen does, but with a 15 sp
                // call-to-action; failures are only logged, with no toast.
                adView!!.visibility = View.VISIBLE
                this@SplashActivity.mediatedNativeAd = mediatedNativeAd
                adView?.visibility = View.VISIBLE
                actionView?.setTextColor("#ffffff")
                actionView?.setTextSize_UNIT_SP(15)
                this@SplashActivity.mediatedNativeAd?.setSponsered(sponsored)
                this@SplashActivity.mediatedNativeAd?.setAdTitle(title)
                this@SplashActivity.mediatedNativeAd?.setAdSubTitle(subtitle)
                this@SplashActivity.mediatedNativeAd?.setAdBody(body)
                this@SplashActivity.mediatedNativeAd?.registerViewForInteraction(
                    this@SplashActivity,
                    appIconView,
                    mediaView,
                    actionView,
                    adView,
                    adChoicesView,
                    customView
                )
            }

            override fun onNativeAdLoadFailed() {
                super.onNativeAdLoadFailed()
                Log.i("DraviZaListners", "onNativeAdLoaded")
            }

            override fun onNativeAdFailedToShow() {
                super.onNativeAdFailedToShow()
                Log.i("DraviZaListners", "onNativeAdLoadFailed")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Purchasers request no interstitial here. Others ask for About, the placeholder
        // PrivacyPolicyActivity shows on creation, until the policy is accepted, and for Activity2
        // after that.
        if (!isPurchase) {
            if (!SharedPrefUtils.getInstance(this)!!.privacyAccepted) {
                DraviZa.Instance().LoadInterstitial(PlaceholderName.About)
            } else {
                DraviZa.Instance().LoadInterstitial(PlaceholderName.Activity2)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, so neither
        // delayed job runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }
}
