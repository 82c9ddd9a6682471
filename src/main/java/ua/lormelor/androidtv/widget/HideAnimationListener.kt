/*
 * Adapts a nullable end action to Animation.AnimationListener. Only the end event is used, and a
 * null action makes every event a no-op.
 */
package ua.lormelor.androidtv.widget

import android.view.animation.Animation

class HideAnimationListener(private val onEnd: (() -> Unit)?) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        onEnd?.invoke()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
