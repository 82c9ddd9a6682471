package api

/** Payment of promotion orders on the web. */
object USplus {
    fun orderUrl(orderId: Int): String = PromoCodeService.getOrderPayUrl(orderId)
}
