/*
 * One report row of date, count and body strings; Serializable, so a row can go through Java
 * serialization.
 */
package ua.lormelor.common.models.promotions

import java.io.Serializable

data class BonusReportTableItem(
    val date: String,
    val count: String,
    val body: String
) : Serializable
