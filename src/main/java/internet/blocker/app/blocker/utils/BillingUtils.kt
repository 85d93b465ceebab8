/*
 * Connects to Google Play Billing, restores existing subscriptions, launches purchases and records
 * premium status. The client, listener, ready flag and premium flag live in the companion, so all
 * instances share them, and only an instance made while billingClient is null builds the client
 * and listener. Construction reads the saved purchased flag, builds the three-SKU list, creates
 * the client and connects. A successful setup marks billing ready and queries subscriptions.
 * purchase() launches the flow for one SKU, and the listener passes each result to handlePurchase,
 * which sets and saves premium and acknowledges the purchase.
 */
package internet.blocker.app.blocker.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import internet.blocker.app.blocker.R

class BillingUtils(context: Context){

    /**
     * Order matters: index 0 and 1 are the monthly and yearly subscriptions and index 2 is the
     * one-time purchase, because purchase() and getOldPurchases read them by position.
     */
    private lateinit var skuList: ArrayList<String>

    init {
        val sharedPrefUtils = SharedPrefUtils.getInstance(context)
        // Starting from the saved flag lets a past purchase count before the billing connection is
        // up.
        isPremium = sharedPrefUtils!!.purchased
        skuProductList(context)
        if (billingClient==null){
            // The listener captures this instance, so purchases made through later instances are
            // handled with the first instance's context and SKU list.
            purchaseUpdateListener = PurchasesUpdatedListener { billingResult: BillingResult, mutableList: MutableList<Purchase>? ->
                Log.i("BillingTag", "getOldPurchases: in Listener")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && mutableList!=null) {
                    for (purchase in mutableList) {
                        handlePurchase(context,purchase)
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.i("BillingTag", "getOldPurchases: User Cancelled")
                } else {
                    Log.i("BillingTag", "getOldPurchases: Other Error")
                }
            }
            billingClient = BillingClient.newBuilder(context)
                .setListener(purchaseUpdateListener!!)
                .enablePendingPurchases()
                .build()
            setupConnection(context)
        }

    }

    private fun setupConnection(context: Context){
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any other setup result leaves the ready flag unchanged, and nothing is queried.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isBillingReady = true
                    Log.i("BillingTag", "onBillingServiceDisconnected: Setup Connection")
                    getOldPurchases(context)
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.i("BillingTag", "onBillingServiceDisconnected: Setup Connection Failed")
                // Clearing the flag makes the next purchase() call reconnect instead of launching
                // a flow.
                isBillingReady = false
            }
        })
    }
    /**
     * position must be 0, 1 or 2. Values 0 and 1 query the SKUs as subscriptions and 2 queries
     * them as an in-app product, then the entry equal to skuList[position] is picked, so position
     * 1 buys the yearly subscription.
     */
    fun purchase(activity: Activity, position: Int) {
        if (isBillingReady){
            val skuDetailsParams = SkuDetailsParams.newBuilder()
            if (skuList.size > 0){
                if (position <= 1)
                    skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                else
                    skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                billingClient!!.querySkuDetailsAsync(skuDetailsParams.build()) { billingResult: BillingResult?, skuDetailsList: MutableList<SkuDetails?>? ->
                    if (skuDetailsList!=null && skuDetailsList.isNotEmpty()){
                        // first throws if no returned entry has the wanted SKU, and a failed or
                        // empty query launches nothing.
                        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.first { it?.sku == skuList[position] }!!).build()
                        val responseCode = billingClient!!.launchBillingFlow(activity, billingFlowParams).responseCode
                        if (responseCode != BillingClient.BillingResponseCode.OK){
                            Log.i("BillingTag","getOldPurchases: Please try Again Later1")
                        }
                    }
                }
            }
        }else{
            // The purchase is not retried after reconnecting, so the caller must call again.
            Log.i("BillingTag","getOldPurchases: Please try Again Later2")
            setupConnection(activity)
        }

    }

    /**
     * Only purchases in the PURCHASED state count, so pending ones are neither recorded nor
     * acknowledged. Any SKU in the list grants premium, while acknowledgement covers every
     * purchased item that is not yet acknowledged.
     */
    private fun handlePurchase(context: Context,purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            for (s in skuList) {
                if (purchase.sku == s) {
                    isPremium = true
                    val sPU = SharedPrefUtils.getInstance(context)
                    sPU!!.purchased = true
                    Log.i("BillingTag", "handlePurchase: premium")
                }
            }
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) {
                    Log.i("BillingTag", "getOldPurchases: Acknowledge")
                }
            }
        }
    }

    /**
     * queryPurchases returns its result directly. Only subscriptions matching the first two SKUs
     * are checked, so an in-app purchase is not looked up here. This method only ever turns
     * premium on, never off.
     */
    private fun getOldPurchases(context: Context) {
        val subscriptionQueryResult = billingClient!!.queryPurchases(
            BillingClient.SkuType.SUBS
        )
        val subPurchases: List<Purchase>? = subscriptionQueryResult.purchasesList
        if (subPurchases != null) {
            for (subPurchase in subPurchases) {
                if (subPurchase.sku == skuList[0]) {
                    if (subPurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        isPremium = true
                        val sPU = SharedPrefUtils.getInstance(context)
                        sPU!!.purchased = true
                        Log.i("BillingTag", "getOldPurchases: premium")
                    }
                } else if (subPurchase.sku == skuList[1]) {
                    if (subPurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        isPremium = true
                        val sPU = SharedPrefUtils.getInstance(context)
                        sPU!!.purchased = true
                        Log.i("BillingTag", "getOldPurchases: premium")
                    }
                }
            }
        }
    }

    private fun skuProductList(context: Context) {
        skuList = ArrayList()
        skuList.add(context.resources.getString(R.string.per_month_subcription))
        skuList.add(context.resources.getString(R.string.per_year_subcription))
        skuList.add(context.resources.getString(R.string.one_time_purchase_subcription))
    }

    companion object {
        var isPremium = false
        var isBillingReady = false
        var billingClient: BillingClient? = null
        var purchaseUpdateListener: PurchasesUpdatedListener? = null
    }

}
