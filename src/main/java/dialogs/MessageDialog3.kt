/*
 * Single-button message dialog whose message, button label and close callback are set after
 * construction. A button click logs, dismisses and then runs the optional onClose. Back runs the
 * default handling and then onClose too, so both routes notify the caller. show() moves focus to
 * the action button.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import connection.ThemeConfig
import logging.Logger
import ua.lormelor.androidtv.R
import ui.DrawableFactory
import ui.binding.ButtonMessageBinding
import ui.hide
import ui.makeVisible

class MessageDialog3(context: Context) : Dialog(context, R.style.AppTheme_Dialog) {

    private val binding: ButtonMessageBinding = ButtonMessageBinding.inflate(LayoutInflater.from(context))
    /**
     * Null means closing runs nothing extra; it can be replaced at any time before the dialog
     * closes.
     */
    private var onClose: (() -> Unit)? = null

    init {
        binding.actionButton.setOnClickListener { onCloseClick(it) }

        setContentView(binding.root)

        val theme = ThemeConfig.primaryColor
        val button = binding.actionButton
        button.background = DrawableFactory.createLayerColorSelector(theme, context)
    }

    /**
     * The dialog is dismissed before the callback runs, so onClose sees it already closing.
     */
    private fun onCloseClick(view: View) {
        Logger.log("close")
        dismiss()
        if (onClose != null) {
            onClose!!.invoke()
        }
    }

    /**
     * Always makes the message visible, unlike setMessageText, which can hide it.
     */
    fun setMessageResource(res: Int) {
        binding.message.makeVisible()
        binding.message.setText(res)
    }

    /**
     * Null and "" both hide the message view; any other text shows it.
     */
    fun setMessageText(text: String?) {
        if (!text.isNullOrEmpty()) {
            binding.message.makeVisible()
            binding.message.text = text
        } else {
            binding.message.hide()
        }
    }

    fun setButtonText(res: Int) {
        // The label is written into binding.titleView.
        binding.titleView.setText(res)
    }

    fun setOnCloseCallback(onClose: (() -> Unit)?) {
        this.onClose = onClose
    }

    override fun onBackPressed() {
        // Dialog.onBackPressed cancels the dialog when it is cancelable, and onClose is then
        // invoked after that.
        super.onBackPressed()
        if (onClose != null) {
            onClose!!.invoke()
        }
    }

    override fun show() {
        super.show()
        binding.actionButton.requestFocus()
    }
}
