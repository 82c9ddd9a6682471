/*
 * Hosts the profile screen in the mainBrowseFragment container. If a user profile exists it shows
 * ProfileInfoFragment; otherwise it shows the login fragment. On the info screen, confirm swaps to
 * login and then logs out, while back only swaps to login. It also observes device-limit events.
 * Success saves the token and closes the activity. A limit result opens a device list dialog, and
 * the device picked there is passed to deleteDevice.
 */
package ua.lormelor.androidtv.modules.profile

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import dialogs.DeviceListDialog
import connection.LocaleContextWrapper
import ua.lormelor.common.models.DevicesResult
import ua.lormelor.common.viewmodels.DeviceLimitViewModel
import ua.lormelor.common.viewmodels.LoginViewModel
import ua.lormelor.androidtv.R

class ProfileLoginActivity : InjectableProfileActivity() {

    private val loginViewModel: LoginViewModel by viewModels()
    private val deviceLimitViewModel: DeviceLimitViewModel by viewModels()

    private fun showLoginFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainBrowseFragment, ProfileLoginFragment().apply { setFocusOnResume(true) })
            .commit()
    }

    // Focuses the fragment views now and again once the transaction has settled.
    private fun requestFocusDelayed() {
        val runnable: Runnable = Runnable {
            supportFragmentManager.fragments.forEach { it.view?.requestFocus() }
        }
        // commit() is asynchronous, so on this first run the new fragment's view may still be null
        // and the safe call skips it; the delayed rerun catches it.
        runnable.run()
        Handler(Looper.getMainLooper()).postDelayed(runnable, 500)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The incoming context is wrapped before the base class attaches it, so this activity's
        // resources resolve through LocaleContextWrapper.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)
        if (loginViewModel.userProfile != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainBrowseFragment, ProfileInfoFragment().apply {
                    setListener(object : ProfileInfoFragment.ProfileActionListener {
                        override fun onConfirm() {
                            showLoginFragment()
                            loginViewModel.logout()
                        }

                        override fun onBack() {
                            showLoginFragment()
                        }
                    })
                })
                .commit()
            requestFocusDelayed()
        } else {
            showLoginFragment()
        }
        deviceLimitViewModel.devicesLiveData.observe(this) {
            // A null content or any other result type falls to the empty else branch, so nothing
            // happens.
            when (val content = it.getContentIfNotHandled()) {
                is DevicesResult.Success -> {
                    loginViewModel.saveToken(content.token)
                    finish()
                }
                is DevicesResult.Limit -> {
                    DeviceListDialog(this, content.devices) { device ->
                        deviceLimitViewModel.deleteDevice(device)
                    }.show()
                }
                else -> { }
            }
        }
    }
}
