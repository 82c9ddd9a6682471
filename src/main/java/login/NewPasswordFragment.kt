/*
 * Shows a dialog that collects a new password twice, checks it locally and submits it with a token
 * through LoginViewModel. The token is set only by newInstance; a fragment created any other way
 * keeps the empty default and is dismissed when the user submits. Editor actions move focus from
 * the first field to the second and then press the continue button, which runs checkAndContinue. A
 * successful change shows a confirmation message whose dismissal closes this fragment; loading
 * toggles the loader and failure shows the error.
 */
package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import connection.Resource
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ua.lormelor.common.viewmodels.LoginViewModel
import dialogs.MessageDialog2
import ui.binding.NewPasswordBinding
import ui.hide
import ui.showErrorDialog
import ua.lormelor.androidtv.R

class NewPasswordFragment : DialogFragment() {
    private var _binding: NewPasswordBinding? = null
    private val binding get() = checkNotNull(_binding)

    private val viewModel: LoginViewModel by activityViewModels()

    /**
     * Kept only in this field and not in the arguments Bundle, so it is empty unless newInstance
     * assigned it on this instance.
     */
    private var token: String = ""

    override fun getTheme(): Int {
        return R.style.DialogFragmentTheme2
    }

    companion object Factory {
        fun newInstance(token: String): NewPasswordFragment {
            val fragment = NewPasswordFragment()
            fragment.token = token
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewPasswordBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.passwordInput.setOnEditorActionListener { _, _, _ ->
            binding.repeatInput.requestFocus()
            // Returning true marks the editor action as handled.
            true
        }
        binding.repeatInput.setOnEditorActionListener { _, _, _ ->
            binding.continueButton.performClick()
            true
        }

        binding.continueButton.setOnClickListener {
            checkAndContinue()
        }
    }

    /**
     * Checks length, then a non-empty repeat, then a match, and stops at the first failure with an
     * error and focus on the field concerned.
     */
    private fun checkAndContinue() {
        val password = binding.passwordInput.text?.toString() ?: ""
        // Spaces do not count toward the minimum: "ab cd ef" has 8 characters and 6 without
        // spaces, so it passes, while "a b c d" drops to 4 and fails.
        if (password.length < 6 || password.replace(" ", "").length < 6) {
            binding.passwordInput.error = getString(R.string.short_password)
            binding.passwordInput.requestFocus()
            return
        }

        val repeat = binding.repeatInput.text?.toString() ?: ""
        if (repeat.isEmpty()) {
            binding.repeatInput.error = getString(R.string.empty_password)
            binding.repeatInput.requestFocus()
            return
        }

        if (password != repeat) {
            binding.repeatInput.error = getString(R.string.passwords_not_equals)
            binding.repeatInput.requestFocus()
            return
        }

        // Clears a repeat-field error left by an earlier attempt; the first field's error is not
        // cleared here.
        binding.repeatInput.error = null

        if (token.isEmpty()) {
            Toast.makeText(requireContext(), "Token is EMPTY", Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }

        // Each press launches a new collection in the fragment's lifecycleScope. Within one
        // collection, collectLatest cancels the handling of a state that is still running when the
        // next state arrives.
        lifecycleScope.launch {
            viewModel.getPhonePasswordNew(token, password, repeat).collectLatest { state ->
                if (state is Resource.Success) {
                    binding.loader.hide()

                    // The confirmation uses its own dialog, and this fragment stays open until
                    // that dialog is dismissed.
                    val dialog = MessageDialog2(requireContext())
                    dialog.setPrimaryText(R.string.password_change)
                    dialog.setPrimaryButton(R.string.ok)
                    dialog.show()

                    dialog.setOnDismissListener {
                        dismiss()
                    }
                } else if (state is Resource.Loading) {
                    binding.loader.show()
                } else if (state is Resource.Failure) {
                    binding.loader.hide()
                    showErrorDialog(state.error)
                }
            }
        }
    }
}
