/*
 * Builds a vertical menu whose grid fills the screen height minus a top padding at each end and is
 * split into equal-height rows. Init applies these sizes either at once or on the first layout
 * pass, and only then calls populateMenu, which depends on menuHeight. Clicks reach the listener
 * from setListener through a wrapper. setPostion places the grid horizontally.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.util.ViewVisibilityUtils
import connection.DimensionUtils
import api.KidsMode

class WidgetQuickAccessMenu(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    val grid: VerticalGridView
    private var menuHeight: Int = 0
    private var listener: ItemListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_quick_menu, this, true)

        grid = findViewById(R.id.menu)
        // Top padding is ViewVisibilityUtils' screen width times its width ratio, plus 8 dp, so it
        // scales with screen width rather than height.
        val topPadding =
            ViewVisibilityUtils.getScreenWidth(this) * ViewVisibilityUtils.getWidthRatio(this) + DimensionUtils.dpToPx(
                context,
                8
            )

        // Leaves topPadding at both ends of the screen height; e.g. 1080 − 2 × 104 = 872 px.
        val h = resources.displayMetrics.heightPixels - 2 * topPadding

        // Sizing is applied immediately only if the view is already laid out with no layout
        // pending; otherwise it waits for the first layout change.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            val p = grid.layoutParams as LayoutParams
            p.topMargin = topPadding.toInt()
            p.height = h.toInt()
            val e = p.height
            grid.layoutParams = p
            menuHeight = e
            populateMenu()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removing the listener first makes it one-shot, so later layout passes
                    // neither resize the grid nor rebuild the adapter.
                    v.removeOnLayoutChangeListener(this)

                    val p = grid.layoutParams as LayoutParams
                    p.topMargin = topPadding.toInt()
                    p.height = h.toInt()
                    grid.layoutParams = p
                    menuHeight = h.toInt()
                    populateMenu()
                }
            })
        }
    }

    fun hideMenu() {
        if (!ViewVisibilityUtils.isVisible(this)) return
        ViewVisibilityUtils.hide(this)
        clearFocus()
    }

    fun populateMenu() {
        val list = ArrayList<MenuItem>()
        list.add(MenuItem(0, R.string.menu_settings))
        list.add(MenuItem(1, R.string.device))
        // Favorites and Payments, ids 2 and 3, appear only while KidsMode.getToken() returns
        // non-null; this is rechecked on every populateMenu call.
        if (KidsMode.getToken() != null) {
            list.add(MenuItem(2, R.string.menu_favorites))
            list.add(MenuItem(3, R.string.payments))
        }
        // Integer division spreads menuHeight evenly: 872 px over 4 items gives 218 px each, and
        // over 2 items gives 436 px. The list always has 2 or 4 entries, so the divisor is never
        // zero.
        val itemHeight = menuHeight / list.size

        // The wrapper reads listener at click time, so a listener set after populateMenu still
        // receives selections.
        grid.adapter = MenuAdapter(list, itemHeight, object : ItemListener {
            override fun onItemSelected(item: MenuItem) {
                listener?.onItemSelected(item)
            }
        })
    }

    data class MenuItem(val id: Int, val name: Int)

    fun showMenu() {
        if (ViewVisibilityUtils.isVisible(this)) return
        ViewVisibilityUtils.show(this)
    }

    fun setListener(l: ItemListener) {
        this.listener = l
    }

    class MenuAdapter(
        private val items: List<MenuItem>,
        private val itemHeight: Int,
        private val listener: ItemListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MenuViewHolder).bind(items.get(position))
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.widget_menu_item, parent, false)
            return MenuViewHolder(v, itemHeight, listener)
        }

        class MenuViewHolder(
            itemView: View,
            private val itemHeight: Int,
            private val listener: ItemListener
        ) : RecyclerView.ViewHolder(itemView) {

            /**
             * Height is set on each bind so every row is itemHeight tall, whatever height the
             * inflated layout declares.
             */
            fun bind(item: MenuItem) {
                val p = itemView.layoutParams
                p.height = itemHeight
                itemView.layoutParams = p
                val t = itemView.findViewById<TextView>(R.id.name)
                t.setText(item.name)
                // Focused rows show at full opacity and unfocused rows at 0.6. A click passes the
                // bound item to the listener.
                t.setOnFocusChangeListener { v, hasFocus -> applyFocusAlpha(t, v, hasFocus) }
                t.setOnClickListener { listener.onItemSelected(item) }
            }

            private fun applyFocusAlpha(tv: TextView, v: View, hasFocus: Boolean) {
                tv.alpha = if (hasFocus) 1.0f else 0.6f
            }
        }

    }

    interface ItemListener {
        fun onItemSelected(item: MenuItem)
    }

    fun setPostion(position: Int) {

        val left = resources.getDimension(R.dimen.widgets_menu_width) -
                DimensionUtils.dpToPx(
                    context,
                    8
                )

        // Doubling the distance from left centres the grid on position. For example, left 300 and
        // position 600 give width 600, spanning 300 to 900.
        val width = (position - left) * 2

        val p = grid.layoutParams as LayoutParams
        p.leftMargin = left.toInt()
        p.width = width.toInt()
        grid.layoutParams = p
    }

}
