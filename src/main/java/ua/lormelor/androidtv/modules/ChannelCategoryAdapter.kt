/*
 * Lists ChannelCategory items in a RecyclerView, one item_channel_category row per entry, and
 * passes the category of a clicked row to the onClick callback given by the owner.
 * onCreateViewHolder gives that callback to every CategoryViewHolder. onBindViewHolder looks up
 * the category by position and lets the holder set the row's text, background, click and focus
 * handling.
 */
package ua.lormelor.androidtv.modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.ChannelCategory
import ui.DrawableFactory
import ui.ScreenHelper

internal class ChannelCategoryAdapter(
    private val channels: List<ChannelCategory>,
    private val onClick: (cat: ChannelCategory) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_channel_category, parent, false)
        return CategoryViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns CategoryViewHolder; adding
        // another view type would make it throw ClassCastException.
        val fourtViewHolder = holder as CategoryViewHolder
        val cat = channels[position]
        fourtViewHolder.bind(cat)
    }

    private class CategoryViewHolder(
        itemView: View,
        private val onClick: (ChannelCategory) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(cat: ChannelCategory) {
            itemView.background = DrawableFactory.instance.createStrokeSelectorFourth(ThemeConfig.primaryColor, itemView.context)
            // The listener is replaced on each bind, so a recycled row reports the category it
            // currently shows, not the one it showed before.
            itemView.setOnClickListener { view -> onItemClick(cat, view) }
            val name = itemView.findViewById<TextView>(R.id.name)
            name.text = cat.name
            // A focused row's name is drawn at full opacity, and an unfocused one at
            // ScreenHelper's ratio.
            itemView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus: Boolean -> name.alpha = if (hasFocus) 1.0f else ScreenHelper.instance.getRatio() }
        }

        private fun onItemClick(cat: ChannelCategory, view: View) {
            onClick(cat)
        }
    }
}
