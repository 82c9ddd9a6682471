/*
 * Reuses the shared choice layout for a yes/no question, relabels its title and buttons, and sends
 * both answers through answer, which reports before dismissing.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import ua.lormelor.androidtv.R
import ui.binding.ChoiceBinding
import ui.makeVisible

/**
 * The 18+ question before adult content: the listener hears true for yes and false for no.
 */
class ConfirmDialog(context: Context) : Dialog(context, R.style.AppTheme_CenterDialog) {
    private val binding = ChoiceBinding.inflate(LayoutInflater.from(context))
    /**
     * Null until setListener runs; an answer given without a listener only dismisses.
     */
    private var listener: ((Boolean) -> Unit)? = null

    init {
        setContentView(binding.root)
        binding.title.setText(R.string.adult_confirm_question)
        binding.title.makeVisible()
        binding.confirmButton.setText(R.string.adult_confirm_18)
        binding.cancelButton.setText(R.string.no)
        binding.confirmButton.setOnClickListener { answer(true) }
        binding.cancelButton.setOnClickListener { answer(false) }
        // Closing reports neither true nor false, so the caller gets no answer.
        binding.closeButton.setOnClickListener { dismiss() }
    }

    /**
     * Replaces any earlier listener; the listener is read at click time, so it may be set after
     * show.
     */
    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    private fun answer(yes: Boolean) {
        listener?.invoke(yes)
        dismiss()
    }
}
