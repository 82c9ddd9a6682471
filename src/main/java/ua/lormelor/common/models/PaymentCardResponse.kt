/*
 * Wraps a list of PaymentCard entries under data.
 */
package ua.lormelor.common.models

data class PaymentCardResponse(val data: List<PaymentCard>)
