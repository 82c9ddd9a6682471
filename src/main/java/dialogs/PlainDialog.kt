/*
 * Shows the static plain_dialog layout in the centred dialog style and adds no behaviour.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import ua.lormelor.androidtv.R

class PlainDialog(context: Context) : Dialog(context, R.style.AppTheme_CenterDialog) {

    init {
        setContentView(R.layout.plain_dialog)
    }
}
