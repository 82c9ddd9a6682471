package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import ua.lormelor.androidtv.R

/**
 * Focusable back arrow of the screens. The owner sets the click listener.
 */
class WidgetBack(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        setImageResource(R.drawable.ic_back)
        setBackgroundResource(R.drawable.background_button)
    }
}
