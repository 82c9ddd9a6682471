/*
 * Handles cancellation of SMS code entry. It logs the login view model's current mode, then moves
 * focus to the input that fits that mode.
 */
package ua.lormelor.androidtv.modules.profile

import ua.lormelor.common.viewmodels.LoginViewModel
import logging.Logger

class SmsCodeCancelAction(private val fragment: ProfileLoginFragment) : () -> Unit {
    /**
     * Invoking the object is the same as calling handleSmsCodeCancel, so it can be passed where a
     * plain function is expected.
     */
    override fun invoke() {
        handleSmsCodeCancel()
    }

    fun handleSmsCodeCancel() {
        Logger.log("AuthEnterSmsCode on Cancel with type ${fragment.loginViewModel.mode}")
        when (fragment.loginViewModel.mode) {
            LoginViewModel.Mode.SMS_REG -> {
                // _binding?. makes each branch do nothing once the view is gone.
                fragment._binding?.smsPhoneInput?.requestFocus()
            }
            LoginViewModel.Mode.PASS_REG -> {
                // Password registration also shows the register group again before focusing its
                // password field.
                fragment.showRegisterGroup()
                fragment._binding?.registerPassInput?.requestFocus()
            }
            LoginViewModel.Mode.PASS_RESET -> {
                fragment._binding?.phoneInput?.requestFocus()
            }

            else -> {}
        }
    }
}
