/*
 * Pairs a required code string with a required key string.
 */
package ua.lormelor.common.models

data class QrCode(
    val code: String,
    val key: String
)
