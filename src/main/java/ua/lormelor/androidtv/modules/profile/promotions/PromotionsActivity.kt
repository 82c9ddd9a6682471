package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import connection.LocaleContextWrapper
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity

/**
 * Hosts PromotionsFragment, the promotion tabs. RESULT_OK tells the caller that the user's
 * balance, plans or channels may have changed.
 */
class PromotionsActivity : HiltPromotionsActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PromotionsFragment())
                .commit()
        }
    }

    /**
     * The tabs get the back press first; the activity closes only when they let it through.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (fragment !is BackPressHandler || fragment.handleBackPress()) {
            super.onBackPressed()
        }
    }

    /**
     * A promotion's action is an app link (play/…, plans/…, promocode/…); MainActivity opens it.
     */
    fun handleAction(action: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action), this, MainActivity::class.java))
        finish()
    }

    fun showLogin() {
        startActivity(Intent(this, ProfileLoginActivity::class.java))
    }

    fun navigateBack() {
        finish()
    }

    fun onOfferActivated() {
        setResult(Activity.RESULT_OK)
    }

    fun onPromoCodeApplied() {
        setResult(Activity.RESULT_OK)
    }

    fun reloadUser() {
        setResult(Activity.RESULT_OK)
    }

    fun reloadChannels() {
        setResult(Activity.RESULT_OK)
    }
}
