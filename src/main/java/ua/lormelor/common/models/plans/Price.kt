package ua.lormelor.common.models.plans

data class Price(
    val id: Int,
    val pgPriceId: String,
    val value: String,
    val specialValue: String?,
    var currencyDisplay: String,
    val periodInDays: Int,
    val periodInMonth: Int,
    val periodDisplay: String,
    val periodDisplayShort: String,
    val discountPercent: Int
) {
    /**
     * Price from Google Play, as the store formats it; set once the SKU details arrive.
     */
    var priceGoogle: String? = null

    val valueInt: Int
        get() = value.toFloatOrNull()?.toInt() ?: 0

    val specialInt: Int
        get() = specialValue?.toFloatOrNull()?.toInt() ?: 0

    /**
     * The number in priceGoogle (e.g. 299.00 from "UAH 299,00"), 0 when there is none.
     */
    val priceGoogleFloat: Float
        get() = priceGoogle?.replace(',', '.')?.filter { it.isDigit() || it == '.' }?.toFloatOrNull() ?: 0f
}
