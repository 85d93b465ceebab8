/*
 * Keeps one shared wrapper over a private preferences file, with each property read from and
 * written to its own key. Getters return 0 or false for keys that were never set, and setters save
 * asynchronously through apply().
 */
package internet.blocker.app.blocker.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPrefUtils(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("Whatscan_PREF", Context.MODE_PRIVATE)

    companion object {
        private var sharedPrefUtils: SharedPrefUtils? = null
        @JvmStatic
        fun getInstance(context: Context) : SharedPrefUtils?{
            synchronized(SharedPrefUtils::class.java) {
                if (sharedPrefUtils==null) {
                    sharedPrefUtils = SharedPrefUtils(context)
                }
            }
            return sharedPrefUtils
        }
    }


    var timeToOpenSubscription: Long
        get() = sharedPreferences.getLong("TIME_FOR_NEXT_OPEN", 0)
        set(mValue) {sharedPreferences.edit().putLong("TIME_FOR_NEXT_OPEN",mValue).apply()}
    var isRatingGiven: Boolean
        get() = sharedPreferences.getBoolean("rating", false)
        set(mValue) {sharedPreferences.edit().putBoolean("rating",mValue).apply()}
    var isKeyboardEnable: Boolean
        get() = sharedPreferences.getBoolean("kbdEnable", false)
        set(mValue) {sharedPreferences.edit().putBoolean("kbdEnable",mValue).apply()}
    var privacyAccepted: Boolean
        get() = sharedPreferences.getBoolean("privacy", false)
        set(mValue) {sharedPreferences.edit().putBoolean("privacy",mValue).apply()}
    /**
     * BillingUtils reads this at construction and sets it to true after a purchase.
     */
    var purchased: Boolean
        get() = sharedPreferences.getBoolean("purchased", false)
        set(mValue) {sharedPreferences.edit().putBoolean("purchased",mValue).apply()}
}
