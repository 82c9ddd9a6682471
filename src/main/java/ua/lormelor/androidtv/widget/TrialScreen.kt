/*
 * Implements a trial overlay whose buttons each forward to one TrialScreenCallback method.
 * close_button goes to onClose and is ignored while closeBlocked is true. close2_button goes to
 * onSubscribe, and login and register go to onLogin and onRegister. Nothing is forwarded until
 * setCallback is called. setUi can tile a remote pattern image over the scrim view.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.UserInterface

class TrialScreen(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private var callback: TrialScreenCallback? = null

    /**
     * Starts false, and only onCloseClicked reads it; the other three buttons ignore it.
     */
    private var closeBlocked = false
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.trial_screen, this, true)

        val closeButton = findViewById<FrameLayout>(R.id.close_button)
        closeButton.setOnClickListener(this::onCloseClicked)
        val close2Button: FrameLayout = findViewById(R.id.close2_button)
        close2Button.setOnClickListener(this::onSubscribeClicked)

        val loginButton = findViewById<TextView>(R.id.login)
        loginButton.setOnClickListener(this::onLoginClicked)
        val registerButton = findViewById<TextView>(R.id.register)
        registerButton.setOnClickListener(this::onRegisterClicked)

        setOnClickListener(this::onRootClicked)
    }

    private fun onCloseClicked(v: View) {
        if (closeBlocked) return

        callback?.onClose()
    }

    private fun onSubscribeClicked(v: View) {
        callback?.onSubscribe()
    }

    private fun onLoginClicked(v: View) {
        callback?.onLogin()
    }

    private fun onRegisterClicked(v: View) {
        callback?.onRegister()
    }

    fun setCallback(c: TrialScreenCallback) {
        callback = c
    }

    fun setUi(ui: UserInterface?) {
        // A null UserInterface leaves the scrim exactly as it was.
        if (ui == null) return

        val t = findViewById<View>(R.id.scrim)
        // With a pattern, the scrim becomes visible only once Glide delivers the bitmap; if
        // loading never completes, its visibility stays unchanged.
        if (ui.splashPattern != null) {
            Glide.with(this).asBitmap().load(ui.splashPattern).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val d = BitmapDrawable(resources, resource)
                    // Repeating on both axes tiles the bitmap across the scrim instead of
                    // stretching it. For example, a 64×64 pattern on a 1920×1080 scrim repeats 30
                    // times across and about 17 times down.
                    d.setTileModeX(Shader.TileMode.REPEAT)
                    d.setTileModeY(Shader.TileMode.REPEAT)
                    t.background = d
                    t.visibility = View.VISIBLE
                }
            })
        } else {
            // With no pattern, the scrim is hidden entirely rather than left showing an earlier
            // tiled background.
            t.visibility = View.GONE
        }
    }

    // Swallows clicks so they don't reach the views underneath.
    private fun onRootClicked(v: View) {

    }

    interface TrialScreenCallback {
        fun onSubscribe()
        fun onLogin()
        fun onRegister()
        fun onClose()
    }
}
