/*
 * Shows an exit prompt over a modal shade. show fades it in over 250 ms and focuses No, and hide
 * fades it out and sets it GONE. Yes forwards to the callback given to
 * setExitConfirtationCallback, and does nothing until one is set. No only calls hide.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ua.lormelor.androidtv.R

class ExitConfirtationDlg(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private val noButton: TextView
    private var callback: ExitConfirmCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.exit_confirmation_dlg, this, true)
        setBackgroundColor(context.resources.getColor(R.color.modalShade))
        findViewById<TextView>(R.id.yes_button).setOnClickListener(this::onYesClicked)
        noButton = findViewById(R.id.btn_no)
        noButton.setOnClickListener(this::onNoClicked)
        setOnClickListener(this::onRootClicked)
    }

    private fun onYesClicked(v: View) {
        callback?.onConfirm()
    }

    private fun onNoClicked(v: View) {
        hide()
    }

    fun show() {
        // Repeated show calls are no-ops, so the fade-in and focus change happen once per
        // appearance; hide guards against GONE the same way.
        if (visibility == VISIBLE) return

        val anim = AlphaAnimation(0f, 1f)
        anim.duration = 250
        startAnimation(anim)

        visibility = VISIBLE
        // Focus starts on No, so pressing select straight away dismisses the prompt instead of
        // confirming it.
        noButton.requestFocus()
    }

    fun setExitConfirtationCallback(c: ExitConfirmCallback) {
        callback = c
    }

    fun hide() {
        if (visibility == GONE) return

        val anim = AlphaAnimation(1f, 0f)
        anim.duration = 250
        startAnimation(anim)

        visibility = GONE
        clearFocus()
    }

    fun isShowing(): Boolean {
        return visibility == VISIBLE
    }

    // Swallows clicks so they don't reach the views underneath.
    private fun onRootClicked(v: View) {

    }

    interface ExitConfirmCallback {
        fun onConfirm()
    }

}
