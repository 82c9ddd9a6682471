/*
 * Shows a promotion as a focusable card with an image and an optional short title, and draws a
 * stroked overlay only while the card has focus. The constructor inflates the layout, gives the
 * overlay a 2dp stroke in the theme's primary color and sets a focus listener that toggles the
 * overlay. setPromotions then fills in the content and keeps the promotion.
 */
package app.ui.cards

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import connection.ThemeConfig
import androidx.appcompat.content.res.AppCompatResources
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.promotions.Promotion
import ui.binding.CardItemBinding2
import ui.dpToPx
import ui.hide
import ui.loadImageSimple
import ui.makeVisible

class PromotionCard @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    private val binding: CardItemBinding2 = CardItemBinding2.inflate(LayoutInflater.from(context), this, true)
    private var promotion: Promotion? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        // The drawable resource must be a GradientDrawable, because it is cast to one so that the
        // stroke can be set.
        binding.overlayView.background = (AppCompatResources.getDrawable(context, R.drawable.gradient_stroke) as GradientDrawable).apply {
            setStroke(dpToPx(2), ThemeConfig.primaryColor)
        }

        onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            applyFocusVisibility(this, view, hasFocus)
        }
    }

    private fun applyFocusVisibility(card: PromotionCard, view: View, hasFocus: Boolean) {
        card.binding.overlayView.visibility = if (hasFocus) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setPromotions(promotion: Promotion) {
        this.promotion = promotion
        // A null or empty short title hides the gradient as well, so the gradient only appears
        // behind visible text.
        if (promotion.shortTitle.isNullOrEmpty()) {
            binding.shortTitle.hide()
            binding.gradientView.hide()
        } else {
            binding.shortTitle.text = promotion.shortTitle
            binding.shortTitle.makeVisible()
            binding.gradientView.makeVisible()
        }

        val image = promotion.image
        if (image != null) {
            binding.image.loadImageSimple(image)
        } else {
            // Clearing the drawable removes any image left from an earlier call.
            binding.image.setImageDrawable(null)
        }
    }
}
