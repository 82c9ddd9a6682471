/*
 * Builds a dialog that lists a plan's subscriptions as brand buttons, ending with a cancel button.
 * Each subscription button is followed by a grey caption that says whether it is active or
 * expired, with its expiry date. Consecutive subscription buttons are linked through explicit up
 * and down focus ids, so D-pad moves from one to the next without landing on a caption. Clicking a
 * subscription passes it to onContinue and dismisses; cancel cancels the dialog. show() gives
 * initial focus to the cancel button.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetBrandTextView
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Subscription
import ui.dpToPx

class SubscriptionDialog(context: Context, plan: Plan, subscriptions: List<Subscription>, onContinue: (Subscription) -> Unit) : Dialog(context, R.style.AppTheme_Dialog) {
    private val cancelButton: WidgetBrandTextView

    init {
        // Inflate layout
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_subscriptions, null, false)
        setContentView(v)
        // Set title
        (v.findViewById<View>(butterknife.R.id.title) as TextView).text = String.format(context.getString(R.string.alert_select_subscription), plan.name)
        // Add subscriptions to list
        val list: LinearLayout = v.findViewById<LinearLayout>(R.id.list)
        // Counts the buttons added so far; it is used only to leave the top margin off the first
        // one.
        var i = 0
        var previousButton: View? = null
        for (subscription in subscriptions) {
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every button after the first gets a 16dp gap above it. Captions get no margin, so
            // each caption sits directly under its own button.
            if (i > 0) lp.topMargin = dpToPx(16)

            val btn = WidgetBrandTextView(context)
            // A generated id is needed because nextFocusUpId and nextFocusDownId refer to view
            // ids, and views created in code have none by default.
            btn.id = View.generateViewId()
            btn.text = subscription.name
            if (previousButton != null) {
                btn.nextFocusUpId = previousButton.id
                previousButton.nextFocusDownId = btn.id
            }
            btn.setOnClickListener { onSubscriptionClick(onContinue, subscription, it) }
            list.addView(btn, lp)
            i++

            val isActive = subscription.expiresAt.after(Date())
            // Formats as zero-padded day, month and four-digit year separated by hyphens.
            val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
            val currentPeriodText: String
            val subText = dateFormatter.format(subscription.expiresAt)
            if (isActive)
                // Both caption strings take the formatted expiry date as their single argument.
                currentPeriodText = String.format(context.getString(R.string.alert_select_subscription_active), subText)
            else
                currentPeriodText = String.format(context.getString(R.string.alert_select_subscription_expired), subText)

            val txt = TextView(context)
            txt.text = currentPeriodText
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            txt.setTextColor(context.resources.getColor(R.color.greyTrans56))
            txt.gravity = Gravity.CENTER
            list.addView(txt, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Remembered so the next button can be linked to it for focus in both directions.
            previousButton = btn
        }
        // Add cancel button
        cancelButton = WidgetBrandTextView(context)
        cancelButton.setText(R.string.alert_cancel)
        cancelButton.setOnClickListener { cancel() }

        val cancelLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Cancel gets the same 16dp gap, separating it from the last caption.
        cancelLp.topMargin = dpToPx(16)
        list.addView(cancelButton, cancelLp)
    }

    private fun onSubscriptionClick(onContinue: (Subscription) -> Unit, subscription: Subscription, view: View) {
        onContinue(subscription)
        dismiss()
    }

    override fun show() {
        super.show()
        // Cancel is the last view in the list, so initial focus starts at the bottom.
        cancelButton.requestFocus()
    }
}
