package ua.lormelor.common.models

data class UserSettings(
    val ui: UserInterface,
    val isp: String?
)
