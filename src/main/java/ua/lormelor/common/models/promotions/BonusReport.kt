/*
 * Holds bonus totals, balance and received as Float and the rest as Int, with an optional table of
 * rows.
 */
package ua.lormelor.common.models.promotions

data class BonusReport(
    val balance: Float,
    val received: Float,
    val spent: Int,
    val burned: Int,
    val bought: Int,
    val table: List<BonusReportTableItem>?
)
