package providers

import android.content.Context

/**
 * Publishes the app's videos to the TV home screen; NavigationActivity calls update each minute while
 * a screen is in front. The home screen's library (androidx.tvprovider) is not served here, so
 * there is nothing to publish to and update does nothing.
 */
object VideoProvider {
    @JvmStatic
    fun update(context: Context) {
    }
}
