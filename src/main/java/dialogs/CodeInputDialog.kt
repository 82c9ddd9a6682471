package dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import ua.lormelor.androidtv.R
import ui.binding.CodeInputBinding
import ui.hide

/**
 * Asks for the confirmation code of a card payment and hands it to onCode.
 */
class CodeInputDialog(context: Context, private val onCode: (String) -> Unit) : Dialog(context, R.style.AppTheme_CenterDialog) {
    private val binding = CodeInputBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        // Resending and help belong to the sign-in code; a payment code has neither.
        binding.resendButton.hide()
        binding.helpButton.hide()
        binding.submitButton.setOnClickListener {
            onCode(binding.codeInput.text.toString())
            dismiss()
        }
        binding.closeButton.setOnClickListener { dismiss() }
    }
}
