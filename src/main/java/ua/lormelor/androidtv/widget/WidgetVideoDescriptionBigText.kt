/*
 * A larger-text video header with a title, an optional subtitle, an IMDb badge, delivery and age
 * texts, and an optional sign label. setData decides each part's visibility from its argument,
 * using the same rule for the rating as the smaller description widget, where "0" or empty means
 * no rating. The badge takes ThemeConfig colours once, at construction.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import connection.ThemeConfig
import logging.Logger
import ui.DrawableFactory
import ui.hide
import ui.makeVisible
import ui.binding.InfoTextBigBinding

class WidgetVideoDescriptionBigText(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding: InfoTextBigBinding

    init {
        binding = InfoTextBigBinding.inflate(LayoutInflater.from(context), this)

        binding.imdb.background = DrawableFactory.instance.createCornerDrawable(ThemeConfig.primaryColor)
        binding.imdb.setTextColor(ThemeConfig.onPrimaryColor)
    }

    /**
     * sign defaults to null, so callers that omit it get the sign view hidden.
     */
    fun setData(
        title: String?,
        subtitle: String?,
        imdb: String?,
        deliveryTitle: String?,
        age: String?,
        sign: String? = null
    ) {
        Logger.log("setData $title")
        binding.title.text = title

        if (!subtitle.isNullOrEmpty()) {
            binding.subtitle.makeVisible()
            binding.subtitle.text = subtitle
        } else {
            binding.subtitle.hide()
        }

        Logger.log("imdb $imdb")
        // With "8.1" the badge reads "IMDb 8.1" and point1 is shown; with "0", null or "" both are
        // hidden.
        if (!imdb.isNullOrEmpty() && imdb != "0") {
            binding.imdb.makeVisible()
            binding.point1.makeVisible()
            binding.imdb.text = "IMDb $imdb"
        } else {
            binding.imdb.hide()
            binding.point1.hide()
        }

        // Delivery and age are never hidden here; a null value only clears the text, and only
        // point2 reacts to them being empty.
        binding.delivery.text = deliveryTitle
        binding.age.text = age

        // point2 is shown only when both delivery and age are present.
        if (deliveryTitle.isNullOrEmpty() || age.isNullOrEmpty()) {
            binding.point2.hide()
        } else {
            binding.point2.makeVisible()
        }

        // The sign view is hidden on null; a non-null value sets the text and makes the
        // view visible.
        if (sign == null) {
            binding.sign.hide()
        } else {
            binding.sign.makeVisible()
            binding.sign.text = sign
        }
    }
}
