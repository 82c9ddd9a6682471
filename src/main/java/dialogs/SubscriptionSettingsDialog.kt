/*
 * Shows settings for one subscription and offers one action, chosen by whether the subscription is
 * recurrent: turning it off or adding a card. The chosen action dismisses the dialog first and
 * then hands control to the caller's callback, so the caller's code runs after the dialog is gone.
 * The binding is cleared on detach, so code that may run later reaches it through a null-safe
 * path.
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
import ua.lormelor.common.models.plans.Subscription
import ui.binding.ButtonsSupportBinding
import ui.hide
import ui.makeVisible

class SubscriptionSettingsDialog(
    context: Context,
    private val subscription: Subscription,
    private val date: String,
    private val onDisable: (Subscription) -> Unit,
    private val onAddCard: () -> Unit,
) : Dialog(context, R.style.AppDialogTheme) {

    private var binding: ButtonsSupportBinding? = ButtonsSupportBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(getBinding().root)

        // The format string is filled with the plan's name, or with the subscription's own name
        // when the plan or its name is null.
        getBinding().footerText.text = String.format(context.getString(R.string.subscriptions_plan_settings_title), subscription.plan?.name ?: subscription.name)
        getBinding().descriptionText.text = date

        // Recurrent subscriptions show only the disable button, and others show only the add-card
        // button.
        if (subscription.isRecurrent) {
            getBinding().titleText.setText(R.string.button_support_subscription_title_disable)
            getBinding().buttonDisable.setOnClickListener(::onDisableClicked)
            getBinding().buttonAddCard.hide()
        } else {
            getBinding().titleText.setText(R.string.button_support_subscription_title_enable)
            getBinding().buttonDisable.hide()
            getBinding().buttonAddCard.makeVisible()
            // With the disable button hidden, pressing up from the close button moves focus to the
            // add-card button.
            getBinding().favoriteButton.nextFocusUpId = getBinding().buttonAddCard.id
            getBinding().buttonAddCard.setOnClickListener(::onAddCardClicked)
        }

        getBinding().favoriteButton.setOnClickListener(::onCloseClicked)

        getBinding().buttonDisable.apply { setBrandColor(ThemeConfig.primaryColor) }
        getBinding().favoriteButton.apply { setBrandColor(ThemeConfig.primaryColor) }
        getBinding().buttonAddCard.apply { setBrandColor(ThemeConfig.primaryColor) }
    }

    private fun onDisableClicked(view: View) {
        dismiss()
        onDisable.invoke(subscription)
    }

    private fun onAddCardClicked(view: View) {
        dismiss()
        onAddCard.invoke()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun getBinding(): ButtonsSupportBinding {
        return binding!!
    }

    private fun focusDefaultButton() {
        // Safe calls are used because this runs 300 ms after show, and the dialog may have
        // detached and cleared binding by then.
        binding?.favoriteButton?.requestFocus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding = null
    }

    override fun show() {
        super.show()
        getBinding().favoriteButton.requestFocus()
        Handler(Looper.getMainLooper()).postDelayed(::focusDefaultButton, 300)
    }
}
