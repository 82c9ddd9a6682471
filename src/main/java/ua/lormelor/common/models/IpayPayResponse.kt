/*
 * Wraps exactly one IpayPay under data.
 */
package ua.lormelor.common.models

data class IpayPayResponse(val data: IpayPay)
