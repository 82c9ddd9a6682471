/*
 * Describes a popup with an id, an image and up to two optional PopupActions.
 */
package ua.lormelor.common.models

data class StartupPopup(
    val id: Int,
    val image: String,
    val firstAction: PopupAction?,
    val secondAction: PopupAction?
)
