/*
 * Renders one focusable, horizontally centred tab that shows an optional title and an optional
 * icon taken from a MainFragment.TabItem. The constructor inflates the children, hides both and
 * sets a fixed height. bindTabItem then stores the item, reveals the parts it has and sets the
 * width. Each layout-param change runs at once when the view is attached; otherwise a one-shot
 * attach listener defers it, because layoutParams can be null before the view has a parent.
 * setDimmed and setBrandColor restyle an already bound tab.
 */
package ua.lormelor.androidtv.cards

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import connection.DimensionUtils
import me.zhanghai.android.materialprogressbar.R
import ua.lormelor.androidtv.MainFragment
import ui.DrawableFactory
import ui.ScreenHelper
import ui.dpToPx

class CardTabs(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView
    val imageView: ImageView
    /**
     * Null until bindTabItem runs; getItem returns this same reference.
     */
    var tabItem: MainFragment.TabItem? = null

    init {
        LayoutInflater.from(context).inflate(2131623994, this, true)
        background = ResourcesCompat.getDrawable(context.resources, 2131230880, context.theme)
        titleView = findViewById(R.id.name)
        imageView = findViewById(R.id.image)

        // Both children stay hidden until bindTabItem reveals whichever parts the bound item
        // provides.
        titleView.visibility = View.GONE
        imageView.visibility = View.GONE

        orientation = HORIZONTAL
        isFocusable = true
        isFocusableInTouchMode = true

        gravity = Gravity.CENTER

        // A view inside its own constructor has not been added to a window yet, so in practice the
        // height is applied by the listener below.
        if (ViewCompat.isAttachedToWindow(this)) {
            val height = context.resources.getDimension(2131166127).toInt()
            val layoutParams = layoutParams.apply { this.height = height }
            setLayoutParams(layoutParams)
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // The listener removes itself first, so the height is set only on the first
                    // attach and later re-attaches leave it alone.
                    removeOnAttachStateChangeListener(this)
                    val height = context.resources.getDimension(2131166127).toInt()
                    val layoutParams = layoutParams.apply { this.height = height }
                    setLayoutParams(layoutParams)
                }

                override fun onViewDetachedFromWindow(view: View) {}
            })
        }
    }

    /**
     * Showing the icon also puts right padding of DimensionUtils.toPx(context, 12) on the title,
     * which spaces the text from the icon.
     */
    private fun setImage(@DrawableRes res: Int) {
        imageView.setImageResource(res)
        imageView.visibility = View.VISIBLE
        titleView.setPadding(0,0,DimensionUtils.toPx(getContext(),12), 0)
    }

    private fun setTitle(title: String?) {
        titleView.text = title
        titleView.visibility = View.VISIBLE

    }

    /**
     * An active tab gets alpha 1. An inactive one gets ScreenHelper.getRatio() on both the title
     * and the icon, and the background is left as it is.
     */
    fun setDimmed(active: Boolean) {
        val alpha = if (active) 1f else ScreenHelper.getRatio()
        titleView.alpha = alpha
        imageView.alpha = alpha
    }

    /**
     * With a title, dynamicWidth = true gives a fixed width from a dimension resource. False gives
     * WRAP_CONTENT plus dpToPx(16) on the left and right, keeping the existing top and bottom
     * padding. Without a title the width is always WRAP_CONTENT. Each case applies now if
     * attached, else on the next attach.
     */
    fun bindTabItem(item: MainFragment.TabItem, dynamicWidth: Boolean) {
        tabItem = item
        if (item.title != null) {
            setTitle(item.title)

            if (ViewCompat.isAttachedToWindow(this)) {
                val width = if (dynamicWidth) context.resources.getDimension(2131166128).toInt() else LayoutParams.WRAP_CONTENT
                val layoutParams = layoutParams.apply { this.width = width }
                setLayoutParams(layoutParams)
                if (!dynamicWidth) {
                    val px = dpToPx(16)
                    setPadding(px, paddingTop, px, paddingBottom)
                }
            } else {
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        removeOnAttachStateChangeListener(this)
                        val width = if (dynamicWidth) context.resources.getDimension(2131166128).toInt() else LayoutParams.WRAP_CONTENT
                        val layoutParams = layoutParams.apply { this.width = width }
                        setLayoutParams(layoutParams)
                        if (!dynamicWidth) {
                            val px = dpToPx(16)
                            setPadding(px, paddingTop, px, paddingBottom)
                        }
                    }

                    override fun onViewDetachedFromWindow(view: View) {}
                })
            }
        } else {
            if (ViewCompat.isAttachedToWindow(this)) {
                val width = LayoutParams.WRAP_CONTENT
                val layoutParams = layoutParams.apply { this.width = width }
                setLayoutParams(layoutParams)
            } else {
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        removeOnAttachStateChangeListener(this)
                        val width = LayoutParams.WRAP_CONTENT
                        val layoutParams = layoutParams.apply { this.width = width }
                        setLayoutParams(layoutParams)
                    }

                    override fun onViewDetachedFromWindow(view: View) {}
                })
            }
        }

        // The icon is applied after the width logic and regardless of the title, so a tab can show
        // an icon only, a title only, or both.
        item.image?.let { setImage(it) }
    }

    fun getItem(): MainFragment.TabItem? {
        return tabItem
    }

    /**
     * This replaces the drawable that the constructor set as the background.
     */
    fun setBrandColor(color: Int) {
        background = DrawableFactory.createStrokeSelectorFifth(color, context)
    }
}
