/*
 * Wraps exactly one QrCode under data.
 */
package ua.lormelor.common.models

data class QrCodeResponse(val data: QrCode)
