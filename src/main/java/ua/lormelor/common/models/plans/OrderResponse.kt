/*
 * Holds the Int order id that the order-creating Api calls return.
 */
package ua.lormelor.common.models.plans

data class OrderResponse(val orderId: Int)
