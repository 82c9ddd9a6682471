/*
 * A centred dialog built from the shared choice layout and relabelled as an exit prompt. Confirm
 * reports to the listener, while cancel and close only dismiss.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import ua.lormelor.androidtv.R
import ui.binding.ChoiceBinding

/**
 * Asked on Back from the main screen: confirming leaves the app, cancelling or closing stays.
 */
class PromotionOfferDialog(context: Context, private val listener: Listener) : Dialog(context, R.style.AppTheme_CenterDialog) {
    interface Listener {
        fun onExitConfirmed()
    }

    /**
     * Declared before init, so the layout is already inflated when init sets it as the content
     * view.
     */
    private val binding = ChoiceBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        binding.confirmButton.setText(R.string.exit_app)
        binding.cancelButton.setText(R.string.cancel)
        // Confirm does not dismiss the dialog itself. Closing or leaving is up to the listener.
        binding.confirmButton.setOnClickListener { listener.onExitConfirmed() }
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.closeButton.setOnClickListener { dismiss() }
    }
}
