/*
 * Renders a PromoBonusPrice as a focusable info item showing the period, the full price in large
 * theme-coloured text, a plural unit label and a subtitle with the bonus and priceUah parts. The
 * subtitle and selector are revealed on focus and hidden on blur.
 */
package app.ui.cards

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import connection.ThemeConfig

import ua.lormelor.androidtv.R
import ua.lormelor.common.models.promotions.PromoBonusPrice

import ui.DrawableFactory
import ui.binding.ItemInfoBinding
import ui.fadeIn
import ui.fadeOut
import ui.makeVisible

class PromoPriceView(context: Context) : FrameLayout(context) {

    private val binding = ItemInfoBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        isFocusable = true
        isFocusableInTouchMode = true

        binding.selector.background = DrawableFactory.createCornerStrokeDrawable(ThemeConfig.primaryColor, context)

        onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The subtitle fades in over 200ms but out over 100ms.
                binding.subtitle.animate().alpha(1.0F).setDuration(200L).start()
                binding.selector.fadeIn()
            } else {
                binding.subtitle.animate().alpha(0.0F).setDuration(100L).start()
                binding.selector.fadeOut()
            }
        }
    }

    fun setPrice(price: PromoBonusPrice) {
        binding.value.text = price.period
        binding.note.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 36F)
            setTextColor(ThemeConfig.primaryColor)
            text = price.fullPrice().toString()
        }
        binding.title.apply {
            // Only the plural form is chosen by fullPrice(); no format arguments are passed.
            text = context.resources.getQuantityString(
                R.plurals.promo_price_unit, price.fullPrice()
            )
            setTextColor(ThemeConfig.primaryColor)
            makeVisible()
        }
        binding.subtitle.apply {
            setTextColor(ThemeConfig.primaryColor)
            val c = context
            // priceUah 0 uses promo_days_single for priceBonus; for example priceUah 40 with bonus
            // 7 uses promo_days with 7 and 40, and a positive priceUah with bonus 0 uses
            // promo_for_x_uah.
            text = when {
                price.priceUah == 0 -> c.resources.getQuantityString(
                    R.plurals.promo_days_single, price.priceBonus, price.priceBonus
                )

                price.priceUah > 0 && price.priceBonus > 0 -> c.resources.getQuantityString(
                    R.plurals.promo_days, price.priceBonus, price.priceBonus, price.priceUah
                )

                else -> String.format(c.getString(R.string.promo_for_x_uah), price.priceUah)
            }
        }
    }
}
