/*
 * Dialog whose content is a SplashScreenNew view, given the optional UserInterface after the view
 * is set as content.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.SplashScreenNew
import ua.lormelor.common.models.UserInterface

class SplashDialog(context: Context, ui: UserInterface?) : Dialog(context, R.style.AppTheme_Dialog) {
    init {
        val splashScreen = SplashScreenNew(context)
        setContentView(splashScreen)
        splashScreen.setUi(ui)
    }
}
