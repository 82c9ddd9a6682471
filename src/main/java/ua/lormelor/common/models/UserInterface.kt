/*
 * Holds interface branding: a replaceable colour scheme, plus an optional logo, primary colour and
 * splash pattern.
 */
package ua.lormelor.common.models

data class UserInterface(
    var colorScheme: ColorScheme?,
    val logo: String?,
    val primaryColor: String?,
    val splashPattern: String?
)
