package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Seek position marker of the video player layout.
 */
class SeekView(context: Context, attrs: AttributeSet?) : View(context, attrs)
