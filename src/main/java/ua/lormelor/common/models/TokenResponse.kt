/*
 * Holds the single token string that the SMS confirm, register and refresh calls in Api return.
 */
package ua.lormelor.common.models

data class TokenResponse(val token: String)
