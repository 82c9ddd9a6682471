package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Parent of the info panels: a ConstraintLayout that their merge layouts are inflated into.
 */
open class BaseInfoView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
