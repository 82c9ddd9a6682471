/*
 * Adapts a fixed list of Collection items into a RecyclerView of tiles inflated from
 * collections_channel, each filled in by the nested view holder. An item whose id is -1 is drawn
 * as a shimmering tile with a bottom gradient that cannot be clicked or focused. Every other item
 * shows its title, becomes focusable and reports clicks through the callback passed to the
 * adapter. Holders are recycled, so bind sets visibility and focusability in both branches and a
 * tile never keeps the state of the item it showed before.
 */
package ua.lormelor.androidtv.modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import connection.AppConfig
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.vod.Collection
import ui.DrawableFactory
import ui.ScreenHelper
import ui.hide
import ui.makeVisible

class CollectionsAdapter(
    private val collections: List<Collection>,
    private val onCategoryClick: (Collection) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.collections_channel, parent, false)
        // The click callback is handed to every holder when it is created, so binding only needs
        // the item itself.
        return CollectionViewHolder(view, onCategoryClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = collections[position]
        (holder as CollectionViewHolder).bind(category)
    }

    override fun getItemCount(): Int {
        return collections.size
    }

    class CollectionViewHolder(
        itemView: View,
        private val onItemClick: (Collection) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private fun setFocusAlpha(
            textView: TextView,
            view: View,
            hasFocus: Boolean
        ) {
            // Focused tiles get full opacity; unfocused ones take the alpha returned by
            // ScreenHelper.getRatio(), so the label dims as focus moves away.
            textView.alpha = if (hasFocus) 1.0f else ScreenHelper.getRatio()
        }

        fun bind(category: Collection) {
            val shimmer: ShimmerFrameLayout = itemView.findViewById(R.id.shimmerLayout)
            val imageView: ImageView = itemView.findViewById(R.id.image)
            val imageViewLogo: ImageView = itemView.findViewById(R.id.itemImage)

            // In debug builds the logo view is given a fixed circle drawable.
            if (AppConfig.DEBUG) {
                imageViewLogo.setImageResource(R.drawable.circle_for_logo)
            }

            val color = ThemeConfig.primaryColor
            itemView.background = DrawableFactory.createStrokeSelectorFourth(color, itemView.context)

            // An id of -1 selects the loading look: the click listener is removed and focus is
            // disabled, so D-pad navigation skips the tile.
            if (category.id == -1) {
                itemView.setOnClickListener(null)
                itemView.isFocusable = false
                itemView.isFocusableInTouchMode = false
                imageView.background =
                    ScreenHelper.createBottomGradient()
                imageView.makeVisible()
                imageViewLogo.makeVisible()
                shimmer.startShimmer()
                shimmer.makeVisible()
            } else {
                shimmer.hideShimmer()
                shimmer.hide()
                imageView.hide()
                imageViewLogo.hide()

                // Focus must be turned back on here because a recycled holder may last have shown
                // a -1 item.
                itemView.isFocusable = true
                itemView.isFocusableInTouchMode = true
                val channelName: TextView = itemView.findViewById(R.id.itemLabel)
                channelName.text = category.title
                itemView.setOnFocusChangeListener { view, hasFocus ->
                    setFocusAlpha(channelName, view, hasFocus)
                }

                itemView.setOnClickListener {
                    onItemClick(category)
                }
            }
        }

    }

}
