/*
 * Bare RecyclerView view holder that only wraps the given item view.
 */
package ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
