package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import ua.lormelor.androidtv.R
import ui.binding.CodeInputBinding
import ui.hide

/**
 * Asks for the confirmation code of a card payment and hands it to onCode.
 */
class CodeInputDialog(context: Context, private val onCode: (String) -> Unit) : Dialog(context, R.style.FullScreenDialogTheme) {
    private val binding = CodeInputBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        binding.title.setText(R.string.toast_enter_code)
        // The sign-in screen draws the code in cells over this field; here the field shows it itself.
        binding.codeInput.layoutParams = binding.codeInput.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.codeInput.minEms = 6
        binding.codeInput.setTextColor(Color.WHITE)
        binding.codeInput.requestFocus()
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
