/*
 * Error data with an optional kind, message, button label and title, all nullable; when title is
 * omitted it is null.
 */
package ua.lormelor.common.models

data class CasError(
    val type: ErrorType?,
    val message: String?,
    val button: String?,
    val title: String? = null
) {
    enum class ErrorType {
        SIMPLE_TEXT,
        AUTH_FOR_TRIAL,
        AUTH_TO_SUBSCRIBE,
        TRIAL_ENDED,
        SUBSCRIBE_TO_WATCH,
        TOKEN_EXPIRED,
        TOO_MANY_DEVICES
    }
}
