/*
 * Shows a dialog-styled phone entry screen and hands the number to the activity-scoped
 * LoginViewModel. The view binding exists only between onCreateView and onDestroyView, and every
 * listener reaches views through it. Submitting checks the raw input length, calls the view-model
 * action chosen by its mode, then closes the dialog. D-pad keys and the keyboard action lead to
 * the same buttons.
 */
package login

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import ua.lormelor.common.viewmodels.LoginViewModel
import ui.binding.PhoneInputBinding
import ui.hideKeyboard
import ua.lormelor.androidtv.R

class LoginFragment2 : DialogFragment() {

    private val viewModel by activityViewModels<LoginViewModel>()
    private var _binding: PhoneInputBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun getTheme(): Int = R.style.Theme_Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = PhoneInputBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.phoneInput.requestFocus()
        binding.phoneInput.setText("380")

        binding.phoneInput.setOnKeyListener(::handlePhoneKey)
        binding.phoneInput.setOnEditorActionListener(::handleEditorAction)
        binding.submitButton.setOnClickListener(::onSubmitClick)
        binding.backButton.setOnClickListener(::onCancelClick)
    }

    // Moves focus between the input and the buttons with the D-pad; never consumes the key
    private fun handlePhoneKey(v: View, key: Int, event: KeyEvent): Boolean {
        // Only key-down events move focus, so the matching key-up does not repeat the move.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                binding.submitButton.requestFocus()
                return false
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                binding.backButton.requestFocus()
                return false
            }

            else -> return false
        }
    }

    private fun handleEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Sends the keyboard action down the same path as tapping submit, returning whatever
        // performClick reports.
        return binding.submitButton.performClick()
    }

    private fun onSubmitClick(v: View) {
        binding.phoneInput.hideKeyboard()
        val text = binding.phoneInput.rawText
        // Requires exactly 12 characters of raw text; shorter or longer input shows a toast and
        // keeps the dialog open.
        if (text.length == 12) {
            when (viewModel.mode) {
                // SMS registration gets both the raw text and the field's displayed text.
                LoginViewModel.Mode.SMS_REG -> viewModel.sendSms(text, binding.phoneInput.text.toString())
                LoginViewModel.Mode.PASS_REG -> viewModel.resendCode(text)
                LoginViewModel.Mode.PASS_RESET -> viewModel.resetPhonePassword(text)
                else -> {}
            }
            // Dismisses even when the mode matches none of the three cases, in which case nothing
            // is requested.
            dismiss()
        } else {
            Toast.makeText(requireContext(), R.string.login_phone_invalid, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCancelClick(v: View) {
        binding.phoneInput.hideKeyboard()
        dismiss()
    }
}
