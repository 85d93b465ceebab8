/*
 * Shows the privacy-policy screen, where the user accepts the policy or backs out. On creation it
 * shows an interstitial at the About placeholder if one is ready and queues another load either
 * way. It then binds the native-ad views and requests a native ad into them. Tapping the policy
 * text opens the link from string resources in an outside viewer. Accepting stores the flag in
 * SharedPrefUtils, opens SubscriptionActivity and closes this screen, while cancelling acts as
 * Back.
 */
package internet.blocker.app.blocker.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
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

class PrivacyPolicyActivity : AppCompatActivity() {
    /**
     * Holds the ad handed to onNativeAdLoaded so the binding calls act on it; it stays null until
     * a load succeeds.
     */
    private var mediatedNativeAd: MediatedNativeAd? = null
    /**
     * These view references are assigned from the layout in showNativeAd and are only read by the
     * load callback, so the lookups must happen before nativeAd() is called.
     */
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        // Both branches queue a new load, so a later screen can find an interstitial ready whether
        // or not one was shown here.
        if (DraviZa.Instance().IsInterstitialAvailable()) {
            DraviZa.Instance().ShowInterstitial(PlaceholderName.About, this)
            DraviZa.Instance().LoadInterstitial()
        }else{
            DraviZa.Instance().LoadInterstitial()
        }

        // Called after setContentView because it looks the ad views up in the inflated layout.
        showNativeAd()

        val privacyPolicyTextView: TextView = findViewById(R.id.privacyPolicyTextView)
        privacyPolicyTextView.setOnClickListener {
            // Any exception from starting the viewer, such as no app being able to open the link,
            // is caught and printed so the tap does not crash the screen.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.actual_link_for_privacy_policy))))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val btn_accept: AppCompatButton = findViewById(R.id.btn_accept)
        btn_accept.setOnClickListener {
            // SplashActivity checks this flag to skip this screen on later launches; finish() then
            // drops this screen from the back stack.
            SharedPrefUtils.getInstance(this)!!.privacyAccepted = true
            startActivity(Intent(this, SubscriptionActivity::class.java))
            finish()
        }

        val btn_cancel: AppCompatButton = findViewById(R.id.btn_cancel)
        btn_cancel.setOnClickListener {
            onBackPressed()
        }
    }

    private fun showNativeAd() {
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
        // The request is made last, after every view field is assigned, since the callback reads
        // them all.
        nativeAd()
    }

    private fun nativeAd() {
        DraviZa.Instance().loadNativeAd(PlaceholderName.About, this, object : DraviZaNativeListener() {
            override fun onNativeAdLoaded(mediatedNativeAd: MediatedNativeAd?) {
                // The frame is made visible first; the calls below fill the text views, style the
                // call-to-action at 12 sp, and pass this activity and all view holders to the ad.
                adView!!.visibility = View.VISIBLE
                this@PrivacyPolicyActivity.mediatedNativeAd = mediatedNativeAd
                adView?.visibility = View.VISIBLE
                actionView?.setTextColor("#ffffff")
                actionView?.setTextSize_UNIT_SP(12)
                this@PrivacyPolicyActivity.mediatedNativeAd?.setSponsered(sponsored)
                this@PrivacyPolicyActivity.mediatedNativeAd?.setAdTitle(title)
                this@PrivacyPolicyActivity.mediatedNativeAd?.setAdSubTitle(subtitle)
                this@PrivacyPolicyActivity.mediatedNativeAd?.setAdBody(body)
                this@PrivacyPolicyActivity.mediatedNativeAd?.registerViewForInteraction(
                    this@PrivacyPolicyActivity,
                    appIconView,
                    mediaView,
                    actionView,
                    adView,
                    adChoicesView,
                    customView
                )
            }

            // A failure only logs and shows a short toast; the ad frame's visibility is left as
            // the layout set it.
            override fun onNativeAdLoadFailed() {
                super.onNativeAdLoadFailed()
                Log.i("DraviZaListners", "onNativeAdLoaded")
                Toast.makeText(this@PrivacyPolicyActivity, "onNativeAdLoaded", Toast.LENGTH_SHORT).show()
            }

            override fun onNativeAdFailedToShow() {
                super.onNativeAdFailedToShow()
                Log.i("DraviZaListners", "onNativeAdLoadFailed")
                Toast.makeText(this@PrivacyPolicyActivity, "onNativeAdLoadFailed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so an Activity2
        // interstitial is requested each time the screen comes back to the foreground.
        DraviZa.Instance().LoadInterstitial(PlaceholderName.Activity2)
    }
}
