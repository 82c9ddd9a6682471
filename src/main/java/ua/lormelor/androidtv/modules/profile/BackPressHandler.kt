/*
 * Declares a single no-argument back-press hook that returns a Boolean.
 */
package ua.lormelor.androidtv.modules.profile

interface BackPressHandler {
    fun handleBackPress(): Boolean
}
