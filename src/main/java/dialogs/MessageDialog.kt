/*
 * Shows a message text and an icon with a close button, and keeps its view binding only until the
 * window detaches.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import ua.lormelor.androidtv.R
import ui.binding.DialogMessageBinding as MessageBinding

class MessageDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {

    private var binding: MessageBinding? = MessageBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(getBinding().root)

        getBinding().closeButton.setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * This throws once onDetachedFromWindow has cleared binding, so setMessage and setIconResource
     * must be called before the dialog detaches.
     */
    private fun getBinding(): MessageBinding {
        return binding!!
    }

    fun setMessage(messageRes: Int) {
        getBinding().messageText.setText(messageRes)
    }

    fun setIconResource(iconRes: Int) {
        getBinding().iconImage.setImageResource(iconRes)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding = null
    }
}
