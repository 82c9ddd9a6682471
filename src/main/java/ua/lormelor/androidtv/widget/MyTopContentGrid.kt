/*
 * A MyVerticalbGridView with the same zero-offset alignment as CollectionGrid, whose window offset
 * can be moved later with setOffset.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet

class MyTopContentGrid(context: Context, attrs: AttributeSet?) :
    MyVerticalbGridView(context, attrs) {
    init {
        windowAlignment = 0
        windowAlignmentOffsetPercent = -1f
        windowAlignmentOffset = 0
        itemAlignmentOffsetPercent = -1f
        itemAlignmentOffset = 0
    }

    fun setOffset(offset: Int) {
        // The offset is in pixels, because the percent offset is turned off in init.
        windowAlignmentOffset = offset
    }
}
