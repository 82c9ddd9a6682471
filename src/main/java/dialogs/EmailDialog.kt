/*
 * Asks for an email address, pre-filled with the given value, and passes a validated address to
 * onEmail. The keyboard action and the submit button run the same check: the text must be
 * non-empty and match Patterns.EMAIL_ADDRESS. On success, onEmail runs and the dialog is
 * dismissed. On failure, a toast appears and the dialog stays open. A primary-coloured indicator
 * is visible only while the field has focus. The optional message line is hidden when message is
 * null.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton
import ui.hide
import ui.makeVisible

class EmailDialog(
    context: Context,
    title: String,
    message: String?,
    email: String,
    onEmail: (String) -> Unit
) : Dialog(context, R.style.AppTheme_Dialog) {

    private fun onEmailFocusChange(indicator: View, view: View, hasFocus: Boolean) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when focus moves.
        indicator.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Validation runs for any actionId or key event, and the method always returns true, so the
     * action counts as handled even when the address is rejected.
     */
    private fun onEditorAction(emailText: EditText, onEmail: (String) -> Unit, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (isValidEmail(emailText.text.toString())) {
            onEmail(emailText.text.toString())
            dismiss()
        } else showInvalidEmailToast()
        return true
    }

    private fun onSubmitClick(emailText: EditText, onEmail: (String) -> Unit, view: View) {
        if (isValidEmail(emailText.text.toString())) {
            onEmail(emailText.text.toString())
            dismiss()
        } else showInvalidEmailToast()
    }

    private fun isValidEmail(email: String): Boolean {
        // An empty string is rejected before the pattern is applied.
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun showInvalidEmailToast() {
        Toast.makeText(context, R.string.email_dialog_invalid_email, Toast.LENGTH_SHORT).show()
    }

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_email, null, false)
        setContentView(v)

        val emailText = v.findViewById<EditText>(R.id.email)
        val submitButton = v.findViewById<WidgetButton>(R.id.submit)
        val indicator = v.findViewById<View>(R.id.indicator)

        (v.findViewById<View>(butterknife.R.id.title) as TextView).text = title

        emailText.setText(email)
        // The indicator takes the brand colour once here, and focus changes then only toggle its
        // visibility.
        indicator.setBackgroundColor(ThemeConfig.primaryColor)

        emailText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onEmailFocusChange(indicator, view, hasFocus) }
        emailText.setOnEditorActionListener { view, actionId, event -> onEditorAction(emailText, onEmail, view, actionId, event) }
        submitButton.setOnClickListener { onSubmitClick(emailText, onEmail, it) }
        submitButton.setBrandColor(ThemeConfig.primaryColor)

        val messageView = v.findViewById<TextView>(R.id.message)
        // Only null hides the line; an empty string still makes the view visible with no text.
        if (message != null) {
            messageView.makeVisible()
            messageView.text = message
        } else messageView.hide()
    }
}
