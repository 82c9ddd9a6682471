package dialogs

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton

/**
 * Offers three ways to go on: pay on this device, on the mobile website, or by email. While
 * loading, the buttons take no clicks.
 */
class ConfirmDialog2(
    context: Context,
    dismissOnClick: Boolean,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    thirdAction: () -> Unit,
) : Dialog(context, R.style.AppTheme_CenterDialog) {
    private val buttons = LinearLayout(context)

    init {
        listOf(R.string.pay to primaryAction, R.string.promo_mobile_website to secondaryAction,
            R.string.enter_email to thirdAction).forEach { (text, action) ->
            buttons.addView(WidgetButton(context).apply {
                setText(text)
                setOnClickListener {
                    action()
                    if (dismissOnClick) dismiss()
                }
            })
        }
        setContentView(buttons)
    }

    fun setLoading(loading: Boolean) {
        for (i in 0 until buttons.childCount) buttons.getChildAt(i).isEnabled = !loading
    }
}
