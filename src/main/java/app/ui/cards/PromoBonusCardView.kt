/*
 * A promo card built from ProgramCardBinding that shows either a PromoBonusPlan or a PromoOffer,
 * picked by setBonus from the argument's runtime type. The inner cardView and button share focus
 * handling: while either holds focus the card is scaled to 1.1 and, if the button is focusable,
 * the button and price text are faded in. Focus moving between the two keeps that state, and
 * leaving both shrinks the card back. Click handlers come from outside through setOnButtonClick
 * and setOnCardClick.
 */
package app.ui.cards

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import logging.Logger

import connection.ThemeConfig

import ua.lormelor.androidtv.R
import ua.lormelor.common.models.promotions.PromoBonusPlan
import ua.lormelor.common.models.promotions.PromoOffer

import ui.binding.ProgramCardBinding

import ui.fadeIn
import ui.fadeOut
import ui.loadImageSimple

class PromoBonusCardView(context: Context) : FrameLayout(context) {

    private val binding = ProgramCardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The wrapper stays unfocusable, so focus is handled by the listeners on the inner
        // cardView and button.
        isFocusable = false
        isFocusableInTouchMode = false

        // Gaining focus reveals the selector, the button and price text when the button is
        // focusable, and scales the card to 1.1.
        // Losing it shrinks the card only if focus did not move to the button.
        binding.cardView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (binding.button.isFocusable) {
                    binding.button.fadeIn(100)
                    binding.bonusPriceBottomText.fadeIn(100)
                }
                binding.selector.fadeIn(100)
                animate().scaleX(1.1F).scaleY(1.1F).setDuration(100).start()
            } else {
                binding.selector.fadeOut(100)
                // Focus passing from the card to its button keeps the card enlarged and the button
                // visible.
                if (!binding.button.hasFocus()) {
                    animate().scaleX(1.0F).scaleY(1.0F).setDuration(100).start()
                    binding.button.fadeOut(100)
                    binding.bonusPriceBottomText.fadeOut(100)
                }
            }
        }

        // Mirrors the card listener: the button recolours on focus, and losing focus shrinks the
        // card only when focus did not return to the card.
        binding.button.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.button.setTextColor(ThemeConfig.onPrimaryColor)
            } else {
                binding.button.setTextColor(Color.WHITE)
                if (!binding.cardView.hasFocus()) {
                    animate().scaleX(1.0F).scaleY(1.0F).setDuration(100).start()
                    binding.button.fadeOut(100)
                    binding.bonusPriceBottomText.fadeOut(100)
                }
            }
        }

        binding.subtitleText.setTextColor(ThemeConfig.onPrimaryColor)
        binding.subtitleText.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)

        binding.bonusPriceBottomText.setTextColor(ThemeConfig.primaryColor)
    }

    /**
     * Example: bonus 3 with amount 50 uses promo_days chosen by 3 with arguments 3 and 50; bonus 0
     * with 50 uses promo_for_x_uah; amount 0 with bonus 3 uses promo_days_single; any other pair
     * gives empty text.
     */
    private fun promoText(bonus: Int, amount: Int): String {
        return when {
            amount > 0 && bonus > 0 ->
                context.resources.getQuantityString(R.plurals.promo_days, bonus, bonus, amount)

            amount > 0 && bonus == 0 -> String.format(context.getString(R.string.promo_for_x_uah), amount)

            amount == 0 && bonus > 0 ->
                context.resources.getQuantityString(R.plurals.promo_days_single, bonus, bonus)

            else -> ""
        }
    }

    private fun setOffer(offer: PromoOffer) {
        binding.image.loadImageSimple(offer.image)
        binding.captionText.text = offer.title
        // fullPrice both selects the plural form and fills the string.
        binding.subtitleText.text = context.resources.getQuantityString(
            R.plurals.tariff_current, offer.fullPrice, offer.fullPrice
        )
        binding.bonusPriceBottomText.text = promoText(offer.priceBonus, offer.priceUah)
        binding.button.setText(R.string.promo_action)
    }

    private fun setPlan(plan: PromoBonusPlan) {
        Logger.log("setPlan $plan")
        binding.image.loadImageSimple(plan.splash)
        binding.captionText.text =
            plan.name + "\n" + String.format(
                context.getString(R.string.promo_description), plan.videoCount, plan.channelsCount
            )
        binding.subtitleText.text = context.resources.getQuantityString(
            R.plurals.tariff_current, plan.fullPrice, plan.fullPrice
        )
        binding.bonusPriceBottomText.text = promoText(plan.priceBonus, plan.priceUah)
        binding.button.setText(
            if (plan.subscription != null) {
                R.string.promo_bonus_activate_already
            } else {
                R.string.promo_bonus_activate
            }
        )
        // Making the button unfocusable also stops the card listener from fading it and the price
        // text in, so they stay at alpha 0; a later setOnButtonClick replaces the empty listener
        // set here.
        if (!plan.canBuy) {
            binding.button.alpha = 0.0F
            binding.bonusPriceBottomText.alpha = 0.0F
            binding.button.isFocusable = false
            // A plan that can't be bought keeps an inert button.
            binding.button.setOnClickListener { }
        }
    }

    /**
     * Arguments of any other type leave the card unchanged.
     */
    fun setBonus(bonus: Any) {
        when (bonus) {
            is PromoBonusPlan -> setPlan(bonus)
            is PromoOffer -> setOffer(bonus)
        }
    }

    fun setOnButtonClick(onClickListener: View.OnClickListener) {
        binding.button.setOnClickListener(onClickListener)
    }

    fun setOnCardClick(onClickListener: View.OnClickListener) {
        binding.cardView.setOnClickListener(onClickListener)
    }
}
