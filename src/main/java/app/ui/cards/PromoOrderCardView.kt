/*
 * Shows a promo order's image and title in a focusable card whose container background is a stroke
 * selector in the theme's primary colour; setOrder keeps the order and binds both fields.
 */
package app.ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import connection.ThemeConfig

import ua.lormelor.common.models.promotions.PromoUserOrdersOffer

import ui.DrawableFactory
import ui.binding.PromoOrderCardBinding
import ui.loadImageSimple

class PromoOrderCardView
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = PromoOrderCardBinding.inflate(LayoutInflater.from(context), this, true)

    private var order: PromoUserOrdersOffer? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        binding.container.background = DrawableFactory.createStrokeSelectorFifth(ThemeConfig.primaryColor, context)
    }

    fun setOrder(order: PromoUserOrdersOffer) {
        this.order = order
        binding.image.loadImageSimple(order.image)
        binding.titleText.text = order.title
    }
}
