/*
 * A view that paints solid black at 25 percent opacity, for use as a dimming layer.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class MyCover(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {
    init {
        setBackgroundColor(Color.BLACK)
        alpha = 0.25f
    }
}
