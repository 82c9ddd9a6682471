/*
 * Value holder for a single non-null playbackUrl string.
 */
package ua.lormelor.common.models

data class CasResponse(val playbackUrl: String)
