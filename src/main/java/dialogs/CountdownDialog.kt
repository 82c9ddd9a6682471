/*
 * Shows a dialog that closes itself when its optional button is pressed or after a fixed delay,
 * and moves focus onto that button when it opens. One main-thread handler carries both the timeout
 * and the delayed focus request, so clearing it on detach cancels both.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton
import ui.isVisible

class CountdownDialog(context: Context, showButton: Boolean) : Dialog(context, R.style.AppDialogTheme) {

    private val handler = Handler(Looper.getMainLooper())

    private val button: WidgetButton

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_countdown, null, false)
        setContentView(view)

        button = view.findViewById(R.id.button)
        button.visibility = if (showButton) View.VISIBLE else View.GONE
        button.setBrandColor(ThemeConfig.primaryColor)
        button.setOnClickListener(::onButtonClicked)

        // This is scheduled at construction, not in show, so the delay counts from when the dialog
        // is built.
        handler.postDelayed(::onTimeout, 200_000) // 3 min 20 sec
    }

    private fun onButtonClicked(view: View) {
        dismiss()
    }

    private fun onTimeout() {
        dismiss()
    }

    private fun focusButton() {
        button.requestFocus()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun show() {
        super.show()
        if (button.isVisible()) {
            button.requestFocus()
            // The focus request goes through the shared handler, so a detach before the 300 ms
            // pass also cancels it.
            handler.postDelayed(::focusButton, 300)
        }
    }
}
