/*
 * Splash view inflated from one layout and filled in by its owner. setUi loads the logo and a
 * repeating background pattern through Glide. setError swaps the spinner for an error text, and
 * refresh swaps them back for a retry. Views are looked up by id on each call, so the layout must
 * contain all of them.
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
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.UserInterface

/**
 * Start screen shown while the app state loads: the provider's logo and pattern, a spinner, or the
 * load error.
 */
class SplashScreenNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.splash_screen_new, this, true)
    }

    fun setUi(ui: UserInterface?) {
        // A null interface leaves the views as the layout defines them.
        if (ui == null) return

        if (ui.logo != null) {
            Glide.with(this).load(ui.logo).into(findViewById<ImageView>(R.id.splash_logo))
        }
        val pattern = findViewById<View>(R.id.splash_pattern)
        if (ui.splashPattern != null) {
            // The pattern is loaded as a bitmap so it can be wrapped in a drawable that tiles in
            // both directions instead of stretching. The view keeps its layout visibility until
            // the image arrives.
            Glide.with(this).asBitmap().load(ui.splashPattern).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val d = BitmapDrawable(resources, resource)
                    d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                    pattern.background = d
                    pattern.visibility = View.VISIBLE
                }

                // Nothing is released here, so the bitmap stays set as the pattern's background.
                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
            })
        } else {
            pattern.visibility = View.GONE
        }
    }

    fun setError(error: ApiError?) {
        findViewById<ProgressBar>(R.id.splash_progress).visibility = View.GONE
        findViewById<TextView>(R.id.splash_error).apply {
            // A non-empty errorMessage wins. An empty or null one falls back to message, and a
            // null error leaves the text null.
            text = error?.errorMessage?.takeIf { it.isNotEmpty() } ?: error?.message
            visibility = View.VISIBLE
        }
    }

    fun refresh() {
        findViewById<TextView>(R.id.splash_error).visibility = View.GONE
        findViewById<ProgressBar>(R.id.splash_progress).visibility = View.VISIBLE
    }
}
