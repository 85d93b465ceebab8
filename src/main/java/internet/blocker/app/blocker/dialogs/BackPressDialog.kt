/*
 * Shows a centered exit dialog with an exit button and space for a native ad from the DraviZa
 * mediation library. onCreate sizes the window, then initNativeAd looks up every ad view and calls
 * showNativeAd, which requests an ad for PlaceholderName.AppExit. When the listener reports a
 * loaded ad, the ad is kept in mediatedNativeAd. Its text is then placed into the text views and
 * its other views are registered for interaction. The exit button dismisses the dialog and calls
 * finishAffinity, which finishes the host activity and those below it in the task that share its
 * affinity.
 */
package internet.blocker.app.blocker.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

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

/**
 * The host Activity serves as the dialog's context with the CustomBackPressDialog style, as the
 * activity given to the ad library, and as the activity finished on exit.
 */
class BackPressDialog(private val mActivity: Activity) :
    Dialog(mActivity, R.style.CustomBackPressDialog) {

    /**
     * All view fields are nullable and filled by initNativeAd, and the listener reaches them
     * through safe calls, so a view missing from the layout leaves that part of the ad unset
     * instead of throwing.
     */
    private var btnAdCallActionContainer: LinearLayout? = null
    /**
     * Set only once an ad has loaded. It stays null if loading fails, and the destroy call in
     * setOnDismissListener then does nothing.
     */
    private var mediatedNativeAd: MediatedNativeAd? = null
    private var adView: CANativeAdView? = null
    private var customView: CACustomView? = null
    private var adChoicesView: CAAdChoicesView? = null
    private var appIconView: CAAppIconView? = null
    private var mediaView: CAMediaView? = null
    private var actionView: CACallToActionView? = null
    private var title: TextView? = null
    private var subtitle: TextView? = null
    private var body: TextView? = null
    private var sponsored: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_backpress_dialog)

        // The attributes object is changed and then assigned back so the window applies the new
        // gravity. WRAP_CONTENT makes the dialog only as large as its content.
        window!!.let { window ->
            val wlp = window.attributes
            wlp.gravity = Gravity.CENTER
            window.attributes = wlp
            window.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // The ad is requested from onCreate, so each newly created dialog makes its own request.
        initNativeAd()

        findViewById<AppCompatButton>(R.id.btn_exit).setOnClickListener {
            dismiss()
            mActivity.finishAffinity()
        }
    }

    /**
     * Must run after setContentView, because every lookup searches the dialog's content view.
     */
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
        btnAdCallActionContainer = findViewById(R.id.btn_ad_call_action_container)
        showNativeAd()
    }

    private fun showNativeAd() {
        DraviZa.Instance().loadNativeAd(
            PlaceholderName.AppExit,
            mActivity,
            object : DraviZaNativeListener() {
                // Makes the ad frame and call-to-action container visible and keeps the ad so it
                // can be destroyed later. It styles the action view with white 15 sp text, then
                // gives the text views and the remaining ad views to the ad object.
                override fun onNativeAdLoaded(nativeAd: MediatedNativeAd) {
                    adView?.visibility = View.VISIBLE
                    btnAdCallActionContainer?.visibility = View.VISIBLE
                    mediatedNativeAd = nativeAd
                    adView?.visibility = View.VISIBLE

                    actionView?.setTextColor("#ffffff")
                    actionView?.setTextSize_UNIT_SP(15)
                    mediatedNativeAd?.setSponsered(sponsored)
                    mediatedNativeAd?.setAdTitle(title)
                    mediatedNativeAd?.setAdSubTitle(subtitle);
                    mediatedNativeAd?.setAdBody(body)
                    mediatedNativeAd?.registerViewForInteraction(
                        mActivity, appIconView,
                        mediaView, actionView,
                        adView, adChoicesView,
                        customView
                    );
                }

                // Failures are only logged, so the ad views keep whatever visibility the layout
                // gave them.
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

    /**
     * Destroys the loaded ad whenever a dismiss listener is set, after the superclass has stored
     * the listener. While no ad has loaded, the safe call skips it.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        mediatedNativeAd?.destroy()
    }
}
