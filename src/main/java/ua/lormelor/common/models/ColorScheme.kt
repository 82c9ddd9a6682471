/*
 * Describes one colour scheme, with an id and a title plus optional preview, clip, colours and
 * logo; only default can change after construction.
 */
package ua.lormelor.common.models

data class ColorScheme(
    val id: Int,
    val title: String,
    val preview: String?,
    val clip: String?,
    val primaryColor: String?,
    val primaryFontColor: String?,
    val logo: String?,
    var default: Boolean
)
