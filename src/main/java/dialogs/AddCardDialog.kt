package dialogs

import android.app.Dialog
import android.content.Context
import ua.lormelor.androidtv.R

/**
 * Shown when paying needs a saved card and there is none: the same instructions for adding a card
 * as the payment cards tab shows.
 */
class AddCardDialog(context: Context) : Dialog(context, R.style.AppTheme_CenterDialog) {
    init {
        setContentView(R.layout.header_section)
    }
}
