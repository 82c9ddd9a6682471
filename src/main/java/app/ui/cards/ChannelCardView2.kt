/*
 * Renders a focusable channel card. The constructor inflates the card layout into the frame
 * itself, ties an outline foreground to focus and sets the card size from dimension resources once
 * layout params exist. setChannel stores the channel, covers the banner with a placeholder while
 * it loads and fills in the name. The channel property reads back the last stored value.
 */
package app.ui.cards

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.Channel
import ui.ScreenHelper
import ui.hide
import ui.loadImage
import ui.makeVisible

class ChannelCardView2(
    context: Context
) : FrameLayout(context) {

    /**
     * Called by the focus listener: a selected card gets the small outline drawable as its
     * foreground, and null removes it.
     */
    fun setIsSelected(selected: Boolean) {
        foreground = if (selected) {
            ResourcesCompat.getDrawable(resources, R.drawable.small_outline, null)
        } else {
            null
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.card_channel2, this, true)
        isFocusable = true
        isFocusableInTouchMode = true
        setBackgroundColor(Color.TRANSPARENT)
        setOnFocusChangeListener { _, hasFocus ->
            setIsSelected(hasFocus)
        }

        // The card size can only be applied once the view has layout params from its parent
        if (ViewCompat.isAttachedToWindow(this)) {
            // getDimension returns pixels as a float, so toInt truncates, for example 120.75
            // becomes 120. Reassigning the changed params makes the view request a new layout.
            layoutParams = layoutParams.apply {
                width = resources.getDimension(R.dimen.card_channel_width).toInt()
                height = resources.getDimension(R.dimen.card_channel_height).toInt()
            }
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself first, so the size is applied only on the first
                    // attach.
                    v.removeOnAttachStateChangeListener(this)
                    layoutParams = layoutParams.apply {
                        width = resources.getDimension(R.dimen.card_channel_width).toInt()
                        height = resources.getDimension(R.dimen.card_channel_height).toInt()
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    private var mChannel: Channel? = null

    val channel: Channel?
        get() = mChannel

    fun setChannel(channel: Channel) {
        mChannel = channel

        val placeholder: FrameLayout = findViewById(R.id.placeholder)
        placeholder.makeVisible()
        // mChannel was just assigned the non-null argument. The trailing block hides the
        // placeholder when loadImage invokes it.
        findViewById<ImageView>(R.id.image).loadImage(mChannel!!.banner, ScreenHelper.instance.createCornerGradient()) {
            placeholder.hide()
        }
        findViewById<TextView>(R.id.text_name).text = channel.name
    }
}
