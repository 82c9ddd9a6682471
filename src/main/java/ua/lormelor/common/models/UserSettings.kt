package ua.lormelor.common.models

data class UserSettings(
    val ui: UserInterface,
    val isp: String?,
    /** The bonus report's address; none for a guest. */
    val reportUrl: String?
)
