/*
 * Sizes a VideoCard-based card to the card_simple dimensions and forwards focus changes to
 * setIsSelected. The outer view gets the simple width with wrap-content height, and binding.card
 * gets the fixed simple width and height.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import ua.lormelor.androidtv.R

class SimpleCardView(context: Context) : VideoCard(context) {

    init {
        setBackgroundColor(Color.TRANSPARENT)
        setOnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }

        val cardWidth = resources.getDimension(R.dimen.card_simple_width).toInt()
        val cardHeight = resources.getDimension(R.dimen.card_simple_height).toInt()

        // Checks this view's own attachment. If the view is not attached yet, sizing waits for the
        // first attach.
        if (ViewCompat.isAttachedToWindow(this)) {
            // The existing layoutParams objects are edited and then assigned back, so the view
            // picks up the new size on its next layout.
            val params = layoutParams
            params.width = cardWidth
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
            val p = binding.card.layoutParams
            p.width = cardWidth
            p.height = cardHeight
            binding.card.layoutParams = p
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Self-removal limits the sizing to the first attach only.
                    removeOnAttachStateChangeListener(this)
                    val params = layoutParams
                    params.width = cardWidth
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                    val p = binding.card.layoutParams
                    p.width = cardWidth
                    p.height = cardHeight
                    binding.card.layoutParams = p
                }
                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        setIsSelected(hasFocus)
    }

}
