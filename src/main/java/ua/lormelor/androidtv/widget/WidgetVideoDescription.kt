/*
 * A title row plus an info line for a video. Each of IMDb rating, genre and age is shown or hidden
 * by its own rule, and separator dots appear only between items that are present. The whole info
 * row is collapsed when none of them is present. The IMDb badge starts in ThemeConfig colours, and
 * setBrandColor can recolour its background later.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import connection.ThemeConfig
import ui.DrawableFactory
import ui.hide
import ui.makeVisible
import ui.binding.InfoTextBinding

class WidgetVideoDescription(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding: InfoTextBinding

    init {
        // The two-argument inflate uses this layout as the parent for the inflated views.
        binding = InfoTextBinding.inflate(LayoutInflater.from(context), this)

        binding.imdb.background = DrawableFactory.instance.createCornerDrawable(ThemeConfig.primaryColor)
        binding.imdb.setTextColor(ThemeConfig.onPrimaryColor)
    }

    fun setData(title: String?, imdbRate: String?, genre: String?, age: String?, broadcastTitle: String?) {
        binding.headerTitle.text = title

        // infoCount counts how many of rating, genre and age are shown, and it decides whether the
        // info row stays visible.
        var infoCount = 0
        // A rating of "0" counts as missing, so "0", null or "" hide the badge, while "7.5" shows
        // "IMDb 7.5" with its point1 separator.
        if (imdbRate != "0" && !imdbRate.isNullOrEmpty()) {
            binding.imdb.makeVisible()
            binding.point1.makeVisible()
            binding.imdb.text = "IMDb $imdbRate"
            infoCount++
        } else {
            binding.imdb.hide()
            binding.point1.hide()
        }

        if (genre.isNullOrEmpty()) {
            binding.genre.hide()
        } else {
            infoCount++
            binding.genre.makeVisible()
            binding.genre.text = genre
        }

        if (age.isNullOrEmpty()) {
            binding.age.hide()
        } else {
            infoCount++
            binding.age.makeVisible()
            binding.age.text = age
        }

        if (infoCount == 0) {
            binding.info.hide()
        } else {
            binding.info.makeVisible()
        }

        // point2 sits between genre and age, so it needs both; with genre "Drama" and no age, it
        // is hidden.
        if (!genre.isNullOrEmpty() && !age.isNullOrEmpty()) {
            binding.point2.makeVisible()

        } else {
            binding.point2.hide()
        }

        // Only null hides delivery; an empty string leaves the view visible with no text.
        if (broadcastTitle == null) {
            binding.delivery.hide()
        } else {
            binding.delivery.makeVisible()
            binding.delivery.text = broadcastTitle
        }
    }

    /**
     * Only the badge background changes; its text keeps onPrimaryColor from init.
     */
    fun setBrandColor(color: Int) {
        binding.imdb.background = DrawableFactory.instance.createCornerDrawable(color)
    }

}
