/*
 * Shows a channel as a focusable card with a banner image, a favorite icon and a name, inflated
 * from view_channel_card_new. Assigning channel fills the child views and shows a loading layout
 * until the lambda passed to loadImage hides it. Focus changes add or remove a selector foreground
 * through setIsSelected. The fixed channel dimensions are applied once the view is attached, and
 * on API levels below 28 focusability is set again after a delay.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import ua.lormelor.common.models.Channel
import connection.AppConfig
import ui.ScreenHelper
import ui.hide
import ui.loadImage
import ui.makeVisible
import ua.lormelor.androidtv.R

class ChannelCardView(context: Context) : FrameLayout(context) {

    var channel: Channel? = null
        set(value) {
            // Only a non-null channel is accepted; assigning null throws NullPointerException
            // before the field changes.
            val channel = value!!
            field = channel
            val placeholder = findViewById<FrameLayout>(R.id.loading_layout)
            // The placeholder is shown again on every assignment, so a rebound card keeps it up
            // until the loadImage lambda for the new banner runs.
            placeholder.makeVisible()
            val imageView = findViewById<ImageView>(R.id.image)
            val imageUrl = channel.banner
            imageView.loadImage(imageUrl, ScreenHelper.createCornerGradient()) { placeholder.hide() }
            val favoriteImage = findViewById<ImageView>(R.id.image_favorite)
            // The icon depends only on the global AppConfig.useAlternateIcon flag, not on the
            // channel.
            favoriteImage.setImageResource(if (AppConfig.useAlternateIcon) R.drawable.ic_heart_add else R.drawable.ic_heart_remove)
            val nameText = findViewById<TextView>(R.id.text)
            nameText.text = channel.name
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_channel_card_new, this, true)

        isFocusable = true
        isFocusableInTouchMode = true
        tag = context.getString(R.string.app_tag)
        setBackgroundColor(Color.TRANSPARENT)
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }

        if (ViewCompat.isAttachedToWindow(this)) {
            val params = layoutParams
            params.width = resources.getDimension(R.dimen.card_channel_width).toInt()
            params.height = resources.getDimension(R.dimen.card_channel_height).toInt()
            layoutParams = params
            // On API levels below 28, focusability is set again 300 ms later through the view's
            // handler. This code sits only in the attached paths, where the handler is available.
            if (Build.VERSION.SDK_INT < 28) {
                handler.postDelayed({
                    isFocusable = true
                    isFocusableInTouchMode = true
                }, 300)
            }
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener is removed on the first attach, so the size and the delayed
                    // focus reset are applied once.
                    removeOnAttachStateChangeListener(this)
                    val params = layoutParams
                    params.width = resources.getDimension(R.dimen.card_channel_width).toInt()
                    params.height = resources.getDimension(R.dimen.card_channel_height).toInt()
                    layoutParams = params
                    if (Build.VERSION.SDK_INT < 28) {
                        handler.postDelayed({
                            isFocusable = true
                            isFocusableInTouchMode = true
                        }, 300)
                    }
                }
                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        setIsSelected(hasFocus)
    }

    fun setIsSelected(selected: Boolean) {
        // A selected card gets background_card_selector as its foreground; a deselected card has
        // its foreground cleared to null.
        foreground = if (selected) {
            ResourcesCompat.getDrawable(resources, R.drawable.background_card_selector, null)
        } else {
            null
        }
    }
}
