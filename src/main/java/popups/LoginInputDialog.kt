package popups

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton
import ui.hide

/**
 * Asks for the login (phone or e-mail) a password reset goes to. onLogin gets any non-empty
 * input, then the dialog closes; the caller checks its form.
 */
class LoginInputDialog(
    context: Context,
    onLogin: (String) -> Unit
) : Dialog(context, R.style.AppTheme_Dialog) {

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_email, null, false)
        setContentView(v)

        val loginText = v.findViewById<EditText>(R.id.email)
        val submitButton = v.findViewById<WidgetButton>(R.id.submit)

        (v.findViewById<View>(butterknife.R.id.title) as TextView).setText(R.string.profile_reset_pass_enter_email)
        v.findViewById<View>(R.id.message).hide()
        v.findViewById<View>(R.id.indicator).setBackgroundColor(ThemeConfig.primaryColor)

        submitButton.setBrandColor(ThemeConfig.primaryColor)
        submitButton.setOnClickListener {
            val login = loginText.text.toString()
            if (login.isNotEmpty()) {
                onLogin(login)
                dismiss()
            }
        }
    }
}
