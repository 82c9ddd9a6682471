/*
 * Maps a splash resource state onto the splash view: success fades it out, loading shows it with
 * the user's UI settings, failure shows it with the last app error.
 */
package ua.lormelor.androidtv.playback

import connection.AppEventBus
import connection.Resource
import ui.fadeIn
import ui.fadeOut

internal fun handleSplashState(activity: TvPlaybackActivity, state: Resource<Unit>) {
    when (state) {
        is Resource.Success -> {
            activity.binding.splash.fadeOut()
        }

        is Resource.Loading -> {
            activity.binding.splash.setUi(
                activity.mainViewModel.getUserSettings()?.ui)
            activity.binding.splash.fadeIn()
        }

        is Resource.Failure -> {
            activity.binding.splash.setError(AppEventBus.lastError)
            activity.binding.splash.fadeIn()
        }

        else -> {}
    }
}
