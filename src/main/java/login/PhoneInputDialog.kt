/*
 * Asks for a phone number or email address in a plain Dialog and passes the accepted value to the
 * onResult callback. The binding is inflated and set as content in init, and the back button,
 * editor action and confirm button lead either to dismissal or to submitInput. On failure,
 * validation keeps the dialog open with an error on the field; it dismisses only after onResult
 * runs.
 */
package login

import android.app.Dialog
import android.content.Context
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import ui.binding.TextInputBinding
import ua.lormelor.androidtv.R

class PhoneInputDialog(context: Context, private val onResult: (String) -> Unit) : Dialog(context, R.style.Theme_Dialog) {

    private var _binding: TextInputBinding? = null
    private val binding get() = _binding!!

    init {
        _binding = TextInputBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        binding.backButton.setOnClickListener(::onCancelClick)
        binding.editText.setOnEditorActionListener(::onEditorAction)
        binding.actionButton.setOnClickListener(::onConfirmClick)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return binding.actionButton.performClick()
    }

    private fun onConfirmClick(v: View) {
        submitInput()
    }

    private fun submitInput() {
        val raw = binding.editText.text?.toString().orEmpty()
        // Empty input is rejected before any pattern check, and focus returns to the field.
        if (raw.isEmpty()) {
            binding.editText.error = context.getString(R.string.login_phone_required)
            binding.editText.requestFocus()
            return
        }

        val looksLikePhone = Patterns.PHONE.matcher(raw).matches()
        val looksLikeEmail = Patterns.EMAIL_ADDRESS.matcher(raw).matches()

        if (!looksLikePhone && !looksLikeEmail) {
            binding.editText.error = context.getString(R.string.login_phone_or_email_invalid)
            binding.editText.requestFocus()
            return
        }

        // The phone check comes first, so input matching both patterns is treated as a phone
        // number.
        if (looksLikePhone) {
            // Separators are dropped, so "+12 345-678-9012" becomes the 12 digits "123456789012"
            // and is accepted.
            val digitsOnly = raw.filter { it.isDigit() }
            if (digitsOnly.length == 12) {
                binding.editText.error = null
                onResult(digitsOnly)
                dismiss()
            } else {
                binding.editText.error = context.getString(R.string.login_phone_invalid)
                binding.editText.requestFocus()
            }
            return
        }

        // Email input is passed unchanged, without digit filtering.
        onResult(raw)
        dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        _binding = null
    }
}
