/*
 * Shows an episode as a focusable card. The constructor inflates the layout, caches its image,
 * card and title views, and draws an outline on the inner card while it has focus. Every
 * assignment to episode reloads the thumbnail and title.
 */
package app.ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import ua.lormelor.androidtv.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ua.lormelor.common.models.vod.Episode

class EpisodeCardView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val image: ImageView
    private val card: CardView
    private val title: TextView


    init {
        LayoutInflater.from(context).inflate(R.layout.card_episode, this, true)

        image = findViewById(R.id.image)
        card = findViewById(R.id.card)
        title = findViewById(R.id.title)

        isFocusable = true
        isFocusableInTouchMode = true

        setOnFocusChangeListener { _, hasFocus ->
            card.foreground = if (hasFocus) {
                ResourcesCompat.getDrawable(context.resources, R.drawable.small_outline, null)
            } else {
                null
            }
        }
    }

    /**
     * Null is accepted and clears the title. placeholder_video stands in while loading, on failure
     * and for a null model, and DiskCacheStrategy.ALL caches both source and transformed images on
     * disk.
     */
    var episode: Episode? = null
        set(value) {
            field = value

            Glide.with(context)
                .load(value?.image?.small ?: "")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_video)
                .error(R.drawable.placeholder_video)
                .fallback(R.drawable.placeholder_video)
                .into(image)

            title.text = value?.title ?: ""
        }

}
