/*
 * Binds a collection to a card that shows either a shimmering loading stub or the collection's
 * artwork. setCollection first resets the shared chrome (ad icon, logo and gradient). It then
 * either hands off to resetView for a stub, or stores the collection, makes the card focusable and
 * loads a tinted local drawable or a remote image. Focus toggles the selector overlay.
 */
package app.ui.cards

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ua.lormelor.androidtv.R
import com.bumptech.glide.Glide
import connection.AppConfig
import connection.ThemeConfig
import ua.lormelor.common.models.vod.CollectionCollection
import ui.ScreenHelper
import ui.binding.CardItemBinding
import ui.hide
import ui.loadImage
import ui.makeInvisible
import ui.makeVisible

class CollectionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val placeholder: Drawable = ScreenHelper.instance.createBottomGradientLarge()
    private val binding = CardItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        tag = context.getString(R.string.collection_activity)
        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.selector.makeVisible()
            } else {
                binding.selector.hide()
            }
        }
    }

    private var mCollection: CollectionCollection? = null

    val collection: CollectionCollection?
        get() = mCollection

    fun setCollection(collection: CollectionCollection) {
        // The icon and logo are set on every call, so state left by an earlier binding, such as a
        // hidden logo, is overwritten.
        if (AppConfig.ENABLED) {
            binding.iconView.setImageResource(if (ThemeConfig.enableAnimations) {
                R.drawable.ic_menu_ad_animated
            } else {
                R.drawable.ic_menu_ad
            })
        } else {
            binding.iconView.makeInvisible()
        }

        binding.logo.setImageResource(if (AppConfig.DEBUG) {
            R.drawable.logo_animated
        } else {
            R.drawable.logo
        })
        binding.logo.makeVisible()
        binding.viewGradient.hide()

        // An id of -1 marks a loading stub
        if (collection.id == -1) {
            // The stub returns before mCollection and the title are set, so both keep whatever the
            // previous binding left.
            Glide.with(context).clear(binding.image)
            resetView()
            return
        }

        mCollection = collection

        binding.shimmerLayout.hideShimmer()
        binding.shimmerLayout.hide()

        isFocusable = true
        isFocusableInTouchMode = true

        // Clearing cancels any request still pending for this ImageView before a new image is set.
        Glide.with(context).clear(binding.image)

        val localImageRes = collection.localImageRes

        if (localImageRes != null) {
            binding.image.setImageResource(localImageRes)
            binding.image.setColorFilter(ThemeConfig.primaryColor)
            binding.logo.hide()
        } else {
            // Drops any tint left by a local-resource binding, so remote artwork shows in its own
            // colors.
            binding.image.colorFilter = null

            binding.image.loadImage(collection.image, placeholder) {
                // The view may have been rebound to another collection while loading
                if (this.collection?.id == collection.id) {
                    binding.logo.hide()
                    collection.poster?.let {
                        if (it.showTitle) {
                            binding.viewGradient.makeVisible()
                        }
                    }
                }
            }
        }

        val poster = collection.poster
        // A null poster and a showTitle of false both give an empty title.
        binding.titleView.text = if (poster?.showTitle == true) {
            collection.title
        } else {
            ""
        }
    }

    /**
     * Puts the card in its stub state: not focusable, with the shimmer running and the gradient
     * placeholder as the image.
     */
    private fun resetView() {
        isFocusable = false
        isFocusableInTouchMode = false
        binding.shimmerLayout.makeVisible()
        binding.shimmerLayout.startShimmer()
        binding.image.setImageDrawable(placeholder)
    }
}
