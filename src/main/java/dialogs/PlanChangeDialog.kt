/*
 * Asks the user to confirm switching a subscription to another plan. The title, plan details and
 * price summary are filled once in init from the constructor values. The next billing date is
 * today plus the price period. Change runs the callback and then dismisses, while cancel only
 * dismisses.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import ui.binding.PlanChangeBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Price
import ua.lormelor.common.models.plans.Subscription
import ui.hide

class PlanChangeDialog(
    context: Context,
    private val subscription: Subscription,
    private val plan: Plan,
    private val price: Price,
    private val cost: Float,
    private val onChangeClick: () -> Unit
) : Dialog(context, R.style.AppTheme_CenterDialog) {
    private var binding: PlanChangeBinding? = null
    /**
     * Day/month/year pattern shared by the expiry date and the next date, formatted in the default
     * locale.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy")

    init {
        binding = PlanChangeBinding.inflate(LayoutInflater.from(context))
        setContentView(binding!!.root)

        binding!!.changeButton.setOnClickListener {
            onChangeClick.invoke()
            dismiss()
        }
        binding!!.cancelButton.setOnClickListener { dismiss() }

        bindTitle()
        bindPlanDetails()
        bindPriceSummary()
    }

    private fun getBinding(): PlanChangeBinding = binding!!

    /**
     * Заполняем непосредственно блок со сводкой расчёта цены
     */
    private fun bindPriceSummary() {
        // Example: with periodInDays 30 on 1 March, the shown date is 31/03 of the same year; the
        // time of day is carried along but not printed.
        val today = Calendar.getInstance()
        today.add(Calendar.DAY_OF_YEAR, price.periodInDays)

        val nextDate = dateFormat.format(today.time)

        getBinding().messagePostPay.text = String.format(context.getString(R.string.plan_change_second), nextDate)

        // Built straight from the price fields as value, currency, then a slash and the short
        // period, with no resource string.
        getBinding().priceSummary.text = "${price.value} ${price.currencyDisplay}/${price.periodDisplayShort}"
    }

    /**
     * Заполняем всю информацию о тарифных планах
     */
    private fun bindPlanDetails() {
        val today = Calendar.getInstance()
        today.add(Calendar.DAY_OF_YEAR, price.periodInDays)

        val nextDate = dateFormat.format(today.time)

        // Only an exact zero cost shows the free message and hides the cost label; any other value
        // hides the free message and prints the raw float with the currency, e.g. 12.5 followed by
        // the currency.
        if (cost == 0F) {
            getBinding().messageCost.hide()
            getBinding().cost.hide()
        } else {
            getBinding().messageFree.hide()
            getBinding().cost.text = "$cost ${price.currencyDisplay}"
        }
        // The current plan's name falls back to the subscription's own name when the subscription
        // has no plan.
        getBinding().messageFrom.text = String.format(context.getString(R.string.plan_change_from), subscription.plan?.name ?: subscription.name)
        getBinding().messageTo.text = String.format(context.getString(R.string.plan_change_new), plan.name)
        getBinding().expiresAt.text = dateFormat.format(subscription.expiresAt)
        getBinding().nextDate.text = nextDate
    }

    private fun bindTitle() {
        getBinding().title.text = String.format(context.getString(R.string.plan_change_title, subscription.plan?.name ?: subscription.name, plan.name))
    }

    override fun show() {
        super.show()

        // The delayed retry calls getBinding(), which needs binding to still be set when it runs.
        getBinding().changeButton.requestFocus()
        // ещё раз через 300 мс ставим фокус на кнопку смены тарифа
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ getBinding().changeButton.requestFocus() }, 300)
    }
}
