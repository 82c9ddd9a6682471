/*
 * Displays a PromoBonusAction as a focusable message card with a title, a note, a "+" value and
 * either a diamond image or a percent text. Assigning action fills these views. On focus, both
 * indicators take the theme primary color; without focus they turn white.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ua.lormelor.common.models.promotions.PromoBonusAction
import ui.DrawableFactory
import ui.hide
import ui.makeVisible
import ui.binding.MessageBinding
import connection.ThemeConfig

class PromoBonusView(context: Context) : FrameLayout(context) {

    private val binding = MessageBinding.inflate(LayoutInflater.from(context), this, true)

    var action: PromoBonusAction? = null
        set(value) {
            // Only a non-null action is accepted; assigning null throws NullPointerException.
            val promoAction = value!!
            field = promoAction
            binding.titleText.text = promoAction.title
            binding.messageText.text = promoAction.note

            // The shown amount comes from getVal(), while the indicator choice below reads the raw
            // value string.
            binding.extraText.text = "+${promoAction.getVal()}"

            // For example, a value of "10%" shows percentText and hides the diamond. Any value
            // without "%" shows the diamond instead.
            if (promoAction.value.contains("%")) {
                binding.diamontImage.hide()
                binding.percentText.makeVisible()
            } else {
                binding.diamontImage.makeVisible()
                binding.percentText.hide()
            }
        }

    init {
        binding.contentLayout.background = DrawableFactory.createStrokeSelector(ThemeConfig.primaryColor, context)
        isFocusable = true
        isFocusableInTouchMode = true
        onFocusChangeListener = OnFocusChangeListener { v: View?, hasFocus: Boolean -> onFocusChanged(v, hasFocus) }
    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        // Both indicators are recolored, including the hidden one.
        if (hasFocus) {
            binding.diamontImage.setColorFilter(ThemeConfig.primaryColor)
            binding.percentText.setTextColor(ThemeConfig.primaryColor)
        } else {
            binding.diamontImage.setColorFilter(Color.WHITE)
            binding.percentText.setTextColor(Color.WHITE)
        }
    }
}
