package transition

import android.transition.TransitionManager
import android.view.ViewGroup

object TransitionHelper {
    /** Animates the changes made to the views under sceneRoot in this frame. */
    fun beginTransition(sceneRoot: ViewGroup) = TransitionManager.beginDelayedTransition(sceneRoot)
}
