/*
 * Shows a person's name on a focusable card whose outline foreground follows focus. setPeople
 * stores the person and writes the name, and it can be called again to rebind the card.
 */
package app.ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.vod.People

class PersonView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Invoked from the focus listener in init: true adds the small outline drawable as the
     * foreground, and false removes it.
     */
    fun setIsSelected(selected: Boolean) {
        foreground = if (selected) {
            ResourcesCompat.getDrawable(resources, R.drawable.small_outline, null)
        } else {
            null
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.card_people, this, true)
        setOnFocusChangeListener { _, hasFocus ->
            setIsSelected(hasFocus)
        }
        isFocusable = true
        isFocusableInTouchMode = true
    }

    private var person: People? = null

    fun setPeople(people: People) {
        person = people

        findViewById<TextView>(R.id.name).text = people.name
    }
}
