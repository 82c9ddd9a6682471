/*
 * Builds a configurable message dialog in which every text and button starts hidden and each
 * setter shows or hides one part, so callers set up only what they need before show. All three
 * buttons take the theme's primary colour at construction. The primary and secondary buttons
 * dismiss the dialog before running their optional callback. The binding is released when the
 * window detaches, so setters must be called before that happens.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import connection.ThemeConfig
import ui.binding.ButtonRowBinding
import ua.lormelor.androidtv.R
import ui.hide
import ui.makeVisible

class MessageDialog2(context: Context) : Dialog(context, R.style.AppTheme_CenterDialog) {
    /**
     * Nullable so it can be dropped in onDetachedFromWindow; the delayed focus callback uses safe
     * calls for the same reason.
     */
    private var binding: ButtonRowBinding? = null

    init {
        binding = ButtonRowBinding.inflate(LayoutInflater.from(context))
        setContentView(binding!!.root)

        binding!!.primaryText.hide()
        binding!!.secondaryText.hide()
        binding!!.addText.hide()
        binding!!.primaryButton.hide()
        binding!!.secondaryButton.hide()
        binding!!.addButton.hide()

        val primaryColor = ThemeConfig.primaryColor
        binding!!.primaryButton.setBrandColor(primaryColor)
        binding!!.secondaryButton.setBrandColor(primaryColor)
        binding!!.addButton.setBrandColor(primaryColor)
    }

    override fun show() {
        // The first request runs before super.show() attaches the views and may not take effect,
        // so a retry is posted on the main thread; its safe calls skip the retry if the dialog has
        // already detached.
        binding!!.primaryButton.requestFocus()
        // через 200 мс ещё раз установим фокус
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            binding?.primaryButton?.requestFocus()
        }, 200)

        super.show()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding = null
    }

    private fun requireBinding() = binding!!

    fun setSecondaryGravity(gravity: Int) {
        requireBinding().secondaryText.gravity = gravity
    }

    fun setPrimaryText(resId: Int) {
        requireBinding().primaryText.makeVisible()
        requireBinding().primaryText.setText(resId)
    }

    fun setPrimaryText(text: String?) {
        // A null text hides the primary line instead of showing it empty, while the resource-id
        // overload always makes it visible.
        if (text == null) {
            requireBinding().primaryText.hide()
        } else {
            requireBinding().primaryText.makeVisible()
            requireBinding().primaryText.text = text
        }
    }

    fun setPrimaryButton(resId: Int, onClick: (() -> Unit)? = null) {
        val button = requireBinding().primaryButton
        button.makeVisible()
        button.setText(resId)
        // Dismissal comes before the callback, so anything the callback opens appears after this
        // dialog is closed.
        button.setOnClickListener {
            dismiss()
            onClick?.invoke()
        }
    }

    fun setAddText(text: String?) {
        val addText = requireBinding().addText
        if (text == null) {
            addText.hide()
        } else {
            addText.makeVisible()
            addText.text = text
        }
    }

    fun setSecondaryText(resId: Int) {
        requireBinding().secondaryText.makeVisible()
        requireBinding().secondaryText.setText(resId)
    }

    fun setSecondaryText(text: String?) {
        if (text == null) {
            requireBinding().secondaryText.hide()
        } else {
            requireBinding().secondaryText.makeVisible()
            requireBinding().secondaryText.text = text
        }
    }

    fun setSecondaryButton(resId: Int, onClick: (() -> Unit)? = null) {
        val button = requireBinding().secondaryButton
        button.makeVisible()
        button.setText(resId)
        button.setOnClickListener {
            dismiss()
            onClick?.invoke()
        }
    }

    /**
     * A null resId hides the icon, but the tint is still applied; a null tintColor falls back to
     * white, the same as the default.
     */
    fun setIcon(resId: Int?, tintColor: Int? = Color.WHITE) {
        val iconView = requireBinding().iconView
        if (resId == null) {
            iconView.hide()
        } else {
            iconView.setImageResource(resId)
        }
        iconView.setColorFilter(tintColor ?: Color.WHITE)
    }
}
