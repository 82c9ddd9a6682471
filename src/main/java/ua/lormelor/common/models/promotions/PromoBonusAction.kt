/*
 * Describes a bonus action with a title, a note, a value string that may carry a "%" sign, and an
 * Int isReferral flag.
 */
package ua.lormelor.common.models.promotions

data class PromoBonusAction(
    val title: String,
    val note: String,
    val value: String,
    val isReferral: Int
) {
    /**
     * The value without its "%" sign.
     */
    fun getVal(): String = value.replace("%", "")
}
