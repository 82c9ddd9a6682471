/*
 * Sizes a VideoCard-based card to the binding card dimensions and forwards focus changes to
 * setIsSelected. The outer view gets the card_binding width with wrap-content height, while
 * binding.card gets both fixed dimensions. The sizing runs at once if binding.root is already
 * attached; otherwise it runs on the first attach.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import ua.lormelor.androidtv.R

class BindingCardView(context: Context) : VideoCard(context) {

    init {
        setBackgroundColor(Color.TRANSPARENT)
        setOnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }

        val cardWidth = resources.getDimension(R.dimen.card_binding_width).toInt()
        val cardHeight = resources.getDimension(R.dimen.card_binding_height).toInt()
        val root = binding.root

        // Attachment is checked on binding.root rather than on this view. The existing
        // layoutParams of both views are read and edited in place, so they must already be set
        // when this code runs.
        if (ViewCompat.isAttachedToWindow(root)) {
            val params = layoutParams
            params.width = cardWidth
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
            val p = binding.card.layoutParams
            p.width = cardWidth
            p.height = cardHeight
            binding.card.layoutParams = p
        } else {
            root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself first, so the sizing runs only on the first
                    // attach and not on each re-attach.
                    root.removeOnAttachStateChangeListener(this)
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
