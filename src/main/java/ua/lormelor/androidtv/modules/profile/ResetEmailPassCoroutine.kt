/*
 * Renders each state of a password-reset request on a ProfileLoginFragment. Loading shows the
 * fragment's loading indicator. Success hides it and shows a dialog naming the email, and failure
 * hides it and shows a dialog with the error message. Dismissing the success dialog clears the
 * phone input and focuses it again.
 */
package ua.lormelor.androidtv.modules.profile

import android.content.DialogInterface
import dialogs.MessageDialog2
import connection.Resource
import ua.lormelor.androidtv.R

class ResetEmailPassCoroutine(
    private val fragment: ProfileLoginFragment,
    private val email: String,
) {
    fun onState(state: Resource<Unit>) {
        when (state) {
            is Resource.Success -> {
                fragment.hideLoading()
                // The hint resource is a format pattern whose placeholder receives the email
                // address.
                val msg = String.format(fragment.getString(R.string.profile_reset_pass_email_hint), email)
                // apply returns the dialog itself, so the dismiss listener is attached after
                // show() has been called.
                MessageDialog2(fragment.requireContext()).apply {
                    setPrimaryText(msg)
                    setPrimaryButton(R.string.button_ok)
                    show()
                }.setOnDismissListener { di ->
                    clearCodeFieldOnDismiss(di)
                }
            }
            is Resource.Loading -> {
                fragment.showLoading()
            }
            is Resource.Failure -> {
                fragment.hideLoading()
                MessageDialog2(fragment.requireContext()).apply {
                    setPrimaryText(R.string.dialog_header_less_pwd)
                    // The secondary text is the failure's throwable message, which may be null.
                    setSecondaryText(state.throwable.message)
                    setPrimaryButton(R.string.button_ok)
                    show()
                }
            }
        }
    }

    /**
     * Clears the phone input and returns focus to it so a new entry can start.
     */
    private fun clearCodeFieldOnDismiss(di: DialogInterface) {
        fragment.binding.phoneInput.setText("")
        fragment.binding.phoneInput.requestFocus()
    }
}
