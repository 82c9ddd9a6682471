/*
 * Shows a confirmation dialog with an OK button that only dismisses it and an unsubscribe button
 * that runs the onUnsubscribe callback, both tinted from ThemeConfig.primaryColor.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton
import ui.DrawableFactory

class UnsubscribeDialog(
    context: Context,
    private val onUnsubscribe: () -> Unit
) : Dialog(context, R.style.DialogTheme) {

    private val confirmButton: WidgetButton

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.unsubscribe_activity, null, false)

        setContentView(view)

        confirmButton = view.findViewById(R.id.button_ok)
        confirmButton.setOnClickListener(this::onOkClick)
        confirmButton.setBrandColor(ThemeConfig.primaryColor)

        val unsubscribeButton = view.findViewById<TextView>(R.id.unsubscribe_button)
        unsubscribeButton.setTextColor(ThemeConfig.primaryColor)
        unsubscribeButton.background =
            DrawableFactory.createStrokeSelectorFifth(ThemeConfig.primaryColor, context)
        unsubscribeButton.setOnClickListener(this::onUnsubscribeClick)
    }

    private fun onOkClick(v: View) {
        dismiss()
    }

    private fun onUnsubscribeClick(v: View) {
        // Does not dismiss; the dialog stays open unless the callback closes it.
        onUnsubscribe()
    }

    private fun focusConfirmButton() {
        confirmButton.requestFocus()
    }

    override fun show() {
        super.show()

        // Focus is requested on the OK button right away and again 500 ms later through
        // focusConfirmButton.
        confirmButton.requestFocus()
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            focusConfirmButton()
        }, 500)
    }
}
