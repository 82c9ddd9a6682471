package ua.lormelor.common.models

/**
 * type 0 opens the link outside the app, type 1 inside it.
 */
data class PopupAction(
    val title: String,
    val link: String,
    val type: Int
)
