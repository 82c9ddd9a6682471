/*
 * Shows a sign-in dialog that the user cannot dismiss, which sends an SMS code through the
 * activity-scoped LoginViewModel and reacts to its registration results. Each request uses a token
 * taken from the view model's phone state, so that state must emit before a request carries
 * anything but an empty string. The login, clear and show-password actions all end in registerSms.
 * On success the returned token goes to DeviceLimitViewModel and this dialog closes; loading shows
 * the loader, and failure hides it and shows the error.
 */
package login

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import logging.Logger
import connection.Resource
import ua.lormelor.common.viewmodels.DeviceLimitViewModel
import ua.lormelor.common.viewmodels.LoginViewModel
import ui.binding.LoginBinding
import ui.hide
import ui.hideKeyboard
import ui.showErrorDialog
import ua.lormelor.androidtv.R

class LoginFragment : DialogFragment() {
    private var _binding: LoginBinding? = null
    /**
     * Throws whenever _binding is null, which is before onCreateView and after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    private val viewModel: LoginViewModel by activityViewModels()
    private val deviceLimitViewModel: DeviceLimitViewModel by activityViewModels()

    /**
     * Stays empty until phoneState emits; each emission replaces it with the pair's second value.
     */
    private var token: String = ""

    override fun getTheme(): Int {
        return R.style.DialogFragmentTheme2
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoginBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("onViewCreated")

        binding.passInput.requestFocus()
        // Keeps the fragment-level flag in line with the dialog, so back presses and outside taps
        // cannot close it.
        isCancelable = false

        // Observers are tied to viewLifecycleOwner, so they stop before onDestroyView clears the
        // binding they touch.
        viewModel.phoneState.observe(viewLifecycleOwner) {
            token = it.second
        }

        viewModel.registerSmsState.observe(viewLifecycleOwner) { event ->
            val state = event.getContentIfNotHandled()
            // Null content means there is nothing to handle, and none of the branches run.
            if (state != null) {
                if (state is Resource.Success) {
                    Logger.log("state success")

                    // As every sign-in: the device check saves the token (and closes the login screen).
                    deviceLimitViewModel.checkDevicesByToken(state.data.token)
                    dismiss()
                } else if (state is Resource.Loading) {
                    Logger.log("state loading")
                    binding.loader.show()
                    binding.passInput.requestFocus()
                } else if (state is Resource.Failure) {
                    Logger.log("state error")
                    binding.loader.hide()
                    binding.passInput.requestFocus()
                    showErrorDialog(state.error)
                }
            }
        }

        // Returns performClick's result, which is true because the login button has a click
        // listener, so the editor action counts as handled.
        binding.passInput.setOnEditorActionListener { _, _, _ ->
            binding.loginButton.performClick()
        }

        binding.loginButton.setOnClickListener {
            binding.passInput.hideKeyboard()
            val pass = binding.passInput.text?.toString() ?: ""
            viewModel.registerSms(token, pass)
        }

        binding.clearButton.setOnClickListener {
            binding.passInput.hideKeyboard()
            // Sends a null password, whereas the login button sends an empty string when the field
            // is blank.
            viewModel.registerSms(token, null)
        }

        binding.showPasswordButton.setOnClickListener {
            binding.passInput.hideKeyboard()
            // Reuses the clear button's handler, so this also calls registerSms with a null
            // password.
            binding.clearButton.performClick()
        }
    }
}
