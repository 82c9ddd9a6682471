/*
 * Renders one Price as a focusable option showing quality, currency, the displayed price, an
 * optional struck-through regular price and a badge. setPrice fills every label and stores the
 * price. setTitle labels the option and may indent it. Focus recolors the quality and price
 * labels.
 */
package app.ui.cards

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ua.lormelor.common.models.vod.Price
import connection.ThemeConfig
import ui.DrawableFactory
import ui.binding.DetailsBinding
import ui.dpToPx
import ui.hide
import ui.makeVisible

class PriceView(context: Context) : FrameLayout(context) {

    private val binding = DetailsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Readable from outside, but written only by setPrice.
     */
    var price: Price? = null
        private set

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        onFocusChangeListener = OnFocusChangeListener { v: View?, hasFocus: Boolean -> onFocusChanged(v, hasFocus) }

        binding.labelFive.setTextColor(ThemeConfig.onPrimaryColor)
    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        val color = if (hasFocus) ThemeConfig.primaryColor else Color.WHITE
        binding.labelFour.setTextColor(color)
        binding.labelThree.setTextColor(color)
    }

    fun setPrice(price: Price, selected: Boolean) {
        this.price = price

        binding.infoLayout.background = DrawableFactory.createLayerStrokeSelector(ThemeConfig.primaryColor, context)

        val akc = price.special
        // The labelFive badge appears only when a special price is present.
        binding.labelFive.visibility = if (akc != null) View.VISIBLE else View.GONE
        binding.labelFive.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)

        binding.labelFour.text = price.quality

        val oldPriceView = binding.labelTwo
        val oldPrice = price.special
        // With a special, the regular price is shown crossed out. For example, price "10" with
        // special "7" puts a struck-through "10" in labelTwo and "7" in labelThree.
        if (oldPrice != null) {
            oldPriceView.makeVisible()
            oldPriceView.text = price.price
            oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        } else {
            oldPriceView.hide()
        }

        // Falls back from special to priceGoogle to price. With no special and priceGoogle "9",
        // labelThree shows "9".
        binding.labelThree.text = price.special ?: price.priceGoogle ?: price.price
        binding.labelOne.text = price.currency

        binding.imageView.visibility = if (selected) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String?, position: Int) {
        binding.labelSix.text = title ?: ""
        // Only titled entries after the first (position above 0) get 24 dp of left padding; other
        // calls leave the current padding as it is.
        if (title != null && position > 0) {
            this.setPadding(dpToPx(24), 0, 0, 0)
        }
    }
}
