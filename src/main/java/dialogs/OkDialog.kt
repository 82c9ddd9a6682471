/*
 * Shows a one-button acknowledgement dialog tinted with the theme's primary color, and keeps focus
 * on its OK button when it opens.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton
import ui.hide

class OkDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {

    private val okButton: WidgetButton

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null, false)
        setContentView(view)

        okButton = view.findViewById(R.id.button_ok)
        okButton.setOnClickListener(::onOkClicked)
        okButton.setBrandColor(ThemeConfig.primaryColor)

        // The LinearLayout with id phone is hidden when the theme turns the logo off.
        if (!ThemeConfig.showLogo) {
            view.findViewById<LinearLayout>(R.id.phone).hide()
        }

        // All four corner icons get the same tint as the OK button.
        view.findViewById<ImageView>(R.id.iconTopLeft).setColorFilter(ThemeConfig.primaryColor)
        view.findViewById<ImageView>(R.id.iconTopRight).setColorFilter(ThemeConfig.primaryColor)
        view.findViewById<ImageView>(R.id.iconBottomLeft).setColorFilter(ThemeConfig.primaryColor)
        view.findViewById<ImageView>(R.id.iconBottomRight).setColorFilter(ThemeConfig.primaryColor)
    }

    private fun onOkClicked(view: View) {
        dismiss()
    }

    private fun focusOkButton() {
        okButton.requestFocus()
    }

    override fun show() {
        super.show()
        okButton.requestFocus()
        // Focus is requested at once and again 500 ms later, through a handler made for this
        // single call.
        Handler(Looper.getMainLooper()).postDelayed(::focusOkButton, 500)
    }
}
