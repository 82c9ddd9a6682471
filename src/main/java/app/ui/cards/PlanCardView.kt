/*
 * Inflates a plan card layout into itself and fills it from a PlanItem in setPlan. setPlan sets
 * theme-coloured selectors, an action button whose label depends on free, subscription and
 * special-offer state, a description line, channel and video counts, a sale badge and two images.
 * Margins go through updateMargins, which needs the card's layoutParams, so setPlan defers that
 * step to attachment when the card is not yet attached. Focus on the card only recolours the
 * action button text, and a click anywhere on the card passes the plan to the caller's onClick.
 */
package app.ui.cards

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import ua.lormelor.androidtv.R

import app.subscription.PlansFragment.PlanItem

import connection.ThemeConfig

import ua.lormelor.common.models.plans.Plan

import ui.DrawableFactory
import ui.dpToPx
import ui.hide
import ui.loadImage
import ui.makeVisible

import java.text.SimpleDateFormat
import java.util.Date

class PlanCardView(
    context: Context,
    layoutRes: Int = R.layout.plan_card_view
) : FrameLayout(context) {

    // Applies the card margins once the card is attached to a window.
    private class PlanMarginListener(
        private val hostView: View,
        private val card: PlanCardView,
        private val planItem: PlanItem
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Removing itself first makes the listener one-shot, so a later re-attach does not
            // apply this planItem's margins again.
            hostView.removeOnAttachStateChangeListener(this)
            card.updateMargins(planItem)
        }

        override fun onViewDetachedFromWindow(v: View) {}
    }

    init {
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        isFocusable = true
        isFocusableInTouchMode = true

        // The button is looked up on each focus change, switching its text between
        // ThemeConfig.onPrimaryColor when focused and white otherwise.
        setOnFocusChangeListener { view, isFocused ->
            findViewById<TextView>(R.id.actionButton).apply {
                setTextColor(if (isFocused) ThemeConfig.onPrimaryColor else Color.WHITE)
            }
        }
    }

    fun setPlan(planItem: PlanItem, onClick: (Plan) -> Unit) {
        val plan = planItem.plan
        val subscription = plan.subscription

        findViewById<ConstraintLayout>(R.id.cardView).apply {
            // A new selector is built from the current primary colour on every setPlan call.
            background = DrawableFactory.createLayerStrokeSelector(ThemeConfig.primaryColor, context)
        }

        // Before attachment layoutParams can be null and the cast in updateMargins would fail, so
        // the margin update waits for PlanMarginListener.
        if (ViewCompat.isAttachedToWindow(this)) {
            updateMargins(planItem)
        } else {
            addOnAttachStateChangeListener(PlanMarginListener(this, this, planItem))
        }
        setOnClickListener {
            onClick(plan)
        }
        findViewById<TextView>(R.id.actionButton).apply {
            background = DrawableFactory.createLayerColorSelector(ThemeConfig.primaryColor, context)
            // Branch order decides the label: free hides the button, an extendable subscription
            // shows "extend", any other subscription hides it, then a special offer, else "buy"; a
            // subscribed plan that also has a special offer therefore gets no button.
            when {
                plan.isFree -> hide()
                subscription != null && subscription.hasExtendButton() -> {
                    this.makeVisible()
                    this.setText(R.string.plan_extend_button)
                }

                subscription != null -> hide()
                plan.hasSpecialOffer -> {
                    this.makeVisible()
                    this.setText(R.string.plan_special_button)
                }

                else -> {
                    this.makeVisible()
                    this.setText(R.string.plan_buy_button)
                }
            }
        }
        findViewById<TextView>(R.id.subscribeDescription).apply {
            setTextColor(ThemeConfig.primaryColor)
            val text = when {
                plan.isFree -> context.getString(R.string.plan_description_free)

                subscription != null -> {
                    // hasTime is true only while the expiry lies after the current moment; the
                    // date is printed as day-month-year with dashes.
                    val hasTime = subscription.expiresAt.after(Date())
                    val date = SimpleDateFormat("dd-MM-yyyy").format(subscription.expiresAt)

                    // Three of the four recurrent/hasTime combinations get a formatted message; a
                    // non-recurrent subscription whose time has run out takes the else branch and
                    // shows empty text.
                    when {
                        subscription.isRecurrent && hasTime -> {
                            val marker = context.getString(R.string.profile_has_subscription_rec)
                            String.format(marker, date)
                        }

                        !subscription.isRecurrent && hasTime -> {
                            val marker = context.getString(R.string.profile_has_subscription)
                            String.format(marker, date)
                        }

                        subscription.isRecurrent && !hasTime -> {
                            val marker = context.getString(R.string.profile_has_subscription_exp_rec)
                            String.format(marker, date)
                        }

                        else -> ""
                    }
                }

                // Without a subscription the price string is chosen by hasSpecialOffer and
                // minSpecialVal; for example hasSpecialOffer false with minSpecialVal 99 picks
                // plan_description_rec_special with 99, while a special offer with minSpecialVal 0
                // falls back to minVal.
                plan.hasSpecialOffer && plan.minSpecialVal > 0 -> {
                    val marker = context.getString(R.string.plan_description_special)
                    String.format(marker, plan.minSpecialVal)
                }

                plan.hasSpecialOffer -> {
                    val marker = context.getString(R.string.plan_description)
                    String.format(marker, plan.minVal)
                }

                plan.minSpecialVal > 0 -> {
                    val marker = context.getString(R.string.plan_description_rec_special)
                    String.format(marker, plan.minSpecialVal)
                }

                else -> {
                    val marker = context.getString(R.string.plan_description_rec)
                    String.format(marker, plan.minVal)
                }
            }
            setText(text)
        }
        findViewById<TextView>(R.id.title).apply {
            text = plan.name
        }

        findViewById<TextView>(R.id.tvStationCount).apply {
            text = plan.channelsCount
        }

        val hdCount = findViewById<TextView>(R.id.tvHDCount)
        val hdTitle = findViewById<TextView>(R.id.hdChannels)
        // The HD count and its title are shown or hidden together, keyed on whether the count text
        // is empty.
        if (plan.channelsHdCount.isNotEmpty()) {
            hdCount.text = plan.channelsHdCount
            hdCount.makeVisible()
            hdTitle.makeVisible()
        } else {
            hdCount.hide()
            hdTitle.hide()
        }

        val videoTitle = findViewById<TextView>(R.id.tvOnDemandTitle)
        val videoDescription = findViewById<TextView>(R.id.tvOnDemandDescription)
        val videoImage = findViewById<ImageView>(R.id.image_films)

        // The video count, hint and films image follow the same rule, keyed on an empty
        // videosCount.
        if (plan.videosCount.isNotEmpty()) {
            videoTitle.text = plan.videosCount
            videoDescription.text = plan.videosHint
            videoTitle.makeVisible()
            videoDescription.makeVisible()
            videoImage.makeVisible()
        } else {
            videoTitle.hide()
            videoDescription.hide()
            videoImage.hide()
        }

        videoTitle.text = plan.videosCount
        videoDescription.text = plan.videosHint

        findViewById<TextView>(R.id.discountedPrice).apply {
            setTextColor(ThemeConfig.onPrimaryColor)
            backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)

            // A non-empty discount wins over topSalesLabel; when both are null or empty the badge
            // is hidden.
            when {
                !plan.discount.isNullOrEmpty() -> {
                    val text = context.getString(R.string.plan_sale)
                    val discountText = String.format(text, plan.discount)
                    setText(discountText)
                    makeVisible()
                }

                !plan.topSalesLabel.isNullOrEmpty() -> {
                    text = plan.topSalesLabel
                    makeVisible()
                }

                else -> hide()
            }
        }

        findViewById<ImageView>(R.id.image_channels).let { imageView ->
            imageView.loadImage(plan.splash)
        }

        findViewById<ImageView>(R.id.image_films).let { imageView ->
            imageView.loadImage(plan.vodSplash)
        }
    }

    /**
     * Left margin is 32dp when planItem.hasSpace and 8dp otherwise, with a fixed 8dp right margin;
     * assigning layoutParams back requests a layout so the new margins take effect.
     */
    private fun updateMargins(planItem: PlanItem) {
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = if (planItem.hasSpace) dpToPx(32) else dpToPx(8)
            rightMargin = dpToPx(8)
        }.also { layoutParams = it }
    }
}
