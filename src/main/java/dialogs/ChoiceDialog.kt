/*
 * Shows a centred confirm/cancel dialog that passes confirm and cancel clicks to an optional
 * Listener, while the close button only dismisses it; confirm and cancel do not dismiss the dialog
 * themselves, so the listener decides.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import ui.binding.ChoiceBinding
import ua.lormelor.androidtv.R

class ChoiceDialog(context: Context) : Dialog(context, R.style.AppTheme_CenterDialog) {
    private val binding: ChoiceBinding
    private var listener: Listener? = null

    init {
        binding = ChoiceBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.confirmButton.setOnClickListener { listener?.onConfirm() }
        binding.cancelButton.setOnClickListener { listener?.onCancel() }
        binding.closeButton.setOnClickListener { dismiss() }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun show() {
        super.show()

        // Focus moves to cancel once the window is shown, so the first D-pad press lands on cancel
        // rather than confirm.
        binding.cancelButton.requestFocus()
    }

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }
}
