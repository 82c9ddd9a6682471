package dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ScrollView
import android.widget.TextView
import ua.lormelor.androidtv.R

/**
 * Shows a long text in full, scrolling with the D-pad.
 */
class TextDialog(context: Context, text: String) : Dialog(context, R.style.AppTheme_CenterDialog) {
    init {
        setContentView(ScrollView(context).apply {
            addView(TextView(context).apply { this.text = text })
        })
    }
}
