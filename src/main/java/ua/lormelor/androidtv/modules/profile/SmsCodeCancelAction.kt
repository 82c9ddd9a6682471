package ua.lormelor.androidtv.modules.profile

import ua.lormelor.common.viewmodels.LoginViewModel
import logging.Logger

class SmsCodeCancelAction(private val fragment: ProfileLoginFragment) : () -> Unit {
    override fun invoke() {
        handleSmsCodeCancel()
    }

    fun handleSmsCodeCancel() {
        Logger.log("AuthEnterSmsCode on Cancel with type ${fragment.loginViewModel.mode}")
        // Returns focus to the field of the step being cancelled; other modes leave focus alone.
        when (fragment.loginViewModel.mode) {
            LoginViewModel.Mode.SMS_REG -> {
                // bindingOrNull makes each branch do nothing once the view is gone.
                fragment.bindingOrNull?.codeField?.requestFocus()
            }
            LoginViewModel.Mode.PASS_REG -> {
                // Password registration first reopens the register view, then focuses its password
                // field.
                fragment.onShowRegisterRequested()
                fragment.bindingOrNull?.passField?.requestFocus()
            }
            LoginViewModel.Mode.PASS_RESET -> {
                fragment.bindingOrNull?.resetField?.requestFocus()
            }

            else -> {}
        }
    }
}
