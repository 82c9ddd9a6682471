/*
 * Holds nothing but an optional message string.
 */
package ua.lormelor.common.models

data class PromoCodeResponse(val message: String?)
